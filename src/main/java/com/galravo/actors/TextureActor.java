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
		batch.a(N().H, N().I, N().J, !(N().K > parentAlpha) ? N().K : parentAlpha);
		
		// The region is drawn at width times scaleX, so a 40 wide actor at scale 1.5 draws 60 wide
		// while the batch scale stays 1.
		float scaleX = K() * E();
		float scaleY = L() * F();
		
		if (region != null) {
			batch.a(region, C(), D(), 
					E()/2, F()/2, // origin
					scaleX, scaleY, // size
					1, 1, // scale
					M()); 
		}
	} 
	
	@Override
	protected void a_() {
		super.a_();
		// Keep the actor centered on the stored center
		super.a(centerX - E() / 2, centerY - F() / 2);
	}
	
	@Override
	protected void b() {
		super.b();
		// After a move the stored center follows the new position and current size.
		centerX = C() + E() / 2;
		centerY = D() + F() / 2;
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
		if (this.region != null) {
			// The center uses the region's size before the actor is resized to it.
			centerX = C() + this.region.r() / 2;
			centerY = D() + this.region.s() / 2;
			super.d(this.region.r(), this.region.s());
		}
	}
}
