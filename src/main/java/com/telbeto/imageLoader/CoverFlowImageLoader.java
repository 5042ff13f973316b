/*
 * Gives the cover-flow adapters a loader that shows the "no image" cover while loading, for an
 * empty URL and on failure. Every picture is decoded to a square of at least 400 pixels, or to
 * Constant.coverFlowImageSize when that is larger.
 */
package com.telbeto.imageLoader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.R;

/**
 * Loads the pictures of the cover-flow galleries as StarAwardImageLoader does, but DisplayImage
 * always sets a BitmapDrawable at once (the cached picture, or the "no image" cover while it
 * loads), because the adapters use the drawable right after the call.
 */
public class CoverFlowImageLoader extends StarAwardImageLoader {

	/** Pictures are decoded down to about this size at least. */
	private static final int MIN_DECODE_SIZE = 400;

	public CoverFlowImageLoader(Context context) {
		super(new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.noimage_coverpic)
				.showImageForEmptyUri(R.drawable.noimage_coverpic).showImageOnFail(R.drawable.noimage_coverpic));
	}

	public void DisplayImage(String url, ImageView imageView) {
		// For example, a coverFlowImageSize of 300 gives 400, and 600 gives 600.
		int size = Math.max(MIN_DECODE_SIZE, Constant.coverFlowImageSize);
		DisplayImage(url, imageView, size, size);
	}
}
