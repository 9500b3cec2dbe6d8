package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt): hears that the ad loaded
// and that the shown ad was closed.
public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdClosed()
	{
	}
}
