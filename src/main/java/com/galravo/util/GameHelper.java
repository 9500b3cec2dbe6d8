/*
 * Checks for a network connection and, when there is one, sends a finished run to a web service as
 * one delimited string.
 */
package com.galravo.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GameHelper
{
	public static final String OPERATION_SUBMIT_WIN_NAME = "SubmitWin";
	public static final String SOAP_SUBMIT_WIN_ACTION = "http://tempuri.org/SubmitWin";
	
	public GameHelper(Activity activity)
	{
	}
	
	public static boolean isHaveNetwork(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network this is null, which counts as offline.
		return info != null && info.isConnected();
	}
	
	// The run goes to the web service as "<mode>@__@<score>@__@<clearLineBonus>@__@<useLightningBonus>".
	public void submitWin(Activity activity, int mode, int newScore, int clearLineBonus, int useLightningBonus)
	{
		// Offline, the run is dropped and not kept for later.
		if(isHaveNetwork(activity))
		{
			// Mode 1, score 60 and both bonuses 0 give "1@__@60@__@0@__@0".
			String value = mode + "@__@" + newScore + "@__@" + clearLineBonus + "@__@" + useLightningBonus;
			new WSCaller().CallWsOperation(value, OPERATION_SUBMIT_WIN_NAME, SOAP_SUBMIT_WIN_ACTION);
		}
	}
}
