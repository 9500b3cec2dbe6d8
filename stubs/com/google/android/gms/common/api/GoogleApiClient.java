package com.google.android.gms.common.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Stand-in for Google Play services' GoogleApiClient (a sign-in service, not rebuilt): the
// connection to Play Games and the player's data it reaches, kept in memory: the scores submitted
// to each leaderboard id (getScores) and the achievement ids unlocked (getUnlocked).
public class GoogleApiClient
{
	private boolean connected;
	private final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();
	private final Set<String> unlocked = new LinkedHashSet<String>();

	/**
	 * Connected at once here; the real client connects later, through callbacks.
	 */
	public void connect()
	{
		connected = true;
	}

	public void disconnect()
	{
		connected = false;
	}

	public boolean isConnected()
	{
		return connected;
	}

	public synchronized void submitScore(String leaderboardId, long score)
	{
		if (!scores.containsKey(leaderboardId))
		{
			scores.put(leaderboardId, new ArrayList<Long>());
		}
		scores.get(leaderboardId).add(score);
	}

	public synchronized List<Long> getScores(String leaderboardId)
	{
		return scores.containsKey(leaderboardId) ? new ArrayList<Long>(scores.get(leaderboardId)) : new ArrayList<Long>();
	}

	public synchronized void unlock(String achievementId)
	{
		unlocked.add(achievementId);
	}

	public synchronized Set<String> getUnlocked()
	{
		return new LinkedHashSet<String>(unlocked);
	}
}
