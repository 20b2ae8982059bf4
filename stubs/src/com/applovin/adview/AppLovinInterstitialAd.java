// Stand-in for AppLovin's interstitial ads. No network is here: the last dialog created gets an
// ad only when adArrives (a test's own call) loads one.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd
{
	private static AppLovinInterstitialAdDialog sDialog;

	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context)
	{
		sDialog = new AppLovinInterstitialAdDialog();
		return sDialog;
	}

	public static void adArrives()
	{
		sDialog.adReceived(new AppLovinAd());
	}
}
