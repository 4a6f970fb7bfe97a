/*
 * Shows the cards of one deck in a swipeable pager. Subclasses supply the deck, the card provider
 * and a card type number through the three abstract methods. onCreate asks CardManager for the
 * deck's cards in presentation order and builds a CardPagerController over them; for an empty deck
 * it only fills in an empty-deck label and leaves the controller null. Menu items open deck and
 * prompt chooser dialogs, toggle shuffle or launch other screens. A prompt change or a resume
 * refreshes the cards in place, while a deck change restarts the whole activity.
 */
package com.velvevio.android;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.velvevio.android.cards.CardPagerController;
import com.velvevio.android.cards.RevealListener;
import com.velvevio.android.listing.CardFilter;
import com.velvevio.android.listing.CardType;
import com.velvevio.android.listing.SortOrder;
import com.velvevio.android.flags.LanguageProfile;
import com.velvevio.android.model.CardCategory;
import com.velvevio.android.model.CardManager;
import com.velvevio.android.model.NemoCard;
import com.velvevio.android.spanish.R;

import java.util.ArrayList;

/**
 * The activity that actually displays the cards from the selected deck. Displays
 * the cards and controls moving between them.
 */
public abstract class AbstractCardActivity extends SherlockFragmentActivity implements
		RevealListener,  DeckChangeListener, PromptChangeListener {
	/**
	 * Null whenever the deck had no cards at creation, so every use below checks for null first.
	 */
	private CardPagerController cardPagerAdapter;
	/**
	 * Card list handed to the pager controller, holding the deck in presentation order as read in
	 * onCreate.
	 */
	private ArrayList<NemoCard> cards = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cards);

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Collapse the ad zone
		ViewGroup adView = (ViewGroup) findViewById(R.id.under_card_pager_ad_zone);
		// The ad area stays in the layout but gets zero height, so it takes up no space on screen.
		ViewGroup.LayoutParams params = adView.getLayoutParams();
		params.height = 0;
		adView.setLayoutParams(params);
		
		// Obtain the ordered array of cards to use
		cards = CardManager.getInstance(getApplicationContext()).getCards(getDeck(), SortOrder.BY_PRESENTATION_ORDER);
		
		// An empty deck gets no pager controller; only the label text is set.
		if (cards.size() > 0) {
			// Set up the ViewPager with the sections adapter.
			ViewPager mViewPager = (ViewPager) findViewById(R.id.card_pager);
			// Only a favorites deck is passed to the controller as its category; any other deck
			// passes null.
			CardCategory favoritesCategory = (getDeck().getType() == CardFilter.FAVORITES) ? getDeck() : null;
			cardPagerAdapter = new CardPagerController(
					getApplicationContext(), getCardProvider(), getSupportFragmentManager(), mViewPager, cards, favoritesCategory);

			// Reveal events from the pager come back to this activity through RevealListener.
			cardPagerAdapter.setRevealListener(this);
		} else {
			TextView txtEmptyLabel = (TextView) findViewById(R.id.card_pager_empty_label);
			// The label explains why the deck is empty, with separate texts for favorites, cards
			// seen today and any other deck.
			if(getDeck().getType() == CardFilter.FAVORITES){
				txtEmptyLabel.setText(R.string.empty_deck_there_are_no_favorite_cards_tap_a_cards_star_to_make_it_a_favorite_br_br_please_choose_another_deck);
			} else if (getDeck().getType() == CardFilter.ALL_CARDS_SEEN_TODAY){
				txtEmptyLabel.setText(R.string.empty_deck_no_cards_have_yet_been_shown_today_br_br_please_choose_another_deck);
			} else {
				txtEmptyLabel.setText(R.string.empty_deck_there_are_no_cards_in_the_selected_deck);
			}
		}

		// Makes the hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.menu_card_scroller, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			// The Up button returns to the main menu.
			Intent intent = new Intent(this, ActivityMainMenu.class);
			// CLEAR_TOP returns to an existing main menu in this task and closes the activities
			// above it, this one included, rather than stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menu_item_choose_deck) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Any dialog already shown under the tag "dialog" is removed in the same transaction,
			// so the new chooser replaces it instead of stacking on it.
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			// With the transaction on the back stack, Back pops the dialog.
			ft.addToBackStack(null);
			DialogFragment dialog = new DeckChooserDialog();
			Bundle bundle = new Bundle();
			// The chooser learns which kind of cards this screen holds from the subclass's
			// getCardType value.
			bundle.putInt("com.velvevio.android.extrakey.CardType", getCardType());
			dialog.setArguments(bundle);
			dialog.show(ft, "dialog");
			return true;
		} else if (item.getItemId() == R.id.menu_item_choose_prompt) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			DialogFragment dialog = new PromptChooserDialog();
			Bundle bundle = new Bundle();
			bundle.putInt("com.velvevio.android.extrakey.CardType", getCardType());
			dialog.setArguments(bundle);
			dialog.show(ft, "dialog");
			return true;
		} else if (item.getItemId() == R.id.menu_item_shuffle_on_off) {
			// With an empty deck there is no controller, so the item does nothing but is still
			// reported as handled.
			if (cardPagerAdapter != null) {
				cardPagerAdapter.toggleShuffle();
			}
			return true;
		} else if (item.getItemId() == R.id.menu_item_search) {
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(), ActivitySearch.class);
			startActivity(intent);
			return true;
		} else if(item.getItemId() == R.id.menu_item_settings){
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(), ActivityPreferences.class);
			startActivity(intent);
			return true;
		}
		// Unrecognized items fall through to the superclass.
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

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the cards each time the screen returns, so changes made elsewhere show up;
		// skipped for an empty deck.
		if (cardPagerAdapter != null)
			cardPagerAdapter.refreshCards();
		// Logs an app activation to Facebook app events under the current language profile's
		// title.
		AppEventsLogger.activateApp(this, LanguageProfile.getInstance()
				.getTitle());
	}

	@Override
	public void onPromptChanged() {
		// A new prompt keeps the same cards, so refreshing the existing controller is enough.
		if (cardPagerAdapter != null)
			cardPagerAdapter.refreshCards();

	}

	@Override
	public void onDeckChanged() {
		// restart the activity to 'refresh' it
		// while not *pretty*, it's the most surefire way to make sure everything works

		Intent intent = getIntent();
		// Relaunches this activity with its own intent so onCreate reloads the newly chosen deck.
		// The zero transitions before and after finish, together with the NO_ANIMATION flag, keep
		// the restart from animating.
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	/**
	 * Deck shown by this screen; onCreate reads both its cards and its type.
	 */
	protected abstract CardCategory getDeck();

	protected abstract CardType getCardProvider();

	/**
	 * Number passed to both chooser dialogs under the CardType extra key.
	 */
	abstract int getCardType();
	
	/**
	 * Returns null when the deck was empty at creation.
	 */
	public final CardPagerController getCardPagerAdapter() {
		return cardPagerAdapter;
	}

}
