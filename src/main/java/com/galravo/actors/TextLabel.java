package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws a single string with a bitmap font, aligned left, center or right about the actor's x.
 */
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
		b(1f, 1f, 1f, 1f);
		
		// The layout size taken here becomes the actor's size and the alignment offset.
		layout.a(this.font, text);
		
		textCenterX = C() + layout.b / 2;
		textCenterY = D() +  layout.c / 2;
		textWidth = layout.b;
		lineHeight = font.b();
		
		// Set the size of the actor 
		super.d(layout.b, layout.c);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		font.a(N().H, N().I, N().J,
				 !(N().K > parentAlpha) ? N().K : parentAlpha);
		
		float labelX = C();
		float labelY = D();
		
		if (align == Align.Center) {
			// Center alignment shifts left by half the text width, so x is the text's middle;
			// right alignment puts x at the text's right edge.
			labelX -= layout.b/2;
		}
		else if (align == Align.Right) {
			labelX -= layout.b;
		}
		
		// The y is raised by the layout height so the actor's y marks the text's bottom rather
		// than its top.
		font.a(batch, text, labelX, labelY + layout.c);
	}
	
	@Override
	protected void a_() {
		super.a_();
	}

	@Override
	protected void b() {
		super.b();
		textCenterX = C() + E() / 2;
		textCenterY = D() + F() / 2;
	}
	
	public void setText(String text) {
		// Only the layout is redone here; the actor's size and the stored width and center keep
		// the values from the first text.
		this.text = text;
		layout.a(this.font, text);
	}
	
	public enum Align {
		Left, Right, Center
	}
}
