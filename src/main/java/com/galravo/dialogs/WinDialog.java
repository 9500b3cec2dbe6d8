/*
 * Builds the results dialog. It saves the run's distance as a per-difficulty best score, submits
 * it to leaderboards and achievements, and shows the score, best and obstacle count. It also
 * offers home, replay, leaderboard and share buttons and a Facebook leaderboard panel. Its
 * activate override ends the intro in a counting phase, during which act raises the shown score
 * each frame. When counting ends it may add a new-record banner and, after a one-day wait, a
 * RateDialog as a child.
 */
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
	/**
	 * The score currently shown. It starts at 0 and act counts it up to newScore.
	 */
	private int currentScore;
	private int newScore;
	/**
	 * Read before this run is saved, so it holds the previous best. act compares it with newScore
	 * to decide whether to show the new-record banner.
	 */
	private int highScore;
	private Leaderboard leaderboard;
	PandaGameStage screen;
	
	public WinDialog(PandaGameStage screen) {
		this.screen = screen;
		ScreenManager.getInstance().getGame()
				.trackScreen("Dialog_WinDlg");
	}

	@Override
	protected void buildLayout() {
		super.buildLayout();
		game = ScreenManager.getInstance().getGame();
		
		// Declared final so the runnables and the leaderboard callback can capture it. It also
		// builds the preference keys: for example, index 2 gives 2_Score and 2_Coin.
		final int difficultyIndex = BaseGameStage.Difficulty.toIndex(screen.difficulty);
		
		ScreenManager.getInstance().getGame()
        	.trackScreen("Dialog_PauseDlg");

		float dialogWidth = getStage().getWidth();
		float height = 397f;
		TiledGroup bg = new TiledGroup(Assets.dialogAtlas.findRegion("dialog_bg"),
				dialogWidth, height);
		bg.setPosition(-(screen.getWidth() - 960f) / 2, 96f);
		content.addActor(bg);

		// Dialog BG2
		TextureActor2 dialogBg2 = new TextureActor2(
				Assets.dialogAtlas.findRegion("dialog_bg2"));
		dialogBg2.setPosition(285f, 75f);
		content.addActor(dialogBg2);

		TextureActor2 txt; 
		// Star left
		txt = new TextureActor2(Assets.dialogAtlas.findRegion("star_left"));
		txt.setPosition(336, 439);
		content.addActor(txt);

		// Star right
		txt = new TextureActor2(Assets.dialogAtlas.findRegion("star_right"));
		txt.setPosition(807, 439);
		content.addActor(txt);

		// Congratulation
		txt = new TextureActor2(Assets.dialogAtlas.findRegion("win_text_bg"));
		txt.setPosition(364, 250);
		content.addActor(txt);
		
		// Advertise button
		MenuButton btnAd = new MenuButton(Assets.dialogAtlas.findRegion("adv"));
		btnAd.setPosition(19, 67);
		btnAd.setAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				// MathUtils.random(10) returns one of 11 values, 0 to 10. Values 1 or 2 and 3 or 4
				// each pick an app page with a 2/11 chance, 5 and 6 each have 1/11, and 0, 7, 8, 9
				// and 10 open the developer page with a 5/11 chance.
				int ad = MathUtils.random(10);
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
		content.addActor(btnAd);

        float betweenPadding = 10;
        float cx = 403;
        float y = 179;

        // Near Home button
        TextureRegion homeNone = PandaGame.assetManager
        		.get("dialog/dialog.pak", TextureAtlas.class).findRegion("btn_win_home");
        MenuButton nearHomeButton = new MenuButton(homeNone);
        nearHomeButton.setX(cx);
        nearHomeButton.setY(y);
        nearHomeButton.setAction(Actions.run(new Runnable() {
            @Override
            public void run() {
            	ScreenManager.getInstance().show(ScreenManager.ScreenType.MAIN);
            }
        }));
        content.addActor(nearHomeButton);

        // Restart button
        MenuButton restartButton = new MenuButton(PandaGame.assetManager
        		.get("dialog/dialog.pak", TextureAtlas.class).findRegion("btn_win_replay"));
        // The buttons run rightward from x = 403, and every later one is placed the home button's
        // width plus 10 after the one before it.
        restartButton.setX(nearHomeButton.getX() + nearHomeButton.getWidth() + betweenPadding);
        restartButton.setY(nearHomeButton.getY());
        restartButton.setAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                remove();
                game.getCurrentLevel().state = BaseGameStage.GameState.Playing;
                game.getCurrentLevel().resetCounters();
                game.getCurrentLevel().init();
            }
        }));
        content.addActor(restartButton);

        // Leader board button
        MenuButton leaderboardButton = new MenuButton(PandaGame.assetManager
        		.get("dialog/dialog.pak", TextureAtlas.class).findRegion("btn_win_leader"));
        leaderboardButton.setX(restartButton.getX() + nearHomeButton.getWidth() + betweenPadding);
        leaderboardButton.setY(restartButton.getY());
        leaderboardButton.setAction(Actions.run(new Runnable() {
            @Override
            public void run() {
            	// Opens the leaderboard for this difficulty and also requests an interstitial ad.
            	ScreenManager.getInstance()
            	.getGame()
        		.showLeaderboardFor(difficultyIndex);
            	
            	ScreenManager.getInstance()
        		.getGame()
        		.showInterstitialAd(difficultyIndex);
            }
        }));
        content.addActor(leaderboardButton);

        // Facebook Share
        MenuButton facebookShareButton = new MenuButton(PandaGame.assetManager
        		.get("dialog/dialog.pak", TextureAtlas.class).findRegion("btn_sharefb"));
        facebookShareButton.setX(leaderboardButton.getX() + nearHomeButton.getWidth() + betweenPadding);
        facebookShareButton.setY(leaderboardButton.getY());
        facebookShareButton.setAction(Actions.run(new Runnable() {
            @Override
            public void run() {
            	// Reads newScore when clicked; buildLayout sets it before any click can be
            	// handled.
            	ScreenManager.getInstance().getGame().shareScore(newScore, difficultyIndex);
            }
        }));
        content.addActor(facebookShareButton);

		// Get font: scores
		BitmapFont font = PandaGame.assetManager.get("fonts/winscore.fnt",
				BitmapFont.class);

		cx = 600;

		scoreLabel = new TextLabel("0 M", font);
		scoreLabel.setPosition(cx, 382);
		content.addActor(scoreLabel);

		// Save score
		newScore = game.getCurrentLevel().meters;
		highScore = PandaGame.prefs.getInt(difficultyIndex
				+ "_Score", 0);

		if (newScore > highScore) {
			PandaGame.prefs.putInt(difficultyIndex
					+ "_Score", newScore);
	        PandaGame.prefs.flush();
		}

		// High score
		TextLabel label = new TextLabel(
				highScore + " M", font);
		label.setPosition(cx, 382 - 50);
		content.addActor(label);

		// Count obstacles
		label = new TextLabel(game.getCurrentLevel().obstacleCount + "",
				font);
		label.setPosition(cx, 382 - 100);
		content.addActor(label);

		// FB Panel
		txt = new TextureActor2(Assets.dialogAtlas.findRegion("fb_panel_bg"));
		txt.setPosition(279, 19);
		content.addActor(txt);
		
		leaderboard = new Leaderboard(difficultyIndex, 1);
		leaderboard.setPosition(324, 35);
		leaderboard.setSize(596, 93);
		content.addActor(leaderboard);
		
		// The first time the leaderboard reports completion, guarded by the PlusFBLogin flag, 20
		// coins are added for this difficulty. For example, 35 becomes 55.
		leaderboard.showLeaderboard(true, new ActionCallback() {

			@Override
			public void onComplete() {
				if (!PandaGame.prefs.getBoolean("PlusFBLogin", false)) {
					PandaGame.prefs.putBoolean("PlusFBLogin", true);
					PandaGame.prefs.putInt(difficultyIndex + "_Coin",
					PandaGame.prefs.getInt(difficultyIndex + "_Coin", 0) + 20);
					PandaGame.prefs.flush();
				}
			}
		});
        content.setPosition(0, (screen.getHeight() - 640f) / 2);
		
		// Submit leaderboard
        if (ScreenManager.getInstance().getGame().isFacebookLoggedIn()) {
        	
        	// Saving happens only when the player is logged in to Facebook. This dialog is passed
        	// as the AdCallback, and its onClosed reloads the ranks.
        	ScreenManager.getInstance()
			.getGame()
			.saveScore(newScore, difficultyIndex, this);
        }

        ScreenManager.getInstance()
        	.getGame()
        	.submitLeaderboardScore(newScore, difficultyIndex);
        
        ScreenManager.getInstance().getGame().submitWinScore(1, difficultyIndex, newScore, 0);
		
        // This second offset uses the same height centring as the one above, plus 35 units.
        content.setPosition(0, 35f + (screen.getHeight() - 640f) / 2);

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
		// Called when the slide-in finishes. It starts the score count-up instead of going
		// straight to Active.
		state = PopupState.IncreasePoint;
	}
	
    // Counts the shown score up towards the new score
    @Override
    public void act(float dt) {
        super.act(dt);
        
        if (state == PopupState.IncreasePoint) {
        	// Each frame adds 5% of the remaining gap, with a minimum of 5. From 0 towards 1000
        	// the steps are 50, 47, 45 and so on, and below 100 remaining they stay at 5. When a
        	// step would reach or pass newScore the count snaps to newScore, so a score of 0
        	// finishes on the first frame.
        	int addPoint = (int) ((newScore - currentScore) * 0.05);
        	addPoint = addPoint >= 5 ? addPoint : 5;

        	if (currentScore + addPoint < newScore) {
        		currentScore += addPoint;
        	} else {
        		currentScore = newScore;
        		// Setting Active here makes the banner and rate check below run only once, on the
        		// frame the count finishes.
        		state = PopupState.Active;
        		
        		if (newScore > highScore) {
        			// The banner starts at four times its size and fully transparent. It waits 2.5
        			// s, fades in over 0.2 s, plays the record sound, then shrinks to its natural
        			// size over 0.5 s.
        			TextureActor n = new TextureActor(Assets.dialogAtlas.findRegion("txt_newRecord"));
        			float width = n.getWidth();
        			float height = n.getHeight();
        			n.setPosition(450, 400);
        			n.setSize(width * 4, height * 4);
        			n.setColor(1f, 1f, 1f, 0f);
        			content.addActor(n);
        			n.addAction(Actions.sequence(
        					Actions.delay(2.5f),
        					Actions.alpha(1f, 0.2f),
        					Actions.run(new Runnable() {

						@Override
						public void run() {
							AudioManager.getInstance().playSound(AudioManager.SoundId.WIN_NEW_RECORD);
						}}),
        					Actions.sizeTo(width, height, 0.5f, Interpolation.sine)));
        		}

   	         	// Skipped when dontshowagain is true. Otherwise it waits until 86,400,000 ms, one
   	         	// day, after date_firstlaunch; a missing key reads as 0, so the check passes.
   	         	if (!PandaGame.prefs.getBoolean("dontshowagain")) {
   	                if (System.currentTimeMillis() >= PandaGame.prefs.getLong(
   	                		"date_firstlaunch", 0L) + 24 * 60 * 60 * 1000) {
   	                	showRateDialog();
   	                }
   	            }
        	}
        	scoreLabel.setText(this.currentScore + " M");
        	// The level's state is set to None on every counting frame, including the last one.
        	game.getCurrentLevel().state = BaseGameStage.GameState.None;
        }
	}
	
	private void showRateDialog() {
		// Added as a child of this dialog, so it gets act through this group and builds its own
		// layout on its first act. The callback does nothing.
		addActor(new RateDialog(new ActionCallback() {
			@Override
			public void onComplete() {}
		}));
	}

	@Override
	public void onClosed() {
		// leaderboard is null until buildLayout has run, so a save before then loads
		// nothing.
		if (leaderboard != null) {
			leaderboard.loadTopRanks();
		}
	}
	
	/**
	 * Read from the current level at each call rather than cached.
	 */
	public int getObstacleCount() {
	    return game.getCurrentLevel().obstacleCount;
	}
}
