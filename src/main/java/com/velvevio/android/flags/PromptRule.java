package com.velvevio.android.flags;

import android.content.Context;
import android.preference.Preference;

import com.velvevio.android.listing.PromptType;
import com.velvevio.android.listing.TargetLanguage;
import com.velvevio.android.model.NemoCard;

/**
 * An object that contains parameters for determining how to prompt the user
 * with a flashcard.
 */
public interface PromptRule {

	/**
	 * Gets the string that should be used as the prompt for the specified card
	 * based on the user's preferences and language configuration.
	 */
	public String getPromptText(NemoCard card);

	/**
	 * Gets the string used as the target for the specified card based on the
	 * user's preferences and language configuration.
	 */
	public String getTargetText(NemoCard card);

	/**
	 * Restores the rule's own settings to their defaults; SpanishPromptRule turns gender info off.
	 */
	public void reset();

	/**
	 * Extra settings screens for this language; implementations return an empty array rather than
	 * null when there are none.
	 */
	public Preference[] getPreferences(Context ctx);

	/**
	 * A convenience function for checking whether the current app language uses
	 * the second field.
	 * 
	 * @return true if len(getFields)>1
	 */
	public boolean hasMultipleFields();

	/**
	 * True when the first entry of getFields is enabled, which decides between target and
	 * non-native script.
	 */
	public boolean isFieldEnabled();

	/**
	 * Gives the target column when the first field is enabled, otherwise the non-native sorting
	 * column.
	 */
	public String getSortColumn();

	public PromptType getPromptType();

	public boolean isNativeOnly();

	public PromptPart[] getFields();

	/**
	 * Language.detectLanguage compares this with the device language so the app never localizes
	 * into the language being taught.
	 */
	public TargetLanguage getScript();

	/**
	 * Used as the prompt when the first field is disabled; roman rules return null here.
	 */
	public String getTargetInNonNativeScript(NemoCard card);

	public String getTargetColumn();

	public String getNonNativeSortingColumn();

	public String getNativeScriptPromptLabel();

	public String getNativeScriptOnlyPromptLabel();

	public String getNonNativeScriptPromptLabel();

	public String getNonNativeScriptOnlyPromptLabel();

}
