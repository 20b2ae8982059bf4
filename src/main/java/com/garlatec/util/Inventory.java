/*
 * Keyed by SKU, so a second purchase or details entry for the same SKU replaces the first. Only
 * package code fills it, through the package-private add methods. The getters return new lists
 * that callers may change without touching the maps. An unknown SKU looks up as null.
 */
package com.garlatec.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owned items and item details, as an inventory query found them.
 */
public class Inventory
{
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	/**
	 * The ids that have details.
	 */
	public List<String> getAllSkus()
	{
		return new ArrayList<String>(mSkuMap.keySet());
	}

	public List<String> getAllOwnedSkus()
	{
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	public Purchase getPurchase(String sku)
	{
		return mPurchaseMap.get(sku);
	}

	public SkuDetails getSkuDetails(String sku)
	{
		return mSkuMap.get(sku);
	}

	void addPurchase(Purchase purchase)
	{
		mPurchaseMap.put(purchase.getSku(), purchase);
	}

	void addSkuDetails(SkuDetails details)
	{
		mSkuMap.put(details.getSku(), details);
	}
}
