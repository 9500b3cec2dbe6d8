/*
 * Plays Beginner runs to their end in the hosted game and checks the game-over dialog: its figures
 * and record badge, the saved best, the score and achievement sent to Play Games, and the run sent
 * to the web service. It also checks where the Leaderboard, Share and Home buttons lead. A second
 * test steers the rate dialog by moving the saved first-launch date back two days. The dialog must
 * appear on a game over only once that date is a day old, until it is declined, which resets the
 * date, or accepted, which stops it for good.
 */
package com.galravo.dialogs;

import static com.galravo.dialogs.Ui.showing;
import static com.galravo.dialogs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.galravo.core.ScreenManager.ScreenType;
import com.galravo.game.BaseGameStage.GameState;
import com.galravo.game.PandaGameStage;
import com.galravo.pandaadventure.LocalServices;
import com.galravo.pandaadventure.HostedGame;
import com.galravo.pandaadventure.PandaGame;
import com.galravo.pandaadventure.R;
import com.galravo.screens.MainMenuScreen;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game-over dialog, what it saves and sends, its buttons, and the rate dialog after it. */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest extends HostedGame {
    /**
     * One day in milliseconds, 86,400,000; as a long it keeps days * DAY in long arithmetic, so
     * two days subtract 172,800,000 from now.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Signs in to Play Games as a user would (the activity's helper), and gives the player's data. */
    private GoogleApiClient signInToPlayGames() {
        // The helper is read from the activity's private field, so sign-in runs through the same
        // object the game uses.
        GameHelper helper = (GameHelper) Ui.field(host.activity.getClass(), "playGameHelper", host.activity);
        helper.beginUserInitiatedSignIn();
        return helper.getApiClient();
    }

    private Intent nextActivity() {
        // peek leaves the intent in place while waiting, and getNext then takes it off, so each
        // call returns the next started activity in order.
        host.waitFor(() -> shadowOf(host.activity).peekNextStartedActivity() != null, "an activity");
        return shadowOf(host.activity).getNextStartedActivity();
    }

    @Test
    public void gameOverCountsUpSavesSendsAndItsButtonsWork() {
        GoogleApiClient playGames = signInToPlayGames();
        Ui.startRun(host, ScreenType.BEGINNER);
        // 60 metres and 55 passed obstacles against no saved best, so this run is a record.
        WinDialog dialog = Ui.gameOver(host, 60, 55);
        host.onGame(() -> {
            List<String> texts = Ui.texts(dialog);
            assertEquals(Arrays.asList("60 M", "0 M", "55"), texts.subList(0, 3));
            assertNotNull(showing(dialog, "txt_newRecord"));
        });
        assertEquals(60, Ui.best(host, 1));
        String board = host.activity.getString(R.string.leaderboard_beginner_mode);
        // The score can arrive after the dialog shows, hence the wait; exactly one score, 60, is
        // expected on the board.
        host.waitFor(() -> playGames.getScores(board).equals(Collections.singletonList(60L)), "the leaderboard score");
        host.waitFor(() -> playGames.getUnlocked().contains(
                host.activity.getString(R.string.achievement_beginner_runner)), "the achievement");
        // The run is sent as fields joined by "@__@"; splitting it and finding 60 ties the
        // submission to this run's score.
        host.waitFor(() -> LocalServices.promo.submitted().stream().anyMatch(run -> run[0].equals("SubmitWin")
                && Arrays.asList(run[1].split("@__@")).contains("60")), "the run sent to the web service");

        tap(host, showing(dialog, "btn_win_leader"));
        Intent leaderboard = nextActivity();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", leaderboard.getAction());
        assertEquals(board, leaderboard.getStringExtra(Games.EXTRA_LEADERBOARD_ID));

        // not signed in to Facebook: Share opens the share sheet
        tap(host, showing(dialog, "btn_sharefb"));
        // The chooser wraps the plain-text send intent, which is read back from its EXTRA_INTENT
        // extra.
        Intent share = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("I have 60 points in Beginner mode"));

        tap(host, showing(dialog, "btn_win_home"));
        host.waitFor(() -> host.screen() instanceof MainMenuScreen, "the main menu");
    }

    private void firstLaunchDaysAgo(int days) {
        host.onGame(() -> {
            // Backdating by two days makes the date more than one day old, the condition the rate
            // dialog waits for.
            PandaGame.prefs.putLong("date_firstlaunch", System.currentTimeMillis() - days * DAY);
            PandaGame.prefs.flush();
        });
    }

    /** Replay from the game-over dialog: the run starts again from zeroed counters. */
    private void replay(WinDialog dialog) {
        // The stage is taken before the tap, and the assertions below run on it, so Replay must
        // reset this same stage rather than replace it.
        PandaGameStage run = (PandaGameStage) host.stage();
        tap(host, showing(dialog, "btn_win_replay"));
        Ui.playing(host);
        host.onGame(() -> {
            assertFalse(dialog.hasParent());
            assertEquals(GameState.Playing, run.state);
            assertEquals(3, run.lives);
            assertEquals(0, run.obstacleCount);
        });
    }

    @Test
    public void onlyABetterScoreIsARecordAndTheRateDialogComesADayAfterUntilDeclinedOrRated() {
        // A saved best of 60 on the beginner mode before the run.
        host.onGame(() -> PandaGame.prefs.putInt("1_Score", 60));
        firstLaunchDaysAgo(2);
        Ui.startRun(host, ScreenType.BEGINNER);

        // an equal score: no record; a day on: the rate dialog, declined
        WinDialog dialog = Ui.gameOver(host, 60, 12);
        // A score equal to the saved best is not a record, and the best stays 60.
        assertNull(host.onGame(() -> showing(dialog, "txt_newRecord")));
        assertEquals(60, Ui.best(host, 1));
        // Taken before the No tap, so the reset first-launch date must be at least this value.
        long declined = System.currentTimeMillis();
        RateDialog rate = Ui.shown(host, RateDialog.class);
        tap(host, showing(rate, "btn_no"));
        host.waitFor(() -> !rate.hasParent(), "the rate dialog to close");
        assertTrue(host.onGame(() -> PandaGame.prefs.getLong("date_firstlaunch", 0)) >= declined);

        // a lower score: no record; the declined date is not a day old: no rate dialog
        replay(dialog);
        // 40 is lower, and the first-launch date was just reset, so no rate dialog is found under
        // the game-over dialog.
        WinDialog lower = Ui.gameOver(host, 40, 12);
        host.onGame(() -> {
            assertNull(showing(lower, "txt_newRecord"));
            assertNull(Ui.find(lower, RateDialog.class));
        });
        assertEquals(60, Ui.best(host, 1));

        // a better score: the record; a day on again: the rate dialog, rated
        replay(lower);
        // Backdate again so the next game over qualifies for the rate dialog.
        firstLaunchDaysAgo(2);
        WinDialog better = Ui.gameOver(host, 61, 12);
        assertNotNull(host.onGame(() -> showing(better, "txt_newRecord")));
        assertEquals(61, Ui.best(host, 1));
        tap(host, showing(Ui.shown(host, RateDialog.class), "btn_yes"));
        // Yes opens the store page for this package and sets the flag that stops the dialog.
        assertEquals("market://details?id=" + host.activity.getPackageName(), nextActivity().getDataString());
        assertTrue(host.onGame(() -> PandaGame.prefs.getBoolean("dontshowagain", false)));

        // rated: no rate dialog any more
        replay(better);
        // The first-launch date is still two days old here, so only the flag keeps the dialog
        // away.
        WinDialog after = Ui.gameOver(host, 5, 0);
        assertNull(host.onGame(() -> Ui.find(after, RateDialog.class)));
    }
}
