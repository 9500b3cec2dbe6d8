/*
 * Builds the pause popup on top of PopupBase's blurred backdrop: a stretched background band, a
 * title, a column of continue, replay and home buttons above sound and music toggles, and an ad
 * button. The buttons work on the game's current level, either setting its state back to Playing
 * or resetting and reinitialising it, or they switch to the main screen. The layout is built once,
 * from PopupBase.act after the dialog has a parent, and it ends by requesting an interstitial ad
 * for the stage's difficulty.
 */
package com.galravo.dialogs;

import com.galravo.actors.MenuButton;
import com.galravo.actors.MusicButton;
import com.galravo.actors.SoundButton;
import com.galravo.actors.TextureActor2;
import com.galravo.actors.TiledGroup;
import com.galravo.assets.Assets;
import com.galravo.core.AudioManager;
import com.galravo.core.ScreenManager;
import com.galravo.game.BaseGameStage;
import com.galravo.game.PandaGameStage;
import com.galravo.pandaadventure.PandaGame;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

@SuppressWarnings("unused")
public class PauseDialog extends PopupBase {
	
	SoundButton soundToggle;
	MusicButton musicToggle;
	/**
	 * Assigned in buildLayout; the continue and replay runnables read it when they are clicked.
	 */
	private PandaGame game;
	private PandaGameStage screen;
	public PauseDialog(PandaGameStage screen) {
		this.screen = screen;
	}

	@Override
	protected void buildLayout() {

		super.buildLayout();
		
		game = ScreenManager.getInstance().getGame();
		
		ScreenManager.getInstance().getGame()
				.trackScreen("Dialog_PauseDlg");

		float padding = 10f;
		
		float levelWidth = game.getCurrentLevel().getWidth();

		TextureRegion txt;

		// The band is as wide as the stage and is shifted left by half of the amount the screen
		// width exceeds 960. For example, a 1150-wide screen gives x = -95, so a 1150-wide stage
		// makes the band span -95 to 1055.
		float dialogWidth = getStage().getWidth();
		float height = 397f;
		TiledGroup bg = new TiledGroup(Assets.dialogAtlas.findRegion("dialog_bg"),
				dialogWidth, height );
		bg.setPosition(-(screen.getWidth() - 960f) / 2, 96f);
		content.addActor(bg);

		// Dialog BG2
		TextureActor2 dialogBg2 = new TextureActor2(
				Assets.dialogAtlas.findRegion("dialog_bg2"));
		dialogBg2.setPosition(285f, 75f);
		content.addActor(dialogBg2);

		// Pause Text
		txt = Assets.dialogAtlas.findRegion("txt_pause_game");
		TextureActor2 title = new TextureActor2(txt);
		title.setPosition(377f, 391f);
		content.addActor(title);

		// Advertise button
		MenuButton btnAd = new MenuButton(Assets.dialogAtlas.findRegion("adv"));
		btnAd.setPosition(19, 67);
		btnAd.setAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				ScreenManager.getInstance().getGame().openDeveloperPage();
			}
		}));
		content.addActor(btnAd);

		// Paused Continue button
		final MenuButton btnContinue = new MenuButton(
				Assets.dialogAtlas.findRegion("btn_paused_continue"));
		btnContinue.setPosition(497f, 327f);
		btnContinue.setAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				// Detaches the dialog first, then switches the music to the Play scene and sets
				// the level back to Playing.
				remove();
				AudioManager.getInstance()
						.updateMusic(AudioManager.MusicScene.Play, true);
				game.getCurrentLevel().state = BaseGameStage.GameState.Playing;
			}
		}));
		content.addActor(btnContinue);

		// Replay button
		final MenuButton btnReplay = new MenuButton(
				Assets.dialogAtlas.findRegion("btn_paused_replay"));
		// The buttons stack downward from continue, and each one sits its own height plus 10 below
		// the one before it.
		btnReplay.setPosition(btnContinue.getX(), btnContinue.getY()
				- btnReplay.getHeight() - padding);
		btnReplay.setAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				remove();
				// Unlike continue, replay also resets the level's counters and calls init, and it
				// leaves the music unchanged.
				game.getCurrentLevel().state = BaseGameStage.GameState.Playing;
				game.getCurrentLevel().resetCounters();
				game.getCurrentLevel().init();
			}
		}));
		content.addActor(btnReplay);

		// Home button
		final MenuButton btnHome = new MenuButton(
				Assets.dialogAtlas.findRegion("btn_paused_home"));
		btnHome.setPosition(btnContinue.getX(),
				btnReplay.getY()
						- (btnHome.getHeight() + padding));
		btnHome.setAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				// Switches to the main screen without removing the dialog or changing the level
				// state.
				ScreenManager.getInstance().show(ScreenManager.ScreenType.MAIN);
			}
		}));
		content.addActor(btnHome);

		// Sound button
		TextureActor2 soundBg = new TextureActor2(Assets.dialogAtlas.findRegion("bg_sound"));
		soundBg.setX(btnContinue.getX());
		// The sound panel sits 7 units lower than the normal 10-unit gap below the home button
		// would place it.
		soundBg.setY(btnHome.getY() - (soundBg.getHeight() + padding + 7));
		content.addActor(soundBg);

		soundToggle = new SoundButton(
				Assets.homeAtlas.findRegion("btn_sound"),
				Assets.homeAtlas.findRegion("btn_sound_off"));
		soundToggle.setScale(0.7f);
		soundToggle.setY(soundBg.getY() + padding);
		soundToggle.setX(soundBg.getX() + 45);
		content.addActor(soundToggle);

		// Music button
		musicToggle = new MusicButton(
				Assets.homeAtlas.findRegion("btn_music"),
				Assets.homeAtlas.findRegion("btn_music_off"));
		musicToggle.setScale(0.7f);
		musicToggle.setY(soundToggle.getY());
		// getWidth returns the unscaled width, so after the 0.7 scale the music button starts one
		// full width to the right, which leaves a gap of about 30% of that width.
		musicToggle.setX(soundToggle.getX() + soundToggle.getWidth());
		content.addActor(musicToggle);
		
        // The content is centred against the level size on both axes, using the 1150 x 760 design
        // size. The next line then applies a second offset taken from the level height relative to 640.
        content.setPosition(-(1150f - levelWidth) / 2,
        		-(760f - game.getCurrentLevel().getHeight()) / 2);
		// With a level height of 760 this gives y = (760 - 640) / 2 = 60, with x at 0.
		content.setPosition(0, (game.getCurrentLevel().getHeight() - 640f) / 2);

        // This runs every time the pause layout is built, and the ad is keyed by the difficulty
        // index.
        ScreenManager.getInstance().getGame().showInterstitialAd(BaseGameStage.Difficulty.toIndex(screen.difficulty));
	}

}
