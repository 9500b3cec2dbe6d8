/*
 * Android activity that hosts the libGDX game and implements PlatformServices for it. onCreate
 * lays the game view under a top-centred banner, preloads an interstitial that reloads after each
 * close, and sets up Facebook, Play Games sign-in, analytics, a reminder alarm, immersive mode and
 * launch counters. Requests that touch views or Play Games are posted to a main-thread Handler.
 * submitWinScore runs on a new thread. When a Play Games screen is asked for while signed out, a
 * code is stored in pendingSignInAction and onSignInSucceeded opens that screen once sign-in
 * completes.
 */
package com.galravo.pandaadventure;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galravo.services.PlatformServices;
import com.galravo.services.SettingsStore;
import com.galravo.core.AudioManager;
import com.galravo.game.BaseGameStage;
import com.galravo.util.AsyncApp42ServiceApi;
import com.galravo.util.FacebookManager;
import com.galravo.util.InternalPrDialog;
import com.galravo.util.InterstitialPrDialog;
import com.galravo.util.MyReceiver;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.math.MathUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.example.games.basegameutils.GameHelper;

import java.util.Calendar;
import java.util.Random;

/**
 * Android host for the game. PandaGame calls the PlatformServices methods.
 */
public class PikachuActivity extends AndroidApplication implements PlatformServices, GameHelper.GameHelperListener {

	
	/**
	 * Shared singleton given this activity in onCreate; its fbUserID identifies the player in
	 * saveScore, linkFacebookAccount and syncScoresFromServer.
	 */
	private AsyncApp42ServiceApi cloudApi;
	private ScoreListener pendingLoginListener;
	/**
	 * Passed to the Play Games GameHelper constructor.
	 */
	private final int clientFlags = 1;
	private final int defaultFlag = 0;
	protected AdView adView;
	/**
	 * Two helpers share a class name: this one supplies isHaveNetwork and submitWin, the other
	 * manages Play Games sign-in and the API client.
	 */
	private com.galravo.util.GameHelper asqGameHelper;
	private GameHelper playGameHelper;
	private Handler handler;
	private InternalPrDialog internalDialog;	
	private final String bannerAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT";
	private final String interstitialAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT";
	private final String developerId = "ExampleStudio";
	private InterstitialAd interstitialAd;
	/**
	 * Used for both the leaderboard and achievement screens, so onActivityResult handles results
	 * from either the same way.
	 */
	private final int leaderboardRequestCode = 5001;
	private Tracker analyticsTracker;
	/**
	 * True until the end of onCreate, where the launch count decides it.
	 */
	private boolean adsEnabled = true;
	/**
	 * Stays 0 until enableImmersiveMode runs, so the focus handler does nothing before then.
	 */
	private int sdkVersion;
	/**
	 * Sticky immersive mode hides the status and navigation bars; the layout flags keep the game
	 * view sized as if the bars were absent.
	 */
	private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	/**
	 * -1 means nothing pending; 0 to 3 is a leaderboard mode, 5 all leaderboards, 6 achievements.
	 */
	private int pendingSignInAction = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the game object is built so PandaGame sees Android from its first frame.
		PandaGame.platform = com.galravo.pandaadventure.PandaGame.Platform.Android;
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.useWakelock = true;
		RelativeLayout layout = new RelativeLayout(this);
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(interstitialAdUnitId);
		// Reloading on close means the next show request normally finds a fresh ad ready.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}
			
			@Override
			public void onAdClosed() {
				loadInterstitialAd();
			}
			
		});
		loadInterstitialAd();

		// Android requires window features to be requested before setContentView, which comes
		// later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		// The game receives this activity as its PlatformServices.
		View gameView = initializeForView(new PandaGame(this), cfg);
		
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(bannerAdUnitId);
        
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

		layout.addView(gameView);

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// Added after the game view, so the banner draws on top of it.
		layout.addView(adView, adParams);

		cloudApi = AsyncApp42ServiceApi.instance();
		// Gives the singleton a reference to this activity.
		cloudApi.activity = this;

		FacebookManager.getInstance().onCreate(this, savedInstanceState);
		
		// The Facebook setup is split around setContentView: onCreate before the layout is set,
		// onContentViewSet after it.
		setContentView(layout);
		
		FacebookManager.getInstance().onContentViewSet();
		
		asqGameHelper = new com.galravo.util.GameHelper(this);
		handler = new Handler();
		if (playGameHelper == null) {
			playGameHelper = new GameHelper(this, clientFlags);
			// Only one automatic sign-in is tried; after that, sign-in starts only from
			// beginUserInitiatedSignIn.
			playGameHelper.setMaxAutoSignInAttempts(1);
			playGameHelper.setup(this);
		}
		internalDialog = new InternalPrDialog(this);
		// Posted, so the confirm dialog is built after onCreate returns.
		initConfirmDialogLater();
		
		analyticsTracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
		analyticsTracker.enableAutoActivityTracking(true);
		
		scheduleDailyAlarm();
		
		enableImmersiveMode();
        
        SettingsStore prefs = new SettingsStore();
        // The first-launch time is written only while the stored value is still 0.
        if(prefs.getLong("date_firstlaunch", 0) == 0) {
   		 	prefs.putLong("date_firstlaunch", System.currentTimeMillis());
        }
	    // launchCount is read before the increment: the first launch reads 0 and the second reads
	    // 1.
	    int launchCount = prefs.getInt("launch_count", 0);
	    prefs.putInt("launch_count", launchCount+1);	    
	    // showInterstitialAd(-1) reads and clears this flag once per launch.
	    prefs.putBoolean("IsFromLoadingScreen", true);
	    prefs.flush();
	    
	    // With launchCount read before the increment, ads stay off on the first two launches and
	    // are enabled from the third.
	    adsEnabled = launchCount >= 2;
	}
	
	@SuppressLint("NewApi") 
	private void enableImmersiveMode() {
		sdkVersion = Build.VERSION.SDK_INT;
		// The immersive sticky flag only exists from KitKat on; older devices keep the plain
		// fullscreen window flags.
		if(sdkVersion >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			    @Override
			    public void onSystemUiVisibilityChange(int visibility) {
			        // When the status bar comes back (the fullscreen bit is cleared), the
			        // immersive flags are applied again.
			        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) 
			        {
			        	decorView.setSystemUiVisibility(IMMERSIVE_FLAGS);					
			        }
				}
			});
		}
	}
	
	@SuppressLint("NewApi") 
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog or another activity, restores the immersive
        // flags.
        if(sdkVersion >= Build.VERSION_CODES.KITKAT) {
        	if (hasFocus){
        		getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
        	}
        }
    }

	private void initConfirmDialogLater() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				internalDialog.initConfirmDialog(); 
			}
		});		
	}
	
	/**
	 * nextInt(4) yields 0 to 3, so one time in four the plain confirm dialog opens. The other
	 * three times the interstitial dialog is tried, with the confirm dialog as a fallback when it
	 * returns false.
	 */
	private void showExitDialog(){
		Random rand = new Random();
	    int  n = rand.nextInt(4);
		if(n == 0) {
			internalDialog.ShowDialogConfirmExit();
		} else {
			InterstitialPrDialog interstitialDialog = new InterstitialPrDialog(this);			
			if(interstitialDialog.ShowDialogInterstitialExit() == false) {
				internalDialog.ShowDialogConfirmExit();
			}
		}
	}
	
	/**
	 * Offline, the method shows a toast on the main thread and returns false without touching
	 * prefs. Online, it stores dontshowagain, queues the friendly-player achievement and opens the
	 * store page. If no app handles market URIs, it opens the web page instead.
	 */
	@Override
	public boolean rateApp() {
		if (!com.galravo.util.GameHelper.isHaveNetwork(this))
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(PikachuActivity.this, "Error with Connection: No Connection Found!", Toast.LENGTH_LONG).show();				
				}
			});
			return false;
		} else {
			PandaGame.prefs.putBoolean("dontshowagain", true);
			PandaGame.prefs.flush();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			try
			{								
				// The unlock is only posted here, so it runs after startActivity has returned.
				unlockFriendlyPlayerAchievement();
				startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
				startActivity(intent);
			}
			return true;
		}		
	}
	
	@Override
	public void openAppPage(String packageName) {		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	    try
	    {
	    	// The event is sent before the store opens, with action "LevelDownGame_" plus the
	    	// package name.
	    	trackEvent("Exit Dialog", "LevelDownGame"+ "_" +packageName);
	      startActivity(intent);
	    }
	    catch (ActivityNotFoundException e)
	    {
	      intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
	      startActivity(intent);
	    }		
	}

	/**
	 * Tries the store app's developer page, then the web page, and shows a toast only when neither
	 * can be opened.
	 */
	@Override
	public void openDeveloperPage() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://developer?id=" + developerId)); 
        if (tryStartActivity(intent)) 
        { 
        } 
        else
        {
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + developerId)); 
            if (tryStartActivity(intent)) 
            { 
            }
            else
            {
                Toast.makeText(this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show(); 
            }
        }
	}
	
	/**
	 * Returns false only for ActivityNotFoundException; any other exception from startActivity
	 * propagates.
	 */
	private boolean tryStartActivity(Intent intent) 
	{ 
        try 
        { 
        	startActivity(intent);
        } 
        catch (ActivityNotFoundException anfe) 
        { 
            return false; 
        } 
        return true; 
    }

	@Override
	public void onStart() {
		super.onStart();
		// The Play Games connection is started only with a network, while onStop always stops it.
		if ((playGameHelper != null) && com.galravo.util.GameHelper.isHaveNetwork(this)) {
			playGameHelper.onStart(this);
		}
		
		 GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (playGameHelper != null) {
			playGameHelper.onStop();
		}
		
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void shareScore(final int score, final int mode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!com.galravo.util.GameHelper.isHaveNetwork(PikachuActivity.this))
				{
					Toast.makeText(PikachuActivity.this, "Error with Connection: No Connection Found!", Toast.LENGTH_LONG).show();				
				} 
				String modeName = "Kid mode";
				if(mode == 1) {
					modeName = "Beginner mode";
				} else if(mode == 2) {
					modeName = "Professional mode";
				} else if(mode == 3) {
					modeName = "Madness mode";
				}
				String titleDialog = "Awesome! I got "+ score+" points in Panda Adventure";
				String captionDialog = "Panda Adventure \u2013 run through beautiful jungle with brave Panda!\r\n"
					   +"I have "+ score +" points in "+ modeName +". Can you have ability to beat me?";
				String urlDialog = "https://play.google.com/store/apps/details?id=com.example.pandaadventure";
				String imageDialog = "http://studio.example/logo/pandaadventure.png";
				
				// The Facebook post comes first; if postStatusUpdate returns false, the system
				// share chooser is used instead.
				if(FacebookManager.getInstance().postStatusUpdate(titleDialog,captionDialog, urlDialog, imageDialog) == false)
				{
					shareText(titleDialog, "Panda Adventure \u2013 run through beautiful jungle with brave Panda!\r\n"
						   +"I have "+ score +" points in "+ modeName +".\r\n"+ urlDialog);
				}
			}
			
		});

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    FacebookManager.getInstance().onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void submitScore(final int score, final int mode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (playGameHelper.isSignedIn()) {
					String leaderboardID = "";
					if(mode == BaseGameStage.Difficulty.toIndex(BaseGameStage.Difficulty.Beginner)) {
						leaderboardID = getString(R.string.leaderboard_beginner_mode);
					} else if(mode == BaseGameStage.Difficulty.toIndex(BaseGameStage.Difficulty.Professional)) {
						leaderboardID = getString(R.string.leaderboard_professional_mode);
					} else if(mode == BaseGameStage.Difficulty.toIndex(BaseGameStage.Difficulty.Madness)) {
						leaderboardID = getString(R.string.leaderboard_madness_mode);
					}
					if(leaderboardID != "") {
						Games.Leaderboards.submitScore(playGameHelper.getApiClient(),leaderboardID, score);
					}
				}
			}
		});
	}

	@Override
	public void requestExitDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				showExitDialog();
			}
		});
		
	}

	@Override
	public void showLeaderboards() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (playGameHelper.isSignedIn()) {
					startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(playGameHelper.getApiClient()), leaderboardRequestCode);
				} else {		
					pendingSignInAction = 5;
					playGameHelper.beginUserInitiatedSignIn();
				}
			}
		});
	}

	@Override
	public void showLeaderboardFor(final int mode) {	
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (playGameHelper.isSignedIn()) {
					String leaderboardID = "";
					if(mode == BaseGameStage.Difficulty.toIndex(BaseGameStage.Difficulty.Beginner)) {
						leaderboardID = getString(R.string.leaderboard_beginner_mode);
					} else if(mode == BaseGameStage.Difficulty.toIndex(BaseGameStage.Difficulty.Professional)) {
						leaderboardID = getString(R.string.leaderboard_professional_mode);
					} else if(mode == BaseGameStage.Difficulty.toIndex(BaseGameStage.Difficulty.Madness)) {
						leaderboardID = getString(R.string.leaderboard_madness_mode);
					}
					if(leaderboardID != "") {
						startActivityForResult(Games.Leaderboards.getLeaderboardIntent(playGameHelper.getApiClient(),
								leaderboardID), leaderboardRequestCode);
					} else {
						startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(playGameHelper.getApiClient()), leaderboardRequestCode);
					}
				} else {
					// onSignInSucceeded replays the stored mode only if it is 0 to 3.
					pendingSignInAction = mode;
					playGameHelper.beginUserInitiatedSignIn();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reconnect-required from a Play Games screen disconnects the helper; every other result
		// goes to the helper so it can finish sign-in resolution.
		if (requestCode == leaderboardRequestCode && resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
			playGameHelper.disconnect();
		else
			playGameHelper.onActivityResult(requestCode, resultCode, data);
		
		// Every result is also passed to Facebook, whatever the request code.
		FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        
	}
	
	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();				
		interstitialAd.loadAd(adRequest);
	}

	@Override
	public void showInterstitialAd(final int steps) {
		handler.post(new Runnable() {
			@Override
			public void run() {																
				if(adsEnabled)
				{
					boolean showInterstitial = true;
					SettingsStore prefs  = new SettingsStore();
					// For -1, both branches give a 1 in 2 chance, since MathUtils.random(1, 2)
					// returns 1 or 2; the first branch also clears the flag. Any other steps value
					// always tries to show.
					if(steps == -1) {
											
						if(prefs.getBoolean("IsFromLoadingScreen", false))
						{
							showInterstitial = MathUtils.random(1,2) == 1;
							prefs.putBoolean("IsFromLoadingScreen", false);
							prefs.flush();
						} else {
							showInterstitial = MathUtils.random(1,2) == 1;
						}
					}
					
					if(showInterstitial) {
						try {
								 if (interstitialAd.isLoaded()) {
									 interstitialAd.show();
								 }
								 else {
									 loadInterstitialAd();
								 }				
						 	}
						 catch(Exception e) {
							 
						 	}
					}
				 }					
			 }
		});	
	}
	
	@Override
	public void submitWinScore(final int mode,  final int newScore, final int clearLineBonus, final int useLightningBonus) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				asqGameHelper.submitWin(PikachuActivity.this, mode, newScore, clearLineBonus, useLightningBonus);
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
    	FacebookManager.getInstance().onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
    	FacebookManager.getInstance().onPause(this);
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();		
		FacebookManager.getInstance().onDestroy();
	}

	/**
	 * An empty handler leaves pendingSignInAction set, so a later successful sign-in still replays
	 * it.
	 */
	@Override
	public void onSignInFailed() {
		
	}

	@Override
	public void onSignInSucceeded() {
		// The replayed methods post again and now find the helper signed in, so they open their
		// screens directly.
		if(pendingSignInAction == 6) {
			showAchievements();
		}
		else if(pendingSignInAction == 5) {
			showLeaderboards();
		} else if((pendingSignInAction >= 0) && (pendingSignInAction <= 3)) {
			showLeaderboardFor(pendingSignInAction);
		}
		// Cleared so a later sign-in does not reopen the same screen.
		pendingSignInAction = -1;
	}
	
	@Override
	public void saveScore(final int score, final int mode, final AdCallback callback) {
		if (com.galravo.util.GameHelper.isHaveNetwork(this)) {
			// The board name is built from mode, e.g. mode 2 gives "PandaAdventure_2_1". When
			// offline nothing is saved and callback is never called.
			String lbname = "PandaAdventure_"+ mode +"_1";
			cloudApi.saveUserScore(lbname, cloudApi.fbUserID, score, callback);
		}
	}

	@Override
	public void loadTopRankers(final int mode, final int keep, final ResultCallback callback) {
		
		// Requires both a network and a Facebook login; otherwise callback is never called. With
		// keep 1 the name matches the boards saveScore writes, e.g. "PandaAdventure_3_1".
		if (com.galravo.util.GameHelper.isHaveNetwork(this) && FacebookManager.getInstance().isLogin())
		{	
			String lbname = "PandaAdventure_"+ mode +"_"+ keep;
			cloudApi.getTopNRankersFromFacebook(lbname, FacebookManager.getInstance().getAccessToken(), callback);
		}
	}

	@Override
	public boolean loginWithFacebook(final ScoreListener listener) {
		// Returns true at once, whatever the login outcome; the account is linked only when the
		// login callback completes.
		pendingLoginListener = listener;
		FacebookManager.getInstance().login(this, new PlatformServices.ActionCallback() {
			@Override
			public void onComplete() {
				linkFacebookAccount(listener);
			}
		});
		return true;
	}
	
	@Override
	public void logOutFacebook() {
		FacebookManager.getInstance().logOut();
	}
	
	public void linkFacebookAccount(ScoreListener listener) {
		if (com.galravo.util.GameHelper.isHaveNetwork(PikachuActivity.this))
		{	
			cloudApi.linkUserFacebookAccount(cloudApi.fbUserID, FacebookManager.getInstance().getAccessToken(), listener);
		}
	}

	@Override
	public void syncScoresFromServer(final ScoreListener listener) {
		// check connection
		if (com.galravo.util.GameHelper.isHaveNetwork(PikachuActivity.this))
		{	
			cloudApi.synScoreServerToLocal(cloudApi.fbUserID, listener);
		}
	}

	@Override
	public boolean isFacebookLoggedIn() {
		return FacebookManager.getInstance().isLogin();
	}
	
	/**
	 * The sound plays before the unlock request is sent, and only when signed in and online.
	 */
	public void unlockFriendlyPlayerAchievement() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (playGameHelper.isSignedIn() && com.galravo.util.GameHelper.isHaveNetwork(PikachuActivity.this)) {					
					AudioManager.getInstance().playSound(AudioManager.SoundId.ACHIEVEMENT_UNLOCK);
					Games.Achievements.unlock(playGameHelper.getApiClient(), getString(R.string.achievement_friendly_player));					
				}
			}
		});
	}

	@Override
	public void showAchievements() {
        handler.post(new Runnable() {
			@Override
			public void run() {
				if (playGameHelper.isSignedIn()) {
					startActivityForResult(Games.Achievements.getAchievementsIntent(playGameHelper.getApiClient()), leaderboardRequestCode);
				} else {
					pendingSignInAction = 6;
					playGameHelper.beginUserInitiatedSignIn();
				}
			}
		});
	}
	
	
	@Override
	public void trackScreen(String screenName) {
		// A slash is prefixed, so "Menu" is recorded as "/Menu".
		analyticsTracker.setScreenName("/" + screenName);
		analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	@Override
	public void trackEvent(String category, String action) {		
		// The action is sent as category_action with the plain action as label: ("Exit Dialog",
		// "Rate") gives action "Exit Dialog_Rate" and label "Rate".
		analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(category + "_" + action).setLabel(action).build());		
	}
	
	/**
	 * The same request code and intent each launch give the same PendingIntent, so AlarmManager
	 * replaces the earlier alarm instead of adding one.
	 */
	private void scheduleDailyAlarm() {
		
        Intent intent = new Intent(this, MyReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);    
        calendar.set(Calendar.MINUTE, 0);        
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.AM_PM, Calendar.PM);
        // HOUR 0 with PM is 12 noon, so the alarm is noon two days after today: a launch on Monday
        // at 09:00 schedules Wednesday 12:00. RTC does not wake the device.
        calendar.add(Calendar.DATE, 2); 
        
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);

    }
	
	private void shareText(String title, String text) {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND); 
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title); 
			// The body starts with the title as well, so the title appears both as subject and as
			// the first line.
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, title + "\r\n" + text); 
			startActivity(Intent.createChooser(shareIntent, "Share with Friends")); 
	}
	
	@Override
	public void unlockAchievement(final int newScore, final int mode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (playGameHelper.isSignedIn() && com.galravo.util.GameHelper.isHaveNetwork(PikachuActivity.this)) {
					int achievementID = 0;
					// The branches are checked in order, and each mode's ≥200 test comes before
					// its ≥100 one, so a score of 200 or more unlocks the extreme achievement.
					if((mode == BaseGameStage.Difficulty.toIndex(BaseGameStage.Difficulty.Beginner)) && (newScore >= 50)) {
						achievementID = R.string.achievement_beginner_runner;
					} else if((mode == BaseGameStage.Difficulty.toIndex(BaseGameStage.Difficulty.Professional)) && (newScore >= 200)) {
						achievementID = R.string.achievement_extreme_professional_runner;
					} else if((mode == BaseGameStage.Difficulty.toIndex(BaseGameStage.Difficulty.Professional)) && (newScore >= 100)) {
						achievementID = R.string.achievement_professional_runner;
					} else if((mode == BaseGameStage.Difficulty.toIndex(BaseGameStage.Difficulty.Madness)) && (newScore >= 200)) {
						achievementID = R.string.achievement_extreme_madness_runner;
					} else if((mode == BaseGameStage.Difficulty.toIndex(BaseGameStage.Difficulty.Madness)) && (newScore >= 100)) {
						achievementID = R.string.achievement_madness_runner;
					}
					
					// Each call unlocks at most one achievement; 0 means no mode and score pair
					// matched, such as Kid mode or a Beginner score under 50.
					if(achievementID > 0) {
						AudioManager.getInstance().playSound(AudioManager.SoundId.ACHIEVEMENT_UNLOCK);
						Games.Achievements.unlock(playGameHelper.getApiClient(), 
								getString(achievementID));
					}
						
				}
			}
		});
	}

}
