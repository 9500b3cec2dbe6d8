/*
 * Plays the beginner mode: after clearing, acting and drawing, each frame also updates the game
 * logic and refreshes the HUD.
 */
package com.galravo.screens;

import com.galravo.game.BeginnerGame;
import com.galravo.pandaadventure.PandaGame;
import com.galravo.core.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

public class BeginnerScreen extends BaseScreen {
    PandaGame game;

    public BeginnerScreen() {
        game = ScreenManager.getInstance().getGame();

        world = new BeginnerGame();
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
        // Replaces the base hide with an empty dispose, so the stage is not cleared and keeps
        // input until the next screen's show takes it.
        dispose();
    }

    @Override
    public void dispose() {

    }
}
