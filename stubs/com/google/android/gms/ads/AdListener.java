package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt): `a()` hears that the ad
// loaded, `b()` that the shown ad was closed.
public abstract class AdListener
{
	public void a()
	{
	}

	public void b()
	{
	}
}
