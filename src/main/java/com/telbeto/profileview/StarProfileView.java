/*
 * Shows the signed-in star's profile in six editable fields and submits changes back to the web
 * service. onCreate reads the star id from the "HASPrefs" preferences and, when a network is
 * available, calls viewProfileTask, whose response fills the fields and decides whether the email
 * field may be edited. The submit button copies every field into the same member strings that the
 * view response used, URL-encodes them and calls editProfileTask, which builds one GET query from
 * them. A successful update raises the static isStarProfile and Constant.isMoreChange flags and
 * finishes. A failed update shows a full-screen popup, and Volley errors go to
 * AlertPopup.showPopup.
 */
package com.telbeto.profileview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarProfileView extends Activity implements OnClickListener {

	private TextView headerText, btnSubmit;
	private LinearLayout btnlayoutBack;
	private ImageButton btnBack;
	private EditText editFirstName, editLastName, editUserName, editEmail,
			editPhone, editLocation;
	/**
	 * Public and static, so it outlives the activity; it is set true only after a confirmed update
	 * and never reset in this class.
	 */
	public static boolean isStarProfile = false;
	Point p;
	private ProgressHUD mProgressHUD;
	/**
	 * These hold raw server values after the view response and URL-encoded field values after a
	 * submit click; editProfileTask reads them, so onClick must fill them before calling it.
	 */
	private String starID, starName, lastName, userName, strLocation, email,
			phone;
	public ConnectivityManager connectivityManager;
	private Connection connection;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_edit_profile);
		// With pan mode the window slides so the focused field stays above the soft keyboard.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Private preferences file holding the star id and the facebookloginkey flag read below.
		preferences = getSharedPreferences("HASPrefs", Context.MODE_PRIVATE);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connection = new Connection();
		headerText = (TextView) findViewById(R.id.header_text);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnlayoutBack = (LinearLayout) findViewById(R.id.btn_home_linear);
		btnSubmit = (TextView) findViewById(R.id.btn_star_editprofile);
		editFirstName = (EditText) findViewById(R.id.editprofile_star_first_name);
		editPhone = (EditText) findViewById(R.id.editprofile_star_phone);
		editLastName = (EditText) findViewById(R.id.editprofile_star_last_name);
		editUserName = (EditText) findViewById(R.id.editprofile_star_username);
		editEmail = (EditText) findViewById(R.id.editprofile_star_email);
		editLocation = (EditText) findViewById(R.id.editprofile_star_location);
		headerText.setText("EDIT PROFILE");
		// A missing key yields an empty string, so the request is still sent with an empty
		// star_id.
		starID = preferences.getString("starid", "").toString();
		// Without a network the fields stay empty, but the listeners are still wired and submit
		// makes its own check.
		if (connection.isNetworkAvailable(connectivityManager)) {
			viewProfileTask();
		} else {
			connection.showDialog(StarProfileView.this,
					"Internet connection not available");
		}

		btnBack.setOnClickListener(this);
		btnlayoutBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

	}

	/**
	 * Fetches the profile with a GET request and shows a cancelable HUD until one of the callbacks
	 * dismisses it.
	 */
	private void viewProfileTask() {
		mProgressHUD = ProgressHUD.showRequest(StarProfileView.this,
				"Please wait..", true, true);
		String method = getString(R.string.method_userprofile);
		String webUrl = getString(R.string.webservice_url) + "/" + method
				+ ".php";
		// For example, with method "prof" and starID "7", the url is
		// <webservice_url>/prof.php?method=prof&star_id=7.
		String url = webUrl + "?method=" + method + "&star_id=" + starID;

		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());
						boolean responsesuccess = false;
						JSONObject json_data = null;
						try {
							// Every element is examined and the last one decides responsesuccess;
							// an empty array leaves it false and the fields blank.
							for (int i = 0; i < response.length(); i++) {
								json_data = response.getJSONObject(i);
								System.out.println("json_data : " + json_data);
								System.out.println("\n");
								int strsuccess = json_data.getInt("success");
								// Only a success value of exactly 1 counts here, and the member
								// strings are copied only from such an element.
								if (strsuccess == 1) {
									responsesuccess = true;
									// A missing key throws JSONException, ending the loop with
									// whatever was copied so far.
									starName = json_data.getString("star_name").toString();
									lastName = json_data.getString("star_last_name").toString();
									userName = json_data.getString("user_name").toString();
									phone = json_data.getString("phone_no").toString();
									email = json_data.getString("email").toString();
									strLocation = json_data.getString("location").toString();
								} else {
									responsesuccess = false;
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// The HUD is dismissed before the fields are filled, whatever the outcome.
						mProgressHUD.dismiss();
						if (responsesuccess) {
							editFirstName.setText(starName);
							editLastName.setText(lastName);
							editUserName.setText(userName);
							editPhone.setText(phone);
							editLocation.setText(strLocation);
							// When the facebookloginkey preference is "yes", an empty email leaves
							// the field blank and editable so one can be added, while a non-empty
							// one is shown and locked; with any other value the email is always
							// shown and locked.
							if(preferences.getString("facebookloginkey", "").toString().equals("yes")){
								if(email.equals("")){
									editEmail.setEnabled(true);
								}else{
									editEmail.setText(email);
									editEmail.setEnabled(false);
								}
							}else{
								editEmail.setText(email);
								editEmail.setEnabled(false);
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley",
								"Error: " + error.getMessage());
						String message = null;
						// Maps Volley error types to messages; NoConnectionError, a NetworkError
						// subclass, is matched by the first branch, and unlisted types leave
						// message null.
						if (error instanceof NetworkError) {
							message = "Cannot connect to Internet,please check your connection.";
						} else if (error instanceof ServerError) {
							message = "The server could not be found. Please try again after some time!!";
						} else if (error instanceof AuthFailureError) {
							message = "Cannot connect to Internet,please check your connection.";
						} else if (error instanceof ParseError) {
							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof NoConnectionError) {
							message = "Cannot connect to Internet,please check your connection.";
						} else if (error instanceof TimeoutError) {
							message = "Connection TimeOut! Please check your internet connection.";
						}
						// Guarded because the user may have cancelled the HUD before the error
						// arrived.
						if (mProgressHUD != null) {
							if (mProgressHUD.isShowing()) {
								mProgressHUD.dismiss();
							}
						}
						AlertPopup.showPopup(StarProfileView.this, message);
					}
				});

		// 30000 ms initial timeout, with Volley's default retry count and backoff multiplier.
		req.setRetryPolicy(new DefaultRetryPolicy(30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_home_linear:
			finish();
			break;
		case R.id.btn_star_editprofile:
			// Values are re-read from the views on each click, so encoded strings left from an
			// earlier click are replaced rather than encoded twice.
			starName = editFirstName.getText().toString();
			lastName = editLastName.getText().toString();
			userName = editUserName.getText().toString();
			email = editEmail.getText().toString();
			phone = editPhone.getText().toString();
			strLocation = editLocation.getText().toString();
			try {
				starName = URLEncoder.encode(starName, "UTF-8");
				lastName = URLEncoder.encode(lastName, "UTF-8");
				userName = URLEncoder.encode(userName, "UTF-8");
				strLocation = URLEncoder.encode(strLocation, "UTF-8");
				email = URLEncoder.encode(email, "UTF-8");
				phone = URLEncoder.encode(phone, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (connection.isNetworkAvailable(connectivityManager)) {
				editProfileTask();
			} else {
				connection.showDialog(StarProfileView.this,
						"Internet connection not available");
			}
			break;
		}
	}

	/**
	 * Sends all six member strings as an update; onClick must already have URL-encoded them.
	 */
	private void editProfileTask() {
		mProgressHUD = ProgressHUD.showRequest(StarProfileView.this,
				"Please wait..", true, true);
		String method = getString(R.string.method_updateprofile_star);
		String webUrl = getString(R.string.webservice_url) + "/" + method
				+ ".php";
		// The query names first_name and username differ from the keys star_name and user_name
		// read in the view response, so renaming one side does not rename the other.
		String url = webUrl + "?method=" + method + "&star_id=" + starID
				+ "&first_name=" + starName + "&last_name=" + lastName
				+ "&username=" + userName + "&email=" + email + "&phone_no="
				+ phone + "&location=" + strLocation;

		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());
						boolean responsesuccess = false;
						JSONObject json_data = null;
						try {
							// Same last-element rule as the view request: only a final success
							// value of 1 leaves responsesuccess true.
							for (int i = 0; i < response.length(); i++) {
								json_data = response.getJSONObject(i);
								System.out.println("json_data : " + json_data);
								System.out.println("\n");
								int strsuccess = json_data.getInt("success");
								if (strsuccess == 1) {
									responsesuccess = true;
								} else {
									responsesuccess = false;
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						mProgressHUD.dismiss();
						if (responsesuccess) {
							// Both flags are raised before finishing; on failure the activity
							// stays open so the user can try again.
							isStarProfile = true;
							Constant.isMoreChange = true;
							finish();	
						} else {
							// Calls the private AlertPopup method below, not the imported
							// AlertPopup class.
							AlertPopup(StarProfileView.this,
									"Profile not edited!");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley",
								"Error: " + error.getMessage());
						String message = null;
						if (error instanceof NetworkError) {
							message = "Cannot connect to Internet,please check your connection.";
						} else if (error instanceof ServerError) {
							message = "The server could not be found. Please try again after some time!!";
						} else if (error instanceof AuthFailureError) {
							message = "Cannot connect to Internet,please check your connection.";
						} else if (error instanceof ParseError) {
							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof NoConnectionError) {
							message = "Cannot connect to Internet,please check your connection.";
						} else if (error instanceof TimeoutError) {
							message = "Connection TimeOut! Please check your internet connection.";
						}
						if (mProgressHUD != null) {
							if (mProgressHUD.isShowing()) {
								mProgressHUD.dismiss();
							}
						}
						AlertPopup.showPopup(StarProfileView.this, message);
					}
				});

		req.setRetryPolicy(new DefaultRetryPolicy(30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);

	}

	/**
	 * Shows msg in a popup inflated from R.layout.alertpopup, sized to the whole display and
	 * closed by its OK button.
	 */
	private void AlertPopup(Activity context, final String msg) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int popupWidth = metrics.widthPixels;
		int popupHeight = metrics.heightPixels;
		// When a view with id alert_popup exists, inflate attaches the new layout to it and
		// returns that root; otherwise the inflated layout itself comes back.
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.alert_popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = layoutInflater.inflate(R.layout.alertpopup,
				viewGroup);

		final TextView btnsave = (TextView) layout
				.findViewById(R.id.btn_popup_ok);
		final TextView popupmsg = (TextView) layout
				.findViewById(R.id.btn_popup_msg);

		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout,
				Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(false);
		// These are the display's pixel dimensions, e.g. 1080 by 1920, so the popup fills the
		// screen.
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		// A non-null background lets the focusable popup handle the back key and dismiss itself.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
		popupmsg.setText(msg);

		btnsave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The OK button dismisses the popup whatever the message was.
				if (msg.equals("Password Change Successfully!")) {
					popup.dismiss();
				} else {
					popup.dismiss();
				}

			}
		});
	}
}
