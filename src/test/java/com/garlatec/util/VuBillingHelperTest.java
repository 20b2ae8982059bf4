/*
 * Robolectric tests that drive VuBillingHelper against the in-memory BillingService, which is
 * bound in place of Google Play, and then check what the helper reported to the engine by reading
 * Engine.calls. setUp gives each test a fresh service selling gold and sword, a Green activity
 * built through its lifecycle, and an empty engine record. Most tests then call setUpBilling, so
 * that both items are registered and their prices delivered before the case under test runs. The
 * service does its work off the UI thread, so waitForCalls sleeps and idles the main looper until
 * the expected number of engine calls has arrived.
 */
package com.garlatec.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.android.vending.billing.IInAppBillingService;
import com.garlatec.VuBillingHelper;
import com.garlatec.greenfree.Green;

import engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VuBillingHelperTest
{
	private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
	/**
	 * The request code the helper must use for the buy screen, as asserted after startPurchase;
	 * results under any other code are refused.
	 */
	private static final int RC_REQUEST = 10001;

	private final VuBillingHelper billing = VuBillingHelper.getInstance();
	private final Application app = RuntimeEnvironment.getApplication();
	private BillingService service;
	private ActivityController<Green> controller;

	@Before
	public void setUp()
	{
		service = new BillingService(app);
		service.addProduct("gold", "$0.99");
		service.addProduct("sword", "$1.99");
		// Any bindService for this intent (action BIND, package com.android.vending) gets service
		// as its binder, so the helper talks to the in-memory store.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingService"), service);
		// setup() runs create, start and resume, so Green is live before any billing call.
		controller = Robolectric.buildActivity(Green.class).setup();
		// Cleared after Green is built, so nothing the engine got during creation counts in the
		// assertions.
		Engine.reset();
	}

	/** Runs the UI thread until the engine has got count calls (the service's work is done on other threads). */
	private void waitForCalls(int count) throws InterruptedException
	{
		// At most 500 rounds of 10 ms, about five seconds; the loop stops once count is reached,
		// so the assert fails both when too few calls came and when extra ones did.
		for (int i = 0; i < 500 && Engine.calls.size() < count; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, Engine.calls.size());
	}

	/** Sets billing up for two items; returns what the engine got, and forgets it. */
	private List<String> setUpBilling() throws InterruptedException
	{
		billing.addItemId("gold");
		billing.addItemId("sword");
		billing.initialize();
		// One setItemPrice per registered item.
		waitForCalls(2);
		List<String> got = new ArrayList<String>(Engine.calls);
		Engine.calls.clear();
		return got;
	}

	@Test
	public void givesTheEngineEachPriceAndNoUnverifiedItem() throws InterruptedException
	{
		service.buy("sword");
		// Sword is owned with an empty signature before initialize, yet waitForCalls(2) demands
		// exactly the two prices, so no addOwnedItem(sword) or other report may appear.
		assertTrue(setUpBilling().containsAll(List.of("setItemPrice(gold, $0.99)", "setItemPrice(sword, $1.99)")));
	}

	@Test
	public void reportsNothingWithoutABillingService()
	{
		// Makes binding fail, so initialize gets no service; one idle runs what was posted, and
		// the engine must get nothing.
		shadowOf(app).declareActionUnbindable(BIND);
		billing.initialize();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(), Engine.calls);
	}

	@Test
	public void buyingReportsCancelUnavailableAndUnverifiedPurchases() throws InterruptedException
	{
		setUpBilling();
		Green green = controller.get();
		billing.startPurchase("gold");
		assertEquals(RC_REQUEST, shadowOf(green).getLastIntentSenderRequest().requestCode);
		// Green passes the result to the helper, which reports gold as RESULT_USER_CANCELED.
		green.onActivityResult(RC_REQUEST, Activity.RESULT_CANCELED, null);

		// The service has no price for shield and refuses its buy intent; the helper reports
		// RESULT_ITEM_UNAVAILABLE at once.
		billing.startPurchase("shield");

		billing.startPurchase("sword");
		Intent paid = service.buy("sword");
		// A foreign request code is refused and reports nothing.
		assertFalse(billing.onActivityResult(RC_REQUEST + 1, Activity.RESULT_OK, paid));
		// The paid data carries an empty signature, so verification fails and sword gets
		// RESULT_ERROR.
		green.onActivityResult(RC_REQUEST, Activity.RESULT_OK, paid);
		assertEquals(List.of("onPurchaseResult(gold, RESULT_USER_CANCELED)", "onPurchaseResult(shield, RESULT_ITEM_UNAVAILABLE)",
				"onPurchaseResult(sword, RESULT_ERROR)"), Engine.calls);
	}

	@Test
	public void verifiedPurchasesAreReportedOrConsumedFirst() throws Exception
	{
		setUpBilling();
		// Gold is consumable, so the helper must consume it before reporting.
		Engine.consumables.add("gold");
		Purchase sword = new Purchase(service.buy("sword").getStringExtra(IInAppBillingService.INAPP_PURCHASE_DATA), "");
		Purchase gold = new Purchase(service.buy("gold").getStringExtra(IInAppBillingService.INAPP_PURCHASE_DATA), "");

		billing.onIabPurchaseFinished(new IabResult(0, "bought"), sword);
		billing.onIabPurchaseFinished(new IabResult(0, "bought"), gold);
		// Sword gives isConsumable, OK and analytics (3 calls); gold is consumed, then gives the
		// same 3, making 6.
		waitForCalls(6);
		// Gold's token was already consumed, so consumePurchase fails: the helper reports
		// RESULT_ERROR with no analytics, making 8.
		billing.onIabPurchaseFinished(new IabResult(0, "bought"), gold);
		waitForCalls(8);
		assertEquals(List.of("isConsumable(sword)", "onPurchaseResult(sword, RESULT_OK)", "logPurchaseAnalyticsEvent(sword)",
				"isConsumable(gold)", "onPurchaseResult(gold, RESULT_OK)", "logPurchaseAnalyticsEvent(gold)",
				"isConsumable(gold)", "onPurchaseResult(gold, RESULT_ERROR)"), Engine.calls);
	}

	@Test
	public void failedPurchasesReportUnderTheItemBeingBought() throws InterruptedException
	{
		setUpBilling();
		billing.startPurchase("shield");
		// Drops the RESULT_ITEM_UNAVAILABLE that startPurchase reported for shield.
		Engine.calls.clear();
		for (int code : new int[] { -1005, 1, 2, 3, 5, 7 })
		{
			// With a null purchase, each code is reported under shield, the last item asked for,
			// mapped as the assertion lists; 1 and -1005 both map to user-cancel, and 7 maps to
			// RESULT_ERROR.
			billing.onIabPurchaseFinished(new IabResult(code, "failed"), null);
		}
		assertEquals(List.of("onPurchaseResult(shield, RESULT_USER_CANCELED)", "onPurchaseResult(shield, RESULT_USER_CANCELED)",
				"onPurchaseResult(shield, RESULT_SERVICE_UNAVAILABLE)", "onPurchaseResult(shield, RESULT_BILLING_UNAVAILABLE)",
				"onPurchaseResult(shield, RESULT_DEVELOPER_ERROR)", "onPurchaseResult(shield, RESULT_ERROR)"), Engine.calls);
	}

	@Test
	public void ownedItemsAreAddedAndOwnedConsumablesConsumed() throws Exception
	{
		setUpBilling();
		Engine.consumables.add("gold");
		Inventory inventory = new Inventory();
		inventory.addPurchase(new Purchase(service.buy("sword").getStringExtra(IInAppBillingService.INAPP_PURCHASE_DATA), ""));
		inventory.addPurchase(new Purchase(service.buy("gold").getStringExtra(IInAppBillingService.INAPP_PURCHASE_DATA), ""));
		// Only sword has details, so only sword gets a price from this inventory.
		inventory.addSkuDetails(new SkuDetails("{\"productId\": \"sword\", \"price\": \"$1.99\"}"));

		billing.onQueryInventoryFinished(new IabResult(0, "queried"), inventory);
		// Six calls are required, of which the four listed must appear: sword is owned and kept,
		// while gold is consumed and reported as a new purchase.
		waitForCalls(6);
		assertTrue(Engine.calls.containsAll(List.of("addOwnedItem(sword)", "setItemPrice(sword, $1.99)",
				"onPurchaseResult(gold, RESULT_OK)", "logPurchaseAnalyticsEvent(gold)")));
	}

	@Test
	public void destroyingTheGameDisposesBilling() throws InterruptedException
	{
		setUpBilling();
		billing.startPurchase("gold");
		// Destroying Green must unbind the one service connection and drop the pending gold
		// purchase, so the late cancel that follows is refused and reports nothing.
		controller.pause().stop().destroy();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertFalse(billing.onActivityResult(RC_REQUEST, Activity.RESULT_CANCELED, null));
		assertEquals(List.of(), Engine.calls);
	}
}
