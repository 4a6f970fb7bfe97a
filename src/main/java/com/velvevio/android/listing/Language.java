/*
 * Maps the device locale to one of the supported interface languages and gives its display name,
 * Locale and a collation-based string comparison. detectLanguage is the core: getDisplayName and
 * compareStrings both call it each time they run. It also consults the cached prompt rule, so the
 * interface is not localized into the language being taught. Because of that, the cached prompt
 * rule must be available whenever these methods run.
 */
package com.velvevio.android.listing;

import android.content.Context;
import android.content.res.Resources;

import com.velvevio.android.flags.BasePromptRule;
import com.velvevio.android.utils.Utils;

import java.text.Collator;
import java.util.Locale;

/**
 * The set of languages that we provide special localizations for.
 */
public enum Language {
	ENGLISH(1), SPANISH(2), PORTUGUESE(3), ITALIAN(4), FRENCH(5), GERMAN(6), RUSSIAN(
			7), INDONESIAN(8), THAI(9), CHINESE_SIMPLIFIED(10), CHINESE_TRADITIONAL(
			11), KOREAN(12), JAPANESE(13);

	private Language(int val) {
	}

	public static Language detectLanguage(Context ctx) {
		Locale curLocale = null;
		curLocale = Locale.getDefault();
		String lang = curLocale.getLanguage();
		Language rval = ENGLISH;
		// A language code shorter than two letters, such as an empty one, keeps the English
		// default.
		if (lang.length() >= 2) {
			String prefix = lang.substring(0, 2);
			if (prefix.equalsIgnoreCase("ja"))
				rval = JAPANESE;
			else if (prefix.equalsIgnoreCase("en"))
				rval = ENGLISH;
			else if (prefix.equalsIgnoreCase("zh")) {
				// The language code alone never carries the region
				if (curLocale.getCountry().equalsIgnoreCase("CN")) {
					// For example, zh with country CN gives simplified Chinese, while zh with TW,
					// HK or no country gives traditional Chinese.
					rval = CHINESE_SIMPLIFIED;
				} else
					rval = CHINESE_TRADITIONAL;
			} else if (prefix.equalsIgnoreCase("ru"))
				rval = RUSSIAN;
			else if (prefix.equalsIgnoreCase("de"))
				rval = GERMAN;
			else if (prefix.equalsIgnoreCase("ko"))
				rval = KOREAN;
			else if (prefix.equalsIgnoreCase("es"))
				rval = SPANISH;
			else if (prefix.equalsIgnoreCase("it"))
				rval = ITALIAN;
			else if (prefix.equalsIgnoreCase("pt"))
				rval = PORTUGUESE;
			else if (prefix.equalsIgnoreCase("fr"))
				rval = FRENCH;
			else if (prefix.equalsIgnoreCase("id")
					|| prefix.equalsIgnoreCase("in")
					/* Old Java Value for Indonesian */)
				rval = INDONESIAN;
			else if (prefix.equalsIgnoreCase("th")) {
				rval = THAI;
			} else
				rval = ENGLISH;
		}
		// Never localize into the language being taught
		if (TargetLanguage.matches(BasePromptRule.getInstance(ctx)
				.getScript(), rval)) {
			// For example, if the device is in Spanish and TargetLanguage.matches reports a match
			// with the taught script, the result becomes English. If the device is in English and
			// it matches, Japanese is used instead.
			if (rval == ENGLISH)
				rval = JAPANESE;
			else
				rval = ENGLISH;
		}
		return rval;
	}

	public static String getDisplayName(Context ctx) {
		Language lang = detectLanguage(ctx);
		Resources res = ctx.getResources();
		String rval = null;
		switch (lang) {
		case ENGLISH:
			rval = res
					.getString(com.velvevio.android.spanish.R.string.language_english);
			break;
		case SPANISH:
			rval = res
					.getString(com.velvevio.android.spanish.R.string.language_spanish);
			break;
		case PORTUGUESE:
			rval = res
					.getString(com.velvevio.android.spanish.R.string.language_portuguese);
			break;
		case ITALIAN:
			rval = res
					.getString(com.velvevio.android.spanish.R.string.language_italian);
			break;
		case FRENCH:
			rval = res
					.getString(com.velvevio.android.spanish.R.string.language_french);
			break;
		case GERMAN:
			rval = res
					.getString(com.velvevio.android.spanish.R.string.language_german);
			break;
		case RUSSIAN:
			rval = res
					.getString(com.velvevio.android.spanish.R.string.language_russian);
			break;
		case INDONESIAN:
			rval = res
					.getString(com.velvevio.android.spanish.R.string.language_indonesian);
			break;
		case THAI:
			rval = res
					.getString(com.velvevio.android.spanish.R.string.language_thai);
			break;
		// Simplified and traditional Chinese both use the same language_chinese string.
		case CHINESE_SIMPLIFIED:
			rval = res
					.getString(com.velvevio.android.spanish.R.string.language_chinese);
			break;
		case CHINESE_TRADITIONAL:
			rval = res
					.getString(com.velvevio.android.spanish.R.string.language_chinese);
			break;
		case KOREAN:
			rval = res
					.getString(com.velvevio.android.spanish.R.string.language_korean);
			break;
		case JAPANESE:
			rval = res
					.getString(com.velvevio.android.spanish.R.string.language_japanese);
			break;
		default:
			Utils
					.reportError("Unrecognized Localization Language");

		}
		return rval;
	}

	public final Locale getLocale() {
		Locale rval = null;
		switch (this) {
		case ENGLISH:
			rval = Locale.ENGLISH;
			break;
		// Spanish, Portuguese, Italian, Russian, Indonesian and Thai have no Locale constant, so
		// they are built from their language code alone.
		case SPANISH:
			rval = new Locale("es");
			break;
		case PORTUGUESE:
			rval = new Locale("pt");
			break;
		case ITALIAN:
			rval = new Locale("it");
			break;
		case FRENCH:
			rval = Locale.FRENCH;
			break;
		case GERMAN:
			rval = Locale.GERMAN;
			break;
		case RUSSIAN:
			rval = new Locale("ru");
			break;
		case INDONESIAN:
			rval = new Locale("id");
			break;
		case THAI:
			rval = new Locale("th");
			break;
		case CHINESE_SIMPLIFIED:
			rval = Locale.SIMPLIFIED_CHINESE;
			break;
		case CHINESE_TRADITIONAL:
			rval = Locale.TRADITIONAL_CHINESE;
			break;
		case KOREAN:
			rval = Locale.KOREAN;
			break;
		case JAPANESE:
			rval = Locale.JAPANESE;
			break;
		default:
			Utils
					.reportError("Unrecognized Localization Language");

		}
		return rval;
	}

	public static int compareStrings(Context ctx, String s1, String s2) {
		// Detecting the language again on each call keeps the order in step with the current
		// default locale.
		Locale locale = detectLanguage(ctx).getLocale();
		// A new Collator is fetched for each call and set to primary strength, so only base
		// letters count. In many locales, for example, 'a' and 'A' or 'e' and 'é' compare as equal
		// (0).
		Collator collator = Collator.getInstance(locale);
		collator.setStrength(Collator.PRIMARY);
		return collator.compare(s1, s2);
	}

}
