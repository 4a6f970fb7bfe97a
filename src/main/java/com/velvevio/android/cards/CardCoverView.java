/*
 * Draws the rounded panel that hides a card's answer until the user taps it. setCovered switches
 * visibility and tap handling together, so a hidden cover never takes taps. A tap goes to
 * CoverClickListener. animateOut runs a 400 ms flip, and CoverRemovalListener takes over when the
 * flip ends.
 */
package com.velvevio.android.cards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The cover over a card's answer. A tap tells the dismiss listener and flips the cover away
 * (CoverClickListener); when the flip ends the cover leaves its parent (CoverRemovalListener).
 */
public class CardCoverView extends View {
	/**
	 * Stays null until setDismissListener is called, and no code in this class reads it.
	 */
	CoverDismissListener dismissListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF bounds = new RectF();

	public CardCoverView(Context context, boolean covered) {
		super(context);
		setCovered(covered);
	}

	/**
	 * From a layout the cover starts covered.
	 */
	public CardCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCovered(true);
	}

	public final void setDismissListener(CoverDismissListener listener) {
		this.dismissListener = listener;
	}

	/**
	 * A covered view shows and takes taps; an uncovered one neither.
	 */
	public final void setCovered(boolean covered) {
		setVisibility(covered ? View.VISIBLE : View.INVISIBLE);
		// Each call that covers builds a new CoverClickListener holding this view; passing null
		// drops the previous one.
		setOnClickListener(covered ? new CoverClickListener(this) : null);
		// setOnClickListener only ever turns clickable on, so this call is what turns it off again
		// when uncovered.
		setClickable(covered);
	}

	/**
	 * Turns the cover edge-on about its centre, then removes it.
	 */
	public final void animateOut() {
		CardFlipAnimation flip = new CardFlipAnimation(this, 0, 0, getWidth() / 2.0f, getHeight() / 2.0f, 0);
		flip.setDuration(400L);
		// Keeps the last frame after the flip ends, so the cover stays edge-on instead of snapping
		// back while it waits for removal.
		flip.setFillAfter(true);
		flip.setAnimationListener(new CoverRemovalListener(this));
		startAnimation(flip);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is half the card padding, read again from CardPaperView on every draw.
		float radius = CardPaperView.getCardPaddingPx(getContext()) / 2;
		// Inset by one pixel on each side so the one-pixel outline drawn below is not clipped at
		// the view's edges.
		bounds.set(1, 1, getWidth() - 1, getHeight() - 1);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(255, 233, 226, 188));
		canvas.drawRoundRect(bounds, radius, radius, paint);
		// The same rounded rectangle is drawn a second time as an outline over the fill.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.argb(100, 100, 100, 100));
		canvas.drawRoundRect(bounds, radius, radius, paint);
	}
}
