package com.google.a.a.a;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Process-wide singleton; every method synchronizes on this one instance.
 */
final class z {
	private static final z d = new z();

	private SortedSet<A> a = new TreeSet<A>();
	private StringBuilder b = new StringBuilder();
	private boolean c = false;

	private z() {
	}

	public static z a() {
		return d;
	}

	public synchronized final void a(boolean disabled) {
		this.c = disabled;
	}

	public synchronized final void a(A symbol) {
		if (c) {
			return;
		}

		a.add(symbol);
		// Ordinals of 64 or more make charAt throw.
		b.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt(symbol.ordinal()));
	}

	// Packs the pending ordinals into a bit field, six bits per output character.
	public synchronized final String b() {
		int lt = 6;
		int rt = 0;
		StringBuilder sb = new StringBuilder();
		while (a.size() > 0) {
			A next = a.first();
			a.remove(next);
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

		a.clear();

		return sb.toString();
	}

	// Returns the recorded symbols prefixed with "." and starts a new record.
	public synchronized final String c() {
		if (b.length() > 0) {
			b.insert(0, ".");
		}
		String r = b.toString();
		b = new StringBuilder();
		return r;
	}
}
