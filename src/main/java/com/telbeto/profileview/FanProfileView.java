/*
 * Shows and edits a fan's profile. onCreate reads the user id from the HASPrefs preferences, and
 * when a network is available viewProfileTask fetches the profile with a Volley GET and fills the
 * six fields. The user name field is locked whenever a Google, Facebook or Twitter login flag is
 * on. Tapping submit makes onClick read and URL-encode all fields into the shared string fields,
 * which editProfileTask then puts into the query of the update request. A successful update sets
 * isEditProfile and Constant.isMoreChange and closes the screen; failures show a popup. Both
 * requests share mProgressHUD and the same mapping from error type to message.
 */
package com.telbeto.profileview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class FanProfileView extends Activity implements View.OnClickListener {
	private TextView headerText, btnSubmit;
	private ImageButton btnBack;
	private LinearLayout btnlayoutBack;
	/**
	 * Filled twice: with plain text from the view response, then on submit with URL-encoded field
	 * values that editProfileTask reads.
	 */
	private String userID, firstName, lastName, userName, strLocation, phone,
			email;
	private Connection connection;
	public ConnectivityManager connectivityManager;
	private EditText editFirstName, editLastName, editLocation, editPhone,
			editUserName, editEmail;
	SharedPreferences preferences;
    /**
     * Set to true after a successful update and never reset here; being static, it keeps its value
     * after this activity finishes.
     */
    public static boolean isEditProfile=false;
    /**
     * Shared by both requests; each task replaces it with a new HUD before queueing.
     */
    private ProgressHUD mProgressHUD=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fan_edit_profile);
		/* Pan the window so the focused field stays visible above the soft keyboard */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// HASPrefs supplies userid and the three login flags; a missing userid becomes an empty
		// string in both request URLs.
		preferences = getSharedPreferences("HASPrefs", MODE_PRIVATE);
		connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
		connection = new Connection();
		headerText = (TextView) findViewById(R.id.header_text);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
	    btnBack.setVisibility(View.VISIBLE);
		btnlayoutBack = (LinearLayout) findViewById(R.id.btn_home_linear);
		btnSubmit = (TextView) findViewById(R.id.btn_editprofile);
		editFirstName = (EditText) findViewById(R.id.editprofile_first_name);
		editPhone = (EditText) findViewById(R.id.editprofile_phone);
		editLastName = (EditText) findViewById(R.id.editprofile_last_name);
		editUserName = (EditText) findViewById(R.id.editprofile_username);
		editEmail = (EditText) findViewById(R.id.editprofile_email);
		editLocation = (EditText) findViewById(R.id.editprofile_location);
		headerText.setText("EDIT PROFILE");
		userID = preferences.getString("userid", "").toString();
		// Starting the request before the field locks below is harmless, because Volley delivers
		// the response on the main thread after onCreate returns.
		if (connection.isNetworkAvailable(connectivityManager))
			viewProfileTask();
		else
			connection.showDialog(FanProfileView.this,"Internet connection not available");
		// All three checks lock the same field, so one flag equal to on is enough; missing flags
		// or flags with other values leave it editable.
		if (preferences.getString("googleloginkey", "").toString().equals("on")){
			editUserName.setEnabled(false);
			editUserName.setClickable(false);
		}
		if((preferences.getString("facebookloginkey", "").toString().equals("on"))){
			editUserName.setEnabled(false);
			editUserName.setClickable(false);
		}
		if((preferences.getString("twitterloginkey", "").toString().equals("on"))){
			editUserName.setEnabled(false);
			editUserName.setClickable(false);
		}
		btnBack.setOnClickListener(this);
		btnlayoutBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	private void viewProfileTask() {
		mProgressHUD = ProgressHUD.showRequest(this, "Please wait..", true,true);
		 String method=getString(R.string.method_userprofile);
		String webUrl = getString(R.string.webservice_url)
				+ "/" + method + ".php";
		// JsonArrayRequest with only a URL sends a GET, so the user id goes in the query string.
		String url = webUrl + "?method="+method+"&user_id=" + userID;
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());
                        JSONObject json_data=null;
                        boolean responsesuccess=false;
                        try {
                        	// Each element overwrites the flag and, when its success is 1, the six
                        	// profile strings, so the last element decides; an empty array leaves
                        	// the flag false.
                        	for(int i=0;i<response.length();i++){
                        		 json_data = response.getJSONObject(i);
                                System.out.println("json_data : "+json_data);
                                System.out.println("\n");
                                if(json_data.getInt("success")==1){
                                	responsesuccess=true;
                            		firstName = json_data.getString("first_name").toString();
        							lastName = json_data.getString("last_name").toString();
        							userName = json_data.getString("user_name").toString();
        							phone = json_data.getString("phone_no").toString();
        							email = json_data.getString("email").toString();
        							strLocation = json_data.getString("location")
        									.toString();
                                }else{
                                	responsesuccess=false;
                                }
                            
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
                        // Dismissed in both outcomes; when success is false nothing is shown and
                        // the fields stay as they were.
                        mProgressHUD.dismiss();
						if(responsesuccess){
                    		editFirstName.setText(firstName);
    						editLastName.setText(lastName);
    						editUserName.setText(userName);
    						editPhone.setText(phone);
    						editLocation.setText(strLocation);
    						// For a Facebook login an empty email leaves the field editable and
    						// blank so the user can enter one; otherwise, and for every other
    						// login, the email is shown and locked. Example: Facebook flag on with
    						// email abc@x gives a filled, disabled field.
    						if ((preferences.getString("facebookloginkey",
    								"").toString().equals("on"))) {
    							if (email.equals("")) {
    								editEmail.setEnabled(true);
    							} else {
    								editEmail.setText(email);
    								editEmail.setEnabled(false);
    							}
    						}
    						else{
								editEmail.setText(email);
								editEmail.setEnabled(false);
							}
    					}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley", "Error: " + error.getMessage());
						String message=null;
						if(error instanceof NetworkError) {
							message="Cannot connect to Internet,please check your connection.";
						} else if(error instanceof ServerError) {
							message="The server could not be found. Please try again after some time!!";
						} else if(error instanceof AuthFailureError) {
							message="Cannot connect to Internet,please check your connection.";
						} else if(error instanceof ParseError) {
							message="Cannot connect to Internet...Please check your connection!";
						} else if(error instanceof NoConnectionError) {
							message="Cannot connect to Internet,please check your connection.";
						} else if(error instanceof TimeoutError) {
							message="Connection TimeOut! Please check your internet connection.";
						}
						if(mProgressHUD!=null && mProgressHUD.isShowing()){
							 mProgressHUD.dismiss();
						 }
						AlertPopup.showPopup(FanProfileView.this, message);
					}
				});
		// Adding request to request queue
		req.setRetryPolicy(new DefaultRetryPolicy( 30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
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
		case R.id.btn_editprofile:
			// Values are re-read on every submit, replacing whatever the view response stored.
			firstName = editFirstName.getText().toString();
			lastName = editLastName.getText().toString();
			userName = editUserName.getText().toString();
			email = editEmail.getText().toString();
			phone = editPhone.getText().toString();
			strLocation = editLocation.getText().toString();
			try {
				// Encoded because editProfileTask concatenates them into the query; for example
				// John Smith becomes John+Smith and a&b becomes a%26b. If encoding throws, the raw
				// text is kept.
				firstName = URLEncoder.encode(firstName, "UTF-8");
				lastName = URLEncoder.encode(lastName, "UTF-8");
				userName = URLEncoder.encode(userName, "UTF-8");
				email = URLEncoder.encode(email, "UTF-8");
				phone = URLEncoder.encode(phone, "UTF-8");
				strLocation = URLEncoder.encode(strLocation, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (connection.isNetworkAvailable(connectivityManager))
				editProfileTask();
			else
				connection
						.showDialog(this, "Internet connection not available");
			break;
		default:
			break;
		}
	}
	
	private void editProfileTask() {
		mProgressHUD = ProgressHUD.showRequest(this, "Please wait..", true,true);
		 String method=getString(R.string.method_updateprofile);
		String webUrl = getString(R.string.webservice_url)
				+ "/" + method + ".php";
		// Every profile field goes in the query string of a GET; the parameter names here differ
		// from the view response keys, for example username here versus user_name there.
		String url = webUrl + "?method="+method+"&user_id=" + userID
				+ "&first_name=" + firstName + "&last_name=" + lastName
				+ "&username=" + userName + "&email=" + email + "&phone_no="
				+ phone + "&location=" + strLocation;
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());
						JSONObject json_data=null;
                        boolean responsesuccess=false;
                        try {
                        	for(int i=0;i<response.length();i++){
                        		 json_data = response.getJSONObject(i);
                                System.out.println("json_data : "+json_data);
                                System.out.println("\n");
                                // As in viewProfileTask, the last element's success value decides
                                // the outcome.
                                if(json_data.getInt("success")==1){
                                	responsesuccess=true;

                                }else{
                                	responsesuccess=false;
                                }
                            
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
                        mProgressHUD.dismiss();
                        // Success closes the screen at once with no confirmation popup; failure
                        // keeps the user on the form with the typed values.
                        if(responsesuccess){
						    isEditProfile=true; 
						    Constant.isMoreChange=true;
						    finish();
                        }else{
                        	AlertPopup(FanProfileView.this,"Profile not edited!");
                        }
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley", "Error: " + error.getMessage());
						String message=null;
						if(error instanceof NetworkError) {
							message="Cannot connect to Internet,please check your connection.";
						} else if(error instanceof ServerError) {
							message="The server could not be found. Please try again after some time!!";
						} else if(error instanceof AuthFailureError) {
							message="Cannot connect to Internet,please check your connection.";
						} else if(error instanceof ParseError) {
							message="Cannot connect to Internet...Please check your connection!";
						} else if(error instanceof NoConnectionError) {
							message="Cannot connect to Internet,please check your connection.";
						} else if(error instanceof TimeoutError) {
							message="Connection TimeOut! Please check your internet connection.";
						}
						if(mProgressHUD!=null && mProgressHUD.isShowing()){
							 mProgressHUD.dismiss();
						 }
						AlertPopup.showPopup(FanProfileView.this, message);
					}
				});
		// 30-second initial timeout with Volley's default retry count and backoff multiplier.
		req.setRetryPolicy(new DefaultRetryPolicy( 30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
		// Adding request to request queue
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}

	/**
	 * Same full-screen popup as in the password screen, but OK only dismisses it and never
	 * finishes the activity.
	 */
	private void AlertPopup(Activity context,final String msg) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int popupWidth = metrics.widthPixels;
		final int popupHeight = metrics.heightPixels;
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.alert_popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.alertpopup, viewGroup);
		final TextView btnsave = ((TextView) layout.findViewById(R.id.btn_popup_ok));
		TextView popupmsg = ((TextView) layout.findViewById(R.id.btn_popup_msg));
		final PopupWindow pwindo = new PopupWindow(context);
		pwindo.showAtLocation(layout, Gravity.FILL, 0, 0);
		pwindo.setContentView(layout);
		pwindo.setOutsideTouchable(false);
		pwindo.setWidth(popupWidth);
		pwindo.setHeight(popupHeight);
		pwindo.setFocusable(true);
		pwindo.setBackgroundDrawable(new BitmapDrawable());
		pwindo.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
		popupmsg.setText(msg);
		btnsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwindo.dismiss();
			}
		});
	}
}
