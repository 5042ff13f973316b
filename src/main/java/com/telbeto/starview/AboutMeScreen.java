/*
 * Shows a star's profile screen. Name, location and avatar come from the fragment arguments, and
 * biography, image gallery and awards come from one Volley GET request. onCreateView reads the
 * arguments, stores screen-derived sizes in Constant, adds an inflated header to a ListView and
 * starts the request when the network is available. The response listener rebuilds starimageList
 * and starawardList, then shows each section or its placeholder text and attaches adapters.
 * onResume repeats the request when StarGalleryFullScreen's static flags report a like or delete,
 * and coverFlowPosition lets the reloaded gallery return to the item that was selected before.
 */
package com.telbeto.starview;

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
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telbeto.awardview.AwardGridAdapter;
import com.telbeto.awardview.AwardItem;
import com.telbeto.galleryview.CoverFlow;
import com.telbeto.galleryview.CoverImageAdapter;
import com.telbeto.galleryview.ImageItem;
import com.telbeto.galleryview.StarGalleryFullScreen;
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.CircleImageView;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.TouchImageView;
import com.telbeto.imageLoader.CoverFlowImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the avatar, the Read More label and both back controls through one onClick
 * switch on the view id.
 */
public class AboutMeScreen extends Fragment implements View.OnClickListener {

	/**
	 * Set from the avatar's drawable on each avatar click, just before showPopupImage reads it.
	 */
	private Bitmap imagePopupBitmap;
	private TextView txtBiography; 
	private TextView txtBiographyNot;
	private TextView btnReadMore;
	private int starImageheight; 
	private TextView txtStarName;
	private Connection connection;
	private TextView txtStarLivesIn;
	private CircleImageView imageStarprofile;
	private CoverFlowImageLoader imageLoader;
	private LinearLayout layoutLocation;

	/**
	 * True while the biography shows all of its lines; each Read More click flips it.
	 */
	public boolean isReadMore = false;
	/**
	 * Passed to setOutsideTouchable when the avatar popup is built.
	 */
	public boolean click = false;
	public boolean isResume = false;
	/**
	 * Set by a like-triggered reload so the response reselects coverFlowPosition instead of
	 * jumping back to the first image.
	 */
	public boolean isGallery = false;

	private Point p;
	private GridView awardGridView;

	private TextView headerText;

	int starGalleryWidth;
	int starGalleryHeight;
	private String imageUrl;

	TextView txtGallery;
	TextView txtaward;
	private String strCatType;
	private LinearLayout btnlayoutBack;
	private ImageButton btnBack;

	private TouchImageView imageViewPopup;

	private AlertDialog alert;

	private ConnectivityManager connectivityManager;

	static float density;

	private CoverFlow starGalleryFlow;

	/**
	 * Biography line count, read only inside posted runnables so the text has already been laid
	 * out and wrapped.
	 */
	int txtBioLine;
	private String starDetailId;
	private String starImage;
	private String starName;
	private String starLastName;
	private String starLocation;
	private String starBiography;

	/**
	 * Replaced by a new list on every successful response; a gallery click hands
	 * StarGalleryFullScreen whichever list is current at that moment.
	 */
	private ArrayList<ImageItem> starimageList = new ArrayList<ImageItem>();
	private ArrayList<AwardItem> starawardList = new ArrayList<AwardItem>();
	private String hasType;
	private String userId;
	private String starId;

	/**
	 * Nothing in this class adds entries, so the ListView has no rows and shows only the header
	 * view.
	 */
	private ArrayList<HashMap<String, String>> mPics;

	private ListView scrollContainer;
 
	public static String deviceType;

	/**
	 * Updated on every cover flow selection and read after a reload to restore the selected image.
	 */
	private int coverFlowPosition;

	DisplayImageOptions staroptions;

	/**
	 * Fragments need a public no-argument constructor so Android can recreate them; data arrives
	 * through getArguments instead.
	 */
	public AboutMeScreen() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.about_mescreen, container,
				false);

		connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connection = new Connection();

		// The star placeholder appears while loading, for an empty URI and on failure; RGB_565
		// stores 2 bytes per pixel instead of the 4 used by ARGB_8888.
		staroptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.noimage_star)
		.showImageForEmptyUri(R.drawable.noimage_star)
		.showImageOnFail(R.drawable.noimage_star).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The caller must supply these arguments, because starName, starLastName, starLocation and
		// hasType are dereferenced below without null checks.
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			starDetailId = bundle.getString("StarDetailId");
			starImage = bundle.getString("StarImage"); 
			starName = bundle.getString("StarName");
			starLastName = bundle.getString("StarLastName");
			starLocation = bundle.getString("Starlocation");			
			hasType = bundle.getString("HASType");
			strCatType = bundle.getString("catType");
			
			// Only the exact value "Fan" sends user_id with the request; any other value is
			// treated as a star and sends star_log_id.
			if (hasType.equals("Fan")) { 
				userId = bundle.getString("userId");
			} else { 
				starId=bundle.getString("starId");
			}
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		Constant.isEditGallery=false;

		// Buckets by pixel width alone, not by real density: 720 falls in "xhdpi", and a width
		// under 240 matches no range and lands in "xxhdpi". The bucket later picks the cover flow
		// spacing.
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

		mPics = new ArrayList<HashMap<String, String>>();

		// The same averaged value is used as both the cover flow image size and its height.
		Constant.coverFlowImageSize = calculateSize();

		Constant.coverflowImageHeight = Constant.coverFlowImageSize;

		// For a 1080x1920 screen: gallery height 960, starImageheight 432, award height
		// (int)(1080/2.1) = 514 and award width 540.
		starGalleryWidth = width;
		starGalleryHeight = height / 2;
		starImageheight = (int) (width / 2.5);
		Constant.awardImageheight = (int) (width / 2.1);
		Constant.awardImageWidth = width / 2;
		imageLoader = new CoverFlowImageLoader(getActivity());

		headerText = (TextView)rootView.findViewById(R.id.header_text);
		
		btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
		
		btnBack.setVisibility(View.VISIBLE);
		
		btnlayoutBack = (LinearLayout) rootView.findViewById(R.id.btn_home_linear);
        

		scrollContainer = (ListView) rootView.findViewById(R.id.container);

		// The header is inflated with no parent, and the ListView supplies its layout parameters
		// once it is added as a header.
		View headerView = getActivity().getLayoutInflater().inflate(
				R.layout.aboutme_detail_layout, null);

		layoutLocation = (LinearLayout) headerView
				.findViewById(R.id.aboutme_locationlayout);
		txtBiography = (TextView) headerView
				.findViewById(R.id.aboutme_txtBiography);
		txtBiographyNot = (TextView) headerView
				.findViewById(R.id.aboutme_txtbiographynot); 
		btnReadMore = (TextView) headerView
				.findViewById(R.id.aboutme_btnReadmore);
		txtGallery = (TextView) headerView.findViewById(R.id.txtaboutmegallery);
		txtStarName = (TextView) headerView.findViewById(R.id.aboutme_starName);
		txtStarLivesIn = (TextView) headerView
				.findViewById(R.id.aboutme_starlivesin);
		imageStarprofile = (CircleImageView) headerView
				.findViewById(R.id.about_starprofilepic);
		awardGridView = (GridView) headerView
				.findViewById(R.id.aboutme_award_gridview);
		txtaward = (TextView) headerView.findViewById(R.id.aboutme_txtdetailaward);

		layoutLocation.setVisibility(View.INVISIBLE);

		density = getResources().getDisplayMetrics().density;
		starGalleryFlow = (CoverFlow) headerView
				.findViewById(R.id.star_gallery_coverflow);
		starGalleryFlow.setVisibility(View.GONE);

		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		scrollContainer.addHeaderView(headerView);		
		scrollContainer.setAdapter(new PostListAdapter(getActivity(),
				mPics));
 
		// Loads asynchronously with staroptions, so a null or failing URL shows the placeholder.
		ImageLoader.getInstance().displayImage(starImage, imageStarprofile,staroptions); 
		txtStarName.setText(starName + " " + starLastName);
		
		headerText.setText(starName.toUpperCase() + " " + starLastName.toUpperCase());

		// GONE removes the location row's space entirely when there is no location; otherwise it
		// reads e.g. "Lives In Paris".
		if (starLocation.equals("")) {
			layoutLocation.setVisibility(View.GONE);
		} else {
			layoutLocation.setVisibility(View.VISIBLE);
			txtStarLivesIn.setText("Lives In " + starLocation);
		}

    	// Posting waits for a layout pass so getLineCount reports wrapped lines rather than 0.
    	txtBiography.post(new Runnable() {

			@Override
			public void run() {
				txtBioLine = txtBiography.getLineCount();
			}
		});
		
		// Starts collapsed to four lines; the Read More handler and each response reapply this
		// limit.
		txtBiography.setMaxLines(4);
		txtBiography.setHorizontallyScrolling(false);	
		// Get data(web service)
		if (connection.isNetworkAvailable(connectivityManager)) {
			getStarDetailTask();
		} else {
			connection.showDialog(getActivity(),
					"Internet connection not available");
		}

		// The image list travels through a static field, and the position goes as a String extra.
		starGalleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				StarGalleryFullScreen.isGalleryFullScreen = true;
				Intent intent = new Intent(getActivity(),
						StarGalleryFullScreen.class);
				StarGalleryFullScreen.stargalleryimageList = starimageList;
				intent.putExtra("Position", String.valueOf(pos));
				intent.putExtra("HAS Type", hasType);
				intent.putExtra("starDetailId", starDetailId);
				intent.putExtra("StarName", (starName + " " + starLastName));
				intent.putExtra("Type", "Detail");

				startActivity(intent);			
			}
		});

		starGalleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				coverFlowPosition = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// All four controls share onClick, which tells them apart by view id.
		btnBack.setOnClickListener(this);
		btnlayoutBack.setOnClickListener(this);
		btnReadMore.setOnClickListener(this);
		imageStarprofile.setOnClickListener(this);
		return rootView;
	}

	/**
	 * Averages two linear fits of screen height and width. For 1080x1920: round(0.2132*1920 +
	 * 27.177) = 437 and round(0.4264*1080 - 6.9355) = 454, so (437 + 454) / 2 = 445 with long
	 * division.
	 */
	public int calculateSize() {

		Display display = getActivity().getWindowManager().getDefaultDisplay();

		long coverflowHeight, coverflowWidth;
		coverflowHeight = Math.round(.2132 * display.getHeight() + 27.177);
		coverflowWidth = Math.round(.4264 * display.getWidth() - 6.9355);
		return (int) ((coverflowHeight + coverflowWidth) / 2);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.about_starprofilepic:
			// Takes the avatar's bitmap as currently shown, which may still be the placeholder,
			// and records its on-screen position in p.
			if (imageStarprofile.getDrawable() != null) {
				imagePopupBitmap = ((BitmapDrawable) imageStarprofile
						.getDrawable()).getBitmap();				
				int[] listlocation = new int[2];
				imageStarprofile.getLocationOnScreen(listlocation);
				p = new Point();
				p.x = listlocation[0];
				p.y = listlocation[1];
				if (imagePopupBitmap != null && p != null)
					showPopupImage(getActivity(), p);
			}
			break;
		case R.id.aboutme_btnReadmore:

			// Expanding lifts the line limit to Integer.MAX_VALUE and collapsing restores four
			// lines. Fresh layout params make the TextView measure again, and the label switches
			// between "Less" and "Read More".
			if (isReadMore) {
				isReadMore = false;
				txtBiography.setMaxLines(4);
				txtBiography.setHorizontallyScrolling(false);
				txtBiography.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				btnReadMore.setText("Read More");
			} else {
				isReadMore = true;
				txtBiography.setMaxLines(Integer.MAX_VALUE);
				txtBiography.setHorizontallyScrolling(false);
				txtBiography.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				btnReadMore.setText("Less");
			}
			break;
		// Both back controls pop one fragment off the back stack; with an empty stack the click
		// does nothing.
		case R.id.btn_back:
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
			break;
		case R.id.btn_home_linear:
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
			break;
		}
	}

	/**************************
	 * Show Popup Image Full Display
	 **********************************/
	@SuppressWarnings("deprecation")
	private void showPopupImage(final Activity context, Point p) {

		// The popup takes the full display size in pixels, so the zoomable image covers the
		// screen.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int popupWidth = dm.widthPixels;
		int popupHeight = dm.heightPixels;
		// If the activity already holds a view with this id, inflate attaches the popup layout to
		// it and returns that view; otherwise viewGroup is null and the new layout is returned
		// unattached.
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.image_popuplayout);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.image_popup_layout,
				viewGroup);

		imageViewPopup = (TouchImageView) layout.findViewById(R.id.image);

		imageViewPopup.setImageBitmap(imagePopupBitmap);

		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(click);

		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		// Giving PopupWindow a background drawable lets older platforms dismiss it on an outside
		// touch or the back key.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

		// A single tap on the image closes the popup.
		imageViewPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popup.dismiss();
			}
		});
		// Returning true consumes the long press, so nothing else reacts to it.
		imageViewPopup.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// The full-screen gallery reports likes and deletes through static flags. A like is
		// cleared at once, so only one resume sees it and reloads. For a delete isResume
		// alternates, so only the first resume after it reloads and the next one just resets it.
		if (StarGalleryFullScreen.isImageLike) {
			StarGalleryFullScreen.isImageLike = false;
			isGallery = true;
			getStarDetailTask();
		}
		if (StarGalleryFullScreen.isDelete) {
			if (!isResume) {
				isResume = true;
				getStarDetailTask();
			} else {
				isResume = false;
			}
		}
	}

	/**
	 * Builds the request URL from resource strings and sends it on the shared request queue. The
	 * listeners then fill the biography, gallery and award sections or show an error popup.
	 */
	private void getStarDetailTask() {

		// The progress HUD is shown before sending, and each listener branch dismisses it.
		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(
				getActivity(), "Please wait..", true, true);

		String request = null;
		String webUrl = null;

		// getString needs the fragment attached to its activity, so the resource lookups are
		// guarded by isAdded.
		if (isAdded()) {
			request = getString(R.string.method_stargallery);
			webUrl = getString(R.string.webservice_url) + "/" + request
					+ ".php";
		}
		String url = null;
		// Produces <service url>/<method>.php?method=<method>&star_id=12&user_id=5 for a fan with
		// starDetailId 12 and userId 5; a star gets star_log_id instead of user_id.
		if (hasType.equals("Fan")) {
			url = webUrl + "?method=" + request + "&star_id=" + starDetailId
					+ "&user_id=" + userId;
		} else {
			url = webUrl + "?method=" + request + "&star_id=" + starDetailId
					+ "&star_log_id=" + starId;
		}

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, url,
				null, new Response.Listener<JSONObject>() { 

					@Override
					public void onResponse(JSONObject response) {
						Log.d("Volley", response.toString());
						// A response that arrives after the fragment detaches only closes the HUD,
						// because the view and resource calls below need an attached fragment.
						if (!isAdded()) {
							mProgressHUD.dismiss();
							return;
						}
						boolean responseSuccess = false;
						int strsuccess = 0, strgallerysuccess = 0, strawarsuccess = 0;

						try {
							// A top-level success of 0, or a missing key that throws and is caught
							// below, leaves responseSuccess false so only the HUD is dismissed.
							strsuccess = response.getInt("success");

						if (strsuccess == 0) {
							responseSuccess = false;
						} else {
							responseSuccess = true;

							// org.json returns the text "null" for a JSON null, which is why the
							// biography check below also tests for that string.
							starBiography = response
									.getString("star_description");

							try {

								// A parse failure inside this block is caught locally, keeping any
								// images already added while the biography and awards still load.
								starimageList = new ArrayList<ImageItem>();
								JSONArray jsonGalleryArray = new JSONArray(
										response.getString("star_gallery"));
								for (int g = 0; g < jsonGalleryArray.length(); g++) {

									JSONObject json_gallerydata = jsonGalleryArray
											.getJSONObject(g);

									// An element carrying "success" is a status marker, not an
									// image. For example, [{"success":0}] sets strgallerysuccess
									// to 0 and leaves the list empty.
									if (json_gallerydata.has("success")) {
										strgallerysuccess = json_gallerydata
												.getInt("success");

									} else {
										strgallerysuccess = 1; 

										ImageItem imageitem = new ImageItem();

										// Entries of type "post" store a post id and the rest
										// store an image id; both keep the type, image, like flag
										// and like count.
										if (json_gallerydata.getString(
												getString(R.string.PostType))
												.equals("post")) {

											imageitem
											.setPostType(json_gallerydata
													.getString(getString(R.string.PostType)));

											imageitem
													.setStarImage(json_gallerydata
															.getString(getString(R.string.ImageStarName)));
											imageitem
											.setPost_id(json_gallerydata
													.getString(getString(R.string.PostId)));

											imageitem
													.setImageLike(json_gallerydata
															.getString(getString(R.string.ImageLike)));
								
											imageitem.setLikeCount(json_gallerydata
													.getString(getString(R.string.LikeCount)));

										} else {

											imageitem
											.setPostType(json_gallerydata
													.getString(getString(R.string.PostType)));

											imageitem
													.setStarImage(json_gallerydata
															.getString(getString(R.string.ImageStarName)));
											imageitem
													.setImageId(json_gallerydata
															.getString(getString(R.string.ImageId)));

											imageitem
											.setImageLike(json_gallerydata
													.getString(getString(R.string.ImageLike)));
											
											imageitem.setLikeCount(json_gallerydata
													.getString(getString(R.string.LikeCount)));
										}

										starimageList.add(imageitem);
									}
								}

							} catch (JSONException e) {
								Log.e("JSON Parser",
										"Error parsing data " + e.toString());
							}

							try {
								// Awards are parsed independently of the gallery, with the same
								// status-marker rule and their own local catch.
								starawardList = new ArrayList<AwardItem>();
								JSONArray jsonAwardArray = new JSONArray(
										response.getString("star_award"));
								for (int g = 0; g < jsonAwardArray.length(); g++) {

									JSONObject json_awarddata = jsonAwardArray
											.getJSONObject(g);

									if (json_awarddata.has("success")) {
										strawarsuccess = json_awarddata
												.getInt("success");

									} else {
										strawarsuccess = 1;
										AwardItem award = new AwardItem();

										award.setAwardName(json_awarddata
												.getString(getString(R.string.AwardName)));

										award.setAwardImage(json_awarddata
												.getString(getString(R.string.AwardImage)));

										award.setAwardDescription(json_awarddata
												.getString(getString(R.string.AwardDesc)));

										award.setAwardDate(json_awarddata
												.getString(getString(R.string.AwardDate)));

										starawardList.add(award);
									}
								}

							} catch (JSONException e) {
								Log.e("JSON Parser",
										"Error parsing data " + e.toString());
							}

						}

						} catch (JSONException e) {
							e.printStackTrace();
							responseSuccess = false;
						}

						if (responseSuccess) { 

							mProgressHUD.dismiss();

							// /region Biography

							if (starBiography.equals("")) {
								txtBiography.setVisibility(View.INVISIBLE);
								txtBiographyNot.setVisibility(View.VISIBLE);
								btnReadMore.setVisibility(View.INVISIBLE);
							} else if (starBiography.equals("null")) {
								txtBiography.setVisibility(View.INVISIBLE);
								txtBiographyNot.setVisibility(View.VISIBLE);
								btnReadMore.setVisibility(View.INVISIBLE);
							} else {
								txtBiographyNot.setVisibility(View.GONE);
								txtBiography.setVisibility(View.VISIBLE); 
								btnReadMore.setVisibility(View.VISIBLE);
								txtBiography.setText(Html.fromHtml(starBiography
										.trim()));
							} 
							txtBiography
									.setLayoutParams(new FrameLayout.LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT,
											Gravity.CENTER_HORIZONTAL)); 
						
							 // Runs after layout. More than four wrapped lines shows Read More
							 // unless the biography is empty, and four or fewer hides it.
							 txtBiography.post(new Runnable() {
							        @Override 
							        public void run() {
							            txtBioLine = txtBiography.getLineCount(); 
							            if (txtBioLine > 4) { 
											if (starBiography.equals("")) {
												btnReadMore
														.setVisibility(View.INVISIBLE);
											} else { 
												btnReadMore
														.setVisibility(View.VISIBLE);
												
											}
										} else {
											btnReadMore
													.setVisibility(View.INVISIBLE);
										} 
							            Log.v("LINE_NUMBERS", txtBioLine+"");
							        }
							    }); 
							    txtBiography.setMaxLines(4); // collapsed
							    txtBiography.setHorizontallyScrolling(false);
								// Hidden at once; the runnable posted above decides the final
								// visibility after layout.
								btnReadMore
										.setVisibility(View.INVISIBLE);

								// /endregion

								// /region Gallery
								if (strgallerysuccess == 0) {
									starGalleryFlow.setVisibility(View.INVISIBLE);
									txtGallery.setVisibility(View.VISIBLE);
									
								} else {
									if (starimageList.size() == 0) {
										starGalleryFlow
												.setVisibility(View.INVISIBLE);
										txtGallery.setVisibility(View.VISIBLE);
										
									} else {

										txtGallery.setVisibility(View.GONE);

										starGalleryFlow
												.setVisibility(View.VISIBLE);

										CoverImageAdapter adapter = new CoverImageAdapter(
												getActivity(), starimageList, "detailGallery");
										starGalleryFlow.setAdapter(adapter);  

										// Negative spacing overlaps neighbouring covers, and wider
										// buckets overlap more: 0, -10, -20, -20 and -60 from ldpi
										// to xxhdpi.
										if (Constant.deviceType.equals("ldpi")) {
											starGalleryFlow.setSpacing(0);																
										} else if (Constant.deviceType.equals("mdpi")) {
											starGalleryFlow.setSpacing(-10);	
										} else if (Constant.deviceType.equals("hdpi")) {
											starGalleryFlow.setSpacing(-20);	
										}else if (Constant.deviceType.equals("xhdpi")) {
											starGalleryFlow.setSpacing(-20);	
										}else {
											starGalleryFlow.setSpacing(-60);
										}

										// After a like the old position is reselected. After a
										// delete it is kept only if still in range: with 5 images
										// left, position 5 fails 5 > 5 and falls back to 0. The
										// delete flag is cleared here, and any other load starts
										// at the first image.
										if (isGallery) {
											isGallery = false;
											starGalleryFlow.setSelection(
													coverFlowPosition, true);
											starGalleryFlow
													.setAnimationDuration(1000);
										} else if (StarGalleryFullScreen.isDelete) {
											StarGalleryFullScreen.isDelete = false;
											if (starimageList.size() > coverFlowPosition) {
												starGalleryFlow
														.setSelection(
																coverFlowPosition,
																true);
											} else {
												starGalleryFlow.setSelection(0,
														true);
											}
											starGalleryFlow
													.setAnimationDuration(1000);
										} else {

											starGalleryFlow.setSelection(0,
													true);
											starGalleryFlow
													.setAnimationDuration(1000);
										}
									}
								}
								// /endregion

								// /region Awards
								if (strawarsuccess == 0) {
									awardGridView.setVisibility(View.GONE);
									txtaward.setVisibility(View.VISIBLE); 
									

								} else {
									if (starawardList.size() == 0) {
										awardGridView.setVisibility(View.GONE);
										txtaward.setVisibility(View.VISIBLE); 										
									} else {
										
										awardGridView.setVisibility(View.VISIBLE);
										txtaward.setVisibility(View.GONE);

										// Setting the gridview adapter
										int gridItemType = 1;
										// A single award uses grid item type 1 and two or more use
										// type 2; the adapter also receives the category type from
										// the arguments.
										if (starawardList.size() == 1) {
											gridItemType = 1;
										} else { 
											gridItemType = 2;
										}		
										AwardGridAdapter awardAdapter = new AwardGridAdapter(
												getActivity(), starawardList,
												gridItemType, strCatType);

										awardGridView.setAdapter(awardAdapter);														
									}
								}
								// /endregion

							}else {

							mProgressHUD.dismiss();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley", "Error: " + error.getMessage());

						String msg = null;

						// NoConnectionError is a subclass of NetworkError in Volley, so it matches
						// the first branch. Any error type not listed leaves msg null when it
						// reaches the popup.
						if (error instanceof NetworkError) {
							msg = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ServerError) {
							msg = "The server could not be found. Please try again after some time!!";
						} else if (error instanceof AuthFailureError) {
							msg = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ParseError) {
							msg = "Parsing error! Please try again after some time!!";
						} else if (error instanceof NoConnectionError) {
							msg = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof TimeoutError) {
							msg = "Connection TimeOut! Please check your internet connection.";
						}

						// The HUD is dismissed before the attachment check, so it never stays on
						// screen after a detach.
						mProgressHUD.dismiss();
						if (!isAdded()) {
							return;
						}

						AlertPopup.showPopup(getActivity(), msg);
					}
				});

		// A 30000 ms timeout with one retry and multiplier 1.0 allows two attempts: the retry's
		// timeout grows to 30000 + 30000 * 1.0 = 60000 ms. The request is then added to the
		// app-wide queue under Constant.tag_json_obj.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
				30000, 1, 1.0f));

		// Adding request to request queue
		TelbeTo.getInstance().addToRequestQueue(jsonObjReq,
				Constant.tag_json_obj);
	}

	/**
	 * Shows msg in a full-screen popup that closes only through its OK text, since outside touches
	 * are turned off.
	 */
	private void AlertPopup(final Activity context, String msg) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int popupWidth = dm.widthPixels;
		int popupHeight = dm.heightPixels;

		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.alert_popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// As in showPopupImage, the layout attaches to an existing R.id.alert_popup view when the
		// activity has one.
		View layout = layoutInflater.inflate(R.layout.alertpopup, viewGroup);

		TextView btnsave = (TextView) layout.findViewById(R.id.btn_popup_ok);
		TextView popupmsg = (TextView) layout.findViewById(R.id.btn_popup_msg);

		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(false);

		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

		popupmsg.setText(msg);

		btnsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popup.dismiss();
			}
		});
	}

	/**
	 * Reuses the outer mPics list as its data, so the row count always matches that list. Rows are
	 * plain post_list_item views with no data bound, getItem returns null and every id is 0.
	 */
	private class PostListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public PostListAdapter(Context c,
				ArrayList<HashMap<String, String>> postListData) {
			mPics = postListData;
			mInflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return mPics.size();
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			// A recycled row is returned unchanged; a new one is inflated only when convertView is
			// null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.post_list_item, arg2,
						false);
			}

			return convertView;
		}

	}
}
