// Stand-in for the AdColony ad SDK. No network is here: a zone has an ad only once adArrives
// (a test's own call) puts one there.
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdColony
{
	private static final Set<AdColonyAdAvailabilityListener> sListeners = new LinkedHashSet<AdColonyAdAvailabilityListener>();
	private static final Set<String> sZonesWithAd = new HashSet<String>();

	/**
	 * Only logs; AdColony's own configure readies the SDK for these zones and starts loading ads.
	 */
	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds)
	{
		Log.i("AdColony", "configure " + appId);
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener)
	{
		sListeners.add(listener);
	}

	public static void resume(Activity activity)
	{
		Log.i("AdColony", "resume");
	}

	public static void pause()
	{
		Log.i("AdColony", "pause");
	}

	public static void adArrives(String zoneId)
	{
		sZonesWithAd.add(zoneId);
		tellListeners(true, zoneId);
	}

	static boolean useAd(String zoneId)
	{
		if (!sZonesWithAd.remove(zoneId))
		{
			return false;
		}
		tellListeners(false, zoneId);
		return true;
	}

	private static void tellListeners(boolean available, String zoneId)
	{
		for (AdColonyAdAvailabilityListener listener : sListeners)
		{
			listener.onAdColonyAdAvailabilityChange(available, zoneId);
		}
	}
}
