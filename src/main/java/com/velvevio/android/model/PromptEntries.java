/*
 * Holds a label and pairs each text with a prompt type in two parallel lists that add keeps the
 * same length.
 */
package com.velvevio.android.model;

import com.velvevio.android.listing.PromptType;

import java.util.ArrayList;

public final class PromptEntries {

	public String label = "";
	/**
	 * These lists are public, so code that adds to only one of them breaks the index pairing that
	 * add maintains.
	 */
	public ArrayList<String> texts = new ArrayList<String>();
	public ArrayList<PromptType> prompts = new ArrayList<PromptType>();
	
	public final void add(String text, PromptType prompt) {
		this.texts.add(text);
		this.prompts.add(prompt);
	}
	
}
