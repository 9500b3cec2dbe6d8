package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Google Analytics' Tracker (an analytics service, not rebuilt). Each hit sent is kept
// with the screen name set at the time ("&cd"); getScreens() lists the screens viewed and getEvents()
// the event hits ("&ec" category, "&ea" action, "&el" label).
public class Tracker
{
	private final String trackingId;
	private boolean autoActivityTracking;
	private String screenName;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId)
	{
		this.trackingId = trackingId;
	}

	public String getTrackingId()
	{
		return trackingId;
	}

	public void enableAutoActivityTracking(boolean enabled)
	{
		autoActivityTracking = enabled;
	}

	public boolean isAutoActivityTracking()
	{
		return autoActivityTracking;
	}

	public void setScreenName(String screenName)
	{
		this.screenName = screenName;
	}

	/**
	 * Kept in memory here; the real Tracker dispatches hits to Google Analytics.
	 */
	public synchronized void send(Map<String, String> hit)
	{
		Map<String, String> sent = new HashMap<String, String>(hit);
		if (screenName != null)
		{
			sent.put("&cd", screenName);
		}
		hits.add(sent);
	}

	public synchronized List<String> getScreens()
	{
		List<String> screens = new ArrayList<String>();
		for (Map<String, String> hit : hits)
		{
			if ("screenview".equals(hit.get("&t")))
			{
				screens.add(hit.get("&cd"));
			}
		}
		return screens;
	}

	public synchronized List<Map<String, String>> getEvents()
	{
		List<Map<String, String>> events = new ArrayList<Map<String, String>>();
		for (Map<String, String> hit : hits)
		{
			if ("event".equals(hit.get("&t")))
			{
				events.add(hit);
			}
		}
		return events;
	}
}
