package com.velvevio.android.cards;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view from 0 to 90 degrees about the Y axis while pushing it back along Z, so it ends
 * edge-on.
 */
public final class CardFlipAnimation extends Animation {
	
	/**
	 * degree amount to rotate on Y axis at the start point
	 */
	private final float fromDegrees;
	
	/**
	 * degree amount to rotate on y axis at the end point
	 */
	private final float toDegrees;
	
	/**
	 * the center of the x coordinate of the object being flipped
	 */
	private final float pivotX;
	
	/**
	 * the center of the y coordinate of the object being flipped
	 */
	private final float pivotY;
	
	/**
	 * the amount to have the object "move away" along the z axis during the flip, fake 3d depth
	 */
	private final float depth;
	
	/**
	 * a class that provides a camera to help create 3d effects
	 */
	private Camera camera;

    /**
     * Creates a card flip animation, which turns the card 90 degrees on the Y axis using a camera.
     * @param view The view that the animation will be applied to
     * @param left unused
     * @param right unused
     * @param pivotX The x coordinate of the pivot
     * @param pivotY The y coordinate of the pivot
     * @param depth unused; a fixed depth is used
     */
	public CardFlipAnimation(CardCoverView view, float left, float right, float pivotX, float pivotY, float depth) {
		//The card is going to go from it's original state 0 degrees to a 90 degress
		fromDegrees = 0.0f;
		toDegrees = 90.0f;
		
		//The pivot is set to the horizontal and vertical center of the card
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		
		//A fixed depth is used
		this.depth = 310;
	}

    /**
     * Creates the camera used by the transformation.
     * @param width	The width of card being animated in pixels
     * @param height The height of the card being animated in pixels
     * @param parentWidth The width of the entire view
     * @param parentHeight The height of the entire view
     */
	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		
		//The camera is set to a new object
		camera = new Camera();
	}
	
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
		final float fromDegrees = this.fromDegrees;
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

		final float pivotX = this.pivotX;
		final float pivotY = this.pivotY;
		final Camera camera = this.camera;
		
		final Matrix matrix = transformation.getMatrix();
		
		camera.save();
		// Depth grows with time: 0 at the start, 155 halfway and 310 at the end.
		float currentDepth = depth * interpolatedTime;
		camera.translate(0, 0, currentDepth);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// The camera rotates about the origin; these translations move that centre to (pivotX,
		// pivotY).
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}
}
