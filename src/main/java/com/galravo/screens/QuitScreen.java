/*
 * Exits the app on its first rendered frame; show and hide do nothing, needing no stage.
 */
package com.galravo.screens;

import com.badlogic.gdx.Gdx;

public class QuitScreen extends BaseScreen {

    @Override
    public void render(float delta) {
        Gdx.app.exit();
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
    }

}
