// Stand-in for AppLovin's reward listener; the stand-in SDK never calls it.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener
{
	void userDeclinedToViewAd(AppLovinAd ad);

	void userOverQuota(AppLovinAd ad, Map response);

	void userRewardRejected(AppLovinAd ad, Map response);

	void userRewardVerified(AppLovinAd ad, Map response);

	void validationRequestFailed(AppLovinAd ad, int errorCode);
}
