/*
 * Searches cards as the user types and lists the matches, then hands a tapped result to
 * ActivitySimpleCards. The activity owns one results list that the IndexCellAdapter also holds, so
 * performSearch refills it in place and notifies the adapter rather than building a new one. A
 * query can arrive as an intent extra, when coming back from the cards screen, and is run at once
 * and put back into the SearchView. Every text change and submit reruns the search, and the last
 * non-null query is kept so a click can pass it on.
 */
package com.velvevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.velvevio.android.flags.LanguageProfile;
import com.velvevio.android.listing.Language;
import com.velvevio.android.listing.TargetLanguage;
import com.velvevio.android.listing.SortOrder;
import com.velvevio.android.model.CardManager;
import com.velvevio.android.model.NemoCard;
import com.velvevio.android.spanish.R;

import java.util.ArrayList;

public class ActivitySearch extends SherlockActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Shared with resultsAdapter; it must only be changed in place, or the adapter would keep
	 * showing the old list.
	 */
	private ArrayList<NemoCard> results = new ArrayList<NemoCard>();
	private ListView resultsList;
	private IndexCellAdapter resultsAdapter;
	private TextView messageView;
	/**
	 * Holds the last non-null query given to performSearch; it is forwarded on click and restored
	 * into the SearchView.
	 */
	private String query;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		Intent intent = getIntent();
		// Null when opened from a menu or the search key; set when ActivitySimpleCards navigates
		// back here.
		query = intent.getStringExtra("com.velvevio.android.extrakey.Search");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Built over the still-empty list; performSearch fills it later.
		resultsAdapter = new IndexCellAdapter(this, results,
				SortOrder.BY_TRANSLATION);

		resultsList = (ListView) findViewById(R.id.search_results_listview);
		resultsList.setAdapter(resultsAdapter);
		resultsList.setOnItemClickListener(this);

		messageView = (TextView) findViewById(R.id.search_list_message);

		// With a null query this does nothing, so the list and message keep the visibility set in
		// the layout until the user types.
		performSearch(query);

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

	@Override
	public void onResume() {
		super.onResume();
		getApplicationContext();
		// Facebook
		AppEventsLogger.activateApp(this, LanguageProfile.getInstance()
				.getTitle());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_search, menu);

		MenuItem searchItem = menu.findItem(R.id.menu_search);
		SearchView searchView = (SearchView) searchItem.getActionView();

		// Shown expanded and focused so the user can type at once without tapping the search icon.
		searchView.setIconifiedByDefault(false);
		searchView.setFocusableInTouchMode(true);
		searchView.requestFocus();

		if (query != null) {
			// The false argument puts the text back without submitting it, and because the query
			// listener is only attached below, no second search runs here.
			searchView.setQuery(query, false);
		} else {
			String learning = Language.getDisplayName(getApplicationContext());
			String instruction = TargetLanguage.getLanguageName(getApplicationContext());

			// The format string gets the two names in order: the Language display name first, then
			// the TargetLanguage name.
			searchView.setQueryHint(String.format(
					getString(R.string.search_xxx1_or_xxx2), learning,
					instruction));

			TextView searchText = (TextView) searchView
					.findViewById(R.id.abs__search_src_text);
			// The text view is found by an ActionBarSherlock id, so the hint colour is only
			// changed when the lookup finds it.
			if (searchText != null) {
				int color = 0x77FFFFFF;
				searchText.setHintTextColor(color);
			}
		}

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public final boolean onQueryTextSubmit(String arg0) {
				// Submitting runs the same search as typing; returning false leaves SearchView to
				// carry on with its default handling.
				performSearch(arg0);
				return false;
			}

			@Override
			public final boolean onQueryTextChange(String arg0) {
				// Fires on every keystroke, so the results update live; clearing the box gives an
				// empty string and brings back the prompt.
				performSearch(arg0);
				return false;
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(ActivitySearch.this,
					ActivityMainMenu.class);
			// CLEAR_TOP returns to an existing main menu in the task instead of stacking a new
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			retval = super.onOptionsItemSelected(item);
		}

		return retval;
	}

	/**
	 * A null query is ignored entirely, keeping the previous query, results and visibility. An
	 * empty query clears the results and shows the "enter your search" prompt without calling
	 * CardManager. A non-empty query replaces the results with searchCards' matches; if there are
	 * none, the message shows the query, so typing "xyz" with no match puts "xyz" where "%s"
	 * stood.
	 */
	final void performSearch(String query) {
		if (query != null) {
			this.query = query;
			results.clear();
			if (query.length() > 0) {
				ArrayList<NemoCard> newCards = CardManager.getInstance(
						getApplicationContext()).searchCards(query);
				results.addAll(newCards);
			}
			// The adapter is told about the new contents before the list is shown or hidden.
			resultsAdapter.notifyDataSetChanged();
			if (query.length() == 0) {
				resultsList.setVisibility(View.INVISIBLE);
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(R.string.enter_your_search_above);
			} else if (results.size() == 0) {
				resultsList.setVisibility(View.INVISIBLE);
				messageView.setVisibility(View.VISIBLE);
				// Plain text replacement rather than String.format, so the query is inserted
				// exactly as typed.
				String message = getString(R.string.no_results_found_for_xxx)
						.replace("%s", query);
				messageView.setText(message);
			} else {
				resultsList.setVisibility(View.VISIBLE);
				messageView.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ActivitySimpleCards.class);

		// The position only lines up because ActivitySimpleCards reruns searchCards with the query
		// passed below, so this depends on that call giving the same list for the same query.
		intent.putExtra("com.velvevio.android.extrakey.FirstShowPage", position);
		intent.putExtra("com.velvevio.android.extrakey.SortBy", SortOrder.BY_TRANSLATION);
		// With this extra, the cards screen builds its deck from the search and its Up button
		// returns here with the query.
		intent.putExtra("com.velvevio.android.extrakey.Search", query);

		startActivity(intent);
	}

}
