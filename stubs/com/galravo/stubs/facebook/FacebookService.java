package com.galravo.stubs.facebook;

// Stand-in for the Facebook service (a sign-in service, not rebuilt): the account that signs in
// (user id, full name), its friends (ids and names), the access token of the open session and the
// status posts made through it, all kept in memory.
// - setAccount(...) gives it the account (the start and the tests call it); it closes any open
//   session and forgets the posts. Without an account, signIn() is cancelled (answers false).
// - signIn() opens a session with a new token; signOut() closes it.
// - post(...) keeps a post while signed in and answers false when not; posts() lists them.

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookService
{
	private static String userId;
	private static String fullName;
	private static List<String> friendIds = new ArrayList<String>();
	private static List<String> friendNames = new ArrayList<String>();
	private static String token;
	private static int sessionCount = 0;
	private static final List<String[]> posts = new ArrayList<String[]>();

	public static synchronized void setAccount(String userId, String fullName, String[] friendIds, String[] friendNames)
	{
		FacebookService.userId = userId;
		FacebookService.fullName = fullName;
		FacebookService.friendIds = new ArrayList<String>(Arrays.asList(friendIds));
		FacebookService.friendNames = new ArrayList<String>(Arrays.asList(friendNames));
		token = null;
		posts.clear();
	}

	public static synchronized boolean signIn()
	{
		if (userId == null)
		{
			return false;
		}
		sessionCount++;
		token = "token-" + userId + "-" + sessionCount;
		return true;
	}

	public static synchronized void signOut()
	{
		token = null;
	}

	/** The open session's access token, or null when signed out. */
	public static synchronized String getToken()
	{
		return token;
	}

	public static synchronized String getUserId()
	{
		return userId;
	}

	public static synchronized String getFullName()
	{
		return fullName;
	}

	public static synchronized List<String> getFriendIds()
	{
		return new ArrayList<String>(friendIds);
	}

	public static synchronized List<String> getFriendNames()
	{
		return new ArrayList<String>(friendNames);
	}

	/** The user's id and the friends' ids for the open session's token; empty for any other token. */
	public static synchronized List<String> getUserAndFriendIds(String accessToken)
	{
		List<String> ids = new ArrayList<String>();
		if (token != null && token.equals(accessToken))
		{
			ids.add(userId);
			ids.addAll(friendIds);
		}
		return ids;
	}

	public static synchronized boolean post(String title, String caption, String url, String image)
	{
		if (token == null)
		{
			return false;
		}
		posts.add(new String[] { title, caption, url, image });
		return true;
	}

	/** The posts made, each {title, caption, url, image}. */
	public static synchronized List<String[]> posts()
	{
		return new ArrayList<String[]>(posts);
	}
}
