/*
 * Holds the four texture atlases as static fields so any screen can read regions from them.
 * loadAtlases must run after the asset manager has finished loading the four pack files, and
 * before any screen reads these fields.
 */
package com.galravo.assets;

import com.galravo.pandaadventure.PandaGame;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Assets {
    // ATLAS
    public static TextureAtlas homeAtlas;
    public static TextureAtlas dialogAtlas;
    public static TextureAtlas iconAtlas;
    public static TextureAtlas pandaAtlas;

    public static void loadAtlases() {
        // Load Atlas
        homeAtlas = PandaGame.assetManager.get("home_screen/home_screen.pak", TextureAtlas.class);
        iconAtlas = PandaGame.assetManager.get("main_icon.pak", TextureAtlas.class);
        dialogAtlas = PandaGame.assetManager.get("dialog/dialog.pak", TextureAtlas.class);
        pandaAtlas = PandaGame.assetManager.get("panda.pak", TextureAtlas.class);

    }

    /**
     * Only clears the static references and calls no dispose on the atlases, so their textures
     * stay with the asset manager that loaded them.
     */
    public static void disposeAtlases() {
        dialogAtlas = null;
        homeAtlas = null;
        iconAtlas = null;
        pandaAtlas = null;
    }
}
