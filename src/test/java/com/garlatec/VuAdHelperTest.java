/*
 * Robolectric tests of VuAdHelper's interstitial readiness and of its reports to Engine, run after
 * a Green activity is set up and Engine is reset. AdColony.adArrives and
 * AppLovinInterstitialAd.adArrives make an ad available. Engine.calls records what the engine was
 * told.
 */
package com.garlatec;

import com.applovin.adview.AppLovinInterstitialAd;
import com.garlatec.greenfree.Green;
import com.jirbo.adcolony.AdColony;

import engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VuAdHelperTest
{
	private static final String ZONE = "YOUR_ADCOLONY_ZONE_ID";
	private VuAdHelper ads;

	@Before
	public void setUp()
	{
		Robolectric.buildActivity(Green.class).setup();
		ads = VuAdHelper.getInstance();
		Engine.reset();
	}

	@Test
	public void readyOnlyWithAnAdOfTheZoneOrALoadedAppLovinAd()
	{
		assertFalse(ads.isReadyInterstitial());
		// An ad for another zone does not count; only ZONE's does, and showing it uses it up.
		AdColony.adArrives("another zone");
		assertFalse(ads.isReadyInterstitial());
		AdColony.adArrives(ZONE);
		assertTrue(ads.isReadyInterstitial());
		ads.showInterstitial();
		assertFalse(ads.isReadyInterstitial());

		// An AppLovin ad alone makes an interstitial ready but not an incentivized ad.
		AppLovinInterstitialAd.adArrives();
		assertTrue(ads.isReadyInterstitial());
		assertFalse(ads.isReadyIncentivized());
		ads.showInterstitial();
	}

	@Test
	public void eachShownAdReportsOnceAndNoAdReportsNothing()
	{
		AdColony.adArrives(ZONE);
		AppLovinInterstitialAd.adArrives();
		ads.showInterstitial();
		// With both ads loaded, one show reports once and leaves the other ad ready; the third
		// show, with none left, adds no call.
		assertEquals(List.of("onAdFinished(true)"), Engine.calls);
		assertTrue(ads.isReadyInterstitial());

		ads.showInterstitial();
		assertEquals(List.of("onAdFinished(true)", "onAdFinished(true)"), Engine.calls);
		assertFalse(ads.isReadyInterstitial());

		ads.showInterstitial();
		assertEquals(2, Engine.calls.size());
	}
}
