/*
 * Singleton that drives in-app billing through IabHelper. startSetup prepares a helper that uses
 * startupListener, and SetupTask calls it during loading. startPurchase instead builds a new
 * helper bound to the activity and sets it up with purchaseSetupListener. The listener objects are
 * built with this manager and can work on its package fields. alreadyPurchased starts from a saved
 * preference, and when it is true startPurchase stops early. The host must pass activity results
 * to handleActivityResult, and verifyPurchase checks payloads against buildPayload.
 */
package com.velvevio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.velvevio.android.flags.LanguageProfile;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.billing.util.IabHelper;
import com.velvevio.android.billing.util.IabResult;
import com.velvevio.android.billing.util.Purchase;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.Utils;

public class PurchaseManager {
	
	/**
	 * Created lazily by getInstance, which keeps the first context it receives; contexts passed
	 * later are ignored.
	 */
	private static PurchaseManager instance;
	boolean setupMode;
	Context context;
    Activity activity;
    IabHelper helper;
    boolean alreadyPurchased;
    String pendingPayload;
    PurchaseCallback resultListener; // null until a caller sets one
    
    public static PurchaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new PurchaseManager(context);
		}	
		return instance;
    }
    
	public PurchaseManager(Context context) {
		new PostPurchaseInventoryListener(this);
		this.context = context;
		// setupMode starts true for the background setup path; startPurchase sets it false.
		this.setupMode = true;
		this.resultListener = null;
		AppPreferences prefs = AppPreferences.getInstance(context);
		// The purchase state comes from the saved isFndDeckDefault preference; the store is not
		// queried here.
		alreadyPurchased = prefs.isFndDeckDefault();
    }


    public void startSetup() {
    	
		String tokenFilename = LanguageProfile.getInstance().getNativeName();
		
		// Throw away any helper left over from an earlier setup.
		if (helper != null) {
			// Disposes the old helper first, so only one helper is live at a time.
			dispose();
		}

		// Create the helper, passing it our context and the public key to verify signatures with
		helper = new IabHelper(context, tokenFilename);
		
		// enable debug logging (for a production application, you should set this to false).
		if (helper != null) helper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener will be called once setup completes.
		if (helper != null) helper.startSetup(startupListener);
    	
    }
    
	/**
	 * Stores the activity for error dialogs and the purchase flow. If the item is already bought,
	 * it shows a toast, runs a background setup and reports false to resultListener. Otherwise it
	 * replaces the helper with one bound to the activity and continues in purchaseSetupListener.
	 */
	public void startPurchase(Activity activity) {
		
		this.activity = activity;
    	
		if (alreadyPurchased) {
			Toast.makeText( context, context.getString(R.string.you_have_already_purchased_this_item), Toast.LENGTH_LONG).show();
			startSetup();
			if (resultListener != null) {
				resultListener.onPurchaseFinished(false);
			}
			return;
		}
		
		// Throw away any helper left over from an earlier setup.
		if (helper != null) {
			dispose();
		}

		String tokenFilename = LanguageProfile.getInstance().getNativeName();
		
		// false marks this as the purchase path rather than the startup path.
		setupMode = false;
		// Create the helper, passing it our context and the public key to verify signatures with
		helper = new IabHelper(activity, tokenFilename);
		
		// enable debug logging (for a production application, you should set this to false).
		if (helper != null) {
			helper.enableDebugLogging(false);
			// Start setup for the purchase.
			helper.startSetup(purchaseSetupListener);
		}
	}
	
	// We're being asked to show an error after a failure to set up purchase capability
	public void showSetupError(IabResult result, String operation) {
    	String reason = context.getString(R.string.cannot_connect_to_the_google_play_store_please_check_if_your_device_has_the_latest_version_of_google_play_services_installed);
    	String errorCode = context.getString(R.string.error_code_eq_xxx);
    	// Puts the store's response code in place of the first %d in the error_code string; for
    	// example, a response of 3 puts 3 there.
    	reason += "\n\n" + errorCode.replaceFirst("%d", "" + result.getResponse());

		// activity is set only by startPurchase, so until then it is null at this call.
		Utils.showAlertBox(activity, reason);
        Utils.reportError( "Error in " + operation + ". Error result code = " + result.getResponse());
	}

	// returns true if already purchased
	public boolean isPurchased() {
		return alreadyPurchased;
	}
	
	public String getPendingPayload() {
		return pendingPayload;	
	}
	
	/**
	 * Once helper is null, repeat calls do nothing.
	 */
	public void dispose() {
		if (helper != null) {
			helper.dispose();
			helper = null;
		}
	}

	// We're being returned from the in-app purchase process.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (helper == null) {
			// Returns false when there is no helper or the helper did not take the result, leaving
			// the caller to handle it.
			return false;
		} else if (!helper.handleActivityResult(requestCode, resultCode, data)) {
			return false;
		} else {
			return true;
		}
	}
	
	// build a string containing information that we can use to validate this purchase
	protected String buildPayload() {

		String languageCode = LanguageProfile.getInstance().getSourceName();

		String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		// The payload is "^", then the source language name, then the device ANDROID_ID; for
		// example, "en" and "abc" give "^enabc".
		String payload = "^" + languageCode + androidID;

		return payload;
	}

	/**
	 * With allowBlankPayload true, the whole payload must equal buildPayload(). Otherwise only the
	 * language name right after the first character is compared; for example, payload "^enabc"
	 * with name "en" compares substring(1, 3) = "en".
	 */
	protected boolean verifyPurchase(Purchase purchase, boolean allowBlankPayload) {
		boolean result = false;
		String payload = purchase.getDeveloperPayload();
		if (allowBlankPayload) {
			result = (payload.equals(buildPayload()));
		} else {
			String languageCode = LanguageProfile.getInstance().getSourceName();
			result = (languageCode.equals(payload.substring(1, 1 + languageCode.length())));
		}
		return result;
	}
	
	// Used to tell caller when we've finished setting up after a thread-start
	public void setResultListener(PurchaseCallback callback) {
		this.resultListener = callback;
	}

	// Callback for when the setup process is complete
	IabHelper.OnIabSetupFinishedListener startupListener = new InitialSetupListener(this);

	// Callback listener for inventory query
    IabHelper.QueryInventoryFinishedListener inventoryListener = new InventoryQueryListener(this);

    // Listener that's called when we finish setting up a purchase
    IabHelper.OnIabSetupFinishedListener purchaseSetupListener = new PurchaseLaunchListener(this);
    
    // callback to report the result of the purchase
	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new PurchaseResultListener(this);

}
