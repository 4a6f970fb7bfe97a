/*
 * Shows the phrasebook's tags as a list and routes each tap by whether the tag is enabled. Tags
 * are loaded once from CardManager in onCreate, and the same list feeds both the adapter and the
 * click handler. Enabled tags open ActivityIndex filtered to that tag; others show a
 * SmallUpsellDialog for the tag. The action bar leads back to the main menu or on to search and
 * settings, and onStart/onStop open and close the Flurry and EasyTracker sessions.
 */
package com.velvevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.velvevio.android.flags.LanguageProfile;
import com.velvevio.android.model.CardManager;
import com.velvevio.android.model.Tag;
import com.velvevio.android.spanish.R;

import java.util.ArrayList;

public class ActivityPhrasebook extends SherlockFragmentActivity
		implements AdapterView.OnItemClickListener {

	/**
	 * The adapter is given this same list, so a clicked row's position indexes straight into it.
	 */
	ArrayList<Tag> tags;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phrasebook);

		// Loaded before the adapter is built, because the adapter is created with this list.
		this.tags = CardManager.getInstance(getApplicationContext()).loadTags();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setTitle(R.string.phrasebook);

		listView = (ListView) findViewById(R.id.id_list_phrasebook);
		listView.setOnItemClickListener(this);
		PhrasebookTagAdapter adapter = new PhrasebookTagAdapter(this, this,
				this.tags);
		listView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, not only the first, so the application is marked initialized
		// whichever screen the user lands on.
		BaseApplication.getInstance().setInitialized(true);
		// activity tracking
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
		getApplicationContext();
		// Each session opened here is closed by onEndSession in onStop, so the two callbacks must
		// stay paired.
		FlurryAgent.onStartSession(this,
				LanguageProfile.getInstance().getCode());
	}

	@Override
	public void onStop() {
		super.onStop();
		// activity tracking
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getApplicationContext();
		// Facebook
		AppEventsLogger.activateApp(this, LanguageProfile.getInstance()
				.getTitle());
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		Tag tag = this.tags.get(position);
		// A null entry at the tapped position is ignored and nothing happens.
		if (tag != null) {
			if (tag.isEnabled()) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ActivityIndex.class);
				// ActivityIndex reads this extra to show only the cards carrying this tag.
				intent.putExtra("com.velvevio.android.extrakey.TagID", tag.getTagId());
				startActivity(intent);
			} else {
				// Any dialog already shown under the "dialog" tag is removed in the same
				// transaction, so no more than one upsell dialog is ever on screen.
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				Fragment prev = getSupportFragmentManager().findFragmentByTag(
						"dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				// With the transaction on the back stack, pressing back pops it and dismisses the
				// dialog.
				ft.addToBackStack(null);

				// Create and show the dialog.
				SmallUpsellDialog newFragment = new SmallUpsellDialog();
				// The dialog is told which locked tag was tapped before it is shown.
				newFragment.setTag(tag);
				newFragment.show(ft, "dialog");
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the three ids handled here; any other item is passed to the superclass,
		// whose result is returned.
		boolean retval = true;

		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			Intent intent = new Intent(ActivityPhrasebook.this,
					ActivityMainMenu.class);
			// With CLEAR_TOP, an existing main menu in the task is brought forward and the screens
			// above it are finished instead of a second copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (itemId == R.id.menu_item_search) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ActivitySearch.class);
			startActivity(intent);
		} else if (itemId == R.id.menu_item_settings) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ActivityPreferences.class);
			startActivity(intent);
		} else {
			retval = super.onOptionsItemSelected(item);
		}

		return retval;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		// The search and settings ids checked in onOptionsItemSelected are handled only if this
		// menu resource supplies them.
		inflater.inflate(R.menu.menu_simple_cards, menu);
		return true;
	}

	@Override
	public boolean onSearchRequested() {
		// No query extra is added, so the search screen opens empty and shows its hint.
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ActivitySearch.class);
		startActivity(intent);
		return true;
	}

}
