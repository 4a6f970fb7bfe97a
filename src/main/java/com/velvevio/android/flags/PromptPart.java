/*
 * Records whether one prompt field is enabled, which BasePromptRule checks on the first field.
 */
package com.velvevio.android.flags;

public final class PromptPart {

	public PromptPart(String target, boolean b) {
	}

	private boolean enabled = true;

	public final boolean isEnabled() {
		return enabled;
	}
}
