/*
 * Checks the pause dialog in a Kid-mode run. The pause button, Back and the app's own pause each
 * open it and set the run to Paused, while Continue or a second Back closes it. Its sound and
 * music buttons flip both the live setting and the saved preference, and one button opens the
 * store. Replay resets the run in place, and Home returns to the main menu.
 */
package com.galravo.dialogs;

import static com.galravo.dialogs.Ui.showing;
import static com.galravo.dialogs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.badlogic.gdx.Input.Keys;
import com.galravo.actors.MusicButton;
import com.galravo.actors.Panda;
import com.galravo.actors.SoundButton;
import com.galravo.core.AudioManager;
import com.galravo.core.ScreenManager.ScreenType;
import com.galravo.game.BaseGameStage.GameState;
import com.galravo.game.PandaGameStage;
import com.galravo.pandaadventure.HostedGame;
import com.galravo.pandaadventure.PandaGame;
import com.galravo.screens.MainMenuScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pause dialog, opened by its button, Back and the app's pause, and each of its buttons. */
@RunWith(RobolectricTestRunner.class)
public class PauseDialogTest extends HostedGame {
    @Test
    public void buttonBackAndAppPauseOpenItAndItsButtonsWork() {
        PandaGameStage run = Ui.startRun(host, ScreenType.KID);

        tap(host, showing(run.getRoot(), "btn_paused_pause"));
        PauseDialog dialog = Ui.shown(host, PauseDialog.class);
        assertEquals(GameState.Paused, run.state);
        tap(host, showing(dialog, "btn_paused_continue"));
        assertEquals(GameState.Playing, run.state);
        assertFalse(dialog.hasParent());

        // Back toggles the dialog: the first press opens the same dialog object again, and the
        // second closes it.
        host.key(Keys.BACK);
        assertEquals(GameState.Paused, run.state);
        assertTrue(dialog.hasParent());
        host.key(Keys.BACK);
        assertEquals(GameState.Playing, run.state);
        assertFalse(dialog.hasParent());

        // The game's pause, as when the app goes to the background, opens the dialog without a
        // tap.
        host.onGame(() -> host.game.pause());
        assertEquals(GameState.Paused, run.state);
        assertTrue(dialog.hasParent());

        // The current settings are read first because the test only expects each one to flip,
        // whatever it starts as.
        boolean sound = AudioManager.getInstance().isSoundOn();
        boolean music = AudioManager.getInstance().isMusicOn();
        tap(host, Ui.find(dialog, SoundButton.class));
        tap(host, Ui.find(dialog, MusicButton.class));
        assertEquals(!sound, AudioManager.getInstance().isSoundOn());
        assertEquals(!music, AudioManager.getInstance().isMusicOn());
        // The saved values follow the live ones; true is the default when no value is saved.
        assertEquals(!sound, host.onGame(() -> PandaGame.prefs.getBoolean("Sound", true)));
        assertEquals(!music, host.onGame(() -> PandaGame.prefs.getBoolean("Music", true)));

        // "adv" opens the developer's page in the store
        tap(host, showing(dialog, "adv"));
        host.waitFor(() -> shadowOf(host.activity).peekNextStartedActivity() != null, "the store");
        Intent store = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("market://developer?id=ExampleStudio", store.getDataString());

        // Replay starts the run again from zeroed counters
        Panda panda = run.panda;
        host.onGame(() -> {
            // 100,000 is 1000 metres at the scale Ui.gameOver uses (metres times 100), which is
            // why the check below wants fewer than 1000 after Replay.
            run.advanceDistance(100_000);
            run.addObstacles(40);
            run.addMiss(3);
            run.lives = 1;
        });
        tap(host, showing(dialog, "btn_paused_replay"));
        host.onGame(() -> {
            assertEquals(GameState.Playing, run.state);
            // Replay builds a new panda but keeps the same stage, now Playing with 3 lives and
            // zeroed counters.
            assertNotSame(panda, run.panda);
            assertEquals(3, run.lives);
            assertEquals(0, run.obstacleCount);
            assertEquals(0, run.missCount);
            assertTrue(run.meters < 1000);
            assertFalse(dialog.hasParent());
        });

        // Back reopens the dialog so that Home can be tapped.
        host.key(Keys.BACK);
        tap(host, showing(dialog, "btn_paused_home"));
        host.waitFor(() -> host.screen() instanceof MainMenuScreen, "the main menu");
    }
}
