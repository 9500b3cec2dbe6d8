/*
 * Scrolling image obstacle that animates from a looping frame list, slides left across the level
 * and counts a miss when it runs into the panda. Everything in act runs only while the level is in
 * the Playing state, so leaving that state freezes animation, movement and collision.
 */
package com.galravo.actors;

import com.galravo.game.BaseGameStage;
import com.galravo.pandaadventure.PandaGame;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Obstacle extends Image {
	PandaGame	game;
	float 		speed;
	protected Animation<TextureRegion> 	animation;
	protected TextureRegion currentFrame;
	protected float 		stateTime;
	boolean 	started;
	boolean 	collided;
    
    @Override
	public void act(float delta) {
		if(game.getCurrentLevel().state == BaseGameStage.GameState.Playing) {
			super.act(delta);
			stateTime += delta;
			currentFrame = animation.getKeyFrame(stateTime, true);
			if(currentFrame != null) {
				setDrawable(new TextureRegionDrawable(currentFrame));
			}
			// The slide starts on the first active frame, so it uses whatever position was set
			// before then.
			if(!started) {
				slideIn();
				started = true;
			}
			// Removed once it is fully past the left edge.
			if(getX() <= -getWidth()) {
				clearActions();
				remove();
			}
			checkCollision();
		}
	}
	
	private void slideIn() {
		float distance = getX() + getWidth();
		// Travel time is distance × 0.003125 × speed. For example, x 800 and width 160 give 960
		// units, which take 3 s at speed 1.
		addAction(Actions.moveTo(-getWidth(), getY(), distance * 0.003125f * speed));
	}
	
	public boolean checkCollision() {
		boolean 	retval = false;
		if(!collided) {
			Panda panda	= game.getCurrentLevel().panda;
			// Tested only once the obstacle's right edge has reached the panda's right edge. The
			// panda's box starts at its right edge and foot height, and a hit adds one miss and
			// removes the obstacle.
			if(!(getX() + getWidth() < panda.getRightEdge())) {
				Rectangle mon = new Rectangle();
				mon.setWidth(getWidth());
				mon.setHeight(getHeight());
				mon.setX(getX());
				mon.setY(getY());
				Rectangle man = new Rectangle();
				man.setWidth(panda.getCollisionWidth());
				man.setHeight(panda.getCollisionHeight());
				man.setX(panda.getRightEdge());
				man.setY(panda.getFootY());
				if(Intersector.overlaps(man, mon)) {
					retval = true;
					game.getCurrentLevel().addMiss(1);
					remove();
				}
			}
		}
		return retval;
    }
}
