package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Google Analytics' GoogleAnalytics (an analytics service, not rebuilt): one instance
// per application, one Tracker per tracking id; an activity's start and stop are reported to it.
public class GoogleAnalytics
{
	private static GoogleAnalytics instance;

	private final Context application;
	private final List<Tracker> trackers = new ArrayList<Tracker>();

	private GoogleAnalytics(Context application)
	{
		this.application = application;
	}

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (instance == null || instance.application != context.getApplicationContext())
		{
			instance = new GoogleAnalytics(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized Tracker newTracker(String trackingId)
	{
		for (Tracker tracker : trackers)
		{
			if (tracker.getTrackingId().equals(trackingId))
			{
				return tracker;
			}
		}
		Tracker tracker = new Tracker(trackingId);
		trackers.add(tracker);
		return tracker;
	}

	/**
	 * Does nothing here; real trackers with auto activity tracking see it.
	 */
	public void reportActivityStart(Activity activity)
	{
	}

	public void reportActivityStop(Activity activity)
	{
	}
}
