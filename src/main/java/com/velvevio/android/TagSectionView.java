/*
 * Builds a section for one tag at construction: the tag's icon and name on top, then one row for
 * each entry in CardManager's upgrade items list. Everything is filled once in populate, and
 * nothing is refreshed later.
 */
package com.velvevio.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevio.android.model.CardManager;
import com.velvevio.android.model.Tag;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.ThemeSettings;

import java.util.ArrayList;

/**
 * Section with the tag's icon and name, followed by one row for each upgrade item of the tag.
 */
public final class TagSectionView extends LinearLayout {
	private Context context;
	private Tag tag;
	private ViewGroup itemsContainer;

	public TagSectionView(Context context, Tag tag) {
		super(context);
		this.context = context;
		this.tag = tag;

		populate();
	}

	private void populate() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout to the view and returns this, so
		// rootView is the section itself.
		View rootView =li.inflate(R.layout.view_upsell_contents_tag_section, this);
		
		String tagName = context.getString(tag.getNameResId());
		
		ImageView img = (ImageView) rootView.findViewById(R.id.id_imgTag);
		img.setImageResource(tag.getIconResId());
		img.setContentDescription(tagName);
		
		
		TextView txt = ((TextView) rootView.findViewById(R.id.id_txtTag));
		txt.setText(tagName);
		txt.setTypeface(ThemeSettings.getInstance(getContext().getApplicationContext()).getSecondaryTypeface());

		ArrayList<String> words = CardManager.getInstance(context).getUpgradeItemsForTag(tag);

		itemsContainer = ((ViewGroup) rootView.findViewById(R.id.id_listDeckItems));
		for (int i = 0; i < words.size(); i++) {
			String word = words.get(i);
			// The last row's divider is made invisible, so no line trails the list; INVISIBLE
			// keeps its space. An empty list adds no rows.
			boolean isLastRow = i == words.size() - 1;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each row is inflated with no parent and then added below, so it becomes a separate
			// child of itemsContainer.
			View child = inflater.inflate(R.layout.view_upsell_contents_item, null);
			// A null word still adds a row, whose text stays as the layout defines it.
			if (word != null) {
				TextView wordView = ((TextView) child.findViewById(R.id.id_txtWord));
				wordView.setTypeface(ThemeSettings.getInstance(getContext().getApplicationContext()).getSecondaryTypeface());
				wordView.setText(word);
			}
			if (isLastRow) {
				child.findViewById(R.id.upsell_contents_item_divider_line).setVisibility(View.INVISIBLE);
			}
			itemsContainer.addView(child);
		}
	}

	/**
	 * Only delegates to LinearLayout, so layout is unchanged.
	 */
	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
}
