/*
 * Describes one list of cards a screen can show: a CardFilter and, for CARDS_WITH_TAG, the Tag
 * fetched from the CardManager singleton. getTitle and getIcon turn that pair into a label and an
 * image through the stored Context, and isSameCategory compares two categories. The static helpers
 * list the target languages, and getOtherLanguages wraps each language except the current one in a
 * LanguageEntry by its index and sorts them by display name.
 */
package com.velvevio.android.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.velvevio.android.listing.CardFilter;
import com.velvevio.android.listing.TargetLanguage;
import com.velvevio.android.spanish.R;

import java.util.Arrays;

public class CardCategory {

	private CardFilter type;
	private Tag tag;
	private Context context;
	

	public CardCategory(Context context, CardFilter cardFilter, int tagId) {
		this.context = context;
		type = cardFilter;
		
		// tag stays null for every other filter, and tagId is then ignored. CardManager.getTag
		// reports an error and returns null for an unknown ID.
		if (type == CardFilter.CARDS_WITH_TAG) {
			tag = CardManager.getInstance(context).getTag(tagId);
		}
	}

	/**
	 * Order matters: LanguageEntry picks its icon and package name by position in this list, so
	 * the arrays must stay aligned.
	 */
	public static TargetLanguage[] getLanguages() {
		return new TargetLanguage[] { TargetLanguage.ARABIC, TargetLanguage.CANTONESE,
				TargetLanguage.CROATIAN, TargetLanguage.CZECH, TargetLanguage.DANISH, TargetLanguage.DUTCH, TargetLanguage.ENGLISH,
				TargetLanguage.FINNISH, TargetLanguage.FRENCH, TargetLanguage.GERMAN, TargetLanguage.GREEK, TargetLanguage.HEBREW, TargetLanguage.HINDI, TargetLanguage.HUNGARIAN, 
				TargetLanguage.INDONESIAN, TargetLanguage.IRISH, TargetLanguage.ITALIAN, TargetLanguage.JAPANESE, TargetLanguage.KOREAN, TargetLanguage.MALAY,
				TargetLanguage.MANDARIN, TargetLanguage.NORWEGIAN, TargetLanguage.POLISH, TargetLanguage.PORTUGUESE, TargetLanguage.ROMANIAN, TargetLanguage.RUSSIAN, TargetLanguage.SPANISH,
				TargetLanguage.SWEDISH, TargetLanguage.TAGALOG, TargetLanguage.TAMIL, TargetLanguage.THAI, TargetLanguage.TURKISH, TargetLanguage.VIETNAMESE };
	}

	public static LanguageEntry[] getOtherLanguages(Context context,
			TargetLanguage currentLanguage) {
		TargetLanguage[] languages = getLanguages();
		// The array is one shorter than the full list, so currentLanguage must occur in it exactly
		// once. For example, SPANISH at index 26 leaves 32 entries, with indices 0–25 and 27–32.
		LanguageEntry[] langEntries = new LanguageEntry[languages.length - 1];
		int rewriteIndex = 0;
		for (int i = 0; i < languages.length; i++) {
			if (languages[i] != currentLanguage) {
				langEntries[rewriteIndex++] = new LanguageEntry(i);
			}
		}
		Arrays.sort(langEntries, new LanguageEntryComparator(context));
		return langEntries;
	}

	public final CardFilter getType() {
		return type;
	}

	public final Tag getTag() {
		return tag;
	}

	public final boolean isSameCategory(CardCategory other) {
		boolean value = true;

		if (type == CardFilter.CARDS_WITH_TAG) {
			// && short-circuits, so other.tag is read only when both categories filter by tag, and
			// they match when their tag IDs are equal.
			value = (type == other.type && tag.getTagId() == other.tag.getTagId());
		} else {
			value = (type == other.type);
		}

		return value;
	}

	public final String getTitle() {
		String value = null;
		switch (type) {
		case FAVORITES: {
			value = context.getString(R.string.favorites);
			break;
		}
		case ALL_CARDS: {
			value = context.getString(R.string.everything);
			break;
		}
		case ALL_CARDS_SEEN_TODAY: {
			value = context.getString(R.string.review_what_youve_seen_today);
			break;
		}
		case ALL_CARDS_SEEN_BEFORE: {
			value = context.getString(R.string.review_what_youve_seen_before);
			break;
		}
		case CARDS_WITH_TAG: {
			value = context.getString(tag.getNameResId());
			break;
		}
		// A filter not listed above leaves the title null.
		default:
			break;
		}
		return value;
	}

	public final Drawable getIcon() {
		Drawable value = null;
		switch (type) {
		case FAVORITES: {
			value = context.getResources().getDrawable(R.drawable.img_tag_favorites);
			break;
		}
		case CARDS_WITH_TAG: {
			value = context.getResources().getDrawable(tag.getIconResId());
			break;
		}
		// Only favorites and tag categories have icons; the other filters return null.
		default:
			break;
		}

		return value;
	}
}
