// Stand-in for AdColony's video ad: showing uses up the zone's ad, if there is one.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd
{
	private final String mZoneId;
	private AdColonyAdListener mListener;

	public AdColonyVideoAd(String zoneId)
	{
		mZoneId = zoneId;
	}

	public AdColonyVideoAd withListener(AdColonyAdListener listener)
	{
		mListener = listener;
		return this;
	}

	/**
	 * Calls back at once; AdColony plays a video first.
	 */
	public void show()
	{
		if (AdColony.useAd(mZoneId))
		{
			mListener.onAdColonyAdStarted(this);
		}
		mListener.onAdColonyAdAttemptFinished(this);
	}
}
