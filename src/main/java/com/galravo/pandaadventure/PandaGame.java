/*
 * Starts the libGDX game and gives the rest of the program one object for every host-specific
 * service. create() sets up a 960x640 camera, creates the shared static asset manager and settings
 * store, registers this game with ScreenManager and opens the loading screen. Most other methods
 * pass their arguments unchanged to the PlatformServices object given at construction, so game
 * code can rate, share, submit scores or track analytics without knowing the host. dispose() takes
 * down the screens, sounds, atlases and asset manager.
 */
package com.galravo.pandaadventure;

import com.galravo.assets.Assets;
import com.galravo.services.PlatformServices;
import com.galravo.services.SettingsStore;
import com.galravo.core.AudioManager;
import com.galravo.core.ScreenManager;
import com.galravo.game.BaseGameStage;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Game entry point. The platform-specific work goes through PlatformServices.
 */
public class PandaGame extends Game {
    
    /**
     * Desktop unless a host changes it; the Android activity sets it to Android before it builds
     * this game.
     */
    public static Platform platform = Platform.Desktop;
    /**
     * Static so screens can reach these through the class; both stay null until libGDX calls
     * create().
     */
    public static AssetManager assetManager;
    public static SettingsStore prefs;

    private OrthographicCamera camera;    
    private PlatformServices platformServices;
    private BaseGameStage currentLevel;

    /**
     * The service object is not checked, and every forwarding method below dereferences it.
     */
    public PandaGame(PlatformServices pService) {
        super();
        this.platformServices = pService;
    }

    @Override
    public void create() {
        this.camera = new OrthographicCamera(960, 640);
        // Centres the camera on its own viewport, (480, 320) here, so world point (0, 0) is the
        // bottom-left corner of the screen.
        this.camera.position.set(this.camera.viewportWidth / 2f, this.camera.viewportHeight / 2f, 0);
        this.camera.update();
        assetManager = new AssetManager();
        prefs = new SettingsStore();
        // The game is registered with ScreenManager before the first screen is requested.
        ScreenManager.getInstance().setGame(this);
        ScreenManager.getInstance().show(ScreenManager.ScreenType.LOADING);
    }
    
    public void setCurrentLevel(BaseGameStage level) {
        this.currentLevel = level;
    }
    
    public BaseGameStage getCurrentLevel() {
        return this.currentLevel;
    }
    
    @Override
    public void dispose() {
        // libGDX's Game.dispose() hides the current screen before the shared resources below are
        // released.
        super.dispose();
        // Static prefs becomes null on dispose, so any later access throws until create() runs again.
        prefs = null;
        ScreenManager.getInstance().dispose();
        AudioManager.getInstance().clearSounds();
        Assets.disposeAtlases();
        // Unlike prefs, the static assetManager reference is kept after it is disposed.
        assetManager.dispose();
    }
    
    @Override
    public void pause() {
        super.pause();
    }
    
    @Override
    public void resume() {
        super.resume();
    }
    
    public void rateApp() {
        this.platformServices.rateApp();
    }
    
    public void openAppPage(String url) {
        this.platformServices.openAppPage(url);
    }
    
    public void openDeveloperPage() {
        this.platformServices.openDeveloperPage();
    }
    
    public void requestExitDialog() {
        this.platformServices.requestExitDialog();
    }
    
    /**
     * Passes the score to the host's submitScore.
     */
    public void submitLeaderboardScore(int score, int mode) {
        this.platformServices.submitScore(score, mode);
    }
    
    public void showLeaderboards() {
        this.platformServices.showLeaderboards();
    }

    public void showLeaderboardFor(int mode) {
        this.platformServices.showLeaderboardFor(mode);
    }
    
    public void unlockAchievement(int score, int mode) {
        this.platformServices.unlockAchievement(score, mode);
    }

    public void showAchievements() {
        this.platformServices.showAchievements();
    }

	public void saveScore(int score, int mode, PlatformServices.AdCallback callback) {
		this.platformServices.saveScore(score, mode, callback);
	}

	public boolean loginWithFacebook(PlatformServices.ScoreListener listener) {
		return this.platformServices.loginWithFacebook(listener);
	}

	public boolean isFacebookLoggedIn() {
		return this.platformServices.isFacebookLoggedIn();
	}
	
	public void logOutFacebook() {
	    this.platformServices.logOutFacebook();
	}
	
	public void showInterstitialAd(int steps) {
		this.platformServices.showInterstitialAd(steps);		
	}


	public void submitWinScore(int mode, int newScore, int clearLineBonus, int useLightningBonus) {
		this.platformServices.submitWinScore(mode, newScore, clearLineBonus, useLightningBonus);		
	}
	
	public void shareScore(int score, int mode) {
		this.platformServices.shareScore(score, mode);
	}

	public void syncScoresFromServer(PlatformServices.ScoreListener listener) {
		this.platformServices.syncScoresFromServer(listener);
	}

	/**
	 * keep is passed through unchanged as part of the request.
	 */
	public void loadTopRankers(int mode,  int keep, PlatformServices.ResultCallback callback) {
		this.platformServices.loadTopRankers(mode, keep, callback);		
	}

	public void trackScreen(String screenName) {
		this.platformServices.trackScreen(screenName);
	}

	public void trackEvent(String category, String action) {
		this.platformServices.trackEvent(category, action);
	}
    
    /**
     * Which host the game runs on; read through the static platform field.
     */
    public static enum Platform {
        Desktop, Android, Web
    }
}
