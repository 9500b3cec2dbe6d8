/*
 * Plays the kid mode: each frame clears, acts and draws the stage, then advances game logic and
 * refreshes the HUD.
 */
package com.galravo.screens;

import com.galravo.game.KidGame;
import com.galravo.pandaadventure.PandaGame;
import com.galravo.core.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

public class KidScreen extends BaseScreen {
    PandaGame game;

    public KidScreen() {
        game = ScreenManager.getInstance().getGame();

        world = new KidGame();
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
        // Skips the base hide, so the stage is not cleared and input stays with it until another
        // screen's show replaces it.
        dispose();
    }

    @Override
    public void dispose() {

    }
}
