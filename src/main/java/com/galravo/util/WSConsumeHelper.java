/*
 * Runs the GetInternalPr web-service call on a WSThreadCaller and blocks until an answer appears
 * in Helper.rslt, then returns that text or Helper.ERROR.
 */
package com.galravo.util;

import android.app.Activity;

public class WSConsumeHelper
{
	public static final String OPERATION_GET_INTERNAL_PR_NAME = "GetInternalPr";
	public static final String SOAP_GET_INTERNAL_PR_ACTION = "http://tempuri.org/GetInternalPr";
	
	public static String callInternalPr(Activity activity, String zoneId)
	{
		String result = Helper.ERROR;
		
		try
		{
			Helper.rslt = "START";
			WSThreadCaller wsThreadCaller = new WSThreadCaller(zoneId,  OPERATION_GET_INTERNAL_PR_NAME, SOAP_GET_INTERNAL_PR_ACTION);
	    	wsThreadCaller.join();
	    	wsThreadCaller.start();
	    	
	    	// Wait until the caller thread replaces the marker value
	    	while(Helper.rslt == "START")
	    	{
	    		try
	    		{
	    			// The loop compares references, so it ends once Helper.rslt refers to any
	    			// other string object. Each check sleeps 5 ms.
	    			Thread.sleep(5);
	    		}
	    		catch (Exception e) {}
	    	}
	    	
	    	// A null answer is reported as Helper.ERROR.
	    	result = (Helper.rslt != null) ? Helper.rslt : Helper.ERROR;
		}
		catch(Exception e) {}
		
		return result;
	}
}
