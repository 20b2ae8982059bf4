// Stand-in for an AppLovin ad (see AppLovinInterstitialAd).
package com.applovin.sdk;

public class AppLovinAd
{
}
