/*
 * Keeps only productId and price, the price as the string given; a missing key throws
 * JSONException, which queryInventory reports as a bad response.
 */
package com.garlatec.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item's details, from the details JSON.
 */
public class SkuDetails
{
	private final String mSku;
	private final String mPrice;

	public SkuDetails(String jsonSkuDetails) throws JSONException
	{
		JSONObject json = new JSONObject(jsonSkuDetails);
		mSku = json.getString("productId");
		mPrice = json.getString("price");
	}

	public String getSku()
	{
		return mSku;
	}

	public String getPrice()
	{
		return mPrice;
	}
}
