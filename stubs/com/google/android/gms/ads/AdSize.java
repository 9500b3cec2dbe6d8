package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' AdSize (an ad service, not rebuilt): a banner's size in dp;
// `a` is BANNER (320x50).
public class AdSize
{
	public static final AdSize a = new AdSize(320, 50);

	public final int width;
	public final int height;

	public AdSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
