package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' AdRequest (an ad service, not rebuilt): the request an ad loads
// with; `new AdRequest.Builder().build()` builds one.
public class AdRequest
{
	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
