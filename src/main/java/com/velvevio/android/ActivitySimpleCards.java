/*
 * Pages through simple cards in a ViewPager, with the deck chosen from intent extras. A tag id
 * wins first and gives that tag's cards; failing that, a search query gives the search results;
 * otherwise all cards are shown, in the requested or default sort order. The deck, start page and
 * reveal listener are handed to a CardPagerController, which is refreshed on each resume. Up goes
 * back to the search screen or to the index, whichever matches how the deck was chosen.
 */
package com.velvevio.android;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.velvevio.android.audio.AudioPlayer;
import com.velvevio.android.cards.CardPagerController;
import com.velvevio.android.cards.RevealListener;
import com.velvevio.android.flags.LanguageProfile;
import com.velvevio.android.listing.CardFilter;
import com.velvevio.android.listing.CardType;
import com.velvevio.android.listing.SortOrder;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.CardCategory;
import com.velvevio.android.model.CardManager;
import com.velvevio.android.model.NemoCard;
import com.velvevio.android.model.Tag;
import com.velvevio.android.spanish.R;

import java.util.ArrayList;

public class ActivitySimpleCards extends SherlockFragmentActivity implements
		RevealListener {
	private CardPagerController pagerAdapter;

	/**
	 * Index of the card to show first; 0 means the pager's default start.
	 */
	private int firstPage;
	private SortOrder sortOrder;
	private Tag tag;
	private String searchQuery = null;
	private ArrayList<NemoCard> cards = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cards);

		Intent intent = getIntent();
		// ActivitySearch sets this to the tapped row's position in its results.
		firstPage = intent.getIntExtra("com.velvevio.android.extrakey.FirstShowPage", 0);

		// Use the default sort order, unless someone requests a specific order.
		int sortBy = intent.getIntExtra("com.velvevio.android.extrakey.SortBy", -1000);
		if (sortBy == -1000) {
			sortOrder = SortOrder.BY_PRESENTATION_ORDER;
		} else {
			sortOrder = SortOrder.fromValue(sortBy);
		}

		// The same -1000 marker means "no tag"; a real tag id of -1000 would be treated as absent.
		int tagId = intent.getIntExtra("com.velvevio.android.extrakey.TagID", -1000);
		tag = null;
		if (tagId != -1000) {
			tag = CardManager.getInstance(getApplicationContext()).getTag(tagId);
		}

		searchQuery = intent.getStringExtra("com.velvevio.android.extrakey.Search");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Title priority matches the deck choice below: tag name, then "search", then "index". A
		// launch from ActivitySearch has a query but no TagID, so it is titled "search".
		setTitle((tag != null) ? getString(tag.getNameResId())
				: ((searchQuery != null) ? getString(R.string.search)
						: getString(R.string.index)));

		// When both a tag and a query are present, the tag decides the deck and the query is used
		// only for Up navigation.
		if (tag != null) {
			CardCategory cardCategory = new CardCategory(
					getApplicationContext(), CardFilter.CARDS_WITH_TAG,
					tag.getTagId());
			cards = CardManager.getInstance(getApplicationContext()).getCards(
					cardCategory, sortOrder);
		} else if (searchQuery != null) {
			// Search results come straight from searchCards, so sortOrder plays no part in this
			// branch.
			cards = CardManager.getInstance(getApplicationContext())
					.searchCards(searchQuery);
		} else {
			CardCategory cardCategory = new CardCategory(
					getApplicationContext(), CardFilter.ALL_CARDS, 0);
			cards = CardManager.getInstance(getApplicationContext()).getCards(
					cardCategory, sortOrder);
		}

		ViewPager pager = (ViewPager) this.findViewById(R.id.card_pager);
		pagerAdapter = new CardPagerController(
				this.getApplicationContext(), CardType.SIMPLE_CARD,
				this.getSupportFragmentManager(), pager, cards, null);
		// Only a non-zero start page is pushed to the controller.
		if (firstPage != 0) {
			pagerAdapter.setCurrentCard(firstPage);
		}

		// Registered after construction, so every reveal the controller reports reaches onReveal
		// below.
		pagerAdapter.setRevealListener(this);

		// Volume control should always affect music volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_simple_cards, menu);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, so the controller
		// refreshes its cards each time the screen comes back.
		if (pagerAdapter != null) {
			pagerAdapter.refreshCards();
		}

		getApplicationContext();
		// Facebook
		AppEventsLogger.activateApp(this, LanguageProfile.getInstance()
				.getTitle());
	}

	@Override
	public void onStart() {
		super.onStart();
		BaseApplication.getInstance().setInitialized(true);

		// activity tracking
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
		getApplicationContext();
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

	public final CardPagerController getPagerAdapter() {
		return pagerAdapter;
	}

	@Override
	public final void onReveal() {
		// The setting is read on every reveal, so a change made in settings applies without
		// restarting the screen.
		if (AppPreferences.getInstance(getApplicationContext()).isSoundEffectsOn()) {
			AudioPlayer.getInstance(getApplicationContext()).playRawResource(
					R.raw.card_switch);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		Intent intent;

		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// A deck built from a search returns to ActivitySearch with the same query, so that
			// screen reruns it and restores the text; otherwise Up goes to the index.
			if (searchQuery != null) {
				intent = new Intent(ActivitySimpleCards.this,
						ActivitySearch.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("com.velvevio.android.extrakey.Search", searchQuery);
				startActivity(intent);
			} else {
				intent = new Intent(ActivitySimpleCards.this,
						ActivityIndex.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The index gets the tag id back only when the deck came from a tag, so it reopens
				// filtered the same way.
				if (tag != null) {
					intent.putExtra("com.velvevio.android.extrakey.TagID", tag.getTagId());
				}
				startActivity(intent);
			}
		} else if (itemId == R.id.menu_item_search) {
			intent = new Intent();
			intent.setClass(getApplicationContext(), ActivitySearch.class);
			startActivity(intent);
		} else if (itemId == R.id.menu_item_settings) {
			intent = new Intent();
			intent.setClass(getApplicationContext(), ActivityPreferences.class);
			startActivity(intent);
		} else {
			retval = super.onOptionsItemSelected(item);
		}

		return retval;
	}

	@Override
	public boolean onSearchRequested() {
		// No query is passed, so search opens empty rather than reusing searchQuery.
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ActivitySearch.class);
		startActivity(intent);
		return true;
	}

}
