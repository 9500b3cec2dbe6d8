package com.google.android.gms.games;

// Stand-in for Play Games' GamesActivityResultCodes (a game service, not rebuilt): the result a
// Games screen gives when the player signed out there and the client must reconnect.
public class GamesActivityResultCodes
{
	public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
