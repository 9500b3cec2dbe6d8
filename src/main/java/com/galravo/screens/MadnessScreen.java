/*
 * Plays the madness mode: each frame clears, acts and draws the stage, then updates the game logic
 * and the HUD.
 */
package com.galravo.screens;

import com.galravo.game.MadnessGame;
import com.galravo.pandaadventure.PandaGame;
import com.galravo.core.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

public class MadnessScreen extends BaseScreen {
    PandaGame game;

    public MadnessScreen() {
        game = ScreenManager.getInstance().getGame();

        world = new MadnessGame();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        world.act(delta);
        world.draw();

        world.update(delta);
        world.refreshHud();
    }


    @Override
    public void resume() {

    }

    @Override
    public void resize(int width, int height) {
        world.getViewport().update(width, height, true);
    }

    @Override
    public void hide() {
        // Overrides the base hide, so the stage is not cleared and input stays with it until the
        // next screen's show.
        dispose();
    }

    @Override
    public void dispose() {

    }
}
