/*
 * Abstract scene2d stage that holds the state every panda game mode shares: the ground-tile and
 * obstacle lists, the game layer, the player, and counters for obstacles passed, misses, distance
 * and lives, plus the current GameState and Difficulty. Most hooks (update, onLifeLost,
 * refreshHud, onGameOver, onPause and the others) do nothing here, and a subclass overrides them
 * to supply behaviour. advanceDistance turns accumulated time into meters and then calls
 * refreshHud. The back key goes through handleBack to onPause.
 */
package com.galravo.game;

import com.galravo.actors.GameGroup;
import com.galravo.actors.Monster;
import com.galravo.actors.Obstacle2;
import com.galravo.actors.Panda;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.util.ArrayList;

public abstract class BaseGameStage extends Stage implements InputProcessor {

	public ArrayList<Obstacle2> groundTiles;
	public ArrayList<Monster> obstacles;
	public GameGroup gameLayer;
	public Panda panda;
	public GameState state = GameState.Loading;
	protected Label scoreLabel;
	
	public int obstacleCount = 0;
	public int missCount = 0;
	public int meters = 0;
	public int distanceTicks = 0;
	public int lives = 3;

	public enum GameState {
		None, Wait, Finish, Paused, GameOver, Mission, Shop, Loading, Ready,
		Playing, Setting, ShowingScoreTable, Animation, NotFinish
	}
	
	public enum Difficulty {
		Kid, Beginner, Professional, Madness;
		/**
		 * Maps each constant to its position, 0 to 3, the same order as the declaration; a null
		 * mode throws NullPointerException at the switch.
		 */
		public static int toIndex(Difficulty mode) {
			int index = 0;
			switch (mode) {
			case Kid:
				index = 0;
				break;
			case Beginner:
				index = 1;
				break;
			case Professional:
				index = 2;
				break;
			case Madness:
				index = 3;
				break;
			}
			return index;
		}
	};
	public Difficulty difficulty;
	public boolean dirty = false;
	public boolean started = false;
	protected Vector3 touchPoint = new Vector3();

	public BaseGameStage() {
		// The world is at least 960x640 and stretches up to 1150x760 to fill screens of other
		// aspect ratios.
		super(new ExtendViewport(960, 640, 1150, 760));
	}

	public abstract void init();

	public void update(float delta) {
	}

	public void advanceDistance(float delta) {
		// The sum is cut to an int on every call, so 150 ticks plus a delta of 2.7 gives 152
		// ticks, and meters becomes 152 / 100 = 1.
		distanceTicks = (int) (distanceTicks + delta);
		meters = distanceTicks / 100;
		refreshHud();
	}

	public void onLifeLost() {
	}

	public float getSpeedFactor() {
		return 0;
	}

	public int getSlotCount() {
		return 1;
	}

	public void addObstacles(int amount) {
	}

	public void addMiss(int amount) {
	}

	public void refreshHud() {
	}

	public void onGameOver() {
	}

	public void onTouchAt(int screenX, int screenY) {
		// Turns screen coordinates, where y runs downward, into world coordinates and stores them
		// in the shared touchPoint, which the caller reads afterwards.
		getCamera().unproject(touchPoint.set(screenX, screenY, 0));
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		super.touchDragged(screenX, screenY, pointer);
		// Reports the drag as handled whatever the actors did with it.
		return true;
	}

	public void onPause() {
	}

	public void resetCounters() {
		obstacleCount = 0;
		missCount = 0;
	}

	public void handleBack() {
		onPause();
	}

	// key event handler: the back key pauses the game
	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK)
			handleBack();
		// Returns false, so the key is still passed on to other input processors.
		return false;
	}
}
