/*
 * Shows a paged list of followers or followed accounts for one profile, fetched as a JSON array
 * from a PHP web service through Volley. onCreateView copies the arguments into fields, most of
 * them static, then starts the follower or the following request according to FType and registers
 * for the list's load-more callback. Each request builds a GET URL whose offset is the running
 * count; its reply handler turns the entries into FollowerItem objects and reads the status fields
 * from the first entry. A first load installs a FollowerAdapter, and each load-more reply started
 * by loadData appends only the entries at or past indexCount. The static flags are shared by both
 * requests and by every instance of the screen.
 */
package com.telbeto.followerview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is both the click listener for its two back views and the EndlessListener of its
 * list, so loadData is called on it when the list wants more rows.
 */
public class FollowerScreen extends Fragment implements View.OnClickListener, EndlessListView.EndlessListener {
	
	/**
	 * List view that either receives a new adapter on a first load or is handed extra rows through
	 * addNewData on a load-more.
	 */
	private EndlessListView followerList;
	private ImageButton btnBack;
	/**
	 * Static, so a value set by one instance is still read by the next, including when that
	 * instance's arguments do not set it.
	 */
	public static String starId;
	Connection connection;
	public ConnectivityManager connectivityManager;
	private LinearLayout btnLayoutBack;
	private String starDetailId;
	private ArrayList<FollowerItem> followList;
	private ProgressHUD mProgressHUD;

	/**
	 * Compared with "Fan" to choose between the user-id and star-id query parameters and to pick
	 * the id passed to the adapter.
	 */
	public static String hasType;
	public static String catType;
	public static String FType;
	public static String userId;
	/**
	 * Set by loadData and cleared by the reply handler; while true, no progress dialog is shown
	 * and the reply's rows are appended instead of replacing the adapter.
	 */
	public static boolean isLoadMore = false;
	/**
	 * When set, a reply only clears it and the fetched rows are not passed to the list, and no
	 * progress dialog is shown or dismissed.
	 */
	public boolean isReferesh = false;
	private String userType;
	/**
	 * Written by both reply handlers from the first entry's record_available and record_count
	 * fields.
	 */
	public static boolean recoredavialable = false;
	/**
	 * Set just before each request is queued and cleared by both reply handlers and both back
	 * buttons; entries are parsed only while it is still true.
	 */
	public static boolean isFollowerCallJson = false;
	private TextView txtHeader;

	/**
	 * Number of rows requested so far; sent as the offset parameter and raised by 20 on each
	 * loadData.
	 */
	private int count = 20;
	/**
	 * Index of the first entry in a reply that is new to the list; entries before it are skipped
	 * while parsing.
	 */
	private int indexCount = 0;

	/**
	 * Inflates the layout, reads arguments and starts the first request before returning the view,
	 * so the request may finish only after the view is attached.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.display_follower_list, container, false);

		connectivityManager = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);

		connection = new Connection();

		followerList = (EndlessListView) rootView.findViewById(R.id.follower_listview);
		btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
		btnLayoutBack = (LinearLayout) rootView.findViewById(R.id.btn_back_linear);
		txtHeader = (TextView) rootView.findViewById(R.id.follower_header_text);

		Bundle bundle = getArguments();
		
		// Without arguments none of these fields is changed, so the static FType and hasType left
		// by an earlier instance are used below.
		if (bundle != null) {
			
			FollowerScreen.isLoadMore = false;

			starDetailId = bundle.getString("StarDetailId");
			hasType = bundle
							.getString("HASType");
			catType = bundle.getString("catType");
			FType = bundle.getString("FType");

			// UserType is read only for the following list, which is the only request that uses
			// it.
			if (FType.equals("Following")) {
				userType = bundle.getString("UserType");
			}
			
			// A fan viewer supplies userId and a star viewer supplies starId; the other static id
			// keeps whatever value it already had.
			if (hasType.equals("Fan")) {
				userId = bundle.getString("userId");
			} else {
				starId = bundle.getString("starId");
			}

		}
		
		// With no network the list stays empty and only a dialog is shown; the listeners are still
		// attached below.
		if (connection.isNetworkAvailable(connectivityManager)) {
			// Any FType other than "Follower" goes to the following request.
			if (FType.equals("Follower")) {
				txtHeader.setText("FOLLOWERS");
				getFollowerList();
			} else {
				txtHeader.setText("FOLLOWING");
				getFollowingList();
			}

		} else {
			connection.showDialog(getActivity(), "Internet connection not available");
		}

		// Registered after the first request is queued, so a load-more can only start from the
		// list once the screen is set up.
		followerList.setListener(this);
		
		btnBack.setOnClickListener(this);
		btnLayoutBack.setOnClickListener(this);

		return rootView;
	}

	/**
	 * Both back views do the same thing: clear the pending-request flag so a reply still in flight
	 * parses nothing, then leave the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_linear:
			if (isFollowerCallJson) {
				isFollowerCallJson = false;
			}
			// Popping only when the back stack has entries avoids popping an empty stack when this
			// screen was not added to it.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
			break;
			
		case R.id.btn_back:
			if (isFollowerCallJson) {
				isFollowerCallJson = false;
			}
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Requests the follower page and handles its reply; the same flags and list fields are used by
	 * getFollowingList, so only one of the two should run at a time.
	 */
	private void getFollowerList() {
		// The dialog is shown only for a first load, and the reply and error handlers dismiss it
		// under the same condition.
		if (!isLoadMore && !isReferesh) {
			mProgressHUD = ProgressHUD.showRequest(getActivity(),
					"Please wait..", true, true);
		}
		followList = new ArrayList<FollowerItem>();
		String uri = null;
		String url = null;
		String method = null;
		// getString needs an attached fragment; when detached, method and uri stay null and the
		// URL is built from them anyway.
		if (isAdded()) {
			method = getString(R.string.method_followerlist);
			uri = getString(R.string.webservice_url) + "/"
					+ method + ".php";
		}

		// A fan viewer is sent as logged_user_id and a star viewer as logged_star_id, with the
		// profile id always as star_id; offset is count, for example 40 after one load-more.
		if (hasType.equals("Fan")) {
			url = uri + "?" + "method=" + method 
					+ "&star_id=" + starDetailId
					+ "&logged_user_id=" + userId 
					+ "&offset=" + String.valueOf(count);
		} else {
			url = uri + "?" + "method=" + method 
					+ "&star_id=" + starDetailId
					+ "&logged_star_id=" + starId 
					+ "&offset=" + String.valueOf(count);
		}
		// Set last, right before the request, so parsing in the reply below is enabled for this
		// call.
		FollowerScreen.isFollowerCallJson = true;
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley",
								response.toString());
						// A reply that arrives after the screen was left has no activity to fill.
						if (!isAdded()) {
							return;
						}
						try {
							String strsuccess = "";
							String strcount = "";
							ArrayList<FollowerItem> arr_followerList=new ArrayList<FollowerItem>();
							
							// Status fields are read from the first entry on every pass, so a
							// reply whose first entry has success 0 adds no rows at all, even if
							// later entries hold data.
							for (int i = 0; i < response.length(); i++) {

								JSONObject json_data = response
										.getJSONObject(i);
								
								System.out.println("json_data : "+ json_data);

								System.out.println("\n");

								if (isFollowerCallJson) {
									strsuccess = String.valueOf(response
											.getJSONObject(0).getInt("success"));

									if (!strsuccess.equals("0")) {

										// With count 20, a record_count of "20" sets the flag to
										// false and "15" sets it to true; a record_available other
										// than "yes" always sets it to false.
										if (response.getJSONObject(0).getString("record_available").equals("yes")) {
											strcount = String.valueOf(count);
											if (response.getJSONObject(0).getString("record_count").equals(strcount)) {
												recoredavialable = false;
											} else {
												recoredavialable = true;
											}
										} else {
											recoredavialable = false;
										}

										FollowerItem item = new FollowerItem();

										// Skips entries already shown: after one load-more count
										// is 40 and indexCount is 20, so if the reply holds 40
										// entries only those at indexes 20 to 39 become items.
										if (i >= indexCount) {

											if (json_data.has(getActivity().getString(R.string.TagType))) {
												item.setType(json_data.getString(getActivity().getString(R.string.TagType)));
											} else {
												item.setType("");
											}
											
											// optString returns an empty string when the type key
											// is missing, so an entry without a type is read as a
											// star entry.
											if (json_data.optString(getActivity().getString(R.string.TagType)).equals("user")) {
												if (json_data.has(getActivity().getString(R.string.userId))) {
													item.setUserId(json_data.getString(getActivity().getString(R.string.userId)));
												} else {
													item.setUserId("");
												}

												if (json_data.has(getActivity().getString(R.string.UserFirstName))) {
													item.setUserFirstName(json_data.getString(getActivity().getString(R.string.UserFirstName)));
												} else {
													item.setUserFirstName("");
												}

												if (json_data.has(getActivity().getString(R.string.UserLastName))) {
													item.setUserLastName(json_data.getString(getActivity().getString(R.string.UserLastName)));
												} else {
													item.setUserLastName("");
												}

												// The user's location is read from the same key as a
												// star's location, and the following count below
												// also shares its key with the star branch.
												if (json_data.has(getActivity().getString(R.string.StarLocation))) {
													item.setUserLocation(json_data.getString(getActivity().getString(R.string.StarLocation)));
												} else {
													item.setUserLocation("");
												}
												
												if (json_data.has(getActivity().getString(R.string.UserImage))) {
													item.setUserImage(json_data.getString(getActivity().getString(R.string.UserImage)));
												} else {
													item.setUserImage("");
												}
												
												if (json_data.has(getActivity().getString(R.string.UserCoverImage))) {
													item.setUserCoverImage(json_data.getString(getActivity().getString(R.string.UserCoverImage)));
												} else {
													item.setUserCoverImage("");
												}
												
												if (json_data.has(getActivity().getString(R.string.FollowingCount))) {
													item.setUserFollowingCount(json_data.getString(getActivity().getString(R.string.FollowingCount)));
												} else {
													item.setUserFollowingCount("");
												}
												
												if (json_data.has(getActivity().getString(R.string.UserShareCount))) {
													item.setUserShareCount(json_data.getString(getActivity().getString(R.string.UserShareCount)));
												} else {
													item.setUserShareCount("");
												}
												
												if (json_data.has(getActivity().getString(R.string.LikeCount))) {
													item.setUserLikeCount(json_data.getString(getActivity().getString(R.string.LikeCount)));
												} else {
													item.setUserLikeCount("");
												}

											} else {

												// Any type other than "user" fills the star fields;
												// each missing key becomes an empty string rather
												// than null.
												if (json_data.has(getActivity().getString(R.string.starId))) {
													item.setStarId(json_data.getString(getActivity().getString(R.string.starId)));
												} else {
													item.setStarId("");
												}

												if (json_data.has(getActivity().getString(R.string.StarName))) {
													item.setStarFirstName(json_data.getString(getActivity().getString(R.string.StarName)));
												} else {
													item.setStarFirstName("");
												}

												if (json_data.has(getActivity().getString(R.string.StarLastName))) {
													item.setStarLastName(json_data.getString(getActivity().getString(R.string.StarLastName)));
												} else {
													item.setStarLastName("");
												}
												
												if (json_data.has(getActivity().getString(R.string.StarImage))) {
													item.setStarImage(json_data.getString(getActivity().getString(R.string.StarImage)));
												} else {
													item.setStarImage("");
												}
												
												if (json_data.has(getActivity().getString(R.string.StarCoverImage))) {
													item.setStarCoverImage(json_data.getString(getActivity().getString(R.string.StarCoverImage)));
												} else {
													item.setStarCoverImage("");
												}
												
												if (json_data.has(getActivity().getString(R.string.StarLocation))) {
													item.setStarLocation(json_data.getString(getActivity().getString(R.string.StarLocation)));
												} else {
													item.setStarLocation("");
												}
												
												if (json_data.has(getActivity().getString(R.string.StarFavorites))) {
													item.setStarFavorites(json_data.getString(getActivity().getString(R.string.StarFavorites)));
												} else {
													item.setStarFavorites("");
												}
												
												if (json_data.has(getActivity().getString(R.string.FollowerCount))) {
													item.setStarFollowerCount(json_data.getString(getActivity().getString(R.string.FollowerCount)));
												} else {
													item.setStarFollowerCount("");
												}
												
												if (json_data.has(getActivity().getString(R.string.FollowingCount))) {
													item.setStarFollowingCount(json_data.getString(getActivity().getString(R.string.FollowingCount)));
												} else {
													item.setStarFollowingCount("");
												}
											}
											
											arr_followerList.add(item);
										}
									}

								}

							}
							
							// Only the rows from this reply are kept, so for a load-more
							// followList holds just the new page, not the whole list.
							followList = arr_followerList;
							isFollowerCallJson = false;

							// A load-more appends to the existing adapter's data instead of
							// creating a new adapter, which keeps the rows already shown.
							if (isLoadMore) {
								isLoadMore = false;
								followerList.addNewData(followList);
							} else {
								if (isReferesh) {
									isReferesh = false;
								} else {
									// Dismissed only on the first-load path, the same case in
									// which onCreateView's call created the dialog.
									mProgressHUD.dismiss();

									// The adapter gets the viewer's own id: userId for a fan and
									// starId otherwise.
									String id = null;
									if (hasType.equals("Fan")) {
										id = userId;
									} else {
										id = starId;
									}

									FollowerAdapter adp = new FollowerAdapter(
											getActivity(),
											getActivity().getApplicationContext(),
											followList, R.layout.likes_listitem,
											FType, catType,
											hasType, id);
									
									// The loading footer is set before the adapter, so it is in
									// place for the first load-more.
									followerList.setLoadingView(R.layout.loading_layout);
									followerList.setAdapter(adp);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Clears the request flag, shows a message for the Volley error type and
					// closes the first-load dialog.
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley",
								"Error: " + error.getMessage());
						isFollowerCallJson = false;

						String msg = null;
						// The first matching class wins, so subclasses of an earlier class take
						// its message; any other error type leaves msg null, and it is passed as
						// is to the popup.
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

						// The dialog is dismissed before the attachment check, so it is closed
						// even when the screen has already gone.
						if (!isLoadMore) {
							if (!isReferesh) {
								mProgressHUD.dismiss();
							}
						}
						if (!isAdded()) {
							return;
						}
						AlertPopup.showPopup(getActivity(), msg);
					}
				});

		// 30 second timeout with one retry; Volley grows the timeout by the multiplier of 1.0 per
		// retry, so the retry waits up to 60 seconds.
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		// Queued on the app-wide queue under a shared tag, so cancelling that tag elsewhere would
		// also drop this request.
		TelbeTo.getInstance().addToRequestQueue(req,
				Constant.tag_json_obj);
	}
	
	/**
	 * Same as getFollowerList except for the URL: the profile id is sent as user_id or star_id
	 * depending on the profile's own type.
	 */
	private void getFollowingList() {
		if (!isLoadMore && !isReferesh) {
			mProgressHUD = ProgressHUD.showRequest(getActivity(),
					"Please wait..", true, true);
		}
		followList = new ArrayList<FollowerItem>();
		String uri = null;
		String url = null;
		String method = null;
		if (isAdded()) {
			method = getString(R.string.method_followinglist);
			uri = getString(R.string.webservice_url) + "/"
					+ method + ".php";
		}

		// The viewer's type picks logged_user_id or logged_star_id, exactly as in the follower
		// request.
		if (hasType.equals("Fan")) {
			final String user = userId;

			// userType is only read from the arguments when FType is "Following", which is the
			// case that reaches this method from onCreateView.
			if (userType.equals("Fan")) {
				url = uri + "?" + "method=" + method + "&user_id="
						+ starDetailId + "&logged_user_id=" + user + "&offset=" + String.valueOf(count);
			} else {
				url = uri + "?" + "method=" + method + "&star_id="
						+ starDetailId + "&logged_user_id=" + user + "&offset=" + String.valueOf(count);
			}

		} else {
			
			final String star = starId;

			if (userType.equals("Fan")) {
				url = uri + "?" + "method=" + method + "&user_id="
						+ starDetailId + "&logged_star_id=" + star + "&offset=" + String.valueOf(count);
			} else {
				url = uri + "?" + "method=" + method + "&star_id="
						+ starDetailId + "&logged_star_id=" + star + "&offset=" + String.valueOf(count);
			}

		}
		// Shared with the follower request, so whichever reply is handled first clears it for
		// both.
		isFollowerCallJson = true;
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley",
								response.toString());
						// A reply that arrives after the screen was left has no activity to fill.
						if (!isAdded()) {
							return;
						}
						try {
							String strsuccess = "";
							String strcount = "";
							ArrayList<FollowerItem> arr_followerList=new ArrayList<FollowerItem>();
							
							for (int i = 0; i < response.length(); i++) {

								JSONObject json_data = response
										.getJSONObject(i);
								
								System.out.println("json_data : "+ json_data);

								System.out.println("\n");

								// Parsing only runs while the shared flag is set; if a back button
								// or another reply cleared it first, the loop adds nothing and an
								// empty list is applied.
								if (isFollowerCallJson) {
									strsuccess = String.valueOf(response
											.getJSONObject(0).getInt("success"));

									if (!strsuccess.equals("0")) {

										if (response.getJSONObject(0).getString("record_available").equals("yes")) {
											strcount = String.valueOf(count);
											if (response.getJSONObject(0).getString("record_count").equals(strcount)) {
												recoredavialable = false;
											} else {
												recoredavialable = true;
											}
										} else {
											recoredavialable = false;
										}

										FollowerItem item = new FollowerItem();

										// Same skip as in the follower reply: with count 60 after
										// two load-mores, indexCount is 40 and entries 0 to 39 are
										// ignored.
										if (i >= indexCount) {

											if (json_data.has(getActivity().getString(R.string.TagType))) {
												item.setType(json_data.getString(getActivity().getString(R.string.TagType)));
											} else {
												item.setType("");
											}
											
											// An entry without a type key has optString return an
											// empty string and is parsed as a star.
											if (json_data.optString(getActivity().getString(R.string.TagType)).equals("user")) {
												if (json_data.has(getActivity().getString(R.string.userId))) {
													item.setUserId(json_data.getString(getActivity().getString(R.string.userId)));
												} else {
													item.setUserId("");
												}

												if (json_data.has(getActivity().getString(R.string.UserFirstName))) {
													item.setUserFirstName(json_data.getString(getActivity().getString(R.string.UserFirstName)));
												} else {
													item.setUserFirstName("");
												}

												if (json_data.has(getActivity().getString(R.string.UserLastName))) {
													item.setUserLastName(json_data.getString(getActivity().getString(R.string.UserLastName)));
												} else {
													item.setUserLastName("");
												}

												// Location for a user entry comes from the star
												// location key.
												if (json_data.has(getActivity().getString(R.string.StarLocation))) {
													item.setUserLocation(json_data.getString(getActivity().getString(R.string.StarLocation)));
												} else {
													item.setUserLocation("");
												}
												
												if (json_data.has(getActivity().getString(R.string.UserImage))) {
													item.setUserImage(json_data.getString(getActivity().getString(R.string.UserImage)));
												} else {
													item.setUserImage("");
												}
												
												if (json_data.has(getActivity().getString(R.string.UserCoverImage))) {
													item.setUserCoverImage(json_data.getString(getActivity().getString(R.string.UserCoverImage)));
												} else {
													item.setUserCoverImage("");
												}
												
												if (json_data.has(getActivity().getString(R.string.FollowingCount))) {
													item.setUserFollowingCount(json_data.getString(getActivity().getString(R.string.FollowingCount)));
												} else {
													item.setUserFollowingCount("");
												}
												
												if (json_data.has(getActivity().getString(R.string.UserShareCount))) {
													item.setUserShareCount(json_data.getString(getActivity().getString(R.string.UserShareCount)));
												} else {
													item.setUserShareCount("");
												}
												
												if (json_data.has(getActivity().getString(R.string.LikeCount))) {
													item.setUserLikeCount(json_data.getString(getActivity().getString(R.string.LikeCount)));
												} else {
													item.setUserLikeCount("");
												}

											} else {

												if (json_data.has(getActivity().getString(R.string.starId))) {
													item.setStarId(json_data.getString(getActivity().getString(R.string.starId)));
												} else {
													item.setStarId("");
												}

												if (json_data.has(getActivity().getString(R.string.StarName))) {
													item.setStarFirstName(json_data.getString(getActivity().getString(R.string.StarName)));
												} else {
													item.setStarFirstName("");
												}

												if (json_data.has(getActivity().getString(R.string.StarLastName))) {
													item.setStarLastName(json_data.getString(getActivity().getString(R.string.StarLastName)));
												} else {
													item.setStarLastName("");
												}
												
												if (json_data.has(getActivity().getString(R.string.StarImage))) {
													item.setStarImage(json_data.getString(getActivity().getString(R.string.StarImage)));
												} else {
													item.setStarImage("");
												}
												
												if (json_data.has(getActivity().getString(R.string.StarCoverImage))) {
													item.setStarCoverImage(json_data.getString(getActivity().getString(R.string.StarCoverImage)));
												} else {
													item.setStarCoverImage("");
												}
												
												if (json_data.has(getActivity().getString(R.string.StarLocation))) {
													item.setStarLocation(json_data.getString(getActivity().getString(R.string.StarLocation)));
												} else {
													item.setStarLocation("");
												}
												
												if (json_data.has(getActivity().getString(R.string.StarFavorites))) {
													item.setStarFavorites(json_data.getString(getActivity().getString(R.string.StarFavorites)));
												} else {
													item.setStarFavorites("");
												}
												
												if (json_data.has(getActivity().getString(R.string.FollowerCount))) {
													item.setStarFollowerCount(json_data.getString(getActivity().getString(R.string.FollowerCount)));
												} else {
													item.setStarFollowerCount("");
												}
												
												if (json_data.has(getActivity().getString(R.string.FollowingCount))) {
													item.setStarFollowingCount(json_data.getString(getActivity().getString(R.string.FollowingCount)));
												} else {
													item.setStarFollowingCount("");
												}
											}
											
											arr_followerList.add(item);
										}
									}

								}

							}
							
							followList = arr_followerList;
							isFollowerCallJson = false;

							// A load-more reply adds only its new rows to the existing list.
							if (isLoadMore) {
								isLoadMore = false;
								followerList.addNewData(followList);
							} else {
								if (isReferesh) {
									isReferesh = false;
								} else {
									// Reached only for a first load, the same case in which the
									// dialog was shown.
									mProgressHUD.dismiss();

									String id = null;
									if (hasType.equals("Fan")) {
										id = userId;
									} else {
										id = starId;
									}

									FollowerAdapter adp = new FollowerAdapter(
											getActivity(),
											getActivity().getApplicationContext(),
											followList, R.layout.likes_listitem,
											FType, catType,
											hasType, id);
									
									followerList.setLoadingView(R.layout.loading_layout);
									followerList.setAdapter(adp);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley",
								"Error: " + error.getMessage());
						// Clearing the flag here lets a later request parse its reply even though
						// this one failed.
						isFollowerCallJson = false;

						String msg = null;
						if (error instanceof NetworkError) {
							msg = "Cannot connect to Internet,please check your connection.";
						} else if (error instanceof ServerError) {
							msg = "The server could not be found. Please try again after some time!!";
						} else if (error instanceof AuthFailureError) {
							msg = "Cannot connect to Internet,please check your connection.";
						} else if (error instanceof ParseError) {
							msg = "Parsing error! Please try again after some time!!";
						} else if (error instanceof NoConnectionError) {
							msg = "Cannot connect to Internet,please check your connection.";
						} else if (error instanceof TimeoutError) {
							msg = "Connection TimeOut! Please check your internet connection.";
						}

						// No dialog was shown for a load-more or refresh, so it is dismissed only
						// on a first load.
						if (!isLoadMore) {
							if (!isReferesh) {
								mProgressHUD.dismiss();
							}
						}
						if (!isAdded()) {
							return;
						}
						AlertPopup.showPopup(getActivity(), msg);
					}
				});

		// Same policy as the follower request: one retry, with the timeout doubling from 30 to 60
		// seconds.
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		TelbeTo.getInstance().addToRequestQueue(req,
				Constant.tag_json_obj);
	}

	/**
	 * Called by the list when more rows are wanted; it widens the requested range by one page of
	 * 20 and reissues the request that matches FType.
	 */
	@Override
	public void loadData() {
		isLoadMore = true;

		// count is the total number of rows asked for: 20, then 40, then 60, and it is never reset
		// on this instance.
		count += 20;
		// Marks where the new page starts; for count 40 this gives 20, so the reply handler keeps
		// only entries from index 20 on.
		indexCount = count - 20;
		if (FType.equals("Follower")) {
			getFollowerList();
		} else {
			getFollowingList();
		}
	}

}
