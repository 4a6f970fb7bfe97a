/*
 * Fills an ActivityUpsellContents with one TagSectionView for each upgrade deck tag.
 * doInBackground creates the views and appends them to the activity's items list. onPostExecute,
 * on the main thread, hides the progress circle, finds the container and adds every collected view
 * to it.
 */
package com.velvevio.android;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.velvevio.android.model.CardManager;
import com.velvevio.android.model.Tag;
import com.velvevio.android.spanish.R;

final class UpsellContentsLoader extends AsyncTask {

	private ActivityUpsellContents contents;

    // Construct with reference to the activity whose list we fill
    UpsellContentsLoader(ActivityUpsellContents parent) {
    	super();
    	contents = parent;
    }

	@Override
	protected final Object doInBackground(Object[] arg0) {
		
		// create items and add them to the list
		
		
		CardManager cardManager = CardManager.getInstance(contents.getApplicationContext());

		// Create a view for each tag.
		for (Tag tag : cardManager.getUpgradeDeckTags()) {

			// Views are built here, off the main thread, but are attached to the screen only in
			// onPostExecute.
			TagSectionView child = new TagSectionView(contents, tag);

			// add this view to the list
			contents.items.add(child);
		}
		
		// onPostExecute does not use the returned value.
		return "Task";
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		ProgressBar circle = (ProgressBar) contents.findViewById(R.id.progress_circle);
		circle.setVisibility(View.INVISIBLE);
		
		// The container is stored on the activity, where it stays pointing at the filled list.
		contents.tagContainer = (ViewGroup) contents.findViewById(R.id.id_listCategory);

		for (TagSectionView tag : contents.items) {
			contents.tagContainer.addView(tag);
		}
		contents.tagContainer.invalidate();

	}
}
