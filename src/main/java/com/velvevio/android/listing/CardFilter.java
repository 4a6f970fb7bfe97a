package com.velvevio.android.listing;

/**
 * Specifies which set of cards to open a listing of.
 */
public enum CardFilter {
	/**
	 * Returned by fromValue for any number without a matching constant.
	 */
	NONE_SPECIFIED(0),
	/**
	 * All the cards that have been marked as favorites.
	 */
	FAVORITES(1),
	/**
	 * All cards in the lesson.
	 */
	ALL_CARDS(2),
	/**
	 * All cards that have been studied today.
	 */
	ALL_CARDS_SEEN_TODAY(3),
	/**
	 * All cards that have been studied before today.
	 */
	ALL_CARDS_SEEN_BEFORE(4),

	/**
	 * Numbers must stay unique, because fromValue returns the first match.
	 */
	CARDS_WITH_TAG(5);

	private final int mValue;

	private CardFilter(int val) {
		this.mValue = val;
	}

	public final int getValue() {
		return mValue;
	}

	/**
	 * Unknown numbers give NONE_SPECIFIED instead of throwing, so callers must handle that value.
	 */
	public static CardFilter fromValue(int value) {
		for (CardFilter f : CardFilter.values()) {
			if (f.mValue == value)
				return f;
		}
		return NONE_SPECIFIED;
	}

}
