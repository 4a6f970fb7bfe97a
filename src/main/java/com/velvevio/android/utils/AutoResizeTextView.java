/*
 * Fits text to its box with a binary search over text sizes. Any change that can affect the fit
 * (text, size or view size) sets needsResize. onLayout runs fitText with the inner width and
 * height only while that flag is set. fitText tries maxTextSize first, then searches between an 8
 * sp minimum and that maximum. It applies the result through super.setTextSize, so the override
 * does not overwrite the maximum.
 */
package com.velvevio.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text until it fits its box. The size last given through setTextSize
 * or setResizableText is the largest it uses; the fitting runs at layout, once the box is known.
 */
public class AutoResizeTextView extends TextView {

	private float maxTextSize;
	private float minTextSize;
	/**
	 * Set by every change that can alter the fit; only fitText clears it, once it has a box and
	 * text.
	 */
	private boolean needsResize;

	public AutoResizeTextView(Context context) {
		super(context);
		init();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The size from XML or the default becomes the starting maximum.
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
				getResources().getDisplayMetrics());
	}

	/**
	 * Shows text at most at the size of maxSizeDimenRes, in typeface (null keeps the current one),
	 * on at most maxLines lines (0 means no limit).
	 */
	public final void setResizableText(String text, int maxSizeDimenRes, Typeface typeface, int maxLines) {
		if (typeface != null) {
			setTypeface(typeface);
		}
		// Zero or a negative count lifts the limit by using MAX_VALUE lines.
		setMaxLines(maxLines > 0 ? maxLines : Integer.MAX_VALUE);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(maxSizeDimenRes));
		setText(text);
		resizeText();
	}

	/**
	 * Fits the text again from its largest size, e.g. after the caller changed the view's size.
	 */
	public final void resizeText() {
		needsResize = true;
		requestLayout();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// getTextSize returns pixels whatever the unit, so a 20 sp request at density 2 stores 40
		// as the maximum.
		maxTextSize = getTextSize();
		needsResize = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		needsResize = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		needsResize = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (needsResize) {
			// Compound padding covers both the padding and any compound drawables, so these values
			// are the space left for the text.
			fitText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
					bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
		}
	}

	/**
	 * Takes the largest size, between the minimum and maxTextSize, at which the text fits.
	 */
	private void fitText(int width, int height) {
		CharSequence text = getText();
		// Returns with needsResize still set, so the next layout tries again once there is a box
		// and text.
		if (width <= 0 || height <= 0 || text == null || text.length() == 0) {
			return;
		}
		needsResize = false;
		float size = maxTextSize;
		if (!fits(text, size, width, height)) {
			// Taking the min keeps low from starting above high when the maximum is below 8 sp.
			float low = Math.min(minTextSize, maxTextSize);
			float high = maxTextSize;
			// Stops once the range is half a pixel or less. Going from 16 to 40 px takes six
			// rounds: 24 / 64 = 0.375.
			while (high - low > 0.5f) {
				float mid = (low + high) / 2;
				if (fits(text, mid, width, height)) {
					low = mid;
				} else {
					high = mid;
				}
			}
			// low is the largest size found to fit. If nothing fits, low stays at the minimum and
			// the text is shown at that size anyway.
			size = low;
		}
		// Calling the override instead would reset maxTextSize to the fitted size and set
		// needsResize again, so each layout would refit.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * Fits when no word is wider than the box, the lines are within the limit and their height
	 * within the box.
	 */
	private boolean fits(CharSequence text, float size, int width, int height) {
		// A copy of the paint, so trial sizes never change the view's own paint.
		TextPaint paint = new TextPaint(getPaint());
		paint.setTextSize(size);
		// Rejects sizes at which a single word is wider than the box and would be broken in the
		// middle.
		for (String word : text.toString().split("\\s+")) {
			if (paint.measureText(word) > width) {
				return false;
			}
		}
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		int maxLines = getMaxLines();
		// getMaxLines gives MAX_VALUE when setResizableText lifted the limit; the <= 0 test covers
		// other values.
		return layout.getHeight() <= height && (maxLines <= 0 || layout.getLineCount() <= maxLines);
	}
}
