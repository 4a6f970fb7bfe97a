/*
 * Lists the taught languages. Each entry has a string resource for its name and a Locale built
 * from a language code and an optional country. The static helpers start from BasePromptRule's
 * getScript() to name this app's taught language, either in the user's language or in the language
 * itself. matches compares locales by language code only.
 */
package com.velvevio.android.listing;

import android.content.Context;

import com.velvevio.android.flags.BasePromptRule;
import com.velvevio.android.spanish.R;

import java.util.Locale;

/**
 * The languages the apps teach, in the order of CardCategory.getLanguages(). The taught language
 * of this app is the prompt rule's getScript().
 */
public enum TargetLanguage {
	/**
	 * A country is given only where two entries share a language code: Cantonese and Mandarin both
	 * use zh.
	 */
	ARABIC(R.string.language_arabic, "ar", ""), CANTONESE(R.string.language_cantonese, "zh", "HK"),
	CROATIAN(R.string.language_croatian, "hr", ""), CZECH(R.string.language_czech, "cs", ""),
	DANISH(R.string.language_danish, "da", ""), DUTCH(R.string.language_dutch, "nl", ""),
	ENGLISH(R.string.language_english, "en", ""), FINNISH(R.string.language_finnish, "fi", ""),
	FRENCH(R.string.language_french, "fr", ""), GERMAN(R.string.language_german, "de", ""),
	GREEK(R.string.language_greek, "el", ""), HEBREW(R.string.language_hebrew, "he", ""),
	HINDI(R.string.language_hindi, "hi", ""), HUNGARIAN(R.string.language_hungarian, "hu", ""),
	INDONESIAN(R.string.language_indonesian, "id", ""), IRISH(R.string.language_irish, "ga", ""),
	ITALIAN(R.string.language_italian, "it", ""), JAPANESE(R.string.language_japanese, "ja", ""),
	KOREAN(R.string.language_korean, "ko", ""), MALAY(R.string.language_malay, "ms", ""),
	MANDARIN(R.string.language_mandarin, "zh", "CN"), NORWEGIAN(R.string.language_norwegian, "no", ""),
	POLISH(R.string.language_polish, "pl", ""), PORTUGUESE(R.string.language_portuguese, "pt", ""),
	ROMANIAN(R.string.language_romanian, "ro", ""), RUSSIAN(R.string.language_russian, "ru", ""),
	SPANISH(R.string.language_spanish, "es", ""), SWEDISH(R.string.language_swedish, "sv", ""),
	TAGALOG(R.string.language_tagalog, "tl", ""), TAMIL(R.string.language_tamil, "ta", ""),
	THAI(R.string.language_thai, "th", ""), TURKISH(R.string.language_turkish, "tr", ""),
	VIETNAMESE(R.string.language_vietnamese, "vi", "");

	private final int nameResId;
	private final Locale locale;

	private TargetLanguage(int nameResId, String language, String country) {
		this.nameResId = nameResId;
		this.locale = new Locale(language, country);
	}

	/**
	 * The language's name in the user's language.
	 */
	public final String getDisplayName(Context ctx) {
		return ctx.getString(nameResId);
	}

	public final Locale getLocale() {
		return locale;
	}

	/**
	 * The display name of the language this app teaches.
	 */
	public static String getLanguageName(Context ctx) {
		return BasePromptRule.getInstance(ctx).getScript().getDisplayName(ctx);
	}

	/**
	 * The name of the taught language as its own speakers write it.
	 */
	public static String getNativeDisplayName(Context ctx) {
		Locale l = BasePromptRule.getInstance(ctx).getScript().getLocale();
		// Passing the same locale names the language in itself; Spanish, for example, gives
		// "español".
		String name = l.getDisplayLanguage(l);
		// Only the first character is upper-cased, using the language's own casing rules, so
		// "español" becomes "Español".
		return name.substring(0, 1).toUpperCase(l) + name.substring(1);
	}

	/**
	 * True when the localization language is the taught one, compared by language code, so Mandarin
	 * and Cantonese match both Chinese localizations.
	 */
	public static boolean matches(TargetLanguage target, Language lang) {
		// getLanguage() leaves out the country, so SPANISH also matches a localization whose
		// locale is es_MX.
		return target.getLocale().getLanguage().equals(lang.getLocale().getLanguage());
	}
}
