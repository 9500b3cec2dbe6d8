/*
 * Runs the home stage via the base screen, ignoring pause events.
 */
package com.galravo.screens;

import com.galravo.game.HomeScreen;

public class MainMenuScreen extends BaseScreen {

    public MainMenuScreen() {
        world = new HomeScreen();
    }

    @Override
    public void pause() {

    }

}
