/*
 * Starts the game once from the command line and prints what the main menu shows. It starts the
 * local services and a GameHost, prints the class of the shown screen, then walks the stage's
 * actor tree on the game's thread and prints each MenuButton with its region name, class and
 * position. The host and the services are stopped in a finally block, so they also stop when
 * printing fails.
 */
package com.galravo.pandaadventure;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.galravo.actors.MenuButton;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README: mvn test -Dtest=PandaAdventureStart): Android starts PikachuActivity (here under
 * Robolectric), the game it built runs in libGDX's headless backend, and once the main menu shows this
 * prints the screen and the menu's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PandaAdventureStart {

    @Test
    public void start() {
        LocalServices.start();
        GameHost host = GameHost.start();
        try {
            System.out.println("Screen: " + host.screen().getClass().getSimpleName());
            // The actor tree belongs to the game's thread, so it is walked there through
            // host.onGame.
            host.onGame(() -> print(host.stage().getRoot()));
        } finally {
            host.stop();
            LocalServices.stop();
        }
    }

    /**
     * MenuButtons are printed but not searched further, while any other Group is searched
     * recursively. Positions are cut to whole numbers and are relative to the actor's parent.
     */
    private static void print(Group group) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof MenuButton) {
                System.out.println("  button " + regionName(actor) + " (" + actor.getClass().getSimpleName()
                        + ") at " + (int) actor.getX() + ", " + (int) actor.getY());
            } else if (actor instanceof Group) {
                print((Group) actor);
            }
        }
    }

    /**
     * Unlike MainMenuTest.regionName, this does not assume the TextureActor type. It walks up from
     * the actor's class and returns the name of the first AtlasRegion it finds, in a field typed
     * as an AtlasRegion or as a TextureRegion. A plain TextureRegion value is skipped, and "?" is
     * returned when nothing matches or a field cannot be read.
     */
    private static String regionName(Actor actor) {
        for (Class<?> type = actor.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (TextureAtlas.AtlasRegion.class.isAssignableFrom(field.getType())
                        || field.getType().getSimpleName().equals("TextureRegion")) {
                    try {
                        field.setAccessible(true);
                        Object region = field.get(actor);
                        if (region instanceof TextureAtlas.AtlasRegion) {
                            return ((TextureAtlas.AtlasRegion) region).name;
                        }
                    } catch (IllegalAccessException e) {
                        return "?";
                    }
                }
            }
        }
        return "?";
    }
}
