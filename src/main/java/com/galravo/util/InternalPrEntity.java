package com.galravo.util;

// One promoted game: its image URL and its store link.
public class InternalPrEntity
{
	public String bitmapUrl;
	public String prLink;
	
	/**
	 * Both strings are stored as given.
	 */
	public InternalPrEntity(String bitmapUrl, String prLink)
	{
		this.bitmapUrl = bitmapUrl;
		this.prLink = prLink;
	}
}
