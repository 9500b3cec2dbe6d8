package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

// Stand-in for BaseGameUtils' GameHelper (Play Games sign-in, not rebuilt): signed out at start;
// beginUserInitiatedSignIn() signs in at once and calls the listener's onSignInSucceeded(). onStop
// drops the connection and onStart restores it (with onSignInSucceeded) for a user who signed in;
// disconnect() signs out. isSignedIn() answers whether the client is connected.
public class GameHelper
{
	public interface GameHelperListener
	{
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final GoogleApiClient client = new GoogleApiClient();
	private GameHelperListener listener;
	private boolean userSignedIn;

	public GameHelper(Activity activity, int clientsToUse)
	{
	}

	// No sign-in is tried on its own here, so there are no automatic attempts to limit.
	public void setMaxAutoSignInAttempts(int max)
	{
	}

	public void setup(GameHelperListener listener)
	{
		this.listener = listener;
	}

	public GoogleApiClient getApiClient()
	{
		return client;
	}

	public boolean isSignedIn()
	{
		return client.isConnected();
	}

	public void beginUserInitiatedSignIn()
	{
		userSignedIn = true;
		connect();
	}

	public void onStart(Activity activity)
	{
		if (userSignedIn && !client.isConnected())
		{
			connect();
		}
	}

	public void onStop()
	{
		client.disconnect();
	}

	public void disconnect()
	{
		userSignedIn = false;
		client.disconnect();
	}

	// Sign-in here needs no resolution screen, so no activity result concerns it.
	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
	}

	private void connect()
	{
		client.connect();
		listener.onSignInSucceeded();
	}
}
