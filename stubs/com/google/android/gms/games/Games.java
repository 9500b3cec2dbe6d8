package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

// Stand-in for Play Games' Games (a game service, not rebuilt). Leaderboards: `a(client, id,
// score)` submits a score (the client keeps it by id), `a(client)` is the Intent of the
// leaderboard list, `a(client, id)` the Intent of one leaderboard. Achievements: `a(client, id)`
// unlocks (the client keeps the id), `a(client)` is the Intent of the achievements screen.
public class Games
{
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	public static class Leaderboards
	{
		public static void a(GoogleApiClient client, String leaderboardId, long score)
		{
			client.submitScore(leaderboardId, score);
		}

		public static Intent a(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		public static Intent a(GoogleApiClient client, String leaderboardId)
		{
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}
	}

	public static class Achievements
	{
		public static void a(GoogleApiClient client, String achievementId)
		{
			client.unlock(achievementId);
		}

		public static Intent a(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}
}
