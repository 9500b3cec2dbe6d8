/*
 * A group whose children and actions advance only while the current level is running: a paused
 * level freezes it, and at game over its actions are cleared and it stops acting.
 */
package com.galravo.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.galravo.core.ScreenManager;
import com.galravo.game.BaseGameStage;
import com.galravo.pandaadventure.PandaGame;

public class GameGroup extends Group {
	protected PandaGame game;

	public GameGroup() {
		game = ScreenManager.getInstance().getGame();
	}

	@Override
	public void act(float delta) {
		if (game.getCurrentLevel().state == BaseGameStage.GameState.GameOver) {
			// Clear when the game is over
			clearActions();
		}
		else if (game.getCurrentLevel().state != BaseGameStage.GameState.Paused) {
			super.act(delta);
		}
	}
}
