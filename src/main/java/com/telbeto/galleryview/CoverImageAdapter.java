/*
 * Supplies a Gallery with one ImageView per ImageItem, loading each picture from the item's
 * StarImage through a CoverFlowImageLoader that the adapter creates once. The type fixed at
 * construction, together with the global Constant.deviceType, picks each view's pixel size, and
 * getScale gives a factor that halves with distance from the centre.
 */
package com.telbeto.galleryview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telbeto.telbeto.Constant;
import com.telbeto.imageLoader.CoverFlowImageLoader;

import java.util.ArrayList;

public class CoverImageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Only the reference is kept, so getCount and getView see the caller's list as it is when the
	 * Gallery asks.
	 */
	private ArrayList<ImageItem> mItem;
	private String type;
	 CoverFlowImageLoader imageLoader;

	public CoverImageAdapter(Context context, ArrayList<ImageItem> array,
			String type) {
		mContext = context;
		mItem = array;
		this.type = type;
		this.imageLoader = new CoverFlowImageLoader(mContext);
	}

	@Override
	public int getCount() {
		return mItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so every call builds a new view and starts a new image load.
		ImageView imageView = new ImageView(mContext);

		imageLoader.DisplayImage(mItem.get(position).getStarImage().toString(), imageView);

		// Only an exact "EditGallery" takes the fixed per-density sizes; any other type uses
		// Constant.coverFlowImageSize as the width.
		if (type.equals("EditGallery")) {
			
			if (Constant.deviceType.equals("ldpi"))
			{
				imageView.setLayoutParams(new Gallery.LayoutParams(120, 140));
			}
			else if (Constant.deviceType.equals("mdpi"))
			{
				
				imageView.setLayoutParams(new Gallery.LayoutParams(160, 190));
			}
			else if (Constant.deviceType.equals("hdpi"))
			{
				imageView.setLayoutParams(new Gallery.LayoutParams(240, 340));
			}
			else if (Constant.deviceType.equals("xhdpi"))
			{
				imageView.setLayoutParams(new Gallery.LayoutParams(440, 680));
			}
			else
			{
				// Any deviceType other than the four named ones falls here.
				imageView.setLayoutParams(new Gallery.LayoutParams(540, 760));
			}

		} else {
			
			if (Constant.deviceType.equals("ldpi"))
			{
				imageView
				.setLayoutParams(new Gallery.LayoutParams(
						Constant.coverFlowImageSize,
						Constant.coverFlowImageSize + 20));
			}
			else if (Constant.deviceType.equals("mdpi"))
			{
				imageView
				.setLayoutParams(new Gallery.LayoutParams(
						Constant.coverFlowImageSize,
						Constant.coverFlowImageSize + 20));
			}
			else if (Constant.deviceType.equals("hdpi"))
			{
				imageView
				.setLayoutParams(new Gallery.LayoutParams(
						Constant.coverFlowImageSize,
						Constant.coverFlowImageSize + 20));
			}
			else if (Constant.deviceType.equals("xhdpi"))
			{
				imageView
				.setLayoutParams(new Gallery.LayoutParams(
						Constant.coverFlowImageSize,
						Constant.coverFlowImageSize + 40));
			}
			else
			{
				// Extra height grows with density: with a size of 200, ldpi to hdpi give 200x220,
				// xhdpi 200x240 and all others 200x260.
				imageView
				.setLayoutParams(new Gallery.LayoutParams(
						Constant.coverFlowImageSize,
						Constant.coverFlowImageSize + 60));
			}
		}

		// The cast relies on the loader having already set a BitmapDrawable on the view by this
		// point.
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		((BitmapDrawable) imageView.getDrawable()).setAntiAlias(true);

		return imageView;
	}

	/**
	 * offset 0 gives 1, 1 or -1 gives 0.5, 3 gives 0.125; Math.max keeps the result from going
	 * below 0.
	 */
	public float getScale(boolean focused, int offset) {
		/* Formula: 1 / (2 ^ |offset|) */
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

}
