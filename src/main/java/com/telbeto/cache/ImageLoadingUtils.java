/*
 * Works out a power-of-two down-sampling factor for BitmapFactory from a bounds-only decode and
 * the wanted size.
 */
package com.telbeto.cache;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Helpers for decoding large pictures at a reduced size.
 */
public class ImageLoadingUtils {

	public ImageLoadingUtils(Context context) {
	}

	/**
	 * Returns the largest power of two that can be used as inSampleSize while the decoded picture
	 * stays at least reqWidth x reqHeight. options must hold the outWidth and outHeight of a bounds
	 * decode. Example: 4000x3000 for 612x459 gives 4 (1000x750).
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// Doubles while one more halving still meets both limits: 1000x1000 for 600x600 stays at
		// 1, since 500 is under 600. Because both limits are at least 1 here, the quotient reaches
		// 0 and the loop always ends, and zero or negative out sizes give 1.
		while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
