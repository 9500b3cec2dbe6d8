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
		
		// The level width sets the horizontal offset of the content further down. The design width
		// is 1150, so a 960-wide level gives -(1150 - 960) / 2 = -95.
		float levelWidth = game.getCurrentLevel().D();
		float dx = game.getCurrentLevel().D() - 960f;

		TextureRegion txt;

		float dialogWidth = w().D();
		float height = 397f;
		TiledGroup bg = new TiledGroup(Assets.dialogAtlas.a("dialog_bg"),
				dialogWidth, height );
		// The background starts at -(stage width - 960) / 2, so on a 1100-wide stage it begins at
		// x = -70.
		bg.a(-(screen.D() - 960f) / 2, 96f);
		content.c(bg);

		// Dialog BG2
		TextureActor2 dialogBg2 = new TextureActor2(
				Assets.dialogAtlas.a("dialog_bg2"));
		dialogBg2.a(285f, 75f);
		content.c(dialogBg2);

		// Pause Text
		txt = Assets.dialogAtlas.a("txt_pause_game");
		TextureActor2 title = new TextureActor2(txt);
		title.a(377f, 391f);
		content.c(title);

		// Advertise button
		MenuButton btnAd = new MenuButton(Assets.dialogAtlas.a("adv"));
		btnAd.a(19, 67);
		btnAd.a(Actions.a(new Runnable() {
			@Override
			public void run() {
				ScreenManager.getInstance().getGame().openDeveloperPage();
			}
		}));
		content.c(btnAd);

		// Paused Continue button
		final MenuButton btnContinue = new MenuButton(
				Assets.dialogAtlas.a("btn_paused_continue"));
		btnContinue.a(497f, 327f);
		btnContinue.a(Actions.a(new Runnable() {
			@Override
			public void run() {
				// Continue restores the play music and sets the level state to Playing; nothing
				// else about the level is touched.
				r();
				AudioManager.getInstance()
						.updateMusic(AudioManager.MusicScene.Play, true);
				game.getCurrentLevel().state = BaseGameStage.GameState.Playing;
			}
		}));
		content.c(btnContinue);

		// Replay button
		final MenuButton btnReplay = new MenuButton(
				Assets.dialogAtlas.a("btn_paused_replay"));
		// Replay is placed one button height plus the 10 padding below Continue, and Home is
		// stacked the same way below Replay. Moving Continue moves the whole column.
		btnReplay.a(btnContinue.C(), btnContinue.D()
				- btnReplay.F() - padding);
		btnReplay.a(Actions.a(new Runnable() {
			@Override
			public void run() {
				r();
				// Replay sets the state, then resets the counters before calling init, so the new
				// run starts from zeroed counters.
				game.getCurrentLevel().state = BaseGameStage.GameState.Playing;
				game.getCurrentLevel().resetCounters();
				game.getCurrentLevel().init();
			}
		}));
		content.c(btnReplay);

		// Home button
		final MenuButton btnHome = new MenuButton(
				Assets.dialogAtlas.a("btn_paused_home"));
		btnHome.a(btnContinue.C(),
				btnReplay.D()
						- (btnHome.F() + padding));
		btnHome.a(Actions.a(new Runnable() {
			@Override
			public void run() {
				ScreenManager.getInstance().show(ScreenManager.ScreenType.MAIN);
			}
		}));
		content.c(btnHome);

		// Sound button
		TextureActor2 soundBg = new TextureActor2(Assets.dialogAtlas.a("bg_sound"));
		soundBg.c(btnContinue.C());
		// The sound background sits an extra 7 units lower than the normal padding below Home.
		soundBg.d(btnHome.D() - (soundBg.F() + padding + 7));
		content.c(soundBg);

		soundToggle = new SoundButton(
				Assets.homeAtlas.a("btn_sound"),
				Assets.homeAtlas.a("btn_sound_off"));
		soundToggle.g(0.7f);
		soundToggle.d(soundBg.D() + padding);
		soundToggle.c(soundBg.C() + 45);
		content.c(soundToggle);

		// Music button
		musicToggle = new MusicButton(
				Assets.homeAtlas.a("btn_music"),
				Assets.homeAtlas.a("btn_music_off"));
		musicToggle.g(0.7f);
		musicToggle.d(soundToggle.D());
		// The music toggle sits directly right of the sound toggle and shares its y, so the pair
		// stays together when the sound toggle moves.
		musicToggle.c(soundToggle.C() + soundToggle.E());
		content.c(musicToggle);
		
        // The content is centred against the level size on both axes, using the 1150 x 760 design
        // size. Line 215 then applies a second offset taken from the level height relative to 640.
        content.a(-(1150f - levelWidth) / 2,
        		-(760f - game.getCurrentLevel().E()) / 2);
		content.a(0, (game.getCurrentLevel().E() - 640f) / 2);

        // The interstitial is requested each time the pause layout is built, with the current
        // difficulty index.
        ScreenManager.getInstance().getGame().showInterstitialAd(BaseGameStage.Difficulty.toIndex(screen.difficulty));
	}

}
