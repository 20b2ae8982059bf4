/*
 * Shows full-screen ads from two networks behind one shared instance: an AdColony video when its
 * zone reports an ad available, otherwise an AppLovin interstitial if one is loaded. initialize
 * must run first, because it stores the activity and creates the AppLovin dialog that the
 * readiness checks and showInterstitial dereference. The two inner listener classes update shared
 * flags from SDK callbacks and end each ad by calling the native onAdFinished with whether it
 * counted as watched. Incentivized ads always report not ready, and showIncentivized only logs.
 */
package com.garlatec;

import android.app.Activity;
import android.content.Intent;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

import java.util.Map;

public class VuAdHelper
{
	/**
	 * Discards every message; because it is protected, a subclass can override it to send the log
	 * calls somewhere.
	 */
	protected void debugLog(String message)
	{
	}

	/**
	 * Created eagerly when the class loads, so every caller shares the same activity, dialog and
	 * flags.
	 */
	private static VuAdHelper smInstance = new VuAdHelper();
	
	public static VuAdHelper getInstance()
	{
		return smInstance;
	}
	
	private Activity mActivity = null;
	
	private MyAdColonyListener mAdColonyListener = new MyAdColonyListener();
	/**
	 * Set only by the availability callback for the configured zone; showInterstitial reads it to
	 * prefer AdColony.
	 */
	private boolean mAdColonyAvailable = false;
	/**
	 * Cleared before each AdColony show and set when playback starts, so a finished attempt can
	 * tell whether the ad actually ran.
	 */
	private boolean mAdColonyAdStarted = false;
	private	String	mAdColonyClientOptions = "version:1.4.3,store:google";
	private	String	mAdColonyAppId = "YOUR_ADCOLONY_APP_ID";
	private	String	mAdColonyZoneId = "YOUR_ADCOLONY_ZONE_ID";
	
	private AppLovinInterstitialAdDialog mAppLovinInterstitialAd = null;
	private MyAppLovinListener mAppLovinListener = new MyAppLovinListener();
	/**
	 * Set when AppLovin video playback ends and read, then reset, when the ad is hidden.
	 */
	private boolean mFullyWatched = false;
	
    public void initialize(Activity activity)
    {
        mActivity = activity;

        // setup AdColony
        AdColony.configure(mActivity, mAdColonyClientOptions, mAdColonyAppId, mAdColonyZoneId);
        // Without this registration mAdColonyAvailable would stay false, and only AppLovin ads
        // would ever be shown.
        AdColony.addAdAvailabilityListener(mAdColonyListener);
        
        // setup AppLovin
        AppLovinSdk.initializeSdk(mActivity);
		mAppLovinInterstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(mActivity), mActivity);
		// One listener object takes display, load and playback roles, so the playback result and
		// the hide event meet in shared state.
		mAppLovinInterstitialAd.setAdDisplayListener(mAppLovinListener);
		mAppLovinInterstitialAd.setAdLoadListener(mAppLovinListener);
		mAppLovinInterstitialAd.setAdVideoPlaybackListener(mAppLovinListener);
    }

    public void onResume()
    {
    	debugLog("onResume()");
		// activate ad colony
		AdColony.resume(mActivity);
    }
    
    public void onPause()
    {
    	debugLog("onPause()");
    	AdColony.pause();
    }
    
    public void onDestroy()
    {
    	debugLog("onDestroy()");
    }
    
    public void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
    }

    public boolean isReadyInterstitial()
    {
    	// The check short-circuits, so AppLovin is not asked when AdColony already has an ad.
    	return mAdColonyAvailable || mAppLovinInterstitialAd.isAdReadyToDisplay();
    }

    public boolean isReadyIncentivized()
    {
    	return false;
    }

    public void showInterstitial()
    {
    	debugLog("showInterstitial()");
    	if (mAdColonyAvailable)
    	{
    		// The AdColony show is posted to the UI thread, so this method returns before the ad
    		// starts.
    		mActivity.runOnUiThread(new Runnable() 
            {
                public void run() 
                {
        			// The flag is reset here, so an attempt that finishes without
        			// onAdColonyAdStarted reports false instead of a previous ad's true.
        			mAdColonyAdStarted = false;
        			// A new ad object is built for each show, with the shared listener receiving
        			// its start and finish callbacks.
        			AdColonyVideoAd ad = new AdColonyVideoAd(mAdColonyZoneId).withListener(mAdColonyListener);
        			ad.show();
                }
            });
    	}
    	else if (mAppLovinInterstitialAd.isAdReadyToDisplay())
    	{
    		mActivity.runOnUiThread(new Runnable() 
            {
                public void run() 
                {
                	mAppLovinInterstitialAd.show();
                }
            });
    	}
    }
    
    public void showIncentivized()
    {
    	debugLog("showIncentivized()");
    }

    public void checkForAds()
    {
    	debugLog("checkForAds()");
    	if(mAppLovinInterstitialAd.isAdReadyToDisplay())
    	{
    		debugLog("interstitial ready!");
    	}
    	else
    	{
    		debugLog("interstitial not ready!");
    	}
    }
    
	private class MyAdColonyListener implements AdColonyAdAvailabilityListener, AdColonyAdListener
	{
		@Override 
	    public void onAdColonyAdAvailabilityChange( boolean available, String zone_id )
	    {
	    	debugLog("AdColonyAdAvailabilityListener - onAdColonyAdAvailabilityChange - "+available+" - "+zone_id);
	        // Events for other zones are ignored. For example, availability true for a different
	        // zone id leaves the flag unchanged.
	        if (zone_id.equals( mAdColonyZoneId ))
	            mAdColonyAvailable = available;
	    }

	    @Override
	    public void onAdColonyAdStarted( AdColonyAd ad )
	    {
	    	debugLog("AdColonyAdListener - onAdColonyAdStarted");
	    	mAdColonyAdStarted = true;
	    }

	    @Override
	    public void onAdColonyAdAttemptFinished( AdColonyAd ad )
	    {
	    	debugLog("AdColonyAdListener - onAdColonyAdAttemptFinished");
	        // The result passed on is whether playback began: a start followed by a finish reports
	        // true, and a finish with no start reports false.
	        onAdFinished(mAdColonyAdStarted);
	    }
	}
	
	private class MyAppLovinListener implements AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener 
	{

		@Override
		public void adDisplayed(AppLovinAd ad)
		{
			debugLog("AppLovinAdDisplayListener - adDisplayed - "+ad);
		}

		@Override
		public void adHidden(AppLovinAd ad)
		{
			debugLog("AppLovinAdDisplayListener - adHidden - "+ad);
			// The playback flag is reported first and then reset, so the next AppLovin ad starts
			// at false. An ad hidden without a fully watched video reports false.
			onAdFinished(mFullyWatched);
			mFullyWatched = false;
		}
		
		@Override
		public void videoPlaybackBegan(AppLovinAd ad)
		{
			debugLog("AppLovinAdVideoPlaybackListener - videoPlaybackBegan - "+ad);
		}
		
		@Override
		public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched)
		{
			debugLog("AppLovinAdVideoPlaybackListener - videoPlaybackEnded - "+ad);
			// Only the fullyWatched flag is kept; percentViewed is ignored.
			mFullyWatched = fullyWatched;
		}
		    
		@Override
		public void adReceived(AppLovinAd ad)
		{
			debugLog("AppLovinAdLoadListener - adReceived - "+ad);
		}

		@Override
		public void failedToReceiveAd(int errorCode)
		{
			debugLog("AppLovinAdLoadListener - failedToReceiveAd - errorCode = "+errorCode);
		}

		@Override
		public void userDeclinedToViewAd(AppLovinAd ad)
		{
			debugLog("AppLovinAdRewardListener - userDeclinedToViewAd - "+ad);
		}

		@Override
		public void userOverQuota(AppLovinAd ad, Map response)
		{
			debugLog("AppLovinAdRewardListener - userOverQuota - "+ad);
		}

		@Override
		public void userRewardRejected(AppLovinAd ad, Map response)
		{
			debugLog("AppLovinAdRewardListener - userRewardRejected - "+ad);
		}

		@Override
		public void userRewardVerified(AppLovinAd ad, Map response)
		{
			debugLog("AppLovinAdRewardListener - userRewardVerified - "+ad);
		}

		@Override
		public void validationRequestFailed(AppLovinAd ad, int errorCode)
		{
			debugLog("AppLovinAdRewardListener - validationRequestFailed - "+ad);
		}
	}

	/**
	 * Implemented in native code; the listener callbacks above call it at the end of each ad.
	 */
	public static native void onAdFinished(boolean rewarded);
}
