/*
 * Parses productId and purchaseToken from the JSON; a missing key or malformed JSON throws
 * JSONException, which IabHelper reports as a bad response. The signature argument is not kept.
 */
package com.garlatec.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, from its purchase data JSON and signature (IabHelper verifies the signature).
 */
public class Purchase
{
	private final String mSku;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		mSku = json.getString("productId");
		mToken = json.getString("purchaseToken");
	}

	public String getSku()
	{
		return mSku;
	}

	public String getToken()
	{
		return mToken;
	}

	@Override
	public String toString()
	{
		return "Purchase(" + mSku + ", " + mToken + ")";
	}
}
