/*
 * Connects a stage to the screen lifecycle: show initialises it and sends input and the back key
 * to it, render clears to black then acts and draws it, hide clears it and releases input.
 * Subclasses set world in their constructors.
 */
package com.galravo.screens;

import com.galravo.game.BaseGameStage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

public abstract class BaseScreen implements Screen {
    protected BaseGameStage world = null;

    public void onFinished() {

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        world.act(delta);
        world.draw();
    }

    @Override
    public void show() {
        world.init();
        Gdx.input.setInputProcessor(world);
        // Catching back lets the stage handle that key instead of the system closing the app.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void hide() {
        world.clear();
        Gdx.input.setInputProcessor(null);
        Gdx.input.setCatchBackKey(false);
    }

    @Override
    public void resize(int width, int height) {
        world.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
        if (world != null) {
            world.onPause();
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }
}
