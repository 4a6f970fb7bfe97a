/*
 * A fixed pair of deck title and section label; SectionAdapter groups the rows by their labels.
 */
package com.velvevio.android.utils;

/**
 * One row of the deck chooser: its title and the label of the section it belongs to ("" for
 * none).
 */
public final class DeckRow {
	public final String title;
	public final String label;

	public DeckRow(String title, String label) {
		this.title = title;
		this.label = label;
	}
}
