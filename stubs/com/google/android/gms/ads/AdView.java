package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

// Stand-in for Google Mobile Ads' AdView (an ad service, not rebuilt): a banner view that keeps
// its size and the request it last loaded.
public class AdView extends View
{
	private AdSize adSize;
	private AdRequest request;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdSize(AdSize adSize)
	{
		this.adSize = adSize;
	}

	public AdSize getAdSize()
	{
		return adSize;
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	/**
	 * Loaded at once here, unlike the real AdView, which loads over the network.
	 */
	public void loadAd(AdRequest request)
	{
		this.request = request;
	}

	public boolean isLoaded()
	{
		return request != null;
	}
}
