/*
 * Builds rows for a list of other languages, each row showing an entry's display name and icon. A
 * row is inflated only when no view is offered for reuse; a recycled row just gets new text and a
 * new image.
 */
package com.velvevio.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevio.android.model.LanguageEntry;
import com.velvevio.android.spanish.R;

final class OtherLanguagesAdapter extends ArrayAdapter<LanguageEntry>{
	private ActivityInformation activity;
	
	public OtherLanguagesAdapter(ActivityInformation activity, Context context, LanguageEntry[] objects) {
		// Resource id 0 goes to the superclass because getView inflates its own row layout.
		super(context, 0, objects);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.list_item_other_languages, null);
		}

		LanguageEntry le = getItem(position);

		TextView txtLabel = (TextView) convertView
				.findViewById(R.id.id_txtLanguage);
		// The display name also serves as the icon's content description.
		String displayName = le.language.getDisplayName(activity.getApplicationContext());
		txtLabel.setText(displayName);

		ImageView iconView = (ImageView) convertView
				.findViewById(R.id.id_imgIcon);
		iconView.setImageResource(le.iconResId);
		iconView.setContentDescription(displayName);

		return convertView;
	}
}
