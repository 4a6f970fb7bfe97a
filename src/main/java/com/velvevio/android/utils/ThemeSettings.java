/*
 * Keeps one process-wide instance that caches Typefaces by asset path, reading each font file only
 * on first request. The primary and header fonts share the cached regular font; the secondary font
 * is the platform default and needs no loading.
 */
package com.velvevio.android.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Singleton that loads the app's fonts from assets once and keeps them.
 */
public final class ThemeSettings {
	private static ThemeSettings instance = null;
	/**
	 * The application context, so the singleton holds no activity.
	 */
	private Context context;
	private HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	private ThemeSettings(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The fonts are read through the application context of the first call.
	 */
	public static ThemeSettings getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeSettings(context);
		}
		return instance;
	}

	/**
	 * @param assetPath A font file under assets, e.g. "fonts/Roboto-Regular.ttf".
	 */
	public final Typeface getTypeface(String assetPath) {
		Typeface typeface = typefaces.get(assetPath);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			// Later calls with the same path return this same Typeface object.
			typefaces.put(assetPath, typeface);
		}
		return typeface;
	}

	/**
	 * The text font of lists and labels.
	 */
	public final Typeface getPrimaryTypeface() {
		return getTypeface("fonts/Roboto-Regular.ttf");
	}

	/**
	 * The system font, for the upsell contents.
	 */
	public final Typeface getSecondaryTypeface() {
		return Typeface.DEFAULT;
	}

	/**
	 * The primary font in bold, for titles.
	 */
	public final Typeface getHeaderTypeface() {
		// Builds a new bold Typeface on each call; only the regular font is cached.
		return Typeface.create(getPrimaryTypeface(), Typeface.BOLD);
	}
}
