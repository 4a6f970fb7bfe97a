/*
 * Supplies a ViewPager with one fragment per card from a fixed list, creating each fragment on
 * demand.
 */
package com.velvevio.android.cards;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.velvevio.android.listing.CardType;
import com.velvevio.android.model.NemoCard;

import java.util.ArrayList;

public final class CardPagerAdapter extends FragmentStatePagerAdapter {
	private CardType cardType;
	private ArrayList<NemoCard> cards;
	
	public CardPagerAdapter(FragmentManager manager, CardType cardType, ArrayList<NemoCard> cards) {
		super(manager);
		this.cardType = cardType;
		this.cards = cards;
	}
	
	@Override
	public final Fragment getItem(int index) {
		// The position is passed 1-based along with the total; for example, index 0 of 12 cards
		// becomes 1 of 12.
		return CardFragment.create(cardType, cards.get(index), index + 1, cards.size());
	}

	@Override
	public final int getCount() {
		return cards.size();
	}
	
	public final NemoCard getCard(int index) {
		// Returns null for an index at or past the end instead of throwing.
		NemoCard card = (index < cards.size()) ? cards.get(index) : null;
		return card;
	}
	
	public final int indexOfCard(NemoCard card) {
		return cards.indexOf(card);
	}
	
	@Override
	public final int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page when notifyDataSetChanged is called.
        return PagerAdapter.POSITION_NONE;
    }
}
