/*
 * Supplies the shared prompt logic for flashcards. One process-wide rule is fetched from the
 * current LanguageProfile and cached. The final methods read the first entry of getFields to
 * decide whether prompts and sorting use the target text and column or the non-native script ones.
 * Subclasses must return at least one field from getFields, because index 0 is read without a
 * length check.
 */
package com.velvevio.android.flags;

import android.content.Context;
import android.preference.Preference;

import com.velvevio.android.listing.PromptType;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.NemoCard;

public abstract class BasePromptRule implements PromptRule {

	private static PromptRule instance;

	/**
	 * The ctx argument is unused. LanguageProfile.setInstance must run before the first call, and
	 * a later profile change does not replace the rule already cached here.
	 */
	public static PromptRule getInstance(Context ctx) {
		if (instance == null)
			instance = LanguageProfile.getInstance().getPromptRule();
		return instance;
	}

	protected Context context = null;

	public BasePromptRule(Context ctx) {
		this.context = ctx;
	}

	protected final AppPreferences getSettings() {
		return AppPreferences.getInstance(context);
	}

	@Override
	public Preference[] getPreferences(Context ctx) {
		return new Preference[] {};
	}

	public void reset() {

	};

	@Override
	public final boolean hasMultipleFields() {
		return getFields().length >= 2;
	}

	@Override
	public final boolean isFieldEnabled() {
		PromptPart[] fields = getFields();
		return fields[0].isEnabled();
	}

	@Override
	public final String getPromptText(NemoCard card) {
		String rval = null;
		PromptPart p = getFields()[0];
		if (p.isEnabled())
			rval = getTargetText(card);
		else
			rval = getTargetInNonNativeScript(card);
		return rval;
	};

	@Override
	public final String getSortColumn() {
		String rval = null;
		PromptPart p = getFields()[0];
		if (p.isEnabled())
			rval = getTargetColumn();
		else {
			rval = getNonNativeSortingColumn();
		}
		return rval;
	}

	@Override
	public PromptType getPromptType() {
		return PromptType.PROMPT_WITH_TRANSLATION;
	}

	@Override
	public PromptPart[] getFields() {
		return null;
	}

	@Override
	public boolean isNativeOnly() {
		return false;
	}

}
