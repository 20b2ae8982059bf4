// Stand-in for the Flurry analytics service: each call logs what it got (tag "Flurry").
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent
{
	private static final String TAG = "Flurry";

	public static void init(Context context, String apiKey)
	{
		Log.i(TAG, "init " + apiKey);
	}

	public static void onStartSession(Context context)
	{
		Log.i(TAG, "onStartSession");
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "onEndSession");
	}

	public static void logEvent(String event, Map<String, String> params)
	{
		Log.i(TAG, "logEvent " + event + " " + params);
	}
}
