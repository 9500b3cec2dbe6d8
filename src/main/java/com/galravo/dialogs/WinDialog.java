package com.galravo.dialogs;

import com.galravo.actors.Leaderboard;
import com.galravo.actors.MenuButton;
import com.galravo.actors.TextLabel;
import com.galravo.actors.TextureActor;
import com.galravo.actors.TextureActor2;
import com.galravo.actors.TiledGroup;
import com.galravo.assets.Assets;
import com.galravo.core.AudioManager;
import com.galravo.core.ScreenManager;
import com.galravo.game.BaseGameStage;
import com.galravo.game.PandaGameStage;
import com.galravo.pandaadventure.PandaGame;
import com.galravo.services.PlatformServices.ActionCallback;
import com.galravo.services.PlatformServices.AdCallback;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class WinDialog extends PopupBase implements AdCallback {
	
	PandaGame game;
	private TextLabel scoreLabel;
	private int currentScore;
	private int newScore;
	private int highScore;
	private Leaderboard facebookButton;
	PandaGameStage screen;
	
	public WinDialog(PandaGameStage screen) {
		this.screen = screen;
		ScreenManager.getInstance().getGame()
				.trackScreen("Dialog_WinDlg");
	}

	@SuppressWarnings("unused")
	@Override
	protected void buildLayout() {
		super.buildLayout();
		game = ScreenManager.getInstance().getGame();
		
		final int difficultyIndex = BaseGameStage.Difficulty.toIndex(screen.difficulty);
		
		ScreenManager.getInstance().getGame()
        	.trackScreen("Dialog_PauseDlg");

		float levelWidth = game.getCurrentLevel().D();
		float dx = game.getCurrentLevel().D() - 960f;
		
		float dialogWidth = w().D();
		float height = 397f;
		TiledGroup bg = new TiledGroup(Assets.dialogAtlas.a("dialog_bg"),
				dialogWidth, height);
		bg.a(-(screen.D() - 960f) / 2, 96f);
		content.c(bg);

		// Dialog BG2
		TextureActor2 dialogBg2 = new TextureActor2(
				Assets.dialogAtlas.a("dialog_bg2"));
		dialogBg2.a(285f, 75f);
		content.c(dialogBg2);

		TextureActor2 txt; 
		// Star left
		txt = new TextureActor2(Assets.dialogAtlas.a("star_left"));
		txt.a(336, 439);
		content.c(txt);

		// Star right
		txt = new TextureActor2(Assets.dialogAtlas.a("star_right"));
		// The star positions and the 336/807 x values are fixed design coordinates, matching the
		// PauseDialog layout.
		txt.a(807, 439);
		content.c(txt);

		// Congratulation
		txt = new TextureActor2(Assets.dialogAtlas.a("win_text_bg"));
		txt.a(364, 250);
		content.c(txt);
		
		// Advertise button
		MenuButton btnAd = new MenuButton(Assets.dialogAtlas.a("adv"));
		btnAd.a(19, 67);
		btnAd.a(Actions.a(new Runnable() {
			@Override
			public void run() {
				int ad = MathUtils.a(10);
				if (ad == 1 || ad == 2) {
					ScreenManager.getInstance().getGame()
					.openAppPage("com.example.cookiestar");
				} else if (ad == 3 || ad == 4) {
					ScreenManager.getInstance().getGame()
					.openAppPage("com.example.jellypop");
				} else if (ad == 5) {
					ScreenManager.getInstance().getGame()
					.openAppPage("com.example.monsterbubble");
				} else if (ad == 6) {
					ScreenManager.getInstance().getGame()
					.openAppPage("com.example.cookieblast");
				} else {
					ScreenManager.getInstance().getGame()
					.openDeveloperPage();
				}
			}
		}));
		content.c(btnAd);

        float betweenPadding = 10;
        float cx = 403;
        float y = 179;

        // Near Home button
        TextureRegion homeNone = PandaGame.assetManager
        		.a("dialog/dialog.pak", TextureAtlas.class).a("btn_win_home");
        MenuButton nearHomeButton = new MenuButton(homeNone);
        nearHomeButton.c(cx);
        nearHomeButton.d(y);
        nearHomeButton.a(Actions.a(new Runnable() {
            @Override
            public void run() {
            	ScreenManager.getInstance().show(ScreenManager.ScreenType.MAIN);
            }
        }));
        content.c(nearHomeButton);

        // Restart button
        MenuButton restartButton = new MenuButton(PandaGame.assetManager
        		.a("dialog/dialog.pak", TextureAtlas.class).a("btn_win_replay"));
        // Each button in the row is offset by the home button's width plus the 10 padding, so all
        // four buttons are assumed to share that width.
        restartButton.c(nearHomeButton.C() + nearHomeButton.E() + betweenPadding);
        restartButton.d(nearHomeButton.D());
        restartButton.a(Actions.a(new Runnable() {
            @Override
            public void run() {
                r();
                game.getCurrentLevel().state = BaseGameStage.GameState.Playing;
                game.getCurrentLevel().resetCounters();
                game.getCurrentLevel().init();
            }
        }));
        content.c(restartButton);

        // Leader board button
        MenuButton leaderboardButton = new MenuButton(PandaGame.assetManager
        		.a("dialog/dialog.pak", TextureAtlas.class).a("btn_win_leader"));
        leaderboardButton.c(restartButton.C() + nearHomeButton.E() + betweenPadding);
        leaderboardButton.d(restartButton.D());
        leaderboardButton.a(Actions.a(new Runnable() {
            @Override
            public void run() {
            	// Opening the leaderboard also requests an interstitial for the same difficulty.
            	ScreenManager.getInstance()
            	.getGame()
        		.showLeaderboardFor(difficultyIndex);
            	
            	ScreenManager.getInstance()
        		.getGame()
        		.showInterstitialAd(difficultyIndex);
            }
        }));
        content.c(leaderboardButton);

        // Facebook Share
        MenuButton facebookShareButton = new MenuButton(PandaGame.assetManager
        		.a("dialog/dialog.pak", TextureAtlas.class).a("btn_sharefb"));
        facebookShareButton.c(leaderboardButton.C() + nearHomeButton.E() + betweenPadding);
        facebookShareButton.d(leaderboardButton.D());
        facebookShareButton.a(Actions.a(new Runnable() {
            @Override
            public void run() {
            	// The share uses newScore, which is set later in buildLayout. This is safe because
            	// the share can only be tapped after the build finishes.
            	ScreenManager.getInstance().getGame().shareScore(newScore, difficultyIndex);
            }
        }));
        content.c(facebookShareButton);

		// Get font: scores
		BitmapFont font = PandaGame.assetManager.a("fonts/winscore.fnt",
				BitmapFont.class);

		cx = 600;

		scoreLabel = new TextLabel("0 M", font);
		scoreLabel.a(cx, 382);
		content.c(scoreLabel);

		// Save score
		newScore = game.getCurrentLevel().meters;
		highScore = PandaGame.prefs.b(difficultyIndex
				+ "_Score", 0);

		// The best score for each difficulty is stored under "<index>_Score" and is written only
		// when it is strictly beaten. An equal score leaves it unchanged.
		if (newScore > highScore) {
			PandaGame.prefs.a(difficultyIndex
					+ "_Score", newScore);
	        PandaGame.prefs.a();
		}

		// High score
		TextLabel label = new TextLabel(
				highScore + " M", font);
		label.a(cx, 382 - 50);
		content.c(label);

		// Count obstacles
		label = new TextLabel(game.getCurrentLevel().obstacleCount + "",
				font);
		label.a(cx, 382 - 100);
		content.c(label);

		// FB Panel
		txt = new TextureActor2(Assets.dialogAtlas.a("fb_panel_bg"));
		txt.a(279, 19);
		content.c(txt);
		
		facebookButton = new Leaderboard(difficultyIndex, 1);
		facebookButton.a(324, 35);
		facebookButton.d(596, 93);
		content.c(facebookButton);
		
		facebookButton.setLoginCallback(true, new ActionCallback() {

			@Override
			public void onAction() {
				// The PlusFBLogin flag makes the 20-coin bonus a one-time grant. For example, 35
				// coins become 55 once, and later logins add nothing.
				if (!PandaGame.prefs.b("PlusFBLogin", false)) {
					PandaGame.prefs.a("PlusFBLogin", true);
					PandaGame.prefs.a(difficultyIndex + "_Coin",
					PandaGame.prefs.b(difficultyIndex + "_Coin", 0) + 20);
					PandaGame.prefs.a();
				}
			}
		});
        content.a(0, (screen.E() - 640f) * 1f / 2);
		
		// Submit leaderboard
        if (ScreenManager.getInstance().getGame().isFacebookLoggedIn()) {
        	
        	ScreenManager.getInstance()
			.getGame()
			.saveScore(newScore, difficultyIndex, this);
        }

        ScreenManager.getInstance()
        	.getGame()
        	.submitLeaderboardScore(newScore, difficultyIndex);
        
        ScreenManager.getInstance().getGame().submitWinScore(1, difficultyIndex, newScore, 0);
		
        // This second offset uses the same height centring as line 587, plus 35 units.
        content.a(0, 35f + (screen.E() - 640f) * 1f / 2);

		AudioManager.getInstance().playSound(AudioManager.SoundId.WIN_BG);
		
		// Submit achievement
		ScreenManager
			.getInstance()
			.getGame()
			.unlockAchievement(getObstacleCount(), difficultyIndex);

		// Show advertise
		ScreenManager
			.getInstance()
			.getGame()
			.showInterstitialAd(difficultyIndex);
	}

	@Override
	protected void activate() {
		// The dialog enters IncreasePoint instead of Active, which starts the score count-up only
		// after the intro slide ends.
		state = PopupState.IncreasePoint;
	}
	
    // Counts the shown score up towards the new score
    @Override
    public void a(float dt) {
        super.a(dt);
        
        if (state == PopupState.IncreasePoint) {
        	// Each step adds 5% of the remaining gap, but never less than 5. For a new score of
        	// 1000 from 0, the first step is 50; with 60 left, 3 is raised to 5.
        	int addPoint = (int) ((newScore - currentScore) * 0.05);
        	addPoint = addPoint >= 5 ? addPoint : 5;

        	// If the next step would reach or pass the target, the count snaps to newScore and
        	// ends. The shown value therefore never overshoots.
        	if (currentScore + addPoint < newScore) {
        		currentScore += addPoint;
        	} else {
        		currentScore = newScore;
        		state = PopupState.Active;
        		
        		// The record banner appears only when the run strictly beat the stored best.
        		if (newScore > highScore) {
        			TextureActor n = new TextureActor(Assets.dialogAtlas.a("txt_newRecord"));
        			float scaleX = n.E();
        			float scaleY = n.F();
        			n.a(450, 400);
        			// The banner starts at 4x its size and fully transparent. After a 2.5 s wait
        			// it plays the record sound and changes over 0.5 s.
        			n.d(scaleX * 4, scaleY * 4);
        			n.b(1f, 1f, 1f, 0f);
        			content.c(n);
        			n.a(Actions.a(
        					Actions.a(2.5f),
        					Actions.d(1f, 0.2f),
        					Actions.a(new Runnable() {

						@Override
						public void run() {
							AudioManager.getInstance().playSound(AudioManager.SoundId.WIN_NEW_RECORD);
						}}),
        					Actions.c(scaleX, scaleY, 0.5f, Interpolation.I)));
        		}

   	         	if (!PandaGame.prefs.a("dontshowagain")) {
   	                // The rate dialog appears only once 86,400,000 ms (24 h) have passed since
   	                // date_firstlaunch, and never after "dontshowagain" is set. A missing date
   	                // defaults to 0, so the first win qualifies immediately.
   	                if (System.currentTimeMillis() >= PandaGame.prefs.b(
   	                		"date_firstlaunch", 0L) + 24 * 60 * 60 * 1000) {
   	                	showRateDialog();
   	                }
   	            }
        	}
        	scoreLabel.a(this.currentScore + " M");
        	// The level state is set to None on every count-up frame.
        	game.getCurrentLevel().state = BaseGameStage.GameState.None;
        }
	}
	
	private void showRateDialog() {
		c(new RateDialog(new ActionCallback() {
			@Override
			public void onAction() {}
		}));
	}

	@Override
	public void onClosed() {
		// facebookButton is null until buildLayout has run, so a close before then submits
		// nothing.
		if (facebookButton != null) {
			facebookButton.submitScore();
		}
	}
	
	public int getObstacleCount() {
	    return game.getCurrentLevel().obstacleCount;
	}
}
