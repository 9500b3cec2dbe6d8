/*
 * Shows a splash background and a random gameplay tip while the game's assets load, then moves to
 * the main menu. show draws the background, loads the tip font at once so the tip can be built,
 * has the audio manager queue its files, and queues the remaining fonts, textures and atlases.
 * render advances the asset manager one step per frame; on the first frame where everything is
 * loaded it sets up atlases, lets the audio manager fetch its loaded music and sounds, and calls
 * onFinished to open the menu.
 */
package com.galravo.screens;

import com.galravo.actors.TextureActor2;
import com.galravo.assets.Assets;
import com.galravo.core.AudioManager;
import com.galravo.core.ScreenManager;
import com.galravo.pandaadventure.PandaGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.util.Arrays;
import java.util.List;

public class LoadingScreen extends BaseScreen {
    /**
     * Used instead of the base world, which stays null here; every base method that touches world
     * is overridden or null-checked.
     */
    private Stage stage;
    /**
     * Set once the finishing steps have run, so they run only once even though update keeps
     * returning true on later frames.
     */
    private boolean started;
    private Texture background, helpBackground;

    public LoadingScreen() {
        // The world is at least 960 by 640 and grows up to 1150 by 760 to match the screen's
        // aspect ratio.
        stage = new Stage(new ExtendViewport(960, 640, 1150, 760));
        started = false;

        setup();
    }

    public void setup() {
    }

    @Override
    public void show() {
        Texture texture = background = new Texture("backgrounds/bg_loading.png");
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureActor2 bgActor = new TextureActor2(new TextureRegion(texture));
        // Offsets by half the gap between the 1150 by 760 maximum world and the current one; with
        // a 960 by 640 world that is x = -(1150 - 960) / 2 = -95 and y = -60, so the overflow is
        // cropped evenly on both sides.
        bgActor.setPosition(-(1150 - stage.getWidth()) / 2, -(760 - stage.getHeight()) / 2);
        stage.addActor(bgActor);

        BitmapFontLoader.BitmapFontParameter param = new BitmapFontLoader.BitmapFontParameter();
        param.minFilter = Texture.TextureFilter.Linear;
        param.magFilter = Texture.TextureFilter.Linear;
        PandaGame.assetManager.load("fonts/mission.fnt", BitmapFont.class, param);
        // finishLoading blocks until the queued font is ready, because addHelpLabel fetches it
        // with get straight away.
        PandaGame.assetManager.finishLoading();
        addHelpLabel();
        // preload audio
        AudioManager.getInstance().preload();

        // These and the audio queued above load in the background, one update call per frame in
        // render.
        PandaGame.assetManager.load("fonts/paused.fnt", BitmapFont.class, param);
        PandaGame.assetManager.load("fonts/winscore.fnt", BitmapFont.class, param);
        PandaGame.assetManager.load("fonts/fb_score.fnt", BitmapFont.class, param);
        PandaGame.assetManager.load("fonts/fb_username.fnt", BitmapFont.class, param);

        PandaGame.assetManager.load("backgrounds/bg_home.png", Texture.class);
        PandaGame.assetManager.load("backgrounds/bg_play1_right.png", Texture.class);
        PandaGame.assetManager.load("backgrounds/bg_play2_left.png", Texture.class);
        PandaGame.assetManager.load("backgrounds/bg_play2_right.png", Texture.class);
        PandaGame.assetManager.load("main_icon.pak", TextureAtlas.class);
        PandaGame.assetManager.load("panda.pak", TextureAtlas.class);
        PandaGame.assetManager.load("dialog/dialog.pak", TextureAtlas.class);

        PandaGame.assetManager.load("backgrounds/ground1.png", Texture.class);
        PandaGame.assetManager.load("backgrounds/ground2.png", Texture.class);

        PandaGame.assetManager.load("home_screen/home_screen.pak", TextureAtlas.class);
    }

    private void addHelpLabel() {
        // The texture is created here and disposed with the screen.
        Texture texture = helpBackground = new Texture(Gdx.files.internal(("backgrounds/loading_help_bg.png")));
        TextureActor2 actor = new TextureActor2(new TextureRegion(texture));
        // Centers the help panel horizontally, 10 units above the bottom edge.
        actor.setPosition((stage.getWidth() - actor.getWidth()) / 2, 10);
        stage.addActor(actor);

        List<String> items = Arrays.asList("Run as far as you can, pass tricky obstacles as much as possible", "Your FB's friends may play the game - can you beat their high scores?", "From the creators of top games Cookie Star and Jelly Pop", "A panda run game through legend forest & lost jungle", "Global leaderboard to rank with other runners. Who is the best runner?", "Many obstacles on the land & in the sky: animal, human, flying creatures...", "Cartoon style graphic & beautiful animation", "Get challenging Achievements to master this running game", "Simple control. Easy to be addicted but hard to master", "Support almost mobile & tablet devices with all resolution", "Tap right to JUMP, Tap left to SLIDE", "The game is in ENDLESS style, so keep running as far as you can", "DODGE the oncoming obstacles", "You have 3 lives for each running", "Try to avoid tricky objects that hurt the runner & keep him alive", "Mode Kid is for your children to enjoy!", "Like us on Facebook for the latest news: facebook.com/ExampleStudio", "You may try our game Bubble Adventure: Dragon Land", "Please send your feedback to ExampleStudio mail: feedback@examplestudio.example", "Are you ready for the journey with coolest bear in the jungle", "Tap right to JUMP obstacles on the land", "Tap left to SLIDE obstacles in the sky", "Tap right to jump to avoid tiger, lion, rock and other obstacles on the land", "Tap left to slide to avoid eagle, dragon, bee and other obstacles in the sky");
        // Both ends are inclusive, giving 0 to 23 for the 24 tips.
        int i = MathUtils.random(0, items.size() - 1);

        BitmapFont font = PandaGame.assetManager.get("fonts/mission.fnt", BitmapFont.class);
        // The scale is set on the font held by the asset manager, so later users of mission.fnt
        // get it too.
        font.getData().setScale(0.8f);
        Label.LabelStyle style = new Label.LabelStyle(font, new Color(1, 1, 1, 1));
        Label label = new Label(items.get(i), style);
        // A fixed 560 by 125 box with wrapping, so long tips break into centered lines inside it.
        label.setWidth(560);
        label.setHeight(125);
        label.setWrap(true);
        label.setAlignment(Align.center);
        // Centers the label over the panel, 2 units above its bottom.
        label.setPosition(actor.getX() + (actor.getWidth() - label.getWidth()) / 2, actor.getY() + 2);
        stage.addActor(label);
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act();
        stage.draw();

        // update loads a slice of the queue and returns true once everything queued is loaded.
        if (PandaGame.assetManager.update()) {
            if (!started) {
                started = true;
                Assets.loadAtlases();
                // Runs only now, because loadSettings fetches the audio preload queued and needs
                // it fully loaded.
                AudioManager.getInstance().loadSettings();
                onFinished();
            }
        }
    }

    /**
     * Leaves the stage as is; its textures and stage are freed only by dispose.
     */
    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        stage.dispose();
        background.dispose();
        helpBackground.dispose();
    }

    @Override
    public void onFinished() {
        ScreenManager.getInstance().show(ScreenManager.ScreenType.MAIN);
    }
}
