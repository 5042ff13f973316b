package com.telbeto.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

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
		super(context, "coverflow", stub(context));
	}

	private static Bitmap stub(Context context) {
		Bitmap stub = BitmapFactory.decodeResource(context.getResources(), R.drawable.noimage_coverpic);
		return stub != null ? stub : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	}

	public void DisplayImage(String url, ImageView imageView) {
		int size = Math.max(MIN_DECODE_SIZE, Constant.coverFlowImageSize);
		DisplayImage(url, imageView, size, size);
	}
}
