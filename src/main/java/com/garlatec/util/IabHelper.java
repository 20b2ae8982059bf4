/*
 * Binds to the Play Store's billing service, then offers purchase, inventory query and consume
 * calls, each reporting an IabResult to a listener. startSetup must finish before the other calls,
 * since they all use mService, which only the service connection sets. A purchase opens Play's buy
 * screen and ends when the activity passes the result to handleActivityResult. Inventory queries
 * and consumes each run on a new thread and hand results back to the main thread through
 * postResult. dispose unbinds and, through mDisposed, silences any result still pending.
 */
package com.garlatec.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (version 3). Async calls do the service's work off
 * the UI thread and call their listener on the UI thread. Every purchase must verify against the
 * public key given to the constructor; one that doesn't is neither bought nor owned.
 */
public class IabHelper
{
	// Google Play's response codes
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Also reported when the service cannot be bound or its binder yields no interface.
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// IabHelper's own failures
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	/**
	 * Sent with every service call; with the in-app item type, subscriptions are never listed,
	 * bought or consumed here.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener
	{
		/**
		 * results holds one IabResult per purchase, in the same order.
		 */
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/**
	 * Application context, so the service binding is not tied to the activity that created the
	 * helper.
	 */
	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Main-thread handler that postResult uses to deliver the worker threads' results.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private String mDebugTag = "IabHelper";
	/**
	 * Set by dispose(); from then on no result is handled.
	 */
	private boolean mDisposed = false;
	/**
	 * Null until the service connects, and again after a disconnect or dispose; every billing call
	 * goes through it.
	 */
	private IInAppBillingService mService = null;
	private ServiceConnection mServiceConn = null;
	/**
	 * Request code of the latest buy screen; handleActivityResult claims only results carrying it.
	 */
	private int mRequestCode = 0;
	/**
	 * Set while a buy screen is open, for handleActivityResult.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	public IabHelper(Context context, String base64PublicKey)
	{
		mContext = context.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag)
	{
		mDebugLog = enable;
		mDebugTag = tag;
	}

	private void logDebug(String message)
	{
		if (mDebugLog)
		{
			Log.d(mDebugTag, message);
		}
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		// The listener hears back later from onServiceConnected, or at once below when binding
		// fails; after dispose the connection callback reports nothing.
		mServiceConn = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				if (mDisposed)
				{
					return;
				}
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try
				{
					// A null interface counts as billing unavailable; otherwise the service's own
					// answer for in-app support decides, and only 0 gives the success message.
					int response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
							: mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					result = new IabResult(response, response == 0 ? "Setup successful." : "Billing v3 is not supported.");
				}
				catch (RemoteException e)
				{
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				logDebug("Setup: " + result);
				listener.onIabSetupFinished(result);
			}
		};

		// setPackage makes the intent explicit, which bindService requires for services from
		// Android 5.0 on.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE))
		{
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void dispose()
	{
		logDebug("Disposing.");
		mDisposed = true;
		// unbindService is only called for a connection startSetup created.
		if (mServiceConn != null)
		{
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
	{
		IabResult result;
		try
		{
			// The empty string is the developer payload sent with the purchase.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = buyIntentBundle.getInt(IInAppBillingService.RESPONSE_CODE);
			// Only on success are the request code and listener stored and the buy screen opened;
			// the outcome then arrives through handleActivityResult and this method returns
			// without calling the listener.
			if (response == BILLING_RESPONSE_RESULT_OK)
			{
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(IInAppBillingService.BUY_INTENT);
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			result = new IabResult(response, "Unable to buy item " + sku + ".");
		}
		catch (SendIntentException e)
		{
			// Clears the listener just stored, so a later activity result with the same code is
			// not taken for this purchase.
			mPurchaseListener = null;
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		}
		catch (RemoteException e)
		{
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
		}
		logDebug("Purchase flow: " + result);
		// Every path that opens no buy screen reports here at once, on the calling thread, with no
		// purchase.
		listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Returns false for a result that is not the open buy screen's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != mRequestCode || mPurchaseListener == null)
		{
			return false;
		}
		// Taken and cleared before anything else, so one result is handled once and the listener
		// may start another purchase.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;

		IabResult result;
		Purchase purchase = null;
		// A missing response code counts as 0, so a RESULT_OK return without that extra goes on to
		// signature checking.
		int response = data == null ? BILLING_RESPONSE_RESULT_OK : data.getIntExtra(IInAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		// Order matters: a cancel wins whatever data holds, then an unexpected result or missing
		// data, then Play's own code; for example RESULT_OK with a code of 5 yields IabResult(5,
		// "Problem purchasing item.").
		if (resultCode == Activity.RESULT_CANCELED)
		{
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		}
		else if (resultCode != Activity.RESULT_OK || data == null)
		{
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		}
		else if (response != BILLING_RESPONSE_RESULT_OK)
		{
			result = new IabResult(response, "Problem purchasing item.");
		}
		else
		{
			String purchaseData = data.getStringExtra(IInAppBillingService.INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(IInAppBillingService.INAPP_DATA_SIGNATURE);
			try
			{
				// An unverified purchase gives no Purchase object; a verified one whose JSON lacks
				// productId or purchaseToken is reported as a bad response.
				if (verifyPurchase(purchaseData, signature))
				{
					purchase = new Purchase(purchaseData, signature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success.");
				}
				else
				{
					result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
				}
			}
			catch (JSONException e)
			{
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		}
		logDebug("Purchase: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener)
	{
		// A new thread per call; the listener runs on the main thread and gets the inventory even
		// after a failure, holding whatever was added before it.
		new Thread(new Runnable()
		{
			public void run()
			{
				final Inventory inventory = new Inventory();
				final IabResult result = queryInventory(querySkuDetails, moreSkus, inventory);
				postResult(new Runnable()
				{
					public void run()
					{
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	private IabResult queryInventory(boolean querySkuDetails, List<String> moreSkus, Inventory inventory)
	{
		try
		{
			String continuationToken = null;
			do
			{
				// Owned items come in pages; each page's continuation token asks for the next, and
				// a null token ends the loop.
				Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
				int response = owned.getInt(IInAppBillingService.RESPONSE_CODE);
				if (response != BILLING_RESPONSE_RESULT_OK)
				{
					return new IabResult(response, "Error refreshing inventory (querying owned items).");
				}
				List<String> data = owned.getStringArrayList(IInAppBillingService.INAPP_PURCHASE_DATA_LIST);
				List<String> signatures = owned.getStringArrayList(IInAppBillingService.INAPP_DATA_SIGNATURE_LIST);
				// data and signatures are paired by index, and a pair that fails verification is
				// logged and left out, so that item is not owned.
				for (int i = 0; i < data.size(); i++)
				{
					if (verifyPurchase(data.get(i), signatures.get(i)))
					{
						inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
					}
					else
					{
						logDebug("Owned item not counted, its signature does not verify: " + data.get(i));
					}
				}
				continuationToken = owned.getString(IInAppBillingService.INAPP_CONTINUATION_TOKEN);
			}
			while (continuationToken != null);

			if (querySkuDetails)
			{
				// Details are asked for the owned SKUs plus moreSkus, without duplicates: owned
				// [a] and moreSkus [a, b] give [a, b]; null moreSkus adds nothing.
				ArrayList<String> skus = new ArrayList<String>(inventory.getAllOwnedSkus());
				for (String sku : moreSkus == null ? Collections.<String>emptyList() : moreSkus)
				{
					if (!skus.contains(sku))
					{
						skus.add(sku);
					}
				}
				// With no SKUs at all, getSkuDetails is not called and the query still succeeds.
				if (!skus.isEmpty())
				{
					Bundle query = new Bundle();
					query.putStringArrayList(IInAppBillingService.ITEM_ID_LIST, skus);
					Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
					int response = details.getInt(IInAppBillingService.RESPONSE_CODE);
					if (response != BILLING_RESPONSE_RESULT_OK)
					{
						return new IabResult(response, "Error refreshing inventory (querying prices of items).");
					}
					for (String json : details.getStringArrayList(IInAppBillingService.DETAILS_LIST))
					{
						inventory.addSkuDetails(new SkuDetails(json));
					}
				}
			}
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		}
		catch (RemoteException e)
		{
			// Any remote or JSON failure ends the whole query; purchases already added stay in the
			// inventory.
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		}
		catch (JSONException e)
		{
			return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		// Wraps the purchase in a one-element list and passes only the single listener.
		consumeAsync(Collections.singletonList(purchase), listener, null);
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener)
	{
		consumeAsync(purchases, null, listener);
	}

	private void consumeAsync(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener, final OnConsumeMultiFinishedListener multiListener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				// Consumes one after another on this thread, one result per purchase in list
				// order; a failure does not stop the rest.
				final List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases)
				{
					results.add(consume(purchase));
				}
				postResult(new Runnable()
				{
					public void run()
					{
						// The public overloads set exactly one listener; the single one gets the
						// first purchase and its result.
						if (singleListener != null)
						{
							singleListener.onConsumeFinished(purchases.get(0), results.get(0));
						}
						if (multiListener != null)
						{
							multiListener.onConsumeMultiFinished(purchases, results);
						}
					}
				});
			}
		}).start();
	}

	private IabResult consume(Purchase purchase)
	{
		try
		{
			// Consumption goes by the purchase token; Play's code is passed through unchanged.
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ") + purchase.getSku() + ".");
		}
		catch (RemoteException e)
		{
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku() + ".");
		}
	}

	/**
	 * Hands a result to the UI thread, unless the helper is disposed by then.
	 */
	private void postResult(final Runnable result)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				// mDisposed is read when the runnable runs, not when it is posted, so a dispose in
				// between still drops the result.
				if (!mDisposed)
				{
					result.run();
				}
			}
		});
	}

	/**
	 * True only when signature is the SHA1withRSA signature of signedData under the public key
	 * (X.509, base64).
	 */
	private boolean verifyPurchase(String signedData, String signature)
	{
		// Null or empty data or signature fails without touching the key.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature))
		{
			return false;
		}
		try
		{
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			Signature verifier = Signature.getInstance("SHA1withRSA");
			// The key is decoded and parsed on every call; bad base64 throws
			// IllegalArgumentException, which, like a bad key, gives false below.
			verifier.initVerify(keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			verifier.update(signedData.getBytes());
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			// Logged only when debug logging is on.
			logDebug("Signature verification failed: " + e);
			return false;
		}
	}
}
