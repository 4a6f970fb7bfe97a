/*
 * Builds the settings screen in code from two checkbox settings stored under fixed keys, plus an
 * optional group of rule preferences supplied by BasePromptRule. Everything is assembled into one
 * PreferenceScreen, which is set only after the whole tree is built. Up navigation returns to the
 * main menu, the search key opens ActivitySearch, and the lifecycle callbacks open and close the
 * analytics sessions.
 */
package com.velvevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.velvevio.android.flags.BasePromptRule;
import com.velvevio.android.flags.LanguageProfile;
import com.velvevio.android.listing.TargetLanguage;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.spanish.R;

/**
 * The settings screen is built in code. The prompt section comes from BasePromptRule and is titled
 * with TargetLanguage's display name.
 */
public class ActivityPreferences extends SherlockPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The returned instance is not kept; only the effect of the call matters here.
		AppPreferences.getInstance(getApplicationContext());
		PreferenceManager preferenceManager = getPreferenceManager();
		PreferenceScreen root = preferenceManager
				.createPreferenceScreen(ActivityPreferences.this);
		// Audio settings
		PreferenceCategory audioCategory = new PreferenceCategory(this);
		audioCategory.setTitle(R.string.settings_audio);
		// should sound effects be turned on:
		CheckBoxPreference soundsPreference = new CheckBoxPreference(this);
		soundsPreference.setTitle(R.string.settings_sound_effects);
		soundsPreference
				.setSummary(R.string.settings_play_extra_sound_effects_voice_recordings_are_always_played_even_if_sound_effects_are_turned_off);
		// The checkbox writes its boolean to shared preferences under this key, so renaming it
		// separates the setting from values already saved under the old key.
		soundsPreference.setKey("KEY_SOUND_EFFECTS_ON");
		root.addPreference(soundsPreference);
		// should analytics be turned on:
		CheckBoxPreference analyticsPreference = new CheckBoxPreference(this);
		analyticsPreference.setTitle(R.string.settings_use_reporting);
		analyticsPreference
				.setSummary(R.string.settings_report_anonymous_information_about_use_of_the_app_to_help_us_improve_it);
		// Same rule as the sound key: this string is the stored key for the analytics checkbox.
		analyticsPreference.setKey("KEY_ANALYTICS_ON");
		root.addPreference(analyticsPreference);

		// prompt rules:
		Preference[] promptPrefs = BasePromptRule.getInstance(
				getApplicationContext()).getPreferences(this);
		// The category is added only when at least one rule preference comes back, so an empty
		// array leaves no empty heading on screen.
		if (promptPrefs.length > 0) {
			PreferenceCategory promptsCategory = new PreferenceCategory(this);
			promptsCategory.setTitle(TargetLanguage.getLanguageName(this));

			// The category is attached to root before it gets children, so it already belongs to
			// the screen's PreferenceManager when the rule preferences are added.
			root.addPreference(promptsCategory);
			for (int i = 0; i < promptPrefs.length; ++i) {
				promptsCategory.addPreference(promptPrefs[i]);
			}
		}

		// Set last, once every checkbox and category has been added.
		setPreferenceScreen(root);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setTitle(R.string.settings);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;

		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			Intent intent = new Intent(ActivityPreferences.this,
					ActivityMainMenu.class);
			// CLEAR_TOP returns to an existing main menu in the task rather than stacking a new
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			// Items other than Up are left to the superclass, and its result is returned.
			retval = super.onOptionsItemSelected(item);
		}
		return retval;

	}

	@Override
	public boolean onSearchRequested() {
		Intent intent = new Intent();
		// The search screen is opened with no query, so it starts on its empty prompt.
		intent.setClass(getApplicationContext(), ActivitySearch.class);
		startActivity(intent);
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Marks the application initialized each time this screen starts.
		BaseApplication.getInstance().setInitialized(true);
		// activity tracking
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
		getApplicationContext();
		// Paired with onEndSession in onStop; each start opens a session that the stop closes.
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

}
