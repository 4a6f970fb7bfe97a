/*
 * The three kinds of card page; SIMPLE_CARD gets no shuffled adapter.
 */
package com.velvevio.android.listing;

/**
 * The kind of card page a pager shows; CardFragment.create picks the fragment by it.
 */
public enum CardType {
	SIMPLE_CARD, FLASH_CARD, SPEECH_CARD
}
