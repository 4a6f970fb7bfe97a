// Stand-in for Google Play in-app billing's SkuDetails (the price of an item on sale).
package com.velvevio.android.billing.util;

public class SkuDetails {
	private final String price;

	SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
