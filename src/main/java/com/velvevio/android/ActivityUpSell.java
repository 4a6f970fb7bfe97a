/*
 * Presents the full version with its price, hero image and topic labels, and runs the purchase
 * through the shared PurchaseManager. Tapping buy disables the button, registers this activity as
 * the result listener and starts the purchase. The billing result returns through
 * onActivityResult, where PurchaseManager gets the first chance to handle it. onPurchaseStarted
 * shows a downloading toast. onPurchaseFinished either opens the index screen with a ready message
 * and closes this one, or re-enables the button. Lifecycle hooks report sessions to Google
 * Analytics, Flurry and Facebook app events.
 */
package com.velvevio.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.velvevio.android.listing.TargetLanguage;
import com.velvevio.android.flags.LanguageProfile;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.AutoResizeTextView;
import com.velvevio.android.utils.ThemeSettings;
import com.velvevio.android.utils.Utils;

/**
 * Shows what the full version offers and lets the user buy it.
 */
public class ActivityUpSell extends SherlockActivity implements PurchaseCallback {
	/**
	 * Package-visible so the click listener and onPurchaseFinished can disable and re-enable it.
	 */
	Button buyButton;
	private TextView priceText;
	private Button contentsButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upsell);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The product name uses the header typeface from ThemeSettings; the other labels pass null
		// for the typeface.
		AutoResizeTextView txtUpsellProductName = (AutoResizeTextView) findViewById(R.id.id_txtUpsellProductName);
		txtUpsellProductName.setResizableText(LanguageProfile.getInstance()
				.getCompleteLabel(), R.dimen.textsize_var_max, ThemeSettings
				.getInstance(getApplicationContext()).getHeaderTypeface(), 1);
		
		AutoResizeTextView heroDescription = (AutoResizeTextView) findViewById(R.id.upsell_hero_description);
		heroDescription.setResizableText(getString(R.string.a1200_nemo_cards_focusing_on_the_essentials_youll_use_every_day), R.dimen.textsize_upsell_screen, null, 0);
		
		priceText = (TextView) findViewById(R.id.id_txtUpsellPrice);

		// Whatever string getPendingPayload returns is shown as the price; when it is null, the
		// layout's own text is left in place.
		String savedPrice = PurchaseManager.getInstance(getApplicationContext()).getPendingPayload();
		if(savedPrice != null){
			priceText.setText(savedPrice);
		}
		
		// Resolves the hero drawable by name within this app's package at runtime.
		int mImgResId = getResources().getIdentifier("drawable/img_upsell_hero", null, this.getPackageName());
		Drawable d = getResources().getDrawable(mImgResId);
		
		ImageView heroImage = (ImageView) findViewById(R.id.upsell_img_hero_description);
		heroImage.setImageDrawable(d);		

		buyButton = (Button) findViewById(R.id.id_btnBuyFullVersion);
		buyButton.setOnClickListener(buyClickListener);
		
		// On wide screens, show the button label on a single line
		
		if(Utils.screenSizeInDp(this) >= 600) {
			// At 600 dp or more, every line break in the button label becomes a space, so a
			// two-line label such as "A\nB" shows as "A B".
			String pleaseBuyBtnStr = getString(R.string.buy_full_version_now);
			pleaseBuyBtnStr = pleaseBuyBtnStr.replace("\n", " ");
			buyButton.setText(pleaseBuyBtnStr);
		}
		
		contentsButton = (Button) findViewById(R.id.id_btnUpsellContents);
		// Opens the contents screen, whose Up button leads back here.
		contentsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ActivityUpSell.this, ActivityUpsellContents.class);
				ActivityUpSell.this.startActivity(intent);
			}
		});
		
		AutoResizeTextView upsellTopicLabel1 = (AutoResizeTextView) findViewById(R.id.upsell_topic_label1);
		upsellTopicLabel1.setResizableText(getString(R.string.tag_food), R.dimen.textsize_upsell_screen, null, 2);
		
		AutoResizeTextView upsellTopicLabel2 = (AutoResizeTextView) findViewById(R.id.upsell_topic_label2);
		upsellTopicLabel2.setResizableText(getString(R.string.tag_compliments), R.dimen.textsize_upsell_screen, null, 2);
		
		AutoResizeTextView upsellTopicLabel3 = (AutoResizeTextView) findViewById(R.id.upsell_topic_label3);
		upsellTopicLabel3.setResizableText(getString(R.string.tag_travel), R.dimen.textsize_upsell_screen, null, 2);
		
		AutoResizeTextView upsellTopicLabel4 = (AutoResizeTextView) findViewById(R.id.upsell_topic_label4);
		upsellTopicLabel4.setResizableText(getString(R.string.tag_conversation_starters), R.dimen.textsize_upsell_screen, null, 2);
		
		AutoResizeTextView upsellTopicLabel5 = (AutoResizeTextView) findViewById(R.id.upsell_topic_label5);
		upsellTopicLabel5.setResizableText(getString(R.string.tag_shopping), R.dimen.textsize_upsell_screen, null, 2);
		
		AutoResizeTextView upsellTopicLabel6 = (AutoResizeTextView) findViewById(R.id.upsell_topic_label6);
		upsellTopicLabel6.setResizableText(getString(R.string.tag_sentence_building_blocks), R.dimen.textsize_upsell_screen, null, 2);
		
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The language name fills the format specifier in the title template.
		setTitle(String.format(getString(R.string.upgrade_your_xxx), TargetLanguage
				.getLanguageName(getApplicationContext())));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The purchase helper is a shared instance, so dispose is called on it when this screen is
		// destroyed.
		PurchaseManager.getInstance(this).dispose();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Marks the application as initialized before the analytics sessions start.
		BaseApplication.getInstance().setInitialized(true);
		// Starts the Google Analytics and Flurry sessions here; onStop ends both, so each visible
		// period produces one start and stop pair.
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
		FlurryAgent.onStartSession(this, LanguageProfile.getInstance().getCode());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this, LanguageProfile.getInstance().getTitle());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button returns to the main menu.
			Intent intent = new Intent(this, ActivityMainMenu.class);
			// CLEAR_TOP goes back to an existing main menu instance in this task rather than
			// creating another.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onSearchRequested() {
		// Custom search intent that allows this button to kick off a search
		// from anywhere
		Intent intent = new Intent();
		// The search key always opens ActivitySearch and reports the request as handled.
		intent.setClass(this.getApplicationContext(), ActivitySearch.class);
		startActivity(intent);
		return true;
	}

	private View.OnClickListener buyClickListener = new View.OnClickListener(){
		@Override
		public final void onClick(View view) {
			// The button stays disabled from the tap until onPurchaseFinished reports failure, so
			// a second tap cannot start another purchase in the meantime.
			buyButton.setEnabled(false);
			PurchaseManager bm = PurchaseManager.getInstance(ActivityUpSell.this);
			// The listener is registered before the purchase starts, so onPurchaseStarted and
			// onPurchaseFinished reach this activity.
			bm.setResultListener(ActivityUpSell.this);
			bm.startPurchase(ActivityUpSell.this);
		}
	};
	
	/**
	 * Part of the IAB Implementation
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		PurchaseManager bm = PurchaseManager.getInstance(getApplicationContext());
		// PurchaseManager returns true when it consumed the result; only results it did not handle
		// go to the superclass.
		if(!bm.handleActivityResult(requestCode, resultCode, data)){

			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Part of the IAB implementation.
	 */
	@Override
	public final void onPurchaseStarted(){

		// replace swaps every "%s" in xxx_complete for the language name. That result then fills
		// every "%s" in xxx_is_now_downloading, nesting one string inside the other.
		String strXXXcomplete = getString(R.string.xxx_complete);
		strXXXcomplete = strXXXcomplete.replace("%s", TargetLanguage
				.getLanguageName(getApplicationContext()));

		// Toast for the beginning of the download.
		String langComplete = getString(R.string.xxx_is_now_downloading);
		langComplete = langComplete.replace("%s", strXXXcomplete);
		Toast.makeText(this, langComplete, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Part of the IAB implementation.
	 */
	@Override
	public final void onPurchaseFinished(boolean state) {
		// On success, the ready message travels to ActivityIndex as the InitToast extra and this
		// screen finishes. On failure, the button is enabled again so the user can retry.
		if (state) {
			String strXXXcomplete = getString(R.string.xxx_complete);
			strXXXcomplete = strXXXcomplete.replace("%s", TargetLanguage
					.getLanguageName(getApplicationContext()));
			String langFullyInstalled = getString(R.string.xxx_is_now_installed_and_ready_for_you);
			langFullyInstalled = langFullyInstalled.replace("%s",
					strXXXcomplete);
			Intent i = new Intent();
			i.setClass(getApplicationContext(), ActivityIndex.class);
			i.putExtra("com.velvevio.android.extrakey.InitToast",
					langFullyInstalled);
			startActivity(i);
			this.finish();
		} else {
			// Enable the button again.
			buyButton.setEnabled(true);
		}
	}
}
