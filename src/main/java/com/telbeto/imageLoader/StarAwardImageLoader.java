/*
 * Wraps the shared image loader with one set of display options, built once per loader with memory
 * and disk caching. Callers can fix the decode size by overriding the dimensions that the view
 * wrapper reports.
 */
package com.telbeto.imageLoader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Loads the award pictures of the award grids through the app's image loader: the view is cleared
 * (it may be a recycled grid cell) while the picture is fetched, cached in memory and on disk, and
 * decoded down to about the size the grid asks for.
 */
public class StarAwardImageLoader {

	private final DisplayImageOptions options;

	public StarAwardImageLoader(Context context) {
		this(new DisplayImageOptions.Builder().resetViewBeforeLoading(true));
	}

	StarAwardImageLoader(DisplayImageOptions.Builder options) {
		// Subclasses pass their own builder, and caching is added to it here for every loader.
		this.options = options.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Shows the picture at url in imageView, decoded to no less than about width x height (the
	 * view's own size when a size is not known, 0 or less).
	 */
	public void DisplayImage(String url, ImageView imageView, final int width, final int height) {
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView) {
			@Override
			public int getWidth() {
				// The library sizes its decode from the width and height this wrapper reports, so
				// a positive request replaces the view's measured size.
				return width > 0 ? width : super.getWidth();
			}

			@Override
			public int getHeight() {
				return height > 0 ? height : super.getHeight();
			}
		}, options);
	}
}
