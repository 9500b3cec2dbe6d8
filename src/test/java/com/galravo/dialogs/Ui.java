package com.galravo.dialogs;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.galravo.actors.Panda;
import com.galravo.actors.TextLabel;
import com.galravo.actors.TextureActor;
import com.galravo.core.ScreenManager;
import com.galravo.game.BaseGameStage;
import com.galravo.game.PandaGameStage;
import com.galravo.pandaadventure.GameHost;
import com.galravo.pandaadventure.PandaGame;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test helpers for the run's dialogs: find their actors, tap them, end a run. */
public final class Ui {
    private Ui() {}

    /** Starts a run of the mode the way the menu's mode buttons do, and waits until it plays. */
    public static PandaGameStage startRun(GameHost host, ScreenManager.ScreenType mode) {
        host.onGame(() -> ScreenManager.getInstance().show(mode));
        return playing(host);
    }

    /** Waits until the run plays and the panda's entrance is over (hits count only after it). */
    public static PandaGameStage playing(GameHost host) {
        host.waitFor(() -> host.onGame(() -> host.stage() instanceof PandaGameStage
                && host.stage().state == BaseGameStage.GameState.Playing
                && (Boolean) field(Panda.class, "introDone", host.stage().panda)), "the run");
        return (PandaGameStage) host.stage();
    }

    /** Ends the run as hits do: the metres and passed obstacles are run, then three lives are lost. */
    public static WinDialog gameOver(GameHost host, int metres, int obstacles) {
        BaseGameStage run = host.stage();
        host.onGame(() -> {
            // Zeroing the ticks first makes the distance exactly the metres given: 60 metres add
            // 6000 ticks.
            run.distanceTicks = 0;
            run.advanceDistance(metres * 100);
            // Adds only the difference, so the count ends at the number given: from 3 to 55 adds
            // 52.
            run.addObstacles(obstacles - run.obstacleCount);
            for (int i = 0; i < 3; i++) {
                run.onLifeLost();
            }
        });
        return shown(host, WinDialog.class);
    }

    /** Waits until a dialog of the type is on the stage and has finished its intro (and count-up). */
    public static <T extends PopupBase> T shown(GameHost host, Class<T> type) {
        List<T> found = new ArrayList<>();
        host.waitFor(() -> host.onGame(() -> {
            T d = find(host.stage().getRoot(), type);
            // Only a dialog in the Active state counts, so callers never get one still playing its
            // intro.
            if (d != null && d.state == PopupBase.PopupState.Active) {
                found.add(d);
            }
            // The list carries the dialog out of the lambda, which cannot assign a local.
            return !found.isEmpty();
        }), "the " + type.getSimpleName());
        return found.get(0);
    }

    public static <T extends Actor> T find(Group root, Class<T> type) {
        List<T> all = all(root, type);
        return all.isEmpty() ? null : all.get(0);
    }

    public static <T extends Actor> List<T> all(Group root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth first in child order, so find returns a group before anything inside it.
        for (Actor a : root.getChildren()) {
            if (type.isInstance(a)) {
                found.add(type.cast(a));
            }
            if (a instanceof Group) {
                found.addAll(all((Group) a, type));
            }
        }
        return found;
    }

    /** The button (or other TextureActor) that shows the atlas region of that name. */
    public static TextureActor showing(Group root, String region) {
        for (TextureActor a : all(root, TextureActor.class)) {
            Object r = field(TextureActor.class, "region", a);
            // An actor whose region is not an AtlasRegion is skipped.
            if (r instanceof TextureAtlas.AtlasRegion && ((TextureAtlas.AtlasRegion) r).name.equals(region)) {
                return a;
            }
        }
        return null;
    }

    /** The texts of the labels under the group, in order. */
    public static List<String> texts(Group root) {
        List<String> texts = new ArrayList<>();
        for (TextLabel label : all(root, TextLabel.class)) {
            texts.add((String) field(TextLabel.class, "text", label));
        }
        return texts;
    }

    /** A tap on the actor's centre, as the player's finger gives it, then the button's press plays out. */
    public static void tap(GameHost host, Actor actor) {
        // The centre is turned into stage coordinates on the game's thread.
        Vector2 p = host.onGame(() -> actor.localToStageCoordinates(
                new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        host.tapStage(p.x, p.y);
        // The tap is done only once the actor has no actions left.
        host.waitFor(() -> host.onGame(() -> !actor.hasActions()), "the button's press");
    }

    static Object field(Class<?> type, String name, Object of) {
        try {
            // getDeclaredField looks only in the class given, so it must be the class that
            // declares the field, not a subclass.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test.
            throw new AssertionError(e);
        }
    }

    public static int best(GameHost host, int mode) {
        // The best of a mode is stored under "<mode>_Score", and it is 0 when unset.
        return host.onGame(() -> PandaGame.prefs.getInt(mode + "_Score", 0));
    }
}
