package com.zalritor.core.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of one product, parsed from an entry of the service's DETAILS_LIST.
 */
public class SkuDetails {
	private final String mSku;
	private final String mPrice;
	private final long mPriceAmountMicros;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		JSONObject o = new JSONObject(jsonSkuDetails);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
		mPriceAmountMicros = o.optLong("price_amount_micros");
	}

	public String getSku() {
		return mSku;
	}

	// Formatted price with currency, e.g. "€0.99"
	public String getPrice() {
		return mPrice;
	}

	// Price in millionths of the currency unit
	public long getPriceAmountMicros() {
		return mPriceAmountMicros;
	}
}
