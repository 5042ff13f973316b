/*
 * Binds awards into grid cells showing each award's name and image, loading images through
 * StarAwardImageLoader at the fixed award size from Constant. Tapping a cell opens an
 * AchivmentScreen fragment inside the container picked by the category type.
 */
package com.telbeto.awardview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.R;
import com.telbeto.imageLoader.StarAwardImageLoader;

import java.util.ArrayList;

public class AwardGridAdapter extends BaseAdapter {

	private ArrayList<AwardItem> awardList;
	private LayoutInflater mInflater;
	private FragmentActivity activity;
	private String strCatType;
	StarAwardImageLoader awardimageLoader;
	private int size;

	public AwardGridAdapter(FragmentActivity context,
			ArrayList<AwardItem> awardlistdata, int size, String catType) {
		activity = context;
		awardList = awardlistdata;
		strCatType = catType;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		awardimageLoader = new StarAwardImageLoader(
				activity.getApplicationContext());
		this.size = size;
	}

	@Override
	public int getCount() {
		return awardList.size();
	}

	@Override
	public Object getItem(int position) {
		return awardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = mInflater.inflate(R.layout.achivment_griditem, null);

		ImageView awardImage = (ImageView) vi.findViewById(R.id.award_image);
		TextView txtawardtitle = (TextView) vi.findViewById(R.id.award_title);

		txtawardtitle.setText(awardList.get(position).getAwardName()
				.toString());

		// The tag records the URL requested for this cell and is set before the load starts. The
		// image height is fixed to Constant.awardImageheight, and its width fills the cell.
		awardImage.setTag(awardList.get(position).getAwardImage().toString());
		awardimageLoader.DisplayImage(awardList.get(position).getAwardImage()
				.toString(), awardImage, Constant.awardImageWidth,Constant.awardImageheight);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, Constant.awardImageheight);
		awardImage.setLayoutParams(params);

		vi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The whole list, not the tapped position, is handed over through the static
				// AchivmentScreen.starachivmentList, so the screen receives every award.
				FragmentTransaction fragmentTransaction = activity
						.getSupportFragmentManager().beginTransaction();
				AchivmentScreen achivment = new AchivmentScreen();
				AchivmentScreen.starachivmentList = awardList;
				// "Feed", "Trending" and "More" each map to their own container, and any other
				// value maps to starFragment; a null type throws here. The screen is added on top
				// and pushed to the back stack, so Back removes it and reveals the grid again.
				if (strCatType.equals("Feed")) {
					fragmentTransaction.add(R.id.starFeedFragment, achivment);
					fragmentTransaction.addToBackStack("AchivmentScreen");
					fragmentTransaction.commit();
				} else if (strCatType.equals("Trending")) {
					fragmentTransaction.add(R.id.trandingFragment, achivment);
					fragmentTransaction.addToBackStack("AchivmentScreen");
					fragmentTransaction.commit();
				} else if (strCatType.equals("More")) {
					fragmentTransaction.add(R.id.moreFragment, achivment);
					fragmentTransaction.addToBackStack("AchivmentScreen");
					fragmentTransaction.commit();
				} else {
					fragmentTransaction.add(R.id.starFragment, achivment);
					fragmentTransaction.addToBackStack("AchivmentScreen");
					fragmentTransaction.commit();
				}

			}
		});

		return vi;
	}

}
