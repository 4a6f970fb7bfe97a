/*
 * An endless pager of randomly chosen cards. shownCards records each card in order, so returning
 * to an earlier position shows the same card again. The card pool is the deck's cards when a deck
 * is given and non-empty, otherwise the list passed in.
 */
package com.velvevio.android.cards;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.velvevio.android.listing.CardType;
import com.velvevio.android.listing.SortOrder;
import com.velvevio.android.model.CardCategory;
import com.velvevio.android.model.CardManager;
import com.velvevio.android.model.NemoCard;
import com.velvevio.android.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public final class RandomCardPagerAdapter extends FragmentStatePagerAdapter {
	private Context context;
	private CardType cardType;
	private ArrayList<NemoCard> cards;
	private ArrayList<NemoCard> shownCards;
	private CardCategory deck;

	public RandomCardPagerAdapter(Context context, FragmentManager manager, CardType cardType, ArrayList<NemoCard> cards, CardCategory deck) {
		super(manager);
		this.context = context;
		this.cardType = cardType;
		this.cards = cards;
		this.deck = deck;
		shownCards = new ArrayList<NemoCard>();
	}
	
	@Override
	public final Fragment getItem(int index) {
		NemoCard nextCard = null;
		ArrayList<NemoCard> sourceCards = cards;
		// The deck is queried again on each call, so changes to the deck show up on the next new
		// page.
		if(deck != null) {
			ArrayList<NemoCard> deckCards = CardManager.getInstance(context).getCards(deck, SortOrder.BY_PRESENTATION_ORDER);
			if(deckCards.size() > 0)
				sourceCards = deckCards;
		}
		
		if(index < shownCards.size()) {
			nextCard = shownCards.get(index);
		}
		
		if(index == shownCards.size()) {
			if(sourceCards.size() == 1) {
				nextCard = sourceCards.get(0);
			} else {
				// Avoids the last three shown cards, or fewer if the pool is small. Example: with
				// 3 cards and 5 already shown, min(3, min(5, 2)) = 2, so only the one remaining
				// card can be picked.
				final int numPreviousCardsToAvoid = Math.min(3, Math.min(shownCards.size(), sourceCards.size() - 1));
				ArrayList<NemoCard> previousCards = new ArrayList<NemoCard>();
				int previousIndex = shownCards.size() - 1;
				for(int i=0; i<numPreviousCardsToAvoid; i++) {
					previousCards.add(shownCards.get(previousIndex));
					previousIndex--;
				}
				// The loop retries until it draws a card whose id differs from every avoided card.
				// Because at most size − 1 cards are avoided, at least one other position in the
				// pool can be drawn.
				do {
					nextCard = sourceCards.get(new Random().nextInt(sourceCards.size()));
					boolean isPrevious = false;
					for(NemoCard previousCard : previousCards) {
						if(previousCard.getCardId().equals(nextCard.getCardId()))
							isPrevious = true;
					}
					if(!isPrevious) {
						break;
					}
				} while (true);
			}
			shownCards.add(nextCard);
		} else if(index > shownCards.size()) {
			Utils.reportError("Skipping ahead of the random card in CardPagerAdapterRandomInfinite");
		}
		return CardFragment.create(cardType, nextCard);
	}

	@Override
	public final int getCount() {
		// A very large fixed count makes the pager effectively endless.
		return 999999;
	}
	
	public final NemoCard getShownCard(int index) {
		NemoCard card = (index < shownCards.size()) ? shownCards.get(index) : null;
		return card;
	}
	
	/**
	 * Appends the card to the history and returns its index, so the caller can move the pager to
	 * it.
	 */
	public final int addShownCard(NemoCard card) {
		shownCards.add(card);
		return shownCards.size() - 1;
	}
	
	@Override
	public final int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

}
