/*
 * Tests the Android activity and the platform services it calls. Most tests launch activities
 * directly with Robolectric and run queued main-looper work with idle(); only the Play Games test
 * starts a GameHost, and it makes its game calls on the game's thread. Local services start before
 * each test. Afterwards the host is stopped, the exit dialogs' loader threads are joined, and only
 * then does the promo service stop. The tests check the layout and ads, the reminder alarm, the
 * saved promo lists, launch counting, interstitial rules, store pages, sharing, analytics, and
 * Play Games sign-in with its leaderboards and achievements.
 */
package com.galravo.pandaadventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;
import com.badlogic.gdx.utils.Base64Coder;
import com.galravo.services.SettingsStore;
import com.galravo.util.InternalPrDialog;
import com.galravo.util.MyReceiver;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.example.games.basegameutils.GameHelper;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

/** The start and the platform services, with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PikachuActivityTest {
    private static final String LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    /**
     * Only the Play Games test sets this field; the other tests leave it null, which is why
     * stopAll checks for null.
     */
    private GameHost host;

    @Before
    public void startServices() {
        LocalServices.start();
    }

    @After
    public void stopAll() throws Exception {
        if (host != null) {
            host.stop();
        }
        // The loader threads are joined before the promo service stops, so none of them is still
        // running when the service goes away.
        awaitPromoLoader();
        LocalServices.stop();
    }

    /** Waits for the exit dialogs' loader threads that each launch starts. */
    public static void awaitPromoLoader() throws InterruptedException {
        // Looks at a snapshot of live threads and picks those whose class is nested in
        // InternalPrDialog, since their names start with its name plus "$". Each one is joined for
        // at most 60 s; a thread still alive after that does not fail the test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(InternalPrDialog.class.getName() + "$")) {
                thread.join(60_000);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private static void idle() {
        // Runs the work queued on the Android main looper, such as tasks the activity posts from
        // other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PikachuActivity launch() {
        // setup takes the activity through its start-up lifecycle, so ads, alarms and launch
        // records are in place when this returns.
        return Robolectric.buildActivity(PikachuActivity.class).setup().get();
    }

    @Test
    public void startSetsUpScreenAdsLaunchRecordReminderAndExitDialogs() throws Exception {
        PikachuActivity first = launch();
        // The first child of the content view is the activity's own layout.
        ViewGroup layout = (ViewGroup) ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof GLSurfaceView);
        // The banner is the layout's second child, after the GL view.
        AdView banner = (AdView) layout.getChildAt(1);
        assertEquals(AdSize.BANNER, banner.getAdSize());
        assertTrue(banner.isLoaded());
        InterstitialAd interstitial = field(first, "interstitialAd");
        assertTrue(interstitial.isLoaded());

        // the reminder: two days on at noon, for MyReceiver
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) first.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The reminder should be two days ahead. Only the day of year is compared, so a test run
        // on day 100 expects day 102; near the year's end Calendar wraps both values in the same
        // way.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, 2);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        // The alarm's PendingIntent must point at MyReceiver.
        assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // the exit dialogs' promo lists fetched and kept (four games, eight interstitial entries)
        awaitPromoLoader();
        SharedPreferences promo = first.getSharedPreferences("PrApps_PandaAdventure", 0);
        // The pieces between "@__@" separators are counted: 8 for four games (4 × 2) and 16 for
        // eight interstitial entries (8 × 2).
        assertEquals(8, promo.getString("PrAppsData_PandaAdventure", "").split("@__@").length);
        assertEquals(16, promo.getString(InternalPrDialog.PR_DATA_INTERSTITIAL, "").split("@__@").length);

        // the first launch date is written once; launches are counted; interstitials from the third
        long firstLaunch = new SettingsStore().getLong("date_firstlaunch", 0);
        // The first-launch date must be within one minute of now, so it was written during this
        // launch.
        assertTrue(Math.abs(System.currentTimeMillis() - firstLaunch) < 60_000);
        ((PandaGame) first.getApplicationListener()).showInterstitialAd(1);
        idle();
        // On the first launch the count is 1, so no interstitial shows.
        assertEquals(0, interstitial.getShowCount());
        // Moves the looper clock on by an hour and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        for (int launch = 2; launch <= 3; launch++) {
            PikachuActivity next = launch();
            // The first-launch date stays the same on later launches, while launch_count goes up
            // to match each launch: 2, then 3.
            assertEquals(firstLaunch, new SettingsStore().getLong("date_firstlaunch", 0));
            assertEquals(launch, new SettingsStore().getInt("launch_count", 0));
            ((PandaGame) next.getApplicationListener()).showInterstitialAd(1);
            idle();
            // Only the third launch shows an interstitial.
            assertEquals(launch == 3 ? 1 : 0, ((InterstitialAd) field(next, "interstitialAd")).getShowCount());
        }
    }

    @Test
    public void interstitialShowsWhenLoadedAndTheLoadingScreenFlagIsReadOnce() throws Exception {
        // two launches before this one: interstitials are on
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("launch_count", Base64Coder.encodeString("2")).commit();
        PikachuActivity activity = launch();
        PandaGame game = (PandaGame) activity.getApplicationListener();
        InterstitialAd ad = field(activity, "interstitialAd");
        // This launch has set the flag that the interstitial call reads and then clears.
        assertTrue(new SettingsStore().getBoolean("IsFromLoadingScreen"));

        // -1 (the menu's buttons) is a 1-in-2 chance either way; it reads and clears the flag
        game.showInterstitialAd(-1);
        idle();
        assertFalse(new SettingsStore().getBoolean("IsFromLoadingScreen", true));
        // The 1-in-2 outcome is random, so the expected show count follows whether the ad is
        // showing now.
        assertEquals(ad.isShowing() ? 1 : 0, ad.getShowCount());
        ad.close();
        assertTrue(ad.isLoaded());

        // any other value (the pause dialog's mode) shows the loaded ad; while it shows, none is
        // loaded, so the next call asks for one; closing it loads the next
        int shown = ad.getShowCount();
        game.showInterstitialAd(2);
        idle();
        assertEquals(shown + 1, ad.getShowCount());
        // While the ad shows, none is loaded, so the second call below cannot show one and asks
        // for a new load.
        assertFalse(ad.isLoaded());
        game.showInterstitialAd(2);
        idle();
        assertEquals(shown + 1, ad.getShowCount());
        assertTrue(ad.isLoaded());
        ad.close();
        // Closing the ad leaves the next one loaded.
        assertTrue(ad.isLoaded());
    }

    @Test
    public void pagesShareAndAnalyticsFromTheGame() throws Exception {
        PikachuActivity activity = launch();
        PandaGame game = (PandaGame) activity.getApplicationListener();
        ShadowActivity shadow = shadowOf(activity);
        Tracker tracker = field(activity, "analyticsTracker");

        game.openDeveloperPage();
        assertEquals("market://developer?id=ExampleStudio", shadow.getNextStartedActivity().getDataString());
        game.openAppPage("com.example.jellypop");
        assertEquals("market://details?id=com.example.jellypop", shadow.getNextStartedActivity().getDataString());
        // openAppPage also records an Exit Dialog event whose action is the app id prefixed with
        // "LevelDownGame_".
        assertEvent(tracker, "Exit Dialog", "LevelDownGame_com.example.jellypop");

        // signed out of Facebook: the share sheet
        game.shareScore(120, 2);
        idle();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Awesome! I got 120 points in Panda Adventure", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("I have 120 points in Professional mode."));

        game.trackScreen("Dialog_WinDlg");
        List<String> screens = tracker.getScreens();
        // The tracker records the screen name with "/" in front of it.
        assertEquals("/Dialog_WinDlg", screens.get(screens.size() - 1));
        game.trackEvent("MainStage", "RateButton");
        assertEvent(tracker, "MainStage", "RateButton");
    }

    /**
     * Checks the tracker's most recent event. The keys are the analytics hit fields for category
     * (&ec), action (&ea) and label (&el). The recorded action is category + "_" + action, and the
     * label is the bare action.
     */
    private static void assertEvent(Tracker tracker, String category, String action) {
        List<Map<String, String>> events = tracker.getEvents();
        Map<String, String> last = events.get(events.size() - 1);
        assertEquals(category, last.get("&ec"));
        assertEquals(category + "_" + action, last.get("&ea"));
        assertEquals(action, last.get("&el"));
    }

    @Test
    public void playGamesSignInReplaysAndScoresReachTheModesBoardsAndAchievements() throws Exception {
        // The host is kept in a field so stopAll stops it even when an assertion fails.
        host = GameHost.start();
        PandaGame game = host.game;
        PikachuActivity activity = host.activity;
        ShadowActivity shadow = shadowOf(activity);
        GameHelper helper = field(activity, "playGameHelper");
        GoogleApiClient client = helper.getApiClient();

        // signed out: the rate page opens and is remembered, but unlocks nothing
        host.onGame(game::rateApp);
        idle();
        assertEquals("market://details?id=" + activity.getPackageName(), shadow.getNextStartedActivity().getDataString());
        assertTrue(host.onGame(() -> PandaGame.prefs.getBoolean("dontshowagain")));
        // Rating while signed out still opens the page and sets the flag, but unlocks no
        // achievement.
        assertTrue(client.getUnlocked().isEmpty());

        // achievements: sign-in first, then the screen
        host.onGame(game::showAchievements);
        idle();
        assertTrue(helper.isSignedIn());
        Intent achievements = shadow.getNextStartedActivity();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.getAction());
        host.onGame(game::rateApp);
        idle();
        shadow.getNextStartedActivity();
        // Rating again, now signed in, unlocks exactly the friendly-player achievement.
        assertEquals(Set.of(activity.getString(R.string.achievement_friendly_player)), client.getUnlocked());

        // a Games screen's reconnect-required result signs out; the leaderboards then sign in first
        shadow.receiveResult(achievements, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertFalse(helper.isSignedIn());
        host.onGame(game::showLeaderboards);
        idle();
        Intent leaderboards = shadow.getNextStartedActivity();
        assertEquals(LEADERBOARDS, leaderboards.getAction());
        shadow.receiveResult(leaderboards, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        // Mode 2 opens Professional's own board by id, while mode 0 (Kid), which has no board,
        // opens the list of all leaderboards.
        host.onGame(() -> game.showLeaderboardFor(2));
        idle();
        Intent board = shadow.getNextStartedActivity();
        assertEquals(activity.getString(R.string.leaderboard_professional_mode), board.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        host.onGame(() -> game.showLeaderboardFor(0));
        idle();
        assertEquals(LEADERBOARDS, shadow.getNextStartedActivity().getAction());

        // each mode's score goes to its own board only; Kid has none
        int[] boards = {0, R.string.leaderboard_beginner_mode, R.string.leaderboard_professional_mode,
                R.string.leaderboard_madness_mode};
        for (int mode = 0; mode <= 3; mode++) {
            // m is an effectively final copy of mode, which the lambda needs.
            int m = mode;
            host.onGame(() -> game.submitLeaderboardScore(100 + m, m));
        }
        idle();
        for (int mode = 1; mode <= 3; mode++) {
            // Each board holds exactly one score, 100 + mode, so no score reached another mode's
            // board; Kid's 100 reached none.
            assertEquals(List.of(100L + mode), client.getScores(activity.getString(boards[mode])));
        }

        // the score achievements by the mode's thresholds: {mode, score, achievement or 0}
        int[][] rules = {{1, 49, 0}, {1, 50, R.string.achievement_beginner_runner}, {2, 99, 0},
                {2, 200, R.string.achievement_extreme_professional_runner}, {2, 100, R.string.achievement_professional_runner},
                {3, 200, R.string.achievement_extreme_madness_runner}, {3, 100, R.string.achievement_madness_runner},
                {0, 500, 0}};
        for (int[] rule : rules) {
            Set<String> before = client.getUnlocked();
            host.onGame(() -> game.unlockAchievement(rule[1], rule[0]));
            idle();
            // The difference is taken on a new HashSet, so only the achievements that this call
            // unlocked remain.
            Set<String> unlocked = new HashSet<>(client.getUnlocked());
            unlocked.removeAll(before);
            assertEquals("mode " + rule[0] + ", score " + rule[1],
                    rule[2] == 0 ? Set.of() : Set.of(activity.getString(rule[2])), unlocked);
        }
    }
}
