/*
 * On a tap, stops further taps, tells the cover's dismiss listener, then animates the cover out.
 */
package com.velvevio.android.cards;

import android.view.View;

final class CoverClickListener implements View.OnClickListener {
	private CardCoverView coverView;
	
	CoverClickListener(CardCoverView coverView) {
		this.coverView = coverView;
	}
	
	@Override
	public final void onClick(View view) {
		// The listener is removed first so repeated taps cannot start the dismissal again.
		coverView.setOnClickListener(null);
		if(coverView.dismissListener != null)
			coverView.dismissListener.onDismiss();
		coverView.animateOut();
	}
}
