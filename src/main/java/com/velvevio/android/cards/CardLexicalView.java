/*
 * Draws a faint rounded outline with a translucent white fill over its own bounds. The corner
 * radius is half of CardPaperView's card padding.
 */
package com.velvevio.android.cards;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class CardLexicalView extends View {
	private Path path = new Path();
	private RectF bounds = new RectF();
	private Paint paint = new Paint();
	
	public CardLexicalView(Context context) {
		super(context);
		applyLayerType();
	}
	
	public CardLexicalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyLayerType();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void applyLayerType() {
		// Software layers are forced only on API levels 11 through 15. Other levels keep the
		// default layer type.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.JELLY_BEAN) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	private static final int strokeColor = Color.argb(100, 100, 100, 100);
	
	@Override
	protected void onDraw(Canvas canvas) {
		final float radius = CardPaperView.getCardPaddingPx(getContext())/2;
		final int width = getWidth();
		final int height = getHeight();
		path.reset();
		// The bottom edge is set at twice the view height, below the visible area, so only the
		// sides and rounded top corners appear. The 2px inset keeps the stroke inside the view.
		bounds.set(2, 2, width-2, height*2);
		path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		paint.reset();
		paint.setShader(null);
		paint.setColor(strokeColor);
		paint.setStrokeWidth(1);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);
		canvas.drawPath(path, paint);
		path.close();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(80, 255, 255, 255));
		canvas.drawPath(path, paint);
	}
}
