/*
 * Takes the game-over dialog's leaderboard panel from guest to signed-in and back, against the
 * stub Facebook service and cloud scoreboard. Signing in links the account, pushes local bests
 * that beat the server's, and fills the rows with the user's and friends' scores. Later game overs
 * save to the board, and Share posts through the service instead of opening the share sheet.
 * Signing out and in again must not pay the login bonus twice.
 */
package com.galravo.actors;

import static com.galravo.dialogs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galravo.core.ScreenManager.ScreenType;
import com.galravo.dialogs.Ui;
import com.galravo.dialogs.WinDialog;
import com.galravo.pandaadventure.HostedGame;
import com.galravo.pandaadventure.PandaGame;
import com.galravo.stubs.cloud.CloudScoreboard;
import com.galravo.stubs.facebook.FacebookService;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game-over dialog's Facebook panel, its sign-in, the cloud scoreboard and sharing. */
@RunWith(RobolectricTestRunner.class)
public class FacebookPanelTest extends HostedGame {
    private static final String BEGINNER_BOARD = "PandaAdventure_1_1";
    /**
     * Rows are read as the panel's label texts in order, a score then a name for each row; this
     * polls until they match exactly.
     */
    private void waitForRows(Leaderboard panel, String... rows) {
        host.waitFor(() -> host.onGame(() -> Ui.texts(panel)).equals(Arrays.asList(rows)),
                "the rows " + Arrays.toString(rows));
    }

    /**
     * Replays from the dialog and ends the new run at the given metres with no obstacles passed.
     */
    private WinDialog replayToGameOver(WinDialog dialog, int metres) {
        tap(host, Ui.showing(dialog, "btn_win_replay"));
        Ui.playing(host);
        return Ui.gameOver(host, metres, 0);
    }

    @Test
    public void facebookButtonSignsInSyncsAndFillsThePanelThenEachGameOverSavesAndShares() {
        // the server's data: the friends' and the user's scores
        CloudScoreboard.saveScore(BEGINNER_BOARD, "1002", 80);
        CloudScoreboard.saveScore(BEGINNER_BOARD, "1003", 30);
        CloudScoreboard.saveScore(BEGINNER_BOARD, "1001", 10);
        // User 1001, the account the stub signs in as (the link check below shows it), has 10 on
        // the beginner board and 100 on mode 2's board.
        CloudScoreboard.saveScore("PandaAdventure_2_1", "1001", 100);
        // Of the local bests, 50 beats the server's 10 on mode 1 and must be pushed; 70 is below
        // the server's 100 on mode 2 and must not be.
        host.onGame(() -> {
            PandaGame.prefs.putInt("1_Score", 50);
            PandaGame.prefs.putInt("2_Score", 70);
        });
        Ui.startRun(host, ScreenType.BEGINNER);
        WinDialog dialog = Ui.gameOver(host, 20, 0);
        Leaderboard panel = Ui.find(dialog, Leaderboard.class);
        // As a guest, the panel shows only the local best and a placeholder name.
        waitForRows(panel, "50", "Guest");

        FacebookButton facebook = Ui.find(panel, FacebookButton.class);
        tap(host, facebook);
        // signed in and linked; the local best that beats the server's is pushed; the friends' rows
        waitForRows(panel, "80", "Kim Koala", "50", "Pat Panda", "30", "Lee Lemur");
        assertEquals(FacebookService.getToken(), CloudScoreboard.getLinkedToken("1001"));
        // The beginner board now holds both the old 10 and the pushed 50, while mode 2 keeps only
        // its 100.
        assertEquals(Arrays.asList(10, 50), CloudScoreboard.getScores(BEGINNER_BOARD, "1001"));
        assertEquals(Collections.singletonList(100), CloudScoreboard.getScores("PandaAdventure_2_1", "1001"));
        // Signing in hides the button, sets the login flag and grants 20 coins.
        assertFalse(host.onGame(() -> facebook.isVisible()));
        assertTrue(host.onGame(() -> PandaGame.prefs.getBoolean("PlusFBLogin", false)));
        assertEquals(20, (int) host.onGame(() -> PandaGame.prefs.getInt("1_Coin", 0)));

        // the next game over saves its score to the board and refreshes the rows; Share posts
        WinDialog next = replayToGameOver(dialog, 90);
        // 90 now leads, so the user's row moves above the friend with 80.
        waitForRows(Ui.find(next, Leaderboard.class), "90", "Pat Panda", "80", "Kim Koala", "30", "Lee Lemur");
        tap(host, Ui.showing(next, "btn_sharefb"));
        host.waitFor(() -> FacebookService.posts().size() == 1, "the post");
        assertEquals("Awesome! I got 90 points in Panda Adventure", FacebookService.posts().get(0)[0]);
        // When signed in, sharing goes through the service, so no activity is started.
        assertNull(shadowOf(host.activity).peekNextStartedActivity());

        // signed out and in again: the login bonus is not granted twice
        host.onGame(() -> host.game.logOutFacebook());
        WinDialog guest = replayToGameOver(next, 5);
        Leaderboard guestPanel = Ui.find(guest, Leaderboard.class);
        // After signing out, the guest row shows the local best of 90, not the 5 just run.
        waitForRows(guestPanel, "90", "Guest");
        tap(host, Ui.find(guestPanel, FacebookButton.class));
        waitForRows(guestPanel, "90", "Pat Panda", "80", "Kim Koala", "30", "Lee Lemur");
        // Coins stay at 20 after the second sign-in.
        assertEquals(20, (int) host.onGame(() -> PandaGame.prefs.getInt("1_Coin", 0)));
    }
}
