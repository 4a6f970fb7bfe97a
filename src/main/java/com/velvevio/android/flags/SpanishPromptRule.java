/*
 * Spanish prompt rule that adds one word-gender preference and uses that setting to choose the
 * prompt target with or without gender.
 */
package com.velvevio.android.flags;

import android.content.Context;
import android.preference.Preference;

import com.velvevio.android.listing.TargetLanguage;
import com.velvevio.android.model.NemoCard;
import com.velvevio.android.preferences.WordGenderPreference;

public final class SpanishPromptRule extends RomanPromptRule {

	public SpanishPromptRule(Context ctx) {
		super(ctx);
	}

	@Override
	public final TargetLanguage getScript() {
		return TargetLanguage.SPANISH;
	}

	@Override
	public final Preference[] getPreferences(Context ctx) {
		return new Preference[] { new WordGenderPreference(ctx, true) };
	}

	@Override
	public final boolean isNativeOnly() {
		return true;
	}

	@Override
	public final void reset() {
		// Turns gender display off, so getTargetText returns the plain target afterwards.
		this.getSettings().setGenderInfo(false);
	}

	@Override
	public final String getTargetText(NemoCard card) {
		String rval = null;
		// The saved setting is read on every call, so a change takes effect on the next prompt.
		if (getSettings().hasGenderInfo())
			rval = card.getTargetWithGender();
		else {
			rval = card.getTarget();
		}

		return rval;
	}

}
