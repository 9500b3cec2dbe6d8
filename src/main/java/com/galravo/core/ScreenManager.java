/*
 * Keeps one screen object per screen type and hands it to the game on request. show does nothing
 * until setGame has supplied a game; after that it builds a missing screen through its type's
 * create method, keyed by the type's ordinal. dispose tears down every cached screen and drops the
 * singleton, so the next getInstance starts with an empty cache.
 */
package com.galravo.core;

import com.galravo.screens.BeginnerScreen;
import com.galravo.screens.KidScreen;
import com.galravo.screens.LoadingScreen;
import com.galravo.screens.MadnessScreen;
import com.galravo.screens.MainMenuScreen;
import com.galravo.screens.ProfessionalScreen;
import com.galravo.screens.QuitScreen;
import com.galravo.pandaadventure.PandaGame;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.IntMap;

public final class ScreenManager {
    private static ScreenManager instance = null;
    private PandaGame game;
    private IntMap<Screen> screens = new IntMap<Screen>();

    private ScreenManager() {
    }

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }

        return instance;
    }

    public void setGame(PandaGame game) {
        this.game = game;
    }

    public void show(ScreenType type) {
        if (game != null) {
            if (!screens.containsKey(type.ordinal())) {
                Screen screen = type.create();
                // screens are created on first use and cached; later calls reuse the cached one
                screens.put(type.ordinal(), screen);
            }
            // The game's setScreen hides the current screen and shows this one, so a reused screen
            // runs its show again on each visit.
            game.setScreen(screens.get(type.ordinal()));
        }
    }

    public PandaGame getGame() {
        return game;
    }

    public void dispose() {
        for (Screen screen : screens.values()) {
            screen.dispose();
        }
        screens.clear();
        // A fresh instance made after this has no game until setGame is called again.
        instance = null;
    }

    /**
     * Each constant overrides create to build its own screen class; construction waits until show
     * first asks for that type.
     */
    public enum ScreenType {
        LOADING {
            public Screen create() {
                return new LoadingScreen();
            }
        },
        PROFESSIONAL {
            public Screen create() {
                return new ProfessionalScreen();
            }
        },
        MADNESS {
            public Screen create() {
                return new MadnessScreen();
            }
        },
        BEGINNER {
            public Screen create() {
                return new BeginnerScreen();
            }
        },
        KID {
            public Screen create() {
                return new KidScreen();
            }
        },
        MAIN {
            public Screen create() {
                return new MainMenuScreen();
            }
        },
        QUIT {
            public Screen create() {
                return new QuitScreen();
            }
        };

        public abstract Screen create();
    }
}
