/*
 * Language filter choices, each with an int code. fromValue maps a code back and returns
 * NONE_SPECIFIED for unknown codes.
 */
package com.velvevio.android.filter;

public enum LanguageFilter {
	NONE_SPECIFIED(0), BOTH(1), NATIVE_ONLY(2), NON_NATIVE_ONLY(3);

	LanguageFilter(int value) {
		this.value = value;
	}

	private final int value;

	public static LanguageFilter fromValue(int value){
		for (LanguageFilter b : LanguageFilter.values()) {
            if (b.value == value){
            	return b;
            }
        }
		return LanguageFilter.NONE_SPECIFIED;
	}
}
