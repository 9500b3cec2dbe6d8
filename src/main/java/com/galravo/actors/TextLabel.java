/*
 * An actor that draws one string with a bitmap font, sized to the measured text and anchored left,
 * right or centered on its x position. init measures the text into a GlyphLayout that draw reuses
 * for alignment, while setText re-measures without changing the actor's size.
 */
package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TextLabel extends Actor {
	private BitmapFont font = null;
	GlyphLayout layout = new GlyphLayout();
	private String text;
	
	private float textCenterX;
	private float textCenterY;
	private float textWidth;
	private float lineHeight;
	private Align align;
	
	public TextLabel(String text, BitmapFont font) {
		init(text, font, Align.Left);
	}

	public TextLabel(String text, BitmapFont font, Align align) {
		init(text, font, align);
	}

	private void init(String text, BitmapFont font, Align align) {
		this.text = text;
		this.font = font;
		this.align = align;
		// set the color of the actor to opaque white
		setColor(1f, 1f, 1f, 1f);
		
		layout.setText(this.font, text);
		
		textCenterX = getX() + layout.width / 2;
		textCenterY = getY() +  layout.height / 2;
		textWidth = layout.width;
		lineHeight = font.getLineHeight();
		
		// Set the size of the actor 
		super.setSize(layout.width, layout.height);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The color is stored on the font object itself, so it is set again before each draw for
		// every label that shares the font.
		font.setColor(getColor().r, getColor().g, getColor().b,
				 !(getColor().a > parentAlpha) ? getColor().a : parentAlpha);
		
		float labelX = getX();
		float labelY = getY();
		
		// With a 60 wide layout, Center at x 47 starts drawing at 17 and Right starts at -13; Left
		// draws from x unchanged.
		if (align == Align.Center) {
			labelX -= layout.width/2;
		}
		else if (align == Align.Right) {
			labelX -= layout.width;
		}
		
		// BitmapFont draws from the top of the text, so adding the layout height puts the bottom
		// of the text at getY.
		font.draw(batch, text, labelX, labelY + layout.height);
	}
	
	@Override
	protected void sizeChanged() {
		super.sizeChanged();
	}

	@Override
	protected void positionChanged() {
		super.positionChanged();
		textCenterX = getX() + getWidth() / 2;
		textCenterY = getY() + getHeight() / 2;
	}
	
	public void setText(String text) {
		this.text = text;
		layout.setText(this.font, text);
	}
	
	public enum Align {
		Left, Right, Center
	}
}
