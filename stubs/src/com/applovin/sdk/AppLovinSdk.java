// Stand-in for the AppLovin ad SDK: one instance; its ads come through AppLovinInterstitialAd.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk
{
	private static final AppLovinSdk sInstance = new AppLovinSdk();

	public static void initializeSdk(Context context)
	{
		Log.i("AppLovin", "initializeSdk");
	}

	public static AppLovinSdk getInstance(Context context)
	{
		return sInstance;
	}
}
