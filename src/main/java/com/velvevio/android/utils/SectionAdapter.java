/*
 * Shows the deck rows with header rows inserted, mapping list positions to wrapped positions
 * through two parallel lists that buildSections fills. rowIndexes and headers always have the same
 * length. At a header position they hold -1 and the label; at a row position they hold the wrapped
 * index and null. The mapping is rebuilt only in the constructor and in notifyDataSetChanged, so
 * changes to the wrapped adapter show up only after this adapter's notifyDataSetChanged.
 */
package com.velvevio.android.utils;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wraps the deck rows and puts a header row before each row whose label is not empty and differs
 * from the label of the row above, e.g. "By topic" before the first topic deck.
 */
public final class SectionAdapter extends BaseAdapter {
	private static final int TYPE_ROW = 0;
	private static final int TYPE_HEADER = 1;

	private LayoutInflater inflater;
	private ArrayAdapter<DeckRow> rows;
	/**
	 * For each list position, the index of its row in the wrapped adapter, or -1 for a header.
	 */
	private ArrayList<Integer> rowIndexes = new ArrayList<Integer>();
	/**
	 * Parallel to rowIndexes: the label at header positions, null everywhere else.
	 */
	private ArrayList<String> headers = new ArrayList<String>();

	public SectionAdapter(LayoutInflater inflater, ArrayAdapter<DeckRow> rows) {
		this.inflater = inflater;
		this.rows = rows;
		buildSections();
	}

	private void buildSections() {
		rowIndexes.clear();
		headers.clear();
		// Starts empty, so the first labelled row always gets a header.
		String previous = "";
		for (int i = 0; i < rows.getCount(); i++) {
			String label = rows.getItem(i).label;
			if (label.length() > 0 && !label.equals(previous)) {
				// Rows labelled "", A, A, B give: row 0, header A, row 1, row 2, header B, row 3.
				rowIndexes.add(-1);
				headers.add(label);
			}
			rowIndexes.add(i);
			headers.add(null);
			// Unlabelled rows also update previous, so labels A, "", A give a second A header.
			previous = label;
		}
	}

	/**
	 * The index in the wrapped adapter of the row at listPosition, -1 for a header.
	 */
	public final int getRowIndex(int listPosition) {
		return rowIndexes.get(listPosition);
	}

	@Override
	public final void notifyDataSetChanged() {
		buildSections();
		super.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return rowIndexes.size();
	}

	@Override
	public final Object getItem(int position) {
		int row = rowIndexes.get(position);
		// A header's item is its label String; a row's item is its DeckRow.
		return row < 0 ? headers.get(position) : rows.getItem(row);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		return rowIndexes.get(position) < 0 ? TYPE_HEADER : TYPE_ROW;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		// False because header positions are disabled.
		return false;
	}

	/**
	 * Headers can't be picked.
	 */
	@Override
	public final boolean isEnabled(int position) {
		return rowIndexes.get(position) >= 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int row = rowIndexes.get(position);
		if (row >= 0) {
			// The wrapped adapter draws the rows. The separate view types keep header views from
			// being recycled into it.
			return rows.getView(row, convertView, parent);
		}
		TextView header = (TextView) convertView;
		if (header == null) {
			// Headers use the platform's preference category layout, cast to a TextView.
			header = (TextView) inflater.inflate(android.R.layout.preference_category, parent, false);
			header.setTextColor(Color.DKGRAY);
		}
		header.setText(headers.get(position));
		return header;
	}
}
