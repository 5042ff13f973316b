/*
 * Center-crops a bitmap into a new ARGB_8888 bitmap of the asked size. It picks the source
 * rectangle that has the target aspect ratio and draws it, filtered, onto a fresh canvas.
 */
package com.telbeto.telbeto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales bitmaps to a wanted size, used for the cover pictures of the profile screens.
 */
public class ScalingUtilities {

	/**
	 * CROP fills the whole wanted size and cuts off what sticks out, keeping the centre.
	 */
	public static enum ScalingLogic {
		CROP
	}

	/**
	 * Returns a new bitmap of the wanted size. A null source (a failed download) gives an empty
	 * bitmap of the wanted size, so the callers can go on drawing borders and corners on it.
	 */
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		// Sizes below 1 are raised to 1, because createBitmap rejects zero or negative sizes.
		dstWidth = Math.max(dstWidth, 1);
		dstHeight = Math.max(dstHeight, 1);
		if (unscaledBitmap == null || unscaledBitmap.getWidth() <= 0 || unscaledBitmap.getHeight() <= 0) {
			return Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
		}

		int srcWidth = unscaledBitmap.getWidth();
		int srcHeight = unscaledBitmap.getHeight();
		Rect srcRect = new Rect(0, 0, srcWidth, srcHeight);
		Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
		float srcAspect = (float) srcWidth / srcHeight;
		float dstAspect = (float) dstWidth / dstHeight;

		// Example: a 400x200 source into 100x100 has aspects 2.0 and 1.0, giving width 200 and
		// left 100, so columns 100 to 300 are kept.
		if (srcAspect > dstAspect) {
			// Too wide: keep the middle part of the width.
			int width = Math.max(1, (int) (srcHeight * dstAspect));
			int left = (srcWidth - width) / 2;
			srcRect.set(left, 0, left + width, srcHeight);
		} else {
			// Too tall: keep the middle part of the height.
			int height = Math.max(1, (int) (srcWidth / dstAspect));
			int top = (srcHeight - height) / 2;
			srcRect.set(0, top, srcWidth, top + height);
		}

		Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaledBitmap);
		// FILTER_BITMAP_FLAG smooths the resampling. The source bitmap is only read, not changed.
		canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}
}
