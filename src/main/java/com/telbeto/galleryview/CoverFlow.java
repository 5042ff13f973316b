/*
 * Shrinks each gallery child according to how far its centre is from the gallery's padded centre,
 * so the middle image is drawn largest. The scale is added on top of the alpha that Gallery
 * already applies.
 */
package com.telbeto.galleryview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Horizontal cover-flow gallery: the centred image is drawn at full size and the others shrink
 * with their distance from the centre. Used in layouts by its full class name.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

	/** Size lost per image width away from the centre. */
	private static final float SCALE_STEP = 0.2f;
	/**
	 * This is the lower limit for the scale: three widths out, 1 - 0.2 * 3 = 0.4, which is raised
	 * to 0.6.
	 */
	private static final float MIN_SCALE = 0.6f;

	public CoverFlow(Context context) {
		super(context);
		init();
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// Gallery sets the alpha of unselected images; the scale is added to it
		super.getChildStaticTransformation(child, t);
		int childWidth = child.getWidth();
		// Before layout a child has no width, so returning here avoids the division by zero in the
		// offset.
		if (childWidth == 0) {
			return true;
		}
		int centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int childCentre = child.getLeft() + childWidth / 2;
		float offset = Math.abs(childCentre - centre) / (float) childWidth;
		// For example, an image 1.5 widths off centre gets 1 - 0.2 * 1.5 = 0.7.
		float scale = Math.max(MIN_SCALE, 1f - SCALE_STEP * offset);

		// TYPE_BOTH keeps Gallery's alpha and adds the matrix, and scaling about the child's own
		// centre shrinks it in place.
		t.setTransformationType(Transformation.TYPE_BOTH);
		Matrix matrix = t.getMatrix();
		matrix.setScale(scale, scale, childWidth / 2f, child.getHeight() / 2f);
		return true;
	}
}
