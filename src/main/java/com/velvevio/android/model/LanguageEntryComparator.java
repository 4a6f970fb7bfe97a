/*
 * Orders LanguageEntry objects by their language's display name for the given Context, passing the
 * comparison to Language.compareStrings. CardCategory uses it to sort the other-language list.
 */
package com.velvevio.android.model;

import android.content.Context;

import com.velvevio.android.listing.Language;

import java.util.Comparator;

final class LanguageEntryComparator implements Comparator<LanguageEntry> {
	private Context context;
	
	LanguageEntryComparator(Context context) {
		this.context = context;
	}

	@Override
	public final int compare(LanguageEntry lhs, LanguageEntry rhs) {
		return Language.compareStrings(context, lhs.language.getDisplayName(context), rhs.language.getDisplayName(context));
	}
}
