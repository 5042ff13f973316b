/*
 * Binds FollowerItem rows, each either a user or a star, to a row with a round image, a full name
 * and an optional "Lives in" line, and opens a detail fragment when a row is tapped. The
 * constructor fixes catType, hasType and one id, and every tap copies them into the detail
 * fragment's arguments. getView picks the user or star getters by the item's type. The tap handler
 * uses the same type test to choose UserIntroScreen or StarDetailScreen, then uses catType to
 * choose which container receives it.
 */
package com.telbeto.likeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telbeto.followerview.FollowerItem;
import com.telbeto.telbeto.CircleImageView;
import com.telbeto.telbeto.R;
import com.telbeto.starview.StarDetailScreen;
import com.telbeto.userintroview.UserIntroScreen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LikesAdapter extends ArrayAdapter<FollowerItem> {
	/**
	 * Supplies the support fragment manager that each row tap uses to open a detail screen.
	 */
	private FragmentActivity activity;
	private ArrayList<FollowerItem> itemList;
	private Context ctx;
	private int layoutId;
	/**
	 * Built once in the constructor and shared by every image load in getView.
	 */
	DisplayImageOptions staroptions;
    /**
     * Only one of userId and starId is set per adapter, chosen by hasType in the constructor; the
     * other stays null.
     */
    private String hasType,catType,starId,userId;
	
	public LikesAdapter(FragmentActivity activity,Context ctx, ArrayList<FollowerItem> itemList, int layoutId,String catType,String hasType,String id) 
	{
	// getCount and getItem below read itemList, the same list handed to super here.
	super(ctx, layoutId, itemList);
	
	this.activity=activity;
	this.itemList = itemList;
	this.ctx = ctx;
	this.layoutId = layoutId;
	this.catType=catType;
	this.hasType=hasType;
	// hasType must not be null here. With "Fan" the id is kept as userId, and with any other value
	// as starId; for example hasType "Star" with id "42" leaves userId null and starId "42".
	if(this.hasType.equals("Fan"))
 {
	this.userId=id;
 }
 else
 {
	this.starId=id;
 }
	
	// One placeholder covers loading, an empty URI and a failed load. RGB_565 decodes at two bytes
	// per pixel instead of four, which halves bitmap memory for these images.
	staroptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.noimage_star) // resource or drawable
	.showImageForEmptyUri(R.drawable.noimage_star) // resource or drawable
	.showImageOnFail(R.drawable.noimage_star) // resource or drawable
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override
	 public int getCount() {
	return itemList.size();
	}
	
	@Override
	public FollowerItem getItem(int position) {
	return itemList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
	
	// The id is the item's hashCode widened to long, so items that hash alike get the same id.
	return itemList.get(position).hashCode();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	// A recycled row is reused as is, so only a null convertView costs an inflate; parent is
	// passed for layout params but the row is not attached to it.
	View result = convertView;
	if (result == null) 
	{
	
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		result = inflater.inflate(layoutId, parent, false);
	}
	//Set And Get Values
	CircleImageView followerImage=(CircleImageView)result.findViewById(R.id.like_starimage);
	TextView  txtName=(TextView) result.findViewById(R.id.txt_likename);
	TextView  txtTime=(TextView) result.findViewById(R.id.txt_liketime);
	
	
	// Any type other than exactly "user" is treated as a star, both here and in the tap handler.
	if(itemList.get(position).getType().equals("user"))
	{
		
		ImageLoader.getInstance().displayImage(itemList.get(position).getUserImage().toString(), followerImage,staroptions);
		
		txtName.setText(itemList.get(position).getUserFirstName().toString()+" "+itemList.get(position).getUserLastName().toString());
		// An empty location hides the second line. A non-empty one must set VISIBLE again, because
		// a recycled row may still be GONE from an earlier item.
		if(itemList.get(position).getUserLocation().toString().equals(""))
		{
			txtTime.setVisibility(View.GONE);
		}
		else
		{
			txtTime.setVisibility(View.VISIBLE);
			txtTime.setText("Lives in "+itemList.get(position).getUserLocation().toString());
		}
	}
	else
	{

		ImageLoader.getInstance().displayImage(itemList.get(position).getStarImage().toString(), followerImage,staroptions);
		txtName.setText(itemList.get(position).getStarFirstName().toString()+" "+itemList.get(position).getStarLastName().toString());
		if(itemList.get(position).getStarLocation().toString().equals(""))
		{
			 txtTime.setVisibility(View.GONE);
		}
		else
		{
			 txtTime.setVisibility(View.VISIBLE);
			 txtTime.setText("Lives in "+itemList.get(position).getStarLocation().toString());
		}
	}
	// A fresh listener is set on every bind, so a recycled row always opens the item at its
	// current position and not the one it first showed.
	result.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		if(itemList.get(position).getType().toString().equals("user"))
		{
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			// Add the user detail fragment on top and put it on the back stack
			UserIntroScreen aboutme=new UserIntroScreen();
			Bundle bundle=new Bundle();
			bundle.putString("FollowerType", itemList.get(position).getType().toString());
			bundle.putString("FollowerId", itemList.get(position).getUserId().toString());
			bundle.putString("FirstName", itemList.get(position).getUserFirstName().toString());
			bundle.putString("LastName",  itemList.get(position).getUserLastName().toString());
			bundle.putString("Image", itemList.get(position).getUserImage().toString());
			bundle.putString("CoverImage",  itemList.get(position).getUserCoverImage().toString());
			bundle.putString("LivesIn",  itemList.get(position).getUserLocation().toString());
			bundle.putString("FollowingCount", itemList.get(position).getUserFollowingCount().toString());
			bundle.putString("ShareCount",  itemList.get(position).getUserShareCount().toString());
			bundle.putString("LikeCount", itemList.get(position).getUserLikeCount().toString());
			// This branch uses the keys HASType and catType, while the star branch below uses
			// HasType and CatType.
			bundle.putString("HASType", hasType);
			bundle.putString("catType",catType);
			// This test reads the static hasType on LikesDisplayScreen, not this adapter's field,
			// so the choice between userId and starId follows that screen's current value.
			if(LikesDisplayScreen.hasType.equals("Fan"))
			{
				bundle.putString("userId",userId);
			}
			else
			{
				bundle.putString("starId",starId);
			}
			aboutme.setArguments(bundle);
			// catType picks the container: Feed, Trending and More each have their own, and any
			// other value falls to starFragment. add, not replace, keeps the list underneath, and
			// the back stack entry lets Back remove the detail screen.
			if(catType.equals("Feed"))
			{
				fragmentTransaction.add(R.id.starFeedFragment,aboutme);
				fragmentTransaction.addToBackStack("LikesUserDetail");
				fragmentTransaction.commit();
			}
			else if(catType.equals("Trending"))
			{
				fragmentTransaction.add(R.id.trandingFragment,aboutme);
				fragmentTransaction.addToBackStack("LikesUserDetail");
				fragmentTransaction.commit();
			}
			else if(catType.equals("More"))
			{
				fragmentTransaction.add(R.id.moreFragment,aboutme);
				fragmentTransaction.addToBackStack("LikesUserDetail");
				fragmentTransaction.commit();
			}
			else
			{
				fragmentTransaction.add(R.id.starFragment,aboutme);
				fragmentTransaction.addToBackStack("LikesUserDetail");
				fragmentTransaction.commit();
			}
		}
		else
		{	
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			// Add the star detail fragment on top and put it on the back stack
			StarDetailScreen aboutme=new StarDetailScreen();
			
			Bundle bundle=new Bundle();
			bundle.putString("StarDetailId",itemList.get(position).getStarId().toString());
			bundle.putString("StarName", itemList.get(position).getStarFirstName().toString());
			bundle.putString("StarLastName",  itemList.get(position).getStarLastName().toString());
			bundle.putString("StarImage", itemList.get(position).getStarImage().toString());
			bundle.putString("StarCoverImage",  itemList.get(position).getStarCoverImage().toString());
			bundle.putString("StarLocation",  itemList.get(position).getStarLocation().toString());
			bundle.putString("StarFollowings", itemList.get(position).getStarFollowingCount().toString());
			bundle.putString("StarFollowers", itemList.get(position).getStarFollowerCount().toString());
			bundle.putString("Following", itemList.get(position).getStarFavorites().toString());
			bundle.putString("HasType",hasType);
			bundle.putString("CatType",catType);
			// Unlike the user branch, this test uses the adapter's own hasType, which also chose
			// which id was stored.
			if(hasType.equals("Fan"))
			{
				bundle.putString("UserID",userId);
			}
			else
			{
				bundle.putString("StarID",starId);
			}
			aboutme.setArguments(bundle);
			// Same routing as the user branch but under a different back stack name. The Trending
			// and More tests come in the other order, which changes nothing since the values are
			// distinct.
			if(catType.equals("Feed"))
			{
				fragmentTransaction.add(R.id.starFeedFragment,aboutme);
				fragmentTransaction.addToBackStack("StarLikeDetail");
				fragmentTransaction.commit();
			}
			else if(catType.equals("More"))
			{
				fragmentTransaction.add(R.id.moreFragment,aboutme);
				fragmentTransaction.addToBackStack("StarLikeDetail");
				fragmentTransaction.commit();
			}
			else if(catType.equals("Trending"))
			{
				fragmentTransaction.add(R.id.trandingFragment,aboutme);
				fragmentTransaction.addToBackStack("StarLikeDetail");
				fragmentTransaction.commit();
			}
			else
			{
				fragmentTransaction.add(R.id.starFragment,aboutme);
				fragmentTransaction.addToBackStack("StarLikeDetail");
				fragmentTransaction.commit();
			}
		}
	}
	});
	return result;
	}
}
