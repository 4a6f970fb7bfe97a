package com.velvevio.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.velvevio.android.spanish.R;
import com.velvevio.android.listing.PromptType;
import com.velvevio.android.utils.AutoResizeTextView;
import com.velvevio.android.utils.ThemeSettings;

/**
 * Lists the prompt labels from the dialog's options. Entries in options.texts and
 * options.prompts must line up by position, because a row's text comes from one list and its
 * checkmark test from the other.
 */
final class PromptChooserAdapter extends ArrayAdapter<String> {
	private PromptChooserDialog fragment;

	public PromptChooserAdapter(PromptChooserDialog fragment, Context context) {
		super(context, 0);
		this.fragment = fragment;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater li = fragment.getActivity().getLayoutInflater();
			view = li.inflate(R.layout.list_item_prompt_chooser, parent, false);
		}
		AutoResizeTextView txt = (AutoResizeTextView) view.findViewById(R.id.list_item_prompt_chooser_text);
		txt.setResizableText(fragment.options.texts.get(position), R.dimen.textsize_var_medium, ThemeSettings.getInstance(fragment.getActivity().getApplicationContext()).getPrimaryTypeface(), 1);
		ImageView img = (ImageView) view.findViewById(R.id.list_item_prompt_chooser_check);
		img.setBackgroundResource(R.drawable.img_checkmark);
		PromptType key = fragment.options.prompts.get(position);
		// This is an identity comparison: only the row whose type is the same object as
		// selectedPrompt shows the check.
		boolean b = fragment.selectedPrompt == key;
		// INVISIBLE keeps the checkmark's space, so labels stay aligned whether or not a row is
		// checked.
		img.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
		return view;
	}

	@Override
	public final int getCount() {
		// The count comes from texts alone, so prompts needs at least as many entries or
		// getView fails.
		return fragment.options.texts.size();
	}
}
