/*
 * Builds the display data for one language app from its index into CardCategory.getLanguages():
 * the language itself, an icon resource and a package name, each taken from a parallel array at
 * the same index. CardCategory.getOtherLanguages creates one entry per language and sorts them
 * with LanguageEntryComparator.
 */
package com.velvevio.android.model;

import com.velvevio.android.listing.TargetLanguage;
import com.velvevio.android.spanish.R;

public final class LanguageEntry {
	/**
	 * The fields are public and are set only by the constructor.
	 */
	public String packageName;
	public TargetLanguage language;
	public int iconResId;

	/**
	 * languageIndex must lie in 0 to 32, the range of all three 33-element arrays. For example,
	 * index 26 gives SPANISH, img_app_icon_spanish and com.velvevio.android.spanish. A value
	 * outside that range throws ArrayIndexOutOfBoundsException.
	 */
	public LanguageEntry(int languageIndex) {
		language = CardCategory.getLanguages()[languageIndex];
		// The icon and package arrays follow the same alphabetical order as getLanguages, so
		// adding a language means inserting it at the same position in all three.
		iconResId = new int[] { R.drawable.img_app_icon_arabic, R.drawable.img_app_icon_cantonese, R.drawable.img_app_icon_croatian, R.drawable.img_app_icon_czech, R.drawable.img_app_icon_danish, R.drawable.img_app_icon_dutch, R.drawable.img_app_icon_english,
				R.drawable.img_app_icon_finnish, R.drawable.img_app_icon_french, R.drawable.img_app_icon_german, R.drawable.img_app_icon_greek, R.drawable.img_app_icon_hebrew, R.drawable.img_app_icon_hindi, R.drawable.img_app_icon_hungarian,
				R.drawable.img_app_icon_indonesian, R.drawable.img_app_icon_irish, R.drawable.img_app_icon_italian, R.drawable.img_app_icon_japanese, R.drawable.img_app_icon_korean, R.drawable.img_app_icon_malay, R.drawable.img_app_icon_mandarin,
				R.drawable.img_app_icon_norwegian, R.drawable.img_app_icon_polish, R.drawable.img_app_icon_portuguese, R.drawable.img_app_icon_romanian, R.drawable.img_app_icon_russian, R.drawable.img_app_icon_spanish, R.drawable.img_app_icon_swedish,
				R.drawable.img_app_icon_tagalog, R.drawable.img_app_icon_tamil, R.drawable.img_app_icon_thai, R.drawable.img_app_icon_turkish, R.drawable.img_app_icon_vietnamese }[languageIndex];
		// Both tables are rebuilt on each construction, so building the full list allocates them
		// once per entry.
		packageName = new String[] { "com.velvevio.android.arabic", "com.velvevio.android.cantonese", "com.velvevio.android.croatian", "com.velvevio.android.czech", "com.velvevio.android.danish", "com.velvevio.android.dutch",
				"com.velvevio.android.english", "com.velvevio.android.finnish", "com.velvevio.android.french", "com.velvevio.android.german", "com.velvevio.android.greek", "com.velvevio.android.hebrew", "com.velvevio.android.hindi",
				"com.velvevio.android.hungarian", "com.velvevio.android.indonesian", "com.velvevio.android.irish", "com.velvevio.android.italian", "com.velvevio.android.japanese", "com.velvevio.android.korean", "com.velvevio.android.malay",
				"com.velvevio.android.mandarin", "com.velvevio.android.norwegian", "com.velvevio.android.polish", "com.velvevio.android.portuguese", "com.velvevio.android.romanian", "com.velvevio.android.russian", "com.velvevio.android.spanish",
				"com.velvevio.android.swedish", "com.velvevio.android.tagalog", "com.velvevio.android.tamil", "com.velvevio.android.thai", "com.velvevio.android.turkish", "com.velvevio.android.vietnamese" }[languageIndex];
	}
}
