/*
 * Builds the main menu stage. init starts the menu music, layers a centred background and a
 * falling particle effect, and places the menu, toggle and difficulty buttons relative to the
 * stage edges and to one another. It then calls addScenery for decorative art and shows an
 * interstitial ad. Each button receives its tap behaviour as a RunnableAction, and every handler
 * reaches the game through the ScreenManager singleton. Regions come from the atlases in Assets,
 * so loadAtlases must have run before init. The back key asks the game for its exit dialog.
 */
package com.galravo.game;

import com.galravo.actors.AnimatedSprite;
import com.galravo.actors.MenuButton;
import com.galravo.actors.MusicButton;
import com.galravo.actors.ParticleActor;
import com.galravo.actors.SoundButton;
import com.galravo.actors.TextureActor2;
import com.galravo.assets.Assets;
import com.galravo.core.AudioManager;
import com.galravo.core.ScreenManager;
import com.galravo.pandaadventure.PandaGame;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class HomeScreen extends BaseGameStage {

    /**
     * Set from ScreenManager at the start of init, so it is null until init runs.
     */
    private PandaGame game;

    /**
     * The sound toggle's x is derived from the music toggle's x, so the music toggle is always
     * placed first.
     */
    private SoundButton sBtn;
    private MusicButton mBtn;

    private boolean busy = false;
    private boolean done = false;


    /**
     * Every position below is computed once here from the current stage width and height.
     */
    @Override
    public void init() {

        AudioManager.getInstance().updateMusic(AudioManager.MusicScene.Menu, true);
        this.game = ScreenManager.getInstance().getGame();

        float width = getWidth();
        // Add Background
        Texture tex = PandaGame.assetManager.get("backgrounds/bg_home.png");
        TextureRegion textureRegion = new TextureRegion(tex);
        TextureActor2 bgActor = new TextureActor2(textureRegion);
        // Centres an 1150 by 760 image on the stage: on a 960 by 640 stage it sits at (-95, -60),
        // overhanging both sides equally.
        bgActor.setPosition(-(1150 - width) / 2, -(760 - getHeight()) / 2);
        addActor(bgActor);

        // Thac nuoc action
        ParticleActor particleActor = new ParticleActor(
                "effects/fall1.p", Assets.dialogAtlas);
        // The emitter sits at the horizontal centre of the top edge.
        particleActor.setPosition(getWidth() / 2, getHeight());
        addActor(particleActor);
        particleActor.reset();


        float marginBottom = 5;
        MenuButton rateButton = new MenuButton(Assets.homeAtlas.findRegion("btn_rate"));
        // Bottom-left corner with a 5-unit margin.
        rateButton.setPosition(5, marginBottom);
        addActor(rateButton);
        // The click behaviour is passed as a RunnableAction; MenuButton runs it on each tap.
        rateButton.setAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().getGame().trackEvent("MainStage", "RateButton");
                ScreenManager.getInstance().getGame().rateApp();
            }
        }));

        MenuButton moreGameButton = new MenuButton(Assets.homeAtlas.findRegion("btn_moregame"));
        // Sits 5 units right of the rate button, so the rate button must be sized and placed
        // first.
        moreGameButton.setPosition(rateButton.getX() + rateButton.getWidth() + 5, marginBottom);
        addActor(moreGameButton);
        moreGameButton.setAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().getGame().openDeveloperPage();
            }
        }));

        MenuButton leaderboardButton = new MenuButton(Assets.homeAtlas.findRegion("btn_leaderboard"));
        // Top-right corner with a 10-unit margin from both edges.
        leaderboardButton.setPosition(getWidth() - leaderboardButton.getWidth() - 10, getHeight() - leaderboardButton.getHeight() - 10);
        addActor(leaderboardButton);
        leaderboardButton.setAction(Actions.run(new Runnable() {
            @Override
            public void run() {

                // MathUtils.random(2) returns 0, 1 or 2, so an interstitial is shown before the
                // leaderboard on roughly one tap in three.
                if (MathUtils.random(2) == 1) {
                    ScreenManager.getInstance().getGame().showInterstitialAd(-1);
                }
                ScreenManager.getInstance().getGame().trackEvent("MainStage", "Leaderboard");
                ScreenManager.getInstance().getGame().showLeaderboards();
            }
        }));

        MenuButton achieveButton = new MenuButton(Assets.homeAtlas.findRegion("btn_achieve"));
        // Left of the leaderboard button with a 5-unit gap, on the same row.
        achieveButton.setPosition(leaderboardButton.getX() - achieveButton.getWidth() - 5, leaderboardButton.getY());
        addActor(achieveButton);
        achieveButton.setAction(Actions.run(new Runnable() {
            @Override
            public void run() {

                // Same one-in-three ad chance as the leaderboard button.
                if (MathUtils.random(2) == 1) {
                    ScreenManager.getInstance().getGame().showInterstitialAd(-1);
                }
                ScreenManager.getInstance().getGame().trackEvent("MainStage", "Achievement");
                ScreenManager.getInstance().getGame().showAchievements();
            }
        }));


        mBtn = new MusicButton(Assets.homeAtlas.findRegion("btn_music"), Assets.homeAtlas.findRegion("btn_music_off"));
        mBtn.setY(marginBottom);
        // Bottom-right corner with a 5-unit margin.
        mBtn.setX(getWidth() - mBtn.getWidth() - 5);
        addActor(mBtn);

        // Sound button
        sBtn = new SoundButton(Assets.homeAtlas.findRegion("btn_sound"), Assets.homeAtlas.findRegion("btn_sound_off"));
        sBtn.setY(marginBottom);
        // Placed 5 units left of the music toggle, on the same baseline.
        sBtn.setX(mBtn.getX() - sBtn.getWidth() - 5);
        addActor(sBtn);

        //   Add Kid Button
        MenuButton kid_mode = new MenuButton(Assets.homeAtlas.findRegion("btn_modekid"));
        // Horizontally centred, 20 units above the bottom edge; the three buttons below stack on
        // it.
        kid_mode.setPosition(getWidth() / 2 - kid_mode.getWidth() / 2, 20);
        addActor(kid_mode);
        kid_mode.setAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().show(ScreenManager.ScreenType.KID);
            }
        }));
        //    Add Professional Button
        MenuButton professional = new MenuButton(Assets.homeAtlas.findRegion("btn_professional"));
        float offset = 20;
        // Centred, with a 20-unit gap above the kid button.
        professional.setPosition(getWidth() / 2 - professional.getWidth() / 2, kid_mode.getY() + kid_mode.getHeight() + offset);
        addActor(professional);
        professional.setAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().show(ScreenManager.ScreenType.PROFESSIONAL);
            }
        }));
        //    Add BeginnerMode Button
        MenuButton beginnerButton = new MenuButton(Assets.homeAtlas.findRegion("btn_beginer"));
        // Left of the professional button with the same 20-unit gap, so professional must be
        // placed first.
        beginnerButton.setPosition(professional.getX() - beginnerButton.getWidth() - offset, professional.getY());
        addActor(beginnerButton);
        beginnerButton.setAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().show(ScreenManager.ScreenType.BEGINNER);
            }
        }));
        //    Add MadnessMode Button
        MenuButton madnessButton = new MenuButton(Assets.homeAtlas.findRegion("btn_madness"));
        // Mirrors the beginner button on the right side of the professional button.
        madnessButton.setPosition(professional.getX() + professional.getWidth() + offset, professional.getY());
        addActor(madnessButton);
        madnessButton.setAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().show(ScreenManager.ScreenType.MADNESS);
            }
        }));

        // Scenery is added after the buttons, so scene2d draws it on top of them.
        addScenery();
        // Shows an interstitial every time init runs, separate from the chance-based ads in the
        // leaderboard and achievement handlers.
        ScreenManager.getInstance().getGame().showInterstitialAd(-1);
    }


    /**
     * Adds the title, panda and decorative pieces. Most pieces use coordinates from a 960 by 640
     * design that is shifted to sit centred on the real stage.
     */
    private void addScenery() {
        //Add title panda adventure
        TextureActor2 titleActor = new TextureActor2(Assets.homeAtlas.findRegion("panda_adventure"));
        // Title is centred, then shifted 80 units left; the panda below is placed 110 units right
        // of centre.
        titleActor.setPosition(getWidth() / 2 - titleActor.getWidth() / 2 - 80, getHeight() / 2 - titleActor.getHeight() / 2);
        addActor(titleActor);
        //Add panda
        AnimatedSprite pandaAnim = new AnimatedSprite(Assets.pandaAtlas.createSprites("panda_home"));
        pandaAnim.setFrameDuration(0.1f);
        pandaAnim.startPingPong();
        pandaAnim.setPosition(getWidth() / 2 + 110, getHeight() / 2 - 100);
        addActor(pandaAnim);

        // Shift that centres the 960 by 640 design: a 1150-wide stage gives offsetX 95, so the ran
        // animation lands at x = 861 + 95 = 956.
        float offsetX = (getWidth() - 960) / 2;
        float offsetY = (getHeight() - 640) / 2;


        // Add ran animation
        AnimatedSprite ranAnim = new AnimatedSprite(Assets.pandaAtlas.createSprites("ran"));
        ranAnim.setFrameDuration(0.15f);
        ranAnim.startPingPong();
        ranAnim.setPosition(861 + offsetX, 455 + offsetY);
        addActor(ranAnim);
        // Add thac nuoc phai
        TextureActor2 thacNuocRightSmall = new TextureActor2(Assets.homeAtlas.findRegion("thac_nuoc_rightt_small"));
        thacNuocRightSmall.setPosition(164 + offsetX, 528 + offsetY);
        addActor(thacNuocRightSmall);

        AnimatedSprite thacNuocRight = new AnimatedSprite(Assets.pandaAtlas.createSprites("thacnuoc_right"));
        thacNuocRight.setFrameDuration(0.2f);
        thacNuocRight.setPosition(224 + offsetX, 266 + offsetY);
        addActor(thacNuocRight);

        // Add wheelTexture
        TextureActor2 wheelActor = new TextureActor2(Assets.homeAtlas.findRegion("banhxe"));
        // The origin is moved to the centre before rotating, so the wheel spins in place, one full
        // turn every 6 seconds forever.
        wheelActor.setOrigin(wheelActor.getWidth() / 2, wheelActor.getHeight() / 2);
        wheelActor.setPosition(21 + offsetX, 342 + offsetY);
        wheelActor.addAction(Actions.forever(Actions.rotateBy(360, 6)));
        addActor(wheelActor);
        // Add Chancoi
        TextureActor2 chancoiActor = new TextureActor2(Assets.homeAtlas.findRegion("chancoi"));
        chancoiActor.setPosition(57 + offsetX, 280 + offsetY);
        addActor(chancoiActor);
        // Add Thac nuoc small left
        TextureActor2 thacnuocLeftSmall = new TextureActor2(Assets.homeAtlas.findRegion("thac_nuoc_left_small"));
        thacnuocLeftSmall.setPosition(38 + offsetX, 545 + offsetY);
        addActor(thacnuocLeftSmall);
        // Add thacnuoc_left actor
        AnimatedSprite thacNuocLeft = new AnimatedSprite(Assets.pandaAtlas.createSprites("thacnuoc_left"));
        thacNuocLeft.setFrameDuration(0.2f);
        thacNuocLeft.setPosition(-33 + offsetX, 278 + offsetY);
        addActor(thacNuocLeft);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void handleBack() {
        // On the home screen, back asks for the exit dialog instead of going to another screen.
        ScreenManager.getInstance().getGame().requestExitDialog();
    }
}
