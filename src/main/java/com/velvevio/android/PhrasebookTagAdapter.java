/*
 * Builds the phrasebook's topic rows, each with a name, an icon and a lock marker. Disabled tags
 * show the lock and use blue text; enabled tags hide the lock and use the almost-black color.
 * Because rows are recycled, both the lock visibility and the text color are set for either state.
 */
package com.velvevio.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevio.android.model.Tag;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.ThemeSettings;

import java.util.ArrayList;

public final class PhrasebookTagAdapter extends ArrayAdapter<Tag> {

	private ActivityPhrasebook activity;

	public PhrasebookTagAdapter(ActivityPhrasebook activity,
			Context context,
			ArrayList<Tag> tags) {
		super(context, 0, tags);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(
					R.layout.list_item_phrasebook_tag, parent, false);
		}

		// The tag is read from the activity's tags list by position, so that list must stay
		// aligned with the list given to the constructor. A null entry skips all of the binding
		// below.
		Tag t = activity.tags.get(position);
		if(t != null){
			TextView txtLabel = (TextView) convertView.findViewById(R.id.id_txtPhraseCell);
			String displayName = activity.getString(t.getNameResId());
			txtLabel.setText(displayName);


			txtLabel.setTypeface(ThemeSettings.getInstance(activity.getApplicationContext()).getPrimaryTypeface());
			ImageView tagIcon = (ImageView) convertView.findViewById(R.id.id_imgTag);
			tagIcon.setImageResource(t.getIconResId());
			tagIcon.setContentDescription(displayName);
			
			boolean enabled = t.isEnabled();
			
			// INVISIBLE rather than GONE keeps the lock's space reserved in the row.
			convertView.findViewById(R.id.img_blue_lock).setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
			
			int black = activity.getResources().getColor(R.color.color_text_almost_black);
			int blue = activity.getResources().getColor(R.color.color_text_bright_blue);
			if(enabled)
				txtLabel.setTextColor(black);
			else
				txtLabel.setTextColor(blue);
		}
		
		return convertView;
	}

}
