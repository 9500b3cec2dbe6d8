package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Google Analytics' GoogleAnalytics (an analytics service, not rebuilt): one instance
// per application (`a(Context)` is getInstance), `a(String)` is newTracker (each tracking id has
// one Tracker), `a(Activity)` / `c(Activity)` report an activity's start and stop.
public class GoogleAnalytics
{
	private static GoogleAnalytics instance;

	private final Context application;
	private final List<Tracker> trackers = new ArrayList<Tracker>();

	private GoogleAnalytics(Context application)
	{
		this.application = application;
	}

	public static synchronized GoogleAnalytics a(Context context)
	{
		if (instance == null || instance.application != context.getApplicationContext())
		{
			instance = new GoogleAnalytics(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized Tracker a(String trackingId)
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

	public void a(Activity activity)
	{
	}

	public void c(Activity activity)
	{
	}
}
