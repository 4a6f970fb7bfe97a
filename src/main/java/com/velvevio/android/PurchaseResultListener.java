/*
 * Handles the result of the purchase flow. A failure, a different SKU, a state of 1 or 2, or a
 * payload that verifyPurchase with true rejects each ends with false to owner.resultListener, and
 * most of these dispose the owner first. A verified purchase reports onPurchaseStarted, then after
 * a short pause finishes on the UI thread. There it records the purchase, clears caches, logs the
 * event, restarts setup and reports true.
 */
package com.velvevio.android;

import com.velvevio.android.utils.Utils;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.velvevio.android.billing.util.IabHelper;
import com.velvevio.android.billing.util.IabResult;
import com.velvevio.android.billing.util.Purchase;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.CardManager;
import com.velvevio.android.spanish.R;

final class PurchaseResultListener implements IabHelper.OnIabPurchaseFinishedListener {
	final PurchaseManager owner;

	PurchaseResultListener(PurchaseManager owner) {
		this.owner = owner;
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		if (result.isFailure()) {
			// Handle error.
			if (result.getResponse() == 7) {
				String msg = owner.context.getString(R.string.you_have_already_purchased_this_item);
				Toast.makeText(owner.context, msg, Toast.LENGTH_LONG).show();

				owner.dispose();
				owner.startSetup();
			} else if (result.getResponse() != 1 && result.getResponse() != -1005) {
				owner.showSetupError(result, "_purchaseFinishedListener");
				owner.dispose();
			}

			if (owner.resultListener != null)
				owner.resultListener.onPurchaseFinished(false);
			return;
		} else if (!info.getSku().equals("foundation_pack")) {
			Utils.reportError("Unrecognized SKU = " + info.getSku());

			owner.dispose();

			if (owner.resultListener != null)
				owner.resultListener.onPurchaseFinished(false);
			return;
		} else if (info.getPurchaseState() == 1 || info.getPurchaseState() == 2) {
			Utils.reportError("PurchaseState = 1 or 2 (cancelled) right after the purchase");

			owner.dispose();

			if (owner.resultListener != null)
				owner.resultListener.onPurchaseFinished(false);
			return;
		}
		
		if (!owner.verifyPurchase(info, true)) {
			String message = owner.context.getString(R.string.sorry_there_was_a_problem_during_the_download_please_restart_the_app_or_try_again_later);
			Utils.showAlertBox(owner.context, message);
			Utils.reportError("Could not verify developer payload after purchase. Reported to user that there was a problem with the download");

			owner.dispose();

			if (owner.resultListener != null)
				owner.resultListener.onPurchaseFinished(false);
		} else {
			if (owner.resultListener != null)
				owner.resultListener.onPurchaseStarted();
			
			// Waits briefly on a background thread, then finishes the purchase on the UI thread.
			new Thread() {
				public void run() {
					try {
						// An interrupted sleep is ignored, and the purchase is finished at once.
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					owner.activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							owner.alreadyPurchased = true;
							AppPreferences.getInstance(owner.context).setFndDeckDefault(owner.alreadyPurchased);
							CardManager.getInstance(owner.context).clearCaches();
							// A failed event log is only reported to Flurry, so the dispose, the
							// setup restart and the true result still follow.
							try {
								AppEventsLogger.newLogger(owner.activity).logEvent("fb_mobile_purchase", 1);
							} catch (Exception ex) {
								FlurryAgent.onError("Error", "Error when logging purchase to facebook", ex);
							}
							// Dispose comes before startSetup, and the true result goes out only
							// after both.
							owner.dispose();
							owner.startSetup();
							
							if (owner.resultListener != null)
								owner.resultListener.onPurchaseFinished(true);
						}
					});
				}
			}.start();
		}

	}
}
