/*
 * Shows a four-page swipeable pager of trending content. On creation it stores a height derived
 * from the screen in Constant, then fetches the trending web service, and only installs
 * TrendingPagerAdapter once that response parses successfully. Page changes update the highlighted
 * dot and header through changDot and record the index in currentposition and currentPage. Static
 * flags set by other screens decide what happens on resume and on button clicks: a second fetch, a
 * page refresh through FragmentLifecycle.onResumeFragment, or a jump to a given page.
 */
package com.telbeto.trending;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telbeto.commentview.WriteCommentScreen;
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;

import org.json.JSONObject;

public class TrendingScreen extends Fragment implements View.OnClickListener {

	/**
	 * Static, so the header and buttons of the most recently created instance can be reached
	 * without a reference to this fragment.
	 */
	public static TextView txtHeader;
	public static LinearLayout btn_home_layout;
	public static ImageButton btnBack;;
	private ViewPager trendingPager;
	private ImageView dot_img1, dot_img2, dot_img3, dot_img4;
	SharedPreferences preferences;
	public ConnectivityManager connectivityManager;
	private int currentposition;
	/**
	 * Static, unlike currentposition; the response handler reads it to choose between rebuilding
	 * the adapter (page 0) and returning to this page.
	 */
	public static int currentPage;
	/**
	 * hasType comes from the "Type" argument; "Fan" makes the request send userId, and any other
	 * value sends starId.
	 */
	public static String hasType, userId, starId;
	private Connection connection;
	private int starCoverHeight;
	TrendingPagerAdapter pageAdapter;
	/**
	 * Set by onResume just before a refetch and cleared by the next successful response, so only
	 * that one response takes the refresh branch.
	 */
	private boolean isResumeReferesh=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tranding_screen, container, false);
		// A new screen opens on its lists; a link an earlier screen left open is not shown here.
		CelebHotsPostView.isHyperLinkClick = false;

		// user details from sharedpreferences
		preferences = getActivity().getSharedPreferences("HASPrefs",
				getActivity().MODE_PRIVATE);

		connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connection = new Connection();

		// getting the screen height and width
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(
				displaymetrics);
		int height = displaymetrics.heightPixels;
		// Example: a display 1920 pixels high gives 768.0, stored as 768 in both Constant heights
		// and starCoverHeight.
		double newheight = height / 2.5;

		Constant.starimageHeight = (int) newheight;
		starCoverHeight = (int) newheight;
		Constant.coverimageHeight = starCoverHeight;

		// getting references
		trendingPager = (ViewPager) view.findViewById(R.id.trendingViewPager);
		dot_img1 = (ImageView) view.findViewById(R.id.imgview1);
		dot_img2 = (ImageView) view.findViewById(R.id.imgview2);
		dot_img3 = (ImageView) view.findViewById(R.id.imgview3);
		dot_img4 = (ImageView) view.findViewById(R.id.imgview4);
		txtHeader = (TextView) view.findViewById(R.id.header_text);
		btn_home_layout = (LinearLayout) view.findViewById(R.id.btn_home_linear);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back);

		txtHeader.setText("TRENDING");

		// get user type from arguments
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			hasType = bundle.getString("Type");
		}

		// check for network
		if (connection.isNetworkAvailable(connectivityManager)) {
			// Until this request succeeds the pager has no adapter, so no pages are shown.
			getTrendingTask();
		} else {
			connection.showDialog(getActivity(),"Internet connection not available");
			
		}

		// view pager listener
		trendingPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				changDot(pos);
				currentposition = pos;
				currentPage = pos;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// button home listener
		btn_home_layout.setOnClickListener(this);

		// button back listener
		btnBack.setOnClickListener(this);

		return view;
	}

	/**
	 * Positions 0 to 3 each highlight exactly one dot with dot_h and set the matching title; any
	 * other value leaves the dots and header unchanged.
	 */
	public void changDot(int position) {

		switch (position) {
		case 0:
			dot_img1.setBackgroundResource(R.drawable.dot_h);
			dot_img2.setBackgroundResource(R.drawable.dot);
			dot_img3.setBackgroundResource(R.drawable.dot);
			dot_img4.setBackgroundResource(R.drawable.dot);
			txtHeader.setText("TRENDING");
			break;
		case 1:
			dot_img1.setBackgroundResource(R.drawable.dot);
			dot_img2.setBackgroundResource(R.drawable.dot_h);
			dot_img3.setBackgroundResource(R.drawable.dot);
			dot_img4.setBackgroundResource(R.drawable.dot);
			txtHeader.setText("CELEBS HOTSPOT");
			break;
		case 2:
			dot_img1.setBackgroundResource(R.drawable.dot);
			dot_img2.setBackgroundResource(R.drawable.dot);
			dot_img3.setBackgroundResource(R.drawable.dot_h);
			dot_img4.setBackgroundResource(R.drawable.dot);
			txtHeader.setText("TOP STARS");
			break;
		case 3:
			dot_img1.setBackgroundResource(R.drawable.dot);
			dot_img2.setBackgroundResource(R.drawable.dot);
			dot_img3.setBackgroundResource(R.drawable.dot);
			dot_img4.setBackgroundResource(R.drawable.dot_h);
			txtHeader.setText("RECENTLY ROLLED-IN");
			break;
		}
	}

	/**
	 * webservice call to get trending response
	 */
	private void getTrendingTask() {
		// The progress HUD is dismissed by whichever callback ends the request: OnResultFail,
		// OnResult or the error listener.
		ProgressHUD mProgressHUD = ProgressHUD.showRequest(getActivity(),"Please wait..", true, true);
		String method = null,webUrl = null;
		// getString needs the fragment to be attached; the URL has the form
		// webservice_url/m.php?method=m followed by the id parameter, where m is the
		// method_trending string.
		if (isAdded()) {
			 method = getString(R.string.method_trending);
			 webUrl = getString(R.string.webservice_url) + "/" + method
					+ ".php";
		}
		String url;

		if (hasType.equals("Fan")) {

			url = webUrl + "?method=" + method + "&user_id=" + userId;
		} else {
			url = webUrl + "?method=" + method + "&star_id=" + starId;
		}

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,url, null,new Response.Listener<JSONObject>() {
					

					@Override
					public void onResponse(JSONObject response) {
						// An answer that comes after the screen is gone has no activity to show it in.
						if (!isAdded()) {
							return;
						}
						
						Log.d("Volley", response.toString());

						// ReadTrendingResponse parses the JSON and reports through OnResult with a
						// success flag, or through OnResultFail.
						ReadTrendingResponse.getTrendingResponseResult(
								getActivity(), response,
								new ReadTrendingResponse.GetTrendingResponse() {

									@Override
									public void OnResultFail(Boolean resultFail) {

										mProgressHUD.dismiss();
										
									}

									@Override
									public void OnResult(Boolean isResponse) {

										mProgressHUD.dismiss();
										if (isResponse) {
											
											// After a comment insert, the page at currentposition
											// is refreshed and the pager then moves to page 1
											// without animation. getItem builds the fragment
											// through that page's newInstance factory.
											if(WriteCommentScreen.isCommentInsert){
												
												
												FragmentLifecycle fragmentToShow = (FragmentLifecycle)pageAdapter.getItem(currentposition);

											    fragmentToShow.onResumeFragment();
											    
											    // The page switch is posted to run 100 ms later on
											    // the pager's message queue, after this callback has
											    // returned.
											    trendingPager.postDelayed(new Runnable() {
													
													@Override
													public void run() {
														 trendingPager.setCurrentItem(1,false);
													}
												}, 100);
												
											}
											else if(isResumeReferesh){
												
												// The flag is cleared first, so a later response
												// falls through to the ordinary branches.
												isResumeReferesh=false;
												// On page 0 the whole adapter is replaced,
												// recreating the pages; on other pages only the
												// current page is refreshed and the pager is
												// returned to currentPage.
												if(currentPage==0){
													
													pageAdapter = new TrendingPagerAdapter(
															getActivity()
																	.getSupportFragmentManager());
													trendingPager
															.setAdapter(pageAdapter);
												}
												else{
													
													FragmentLifecycle fragmentToShow = (FragmentLifecycle)pageAdapter.getItem(currentposition);

												    fragmentToShow.onResumeFragment();
												    trendingPager.postDelayed(new Runnable() {
														
														@Override
														public void run() {
															 trendingPager.setCurrentItem(currentPage,false);
														}
													}, 100);
												}
												
												
											}
											else{
											
											// On the first load, the adapter is created only after
											// a successful response. Until then pageAdapter is
											// null; onClick and onResume call getItem on it only
											// after a page has set CelebHotsPostView.isHyperLinkClick.
											pageAdapter = new TrendingPagerAdapter(
													getActivity()
															.getSupportFragmentManager());
											trendingPager
													.setAdapter(pageAdapter);
											}
										}
									}

								});

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (!isAdded()) {
							return;
						}
						VolleyLog.d("Volley",
								"Error: " + error.getMessage());

						String errMsg = null;

						// Order matters: in Volley, NoConnectionError extends NetworkError, so the
						// NetworkError branch handles it first. Error types matching no branch
						// leave errMsg null when it is passed to the popup.
						if (error instanceof NetworkError) {
							errMsg = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ServerError) {
							errMsg = "The server could not be found. Please try again after some time!!";
						} else if (error instanceof AuthFailureError) {
							errMsg = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ParseError) {
							errMsg = "Parsing error! Please try again after some time!!";
						} else if (error instanceof NoConnectionError) {
							errMsg = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof TimeoutError) {
							errMsg = "Connection TimeOut! Please check your internet connection.";
						}

						mProgressHUD.dismiss();
						AlertPopup.showPopup(getActivity(),errMsg);
					}
				});

		
			// Adding request to request queue
	 jsonObjReq.setRetryPolicy(new DefaultRetryPolicy( 30000,1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The retry policy set just above allows one retry; with a 30000 ms timeout and the
			// default backoff multiplier of 1, the retry waits up to 30000 + 30000 × 1 = 60000 ms.
			TelbeTo.getInstance().addToRequestQueue(jsonObjReq,Constant.tag_json_obj);
	}

	@Override
	public void onClick(View view) {

		// Both buttons behave the same way: when a page has set isHyperLinkClick, the dot and
		// header are restored for currentposition and page 1 is refreshed; otherwise the click
		// does nothing here.
		switch (view.getId()) {

		case R.id.btn_home_linear:
			
			if(CelebHotsPostView.isHyperLinkClick){
				changDot(currentposition);
				FragmentLifecycle fragmentToShow = (FragmentLifecycle)pageAdapter.getItem(1);
			    fragmentToShow.onResumeFragment();
			}
			break;
		case R.id.btn_back:
			if(CelebHotsPostView.isHyperLinkClick){
				changDot(currentposition);
				FragmentLifecycle fragmentToShow = (FragmentLifecycle)pageAdapter.getItem(1);
			    fragmentToShow.onResumeFragment();
			}
			break;
		default:
			break;

		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// The three checks run in order and are independent, so if both isCommentInsert and
		// isTrendingResume are set, two trending requests are sent.
		if(CelebHotsPostView.isHyperLinkClick){
			changDot(currentposition);
			FragmentLifecycle fragmentToShow = (FragmentLifecycle)pageAdapter.getItem(1);
		    fragmentToShow.onResumeFragment();
		}
		
		// isCommentInsert is not cleared here, so every resume refetches while it stays true.
		if(WriteCommentScreen.isCommentInsert){
			if (connection.isNetworkAvailable(connectivityManager)) {
				getTrendingTask();
			} else {
				connection.showDialog(getActivity(),"Internet connection not available");
			}
		}
		
		// This flag is consumed here, and isResumeReferesh marks the request it starts so the
		// response takes the refresh branch.
		if(TrendingFragmentScreen.isTrendingResume){
			TrendingFragmentScreen.isTrendingResume=false;
			
			// check for network
			if (connection.isNetworkAvailable(connectivityManager)) {
				isResumeReferesh=true;
				getTrendingTask();
			} else {
				connection.showDialog(getActivity(),"Internet connection not available");
			}
			
			
		}
		
		
	}
	
	/**
	 * Maps positions to four page fragments in a fixed order that matches the titles in changDot;
	 * each getItem call constructs a new fragment.
	 */
	private class TrendingPagerAdapter extends FragmentPagerAdapter {

		public TrendingPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {

			Fragment fragment = null;
			switch (pos) {
			case 0:
				fragment = TrendView.newInstance();
				break;
			case 1:
				fragment = CelebHotsPostView.newInstance();
				break;

			case 2:
				fragment = TopStarView.newInstance();
				break;

			case 3:
				fragment = RecentCelebView.newInstance();
				break;
			// getCount is 4, so the pager only asks for positions 0 to 3; any other position also
			// gets a RecentCelebView.
			default:
				fragment = RecentCelebView.newInstance();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 4;
		}
	}
	
	
	/**
	 * Inflates the alertpopup layout into the activity's alert_popup group, sizes a focusable
	 * PopupWindow to the full display, and shows msg with an OK button that dismisses it.
	 */
	private void AlertPopup(Activity context,String msg){

		final PopupWindow popup;
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int popupWidth = metrics.widthPixels;
		int popupHeight = metrics.heightPixels;
		// get a reference to the already created main layout
		LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.alert_popup);
		// inflate the layout of the popup window
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alertpopup, viewGroup);
		// get a reference for the textview in the layout
		TextView btnsave = (TextView) layout.findViewById(R.id.btn_popup_ok);
		final TextView popupmsg = (TextView) layout.findViewById(R.id.btn_popup_msg);

		// create a full-screen PopupWindow
		popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(false);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		// A background drawable is set together with focusability; PopupWindow needs a background
		// for a touch outside or the back key to dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

		// The text is set after the window is shown, and the TextView updates in place.
		popupmsg.setText(msg);
		btnsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// popup is final so the anonymous listener can capture it and close this same
				// window.
				popup.dismiss();
			}
		});
	}
	
}
