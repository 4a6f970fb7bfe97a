/*
 * Row adapter for the deck chooser list that takes its data from the owning DeckChooserDialog, not
 * from the DeckRow array passed to its constructor. getView inflates a new row or reuses an old
 * one, then fills in the title, the type icon and a checkmark. The checkmark shows only for the
 * deck in the same category as the dialog's selectedDeck. getCount follows the dialog's deckItems,
 * so the dialog must keep deckItems and rows in the same order.
 */
package com.velvevio.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevio.android.model.CardCategory;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.DeckRow;

final class DeckAdapter extends ArrayAdapter<DeckRow> {

	private DeckChooserDialog chooser;

	public DeckAdapter(DeckChooserDialog chooser, Context applicationContext, int id_txtdeckcell, DeckRow[] rows) {
		super(applicationContext, id_txtdeckcell, rows);
		this.chooser = chooser;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View rowView;

		// Are we using a recycled row view?
		if (convertView == null) {
			// Nothing to usefully recycle, so pull in a new one.
			rowView = chooser.getActivity()
					.getLayoutInflater().inflate(
							R.layout.list_item_deck_chooser, parent, false);
		} else {
			rowView = convertView;
		}

		TextView deckTitle = (TextView) rowView.findViewById(R.id.id_txtDeckCell);
		ImageView deckTypeIcon = (ImageView) rowView.findViewById(R.id.id_imgTag);
		ImageView checkIcon = (ImageView) rowView.findViewById(R.id.id_imgCheck);
		
		// Position indexes the dialog's deckItems directly, so the row order here is the order the
		// dialog built that list in.
		CardCategory deck = chooser.deckItems.get(position);

		// Set the title contents
		deckTitle.setText(deck.getTitle());
		
		// Show the deck type icon
		deckTypeIcon.setImageDrawable(deck.getIcon());
		deckTypeIcon.setContentDescription(deck.getTitle());

		// Show the "checkmark" icon if appropriate
		checkIcon.setVisibility(deck.isSameCategory(chooser.selectedDeck ) ? View.VISIBLE : View.INVISIBLE);

		return rowView;

	}
	
    // use this for our count
    @Override
    public final int getCount() {
    	// Returns 0 while deckItems is still null, so the list draws no rows instead of failing.
    	return chooser.deckItems != null ? chooser.deckItems.size() : 0;
    }

	
	
}
