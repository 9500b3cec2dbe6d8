package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws one texture region scaled by the actor's scale and keeps the actor centered on a stored
 * point when its size changes.
 */
public class TextureActor extends Actor {
	
	protected TextureRegion region;
	private float centerX;
	private float centerY;
	
	public TextureActor(TextureRegion region) {
		setRegion(region);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {

		// Use the lower of the actor's and parent's alphas
		batch.setColor(getColor().r, getColor().g, getColor().b, !(getColor().a > parentAlpha) ? getColor().a : parentAlpha);
		
		// The region is drawn at width times the x scale, so a 40 wide actor at scale 1.5 draws 60 wide
		// while the batch scale stays 1.
		float drawWidth = getScaleX() * getWidth();
		float drawHeight = getScaleY() * getHeight();
		
		if (region != null) {
			batch.draw(region, getX(), getY(), 
					getWidth()/2, getHeight()/2, // origin
					drawWidth, drawHeight, // size
					1, 1, // scale
					getRotation()); 
		}
	} 
	
	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		// Keep the actor centered on the stored center
		super.setPosition(centerX - getWidth() / 2, centerY - getHeight() / 2);
	}
	
	@Override
	protected void positionChanged() {
		super.positionChanged();
		// After a move the stored center follows the new position and current size.
		centerX = getX() + getWidth() / 2;
		centerY = getY() + getHeight() / 2;
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
		if (this.region != null) {
			// The center uses the region's size before the actor is resized to it.
			centerX = getX() + this.region.getRegionWidth() / 2;
			centerY = getY() + this.region.getRegionHeight() / 2;
			super.setSize(this.region.getRegionWidth(), this.region.getRegionHeight());
		}
	}
}
