package com.galravo.util;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.galravo.services.PlatformServices;
import com.galravo.stubs.cloud.CloudScoreboard;
import com.galravo.stubs.facebook.FacebookService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Calls the cloud scoreboard off the game's thread and hands each answer back on the game's
 * thread, since the answers build actors.
 */
public class AsyncApp42ServiceApi
{
	private static AsyncApp42ServiceApi mInstance = null;
	
	public Activity activity;
	public String fbUserID;
	
	// One worker, so the calls reach the scoreboard in the order they are made.
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable runnable)
		{
			Thread thread = new Thread(runnable, "AsyncApp42ServiceApi");
			// A daemon worker does not keep the process alive; calls still queued when the process
			// ends are lost.
			thread.setDaemon(true);
			return thread;
		}
	});
	
	public static AsyncApp42ServiceApi instance()
	{
		if (mInstance == null)
		{
			mInstance = new AsyncApp42ServiceApi();
		}
		return mInstance;
	}
	
	public void saveUserScore(final String board, final String userId, final int score, final PlatformServices.AdCallback callback)
	{
		worker.execute(new Runnable()
		{
			@Override
			public void run()
			{
				CloudScoreboard.saveScore(board, userId, score);
				// With no callback the score is still saved, and nothing is posted back.
				if (callback != null)
				{
					Gdx.app.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							callback.onClosed();
						}
					});
				}
			}
		});
	}
	
	/** The signed-in user's and the friends' best scores on the board, highest first. */
	public void getTopNRankersFromFacebook(final String board, final String accessToken, final PlatformServices.ResultCallback callback)
	{
		worker.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final List<String> userIds = new ArrayList<String>();
				final List<Integer> scores = new ArrayList<Integer>();
				// The two lists keep the map's iteration order, so the rows come out in the order
				// getTopScores gives; index i of each list belongs to the same user.
				for (Map.Entry<String, Integer> entry : CloudScoreboard.getTopScores(board, FacebookService.getUserAndFriendIds(accessToken)).entrySet())
				{
					userIds.add(entry.getKey());
					scores.add(entry.getValue());
				}
				// The lists are not changed after this point, so the game's thread reads them
				// complete.
				Gdx.app.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						callback.populateRows(userIds, scores);
					}
				});
			}
		});
	}
	
	/** Links the user to the Facebook account, then answers onFailed: linked, no rows. */
	public void linkUserFacebookAccount(final String userId, final String accessToken, final PlatformServices.ScoreListener listener)
	{
		worker.execute(new Runnable()
		{
			@Override
			public void run()
			{
				CloudScoreboard.linkFacebookAccount(userId, accessToken);
				Gdx.app.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						listener.onFailed();
					}
				});
			}
		});
	}
	
	/** The user's best on each mode's board "PandaAdventure_<mode>_1", one list of one score per mode. */
	public void synScoreServerToLocal(final String userId, final PlatformServices.ScoreListener listener)
	{
		worker.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final ArrayList<ArrayList<Integer>> scores = new ArrayList<ArrayList<Integer>>();
				Runnable answer;
				// Any exception during the four reads answers onFailed, with none of the scores
				// read so far.
				try
				{
					// Modes 0 to 3; mode 2 reads the board "PandaAdventure_2_1".
					for (int mode = 0; mode < 4; mode++)
					{
						ArrayList<Integer> best = new ArrayList<Integer>();
						best.add(CloudScoreboard.getBestScore("PandaAdventure_" + mode + "_1", userId));
						scores.add(best);
					}
					answer = new Runnable()
					{
						@Override
						public void run()
						{
							listener.onScores(scores);
						}
					};
				}
				catch (Exception e)
				{
					answer = new Runnable()
					{
						@Override
						public void run()
						{
							listener.onFailed();
						}
					};
				}
				// Exactly one answer is posted, whichever branch ran.
				Gdx.app.postRunnable(answer);
			}
		});
	}
}
