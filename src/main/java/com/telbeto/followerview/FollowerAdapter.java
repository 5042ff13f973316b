/*
 * Binds a list of FollowerItem rows to an inflated row layout, and turns a tap on a row into a
 * fragment transaction that opens a detail screen. Each row shows either the user fields or the
 * star fields of its item, chosen by whether the item's type is "user". The constructor fixes how
 * taps behave: FType picks between the user screen and the star screen, catType picks the
 * container the screen is added to, and hasType decides whether the passed Id is forwarded as a
 * user id or a star id. One set of image options, built in the constructor, is shared by every
 * row's image load.
 */
package com.telbeto.followerview;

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

import com.telbeto.telbeto.CircleImageView;
import com.telbeto.telbeto.R;
import com.telbeto.starview.StarDetailScreen;
import com.telbeto.userintroview.UserIntroScreen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FollowerAdapter extends ArrayAdapter<FollowerItem> {
	private FragmentActivity activity;
	private ArrayList<FollowerItem> itemList;
	private Context ctx;
	private int layoutId;
	/**
	 * The same placeholder drawable is shown while loading, for an empty URI and on failure.
	 * Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
	 * pixel instead of four.
	 */
	DisplayImageOptions staroptions;
	private String FType;
	private String catType,hasType;
	/**
	 * The constructor sets only one of userId and starId, depending on hasType; the other stays
	 * null.
	 */
	private String userId;
	private String starId;
	public FollowerAdapter(FragmentActivity activity,Context context,
			ArrayList<FollowerItem> itemList, int layoutId, String fType,String catType,String hasType,String Id) {
		super(context, layoutId, itemList);
		this.activity = activity;
		this.itemList = itemList;
		this.ctx = context;
		this.layoutId = layoutId;
		FType = fType;
		this.catType=catType;
		this.hasType=hasType;
		// hasType must be non-null because equals is called on it directly. Any value other than
		// "Fan" stores Id as starId.
		if(this.hasType.equals("Fan")){
			userId=Id;
		}else{
			starId=Id;
		}
		staroptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.noimage_star)
		.showImageForEmptyUri(R.drawable.noimage_star)
		.showImageOnFail(R.drawable.noimage_star)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	/**
	 * Count, item and id are all read directly from itemList, the same list handed to
	 * ArrayAdapter's constructor.
	 */
	@Override
	public int getCount() {
		return this.itemList.size();
	}

	@Override
	public FollowerItem getItem(int position) {
		return this.itemList.get(position);
	}

	/**
	 * FollowerItem does not override hashCode, so the id follows the object rather than its
	 * position or contents.
	 */
	@Override
	public long getItemId(int position) {
		return this.itemList.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and a new one is inflated only when convertView is null. Each
		// view below is set again on every bind because a recycled row may still hold the other
		// branch's text and visibility.
		View result = convertView;
		if (result == null) {
			LayoutInflater inflater = (LayoutInflater) this.ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			result = inflater.inflate(layoutId, parent, false);
		}
		CircleImageView followerImage = (CircleImageView) result
				.findViewById(R.id.like_starimage);
		TextView txtName = (TextView) result.findViewById(R.id.txt_likename);
		TextView txtLocation = (TextView) result.findViewById(R.id.txt_liketime);

		// Type must be non-null, and any value other than "user" is shown with the star fields.
		// toString is called on each getter's result, so a null name, image or location throws
		// NullPointerException instead of showing blank.
		if (itemList.get(position).getType().equals("user")) {
			ImageLoader.getInstance().displayImage(
					itemList.get(position).getUserImage().toString(), followerImage,
					staroptions);
			txtName.setText(itemList.get(position).getUserFirstName().toString()+" "+itemList.get(position).getUserLastName().toString());
			// An empty location hides the text view so the row collapses. The VISIBLE call undoes
			// a GONE left behind by a recycled row.
			if(itemList.get(position).getUserLocation().toString().equals("")){
				txtLocation.setVisibility(View.GONE);
			}else{
				txtLocation.setVisibility(View.VISIBLE);
				txtLocation.setText(itemList.get(position).getUserLocation().toString());
			}
		} else {
			ImageLoader.getInstance().displayImage(
					itemList.get(position).getStarImage().toString(), followerImage,
					staroptions);
			txtName.setText(itemList.get(position).getStarFirstName().toString()+" "+itemList.get(position).getStarLastName().toString());
			if(itemList.get(position).getStarLocation().toString().equals("")){
				txtLocation.setVisibility(View.GONE);
			}else{
				txtLocation.setVisibility(View.VISIBLE);
				txtLocation.setText(itemList.get(position).getStarLocation().toString());
			}
		}
		// A fresh listener is attached on every bind and captures the final position. A reused row
		// view therefore opens the item it currently shows.
		result.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The transaction is begun once before branching. Each branch below then adds one
				// fragment, records it on the back stack and commits, so pressing back pops the
				// detail screen and returns to the list.
				FragmentTransaction fragmentTransaction = activity
						.getSupportFragmentManager().beginTransaction();
				// When FType is "Follower", the item's type chooses the user screen or the star
				// screen. For any other FType every tap opens the star screen and reads the star
				// fields, even for items typed "user".
				if(FType.equals("Follower")){
					
					if(itemList.get(position).getType().toString().equals("user")){ 
						UserIntroScreen aboutme = new UserIntroScreen();
						Bundle bundle = new Bundle();
						// These keys are read by UserIntroScreen. The counts are passed on as the
						// strings stored in the item, without parsing.
						bundle.putString("FollowerType", itemList.get(position).getType().toString());
						bundle.putString("FollowerId", itemList.get(position).getUserId().toString());
						bundle.putString("FirstName", itemList.get(position).getUserFirstName().toString());
						bundle.putString("LastName", itemList.get(position).getUserLastName().toString());
						bundle.putString("Image", itemList.get(position).getUserImage().toString());
						bundle.putString("CoverImage", itemList.get(position).getUserCoverImage().toString());
						bundle.putString("LivesIn", itemList.get(position).getUserLocation().toString());
						bundle.putString("FollowingCount", itemList.get(position).getUserFollowingCount().toString());
						bundle.putString("ShareCount", itemList.get(position).getUserShareCount().toString());
						bundle.putString("LikeCount", itemList.get(position).getUserLikeCount().toString());
						bundle.putString("HASType", hasType);
						bundle.putString("catType", catType);
						// This check reads the static FollowerScreen.hasType, not this adapter's
						// hasType field. The key written, userId or starId, therefore follows
						// whatever that static holds at tap time.
						if(FollowerScreen.hasType.equals("Fan")){
							bundle.putString("userId", userId);
						}else{
							bundle.putString("starId", starId);
						}
						aboutme.setArguments(bundle);
						// catType picks the container view: "Feed", "More" and "Trending" each
						// have their own, and any other non-null value falls to starFragment. add
						// is used rather than replace, so the list fragment stays underneath the
						// detail screen.
						if(catType.equals("Feed")){
							fragmentTransaction.add(R.id.starFeedFragment, aboutme);
							fragmentTransaction.addToBackStack("FollowerDetail");
							fragmentTransaction.commit();
						}else if(catType.equals("More")){
							fragmentTransaction.add(R.id.moreFragment, aboutme);
							fragmentTransaction.addToBackStack("FollowerDetail");
							fragmentTransaction.commit();
						}else if(catType.equals("Trending")){
							fragmentTransaction.add(R.id.trandingFragment, aboutme);
							fragmentTransaction.addToBackStack("FollowerDetail");
							fragmentTransaction.commit();
						}else{
							fragmentTransaction.add(R.id.starFragment, aboutme);
							fragmentTransaction.addToBackStack("FollowerDetail");
							fragmentTransaction.commit();
						}
					}else{
						StarDetailScreen aboutme = new StarDetailScreen();
						Bundle bundle = new Bundle();
						bundle.putString("StarDetailId", itemList.get(position).getStarId().toString());
						bundle.putString("StarName", itemList.get(position).getStarFirstName().toString());
						bundle.putString("StarLastName", itemList.get(position).getStarLastName().toString());
						bundle.putString("StarImage", itemList.get(position).getStarImage().toString());
						bundle.putString("StarCoverImage", itemList.get(position).getStarCoverImage().toString());
						bundle.putString("StarLocation", itemList.get(position).getStarLocation().toString());
						bundle.putString("StarFollowings", itemList.get(position).getStarFollowingCount().toString());
						bundle.putString("StarFollowers", itemList.get(position).getStarFollowerCount().toString());
						// The star favorites value is sent under "Following". Several keys differ
						// in case from the user branch ("HasType" vs "HASType", "CatType" vs
						// "catType", "UserID" vs "userId"), so each detail screen reads its own
						// spelling.
						bundle.putString("Following", itemList.get(position).getStarFavorites().toString());
						bundle.putString("HasType", hasType);
						bundle.putString("CatType", catType);
						if(hasType.equals("Fan")){
							bundle.putString("UserID", userId);
						}else{
							bundle.putString("StarID", starId);
						}
						aboutme.setArguments(bundle);
						if(catType.equals("Feed")){
							fragmentTransaction.add(R.id.starFeedFragment, aboutme);
							fragmentTransaction.addToBackStack("StarFollowingDetail");
							fragmentTransaction.commit();
						}else if(catType.equals("More")){
							fragmentTransaction.add(R.id.moreFragment, aboutme);
							fragmentTransaction.addToBackStack("StarFollowingDetail");
							fragmentTransaction.commit();
						}else if(catType.equals("Trending")){
							fragmentTransaction.add(R.id.trandingFragment, aboutme);
							fragmentTransaction.addToBackStack("StarFollowingDetail");
							fragmentTransaction.commit();
						}else{
							fragmentTransaction.add(R.id.starFragment, aboutme);
							fragmentTransaction.addToBackStack("StarFollowingDetail");
							fragmentTransaction.commit();
						}
					}
				}else{
					// Builds the same star bundle and uses the same container choice as the star
					// branch above, with back-stack name "StarFollowingDetail". It is reached for
					// every item when FType is not "Follower".
					StarDetailScreen aboutme = new StarDetailScreen();
					Bundle bundle = new Bundle();
					bundle.putString("StarDetailId", itemList.get(position).getStarId().toString());
					bundle.putString("StarName", itemList.get(position).getStarFirstName().toString());
					bundle.putString("StarLastName", itemList.get(position).getStarLastName().toString());
					bundle.putString("StarImage", itemList.get(position).getStarImage().toString());
					bundle.putString("StarCoverImage", itemList.get(position).getStarCoverImage().toString());
					bundle.putString("StarLocation", itemList.get(position).getStarLocation().toString());
					bundle.putString("StarFollowings", itemList.get(position).getStarFollowingCount().toString());
					bundle.putString("StarFollowers", itemList.get(position).getStarFollowerCount().toString());
					bundle.putString("Following", itemList.get(position).getStarFavorites().toString());
					bundle.putString("HasType", hasType);
					bundle.putString("CatType", catType);
					if(hasType.equals("Fan")){
						bundle.putString("UserID", userId);
					}else{
						bundle.putString("StarID", starId);
					}
					aboutme.setArguments(bundle);
					if(catType.equals("Feed")){
						fragmentTransaction.add(R.id.starFeedFragment, aboutme);
						fragmentTransaction.addToBackStack("StarFollowingDetail");
						fragmentTransaction.commit();
					}else if(catType.equals("More")){
						fragmentTransaction.add(R.id.moreFragment, aboutme);
						fragmentTransaction.addToBackStack("StarFollowingDetail");
						fragmentTransaction.commit();
					}else if(catType.equals("Trending")){
						fragmentTransaction.add(R.id.trandingFragment, aboutme);
						fragmentTransaction.addToBackStack("StarFollowingDetail");
						fragmentTransaction.commit();
					}else{
						fragmentTransaction.add(R.id.starFragment, aboutme);
						fragmentTransaction.addToBackStack("StarFollowingDetail");
						fragmentTransaction.commit();
					}
				}
				
			}
		});

		return result;
	}

}
