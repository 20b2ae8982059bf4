// Stand-in for AdColony's ad listener (see AdColony).
package com.jirbo.adcolony;

public interface AdColonyAdListener
{
	void onAdColonyAdStarted(AdColonyAd ad);

	void onAdColonyAdAttemptFinished(AdColonyAd ad);
}
