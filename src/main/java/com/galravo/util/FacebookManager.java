package com.galravo.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galravo.pandaadventure.PandaGame;
import com.galravo.services.PlatformServices;
import com.galravo.stubs.facebook.FacebookService;

/**
 * Signs in to Facebook, keeps the account and its friends in the settings for the leaderboard rows,
 * and posts status updates.
 */
public class FacebookManager
{
	private static FacebookManager mInstance = null;
	
	public static FacebookManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new FacebookManager();
		}
		return mInstance;
	}
	
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		// A session still open from an earlier start stays signed in.
		if (isLogin())
		{
			// Signed in here means a token is held, as isLogin checks.
			AsyncApp42ServiceApi.instance().fbUserID = FacebookService.getUserId();
		}
	}
	
	// The service signs in without a login screen, so the lifecycle calls below have nothing to do.
	public void onContentViewSet()
	{
	}
	
	public void onResume(Activity activity)
	{
	}
	
	public void onPause(Activity activity)
	{
	}
	
	public void onDestroy()
	{
	}
	
	public void onSaveInstanceState(Bundle outState)
	{
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	
	/** Signs in on the UI thread and then calls back; a cancelled sign-in does not call back. */
	public void login(Activity activity, final PlatformServices.ActionCallback callback)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (FacebookService.signIn())
				{
					PandaGame.prefs.putString("UserName", FacebookService.getUserId());
					PandaGame.prefs.putString("FullName", FacebookService.getFullName());
					// Readers have to split on the same separators: "," between the friends' ids,
					// "##" between their names.
					PandaGame.prefs.putString("ListFriend", TextUtils.join(",", FacebookService.getFriendIds()));
					PandaGame.prefs.putString("ListFullName", TextUtils.join("##", FacebookService.getFriendNames()));
					// Flushed before the callback, so whatever the callback does finds the account
					// already stored.
					PandaGame.prefs.flush();
					AsyncApp42ServiceApi.instance().fbUserID = FacebookService.getUserId();
					// This runs on the Android UI thread, not the game's thread.
					callback.onComplete();
				}
			}
		});
	}
	
	public boolean isLogin()
	{
		// Any token counts as signed in.
		return FacebookService.getToken() != null;
	}
	
	public String getAccessToken()
	{
		return FacebookService.getToken();
	}
	
	public void logOut()
	{
		FacebookService.signOut();
	}
	
	/** Posts when signed in; false when it can't. */
	public boolean postStatusUpdate(String title, String caption, String url, String image)
	{
		return FacebookService.post(title, caption, url, image);
	}
}
