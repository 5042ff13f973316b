/*
 * Shows a star's awards as list rows (image, name, date) and lets a long press delete one award.
 * The long press stores that row's award id in a field and opens a confirm popup. Its OK button
 * sends a Volley delete request. On success the adapter fetches the star's award list again, swaps
 * it in as its data, and updates the list and empty-text views held statically by
 * StarAchivementView. Both requests show a progress HUD, and known Volley error types become a
 * full-screen alert popup.
 */
package com.telbeto.awardview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AwardAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Rows currently shown. After a successful delete, this is replaced wholesale by the list
	 * fetched in DisplayAwards, so from then on the list the caller passed in is no longer the one
	 * displayed.
	 */
	private ArrayList<AwardItem> awardlistdata;
	private LayoutInflater mInflater;
	/**
	 * Passed to setOutsideTouchable in showDeletePopup; while false, taps outside the delete popup
	 * do not dismiss it.
	 */
	public boolean click = false;
	private Connection connection;
	public ConnectivityManager connectivityManager;
	/**
	 * Fresh list built by each DisplayAwards call; it becomes awardlistdata only after a
	 * successful, non-empty fetch.
	 */
	private ArrayList<AwardItem> awardList;
	/**
	 * The long-press handler writes award_id and GetDeleteAward reads it later, so a delete always
	 * targets the last row long-pressed. starId selects whose awards are fetched again, and a type
	 * of "Fan" turns deletion off.
	 */
	private String award_id, starId, type;
	DisplayImageOptions postoptions;

	public AwardAdapter(Activity context, ArrayList<AwardItem> awardlistdata,
			String starId, String type) {
		activity = context;
		this.awardlistdata = awardlistdata;
		this.starId = starId;
		this.type = type;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connection = new Connection();

		// One set of options shared by every row. The same logo is shown while loading, for an
		// empty URL and on failure. Bitmaps are cached in memory and on disk and decoded as
		// RGB_565, which uses two bytes per pixel instead of four.
		postoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.post_image_traans_logo)
				.showImageForEmptyUri(R.drawable.post_image_traans_logo)
				.showImageOnFail(R.drawable.post_image_traans_logo)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return awardlistdata.size();
	}

	@Override
	public Object getItem(int position) {
		return awardlistdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = mInflater.inflate(R.layout.achivment_list_item, null);

		ImageView awardImage = (ImageView) vi.findViewById(R.id.achivment_image);
		TextView txtAwardName = (TextView) vi.findViewById(R.id.achivment_title);
		TextView txtAwardDate = (TextView) vi.findViewById(R.id.achivment_date);

		// Image URL, name and date are all read through toString, so an AwardItem with any of
		// these null throws here.
		ImageLoader
				.getInstance()
				.displayImage(
						awardlistdata.get(position).getAwardImage().toString(),
						awardImage, postoptions);
		txtAwardName.setText(awardlistdata.get(position).getAwardName().toString());
		txtAwardDate.setText(awardlistdata.get(position).getAwardDate().toString());
		

		vi.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				
				// type is compared with equals, so a null type throws on the first long press.
				// Returning true consumes the press even when no popup appears.
				if (!type.equals("Fan")) {
					award_id = awardlistdata.get(position).getAwardId()
							.toString();
					// The popup is anchored at the static point StarAchivementView.p. When that
					// point is null, the long press only records the award id.
					if (StarAchivementView.p != null) {
						showDeletePopup(activity, StarAchivementView.p);
					}
				}
				return true;
			}
		});
		return vi;
	}

	/**
	 * Builds a confirm popup sized to the whole display and shows it at p shifted 30 pixels on
	 * each axis. For example, p = (100, 200) places it at (130, 230).
	 */
	private void showDeletePopup(final Activity context, Point p) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int popupWidth = metrics.widthPixels;
		int popupHeight = metrics.heightPixels;

		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.delete_popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.deleteaccountpopup,
				viewGroup);

		TextView btnCancel = (TextView) layout.findViewById(R.id.btn_delete_cancel);
		TextView btnsave = (TextView) layout.findViewById(R.id.btn_delete_ok);
		TextView msg = (TextView) layout.findViewById(R.id.delete_msg);
		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(click);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);

		int OFFSET_X = 30;
		int OFFSET_Y = 30;

		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y
				+ OFFSET_Y);

		msg.setText("Are you sure to delete this award?");

		btnsave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Network state is checked before the request, so an offline tap shows a dialog
				// instead of going through Volley. The popup is dismissed in both cases.
				if (connection.isNetworkAvailable(connectivityManager)) {
					GetDeleteAward();
				} else {
					connection.showDialog(activity, "Internet connection not available");
				}
				popup.dismiss();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
	}

	/**
	 * Sends a GET to delete_award.php with the stored award_id as a query parameter. It expects a
	 * JSON array of objects, each holding an integer success flag.
	 */
	private void GetDeleteAward() {
		final ProgressHUD mProgressHUD;
		mProgressHUD = ProgressHUD.showRequest(activity,
				"Please wait..", true, true);
		String wsNetworkAddress = activity.getString(R.string.webservice_url)
				+ "/delete_award.php" + "?method=" + "delete_award"
				+ "&award_id=" + award_id;
		JsonArrayRequest req = new JsonArrayRequest(wsNetworkAddress,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());

						// success ends as the flag of the last element parsed. An empty array
						// leaves it false. A JSONException stops the loop and keeps whatever value
						// was reached so far, which is false if the first element fails.
						boolean success = false;
						try {
							int i;
							for (i = 0; i < response.length(); i++) {
								JSONObject json_data = response
										.getJSONObject(i);
								System.out.println("json_data : " + json_data);
								System.out.println("\n");

								int strSuccess = json_data.getInt("success");
								if (strSuccess == 0) {
									success = false;
								} else {
									success = true;
								}
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// The HUD is closed before either toast, and only a successful delete
						// triggers the fetch in DisplayAwards.
						mProgressHUD.dismiss();
						if (success) {
							Toast.makeText(
									activity.getApplicationContext(),
									"Award deleted successfully!",
									Toast.LENGTH_SHORT).show();
							DisplayAwards();
						} else {
							Toast.makeText(activity.getApplicationContext(),
									"Award not deleted successfully!",
									Toast.LENGTH_SHORT).show();

						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley", "Error: " + error.getMessage());
						mProgressHUD.dismiss();
						// Types are checked in this order, and the first match picks the message.
						// An error of any other type closes the HUD without showing a popup.
						if (error instanceof NetworkError) {
							AlertPopup(
									activity,
									"Cannot connect to Internet,please check your connection.");
						} else if (error instanceof ServerError) {
							AlertPopup(
									activity,
									"The server could not be found. Please try again after some time!!");
						} else if (error instanceof AuthFailureError) {
							AlertPopup(
									activity,
									"Cannot connect to Internet,please check your connection.");
						} else if (error instanceof ParseError) {
							AlertPopup(
									activity,
									"Parsing error! Please try again after some time!!");
						} else if (error instanceof NoConnectionError) {
							AlertPopup(
									activity,
									"Cannot connect to Internet,please check your connection.");
						} else if (error instanceof TimeoutError) {
							AlertPopup(
									activity,
									"Connection TimeOut! Please check your internet connection.");
						}

					}
				});
		// First timeout is 3000 ms, with Volley's default retry count and backoff multiplier. With
		// those defaults (one retry, multiplier 1), the retry waits 6000 ms.
		req.setRetryPolicy(new DefaultRetryPolicy(3000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Queued on the app-wide TelbeTo queue under the tag Constant.tag_json_obj.
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);

	}

	/**
	 * Fetches all awards of starId from star_award_get.php and rebuilds the rows. The JSON key for
	 * each field comes from a string resource, not a literal.
	 */
	private void DisplayAwards() {
		final ProgressHUD mProgressHUD;
		mProgressHUD = ProgressHUD.showRequest(activity,
				"Please wait..", true, true);
		// A new list on every call, so rows from an earlier fetch are never mixed in.
		awardList = new ArrayList<AwardItem>();
		String wsNetworkAddress = activity.getString(R.string.webservice_url)
				+ "/star_award_get.php" + "?method=" + "star_award_get"
				+ "&star_id=" + starId;
		JsonArrayRequest req = new JsonArrayRequest(wsNetworkAddress,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());

						boolean success = false;
						try {
							int i;
							for (i = 0; i < response.length(); i++) {
								JSONObject json_data = response
										.getJSONObject(i);
								System.out.println("json_data : " + json_data);
								System.out.println("\n");

								AwardItem award = new AwardItem();
								// Only the first element carries the success flag, and its award
								// fields are read only when that flag is nonzero. Every later
								// element is read as an award row unconditionally. Each element
								// adds exactly one AwardItem.
								if (i == 0) {
									int strsuccess = json_data.getInt("success");
									if (strsuccess == 0) {
										success = false;
									} else {
										success = true;
										award.setAwardId(json_data
												.getString(activity
														.getString(R.string.AwardId)));
										award.setStarId(json_data
												.getString(activity
														.getString(R.string.starId)));
										award.setAwardImage(json_data
												.getString(activity
														.getString(R.string.AwardImage)));
										award.setAwardName(json_data
												.getString(activity
														.getString(R.string.AwardName)));
										award.setAwardDate(json_data
												.getString(activity
														.getString(R.string.AwardDate)));
										award.setAwardDescription(json_data
												.getString(activity
														.getString(R.string.AwardDesc)));
									}
								} else {
									award.setAwardId(json_data
											.getString(activity
													.getString(R.string.AwardId)));
									award.setStarId(json_data
											.getString(activity
													.getString(R.string.starId)));
									award.setAwardImage(json_data
											.getString(activity
													.getString(R.string.AwardImage)));
									award.setAwardName(json_data
											.getString(activity
													.getString(R.string.AwardName)));
									award.setAwardDate(json_data
											.getString(activity
													.getString(R.string.AwardDate)));
									award.setAwardDescription(json_data
											.getString(activity
													.getString(R.string.AwardDesc)));
								}
								awardList.add(award);
							}

						} catch (JSONException e1) {
							// A missing key or bad element stops the loop. Rows parsed before it
							// stay in awardList, and success keeps its value.
							e1.printStackTrace();
						}
						mProgressHUD.dismiss();
						// A failed response shows the no-awards text and hides the list. Otherwise
						// the fetched list replaces awardlistdata, and notifyDataSetChanged
						// rebinds the rows.
						if (success) {
							if (awardList.size() == 0) {
								StarAchivementView.txtAchivement
										.setVisibility(View.VISIBLE);
								StarAchivementView.awardListView
										.setVisibility(View.GONE);
							} else {
								StarAchivementView.txtAchivement
										.setVisibility(View.GONE);
								StarAchivementView.awardListView
										.setVisibility(View.VISIBLE);
								awardlistdata = awardList;
								notifyDataSetChanged();
							}
						} else {
							StarAchivementView.txtAchivement
									.setVisibility(View.VISIBLE);
							StarAchivementView.awardListView
									.setVisibility(View.GONE);
						}
						// Runs after every parsed response, whether or not it succeeded, ending
						// the list's refresh state.
						StarAchivementView.awardListView.onRefreshComplete();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley", "Error: " + error.getMessage());
						mProgressHUD.dismiss();
						// Same error-to-message mapping as the delete request. Unmatched types
						// close the HUD silently.
						if (error instanceof NetworkError) {
							AlertPopup(
									activity,
									"Cannot connect to Internet,please check your connection.");
						} else if (error instanceof ServerError) {
							AlertPopup(
									activity,
									"The server could not be found. Please try again after some time!!");
						} else if (error instanceof AuthFailureError) {
							AlertPopup(
									activity,
									"Cannot connect to Internet,please check your connection.");
						} else if (error instanceof ParseError) {
							AlertPopup(
									activity,
									"Parsing error! Please try again after some time!!");
						} else if (error instanceof NoConnectionError) {
							AlertPopup(
									activity,
									"Cannot connect to Internet,please check your connection.");
						} else if (error instanceof TimeoutError) {
							AlertPopup(
									activity,
									"Connection TimeOut! Please check your internet connection.");
						}

					}
				});
		req.setRetryPolicy(new DefaultRetryPolicy(3000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);

	}

	/**
	 * Shows msg in a popup sized to the full display at the top-left corner, ignoring touches
	 * outside it. Its OK button only dismisses it.
	 */
	private void AlertPopup(final Activity context, final String msg) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int popupWidth = metrics.widthPixels;
		int popupHeight = metrics.heightPixels;

		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.alert_popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.alertpopup, viewGroup);

		TextView btnsave = (TextView) layout.findViewById(R.id.btn_popup_ok);
		TextView popupmsg = (TextView) layout.findViewById(R.id.btn_popup_msg);
		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		boolean click = false;
		popup.setOutsideTouchable(click);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

		popupmsg.setText(msg);

		btnsave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (msg.equals("Password Change Successfully!")) {
					popup.dismiss();
				} else {
					popup.dismiss();
				}
			}
		});
	}
}
