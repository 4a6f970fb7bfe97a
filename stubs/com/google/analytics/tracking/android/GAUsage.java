// Google Analytics' usage recorder, as the first commit held it; its Field enum lists only the symbols
// that the EasyTracker stand-in records.
package com.google.analytics.tracking.android;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Process-wide singleton; every method synchronizes on this one instance.
 */
final class GAUsage {
	enum Field {
		ACTIVITY_START,
		ACTIVITY_STOP
	}

	private static final GAUsage INSTANCE = new GAUsage();

	private SortedSet<Field> usedFields = new TreeSet<Field>();
	private StringBuilder sequence = new StringBuilder();
	private boolean disableUsage = false;

	private GAUsage() {
	}

	public static GAUsage getInstance() {
		return INSTANCE;
	}

	public synchronized final void setDisableUsage(boolean disabled) {
		this.disableUsage = disabled;
	}

	public synchronized final void setUsage(Field symbol) {
		if (disableUsage) {
			return;
		}

		usedFields.add(symbol);
		// Ordinals of 64 or more make charAt throw.
		sequence.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt(symbol.ordinal()));
	}

	// Packs the pending ordinals into a bit field, six bits per output character.
	public synchronized final String getAndClearUsage() {
		int lt = 6;
		int rt = 0;
		StringBuilder sb = new StringBuilder();
		while (usedFields.size() > 0) {
			Field next = usedFields.first();
			usedFields.remove(next);
			int nextVal = next.ordinal();

			// Relies on the set's ascending order, so each six-bit group is emitted once. For
			// example, ordinals 1 and 7 emit index 2, then index 2 again.
			while (nextVal >= lt) {
				sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt(rt));
				lt += 6;
				rt = 0;
			}
	
			rt += 1 << (next.ordinal() % 6);
		}

		// An empty set still yields one character, the one at index 0.
		if (rt > 0 || sb.length() == 0) {
			sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt(rt));
		}

		usedFields.clear();

		return sb.toString();
	}

	// Returns the recorded symbols prefixed with "." and starts a new record.
	public synchronized final String getAndClearSequence() {
		if (sequence.length() > 0) {
			sequence.insert(0, ".");
		}
		String r = sequence.toString();
		sequence = new StringBuilder();
		return r;
	}
}
