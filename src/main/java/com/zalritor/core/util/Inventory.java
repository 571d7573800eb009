package com.zalritor.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owned purchases and product details, as read by IabHelper.queryInventoryAsync. Only IabHelper
 * fills it, and it adds only purchases whose signature verified.
 */
public class Inventory {
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() {
	}

	// Details of the given product, or null when they were not queried or not returned
	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	// Owned purchase of the given product, or null when it is not owned
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	List<String> getAllOwnedSkus() {
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	void addSkuDetails(SkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
