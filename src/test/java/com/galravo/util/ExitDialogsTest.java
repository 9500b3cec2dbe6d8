/*
 * Exercises the promo web service client, the promo lists the loader caches, and the confirm and
 * interstitial exit dialogs against LocalServices. Each test calls start(), which brings the promo
 * server up, optionally takes it down, starts the game and then waits. It waits first for the
 * stored promo list, then for every PhotosLoader thread to finish. Images in a dialog are
 * identified by comparing their pixels with the cached images for games 1 to 8. Launched pages are
 * read from the activity's shadow. @After stops the host and, only if it is still running, the
 * service.
 */
package com.galravo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import com.badlogic.gdx.Input;
import com.galravo.pandaadventure.GameHost;
import com.galravo.pandaadventure.LocalServices;
import com.galravo.pandaadventure.PikachuActivity;
import com.galravo.pandaadventure.R;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The studio's web service (stand-in on localhost), the promo data it serves and the two exit dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogsTest {
    /**
     * Preferences key under which the loader stores the confirm dialog's promo list.
     */
    private static final String PR_APPS = "PrAppsData_PandaAdventure";
    /**
     * The confirm dialog's four game buttons, in the order games 1 to 4 should appear.
     */
    private static final int[] GAMES = {R.id.btnGame1, R.id.btnGame2, R.id.btnGame3, R.id.btnGame4};
    private GameHost host;
    private boolean serviceUp;
    /**
     * Taken while the service is up; url() keeps using it after a stop, so cache lookups still use
     * the same image URLs.
     */
    private String base;

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
        if (serviceUp) {
            stopService();
        }
    }

    /** Starts the game (with the service up or down) and waits until the confirm dialog's loader is done. */
    private void start(boolean service) throws InterruptedException {
        LocalServices.start();
        serviceUp = true;
        base = LocalServices.promo.baseUrl();
        // Going down before the game starts means the loader meets an unreachable service.
        if (!service) {
            stopService();
        }
        host = GameHost.start();
        // A non-empty PR_APPS entry shows that the loader has stored its answer.
        host.waitFor(() -> !prefs().getString(PR_APPS, "").isEmpty(), "the loader's promo list");
        // Joins each PhotosLoader thread, waiting up to 60 s for each, so the cached image files
        // are complete before any dialog looks for them.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof InternalPrDialog.PhotosLoader) {
                thread.join(60_000);
            }
        }
    }

    private void stopService() {
        LocalServices.stop();
        serviceUp = false;
    }

    private SharedPreferences prefs() {
        return host.activity.getSharedPreferences("PrApps_PandaAdventure", 0);
    }

    private String url(int game) {
        return base + "/promo/game" + game + ".png";
    }

    private static String link(int game) {
        return "id=com.examplestudio.game" + game;
    }

    private String list(int games) {
        StringBuilder list = new StringBuilder();
        for (int game = 1; game <= games; game++) {
            list.append(game > 1 ? "@__@" : "").append(url(game)).append("@__@").append(link(game));
        }
        return list.toString();
    }

    /** The stand-in's game (1 to 8) whose image the view shows, or 0. */
    private int gameShown(ImageView view) {
        // Any drawable that is not a bitmap counts as no game and gives 0.
        if (view.getDrawable() instanceof BitmapDrawable) {
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            for (int game = 1; game <= 8; game++) {
                // sameAs compares pixels with each game's cached image; the first match gives the
                // game number.
                if (shown.sameAs(Helper.getBitmapFromUrl(Helper.getCacheDir(host.activity), url(game)))) {
                    return game;
                }
            }
        }
        return 0;
    }

    private Dialog showConfirm() throws ReflectiveOperationException {
        // setAccessible lets the test reach the activity's internalDialog field whatever its
        // access. The dialog shown is then the latest one.
        Field internalDialog = PikachuActivity.class.getDeclaredField("internalDialog");
        internalDialog.setAccessible(true);
        ((InternalPrDialog) internalDialog.get(host.activity)).ShowDialogConfirmExit();
        return ShadowDialog.getLatestDialog();
    }

    private String nextPage() {
        // Each call consumes the recorded launch, so the next check sees only newer launches; null
        // means nothing was started.
        Intent next = shadowOf(host.activity).getNextStartedActivity();
        return next == null ? null : next.getDataString();
    }

    @Test
    public void webServiceAnswersThePromoListTakesRunsAndFailsWithoutHanging() throws Exception {
        start(true);
        // The service's answer for "32" is the list of games 1 to 4 in the loader's format.
        assertEquals(list(4), WSConsumeHelper.callInternalPr(host.activity, "32"));

        host.onGame(() -> host.game.submitWinScore(2, 1234, 5, 6));
        // The score is sent asynchronously, so the test waits until the service has recorded it.
        host.waitFor(() -> !LocalServices.promo.submitted().isEmpty(), "the submitted run");
        assertArrayEquals(new String[] {"SubmitWin", "2@__@1234@__@5@__@6"}, LocalServices.promo.submitted().get(0));

        stopService();
        // The call runs on its own executor with a 60 s limit, so a hang fails with a timeout
        // instead of blocking the test. An unreachable service must give Helper.ERROR.
        ExecutorService caller = Executors.newSingleThreadExecutor();
        try {
            String down = caller.submit(() -> WSConsumeHelper.callInternalPr(host.activity, "32"))
                    .get(60, TimeUnit.SECONDS);
            assertEquals(Helper.ERROR, down);
        } finally {
            caller.shutdownNow();
        }
    }

    @Test
    public void confirmDialogShowsTheFourCachedGamesAndEachButtonDoesItsPart() throws Exception {
        start(true);
        assertEquals(list(4), prefs().getString(PR_APPS, ""));
        // The interstitial's list holds all eight games, while the confirm list holds four.
        assertEquals(list(8), prefs().getString(InternalPrDialog.PR_DATA_INTERSTITIAL, ""));
        stopService(); // from here the images come from the loader's cache only

        Dialog dialog = showConfirm();
        assertTrue(dialog.isShowing());
        for (int i = 0; i < 4; i++) {
            assertEquals(i + 1, gameShown(dialog.findViewById(GAMES[i])));
        }
        // Games 5 to 8 are not shown here, but their images must still be cached.
        for (int game = 5; game <= 8; game++) {
            assertNotNull(Helper.getBitmapFromUrl(Helper.getCacheDir(host.activity), url(game)));
        }
        // No closes the dialog without finishing the activity.
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(host.activity.isFinishing());

        showConfirm().findViewById(R.id.btnMoreApp).performClick();
        assertEquals("market://developer?id=ExampleStudio", nextPage());
        assertFalse(host.activity.isFinishing());

        // A game button opens that game's details page, finishes the activity and closes the
        // dialog.
        dialog = showConfirm();
        dialog.findViewById(R.id.btnGame3).performClick();
        assertEquals("market://details?" + link(3), nextPage());
        assertTrue(host.activity.isFinishing());
        assertFalse(dialog.isShowing());

        // The finishing flag is cleared so that Yes's own finish can be seen.
        shadowOf(host.activity).resetIsFinishing();
        showConfirm().findViewById(R.id.btnYes).performClick();
        assertTrue(host.activity.isFinishing());
        // Yes finishes the activity without opening any page.
        assertNull(nextPage());
    }

    @Test
    public void backShowsAnExitDialogAndTheInterstitialGivesWayOnceItsGamesAreUsed() throws Exception {
        start(true);
        host.key(Input.Keys.BACK);
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null, "an exit dialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back may open either the interstitial (with imgPrGame) or the confirm dialog, so the
        // test checks whichever image view exists.
        ImageView promoted = dialog.findViewById(R.id.imgPrGame) != null
                ? dialog.findViewById(R.id.imgPrGame) : dialog.findViewById(R.id.btnGame1);
        assertTrue(gameShown(promoted) > 0);
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());

        assertTrue(new InterstitialPrDialog(host.activity).ShowDialogInterstitialExit());
        dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.imgPrGame);
        int game = gameShown(image);
        assertTrue(game > 0);
        // Opening a promoted game marks its link as used, so it is no longer available.
        image.performClick();
        assertEquals("market://details?" + link(game), nextPage());
        assertFalse(Helper.isPrLinkAvailable(host.activity, link(game)));
        dialog.findViewById(R.id.btnNo).performClick();

        // every promoted game and the studio's own fallback game used: it answers false, shows nothing
        for (String used : new String[] {link(1), link(2), link(3), link(4), link(5), link(6), link(7),
                link(8), "id=com.examplestudio.cookiestar"}) {
            // The test marks a link used by storing 1 under the link in a preferences file of the
            // same name.
            host.activity.getSharedPreferences(used, 0).edit().putInt(used, 1).commit();
        }
        // Once every link is used, it answers false and the previous dialog stays closed.
        assertFalse(new InterstitialPrDialog(host.activity).ShowDialogInterstitialExit());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.key(Input.Keys.BACK); // so Back always reaches the plain confirm
        host.waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), "the confirm dialog");
        // The confirm dialog still shows the cached games; the third button shows game 3.
        assertEquals(3, gameShown(ShadowDialog.getLatestDialog().findViewById(R.id.btnGame3)));
    }

    @Test
    public void withTheServiceDownBothDialogsOpenWithoutPromotedGames() throws Exception {
        start(false);
        Dialog confirm = showConfirm();
        assertTrue(confirm.isShowing());
        // With no list from the service, the more-apps panel is hidden.
        assertEquals(View.GONE, confirm.findViewById(R.id.pnlMoreApps).getVisibility());
        confirm.findViewById(R.id.btnNo).performClick();

        assertTrue(new InterstitialPrDialog(host.activity).ShowDialogInterstitialExit());
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.imgPrGame);
        // The image matches none of the eight cached games, yet it still opens the fixed fallback
        // link.
        assertEquals(0, gameShown(image));
        image.performClick(); // the studio's own fallback game
        assertEquals("market://details?id=com.examplestudio.cookiestar", nextPage());
    }
}
