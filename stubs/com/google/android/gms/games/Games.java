package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

// Stand-in for Play Games' Games (a game service, not rebuilt). A submitted score is kept by the
// client under its leaderboard id, an unlocked achievement's id likewise; the leaderboard and
// achievement screens are Intents.
public class Games
{
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	public static class Leaderboards
	{
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			client.submitScore(leaderboardId, score);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
		{
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}
	}

	public static class Achievements
	{
		public static void unlock(GoogleApiClient client, String achievementId)
		{
			client.unlock(achievementId);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}
}
