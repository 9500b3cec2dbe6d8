package com.galravo.pandaadventure;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.galravo.game.BaseGameStage;
import com.galravo.screens.BaseScreen;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a run: PikachuActivity under Robolectric, and the PandaGame that it built run in
 * libGDX's headless backend (Robolectric has no GL, so the activity's GL view never calls the game),
 * with the GL stand-in, a 960 x 640 screen and the activity's preferences.
 */
public final class GameHost {
    public static final int WIDTH = 960;
    public static final int HEIGHT = 640;

    public final ActivityController<PikachuActivity> controller;
    public final PikachuActivity activity;
    public final PandaGame game;
    private final HeadlessApplication app;
    private final AtomicReference<Throwable> failure = new AtomicReference<>();

    private GameHost(ActivityController<PikachuActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        // The activity's application listener is the game; the headless app below runs it.
        this.game = (PandaGame) activity.getApplicationListener();
        GlMock.install();
        HeadlessApplicationConfiguration cfg = new HeadlessApplicationConfiguration();
        // 60 updates per second sets the frame pace that the frame counts in the tests assume.
        cfg.updatesPerSecond = 60;
        app = new HeadlessApplication(game, cfg) {
            @Override
            protected void mainLoop() {
                // Set on the loop thread before the first frame, so every frame reads 960 x 640.
                Gdx.graphics = new ScreenGraphics(graphics);
                try {
                    super.mainLoop();
                } catch (Throwable t) {
                    // A throw from the loop is kept for waitFor to rethrow on the test thread.
                    // Otherwise the loop thread would end and tests would only time out.
                    failure.set(t);
                }
            }

            @Override
            public Preferences getPreferences(String name) {
                // Preferences come from the activity, so the game and the activity share one
                // store.
                return activity.getPreferences(name);
            }
        };
    }

    /** Starts the activity and its game, and waits until the loading screen has handed on to the menu. */
    public static GameHost start() {
        GameHost host = new GameHost(Robolectric.buildActivity(PikachuActivity.class).setup());
        host.waitFor(() -> host.screen() instanceof com.galravo.screens.MainMenuScreen, "the main menu");
        return host;
    }

    public Screen screen() {
        return game.getScreen();
    }

    /** The stage the shown screen drives: the one that gets the screen's input. */
    public BaseGameStage stage() {
        try {
            Field world = BaseScreen.class.getDeclaredField("world");
            world.setAccessible(true);
            // Any screen whose world is not a BaseGameStage fails the cast here.
            return (BaseGameStage) world.get(screen());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the call on the game's thread and hands back its answer. */
    public <T> T onGame(Callable<T> call) {
        // Seeded with this host as the "no answer yet" mark, because null is a legal answer.
        AtomicReference<Object> answer = new AtomicReference<>(this);
        app.postRunnable(() -> {
            try {
                answer.set(call.call());
            } catch (Throwable t) {
                // A failing call sets failure, so the wait below throws instead of running out its
                // 20 s.
                failure.set(t);
            }
        });
        waitFor(() -> answer.get() != this, "the game's thread");
        @SuppressWarnings("unchecked")
        T result = (T) answer.get();
        return result;
    }

    public void onGame(Runnable work) {
        onGame(() -> {
            work.run();
            return null;
        });
    }

    /** A tap at a screen position (y down), given as the current stage's touches. */
    public void tap(float screenX, float screenY) {
        onGame(() -> {
            // stage() is read on the game thread at each touch.
            stage().touchDown((int) screenX, (int) screenY, 0, 0);
            stage().touchUp((int) screenX, (int) screenY, 0, 0);
        });
    }

    /** A tap on a point of the 960 x 640 stage (y up). */
    public void tapStage(float x, float y) {
        // Stage y points up and screen y points down. For example, on a 960 x 640 stage, point
        // (480, 160) becomes screen (480, 480).
        tap(x * WIDTH / stage().getWidth(), HEIGHT - y * HEIGHT / stage().getHeight());
    }

    public void key(int keycode) {
        onGame(() -> {
            stage().keyDown(keycode);
        });
    }

    /** Waits for the condition, running the Android main looper's work as it goes. */
    public void waitFor(BooleanSupplier condition, String what) {
        // Each wait is capped at 20 s.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // The main looper runs each round, so Android posts such as dialogs and started
            // activities move on while waiting.
            shadowOf(Looper.getMainLooper()).idle();
            if (failure.get() != null) {
                throw new AssertionError("the game failed", failure.get());
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the game run for the given time, running the main looper's work as it goes. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Built on waitFor so that looper work and game-loop failures are still handled during
        // play.
        waitFor(() -> System.currentTimeMillis() >= end, millis + " ms of play");
    }

    public void stop() {
        app.exit();
        long end = System.currentTimeMillis() + 10_000;
        // Returns once PandaGame.prefs is null or after 10 s, whichever comes first; a timeout is
        // not an error.
        while (PandaGame.prefs != null && System.currentTimeMillis() < end) {
            Thread.yield();
        }
    }

    /** The headless backend's graphics, reporting the screen's size. */
    private static final class ScreenGraphics extends MockGraphics {
        /**
         * Time and frame data come from the headless graphics; only the sizes are fixed.
         */
        private final MockGraphics base;

        ScreenGraphics(MockGraphics base) {
            this.base = base;
        }

        @Override
        public int getWidth() {
            return WIDTH;
        }

        @Override
        public int getHeight() {
            return HEIGHT;
        }

        @Override
        public int getBackBufferWidth() {
            return WIDTH;
        }

        @Override
        public int getBackBufferHeight() {
            return HEIGHT;
        }

        @Override
        public float getDeltaTime() {
            return base.getDeltaTime();
        }

        @Override
        public long getFrameId() {
            return base.getFrameId();
        }

        @Override
        public int getFramesPerSecond() {
            return base.getFramesPerSecond();
        }
    }
}
