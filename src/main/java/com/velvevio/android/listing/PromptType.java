package com.velvevio.android.listing;

/**
 * This specifies what information a flashcard is prompted with.
 */
public enum PromptType {
	/**
	 * Fallback from fromValue when no constant has the given number.
	 */
	NONE_SPECIFIED(0),
	/**
	 * The flashcard prompts target->translation with audio for the target.
	 */
	PROMPT_WITH_TRANSLATION(1),
	/**
	 * The flashcard prompts target with no audio.
	 */
	PROMPT_WITH_TARGET(2),
	/**
	 * The flash card prompts "NATIVE+target" with audio for the target.
	 */
	PROMPT_WITH_NATIVE_TARGET(3),
	/**
	 * The flash card prompts "NON_NATIVE+target" with audio for the target.
	 */
	PROMPT_WITH_NON_NATIVE_TARGET(4),
	/**
	 * Prompts with audio only.
	 */
	PROMPT_WITH_AUDIO(5),
	/**
	 * The flashcard prompts with audio with only Chinese (no Roman, English, or
	 * Bopomofo).
	 */
	PROMPT_WITH_AUDIO_AND_WORDS(6),
	/**
	 * The flashcard prompts with audio and Chinese, Roman, English, and
	 * Bopomofo.
	 */
	PROMPT_WITH_ALL_SCRIPTS(7),
	/**
	 * The flash card prompts with audio only.
	 */
	PROMPT_WITH_NO_SCRIPTS(8);

	/**
	 * Stored number for each constant; it must stay unique for fromValue to map back.
	 */
	private final int mValue;

	private PromptType(int val) {
		this.mValue = val;
	}

	public final int getValue() {
		return mValue;
	}

	/**
	 * Unknown numbers give NONE_SPECIFIED; this linear scan over the eight constants is fine for
	 * their size.
	 */
	public static PromptType fromValue(int value) {
		for (PromptType f : PromptType.values()) {
			if (f.mValue == value)
				return f;
		}
		return NONE_SPECIFIED;
	}

}
