/*
 * Shows the awards in the static starachivmentList as a scrolling list of rows, each filled by the
 * inner adapter with a picture loaded through Universal Image Loader and three text fields.
 * onCreateView builds the header, the image options and the adapter once per view. The adapter
 * reads the list it was handed, so the list has to be filled before the fragment's view is
 * created. Both back controls pop the fragment back stack.
 */
package com.telbeto.awardview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbeto.telbeto.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A star's awards, one row each with picture, name, date and description. AwardGridAdapter sets
 * starachivmentList and adds this fragment over the star's page (back-stack name
 * "AchivmentScreen"); back pops it.
 */
public class AchivmentScreen extends Fragment implements View.OnClickListener {

	/**
	 * Static, so it outlives this fragment and is filled from outside. The adapter keeps the
	 * reference it gets, so assigning a new list afterwards does not reach a view already on
	 * screen.
	 */
	public static ArrayList<AwardItem> starachivmentList;

	private TextView headerText;
	private ImageButton btnBack;
	private LinearLayout btnlBack;
	private ListView achivmentListView;
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.achivment_screen, container, false);
		headerText = (TextView) view.findViewById(R.id.header_text);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnlBack = (LinearLayout) view.findViewById(R.id.btn_home_linear);
		achivmentListView = (ListView) view.findViewById(R.id.achivment_screen_listview);
		headerText.setText("ACHIEVEMENTS");

		// The same placeholder shows while loading, for an empty or null address, and on failure.
		// Pictures are cached in memory and on disk, and RGB_565 uses two bytes a pixel with no
		// alpha, half of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.post_image_traans_logo)
				.showImageForEmptyUri(R.drawable.post_image_traans_logo)
				.showImageOnFail(R.drawable.post_image_traans_logo)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Without this, opening the screen before the list is set would make getCount fail on
		// null; with it, an empty list just shows no rows.
		if (starachivmentList == null) {
			starachivmentList = new ArrayList<AwardItem>();
		}
		achivmentListView.setAdapter(new AchivmentAdapter(starachivmentList));

		btnBack.setOnClickListener(this);
		btnlBack.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.btn_home_linear:
			// Pops only when an entry exists, which is the case when this fragment was added with
			// its back-stack name; otherwise the click does nothing.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
			break;
		default:
			break;
		}
	}

	private class AchivmentAdapter extends BaseAdapter {
		private ArrayList<AwardItem> awardList;

		AchivmentAdapter(ArrayList<AwardItem> awardList) {
			this.awardList = awardList;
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
			// Row ids are positions, so they stay stable only while the list is unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// A recycled row keeps its inflated layout, and every field is set again below so no
			// value from the earlier item stays visible.
			if (vi == null) {
				vi = LayoutInflater.from(getActivity()).inflate(R.layout.achivment_screen_row, parent, false);
			}
			ImageView awardImage = (ImageView) vi.findViewById(R.id.achivment_screen_row_image);
			TextView txtName = (TextView) vi.findViewById(R.id.achivment_screen_row_name);
			TextView txtDate = (TextView) vi.findViewById(R.id.achivment_screen_row_date);
			TextView txtDesc = (TextView) vi.findViewById(R.id.achivment_screen_row_desc);
			AwardItem item = awardList.get(position);
			// ImageLoader must have been initialised with a configuration before this runs. The
			// placeholder from options covers the ImageView until the picture arrives.
			ImageLoader.getInstance().displayImage(item.getAwardImage(), awardImage, options);
			txtName.setText(item.getAwardName());
			txtDate.setText(item.getAwardDate());
			txtDesc.setText(item.getAwardDescription());
			return vi;
		}
	}
}
