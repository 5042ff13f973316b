/*
 * Loads one star's biography from the web service into an editable field and sends the edited text
 * back. onCreate takes the star id from the launching intent and at once calls DisplayBiography,
 * whose "view" request fills the field through Html.fromHtml when the last returned object reports
 * success. The save button copies the field into strBiography, checks connectivity and calls
 * editBiography, which URL-encodes that text and sends an "update" request. A successful update
 * raises the static isStarBio and Constant.isMoreChange flags and closes the activity. A failed
 * update shows this class's full-screen popup, while Volley errors from either request go to
 * AlertPopup.showPopup.
 */
package com.telbeto.profileview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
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

public class StarBiography extends Activity implements OnClickListener{
	private TextView headerText,btnSave;
	private LinearLayout btnlayoutBack;
	private ImageButton btnBack;
	private EditText editBiography;
	private String starId,strBiography;
	/**
	 * Public and static, so it outlives this activity; it is set true only after a successful
	 * update and never reset in this class.
	 */
	public static boolean isStarBio = false;
	/**
	 * Shared by both requests: each request replaces it with a new HUD, and the callbacks dismiss
	 * whichever HUD was shown last.
	 */
	private ProgressHUD mProgressHUD;
	public ConnectivityManager connectivityManager;
	private Connection connection;
	private Point p;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, which is why this
		// call comes before the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_editbiography);
		// The soft keyboard overlays the window without resizing or panning it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connection = new Connection();
		headerText = (TextView)findViewById(R.id.header_text);
		headerText.setText("EDIT BIOGRAPHY");
		// The id is inserted into both request URLs as it stands, without URL encoding.
		starId = getIntent().getStringExtra("starid").toString();
		
		editBiography = (EditText)findViewById(R.id.edit_bio);
		
		btnSave =  (TextView) findViewById(R.id.btn_save_changes_edit_bio);
		
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnlayoutBack = (LinearLayout)findViewById(R.id.btn_home_linear);
		btnBack.setVisibility(View.VISIBLE);
		
		// The view request goes out at creation without the connectivity check that the save path
		// makes; its failures arrive at the error listener instead.
		DisplayBiography();		
		btnBack.setOnClickListener(this);
		btnlayoutBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			 finish();
			break;
		case R.id.btn_home_linear:
			finish();
			break;
		case R.id.btn_save_changes_edit_bio:
			// The raw text is captured here and editBiography later overwrites strBiography with
			// its encoded form, so every save re-reads the field and never encodes twice.
			strBiography = editBiography.getText().toString();
			if(connection.isNetworkAvailable(connectivityManager)){
				editBiography();
			}else{
				connection.showDialog(this,"Internet connection not available");
			}
			break;
		}
	}

	/**
	 * Fetches the stored biography with a GET request and shows a cancelable progress HUD until
	 * one of the callbacks dismisses it.
	 */
	private void DisplayBiography(){
		mProgressHUD = ProgressHUD.showRequest(StarBiography.this,"Please wait..",true,true);
		String type = "view";
		String method = getString(R.string.method_biography);
		// For example, with method "bio" and starId "7", url becomes
		// <webservice_url>/bio.php?method=bio&star_id=7&type=view.
		String webUrl = getString(R.string.webservice_url)+"/"+ method + ".php";
		String url = webUrl+"?method="+method+"&star_id="+starId+"&type="+type;
			
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());
						JSONObject json_data = null;
						String bio = null;
						boolean responseSuccess = false;
						try {
							// Each element overwrites bio and responseSuccess, so only the last
							// object decides; an empty array leaves responseSuccess false and the
							// field untouched.
							for (int i = 0; i < response.length(); i++) {
								json_data = response.getJSONObject(i);
								System.out.println("json_data : " + json_data);
								System.out.println("\n");
								// Any nonzero success value counts as success in this loop.
								int strSuccess = json_data.getInt("success");
								bio = json_data.getString("biography");
								if(strSuccess ==0){
									responseSuccess = false;
								}else{
									responseSuccess = true;
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
								mProgressHUD.dismiss();
								if(responseSuccess){
									// The biography is parsed as HTML, so the field receives the
									// rendered styled text rather than the markup.
									editBiography.setText(Html.fromHtml(bio));
								}
							}
						
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley", "Error: " + error.getMessage());
						String message = null;
						// Volley's NoConnectionError is a subclass of NetworkError and is caught
						// by this first branch; error types not listed leave message null.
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
						// The HUD is dismissed only if it exists and is still showing, because the
						// user may already have cancelled it.
						if (mProgressHUD != null) {
							if (mProgressHUD.isShowing()) {
								mProgressHUD.dismiss();
							}
						}
						AlertPopup.showPopup(StarBiography.this,message);
					}
				});

		// 30000 ms initial timeout, with Volley's default retry count and backoff multiplier for
		// later attempts.
		req.setRetryPolicy(new DefaultRetryPolicy(30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Queued on the application singleton's request queue under the shared tag; the listeners
		// above run when Volley delivers the result.
		TelbeTo.getInstance().addToRequestQueue(req,Constant.tag_json_obj);
	}
	
	/**
	 * Sends the text in strBiography as an update, so onClick must fill strBiography before
	 * calling this.
	 */
	private void editBiography() {
		mProgressHUD = ProgressHUD.showRequest(StarBiography.this,"Please wait..",true,true);
		
			String type = "update";
			String method = getString(R.string.method_biography);
			String webUrl = getString(R.string.webservice_url)+"/"+ method + ".php";
			try {
				// Spaces become '+' and reserved characters become percent escapes, e.g. "Hi
				// there!" becomes "Hi+there%21"; if encoding throws, the raw text stays.
				strBiography = URLEncoder.encode(strBiography, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The description travels in the query string of a GET request, so long text makes a
			// long URL.
			String url = webUrl+"?method="+method+"&star_id="+starId+"&type="+type+"&description="+strBiography;
		
			JsonArrayRequest req = new JsonArrayRequest(url,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							Log.d("Volley", response.toString());
							JSONObject json_data = null;
							boolean responseSuccess = false;
							try {
								// As in the view request, the last element's success value alone
								// decides the outcome.
								for (int i = 0; i < response.length(); i++) {
									json_data = response.getJSONObject(i);
									System.out.println("json_data : " + json_data);
									System.out.println("\n");
									int strSuccess = json_data.getInt("success");
									if(strSuccess ==0){
										responseSuccess = false;
									}else{
										responseSuccess = true;
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
									mProgressHUD.dismiss();
									if(responseSuccess){
										isStarBio = true;
										Constant.isMoreChange = true;
										// The activity finishes only after a confirmed update; on
										// failure it stays open so the user can try again.
										finish();
									}else{
										// This calls the private AlertPopup method below, not the
										// imported AlertPopup class used in the error listeners.
										AlertPopup(StarBiography.this,"Biography not change!");
									}
								}
							
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d("Volley", "Error: " + error.getMessage());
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
							AlertPopup.showPopup(StarBiography.this,message);
						}
					});

			req.setRetryPolicy(new DefaultRetryPolicy(30000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			TelbeTo.getInstance().addToRequestQueue(req,Constant.tag_json_obj);
		}
	
	 /**
	  * Shows msg in a popup inflated from R.layout.alertpopup, sized to the full display and
	  * closed by its OK button.
	  */
	 private void AlertPopup(Activity context, final String msg) {
	        DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        int popupWidth = metrics.widthPixels;
	        int popupHeight = metrics.heightPixels;
	        // If the activity has a view with id alert_popup, inflate attaches the new layout to
	        // it and returns that root; otherwise it returns the inflated layout itself.
	        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.alert_popup);
	        LayoutInflater layoutInflater
	        = (LayoutInflater)context
	          .getSystemService(LAYOUT_INFLATER_SERVICE);
	        final View layout = layoutInflater.inflate(R.layout.alertpopup, viewGroup);
	       
	        final TextView btnsave = (TextView) layout.findViewById(R.id.btn_popup_ok);
	        final TextView popupmsg = (TextView) layout.findViewById(R.id.btn_popup_msg);
	        
	        final PopupWindow popup = new PopupWindow(context);
	        popup.showAtLocation(layout, Gravity.FILL, 0, 0);
	        popup.setContentView(layout);
	        popup.setOutsideTouchable(false);
	        // Width and height are the display's pixel size, e.g. 1080 by 1920, so the popup
	        // covers the whole screen.
	        popup.setWidth(popupWidth);
	        popup.setHeight(popupHeight);
	        popup.setFocusable(true);
	        // A non-null background lets the focusable popup react to the back key and dismiss
	        // itself.
	        popup.setBackgroundDrawable(new BitmapDrawable());
	        popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
	        popupmsg.setText(msg);
	       
	        btnsave.setOnClickListener(new OnClickListener() {
	 			
	 			@Override
	 			public void onClick(View v) {
	 				// The OK button dismisses the popup whatever the message was.
	 				if(msg.equals("Password Change Successfully!")){
	 					popup.dismiss();
	 				}else{
	 					popup.dismiss();
	 				}
	 				
	 			}
	 		});
	    }
}
