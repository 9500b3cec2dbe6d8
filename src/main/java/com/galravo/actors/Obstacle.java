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
	protected Animation 	animation;
	protected TextureRegion currentFrame;
	protected float 		stateTime;
	boolean 	started;
	boolean 	collided;
    
    @Override
	public void a(float delta) {
		if(game.getCurrentLevel().state == BaseGameStage.GameState.Playing) {
			super.a(delta);
			stateTime += delta;
			currentFrame = animation.a(stateTime, true);
			if(currentFrame != null) {
				a(new TextureRegionDrawable(currentFrame));
			}
			// The slide starts on the first update while playing, not at construction.
			if(!started) {
				slideIn();
				started = true;
			}
			if(C() <= -E()) {
				t();
				r();
			}
			checkCollision();
		}
	}
	
	private void slideIn() {
		float distance = C() + E();
		// The duration grows with the distance to the left edge, 0.003125 seconds per pixel times
		// speed.
		a(Actions.a(-E(), D(), distance * 0.003125f * speed));
	}
	
	public boolean checkCollision() {
		boolean 	retval = false;
		if(!collided) {
			Panda panda	= game.getCurrentLevel().panda;
			// Collision is tested only while the obstacle's right edge has not passed the panda's
			// right edge.
			if(!(C() + E() < panda.getRightEdge())) {
				Rectangle mon = new Rectangle();
				mon.c(E());
				mon.d(F());
				mon.a(C());
				mon.b(D());
				Rectangle man = new Rectangle();
				man.c(panda.getCollisionWidth());
				man.d(panda.getCollisionHeight());
				man.a(panda.getRightEdge());
				man.b(panda.getFootY());
				if(Intersector.a(man, mon)) {
					retval = true;
					// A hit counts one miss and removes the obstacle, so it can hit only once.
					game.getCurrentLevel().addMiss(1);
					r();
				}
			}
		}
		return retval;
    }
}
