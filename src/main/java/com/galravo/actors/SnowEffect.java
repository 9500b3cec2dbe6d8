/*
 * Endless strip of background images that scroll left together; when one leaves the screen it is
 * recycled to the end of the strip, sometimes starting a weather particle effect. The group's
 * height is the tallest region, and each image overlaps the one before it by 5 units. Scrolling
 * and recycling pause unless the level is Playing and the panda is not dying.
 */
package com.galravo.actors;

import com.galravo.assets.Assets;
import com.galravo.assets.MathUtil;
import com.galravo.services.PlatformServices;
import com.galravo.core.ScreenManager;
import com.galravo.game.BaseGameStage;
import com.galravo.pandaadventure.PandaGame;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SnowEffect extends Group {
	PandaGame			game;
	float 				speed = 2.5f;
	ParticleActor		particles = null;
	Image[] images;
	/**
	 * The image currently furthest right; recycled images are placed after it and take its place.
	 */
	Image tail;
	TextureRegion[] regions;
	
	public SnowEffect (TextureRegion[] tile, float speedFactor) {
		 game = ScreenManager.getInstance().getGame();
		 regions = tile;
		 speed = speedFactor;
		 images = new Image[tile.length];
		 for (int i=0; i<tile.length; i++) { 
			 images[i] = new Image(tile[i]);
			 if(getHeight() < tile[i].getRegionHeight()) {
				 setHeight(tile[i].getRegionHeight());
			 }
		 }
		 float x=0;
		 for (int i=0; i<tile.length; i++) {
			 images[i].setX(x);
			 addActor(images[i]);
			 x += images[i].getWidth()-5f;
			 tail = images[i];
			 scrollImage(images[i]);
		 }
	}
	
	@Override
	public void act (float delta) {
		if(game.getCurrentLevel().state == BaseGameStage.GameState.Playing && game.getCurrentLevel().panda.state != Panda.PandaState.Die) {
			super.act(delta);
			for (int i=0; i<images.length; i++) {
				if (images[i].getX() <= -images[i].getWidth()) {
					// With several images, the recycled one joins after the tail; tail x 500 and
					// width 300, for example, put it at 795. A single image restarts at the
					// level's right edge.
					if (images.length > 1) {
						float dX = tail.getX();
						images[i].setX(dX + tail.getWidth()-5f);
						tail = images[i];
					}
					else {
						images[i].setX(game.getCurrentLevel().getWidth());
					}
					scrollImage(images[i]);
					// At most one effect runs at a time, because particles is cleared by its
					// completion callback.
					if (particles == null) {
		 				spawnParticles();
					}
				}
			}
		}
	}
	
	// Moves the image left until it is off screen; the duration scales with the distance.
	private void scrollImage(Image image) {		
		image.clearActions();
		// The duration grows with distance and with speed. For example, x 640 and width 320 give
		// 960, which lasts 3 s at speed 1. The target y is 0, not the image's own y.
		Vector2 start = new Vector2(image.getX(), image.getY());
		Vector2 end = new Vector2(-image.getWidth(), image.getY());
		float distance = MathUtil.distance(end, start);
		image.addAction(Actions.forever(
		   Actions.moveTo(
		   -image.getWidth(), 0f, distance * 0.003125f * speed
		)));
	}
	
	private void spawnParticles()
	{
		// Runs half the time, and only once the group is on a stage. random(1, 4) includes both
		// ends, so each of the four effect files is equally likely, and the effect starts at the
		// top centre of the stage.
		if(MathUtils.randomBoolean()) {
			if(getStage() != null) {
				int type = MathUtils.random(1, 4);
				String effectSrc = "snow";
				if(type == 1) {
					effectSrc = "snow";
				}
				else if(type == 2) {
					effectSrc = "rain";
				}
				else if(type == 3) {
					effectSrc = "butterfly";
				}
				else if(type == 4) {
					effectSrc = "fall";
				}
				particles = new ParticleActor("effects/"+effectSrc+".p", Assets.dialogAtlas);
				particles.setPosition(getStage().getWidth()/2f, getStage().getHeight());
				addActor(particles);
				particles.reset();
				particles.setListener(new PlatformServices.ActionCallback() {
					@Override
        			public void onComplete ()
					{
						particles = null;
					}
        		});
			}
		}
	}
}
