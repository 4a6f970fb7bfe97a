/*
 * When the cover's animation ends, removes the cover from its parent. The parent must be a
 * ViewGroup, since it is cast without a check.
 */
package com.velvevio.android.cards;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class CoverRemovalListener implements Animation.AnimationListener {

    private CardCoverView coverView;

    CoverRemovalListener(CardCoverView coverView) {
        this.coverView = coverView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        ((ViewGroup) coverView.getParent()).removeView(coverView);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Blank on Purpose
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Blank on Purpose
    }
}
