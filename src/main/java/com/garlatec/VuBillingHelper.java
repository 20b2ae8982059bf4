package com.garlatec;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.garlatec.util.IabHelper;
import com.garlatec.util.IabResult;
import com.garlatec.util.Inventory;
import com.garlatec.util.Purchase;
import com.garlatec.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that drives in-app billing through IabHelper and passes every result to native code
 * through onPurchaseResult, addOwnedItem and setItemPrice.
 */
public class VuBillingHelper implements
	IabHelper.OnConsumeFinishedListener,
	IabHelper.OnConsumeMultiFinishedListener,
	IabHelper.OnIabPurchaseFinishedListener,
	IabHelper.OnIabSetupFinishedListener,
	IabHelper.QueryInventoryFinishedListener
{
	private final static boolean mDebugLog = false;
	
	protected void debugLog(String message)
	{
		if(mDebugLog)
		{
			Log.i(mDebugTag, message);
		}
	}

	private static VuBillingHelper smInstance = new VuBillingHelper();
	
	public static VuBillingHelper getInstance()
	{
		return smInstance;
	}
	
	private static final String mDebugTag = "Billing";
		
	private Activity mActivity = null;
	
	// member variables for purchase flow
    static final int RC_REQUEST = 10001;
	/**
	 * Null until the UI-thread task in initialize runs, and again after onDestroy.
	 */
	IabHelper mHelper;
	/**
	 * Ids must be added before setup finishes, because that list is passed to the inventory query.
	 */
	private List<String> mItemIds = new ArrayList<String>();
	/**
	 * Failed purchases are reported under this id rather than the Purchase object's SKU.
	 */
	private String mCurItemName = "";

	public void onCreate(Activity activity)
	{
		debugLog("VuBillingHelper.onCreate()");
		mActivity = activity;
	}

	public void onDestroy()
	{
		debugLog("VuBillingHelper.onDestroy()");
		if(mHelper != null)
		{
			mHelper.dispose();
			mHelper = null;
		}
	}

	/**
	 * Returns true only when IabHelper consumed the result; false leaves it to the caller.
	 */
	public boolean onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		debugLog("onActivityResult(" + requestCode + "," + responseCode + "," + intent);

		boolean result = false;

		if(mHelper != null && mHelper.handleActivityResult(requestCode, responseCode, intent))
		{
			debugLog("onActivityResult handled by IABUtil.");
			result = true;
		}
		
		return result;
	}


	/**
	 * Requires onCreate first for mActivity. Setup is asynchronous and continues in
	 * onIabSetupFinished.
	 */
	public void initialize()
	{
		debugLog("VuBillingHelper.initialize()");
		
        mActivity.runOnUiThread(new Runnable() 
        {
            public void run() 
            {
		        mHelper = new IabHelper(mActivity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		        mHelper.enableDebugLogging(mDebugLog, mDebugTag);
		
				// Start setup.
		        debugLog("Starting setup.");
		        mHelper.startSetup(VuBillingHelper.getInstance());
            }
        });
	}
	
	public void addItemId(String itemId)
	{
		debugLog("addItemId() itemId: " + itemId);
		mItemIds.add(itemId);
	}
	
	@Override
	public void onIabSetupFinished(IabResult result)
	{
		debugLog("Setup finished.");
		
		// On failure no inventory query runs, so native code receives no prices and no owned
		// items.
		if(!result.isSuccess())
		{
			// Oh noes, there was a problem.
			debugLog("Problem setting up in-app billing: " + result);
			return;
		}
		
		// IAB is fully set up. Now, let's get an inventory of stuff we own.
		debugLog("Setup successful. Querying inventory.");
		mHelper.queryInventoryAsync(true, mItemIds, VuBillingHelper.getInstance());
	}
	
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory)
	{		
		debugLog("Query inventory finished.");
		
		// A failed query reports nothing to native code and starts no consumption.
		if(result.isFailure()) 
		{
			debugLog("Failed to query inventory: " + result);
			return;
		}
		
		debugLog("Query inventory was successful.");
		
		debugLog("Total number of items: "+inventory.getAllSkus().size());
		debugLog("Number of owned items: "+inventory.getAllOwnedSkus().size());
		
		// Get the list of owned items
		List<String> ownedItems = inventory.getAllOwnedSkus();
		
		// In case we are dealing with consumables, get the a list of the consumables
		ArrayList<Purchase> pendingConsumableItems = new ArrayList<Purchase>();
		
		// Iterate over all the items and store the ones we own in the game's state.
		for(String productId : ownedItems) 
		{
			debugLog("Own product Id: " + productId);
			
			// If that's a consumable add it to the list of items that still need to be consumed
			if(isConsumable(productId))
			{
				debugLog("Consumable, adding to pending list");
				
				// Get the purchase object from the inventory and add it to the pending list
				Purchase p = inventory.getPurchase(productId);
				if(p != null)
				{
					pendingConsumableItems.add(p);
				}
			}
			else
			{
				debugLog("Non Consumable, adding to owned list");
				
				// Not a consumable, add to list of whatever the player owns
				addOwnedItem(productId);
			}
		}
		
		// If we have pending items, start consumption
		if(pendingConsumableItems.size() > 0)
		{
			debugLog("Pending consumable items, starting consumption.");
			mHelper.consumeAsync(pendingConsumableItems, VuBillingHelper.getInstance());
		}
		
		// Query the price for each item
		List<String> allItems = inventory.getAllSkus();
		// Prices are set for every returned SKU, owned or not; SKUs without details are skipped.
		for(String productId : allItems)
		{
			// Query the item Detail
			SkuDetails details = inventory.getSkuDetails(productId);
			
			if(details != null)
			{
				debugLog(productId + " = " + details.getPrice());
				setItemPrice(productId, details.getPrice());
			}
		}
		
		debugLog("Initial inventory query finished.");
	}
	
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase)
	{
		debugLog("Purchase finished: " + result + ", purchase: "
				+ purchase);
		
		if( result.isFailure()) 
		{
			debugLog("Error purchasing: " + result);
			
			String	strResult = "RESULT_ERROR";
			int	Code =  result.getResponse();
			// -1005 and 1 both report RESULT_USER_CANCELED. Any code not listed here reports
			// RESULT_ERROR.
			if (Code == -1005 )
			{
				strResult = "RESULT_USER_CANCELED";
			}
			if (Code == 1 )
			{
				strResult = "RESULT_USER_CANCELED";
			}
			if (Code == 2 )
			{
				strResult = "RESULT_SERVICE_UNAVAILABLE";
			}
			if (Code == 3 )
			{
				strResult = "RESULT_BILLING_UNAVAILABLE";
			}
			if (Code == 4 )
			{
				strResult = "RESULT_ITEM_UNAVAILABLE";
			}
			if (Code == 5 )
			{
				strResult = "RESULT_DEVELOPER_ERROR";
			}
			
			// Set correct name
			onPurchaseResult(mCurItemName, strResult);
			
			return;
		}
		
		debugLog("Purchase successful.");
		
		// Check if the item that has been purchased is consumable.
		if(isConsumable(purchase.getSku()))
		{
			debugLog("Consumable item, starting consumption.");
			// RESULT_OK for a consumable comes only after consumption succeeds, in
			// onConsumeFinished.
			mHelper.consumeAsync(purchase, VuBillingHelper.getInstance());
		}
		else
		{
			debugLog("Non-consumable item, returing purchase result.");
			
			// Now execute the receipe and report it to the game engine
			confirmReceipt(purchase);
		}
	}
	
	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result)
	{
		debugLog("Consumption finished. Purchase: " + purchase + ", result: " + result);
		
		if(result.isSuccess())
		{
			debugLog("Consumption successful. Provisioning.");
			
			// Execute the receipt and report it to the game engine
			confirmReceipt(purchase);
		}
		else
		{
			debugLog("Error while consuming: " + result);
			
			String	strResult = "RESULT_ERROR";
			int	Code =  result.getResponse();
			if (Code == 1 )
			{
				strResult = "RESULT_USER_CANCELED";
			}
			if (Code == 2 )
			{
				strResult = "RESULT_SERVICE_UNAVAILABLE";
			}
			if (Code == 3 )
			{
				strResult = "RESULT_BILLING_UNAVAILABLE";
			}
			if (Code == 4 )
			{
				strResult = "RESULT_ITEM_UNAVAILABLE";
			}
			if (Code == 5 )
			{
				strResult = "RESULT_DEVELOPER_ERROR";
			}
			
			// Unlike purchase failures, consume failures are reported under the purchase's own
			// SKU.
			onPurchaseResult(purchase.getSku(), strResult);
		}
		
		debugLog("End consumption flow.");
	}
	
	@Override
	public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results)
	{
		debugLog("Multi-Consumption finished. Purchases: " + purchases + ", results: " + results);
		
		//TODO: Handle error
		
		for(int i = 0 ; i < purchases.size() ; i++)
		{
			// purchases and results are parallel lists read at the same index. A failed
			// consumption is only logged and reported to nobody.
			Purchase p = purchases.get(i);
			IabResult r = results.get(i);
			
			debugLog("Consumption " + i);
			
			if(r.isSuccess())
			{
				debugLog("Consumption successful. Provisioning.");
				
				// Execute the receipt and report it to the game engine
				confirmReceipt(p);
			}
			else
			{
				debugLog("Error while consuming: " + r);
			}
		}
	}
	
	public void startPurchase(final String itemId)
	{
		debugLog("startPurchase() itemId: " + itemId);
		
        mActivity.runOnUiThread(new Runnable() 
        {
            public void run() 
            {
        		// Set on the UI thread just before launching, so a failure in
        		// onIabPurchaseFinished names this item.
        		mCurItemName = itemId;
        		mHelper.launchPurchaseFlow(mActivity, itemId, RC_REQUEST, VuBillingHelper.getInstance());
            }
        });
	}
	
	/**
	 * Reports RESULT_OK first, then logs the analytics event for the same SKU.
	 */
	public void confirmReceipt(Purchase purchase) 
	{
		debugLog("confirming receipt...");
		onPurchaseResult(purchase.getSku(), "RESULT_OK");
		
		// Log the game event for analytics
		logPurchaseAnalyticsEvent(purchase.getSku());
	}
	
	// Java methods called from jni
	public static native void onPurchaseResult(String productID, String result);
	public static native void addOwnedItem(String productID);
	public static native void setItemPrice(String productID, String price);
	/**
	 * Decides whether an owned or purchased item goes through consumption or is recorded as owned.
	 */
	public static native boolean isConsumable(String productID);
	public static native void logPurchaseAnalyticsEvent(String productID);
}
