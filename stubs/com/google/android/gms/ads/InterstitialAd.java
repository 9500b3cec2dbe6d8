package com.google.android.gms.ads;

import android.content.Context;

// Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt). loadAd loads at once
// (the listener's onAdLoaded hears it); show() shows the loaded ad, which is then used up. A test
// closes the showing ad with close(): the listener's onAdClosed hears it.
// isShowing() and getShowCount() tell what was shown.
public class InterstitialAd
{
	private AdListener listener;
	private boolean loaded;
	private boolean showing;
	private int showCount;

	public InterstitialAd(Context context)
	{
	}

	/**
	 * Ignored here; the real loadAd throws if no id was set.
	 */
	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd(AdRequest request)
	{
		loaded = true;
		if (listener != null)
		{
			listener.onAdLoaded();
		}
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		if (loaded)
		{
			loaded = false;
			showing = true;
			showCount++;
		}
	}

	public boolean isShowing()
	{
		return showing;
	}

	public int getShowCount()
	{
		return showCount;
	}

	public void close()
	{
		if (showing)
		{
			showing = false;
			if (listener != null)
			{
				listener.onAdClosed();
			}
		}
	}
}
