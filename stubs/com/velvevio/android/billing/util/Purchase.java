// Stand-in for Google Play in-app billing's Purchase (a sale made by the stand-in store).
package com.velvevio.android.billing.util;

public class Purchase {
	private final String sku;
	private final String developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	// 0: purchased, the only state the stand-in store records.
	public int getPurchaseState() {
		return 0;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
