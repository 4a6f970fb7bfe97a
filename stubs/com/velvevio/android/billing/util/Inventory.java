// Stand-in for Google Play in-app billing's Inventory (purchases and item details the stand-in store gives).
package com.velvevio.android.billing.util;

import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases;
	private final Map<String, SkuDetails> skuDetails;

	Inventory(Map<String, Purchase> purchases, Map<String, SkuDetails> skuDetails) {
		this.purchases = purchases;
		this.skuDetails = skuDetails;
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}
}
