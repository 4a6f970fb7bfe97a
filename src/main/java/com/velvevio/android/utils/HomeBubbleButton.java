/*
 * Draws one drawable inside the view, in a box given as fractions of the view's size. The box is
 * worked out again on every draw, so the image follows size changes. While the view is pressed a
 * multiply colour filter darkens the image; otherwise the filter is cleared. drawableStateChanged
 * redraws on every state change.
 */
package com.velvevio.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A main-menu button that draws its bubble image in a box given as fractions of its own size, and
 * darkens it while pressed. The owner invalidates it when a press starts and ends.
 */
public class HomeBubbleButton extends View {
	private Drawable bubble;
	private float bubbleLeft;
	private float bubbleTop;
	private float bubbleWidth;
	private float bubbleHeight;
	/**
	 * MULTIPLY darkens the image by scaling each colour channel.
	 */
	private final PorterDuffColorFilter pressedFilter = new PorterDuffColorFilter(0xFF999999,
			PorterDuff.Mode.MULTIPLY);

	public HomeBubbleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The image's box: left and width are fractions of this view's width, top and height of its
	 * height.
	 */
	public final void setBubble(int drawableRes, float left, float top, float width, float height) {
		bubble = getResources().getDrawable(drawableRes);
		bubbleLeft = left;
		bubbleTop = top;
		bubbleWidth = width;
		bubbleHeight = height;
		invalidate();
	}

	/**
	 * The pressed state can end after the owner's invalidate (a short tap), so it redraws here too.
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bubble == null) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		// With left 0.1 and width 0.8 on a view 200 px wide, the image spans x = 20 to 180.
		bubble.setBounds((int) (bubbleLeft * w), (int) (bubbleTop * h),
				(int) ((bubbleLeft + bubbleWidth) * w), (int) ((bubbleTop + bubbleHeight) * h));
		// Set on every draw, so a released button returns to no filter.
		bubble.setColorFilter(isPressed() ? pressedFilter : null);
		bubble.draw(canvas);
	}
}
