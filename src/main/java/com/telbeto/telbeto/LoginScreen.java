/*
 * Reads a user name and password, checks them locally, checks the network, then POSTs a login
 * request through the app's Volley queue. The user name, role and push registration id go in the
 * query string, and the password goes in a form-encoded body. A successful answer with an id goes
 * to openHome. openHome stores the session flags and ids in the preferences and Constant, then
 * replaces the task with the fan's or the star's tab screen. Any other answer shows a popup.
 */
package com.telbeto.telbeto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.telbeto.starview.StarFragmentScreen;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign in of a fan or a star (extra "UserType": "Fan", or "Star"/"star"). On success it stores
 * the id and the auto-login flag that SplashScreen reads and opens the fan's or the star's tabs.
 */
public class LoginScreen extends Activity implements View.OnClickListener {

	private TextView headerText, btnSubmit, txtSignUp;
	private ImageButton btnBack;
	private LinearLayout btnlBack;
	private EditText editUserName, editPassword;
	private ConnectivityManager connectivityManager;
	private Connection connection;
	private SharedPreferences preferences, regpreferences;
	/**
	 * Fixed in onCreate from the UserType extra. It picks the header, the sign-up target, the
	 * request's user_type, which id field is read, and where openHome stores the id.
	 */
	private boolean isStar = false;
	private String username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);
		// ADJUST_PAN moves the window up rather than resizing it when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connection = new Connection();
		preferences = getSharedPreferences(SplashScreen.PREFERENCES, Context.MODE_PRIVATE);
		regpreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// "Star" and "star" both mean a star; anything else, or no extra, a fan.
		String userType = getIntent().getStringExtra("UserType");
		isStar = userType != null && userType.equalsIgnoreCase("star");

		headerText = (TextView) findViewById(R.id.header_text);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnlBack = (LinearLayout) findViewById(R.id.btn_home_linear);
		editUserName = (EditText) findViewById(R.id.login_username);
		editPassword = (EditText) findViewById(R.id.login_password);
		btnSubmit = (TextView) findViewById(R.id.login_submit);
		txtSignUp = (TextView) findViewById(R.id.login_signup);
		if (isStar) {
			headerText.setText("STAR SIGN IN");
		} else {
			headerText.setText("FAN SIGN IN");
		}

		btnBack.setOnClickListener(this);
		btnlBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		txtSignUp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			// The name is trimmed but the password is not, so spaces in a password are kept.
			username = editUserName.getText().toString().trim();
			password = editPassword.getText().toString();
			if (username.equals("")) {
				AlertPopup.showPopup(this, "Enter your UserName");
			} else if (password.equals("")) {
				AlertPopup.showPopup(this, "Enter your Password");
			} else if (connection.isNetworkAvailable(connectivityManager)) {
				loginTask();
			} else {
				connection.showDialog(this, "Internet connection not available");
			}
			break;
		case R.id.login_signup:
			if (isStar) {
				startActivity(new Intent(this, CreateAnAccountStar.class));
			} else {
				Intent intent = new Intent(this, CreateAnAccountFan.class);
				intent.putExtra("cat", "HAS");
				intent.putExtra("Type", "HAS");
				startActivity(intent);
			}
			break;
		case R.id.btn_back:
		case R.id.btn_home_linear:
			finish();
			break;
		default:
			break;
		}
	}

	private void loginTask() {
		// The user can cancel this dialog, but the response handlers still run; they only skip
		// dismissing a dialog that is already closed.
		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(this, "Please wait..", true, true);
		String method = getString(R.string.method_login);
		String webUrl = getString(R.string.webservice_url) + "/" + method + ".php";
		String userType = isStar ? "star" : "fan";
		// GCMIntentService stores the push id under "regId" in these default preferences; an empty
		// id is sent if registration has not finished yet.
		String regId = regpreferences.getString("regId", "").toString();
		String url = null;
		try {
			// Free-text values are URL-encoded so they cannot break the query. Example: the name
			// "a b&c" is sent as "a+b%26c".
			url = webUrl + "?method=" + method + "&username=" + URLEncoder.encode(username, "UTF-8")
					+ "&user_type=" + userType
					+ "&device_type=Android" + "&device_token=" + URLEncoder.encode(regId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, url, null,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());
						boolean responseSuccess = false;
						String message = null;
						String id = null;
						String kind = "";
						try {
							// Only the last element counts, as in the other screens.
							for (int i = 0; i < response.length(); i++) {
								JSONObject json_data = response.getJSONObject(i);
								responseSuccess = json_data.getInt("success") != 0;
								message = json_data.optString("message", null);
								// The id key depends on the role: "star_id" for stars, "user_id"
								// for fans. optString returns null when the key is missing, which
								// sends the answer to the popup.
								id = json_data.optString(isStar ? "star_id" : "user_id", null);
								// user_type names the social service the account came from, in
								// lower case. An empty value turns all three social flags off in
								// openHome.
								kind = json_data.optString("user_type", "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed row means failure, even if an earlier row said success.
							responseSuccess = false;
						}
						if (mProgressHUD != null && mProgressHUD.isShowing()) {
							mProgressHUD.dismiss();
						}
						// Both success and an id are needed; success without an id still shows the
						// popup.
						if (responseSuccess && id != null) {
							openHome(id, kind);
						} else {
							// The server's own message is shown when it sends one; otherwise the
							// generic text is used.
							if (message == null || message.equals("")) {
								message = "Invalid UserName or Password";
							}
							AlertPopup.showPopup(LoginScreen.this, message);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley", "Error: " + error.getMessage());
						String message = null;
						// Error types are mapped to texts much as in Connection.errorMessage, but
						// here parse failures read as connection problems.
						if (error instanceof NetworkError) {
							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ServerError) {
							message = "The server could not be found. Please try again after some time!!";
						} else if (error instanceof AuthFailureError) {
							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ParseError) {
							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof NoConnectionError) {
							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof TimeoutError) {
							message = "Connection TimeOut! Please check your internet connection.";
						}
						if (mProgressHUD != null && mProgressHUD.isShowing()) {
							mProgressHUD.dismiss();
						}
						AlertPopup.showPopup(LoginScreen.this, message);
					}
				}) {
			// The password goes in the POST body and not in the address.
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			public byte[] getBody() {
				try {
					// Example: the password "p&ss" goes out as "password=p%26ss". After encoding
					// only ASCII remains, so the platform charset used by getBytes does not change
					// it.
					return ("password=" + URLEncoder.encode(password, "UTF-8")).getBytes();
				} catch (UnsupportedEncodingException e) {
					return null;
				}
			}
		};
		// The first attempt has a 30 s timeout. Volley grows it by the multiplier 1.0 to 60 s for
		// the single retry, so up to about 90 s can pass before the error popup.
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		// Tagged with Constant.tag_json_obj, so TelbeTo.cancelPendingRequests with that tag can
		// drop it.
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}

	/**
	 * Saves what SplashScreen reads for the next auto-login (the session stays on unless the user
	 * switched auto-login off), and which social sign-in the account came from (kind "facebook",
	 * "twitter" or "google"; read by the account screens and logout), then opens the tabs.
	 */
	private void openHome(String id, String kind) {
		// Example: AUTOLOGIN "off" stores "off"; a missing or any other value stores "on".
		String session = preferences.getString(SplashScreen.AUTOLOGIN, "").equals("off") ? "off" : "on";
		SharedPreferences.Editor editor = preferences.edit();
		if (isStar) {
			editor.putString(SplashScreen.STARID, id);
			editor.putString(SplashScreen.STARON, session);
			// The other role's flag is switched off, so only one role is marked signed in after
			// this.
			editor.putString(SplashScreen.USERON, "off");
		} else {
			editor.putString(SplashScreen.USERID, id);
			editor.putString(SplashScreen.USERON, session);
			editor.putString(SplashScreen.STARON, "off");
			// A new account is registered with notification_status=1.
			if (preferences.getString(SplashScreen.NOTIFICATION, "").equals("")) {
				// A value already stored, such as "off", is kept.
				editor.putString(SplashScreen.NOTIFICATION, "on");
			}
		}
		// Example: kind "twitter" turns the Twitter flag on and the Facebook and Google flags off.
		// Matching is case-sensitive.
		editor.putString(SplashScreen.FACEBOOKLOGIN, kind.equals("facebook") ? "on" : "off");
		editor.putString(SplashScreen.TWITTERLOGIN, kind.equals("twitter") ? "on" : "off");
		editor.putString(SplashScreen.GOOGLELOGIN, kind.equals("google") ? "on" : "off");
		editor.commit();

		StarFragmentScreen.isReStar = false;
		Intent intent;
		if (isStar) {
			Constant.starID = id;
			Constant.Type = "Star";
			intent = new Intent(this, StarTabScreen.class);
		} else {
			Constant.userID = id;
			Constant.Type = "Fan";
			intent = new Intent(this, FanTabScreen.class);
		}
		// NEW_TASK with CLEAR_TASK removes this and every earlier screen, so Back from the tabs
		// leaves the app instead of returning to sign-in.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
