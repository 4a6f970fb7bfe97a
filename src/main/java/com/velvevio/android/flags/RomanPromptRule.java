/*
 * Prompt rule base for languages written only in Roman script. It exposes a single enabled field
 * backed by the target column and prompts with the target. With that one enabled field, the shared
 * prompt and sort logic takes the target branch, so the non-native script and label methods are
 * not meant to be reached. Each of them reports an error and returns null.
 */
package com.velvevio.android.flags;

import android.content.Context;

import com.velvevio.android.listing.PromptType;
import com.velvevio.android.model.NemoCard;
import com.velvevio.android.utils.Utils;

public abstract class RomanPromptRule extends BasePromptRule {

	public RomanPromptRule(Context ctx) {
		super(ctx);
	}

	@Override
	public final String getTargetColumn() {
		return "target";
	}

	@Override
	public final PromptPart[] getFields() {
		// A new one-element array is built on each call, so hasMultipleFields gives false.
		PromptPart[] parts = { new PromptPart("target", true) };
		return parts;
	}

	@Override
	public final PromptType getPromptType() {
		return PromptType.PROMPT_WITH_TARGET;
	}

	@Override
	public final String getTargetInNonNativeScript(NemoCard card) {
		// Callers receive null after the report, so no caller may use the result as text.
		Utils
				.reportError("Should not call targetInNonNativeScript for a roman language");
		return null;
	}

	@Override
	public final String getNonNativeSortingColumn() {
		Utils
				.reportError("Should not call getNonNativeSortingColumn for a roman language");
		return null;
	}

	@Override
	public final String getNativeScriptPromptLabel() {
		Utils
				.reportError("Should not call nativeScriptPromptLabel for a roman language");
		return null;
	}

	@Override
	public final String getNativeScriptOnlyPromptLabel() {
		Utils
				.reportError("Should not call nativeScriptOnlyPromptLabel for a roman language");
		return null;
	}

	@Override
	public final String getNonNativeScriptPromptLabel() {
		Utils
				.reportError("Should not call nonNativeScriptPromptLabel for a roman language");
		return null;
	}

	@Override
	public final String getNonNativeScriptOnlyPromptLabel() {
		Utils
				.reportError("Should not call nonNativeScriptOnlyPromptLabel for a roman language");
		return null;
	}
}
