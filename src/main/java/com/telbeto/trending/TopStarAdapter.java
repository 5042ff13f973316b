/*
 * Binds a list of StarItem objects to rows that show each star's full name, a circular profile
 * picture, a rounded cover picture and an optional location. Tapping a row adds a StarDetailScreen
 * over the trending container and puts it on the back stack. Both pictures load asynchronously
 * through the shared ImageLoader instance, using two option sets built once in the constructor.
 * Recycled rows reuse a ViewHolder stored as the row's tag. The click handler reads the caller's
 * identity from TrendingScreen's static fields when the tap happens, not when the row is bound.
 */
package com.telbeto.trending;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbeto.telbeto.CircleImageView;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.R;
import com.telbeto.starview.StarDetailScreen;
import com.telbeto.starview.StarItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class TopStarAdapter extends BaseAdapter 
{
	/**
	 * Kept for two uses: the inflater's context, and the support FragmentManager used when a row
	 * is tapped.
	 */
	private FragmentActivity activity;
	/**
	 * The caller's list, stored by reference, so getCount and getView always read its current
	 * contents.
	 */
	private ArrayList<StarItem> starItems;
	private LayoutInflater mInflater;
	/**
	 * staroptions is used for the profile picture and coveroptions for the cover. Every row shares
	 * them.
	 */
	DisplayImageOptions staroptions,coveroptions;
	public TopStarAdapter(FragmentActivity activity,ArrayList<StarItem> starItems)
	{
		this.activity = activity;
		this.starItems = starItems;
		mInflater = LayoutInflater.from(this.activity.getApplicationContext());
		// One placeholder covers loading, an empty URI and a failed load, so a recycled row never
		// shows the previous item's picture while it waits. RGB_565 stores each pixel in two bytes
		// instead of four and has no alpha channel.
		staroptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.noimage_star)
		.showImageForEmptyUri(R.drawable.noimage_star) 
		.showImageOnFail(R.drawable.noimage_star) 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(); 
		// The cover has its own placeholder. RoundedBitmapDisplayer(7) rounds the corners with a
		// radius of 7 pixels. No bitmapConfig is set here, so the library default applies.
		coveroptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.noimage_coverpic)
		.showImageForEmptyUri(R.drawable.noimage_coverpic) 
		.showImageOnFail(R.drawable.noimage_coverpic) 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(7))
		.build();
	}
	@Override
	public int getCount() 
	{
		return starItems.size();
	}
	@Override
	public Object getItem(int position) 
	{
		return starItems.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		// The ID is only the position, so it does not stay with an item when the list changes.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if (convertView == null) 
		{
			// attachToRoot is false because the ListView adds the returned row itself.
			convertView = mInflater.inflate(R.layout.tranding_starlistitem, parent, false);
			holder = new ViewHolder();
			holder.txtstarName = (TextView) convertView.findViewById(R.id.trandingheader_starname);
			holder.txtstarLivesIn = (TextView) convertView.findViewById(R.id.trandingheader_starlivesin);
			holder.locationlayout = (LinearLayout) convertView.findViewById(R.id.trending_locationlayout);
			holder.starImage = (CircleImageView) convertView.findViewById(R.id.trandingheader_starprofilepic);
			holder.starCoverPic = (ImageView)convertView.findViewById(R.id.trandingheader_starcoverpic);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The first and last names are joined with one space, for example "Ann" and "Lee" give
		// "Ann Lee". If either getter returns null, the toString call throws a
		// NullPointerException.
		holder.txtstarName.setText(starItems.get(position).getStarName().toString()+" "+starItems.get(position).getStarLastName().toString());
		holder.starImage.setTag(starItems.get(position).getStarImage().toString());
		// The load is asynchronous. The staroptions placeholder shows until the bitmap arrives.
		ImageLoader.getInstance().displayImage(starItems.get(position).getStarImage().toString(), holder.starImage,staroptions);
		ImageLoader.getInstance().displayImage(starItems.get(position).getStarCoverImage().toString(), holder.starCoverPic,coveroptions);
		// The cover always fills the width, and its height is fixed at Constant.starimageHeight
		// whatever the source picture's size. FrameLayout.LayoutParams assumes the cover's parent
		// is a FrameLayout.
		holder.starCoverPic.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,Constant.starimageHeight));
		// An empty location uses INVISIBLE, which keeps the row's space. The else branch must
		// set VISIBLE because a recycled row may still be hidden from an earlier item.
		if(starItems.get(position).getStarLocation().toString().equals(""))
		{
			holder.locationlayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.locationlayout.setVisibility(View.VISIBLE);
			// For example, a location of "Paris" is shown as "Lives In Paris".
			holder.txtstarLivesIn.setText("Lives In "+starItems.get(position).getStarLocation().toString());
		}
		// Each bind sets a new listener, which replaces the old one on a recycled row. The final
		// position captured here is the item that the tap opens.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
				StarDetailScreen stardetail = new StarDetailScreen();
				Bundle bundle = new Bundle();
				// Every value goes into the bundle as a String, follower and following counts
				// included.
				bundle.putString("Following", starItems.get(position).getFavorite().toString());
				bundle.putString("StarDetailId", starItems.get(position).getStarId().toString());
				bundle.putString("StarImage", starItems.get(position).getStarImage().toString());
				bundle.putString("StarName", starItems.get(position).getStarName().toString());
				bundle.putString("StarLastName", starItems.get(position).getStarLastName().toString());
				bundle.putString("StarFollowers", starItems.get(position).getFollowerCount().toString());
				bundle.putString("StarFollowings", starItems.get(position).getFollowingCount().toString());
				bundle.putString("StarCoverImage", starItems.get(position).getStarCoverImage().toString());
				bundle.putString("StarLocation", starItems.get(position).getStarLocation().toString());
				bundle.putString("CatType","Trending");
				// hasType is read when the tap happens. "Fan" sends UserID, and any other value
				// sends StarID. HasType is sent in both cases, and a null hasType would throw
				// here.
				if(TrendingScreen.hasType.equals("Fan"))
				{
					bundle.putString("UserID", TrendingScreen.userId);
					bundle.putString("HasType", TrendingScreen.hasType);
				}
				else
				{
					bundle.putString("StarID", TrendingScreen.starId);
					bundle.putString("HasType", TrendingScreen.hasType);
				}
				stardetail.setArguments(bundle);
				// add, not replace, keeps the trending screen underneath. The "DetailScreen" entry
				// lets the back key pop this fragment off again.
				fragmentTransaction.add(R.id.trandingFragment, stardetail);
				fragmentTransaction.addToBackStack("DetailScreen");
				fragmentTransaction.commit();
			}
		});
		return convertView;
	}
	/**
	 * Holds the views found once per inflated row, so binding does no findViewById lookups.
	 */
	private class ViewHolder
	{
		TextView txtstarName,txtstarLivesIn;
		ImageView starCoverPic;
		LinearLayout locationlayout;
		CircleImageView  starImage;
	}
}
