/*
 * Holds the one active language profile in a static field set through setInstance, and lets each
 * subclass name its languages and supply its prompt rule.
 */
package com.velvevio.android.flags;

import android.content.Context;

import com.velvevio.android.listing.TargetLanguage;
import com.velvevio.android.spanish.R;

public abstract class LanguageProfile {

	public static void setInstance(LanguageProfile instance) {
		LanguageProfile.sInstance = instance;
	}

	public static LanguageProfile getInstance() {
		return sInstance;
	}
	private static LanguageProfile sInstance;
	private Context context;

	public LanguageProfile(Context ctx) {
		this.context = ctx;
	}

	public abstract String getCode();

	public abstract String getTargetName();

	public abstract String getTitle();

	public abstract PromptRule getPromptRule();

	public abstract String getNativeName();

	public abstract String getSourceName();

	/**
	 * Both label methods put the target language name from TargetLanguage into a formatted string
	 * resource, so they need the context passed at construction.
	 */
	public final String getCompleteLabel() {
		String l2 = TargetLanguage.getLanguageName(context);
		return String.format(context.getString(R.string.nemo_xxx_complete), l2);
	}

	public final String getLabel() {
		String l2 = TargetLanguage.getLanguageName(context);
		return String.format(context.getString(R.string.nemo_xxx), l2);
	}
}
