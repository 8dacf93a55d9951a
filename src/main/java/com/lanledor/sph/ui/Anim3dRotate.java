package com.lanledor.sph.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view in 3D around a horizontal axis, from fromDegrees to toDegrees, so a line of text
 * flips like a panel. The axis passes through a point given as fractions of the view size, e.g.
 * 0.5f and 0.7f put it at mid width and 70% of the height. At 90 or -90 degrees the view is seen
 * edge-on, so one view turning 0 to 90 while another turns -90 to 0 shows the second one replacing
 * the first.
 */
public class Anim3dRotate extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final float pivotXRatio;
	private final float pivotYRatio;

	/**
	 * Pivot in pixels, known only once the animated view's size is given to initialize.
	 */
	private float pivotX;
	private float pivotY;

	private Camera camera;

	public Anim3dRotate(float fromDegrees, float toDegrees, float pivotXRatio, float pivotYRatio) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotXRatio = pivotXRatio;
		this.pivotYRatio = pivotYRatio;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		pivotX = width * pivotXRatio;
		pivotY = height * pivotYRatio;
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);

		final Matrix matrix = t.getMatrix();

		camera.save();
		camera.rotateX(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// The camera turns around the view's origin; moving the pivot there first and back after
		// makes the turn happen around the pivot.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

}
