/*
 * Drives a ViewPager of cards with two adapters over the same card list: an ordered one and, for
 * every type but SIMPLE_CARD, a shuffled one. The shuffle preference in AppPreferences decides
 * which adapter is attached. toggleShuffle swaps the adapters while keeping the same card on
 * screen. The navigation methods move the pager's current item. The controller is also the pager's
 * page change listener, so it can call the reveal listener when a page starts settling.
 */
package com.velvevio.android.cards;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.velvevio.android.listing.CardType;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.CardCategory;
import com.velvevio.android.model.NemoCard;
import com.velvevio.android.spanish.R;

import java.util.ArrayList;

public class CardPagerController implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private RevealListener revealListener;
	private Context context;
	private CardPagerAdapter orderedAdapter;
	/**
	 * Stays null for SIMPLE_CARD, which is why refreshCards checks it.
	 */
	private RandomCardPagerAdapter randomAdapter;
    private CardCategory category;

	/**
	 * The shuffle preference decides which adapter the pager shows first. For SIMPLE_CARD only the
	 * ordered adapter is built.
	 */
	public CardPagerController(Context context, CardType cardType, FragmentManager fragmentManager, ViewPager viewPager, ArrayList<NemoCard> cards, CardCategory category) {
		this.context = context;
		this.viewPager = viewPager;
		this.revealListener = null;
        this.category = category;
		
		// Only onPageScrollStateChanged does any work; the other two callbacks are empty.
		viewPager.setOnPageChangeListener(this);

		FragmentStatePagerAdapter activeAdapter = null;
		
		if (cardType == CardType.SIMPLE_CARD) {
			this.orderedAdapter = new CardPagerAdapter(fragmentManager, cardType, cards);
			activeAdapter = orderedAdapter;
		} else {
			
			this.orderedAdapter = new CardPagerAdapter(fragmentManager, cardType, cards);
			this.randomAdapter = new RandomCardPagerAdapter(this.context, fragmentManager, cardType, cards, this.category);
			
			if (AppPreferences.getInstance(context).isShuffleOn()) {
				activeAdapter = randomAdapter;
			} else {
				activeAdapter = orderedAdapter;
			}
		}

		viewPager.setAdapter(activeAdapter);
	}

	/**
	 * Sets the revealListener that should get a callback when something is revealed.
	 * @param revealListener
	 */
	public void setRevealListener(RevealListener revealListener) {
		this.revealListener = revealListener;
	}

	/**
	 * Shows previous card if possible.
	 */
	public void showPreviousCard() {
		int current = viewPager.getCurrentItem();
		// Index 0 is the first card, so going back stops there.
		if (current > 0) {
			viewPager.setCurrentItem(current-1);
		}
	}

	/**
	 * Shows next card. Does nothing on last card.
	 */
	public void showNextCard() {
		int current = viewPager.getCurrentItem();
		if (AppPreferences.getInstance(context).isShuffleOn()) {
			// in shuffle mode always next, since shuffle mode adapter will provide random cards
			viewPager.setCurrentItem(current + 1);
		} else if (current+1 < orderedAdapter.getCount()) {
			// With 10 ordered cards this moves from index 8 to 9; from 9 the test 10 < 10 fails
			// and the pager stays where it is.
			viewPager.setCurrentItem(current + 1);
		} 
	}
	
	/**
	 * Sets item at index
	 * 
	 * @param index
	 */
	public void setCurrentCard(int index) {
		// The index goes straight to the pager, which clamps it to its adapter's range.
		viewPager.setCurrentItem(index);
	}
	
	/**
	 * Refreshes card contents.
	 */
	public void refreshCards() {
		// Both adapters are refreshed, including the one not attached, so a later swap shows
		// current contents.
		if (orderedAdapter != null) {
			orderedAdapter.notifyDataSetChanged();
		}
		if (randomAdapter != null) {
			randomAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Toggles shuffle mode.
	 */
	public void toggleShuffle() {
		// The preference is written before the adapters are swapped, so showNextCard() follows
		// the new mode at once.
		boolean shuffleOn = !AppPreferences.getInstance(context).isShuffleOn();
		AppPreferences.getInstance(context).setShuffleOn(shuffleOn);
		
		if (shuffleOn) {
			// shuffle is about to be activated
			NemoCard card = orderedAdapter.getCard(viewPager.getCurrentItem());
			viewPager.setAdapter(randomAdapter);
			// addShownCard returns the card's position among the shown cards. The pager jumps
			// there without animation, so the same card stays on screen.
			int index = randomAdapter.addShownCard(card);
			viewPager.setCurrentItem(index, false);
			
			Toast.makeText(context, context.getString(R.string.shuffle_on), Toast.LENGTH_LONG).show();

		} else {
			// shuffle is about to be deactivated
			NemoCard card = randomAdapter.getShownCard(viewPager.getCurrentItem());
			viewPager.setAdapter(orderedAdapter);
			// NemoCard.equals compares row ids, so the card is found in the ordered list even when
			// it is a different object.
			int index = orderedAdapter.indexOfCard(card);
			viewPager.setCurrentItem(index, false);
			
			Toast.makeText(context, context.getString(R.string.shuffle_off), Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Receives the pager's scroll state; notifies the reveal listener once the pager is settling.
	 */
	public void onPageScrollStateChanged(int state) {
		// The listener stays null until setRevealListener sets it, so it is checked first.
		if (state == ViewPager.SCROLL_STATE_SETTLING && this.revealListener != null) {
			// Swipes and animated moves pass through SETTLING. The jumps made with false in
			// toggleShuffle are not animated.
			revealListener.onReveal();
		}
	}

	/**
	 * Required by the interface; left empty.
	 */
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
	}

}
