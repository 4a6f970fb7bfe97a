/*
 * Click handler for the prompt chooser's close button and dim background. It runs the dialog's
 * exit through the dialog's package fields: it hides the close button, slides the panel down with
 * animateSlide, and fades the dim view over 500 ms.
 */
package com.velvevio.android;

import android.view.View;
import android.view.animation.AlphaAnimation;

final class PromptChooserClickListener implements View.OnClickListener {

	private PromptChooserDialog dialog;

    PromptChooserClickListener(PromptChooserDialog dialog) {
    	this.dialog = dialog;
    }
    
	@Override
	public final void onClick(View clickedView) {

		// Setting closing makes repeat clicks do nothing and makes the dialog ignore list taps;
		// the dialog is dismissed when the slide ends.
		if (!dialog.closing) {
			dialog.closing = true;
	        dialog.closeButton.setVisibility(View.INVISIBLE);

			// Make the drop-down dialog slide down out of view.
			dialog.animateSlide(dialog.visibleView, true);

			// Fade out the background to continue matching the popup list view
			final AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeAnimation.setDuration(500L);
			dialog.dimView.startAnimation(fadeAnimation);
			
		}
		
	}

}
