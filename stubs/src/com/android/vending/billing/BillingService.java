// Stand-in for Google Play's billing service, which is not rebuilt. It supports "inapp" and sells
// the catalogue that addProduct (a test's own call) sets. It answers unpaid: nothing is owned
// until buy (a test's own call) marks a product bought, and a product stays owned until it is
// consumed. It holds no developer key, so its purchase signatures are empty and never verify.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingService extends IInAppBillingService.Stub
{
	private final Context mContext;
	private final Map<String, String> mPrices = new LinkedHashMap<String, String>();
	/** Product id to its purchase token, while owned. */
	private final Map<String, String> mOwned = new LinkedHashMap<String, String>();
	private int mTokens = 0;

	public BillingService(Context context)
	{
		mContext = context;
	}

	public synchronized void addProduct(String sku, String price)
	{
		mPrices.put(sku, price);
	}

	/**
	 * The user pays for sku at the buy screen; returns that screen's result data.
	 */
	public synchronized Intent buy(String sku)
	{
		String token = "token-" + (++mTokens);
		mOwned.put(sku, token);
		return new Intent().putExtra(RESPONSE_CODE, 0).putExtra(INAPP_PURCHASE_DATA, purchaseData(sku, token)).putExtra(INAPP_DATA_SIGNATURE, "");
	}

	private String purchaseData(String sku, String token)
	{
		return new JSONObject(Map.of("packageName", mContext.getPackageName(), "productId", sku, "purchaseState", 0, "purchaseToken", token)).toString();
	}

	private static Bundle response(int code)
	{
		Bundle bundle = new Bundle();
		bundle.putInt(RESPONSE_CODE, code);
		return bundle;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList(ITEM_ID_LIST))
		{
			if (mPrices.containsKey(sku))
			{
				details.add(new JSONObject(Map.of("productId", sku, "type", type, "price", mPrices.get(sku))).toString());
			}
		}
		Bundle bundle = response(0);
		bundle.putStringArrayList(DETAILS_LIST, details);
		return bundle;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		if (!mPrices.containsKey(sku))
		{
			return response(4);
		}
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
		Bundle bundle = response(0);
		bundle.putParcelable(BUY_INTENT, PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> skus = new ArrayList<String>(mOwned.keySet());
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String sku : skus)
		{
			data.add(purchaseData(sku, mOwned.get(sku)));
			signatures.add("");
		}
		Bundle bundle = response(0);
		bundle.putStringArrayList(INAPP_PURCHASE_ITEM_LIST, skus);
		bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
		bundle.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
		return bundle;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		return mOwned.values().remove(purchaseToken) ? 0 : 8;
	}
}
