package com.galravo.pandaadventure;

import org.junit.After;
import org.junit.Before;

/** A test on a started game: the local stand-in services, then the activity and its game (GameHost). */
public abstract class HostedGame {
    protected GameHost host;

    @Before
    public void startGame() {
        // Services start first because the activity's start reaches them.
        LocalServices.start();
        host = GameHost.start();
    }

    @After
    public void stopGame() {
        // Stopped in reverse order of start.
        host.stop();
        LocalServices.stop();
    }
}
