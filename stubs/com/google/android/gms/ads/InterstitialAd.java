package com.google.android.gms.ads;

import android.content.Context;

// Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt). `a(String)` takes
// the ad unit, `a(AdListener)` the listener, `a(AdRequest)` loads (at once; the listener's a()
// hears it), `a()` answers whether an ad is loaded, `b()` shows the loaded ad, which is then used
// up. A test closes the showing ad with close(): the listener's b() hears it.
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

	public void a(String adUnitId)
	{
	}

	public void a(AdListener listener)
	{
		this.listener = listener;
	}

	public void a(AdRequest request)
	{
		loaded = true;
		if (listener != null)
		{
			listener.a();
		}
	}

	public boolean a()
	{
		return loaded;
	}

	public void b()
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
				listener.b();
			}
		}
	}
}
