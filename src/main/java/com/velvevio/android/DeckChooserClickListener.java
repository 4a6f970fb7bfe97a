/*
 * Click handler shared by the deck chooser's exit button and its dimmed background. Any click
 * starts the dialog's animated close, and close() ignores repeat calls.
 */
package com.velvevio.android;

import android.view.View;

final class DeckChooserClickListener implements View.OnClickListener {

	private DeckChooserDialog dialog;

    DeckChooserClickListener(DeckChooserDialog dialog) {
    	this.dialog = dialog;
    }
	
	@Override
	public final void onClick(View arg0) {

		dialog.close();
		
	}

}
