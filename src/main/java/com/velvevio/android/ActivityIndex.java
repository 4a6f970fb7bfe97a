/*
 * Shows a list of cards, either all cards or only those under a tag passed in the launching
 * intent, with action bar tabs that choose the sort order. onCreate reads the intent and the saved
 * sort preference, then setupTabs builds the tabs and buildCardList loads the cards through
 * CardManager into a freshly inflated list. Each tab listener stores its sort order in
 * AppPreferences and calls refresh, which rebuilds the list unless updatingTabs is set. Tapping a
 * row opens ActivitySimpleCards at that position, and opening settings sets reloadPending so
 * onResume rebuilds tabs and list on return.
 */
package com.velvevio.android;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.velvevio.android.flags.BasePromptRule;
import com.velvevio.android.flags.LanguageProfile;
import com.velvevio.android.listing.CardFilter;
import com.velvevio.android.listing.Language;
import com.velvevio.android.listing.TargetLanguage;
import com.velvevio.android.listing.SortOrder;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.CardCategory;
import com.velvevio.android.model.CardManager;
import com.velvevio.android.model.NemoCard;
import com.velvevio.android.model.Tag;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.Utils;

import java.util.ArrayList;

public class ActivityIndex extends SherlockActivity implements AdapterView.OnItemClickListener {
	/**
	 * Null means every card is listed; non-null restricts the list to cards with this tag and
	 * sends the up button to ActivityPhrasebook instead of ActivityMainMenu.
	 */
	private Tag tag;
	/**
	 * Shared with the tab listeners, which overwrite it before calling refresh, so buildCardList
	 * and the adapter always see the last chosen order.
	 */
	SortOrder sortMode;

	private ListView listView;
	private ViewGroup listContainer;
	private IndexCellAdapter adapter;

	/**
	 * True only while setupTabs removes and adds tabs, so any tab selection callbacks fired during
	 * that time leave the list alone.
	 */
	private boolean updatingTabs;
	/**
	 * Set when the settings screen is opened; onResume then rebuilds tabs and list once and clears
	 * it, and onItemClick clears it as well.
	 */
	private boolean reloadPending;
	/**
	 * One list instance kept for the activity's lifetime and refilled on each rebuild.
	 */
	private ArrayList<NemoCard> cards = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		listContainer = (ViewGroup) findViewById(R.id.id_index_list_container);

		Intent intent = getIntent();
		// A missing TagID extra yields the -1000 default, so an intent without it gives
		// phrasebookMode false and the full card list.
		int tagId = intent.getIntExtra("com.velvevio.android.extrakey.TagID",
				-1000);

		boolean phrasebookMode = tagId != -1000;

		String message = intent.getStringExtra("com.velvevio.android.extrakey.InitToast");
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}

		tag = null;
		if (phrasebookMode) {
			CardManager cardManager = CardManager.getInstance(getApplicationContext());
			tag = cardManager.getTag(tagId);
		}

		AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
		sortMode = prefs.getIndexSort();

		// The tabs are built before the list; refresh is blocked during setupTabs, so the list is
		// built exactly once here.
		setupTabs();
		buildCardList();
	}

	private void buildCardList() {
		CardCategory cardCategory;
		// The tag id is passed with CARDS_WITH_TAG; the third argument is 0 when all cards are
		// requested.
		if (tag != null) {
			cardCategory = new CardCategory(getApplicationContext(),
					CardFilter.CARDS_WITH_TAG, tag.getTagId());
		} else {
			cardCategory = new CardCategory(getApplicationContext(),
					CardFilter.ALL_CARDS, 0);
		}

		if (cards == null) {
			cards = new ArrayList<NemoCard>();
		}

		CardManager cardManager = CardManager.getInstance(getApplicationContext());
		ArrayList<NemoCard> allCards = cardManager.getCards(cardCategory, sortMode);
		// Clearing and refilling keeps the same list object the adapter was built on, rather than
		// replacing it.
		cards.clear();
		cards.addAll(allCards);

		LayoutInflater inflater = getLayoutInflater();
		// A new ListView is inflated on every rebuild; removing the container's children first
		// keeps only the newest list on screen.
		listView = (ListView) inflater.inflate(R.layout.view_index_list, null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// The 8dp margin is converted to pixels for the current screen density before being
		// applied on all four sides.
		int margin = Utils.dpToPixels(this, 8.0f);
		layoutParams.setMargins(margin, margin, margin, margin);
		listContainer.removeAllViews();
		listContainer.addView(listView, layoutParams);
		listView.setOnItemClickListener(this);
		// The adapter receives sortMode as well as the cards, so it must be recreated whenever the
		// order changes.
		adapter = new IndexCellAdapter(this, cards, sortMode);
		listView.setAdapter(adapter);
	}

	private void setupTabs() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		updatingTabs = true;
		actionBar.removeAllTabs();
		String text = TargetLanguage.getLanguageName(getApplicationContext());
		// The target-language tab counts as selected for both BY_TARGET and BY_TARGET_NONNATIVE,
		// since this tab's listener picks either one.
		boolean selected = sortMode == SortOrder.BY_TARGET_NONNATIVE || sortMode == SortOrder.BY_TARGET;
		ActionBar.Tab tab = actionBar.newTab().setText(text).setTabListener(new ActionBar.TabListener() {

            @Override
            public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                // With multiple fields the target tab sorts by the non-native form, leaving the
                // native form to the third tab added below.
                if (BasePromptRule.getInstance(getApplicationContext()).hasMultipleFields()) {
                    sortMode = SortOrder.BY_TARGET_NONNATIVE;
                } else {
                    sortMode = SortOrder.BY_TARGET;
                }
                AppPreferences.getInstance(getApplicationContext()).setIndexSort(sortMode);
                refresh();
            }

            @Override
            public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        });
		actionBar.addTab(tab, selected);

		text = Language.getDisplayName(getApplicationContext());
		selected = sortMode == SortOrder.BY_TRANSLATION;
		tab = actionBar.newTab().setText(text).setTabListener(new ActionBar.TabListener() {

            @Override
            public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                sortMode = SortOrder.BY_TRANSLATION;
                AppPreferences.getInstance(getApplicationContext()).setIndexSort(sortMode);
                refresh();
            }

            @Override
            public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        });
		actionBar.addTab(tab, selected);

		// The third tab exists only when the prompt rule has multiple fields; otherwise two tabs
		// are shown.
		if (BasePromptRule.getInstance(this).hasMultipleFields()) {
			text = TargetLanguage.getNativeDisplayName(getApplicationContext());
			selected = sortMode == SortOrder.BY_TARGET_NATIVE;
			tab = actionBar.newTab().setText(text).setTabListener(new ActionBar.TabListener() {

                @Override
                public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                    sortMode = SortOrder.BY_TARGET_NATIVE;
                    AppPreferences.getInstance(getApplicationContext()).setIndexSort(sortMode);
                    refresh();
                }

                @Override
                public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
                }

                @Override
                public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
                }
            });
			BasePromptRule.getInstance(this);

			actionBar.addTab(tab, selected);
		}

		updatingTabs = false;

		// full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A tagged list is titled with the tag's name resource, the full list with the generic
        // index string.
        setTitle(tag != null ? getString(tag.getNameResId()) : getString(R.string.index));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void refresh() {
		// Skipped while tabs are being rebuilt; callers such as onResume rebuild explicitly once
		// setupTabs has finished.
		if (!updatingTabs) {
			buildCardList();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Each start marks the application initialized, then begins analytics sessions that onStop
		// ends.
		BaseApplication.getInstance().setInitialized(true);
		EasyTracker.getInstance(this).activityStart(this);

		getApplicationContext();
		FlurryAgent.onStartSession(this, LanguageProfile.getInstance().getCode());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from settings may change languages or fields, so tabs are rebuilt before the
		// list is refreshed.
		if (reloadPending) {
			setupTabs();
			refresh();
			reloadPending = false;
		}
		getApplicationContext();
        AppEventsLogger.activateApp(this, LanguageProfile.getInstance().getTitle());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opening a card is not a settings change, so no reload is needed on return.
		reloadPending = false;

		Intent i = new Intent();
		i.setClass(getApplicationContext(), ActivitySimpleCards.class);
		// The position indexes the list in its current order, which is why the sort order value is
		// passed alongside it.
		i.putExtra("com.velvevio.android.extrakey.FirstShowPage", position);
		i.putExtra("com.velvevio.android.extrakey.SortBy", sortMode.getValue());
		if (tag != null) {
			i.putExtra("com.velvevio.android.extrakey.TagID", tag.getTagId());
		}
		startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		int itemId = item.getItemId();
		// CLEAR_TOP returns to an existing main menu or phrasebook instance in the back stack
		// rather than stacking a new one on top.
		if (itemId == android.R.id.home) {
			// Go up to main menu or phrasebook
			@SuppressWarnings("rawtypes")
			Class destination = tag == null ? ActivityMainMenu.class : ActivityPhrasebook.class;
			Intent intent = new Intent(this, destination);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			handled = true;
		} else if (itemId == R.id.menu_item_search) {
			Intent i = new Intent();
			i.setClass(getApplicationContext(), ActivitySearch.class);
			startActivity(i);
			handled = true;
		} else if (itemId == R.id.menu_item_settings) {
			// Flagged before leaving so the next onResume picks up any changed preferences.
			reloadPending = true;
			Intent i = new Intent();
			i.setClass(getApplicationContext(), ActivityPreferences.class);
			startActivity(i);
			handled = true;
		} else {
			// Unrecognized items fall through to the base activity's handling and return its
			// result.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onSearchRequested() {
        // The search key opens the same search screen as the menu item and always reports the
        // request as handled.
        Intent i = new Intent();
		i.setClass(getApplicationContext(), ActivitySearch.class);
		startActivity(i);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu reuses the simple cards layout, which supplies the search and settings items
		// handled above.
		getSupportMenuInflater().inflate(R.menu.menu_simple_cards, menu);
		return true;
	}
}
