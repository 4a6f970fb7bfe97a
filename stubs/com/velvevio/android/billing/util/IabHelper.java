// Stand-in for Google Play in-app billing's IabHelper: a store inside this process, unpaid unless a test says otherwise.
package com.velvevio.android.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
	private static final String TAG = "IabHelper";
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;

	// What this process's store has sold, and what it has on sale; kept across helpers (app restarts).
	private static final Map<String, Purchase> sold = new HashMap<String, Purchase>();
	private static final Map<String, SkuDetails> onSale = new HashMap<String, SkuDetails>();

	private boolean debug;
	private boolean disposed;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * Both arguments are ignored, unlike IabHelper, which verifies purchase signatures with the
	 * key.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	// Test-only: empties the store; a non-null sku is then on sale at price and the store takes payment for it.
	public static synchronized void setSkuForSaleForTestsOnly(String sku, String price) {
		sold.clear();
		onSale.clear();
		if (sku != null) {
			onSale.put(sku, new SkuDetails(price));
		}
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	/**
	 * Always succeeds, unlike IabHelper, which binds to the billing service and can fail.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		post("setup", new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		final Inventory inv;
		synchronized (IabHelper.class) {
			Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
			if (querySkuDetails && moreSkus != null) {
				for (String sku : moreSkus) {
					if (onSale.containsKey(sku)) {
						details.put(sku, onSale.get(sku));
					}
				}
			}
			inv = new Inventory(new HashMap<String, Purchase>(sold), details);
		}
		post("inventory", new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	/**
	 * Decides at once, ignoring act and requestCode; IabHelper opens Play's purchase screen.
	 */
	public void launchPurchaseFlow(Activity act, String sku, Integer requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
		final IabResult result;
		Purchase purchase = null;
		synchronized (IabHelper.class) {
			if (onSale.containsKey(sku)) {
				purchase = new Purchase(sku, extraData);
				sold.put(sku, purchase);
				result = new IabResult(RESULT_OK, "Success");
			} else {
				result = new IabResult(RESULT_USER_CANCELED, "User canceled.");
			}
		}
		final Purchase info = purchase;
		post("purchase of " + sku + ": " + result.getMessage(), new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, info);
			}
		});
	}

	/**
	 * Always false; IabHelper returns true for its pending purchase's requestCode.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		disposed = true;
	}

	// Answers later on the main thread, as the store does; a disposed helper's answers are dropped.
	private void post(String what, final Runnable answer) {
		if (debug) {
			Log.d(TAG, "answering " + what);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (disposed) {
					return;
				}
				answer.run();
			}
		});
	}
}
