/*
 * Shows what the full version contains, filling the screen through an UpsellContentsLoader that
 * onCreate starts with an empty argument array. The rest wires the Up button back to the upsell
 * screen and sends the search key to the search screen. It also opens and closes the Google
 * Analytics, Flurry and Facebook app-event sessions as the activity starts, stops and resumes.
 */
package com.velvevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.velvevio.android.flags.LanguageProfile;
import com.velvevio.android.spanish.R;

import java.util.ArrayList;

public class ActivityUpsellContents extends SherlockActivity {
	
	ViewGroup tagContainer;
	
	private UpsellContentsLoader loader;
	ArrayList<TagSectionView> items = new ArrayList<TagSectionView>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_upsell_contents);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTitle(R.string.in_the_full_version);

		// A new loader is built with this activity and executed once on each creation.
		loader = new UpsellContentsLoader(this);
		loader.execute(new String[]{});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Marks the application as initialized each time this screen starts.
		BaseApplication.getInstance().setInitialized(true);
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
		// The Flurry session is keyed by the language profile's code and is closed again in
		// onStop.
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
			// The Up button returns to the upsell screen.
			Intent intent = new Intent(this, ActivityUpSell.class);
			// Up goes to the upsell screen, not the main menu; CLEAR_TOP reuses that screen's
			// existing instance in this task and closes this one.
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
		intent.setClass(this.getApplicationContext(), ActivitySearch.class);
		startActivity(intent);
		return true;
	}
	

}
