/*
 * Tests the main menu and the loading screen before it, on a game that HostedGame has started and
 * GameHost drives. The first test reaches the loading screen through private fields, since it is
 * no longer shown, and checks its tip, the asset manager and a few loaded assets. The second test
 * taps every menu button in turn and checks what each one leaves behind: a started Android intent,
 * a Play Games sign-in, a saved preference or a new screen. The static helpers find a MenuButton
 * by its atlas region name, tap its centre and read private fields by reflection. RunTest reuses
 * these helpers.
 */
package com.galravo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.IntMap;
import com.galravo.actors.MenuButton;
import com.galravo.actors.TextureActor;
import com.galravo.assets.Assets;
import com.galravo.core.AudioManager;
import com.galravo.core.ScreenManager;
import com.galravo.pandaadventure.GameHost;
import com.galravo.pandaadventure.HostedGame;
import com.galravo.pandaadventure.PandaGame;
import com.galravo.pandaadventure.R;
import com.galravo.screens.BeginnerScreen;
import com.galravo.screens.KidScreen;
import com.galravo.screens.MadnessScreen;
import com.galravo.screens.ProfessionalScreen;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.GameHelper;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The loading screen hands on to the main menu, whose buttons each do their one thing on a tap. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends HostedGame {
    @Test
    public void loadingScreenShowsATipAndLoadsEverythingBeforeTheMenu() {
        host.onGame(() -> {
            // ScreenManager keeps its screens in a private IntMap keyed by ScreenType ordinal, so
            // the loading screen can still be read after the menu has replaced it.
            IntMap<Screen> screens = field(ScreenManager.getInstance(), "screens");
            Stage loading = field(screens.get(ScreenManager.ScreenType.LOADING.ordinal()), "stage");
            Label tip = null;
            // Only the stage's top-level actors are searched, and the last Label among them is
            // kept; a Label nested inside a Group is not found.
            for (Actor actor : loading.getActors()) {
                tip = actor instanceof Label ? (Label) actor : tip;
            }
            assertNotNull("a tip on the loading screen", tip);
            // A real tip is taken to be longer than 20 characters, so an empty or placeholder
            // label fails.
            assertTrue(tip.getText().length() > 20);
            // A progress of exactly 1 (tolerance 0) means every asset queued on the manager has
            // finished loading.
            assertEquals(1f, PandaGame.assetManager.getProgress(), 0f);
            for (String name : new String[] {"fonts/winscore.fnt", "backgrounds/bg_play2_left.png", "backgrounds/ground2.png",
                    "panda.pak", "dialog/dialog.pak", "sounds/effect_angle.ogg", "sounds/bg_play2.ogg"}) {
                assertTrue(name, PandaGame.assetManager.isLoaded(name));
            }
            // These two checks show the home atlas has been built and that the click sound can be
            // played, not just queued.
            assertNotNull(Assets.homeAtlas.findRegion("btn_madness"));
            assertNotNull(AudioManager.getInstance().playSound(AudioManager.SoundId.CLICK_BUTTON));
        });
    }

    @Test
    public void eachButtonDoesItsOneThingOnATapAndNothingBefore() {
        // Frame IDs are read on the game's thread, and the wait goes on until more than 30 further
        // frames have run, so the menu's own actions have played before any tap.
        long frame = host.onGame(() -> Gdx.graphics.getFrameId());
        host.waitFor(() -> host.onGame(() -> Gdx.graphics.getFrameId()) > frame + 30, "the menu to act");
        GameHelper signIn = field(host.activity, "playGameHelper");
        // Checks the starting state before any tap: no activity started, no sign-in and no rate
        // flag, so each later result can only come from its button.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        assertFalse(signIn.isSignedIn());
        assertFalse(host.onGame(() -> PandaGame.prefs.getBoolean("dontshowagain")));

        tapButton(host, "btn_moregame");
        // Each call to nextIntent takes the next started intent, so every button's intent is
        // checked by itself.
        assertEquals("market://developer?id=ExampleStudio", nextIntent().getDataString());
        tapButton(host, "btn_leaderboard");
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextIntent().getAction());
        // The leaderboard button signs in before it opens the screen, so after the tap the helper
        // reports a sign-in.
        assertTrue(signIn.isSignedIn());
        // Disconnecting here makes the achievements button sign in again, rather than find a
        // session that is still open.
        signIn.disconnect();
        tapButton(host, "btn_achieve");
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", nextIntent().getAction());
        assertTrue(signIn.isSignedIn());
        tapButton(host, "btn_rate");
        assertEquals("market://details?id=com.galravo.pandaadventure", nextIntent().getDataString());
        // The rate button both opens the store page and sets the "dontshowagain" preference.
        assertTrue(host.onGame(() -> PandaGame.prefs.getBoolean("dontshowagain")));
        GoogleApiClient client = signIn.getApiClient();
        String friendly = host.activity.getString(R.string.achievement_friendly_player);
        // Because the user is still signed in when rating, rating unlocks the friendly-player
        // achievement; it is polled because the unlock can arrive after the tap returns.
        host.waitFor(() -> client.getUnlocked().contains(friendly), "the friendly-player achievement");

        tapButton(host, "btn_music");
        // The audio state may change after the tap, so it is polled. The button's region then
        // switches to its "_off" form, which find still matches by its base name.
        host.waitFor(() -> !AudioManager.getInstance().isMusicOn(), "music off");
        assertEquals("btn_music_off", regionName(button(host, "btn_music")));
        // The default of true means a missing "Music" key would fail the check; only a saved false
        // passes.
        assertFalse(host.onGame(() -> PandaGame.prefs.getBoolean("Music", true)));
        tapButton(host, "btn_sound");
        host.waitFor(() -> !AudioManager.getInstance().isSoundOn(), "sound off");
        assertEquals("btn_sound_off", regionName(button(host, "btn_sound")));
        assertFalse(host.onGame(() -> PandaGame.prefs.getBoolean("Sound", true)));

        // These are parallel arrays: tapping modes[i] must lead to a screen of class runs[i].
        String[] modes = {"btn_modekid", "btn_beginer", "btn_professional", "btn_madness"};
        Class<?>[] runs = {KidScreen.class, BeginnerScreen.class, ProfessionalScreen.class, MadnessScreen.class};
        for (int i = 0; i < modes.length; i++) {
            Class<?> run = runs[i];
            tapButton(host, modes[i]);
            host.waitFor(() -> run.isInstance(host.screen()), run.getSimpleName());
            // Going back to the main menu on the game's thread puts the next mode's button on the
            // stage again.
            host.onGame(() -> ScreenManager.getInstance().show(ScreenManager.ScreenType.MAIN));
        }
        // None of the four mode buttons starts an Android activity.
        assertNull(shadowOf(host.activity).getNextStartedActivity());

        // BACK is sent to the menu's stage as a key press, and the wait lasts until Robolectric's
        // most recent dialog is showing.
        host.key(Input.Keys.BACK);
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(),
                "an exit dialog");
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue. The AtomicReference keeps
     * the first intent found, so a later poll cannot throw it away and look for another.
     */
    private Intent nextIntent() {
        AtomicReference<Intent> intent = new AtomicReference<>();
        host.waitFor(() -> intent.updateAndGet(i -> i != null ? i : shadowOf(host.activity).getNextStartedActivity()) != null,
                "an activity started");
        return intent.get();
    }

    /** Taps the centre of the menu button drawn with the named region (or its "_off" state), and waits for its press. */
    public static void tapButton(GameHost host, String region) {
        // The centre is worked out on the game's thread in stage coordinates (y up); tapStage
        // scales it to the screen. If no button matches, the NullPointerException on the game's
        // thread comes back through host.onGame as a failed assertion.
        float[] centre = host.onGame(() -> {
            MenuButton button = find(host.stage().getRoot(), region);
            return new float[] {button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2};
        });
        host.tapStage(centre[0], centre[1]);
    }

    /**
     * Runs the same lookup on the game's thread and returns the button, or null if none matches.
     */
    public static MenuButton button(GameHost host, String region) {
        return host.onGame(() -> find(host.stage().getRoot(), region));
    }

    /**
     * A depth-first search. A Group's children are searched before the Group itself is checked,
     * but a matching MenuButton replaces any match found among its own children. Earlier siblings
     * win over later ones, and the result is null when nothing matches.
     */
    private static MenuButton find(Group group, String region) {
        for (Actor actor : group.getChildren()) {
            MenuButton found = actor instanceof Group ? find((Group) actor, region) : null;
            // Every "_off" in the region name is removed, so "btn_music_off" still matches
            // "btn_music".
            if (actor instanceof MenuButton && regionName(actor).replace("_off", "").equals(region)) {
                found = (MenuButton) actor;
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String regionName(Actor actor) {
        // The region field is looked up on TextureActor, not on the actor's own class, because
        // getDeclaredField does not search superclasses.
        TextureAtlas.AtlasRegion region = fieldOf(TextureActor.class, actor, "region");
        return region.name;
    }

    /**
     * Only fields declared on the owner's exact runtime class are found; an inherited field causes
     * an AssertionError, and fieldOf must be used for it instead.
     */
    public static <T> T field(Object owner, String name) {
        return fieldOf(owner.getClass(), owner, name);
    }

    @SuppressWarnings("unchecked")
    static <T> T fieldOf(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // The cast is unchecked, so a field of the wrong type only fails with a
            // ClassCastException where the caller uses the value.
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionErrors, so tests fail cleanly and need no throws
            // clause.
            throw new AssertionError(e);
        }
    }
}
