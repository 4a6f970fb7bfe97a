/*
 * Paints a paper-like card: a white rounded backing, a vertically graded card shape, and a thin
 * border traced on the same outline. The outline is recomputed from the current size on each draw.
 * The constructor converts dp and dimension resources to pixels once. setOrdered and
 * setRoundedClip only set flags that the next draw reads, so callers must invalidate for changes
 * to show. In speech-studio mode the gradient is split into an upper part and a lower part with a
 * different palette, covering the button area.
 */
package com.velvevio.android.cards;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.Utils;

public class CardPaperView extends View {
	private int inset;
	private int cornerRadius;
	private int outerRadius;
	private int notchWidth;
	private int notchHeight;
	private int bottomInset;
	private int shadowWidth;
	/**
	 * Read by buildCardOutline. When true, the top-right corner is cut off at notchHeight below
	 * the top instead of being rounded.
	 */
	private boolean hasTopRightNotch = false;
	private boolean roundedClip;
	/**
	 * Set by the speech-studio subclass to split the fill at the button area.
	 */
	protected boolean speechStudio = false;
	private int buttonAreaHeight;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CardPaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Software layers are forced only on API levels 11 through 17.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		inset = Utils.dpToPixels(context, 8);
		cornerRadius = Utils.dpToPixels(context, 16);
		outerRadius = Utils.dpToPixels(context, 30);
		notchWidth = context.getResources().getDimensionPixelSize(R.dimen.card_topright_notch_width);
		notchHeight = context.getResources().getDimensionPixelSize(R.dimen.card_topright_notch_height);
		bottomInset = Utils.dpToPixels(context, 40);
		buttonAreaHeight = context.getResources().getDimensionPixelSize(R.dimen.speechstudio_buttonarea_height);
		// With the fixed dp values this is 30 − 16 = 14dp, the gap between the white backing's
		// edge and the card shape.
		shadowWidth = outerRadius - cornerRadius;
	}

	public final void setOrdered(boolean hasTopRightNotch) {
		this.hasTopRightNotch = hasTopRightNotch;
	}

	public final void setRoundedClip(boolean rounded) {
		this.roundedClip = rounded;
	}

	/**
	 * Shared with CardLexicalView, which uses half of this value as its corner radius.
	 */
	public static int getCardPaddingPx(Context context) {
		return Utils.dpToPixels(context, 16);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		// The backing is inset 8dp on every side and uses the 30dp radius. The card outline drawn
		// over it starts a further 14dp in.
		RectF rect = new RectF(0, 0, canvas.getWidth(), getHeight());
		rect.inset(inset, inset);
		path.addRoundRect(rect, outerRadius, outerRadius, Path.Direction.CW);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		canvas.drawPath(path, p);

		if (speechStudio) {
			// TOP
			float top = inset + shadowWidth;
			// The gradient spans only the area above the button strip, so the full three-colour
			// range fits the upper part.
			float bottom = getHeight() - top - buttonAreaHeight;
			p = createGradientPaint(top, bottom, false);
			Path outline = buildCardOutline();
			canvas.save();

			// This is the same edge as the outline's outer left and top: 8 + 30 − 16 = 22dp in.
			float clipLeft = inset + outerRadius - cornerRadius;
			float clipTop = inset + outerRadius - cornerRadius;
			float clipRight = getWidth() - clipLeft;
			float clipBottom = getHeight() - clipTop - buttonAreaHeight;
			Path clipPath = new Path();
			if (roundedClip) {
				RectF rectF = new RectF(clipLeft, clipTop, clipRight, clipBottom);
				clipPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
			} else {
				clipPath.addRect(clipLeft, clipTop, clipRight, clipBottom, Path.Direction.CW);
			}
			canvas.clipPath(clipPath);
			canvas.drawPath(outline, p);
			canvas.restore();

			// BOTTOM
			top = getHeight() - top - buttonAreaHeight;
			bottom = getHeight() - (inset + shadowWidth);
			p = createGradientPaint(top, bottom, true);
			canvas.save();
			clipLeft = inset + outerRadius - cornerRadius;
			clipTop = getHeight() - buttonAreaHeight - clipLeft;
			clipRight = getWidth() - clipLeft;
			clipBottom = buttonAreaHeight;

			Path rect2 = new Path();
			rect2.addRect(clipLeft, clipTop, clipLeft + clipRight, clipTop + clipBottom, Path.Direction.CW);
			canvas.clipPath(rect2);
			canvas.drawPath(outline, p);
			canvas.restore();

			drawBorder(canvas);
		} else {
			// The single gradient spans from 22dp below the top to 22dp above the bottom.
			float top = inset + shadowWidth;
			float bottom = getHeight() - top;
			p = createGradientPaint(top, bottom, false);
			Path outline = buildCardOutline();
			canvas.drawPath(outline, p);

			drawBorder(canvas);
		}

	}

	/**
	 * Builds a clockwise path with these parts: the top-left arc; either a rounded top-right
	 * corner or a notch; the right edge; the bottom-right arc; and the bottom edge up to
	 * bottomInset from the left. From there it rises, curves, and runs left at bottomInset above
	 * the bottom, leaving a step cut from the bottom-left corner. The last line returns to the
	 * start point without an explicit close.
	 */
	private Path buildCardOutline() {
		float cardOuterLeft = inset + outerRadius - cornerRadius;
		float cardOuterTop = inset + outerRadius - cornerRadius;
		float cardOuterRight = getWidth() - cardOuterLeft;
		float cardOuterBottom = getHeight() - cardOuterTop;

		// Corner radius "beyond" the card
		float leftCenterX = cardOuterLeft + cornerRadius;
		float leftCenterY = cardOuterTop + cornerRadius;
		float rightCenterX = cardOuterRight - cornerRadius;

		float notchTopX = cardOuterRight - notchWidth - cornerRadius;
		float notchTopY = cardOuterTop + notchHeight;
		float notchBottomY = cardOuterTop + notchHeight;

		float cutoffRightX = cardOuterRight;
		float cutoffRightY = notchBottomY;

		float rBottomRightCenterX = cardOuterRight - cornerRadius;
		float rBottomRightCenterY = cardOuterBottom - cornerRadius;

		float bBottomRightCutoffX = cardOuterRight;
		float bBottomRightCutoffY = cardOuterBottom;

		float bBottomLeftCutoffX = cardOuterLeft + bottomInset; // Bulge start
		float bBottomLeftCutoffY = cardOuterBottom;

		float bulgeTopY = cardOuterBottom - bottomInset;
		float bulgeCenterX = bBottomLeftCutoffX - cornerRadius;
		float bulgeCenterY = cardOuterBottom - bottomInset + cornerRadius;
		float bulgeOuterCenterY = bulgeCenterY + outerRadius;

		Path path = new Path();
		// The path begins on the left edge one corner radius below the top, where the top-left arc
		// starts.
		path.setLastPoint(cardOuterLeft, leftCenterY); // start

		// Top left corner
		path.arcTo(new RectF(cardOuterLeft, cardOuterTop, leftCenterX + cornerRadius, leftCenterY + cornerRadius), 180, 90);

		// The top edge stops notchWidth plus one radius short of the right side, curves down, then
		// runs straight to the right edge at notchHeight below the top.
		if (hasTopRightNotch) {
			// Top straight line
			path.lineTo(notchTopX, cardOuterTop);

			// Corner (left end of top straight line above)
			path.arcTo(new RectF(notchTopX, notchTopY - cornerRadius * 2, notchTopX + cornerRadius * 2, notchTopY), 180, -90);

			// Notch (right end of top straight line above)
			path.lineTo(cutoffRightX, cutoffRightY);
		} else {
			path.lineTo(rightCenterX, cardOuterTop);
			// Corner for no notch
			path.arcTo(new RectF(rightCenterX - cornerRadius, cardOuterTop, cardOuterRight, cardOuterTop + cornerRadius * 2), -90, 90);
		}
		// Straight arrow down
		path.lineTo(cardOuterRight, rBottomRightCenterY);
		// Corner (end of shape) (bottom right)
		path.arcTo(new RectF(rBottomRightCenterX - cornerRadius, rBottomRightCenterY - cornerRadius, bBottomRightCutoffX, bBottomRightCutoffY), 0, 90);
		// Corner end, leading to bulge
		path.lineTo(bBottomLeftCutoffX, bBottomLeftCutoffY);
		// Bulge Straight from corner end to outer corner
		path.lineTo(bBottomLeftCutoffX, bulgeCenterY);
		// Bulge outer corner
		path.arcTo(new RectF(bulgeCenterX - outerRadius, bulgeTopY, bBottomLeftCutoffX, bulgeOuterCenterY), 0, -90);
		// edge above the bulge going left
		path.lineTo(cardOuterLeft, bulgeTopY);
		// bottom left straight line going up
		path.lineTo(cardOuterLeft, leftCenterY);

		return path;
	}

	/**
	 * Draws a 1px anti-aliased stroke on a freshly built outline so the border matches the filled
	 * shape.
	 */
	private void drawBorder(Canvas canvas) {
		Paint p = new Paint();
		p.setShader(null);
		p.setColor(0xffe3e3cd);
		p.setStrokeWidth(1);
		p.setDither(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setAntiAlias(true);
		canvas.drawPath(buildCardOutline(), p);
	}

	private static Paint createGradientPaint(float top, float bottom, boolean speechStudio) {
		final int[] cardColor = new int[] { 0xffffffff, Color.argb(255, 244, 240, 220), Color.argb(255, 233, 226, 188) };
		final int[] ssColor = new int[] { Color.argb(255, 253, 249, 226), Color.argb(255, 234, 226, 183), Color.argb(255, 200, 185, 113), };
		final float[] positions = new float[] { 0, .5f, 1 };
		// A vertical gradient with stops at the top, midpoint and bottom. CLAMP extends the end
		// colours beyond that range.
		Shader s = new LinearGradient(0, top, 0, bottom, speechStudio ? ssColor : cardColor, positions, Shader.TileMode.CLAMP);
		Paint p = new Paint();
		p.setDither(true);
		p.setShader(s);
		return p;
	}
}
