// Stand-in for AppLovin's interstitial dialog: showing its loaded ad plays it to the end and uses
// it up.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinInterstitialAdDialog
{
	private AppLovinAdDisplayListener mDisplayListener;
	private AppLovinAdLoadListener mLoadListener;
	private AppLovinAdVideoPlaybackListener mPlaybackListener;
	private AppLovinAd mAd;

	public void setAdDisplayListener(AppLovinAdDisplayListener listener)
	{
		mDisplayListener = listener;
	}

	public void setAdLoadListener(AppLovinAdLoadListener listener)
	{
		mLoadListener = listener;
	}

	public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener)
	{
		mPlaybackListener = listener;
	}

	public boolean isAdReadyToDisplay()
	{
		return mAd != null;
	}

	/**
	 * The listeners run inside show, in order, with the video always fully watched; in AppLovin
	 * they come as the ad actually plays.
	 */
	public void show()
	{
		AppLovinAd ad = mAd;
		if (ad == null)
		{
			return;
		}
		mAd = null;
		mDisplayListener.adDisplayed(ad);
		if (mPlaybackListener != null)
		{
			mPlaybackListener.videoPlaybackBegan(ad);
			mPlaybackListener.videoPlaybackEnded(ad, 100, true);
		}
		mDisplayListener.adHidden(ad);
	}

	void adReceived(AppLovinAd ad)
	{
		mAd = ad;
		mLoadListener.adReceived(ad);
	}
}
