package com.velvevio.android.model;

import android.content.Context;

import com.velvevio.android.listing.Language;

import java.util.Comparator;

/**
 * Raw Comparator, so both arguments must be LanguageEntry objects or the casts throw
 * ClassCastException.
 */
final class LanguageEntryComparator implements Comparator {
	private Context context;
	
	LanguageEntryComparator(Context context) {
		this.context = context;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		LanguageEntry langA = (LanguageEntry) lhs;
		LanguageEntry langB = (LanguageEntry) rhs;
		
		return Language.compareStrings(context, langA.language.getDisplayName(context), langB.language.getDisplayName(context));
	}
}
