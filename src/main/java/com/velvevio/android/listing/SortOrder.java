package com.velvevio.android.listing;

public enum SortOrder {
	/**
	 * Fallback returned by fromValue for an unrecognized number.
	 */
	UNSPECIFIED(0),
	BY_TARGET(1),
	/**
	 * Sorting alphabetically by the card's target field.
	 */
	BY_TARGET_NATIVE(2),
	/**
	 * Sorting alphabetically by the card's non-native script field.
	 */
	BY_TARGET_NONNATIVE(3),
	/**
	 * Sorting alphabetically by the card's translation field.
	 */
	BY_TRANSLATION(4),
	/**
	 * Sorting by the order that the cards are presented in during a study or
	 * review session.
	 */
	BY_PRESENTATION_ORDER(5);

	private final int mValue;

	private SortOrder(int val) {
		this.mValue = val;
	}

	public final int getValue() {
		return mValue;
	}

	/**
	 * Unknown numbers give UNSPECIFIED rather than throwing.
	 */
	public static SortOrder fromValue(int value) {
		for (SortOrder f : SortOrder.values()) {
			if (f.mValue == value)
				return f;
		}
		return UNSPECIFIED;
	}

}
