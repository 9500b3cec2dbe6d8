/*
 * Checks that the game's SettingsStore keeps each value type in the activity's "Settings"
 * preferences, stored as Base64 text, and reads it back after a restart. Writes go through
 * host.onGame. The test then reads and edits the raw preferences directly, and a SettingsStore
 * built afterwards reads them back. The audio test toggles music and sound, stops the host and
 * starts a new one to see the choices come back.
 */
package com.galravo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import com.badlogic.gdx.utils.Base64Coder;
import com.galravo.core.AudioManager;
import com.galravo.game.MainMenuTest;
import com.galravo.pandaadventure.GameHost;
import com.galravo.pandaadventure.HostedGame;
import com.galravo.pandaadventure.PandaGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings the game keeps in the activity's "Settings" preferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest extends HostedGame {
    /**
     * Opens the same preferences file the store writes, without going through SettingsStore, so
     * tests can inspect raw entries or plant bad ones.
     */
    private SharedPreferences stored() {
        return host.activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    @Test
    public void everyTypeReadsBackAndAnEntryThatDoesNotDecodeGivesTheDefault() {
        // flush() comes before the block ends, so the raw check that follows finds the entries
        // already saved.
        host.onGame(() -> {
            SettingsStore prefs = PandaGame.prefs;
            prefs.putBoolean("b", true);
            // Integer.MAX_VALUE tests the top of the int range, and the long is far beyond it, so
            // a round trip through 32 bits would fail.
            prefs.putInt("i", Integer.MAX_VALUE);
            prefs.putLong("l", 1_700_000_000_000L);
            prefs.putString("s", "Kim Koala##Lee Lemur");
            prefs.flush();
        });
        // A long is kept as the Base64 of its decimal text, here "1700000000000".
        assertEquals(Base64Coder.encodeString("1700000000000"), stored().getString("l", null));
        // commit() writes synchronously, so both entries exist before the next block reads them.
        // "bad" is not valid Base64; "word" decodes cleanly to text that is not a number.
        stored().edit().putString("bad", "not base64!").putString("word", Base64Coder.encodeString("many")).commit();
        host.onGame(() -> {
            // The store is built after the raw edits, so every read reflects what storage now
            // holds.
            SettingsStore prefs = new SettingsStore();
            assertTrue(prefs.getBoolean("b"));
            assertEquals(Integer.MAX_VALUE, prefs.getInt("i", 0));
            assertEquals(1_700_000_000_000L, prefs.getLong("l", 0));
            assertEquals("Kim Koala##Lee Lemur", prefs.getString("s"));
            // A true default shows that an undecodable entry falls back to the caller's default
            // rather than to false.
            assertTrue(prefs.getBoolean("bad", true));
            assertEquals(7, prefs.getInt("bad", 7));
            assertEquals(7L, prefs.getLong("bad", 7L));
            assertEquals("none", prefs.getString("bad", "none"));
            // A value that decodes but does not parse, and a key that is absent, both give the
            // default.
            assertEquals(7, prefs.getInt("word", 7));
            assertEquals(7L, prefs.getLong("missing", 7L));
        });
    }

    @Test
    public void musicAndSoundSettingsSurviveARestart() {
        host.onGame(() -> {
            AudioManager.getInstance().toggleMusic();
            AudioManager.getInstance().toggleSound();
        });
        // The Music entry must already be saved as Base64 "false" once the host has stopped.
        host.stop();
        assertEquals(Base64Coder.encodeString("false"), stored().getString("Music", null));
        host = GameHost.start();
        assertFalse(AudioManager.getInstance().isMusicOn());
        assertFalse(AudioManager.getInstance().isSoundOn());
        // The menu buttons' texture regions show the off state restored from preferences.
        assertEquals("btn_music_off", MainMenuTest.regionName(MainMenuTest.button(host, "btn_music")));
        assertEquals("btn_sound_off", MainMenuTest.regionName(MainMenuTest.button(host, "btn_sound")));
    }
}
