/*
 * Builds a sorted map of string parameters and sends it with a Flurry event. startParams must come
 * before addParam; logEvent then drops the map.
 */
package com.garlatec;

import com.flurry.android.FlurryAgent;

import java.util.TreeMap;

public class VuAnalyticsHelper
{
	private static VuAnalyticsHelper smInstance = new VuAnalyticsHelper();
	
	public static VuAnalyticsHelper getInstance()
	{
		return smInstance;
	}
	
	// member variables
	private TreeMap<String, String> mEventParams;
	
	public void startParams()
	{
		mEventParams = new TreeMap<String, String>();
	}
	
	public void addParam(String key, String value)
	{
		mEventParams.put(key, value);
	}
	
	public void logEvent(String event)
	{
		FlurryAgent.logEvent(event, mEventParams);
		// Cleared, so the next event needs a new startParams before any addParam.
		mEventParams = null;
	}
}
