/*
 * Shows the picture through an image matrix made of two parts. baseMatrix fits the drawable into
 * the padded view, and zoomMatrix holds the user's pinch and drag on top of that. Every touch goes
 * to two detectors: a scale detector that scales zoomMatrix around the fingers' focus, and a
 * gesture detector that drags when zoomed and turns taps and long presses into clicks. applyMatrix
 * combines both parts and shifts zoomMatrix so the picture stays centred or fills its edges. A new
 * drawable or a new size resets everything.
 */
package com.telbeto.telbeto;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView of the full-screen picture popups. The picture starts fitted to the view; two fingers
 * zoom it (up to MAX_ZOOM times), one finger drags the zoomed picture. A tap still counts as a
 * click and a long press as a long click, so the popups can close on a tap.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private Matrix baseMatrix;
	private Matrix zoomMatrix;
	/**
	 * The current total zoom, kept in step with zoomMatrix and always between 1 and MAX_ZOOM.
	 */
	private float zoom = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		baseMatrix = new Matrix();
		zoomMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		setClickable(true);
		setLongClickable(true);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Example: at zoom 3, a pinch factor of 2 asks for 6, which is capped at 4, so the
				// matrix is scaled by only 4/3 and stays in step with zoom.
				float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
				factor = newZoom / zoom;
				zoom = newZoom;
				zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what lets the detector see the rest of the gesture.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Taps go through the normal click listener, because onTouchEvent consumes every
				// event itself.
				performClick();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// Skipped while pinching, so a slow two-finger zoom does not fire a long click.
				if (!scaleDetector.isInProgress()) {
					performLongClick();
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// At zoom 1 the picture already fits, so dragging is ignored. Scroll distances are
				// the finger's movement reversed, hence the minus signs.
				if (zoom > 1f && !scaleDetector.isInProgress()) {
					zoomMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(true);
		resetZoom();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor may set a drawable before init() has run.
		if (zoomMatrix != null) {
			resetZoom();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on the view size, so any resize drops the zoom.
		resetZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this view.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/** Fits the whole picture into the view, centred, and drops any zoom. */
	private void resetZoom() {
		zoom = 1f;
		zoomMatrix.reset();
		baseMatrix.reset();
		Drawable drawable = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before layout the width is 0, so the fit is skipped and baseMatrix stays the identity.
		if (drawable != null && viewWidth > 0 && viewHeight > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// Example: a 1000x500 picture in a 500x500 view is scaled by 0.5 to 500x250 and moved
			// down by 125.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/**
	 * Sets fit times zoom on the view, first moving the picture so that no gap opens at an edge
	 * that the zoomed picture could cover.
	 */
	private void applyMatrix() {
		Matrix matrix = new Matrix(baseMatrix);
		// postConcat applies the zoom after the fit, so the zoom's focus points are in view
		// coordinates.
		matrix.postConcat(zoomMatrix);
		Drawable drawable = getDrawable();
		if (drawable != null) {
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			matrix.mapRect(rect);
			float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			float dx = fixEdge(rect.left, rect.right, viewWidth);
			float dy = fixEdge(rect.top, rect.bottom, viewHeight);
			if (dx != 0 || dy != 0) {
				// The correction goes into zoomMatrix too, so the next gesture starts from the
				// corrected position.
				zoomMatrix.postTranslate(dx, dy);
				matrix.postTranslate(dx, dy);
			}
		}
		setImageMatrix(matrix);
	}

	/** The shift along one axis that centres a smaller picture or closes a gap of a larger one. */
	private static float fixEdge(float start, float end, float viewSize) {
		float size = end - start;
		if (size <= viewSize) {
			// Example: a picture 300 wide starting at 50 in a view 500 wide returns (500-300)/2-50
			// = 50, which places it at 100 to 400.
			return (viewSize - size) / 2f - start;
		}
		if (start > 0) {
			// A larger picture with a gap on the left is pulled back to 0; one with a gap on the
			// right is pushed out to the view's edge.
			return -start;
		}
		if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}
}
