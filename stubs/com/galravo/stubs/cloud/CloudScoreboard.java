package com.galravo.stubs.cloud;

// Stand-in for the cloud scoreboard service (a game's server, not rebuilt): every score saved,
// kept in memory per board and user, and each user's link to a Facebook access token.
// - saveScore(board, userId, score) keeps a score; getScores/getBestScore read a user's back
//   (a user with no score on a board has best 0).
// - getTopScores(board, userIds) gives the best of each of those users who has a score there,
//   highest first.
// - linkFacebookAccount(userId, accessToken) links a user; getLinkedToken(userId) reads it back.
// - reset() forgets everything.

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CloudScoreboard
{
	private static final Map<String, Map<String, List<Integer>>> boards = new HashMap<String, Map<String, List<Integer>>>();
	private static final Map<String, String> facebookLinks = new HashMap<String, String>();

	public static synchronized void saveScore(String board, String userId, int score)
	{
		if (!boards.containsKey(board))
		{
			boards.put(board, new HashMap<String, List<Integer>>());
		}
		if (!boards.get(board).containsKey(userId))
		{
			boards.get(board).put(userId, new ArrayList<Integer>());
		}
		boards.get(board).get(userId).add(score);
	}

	public static synchronized List<Integer> getScores(String board, String userId)
	{
		List<Integer> scores = new ArrayList<Integer>();
		if (boards.containsKey(board) && boards.get(board).containsKey(userId))
		{
			scores.addAll(boards.get(board).get(userId));
		}
		return scores;
	}

	public static synchronized int getBestScore(String board, String userId)
	{
		List<Integer> scores = getScores(board, userId);
		return scores.isEmpty() ? 0 : Collections.max(scores);
	}

	/** The best score of each given user who has one on the board, highest first. */
	public static synchronized Map<String, Integer> getTopScores(String board, List<String> userIds)
	{
		List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>();
		for (String userId : userIds)
		{
			if (!getScores(board, userId).isEmpty())
			{
				entries.add(new AbstractMap.SimpleEntry<String, Integer>(userId, getBestScore(board, userId)));
			}
		}
		Collections.sort(entries, Collections.reverseOrder(Map.Entry.<String, Integer>comparingByValue()));
		Map<String, Integer> top = new LinkedHashMap<String, Integer>();
		for (Map.Entry<String, Integer> entry : entries)
		{
			top.put(entry.getKey(), entry.getValue());
		}
		return top;
	}

	public static synchronized void linkFacebookAccount(String userId, String accessToken)
	{
		facebookLinks.put(userId, accessToken);
	}

	public static synchronized String getLinkedToken(String userId)
	{
		return facebookLinks.get(userId);
	}

	public static synchronized void reset()
	{
		boards.clear();
		facebookLinks.clear();
	}
}
