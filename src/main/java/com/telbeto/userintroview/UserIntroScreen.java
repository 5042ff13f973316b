/*
 * Shows a profile detail screen as a Fragment. A ListView header holds the cover image, the round
 * profile picture, the name, the location and three count tiles. onCreateView reads the profile
 * from the fragment arguments, fills the header and stores shared sizes in Constant. For the
 * "user" type it also requests gallery images with Volley and feeds them to a CoverFlow. Tapping a
 * gallery image opens StarGalleryFullScreen; when that screen's static delete flag is raised,
 * onResume refetches the gallery and keeps the cover-flow position. Tapping the pictures opens a
 * full-screen popup, the count tiles push a FollowerScreen, and the back controls pop the fragment
 * back stack.
 */
package com.telbeto.userintroview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.telbeto.followerview.FollowerScreen;
import com.telbeto.galleryview.CoverFlow;
import com.telbeto.galleryview.StarGalleryFullScreen;
import com.telbeto.galleryview.UserCoverImageAdapter;
import com.telbeto.galleryview.UserImageItem;
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.CircleImageView;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.FanTabScreen;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.StarTabScreen;
import com.telbeto.telbeto.TouchImageView;
import com.telbeto.imageLoader.CoverFlowImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener: onClick dispatches on the view id for the back controls,
 * both images and the count tiles.
 */
public class UserIntroScreen extends Fragment implements View.OnClickListener {

	private TextView headerText;
	private CircleImageView imageProfilePic;
	private ImageView imageCoverPic;
	private ImageButton btnBack;
	private LinearLayout layoutBack;
	private FrameLayout layoutCoverpic;
	/**
	 * Cover image height in pixels, the screen height divided by 2.5 and truncated, e.g. 1920
	 * gives 768.
	 */
	private int userimageHeight;

	private String followerId; 
	private String followerCoverPic;
	private String followerImage;
	private String followerName;
	private String followerLastName;
	private String followerLocation;
	/**
	 * These three strings read different argument keys depending on type, so their meaning changes
	 * with it (see onCreateView).
	 */
	private String followerFollowCount;
	private String followerShareCount;
	private String followerLikeCount;

	private TextView txtUserName;
	private TextView txtUserLivesIn;
	private TextView txtFollowing;
	private TextView txtShre;
	private TextView txtLikes;
	private TextView txtStrFollowing;
	private TextView txtStrShare;
	private TextView txtStrLikes;
	private TextView txtGallery;
	private LinearLayout layoutFollowing;
	private LinearLayout layoutShare;
	private LinearLayout layoutLike;
	private LinearLayout layoutlocation;
	private LinearLayout gallerylayout;
	private ImageView galleryInvisible;
	private LinearLayout chooseLine;

	/**
	 * Only one of userId and starId is filled, chosen by whether hasType is "Fan", and that one is
	 * forwarded unchanged to FollowerScreen.
	 */
	private String userId;
	private String starId;
	/**
	 * A type of "user" selects the gallery section and the following/share/like tiles; any other
	 * value selects follower/following/post tiles. catType picks the container that pushed screens
	 * are added to.
	 */
	private String type;
	private String hasType;
	private String catType;

	/**
	 * Last selected cover-flow index, kept so a gallery reload after a deletion can return to it.
	 */
	int coverFlowPosition;
	/**
	 * Set by a cover-image tap so showPopupImage loads the cover URL instead of the profile
	 * bitmap; showPopupImage clears it again.
	 */
	private boolean isCoverImage = false;

	/**
	 * Backing list of the ListView adapter; it starts empty, so the list shows only its header.
	 */
	private ArrayList<HashMap<String, String>> mPics;

	/**
	 * Screen position of the tapped image, used to place the image popup.
	 */
	private Point p;
	/**
	 * Passed to setOutsideTouchable for the image popup.
	 */
	public boolean click = false;
	/**
	 * Raised in onResume after a deletion so the next gallery response keeps the cover-flow
	 * selection instead of starting at the first image.
	 */
	public boolean isDelete = false;

	private ListView followerView;

	private ConnectivityManager connectivityManager;
	private Connection connection;

	private CoverFlowImageLoader imageLoader;
	private CoverFlow followerGallery;
	/**
	 * Replaced with a new list at the start of each gallery request and filled by its response;
	 * the same object is handed to StarGalleryFullScreen when an image is tapped.
	 */
	private ArrayList<UserImageItem> fanimageList;
	int starGalleryWidth;
	int starGalleryHeight;

	AlertDialog alert;

	DisplayImageOptions staroptions;
	DisplayImageOptions coveroptions;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Outer layout holding the ListView; the profile views live in a separate header layout
		// added further down.
		View view = inflater.inflate(R.layout.follower_detail_screen_new,
				container, false);
		connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connection = new Connection();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
		.getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;

		mPics = new ArrayList<HashMap<String, String>>();
		
		// The value is also published in Constant, together with resetting the gallery edit flag.
		userimageHeight = (int) (height/2.5);
		Constant.coverimageHeight = userimageHeight;
		Constant.isEditGallery = false;
		
		// Width buckets, e.g. 720 gives "xhdpi" and 1080 gives "xxhdpi"; any width outside the
		// listed ranges, including one below 240, takes the last branch.
		if (width >= 240 && width < 320) {
			Constant.deviceType = "ldpi";
		} else if (width >= 320 && width < 480) {
			Constant.deviceType = "mdpi";
		} else if (width >= 480 && width < 720) {
			Constant.deviceType = "hdpi";
		} else if (width >= 720 && width < 1080) {
			Constant.deviceType = "xhdpi";
		} else {
			Constant.deviceType = "xxhdpi";
		}
		
		// Profile pictures use the same placeholder while loading, for an empty URI and on
		// failure, and are cached in memory and on disk; RGB_565 stores two bytes per pixel.
		staroptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.noimage_star)
		.showImageForEmptyUri(R.drawable.noimage_star)
		.showImageOnFail(R.drawable.noimage_star)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Cover images follow the same placeholder and caching pattern, with corners rounded to a
		// radius of 7 pixels.
		coveroptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.noimage_coverpic)
		.showImageForEmptyUri(R.drawable.noimage_coverpic)
		.showImageOnFail(R.drawable.noimage_coverpic)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(7))
		.build();

		/**** Get value from bundle ****/
		Bundle bundle = getArguments();

		// The arguments must carry FollowerType and HASType, because equals is later called on
		// type and hasType without a null check. The count, name and location strings are
		// dereferenced the same way.
		if (bundle != null) {
			type = bundle.getString("FollowerType");
			hasType = bundle.getString("HASType");
			catType = bundle.getString("catType");
			followerId = bundle.getString("FollowerId");
			followerName = bundle.getString("FirstName");
			followerLastName = bundle.getString("LastName");
			followerLocation = bundle.getString("LivesIn");
			followerImage = bundle.getString("Image");
			followerCoverPic = bundle.getString("CoverImage");
			
			// For "user" the tiles read FollowingCount, ShareCount and LikeCount. Otherwise they
			// read FollowerCount, FollowingCount and PostCount, so followerShareCount then holds a
			// following count.
			if(type.equals("user")){
				followerFollowCount = bundle.getString("FollowingCount");
				followerShareCount = bundle.getString("ShareCount");
				followerLikeCount = bundle.getString("LikeCount");
			}else{
				followerFollowCount = bundle.getString("FollowerCount");
				followerShareCount = bundle.getString("FollowingCount");
				followerLikeCount = bundle.getString("PostCount");
			}
			
			if(hasType.equals("Fan")){
				userId = bundle.getString("userId");
			}else {
				starId = bundle.getString("starId");
			}
		}
		followerView = (ListView) view.findViewById(R.id.followercontainer);
		headerText = (TextView) view.findViewById(R.id.header_text);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back);
		layoutBack = (LinearLayout) view.findViewById(R.id.btn_home_linear);

		// The header is inflated with no parent, so its views are looked up here before it becomes
		// the list's first row.
		View header = getActivity().getLayoutInflater().inflate(	R.layout.follower_detail_screen, null);

		imageProfilePic = (CircleImageView) header.findViewById(R.id.follower_profilepicimageView);
		imageCoverPic = (ImageView) header.findViewById(R.id.follower_coverpicimageView);
	
		txtUserName = (TextView) header.findViewById(R.id.follower_txtfanName);
		txtUserLivesIn = (TextView) header.findViewById(R.id.follower_txtfanLives);
		txtFollowing = (TextView) header.findViewById(R.id.follower_txtfollowing);
		txtStrFollowing = (TextView) header.findViewById(R.id.follower_txtstringfollowing);
		txtShre = (TextView) header.findViewById(R.id.follower_txtshare);
		txtStrShare = (TextView) header.findViewById(R.id.follower_txtstrshare);
		txtLikes = (TextView) header.findViewById(R.id.follower_txtlikes);
		txtStrLikes = (TextView) header.findViewById(R.id.follower_txtstrlikes);
		layoutFollowing = (LinearLayout) header.findViewById(R.id.follower_followinglayout);
		layoutShare = (LinearLayout) header.findViewById(R.id.follower_sharelayout);
		layoutLike = (LinearLayout) header.findViewById(R.id.follower_likelayout);
		layoutlocation = (LinearLayout) header.findViewById(R.id.follower_locationlayout);
		gallerylayout = (LinearLayout) header.findViewById(R.id.follower_gallerylayout);
		txtGallery = (TextView) header.findViewById(R.id.txtfollowergallery);
		galleryInvisible = (ImageView) header.findViewById(R.id.follower_gallery_invi);
		followerGallery = (CoverFlow) header.findViewById(R.id.follower_gallery_coverflow);
		chooseLine = (LinearLayout)header.findViewById(R.id.choosline);
		
		// The cover flow stays hidden until a gallery response brings images, and the location row
		// stays hidden until a non-empty location is known.
		followerGallery.setVisibility(View.GONE);
		layoutlocation.setVisibility(View.INVISIBLE);
		
		if(type.equals("user")){
			gallerylayout.setVisibility(View.VISIBLE);
			chooseLine.setVisibility(View.GONE);
		}else{
			gallerylayout.setVisibility(View.GONE);
			chooseLine.setVisibility(View.VISIBLE);
		}
		
		btnBack.setVisibility(View.VISIBLE);
		
		// The cover image spans the full width and takes the computed height.
		imageCoverPic.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, userimageHeight));
		
		// The header is added before the adapter is set, the order older ListView versions
		// require.
		followerView.addHeaderView(header);
		followerView.setAdapter(new PostListAdapter(getActivity(), mPics));

		// The single size from calculateSize is stored as both the cover-flow item size and its
		// height.
		Constant.coverFlowImageSize = calculateSize();
		Constant.coverflowImageHeight = Constant.coverFlowImageSize;
		
		starGalleryWidth = width;
		starGalleryHeight = height/2;
		
		imageLoader = new CoverFlowImageLoader(getActivity());

		if(type.equals("user")){
			// "0" and "1" get the singular label and any other string the plural, e.g. "2" gives
			// "Followings". Counts are compared as strings, not as numbers.
			if(followerFollowCount.equals("0")){
				txtStrFollowing.setText("Following");
			}else if(followerFollowCount.equals("1")){
				txtStrFollowing.setText("Following");
			}else{
				txtStrFollowing.setText("Followings");
			}
			
			if(followerLikeCount.equals("0")){
				txtStrLikes.setText("Like");
			}else if(followerLikeCount.equals("1")){
				txtStrLikes.setText("Like");
			}else{
				txtStrLikes.setText("Likes");
			}
			txtFollowing.setText(followerFollowCount);
			txtStrShare.setText("Share");
			txtShre.setText(followerShareCount);
			txtLikes.setText(followerLikeCount);
			
			// next request for photos
			if (connection.isNetworkAvailable(connectivityManager)) {
				getFanImageTask();
			} else {
				connection.showDialog(getActivity(),
						"Internet connection not available");
			}
			
		}else{
			// Same singular/plural rule for the follower, following and post tiles of the other
			// type.
			if(followerFollowCount.equals("0")){
				txtStrFollowing.setText("Follower");
			}else if(followerFollowCount.equals("1")){
				txtStrFollowing.setText("Follower");
			}else{
				txtStrFollowing.setText("Followers");
			}
			
			if(followerShareCount.equals("0")){
				txtStrShare.setText("Following");
			}else if(followerShareCount.equals("1")){
				txtStrShare.setText("Following");
			}else{
				txtStrShare.setText("Followings");
			}
			
			if(followerLikeCount.equals("0")){
				txtStrLikes.setText("Post");
			}else if(followerLikeCount.equals("1")){
				txtStrLikes.setText("Post");
			}else{
				txtStrLikes.setText("Posts");
			}
			txtFollowing.setText(followerFollowCount);
			txtShre.setText(followerShareCount);
			txtLikes.setText(followerLikeCount);
		}
		


		// The header bar shows the name in upper case, while the profile block keeps its original
		// case.
		headerText.setText(followerName.toUpperCase()+ " " + followerLastName.toUpperCase());
		txtUserName.setText(followerName + " " + followerLastName);
		// An empty location keeps the row invisible.
		if (followerLocation.equals("")) {
			layoutlocation.setVisibility(View.INVISIBLE);
		}else{
			layoutlocation.setVisibility(View.VISIBLE);
			txtUserLivesIn.setText("Lives In " + followerLocation);
		}

		// Universal Image Loader loads both images asynchronously and shows the placeholders from
		// the options meanwhile.
		ImageLoader.getInstance().displayImage(followerImage,imageProfilePic, staroptions);
		ImageLoader.getInstance().displayImage(followerCoverPic, imageCoverPic,
				coveroptions);

		followerGallery
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The image list reaches the full-screen activity through a static field rather
				// than the intent, so both screens share this fragment's list. The position
				// travels as a String, and the userId extra carries followerId.
				Intent intent = new Intent(getActivity(), StarGalleryFullScreen.class);
				StarGalleryFullScreen.usergalleryimageList = fanimageList;
				intent.putExtra("Position", String.valueOf(position));
				intent.putExtra("HAS Type", "Fan");
				intent.putExtra("Type","starEditGallery"); 
				intent.putExtra("userId",followerId);
				startActivity(intent);
			}

		});

		followerGallery
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// Tracked so a reload after a deletion can restore the selection.
				coverFlowPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});



		// All of these views route to onClick, which tells them apart by id.
		layoutBack.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		layoutFollowing.setOnClickListener(this);
		layoutShare.setOnClickListener(this);
		layoutLike.setOnClickListener(this);
		imageCoverPic.setOnClickListener(this);
		imageProfilePic.setOnClickListener(this);

		return view;
	}

	/******************* User Gallery Picture Service ***********************/
	private void getFanImageTask() {
		// Requests the gallery images of followerId under a progress HUD; each response and error
		// path dismisses the HUD.
		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(getActivity(),"Please wait..", true, true);
		String RequestUrl = getString(R.string.webservice_url) + "/";
		String method = getString(R.string.method_fangallery);
		// The path uses the raw method name, while the query uses the copy encoded just below,
		// giving webservice_url/method.php?method=method&user_id=id.
		String url = RequestUrl + method + ".php";

		try {
			// UTF-8 is a charset every Java platform must support, so the catch is not reached in
			// practice.
			method = URLEncoder.encode(method, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = url + "?method=" + method + "&user_id="+followerId;

		// A fresh list per request, so a reload never appends to earlier results.
		fanimageList = new ArrayList<UserImageItem>();
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				Log.d("Volley", response.toString());
				// Once the fragment is detached, only the HUD is dismissed; the getString and
				// getActivity calls below need an attached fragment.
				if (!isAdded()) {
					mProgressHUD.dismiss();
					return;
				}

				boolean success = false;
				try {
					for (int i = 0; i < response.length(); i++) {

						JSONObject json_data = response.getJSONObject(i);

						System.out.println("json_data : " + json_data);
						System.out.println("\n");

						// The first element carries a "success" integer and, when it is non-zero,
						// also an image. Later elements are parsed with no flag check. E.g.
						// [{success:1,…},{…}] yields two items, while [{success:0}] yields none
						// and leaves success false.
						if (i == 0) {

							int strsuccess = json_data.getInt("success");
							if (strsuccess != 0) {
								UserImageItem userimageitem = new UserImageItem();
								userimageitem.setGalleryImage(json_data.getString(getString(R.string.fangalleryimage)));
								userimageitem.setUserId(json_data.getString(getString(R.string.userId)));
								userimageitem.setImageId(json_data.getString(getString(R.string.ImageId)));

								success = true;
								fanimageList.add(userimageitem);
							}

						} else {
							UserImageItem userimageitem = new UserImageItem();
							userimageitem.setGalleryImage(json_data.getString(getString(R.string.fangalleryimage)));
							userimageitem.setUserId(json_data.getString(getString(R.string.userId)));
							userimageitem.setImageId(json_data.getString(getString(R.string.ImageId)));

							success = true;
							fanimageList.add(userimageitem);
						}
					}
					
				} catch (JSONException error) {
					error.printStackTrace();
				}

				if (success) {

					if (mProgressHUD.isShowing()) {

						mProgressHUD.dismiss();

					}
					if (fanimageList.size() == 0) {
						followerGallery.setVisibility(View.INVISIBLE);
						txtGallery.setVisibility(View.VISIBLE);
						galleryInvisible.setVisibility(View.INVISIBLE);
					}else if (isDelete) {
						
						isDelete = false;
						followerGallery.setAdapter(new UserCoverImageAdapter(
								getActivity(), fanimageList, "followerDetail"));

						if (fanimageList.size() > coverFlowPosition) {
							followerGallery.setSelection(
									coverFlowPosition, true);

						} else {

							followerGallery.setSelection(0, true);

						}
						followerGallery.setAnimationDuration(1000);

					} else {

						// On a normal load the cover flow is shown with spacing -20 so items
						// overlap, starting at the first image.
						txtGallery.setVisibility(View.GONE);
						followerGallery.setVisibility(View.VISIBLE);
						followerGallery
						.setAdapter(new UserCoverImageAdapter(
								getActivity(), fanimageList, "followerDetail"));
						followerGallery.setSpacing(-20);
						followerGallery.setSelection(0, true);
						followerGallery.setAnimationDuration(1000);
					}
				} else {

					if (mProgressHUD.isShowing()) {

						mProgressHUD.dismiss();

					}

					// With no image parsed, the empty-gallery text replaces the cover flow.
					followerGallery.setVisibility(View.INVISIBLE);
					txtGallery.setVisibility(View.VISIBLE);
					galleryInvisible.setVisibility(View.INVISIBLE);

				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Volley",
						"Error: " + error.getMessage());
				// Error types not matched below leave alertString null.
				String alertString = null;

				if (error instanceof NetworkError) {
					alertString = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ServerError) {
					alertString = "The server could not be found. Please try again after some time!!";
				} else if (error instanceof AuthFailureError) {
					alertString = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ParseError) {
					alertString = "Parsing error! Please try again after some time!!";
				} else if (error instanceof NoConnectionError) {
					alertString = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof TimeoutError) {
					alertString = "Connection TimeOut! Please check your internet connection.";
				}
				// The HUD is dismissed before the isAdded check so it does not stay up after the
				// fragment is gone.
				if (mProgressHUD != null && mProgressHUD.isShowing()) {
					mProgressHUD.dismiss();
				}
				if (!isAdded()) {
					return;
				}

				AlertPopup.showPopup(getActivity(), alertString);

			}

		});
		// 30-second timeout and one retry; with a backoff multiplier of 1.0, Volley adds the
		// current timeout, so the retry waits 60 seconds.
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		// Adding request to request queue
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);

	}
	/**
	 * Averages two linear functions of display height and width, each rounded. E.g. 1080x1920
	 * gives 437 and 454, and (437 + 454) / 2 = 445 with integer division.
	 */
	public int calculateSize() {

		int size = 0;

		Display display = getActivity().getWindowManager()
				.getDefaultDisplay();

		int height = display.getHeight();

		long resultHeight = 0, resultWidth = 0;

		resultHeight = Math.round((((0.2132 * height) + 27.177)));

		resultWidth = Math
				.round((((0.4264 * display.getWidth()) - 6.9355)));

		long sumResult = resultHeight + resultWidth;

		size = (int) (sumResult / 2);

		return size;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Acts only when the back stack is non-empty. The name of the top entry decides the path:
		// "CommentDetail" pops it and hides the tab widget of FanTabScreen or StarTabScreen,
		// chosen by hasType; any other name just pops. The fragment list must hold more entries
		// than the back-stack count, since that count is used as an index.
		case R.id.btn_back:
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				if(fm != null){
					int fmOutCount = fm.getBackStackEntryCount();
					Fragment fragment = fm.getFragments().get(fmOutCount);
					
					if (fragment.getFragmentManager().getBackStackEntryAt(fmOutCount -1).getName().equals("CommentDetail")){
						fragment.getFragmentManager().popBackStack();
						
						if (hasType.equals("Fan")) {
							FanTabScreen.tabwidget.setVisibility(View.GONE);
						} else {
							StarTabScreen.tabwidget.setVisibility(View.GONE);
						}
					} else {
						getFragmentManager().popBackStack();
					}
				}
			}
			break;
			
		// The outer back area follows the same rules as the back button.
		case R.id.btn_home_linear:
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				if(fm != null){
					int fmOutCount = fm.getBackStackEntryCount();
					Fragment fragment = fm.getFragments().get(fmOutCount);
					
					if (fragment.getFragmentManager().getBackStackEntryAt(fmOutCount -1).getName().equals("CommentDetail")){
						fragment.getFragmentManager().popBackStack();
						
						if (hasType.equals("Fan")) {
							FanTabScreen.tabwidget.setVisibility(View.GONE);
						} else {
							StarTabScreen.tabwidget.setVisibility(View.GONE);
						}
					} else {
						getFragmentManager().popBackStack();
					}
				}
			}			
			break;
			
		// The popup opens only when a cover URL exists; isCoverImage tells showPopupImage to load
		// that URL.
		case R.id.follower_coverpicimageView:
			int[] coverlocation = new int[2];
			imageCoverPic.getLocationOnScreen(coverlocation);
			p = new Point();
			p.x = coverlocation[0];
			p.y = coverlocation[1];
			if(!followerCoverPic.equals("")){
				isCoverImage = true;
				if (p != null)
					showPopupImage(getActivity(), p);
			}
			break;
		
		case R.id.follower_profilepicimageView:
			// The popup shows the bitmap currently displayed, so the view's drawable must be a
			// BitmapDrawable for this cast, including a placeholder shown while loading.
			imageUrl = followerImage;
			bitmapImageUrl = ((BitmapDrawable) imageProfilePic.getDrawable()).getBitmap();
			int[] location = new int[2];
			imageProfilePic.getLocationOnScreen(location);
			p = new Point();
			p.x = location[0];
			p.y = location[1];
			if (p != null)
				showPopupImage(getActivity(), p);
			break;

		case R.id.follower_followinglayout:
			// Taps are ignored while the shown count is "0".
			if (!txtFollowing.getText().toString().equals("0")) {
				// For "user" this tile opens a following list (FType "Following", UserType "Fan");
				// otherwise it opens a follower list with no UserType.
				if(type.equals("user")){
					FragmentTransaction followingfragTransaction = getFragmentManager().beginTransaction();
					FollowerScreen following = new FollowerScreen();
					Bundle followingbundle = new Bundle();
					
					followingbundle.putString("StarDetailId", followerId);
					followingbundle.putString("HASType",hasType);
					followingbundle.putString("catType",catType);
					followingbundle.putString("FType", "Following");
					followingbundle.putString("UserType", "Fan");
					
					if(hasType.equals("Fan")){
						followingbundle.putString("userId", userId);
					} else {
						followingbundle.putString("starId", starId);
					}
					
					following.setArguments(followingbundle);
					// catType chooses the container: "Feed", "More" and "Trending" have their own,
					// and anything else uses starFragment. Because the screen is added rather than
					// replaced, this fragment stays underneath, and the back-stack entry lets
					// popBackStack return to it.
					if (catType.equals("Feed")) {
						followingfragTransaction.add(R.id.starFeedFragment,following);
						followingfragTransaction.addToBackStack("Following");
						followingfragTransaction.commit();
					} else if (catType.equals("More")) {
						followingfragTransaction.add(R.id.moreFragment,following);
						followingfragTransaction.addToBackStack("Following");
						followingfragTransaction.commit();
					} else if (catType.equals("Trending")) {
						followingfragTransaction.add(R.id.trandingFragment,following);
						followingfragTransaction.addToBackStack("Following");
						followingfragTransaction.commit();
					}else{
						followingfragTransaction.add(R.id.starFragment,following);
						followingfragTransaction.addToBackStack("Following");
						followingfragTransaction.commit();
					}
					
				}else{
					FragmentTransaction followerfragTransaction = getFragmentManager().beginTransaction();
					FollowerScreen follower = new FollowerScreen();
					Bundle followersbundle = new Bundle();
					
					followersbundle.putString("StarDetailId", followerId);
					followersbundle.putString("HASType",hasType);
					followersbundle.putString("catType",catType);
					followersbundle.putString("FType", "Follower");
					
					if(hasType.equals("Fan")){
						followersbundle.putString("userId", userId);
					} else {
						followersbundle.putString("starId", starId);
					}
					
					follower.setArguments(followersbundle);
					if (catType.equals("Feed")) {
						followerfragTransaction.add(R.id.starFeedFragment,follower);
						followerfragTransaction.addToBackStack("Follower");
						followerfragTransaction.commit();
					} else if (catType.equals("More")) {
						followerfragTransaction.add(R.id.moreFragment,follower);
						followerfragTransaction.addToBackStack("Follower");
						followerfragTransaction.commit();
					} else if (catType.equals("Trending")) {
						followerfragTransaction.add(R.id.trandingFragment,follower);
						followerfragTransaction.addToBackStack("Follower");
						followerfragTransaction.commit();
					}else{
						followerfragTransaction.add(R.id.starFragment,follower);
						followerfragTransaction.addToBackStack("Follower");
						followerfragTransaction.commit();
					}
				}
			}
			break;
		case R.id.follower_sharelayout:
			// The second tile opens a list only for non-"user" types, where it shows a following
			// count; for "user" the tap does nothing.
			if (!txtShre.getText().toString().equals("0")) {
				if(!type.equals("user")){
					FragmentTransaction followingfragTransaction = getFragmentManager().beginTransaction();
					FollowerScreen following = new FollowerScreen();
					Bundle followingbundle = new Bundle();
					
					followingbundle.putString("StarDetailId", followerId);
					followingbundle.putString("HASType",hasType);
					followingbundle.putString("catType",catType);
					followingbundle.putString("FType", "Following");
					// UserType "Star" sets this following list apart from the one opened by the
					// first tile.
					followingbundle.putString("UserType", "Star");
					
					if(hasType.equals("Fan")){
					followingbundle.putString("userId", userId);
					}else {
					followingbundle.putString("starId", starId);
					}
					
					following.setArguments(followingbundle);
					if (catType.equals("Feed")) {
						followingfragTransaction.add(R.id.starFeedFragment,following);
						followingfragTransaction.addToBackStack("Following");
						followingfragTransaction.commit();
					} else if (catType.equals("More")) {
						followingfragTransaction.add(R.id.moreFragment,following);
						followingfragTransaction.addToBackStack("Following");
						followingfragTransaction.commit();
					} else if (catType.equals("Trending")) {
						followingfragTransaction.add(R.id.trandingFragment,following);
						followingfragTransaction.addToBackStack("Following");
						followingfragTransaction.commit();
					}else{
						followingfragTransaction.add(R.id.starFragment,following);
						followingfragTransaction.addToBackStack("Following");
						followingfragTransaction.commit();
					}
				}
			}
			break;
		}
	}

	/**
	 * Set on a profile tap: the URL and the bitmap displayed at that moment, which the popup
	 * shows.
	 */
	private String imageUrl;
	private Bitmap bitmapImageUrl;

	private TouchImageView imageViewPopup;

	/**
	 * Shows the tapped image in a PopupWindow sized to the full screen: the cover from its URL
	 * when isCoverImage is set, otherwise the saved profile bitmap.
	 */
	private void showPopupImage(final Activity context, Point p) {

		// Inflate the image_popup_layout.xml
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
		.getMetrics(metrics);
		int popupWidth = metrics.widthPixels;
		int popupHeight = metrics.heightPixels;

		// The inflation root is looked up by id in the activity's own views.
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.image_popuplayout);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.image_popup_layout,
				viewGroup);
		imageViewPopup = (TouchImageView) layout.findViewById(R.id.image);
		if (isCoverImage) {
			isCoverImage = false;
			ImageLoader.getInstance().displayImage(followerCoverPic,imageViewPopup);
		} else {
			imageViewPopup.setImageBitmap(bitmapImageUrl);
		}

		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(context);

		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(click);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);

		// The tap position is shifted by 30 pixels on each axis, e.g. an image at (0, 200) gives
		// (30, 230).
		final int OFFSET_X = 30;
		final int OFFSET_Y = 30;

		// Clear the default translucent background

		popup.setBackgroundDrawable(new BitmapDrawable());

		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);

		// Close the popup when the image is clicked.
		imageViewPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				popup.dismiss();

			}
		});
		// Returning true consumes the long press, so it ends there.
		imageViewPopup.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	/**
	 * Shows msg in a full-screen PopupWindow whose OK text dismisses it. The local click shadows
	 * the field, so outside touches are off whatever the field holds.
	 */
	private void AlertPopup(final Activity context, String msg) {

		// Inflate the alertpopup.xml
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
		.getMetrics(metrics);
		int popupWidth = metrics.widthPixels;
		int popupHeight = metrics.heightPixels;

		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.alert_popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.alertpopup, viewGroup);

		TextView btnsave = (TextView) layout.findViewById(R.id.btn_popup_ok);
		TextView popupmsg = (TextView) layout.findViewById(R.id.btn_popup_msg);

		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(context);

		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		boolean click = false;
		popup.setOutsideTouchable(click);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);

		// Clear the default translucent background

		popup.setBackgroundDrawable(new BitmapDrawable());

		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

		popupmsg.setText(msg);

		// Close the popup when the OK button is clicked.
		btnsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();

			}
		});

	}

	/**
	 * Produces blank post_list_item rows, one per entry of mPics.
	 */
	private class PostListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public PostListAdapter(Context c,ArrayList<HashMap<String, String>> postListData) {
			// Cache the LayoutInflate to avoid asking for a new one each time.

			mPics = postListData;
			mInflater = LayoutInflater.from(c);

		}

		@Override
		public int getCount() {

			return mPics.size();
		}

		@Override
		public Object getItem(int position) {

			// Rows carry no data, so no item is returned and every id is 0.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// A recycled row is reused as is; a new one is inflated only when none is supplied,
			// and nothing is bound to it.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.post_list_item,	parent, false);

			}

			return convertView;

		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (StarGalleryFullScreen.isDelete) {
			StarGalleryFullScreen.isDelete = false;
			isDelete = true;
			getFanImageTask();
		}
	}
}
