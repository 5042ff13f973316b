package com.telbeto.likeview;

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
import com.telbeto.followerview.FollowerItem;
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
 * Fragment that lists who liked a post, fetched in pages of 20 from the like-list web service and
 * appended as the list view scrolls. Most flags are static, so they are shared by every instance
 * of this screen.
 */
public class LikesDisplayScreen extends Fragment implements
		View.OnClickListener,
		com.telbeto.likeview.EndlessLikeListView.EndlessListener {
	public boolean isReferesh = false;
	private EndlessLikeListView likesListView;
	ArrayList<FollowerItem> likeList;
	public static String userId;
	public static String starId;
	public static String hasType;
	public static String catType;
	private String postId;
	public static String FType;
	private LinearLayout layoutBack;
	private ImageButton btnBack;
	private ProgressHUD mProgressHUD;
	public static boolean isLikeDisplayCallJson = false;
	public static boolean isLoadMore = false;

	/**
	 * Upper bound of rows requested so far, sent as the offset parameter. It starts at one page
	 * (20) and grows by 20 on each load-more.
	 */
	private int count = 20;
	/**
	 * Index of the first row in a response that has not been shown yet. Rows before it were
	 * delivered by an earlier page.
	 */
	private int indexCount = 0;

	public static boolean recoredavialable = false;
	public ConnectivityManager connectivityManager;
	Connection connection;

	public LikesDisplayScreen() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.display_like_screen, container,
				false);
		connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connection = new Connection();
		layoutBack = (LinearLayout) view.findViewById(R.id.btn_like_back_linear);
		btnBack = (ImageButton) view.findViewById(R.id.btn_like_back);

		likesListView = (EndlessLikeListView) view
				.findViewById(R.id.like_listview);
		Bundle bundle = getArguments();
		// Without arguments the static hasType, userId and starId keep whatever an earlier
		// instance set. hasType must be non-null before getLikeListTask runs.
		if (bundle != null) {
			postId = bundle.getString("PostId");
			hasType = bundle.getString("HasType");
			catType = bundle.getString("CatType");

			if (hasType.equals("Fan")) {
				userId = bundle.getString("userId");
			} else {
				starId = bundle.getString("starId");

			}
		}
		// The first page loads only when a network is available. Otherwise only a dialog is shown
		// and the list stays empty.
		if (connection.isNetworkAvailable(connectivityManager)) {
			getLikeListTask();
		} else {
			connection.showDialog(getActivity(),
					"Internet connection not available");
		}

		likesListView.setListener(this);

		layoutBack.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		return view;
	}

	private void getLikeListTask() {
		// The blocking progress dialog appears only for the first page. Load-more pages rely on
		// the list's own loading view.
		if (!isLoadMore) {
			mProgressHUD = ProgressHUD.showRequest(getActivity(),
					"Please wait..", true, true);
		}
		likeList = new ArrayList<FollowerItem>();
		String webUrl = null;
		String MethodLikeList = null;
		String url = null;
		if (isAdded()) {
			MethodLikeList = getString(R.string.method_likeList);
			webUrl = getString(R.string.webservice_url) + "/"
					+ MethodLikeList + ".php";
		}
		// Fans send their id as logged_user_id and everyone else sends it as logged_star_id. Both
		// requests use the cumulative count as the offset.
		if (hasType.equals("Fan")) {
			url = webUrl + "?method=" + MethodLikeList + "&post_id="
					+ postId + "&logged_user_id=" + userId + "&offset="
					+ String.valueOf(count);
		} else {
			url = webUrl + "?method=" + MethodLikeList + "&post_id="
					+ postId + "&logged_star_id=" + starId + "&offset="
					+ String.valueOf(count);
		}
		// Set while a request is outstanding. The back handlers clear it, and a response arriving
		// after that parses no rows.
		isLikeDisplayCallJson = true;
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());
						// A reply that arrives after the screen was left has no activity to fill;
						// only the shared load-more flag is cleared.
						if (!isAdded()) {
							isLoadMore = false;
							return;
						}
						try {
							ArrayList<FollowerItem> arr_likeList= new ArrayList<FollowerItem>();
							for (int i = 0; i < response.length(); i++) {
								JSONObject json_data = response.getJSONObject(i);
								System.out.println("json_data : "+json_data);
								System.out.println("\n");
								// The status fields success, record_available and record_count are
								// read from element 0 on every iteration, not from the current
								// element.
								if (isLikeDisplayCallJson) {
									int strsuccess = response.getJSONObject(0)
											.getInt("success");
									if (strsuccess != 0) {
										if (response.getJSONObject(0)
												.getString("record_available")
												.equals("yes")) {
											String strcount = String
													.valueOf(count);
											// record_count is compared as a string with the
											// current count, so "20" must match exactly. When they
											// are equal, recoredavialable is false.
											if (response.getJSONObject(0)
													.getString("record_count")
													.equals(strcount)) {

												recoredavialable = false;
											} else {
												recoredavialable = true;
											}

										} else {
											recoredavialable = false;

										}
										FollowerItem txtitem = new FollowerItem();
										// Entries before indexCount were already delivered in an earlier page
										if (i >= indexCount) {
											if (json_data
													.has(getActivity()
															.getString(
																	R.string.TagType))) {
												txtitem.setType(json_data
														.getString(getActivity()
																.getString(
																		R.string.TagType)));
											} else {
												txtitem.setType("");
											}

											// A row without the type key is read as a star row.
											if (json_data
													.optString(
															getActivity()
																	.getString(
																			R.string.TagType))
													.equals("user")) {
												if (json_data
														.has(getActivity()
																.getString(
																		R.string.userId))) {
													txtitem.setUserId(json_data
															.getString(getActivity()
																	.getString(
																			R.string.userId)));

												} else {
													txtitem.setUserId("");
												}

												if (json_data
														.has(getActivity()
																.getString(
																		R.string.UserFirstName))) {
													txtitem.setUserFirstName(json_data
															.getString(getActivity()
																	.getString(
																			R.string.UserFirstName)));

												} else {
													txtitem.setUserFirstName("");
												}

												if (json_data
														.has(getActivity()
																.getString(
																		R.string.UserLastName))) {
													txtitem.setUserLastName(json_data
															.getString(getActivity()
																	.getString(
																			R.string.UserLastName)));

												} else {
													txtitem.setUserLastName("");
												}

												// User rows take their location from the
												// StarLocation key, the same key star rows use.
												if (json_data
														.has(getActivity()
																.getString(
																		R.string.StarLocation))) {
													txtitem.setUserLocation(json_data
															.getString(getActivity()
																	.getString(
																			R.string.StarLocation)));

												} else {
													txtitem.setUserLocation("");
												}

												if (json_data
														.has(getActivity()
																.getString(
																		R.string.UserImage))) {
													txtitem.setUserImage(json_data
															.getString(getActivity()
																	.getString(
																			R.string.UserImage)));

												} else {
													txtitem.setUserImage("");
												}

												if (json_data
														.has(getActivity()
																.getString(
																		R.string.UserCoverImage))) {
													txtitem.setUserCoverImage(json_data
															.getString(getActivity()
																	.getString(
																			R.string.UserCoverImage)));

												} else {
													txtitem.setUserCoverImage("");
												}

												// FollowingCount is the same key for both user rows
												// and star rows.
												if (json_data
														.has(getActivity()
																.getString(
																		R.string.FollowingCount))) {
													txtitem.setUserFollowingCount(json_data
															.getString(getActivity()
																	.getString(
																			R.string.FollowingCount)));

												} else {
													txtitem.setUserFollowingCount("");
												}
												if (json_data
														.has(getActivity()
																.getString(
																		R.string.UserShareCount))) {
													txtitem.setUserShareCount(json_data
															.getString(getActivity()
																	.getString(
																			R.string.UserShareCount)));

												} else {
													txtitem.setUserShareCount("");
												}
												if (json_data
														.has(getActivity()
																.getString(
																		R.string.LikeCount))) {
													txtitem.setUserLikeCount(json_data
															.getString(getActivity()
																	.getString(
																			R.string.LikeCount)));

												} else {
													txtitem.setUserLikeCount("");
												}

											} else {

												if (json_data
														.has(getActivity()
																.getString(
																		R.string.starId))) {
													txtitem.setStarId(json_data
															.getString(getActivity()
																	.getString(
																			R.string.starId)));

												} else {
													txtitem.setStarId("");
												}

												if (json_data
														.has(getActivity()
																.getString(
																		R.string.StarName))) {
													txtitem.setStarFirstName(json_data
															.getString(getActivity()
																	.getString(
																			R.string.StarName)));

												} else {
													txtitem.setStarFirstName("");
												}
												if (json_data
														.has(getActivity()
																.getString(
																		R.string.StarLastName))) {
													txtitem.setStarLastName(json_data
															.getString(getActivity()
																	.getString(
																			R.string.StarLastName)));

												} else {
													txtitem.setStarLastName("");
												}
												if (json_data
														.has(getActivity()
																.getString(
																		R.string.StarImage))) {
													txtitem.setStarImage(json_data
															.getString(getActivity()
																	.getString(
																			R.string.StarImage)));

												} else {
													txtitem.setStarImage("");
												}

												if (json_data
														.has(getActivity()
																.getString(
																		R.string.StarCoverImage))) {
													txtitem.setStarCoverImage(json_data
															.getString(getActivity()
																	.getString(
																			R.string.StarCoverImage)));

												} else {
													txtitem.setStarCoverImage("");
												}

												if (json_data
														.has(getActivity()
																.getString(
																		R.string.StarLocation))) {
													txtitem.setStarLocation(json_data
															.getString(getActivity()
																	.getString(
																			R.string.StarLocation)));

												} else {
													txtitem.setStarLocation("");
												}

												if (json_data
														.has(getActivity()
																.getString(
																		R.string.StarFavorites))) {
													txtitem.setStarFavorites(json_data
															.getString(getActivity()
																	.getString(
																			R.string.StarFavorites)));

												} else {
													txtitem.setStarFavorites("");
												}

												if (json_data
														.has(getActivity()
																.getString(
																		R.string.FollowerCount))) {
													txtitem.setStarFollowerCount(json_data
															.getString(getActivity()
																	.getString(
																			R.string.FollowerCount)));

												} else {
													txtitem.setStarFollowerCount("");
												}
												if (json_data
														.has(getActivity()
																.getString(
																		R.string.FollowingCount))) {
													txtitem.setStarFollowingCount(json_data
															.getString(getActivity()
																	.getString(
																			R.string.FollowingCount)));

												} else {
													txtitem.setStarFollowingCount("");
												}
											}
											arr_likeList.add(txtitem);
										}

									}
								}

							}

							// likeList holds only this page's new rows. Load-more appends them to
							// the existing adapter, while the first page builds a new adapter from
							// them.
							likeList = arr_likeList;
							isLikeDisplayCallJson = false;
							if (isLoadMore) {
								isLoadMore = false;
								likesListView.addNewData(likeList);
							} else {

								// Reached only for the first page, the one branch where the
								// progress dialog was shown.
								mProgressHUD.dismiss();
								String id;
								if (hasType.equals("Fan")) {
									id = userId;
								} else {
									id = starId;
								}
								LikesAdapter adp = new LikesAdapter(getActivity(),
										getActivity().getApplicationContext(),
										likeList, R.layout.likes_listitem,
										catType, hasType, id);
								likesListView.setLoadingView(R.layout.loading_layout);
								likesListView.setAdapter(adp);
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
						isLikeDisplayCallJson = false;
						isLoadMore = false;
						String errorMessage = null;
						// Any VolleyError type not listed here leaves errorMessage null when the
						// popup is shown.
						if (error instanceof NetworkError) {
							errorMessage = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ServerError) {
							errorMessage = "The server could not be found. Please try again after some time!!";
						} else if (error instanceof AuthFailureError) {
							errorMessage = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ParseError) {
							errorMessage = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof NoConnectionError) {
							errorMessage = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof TimeoutError) {
							errorMessage = "Connection TimeOut! Please check your internet connection.";
						}

						// The dialog may be missing or already closed on a load-more request,
						// hence the check.
						if (mProgressHUD != null && mProgressHUD.isShowing())
							mProgressHUD.dismiss();
						if (!isAdded()) {
							return;
						}
						AlertPopup.showPopup(getActivity(),
								errorMessage);
					}
				});

		// The timeout is 30 seconds per attempt, with Volley's default retry count and backoff
		// multiplier.
		req.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// The request is queued under the shared JSON tag, so code that cancels by that tag also
		// cancels this request.
		TelbeTo.getInstance().addToRequestQueue(req,
				Constant.tag_json_obj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_like_back_linear:
			if (isLikeDisplayCallJson) {
				isLikeDisplayCallJson = false;
			}
			// Popping happens only when there is a back-stack entry. Otherwise the click does
			// nothing beyond clearing the request flag.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
			break;
		case R.id.btn_like_back:
			if (isLikeDisplayCallJson) {
				isLikeDisplayCallJson = false;
			}

			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void loadData() {

		isLoadMore = true;
		count = count + 20;

		indexCount = count - 20;
		getLikeListTask();
	}
}
