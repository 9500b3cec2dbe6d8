/*
 * Owns the game's music, sound effects and their on/off flags. Setup takes two calls in order:
 * preload queues every effect, two in-game tracks and the menu track on the shared asset manager,
 * and loadSettings, after loading has finished, reads the saved flags and pulls the loaded objects
 * into fields. changeScene and updateMusic then switch between menu and in-game music, playSound
 * fires effects, and the toggles flip and save each flag.
 */
package com.galravo.core;

import com.galravo.pandaadventure.PandaGame;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public final class AudioManager {
    private static AudioManager instance = null;

    private boolean musicOn;
    private boolean soundOn;

    /**
     * Filled by preload, then emptied by loadSettings once each path has become a loaded Sound.
     */
    private Hashtable<SoundId, String> soundPaths;
    private Hashtable<SoundId, Sound> sounds;
    private Music menuMusic;
    private ArrayList<Music> gameTracks;
    /**
     * Index into gameTracks of the in-game track, chosen by changeScene.
     */
    private int currentTrack;

    public static AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }

        return instance;
    }

    public void preload() {
        soundPaths = new Hashtable<AudioManager.SoundId, String>();
        soundPaths.put(SoundId.CLICK_BUTTON, "sounds/click.ogg");
        soundPaths.put(SoundId.PANDA_DIE, "sounds/panda_die.ogg");
        soundPaths.put(SoundId.PANDA_LOST_LIFE, "sounds/panda_lostlife.ogg");
        soundPaths.put(SoundId.PANDA_START, "sounds/panda_start.ogg");
        soundPaths.put(SoundId.PANDA_JUMP, "sounds/panda_jump.ogg");
        soundPaths.put(SoundId.PANDA_DOWN, "sounds/panda_down.ogg");
        soundPaths.put(SoundId.PANDA_DIE_FLY, "sounds/panda_die_fly.ogg");
        soundPaths.put(SoundId.WIN_BG, "sounds/win_game.ogg");
        soundPaths.put(SoundId.WIN_NEW_RECORD, "sounds/win_newrecord.ogg");
        soundPaths.put(SoundId.ACHIEVEMENT_UNLOCK, "sounds/achi_unlock.ogg");
        soundPaths.put(SoundId.EFFECT_BEE, "sounds/effect_bee.ogg");
        soundPaths.put(SoundId.EFFECT_EAGLE, "sounds/effect_eagle.ogg");
        soundPaths.put(SoundId.EFFECT_LION, "sounds/effect_lion.ogg");
        soundPaths.put(SoundId.EFFECT_TIGER, "sounds/effect_tiger.ogg");
        soundPaths.put(SoundId.EFFECT_BIRD, "sounds/effect_bird.ogg");
        soundPaths.put(SoundId.EFFECT_SANTA, "sounds/effect_santa.ogg");
        soundPaths.put(SoundId.EFFECT_TARZAN, "sounds/effect_tarzan.ogg");
        soundPaths.put(SoundId.EFFECT_MONKEY, "sounds/effect_monkey.ogg");
        soundPaths.put(SoundId.EFFECT_ANGLE, "sounds/effect_angle.ogg");

        for (String path : soundPaths.values()) {
            PandaGame.assetManager.load(path, Sound.class);
        }
        PandaGame.assetManager.load("sounds/bg_play1.ogg", Music.class);
        PandaGame.assetManager.load("sounds/bg_play2.ogg", Music.class);
        PandaGame.assetManager.load("sounds/bg_home.ogg", Music.class);
    }

    public void loadSettings() {
        musicOn = PandaGame.prefs.getBoolean("Music", true);

        soundOn = PandaGame.prefs.getBoolean("Sound", true);

        // The asset manager's get fails for anything not yet loaded, so this must run after
        // preload's queue has finished loading.
        menuMusic = PandaGame.assetManager.get("sounds/bg_home.ogg", Music.class);

        currentTrack = 0;
        gameTracks = new ArrayList<Music>();
        gameTracks.add(PandaGame.assetManager.get("sounds/bg_play1.ogg", Music.class));
        gameTracks.add(PandaGame.assetManager.get("sounds/bg_play2.ogg", Music.class));


        sounds = new Hashtable<AudioManager.SoundId, Sound>();
        for (Map.Entry<SoundId, String> entry : soundPaths.entrySet()) {
            sounds.put(entry.getKey(), PandaGame.assetManager.get(entry.getValue(), Sound.class));
        }
        // With the paths gone, a second loadSettings without a new preload leaves the sound table
        // empty.
        soundPaths.clear();
    }

    public void changeScene(MusicScene scene, boolean play, boolean autoReposition) {
        int prevTrack = currentTrack;
        if (autoReposition) {
            // Both ends are inclusive, so with two tracks this picks 0 or 1 and may pick the same
            // track again.
            currentTrack = MathUtils.random(0, gameTracks.size() - 1);
        }
        // Stops the old track only when a different one was picked; otherwise it keeps playing and
        // updateMusic leaves it running. Example: previous 0, new 1, track 0 playing, so track 0
        // stops and track 1 starts in Play.
        if (prevTrack != currentTrack && gameTracks.get(prevTrack).isPlaying()) {
            gameTracks.get(prevTrack).stop();
        }
        updateMusic(scene, play);
    }

    public void updateMusic(MusicScene scene, boolean play) {
        // Starting does nothing while music is off and leaves any playing track alone; the stop
        // branch below ignores the flag.
        if (play) {
            if (musicOn) {
                if (scene == MusicScene.Menu) {
                    if (gameTracks.get(currentTrack).isPlaying()) {
                        gameTracks.get(currentTrack).stop();
                    }
                    if (!menuMusic.isPlaying()) {
                        menuMusic.setLooping(true);
                        menuMusic.play();
                    }
                } else if (scene == MusicScene.Play) {
                    if (menuMusic.isPlaying()) {
                        menuMusic.stop();
                    }
                    if (!gameTracks.get(currentTrack).isPlaying()) {
                        gameTracks.get(currentTrack).setLooping(true);
                        gameTracks.get(currentTrack).play();
                    }
                }

            }
        } else {
            if (scene == MusicScene.Menu) {
                if (menuMusic.isPlaying()) {
                    menuMusic.stop();
                }
            } else if (scene == MusicScene.Play) {
                if (gameTracks.get(currentTrack).isPlaying()) {
                    gameTracks.get(currentTrack).stop();
                }
            }
        }
    }

    /**
     * Returns the effect it played, or null when nothing played: while sound is off, for ids with
     * no loaded sound such as None and Lightning, or for any id after clearSounds.
     */
    public Sound playSound(SoundId soundId) {
        Sound sound = null;
        if (soundOn) {
            if (sounds.containsKey(soundId)) {
                sounds.get(soundId).play();
                sound = sounds.get(soundId);
            }
        }
        return sound;
    }

    /**
     * Only flips and saves the flag, without stopping or starting music, so callers follow with
     * updateMusic.
     */
    public void toggleMusic() {
        musicOn = !musicOn;
        PandaGame.prefs.putBoolean("Music", musicOn);
        PandaGame.prefs.flush();
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    public void toggleSound() {
        soundOn = !soundOn;
        PandaGame.prefs.putBoolean("Sound", soundOn);
        PandaGame.prefs.flush();
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    /**
     * Drops the sound references so playSound returns null for every id; the null check covers a
     * call before loadSettings.
     */
    public void clearSounds() {
        if (sounds != null) {
            sounds.clear();
        }
    }

    public enum MusicScene {
        Menu, Play
    }

    public enum SoundId {
        None, CLICK_BUTTON, PANDA_DIE, PANDA_LOST_LIFE, Lightning, PANDA_START, PANDA_JUMP, PANDA_DOWN, PANDA_DIE_FLY, WIN_BG, WIN_NEW_RECORD, ACHIEVEMENT_UNLOCK, EFFECT_BEE, EFFECT_EAGLE, EFFECT_LION, EFFECT_TIGER, EFFECT_BIRD, EFFECT_MONKEY, EFFECT_TARZAN, EFFECT_SANTA, EFFECT_ANGLE
    }
}
