/*
 * Lets a fan or a star change the account password. onCreate reads the account kind from the
 * launching intent. onClick checks the three fields in order and, when a network is available,
 * changePasswordTask posts the old and new password to the change-password service through Volley.
 * The response listener dismisses the progress HUD and shows the local full-screen AlertPopup;
 * only the "Password altered!" message closes the activity when its OK button is tapped. Request
 * errors are mapped to a user message and shown through the shared AlertPopup class.
 */
package com.telbeto.profileview;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Point;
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
import com.android.volley.Request;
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

public class ChangePasswordScreen extends Activity implements
		View.OnClickListener, DialogInterface.OnCancelListener {
	private TextView headerText, btnSubmit;
	private ImageButton btnBack;
	private LinearLayout btnlayoutBack;
	/**
	 * catType is FanScreen or StarScreen and picks whether userId or starId goes into the request;
	 * strOldPass and strNewPass are overwritten with their URL-encoded forms when a request is
	 * built, and onClick re-reads them from the fields on every submit.
	 */
	private String id, userId, starId, catType, strOldPass, strNewPass,
			strConfirmPass;
	private Connection connection;
	private ConnectivityManager connectivityManager;
	private EditText editOldPassword, editNewPassword, editConfirmPassword;
	/**
	 * Set to true after a successful change and never reset in this class; being static, it keeps
	 * its value after this activity finishes.
	 */
	public static boolean isChangePwd = false;
	/**
	 * Screen position of the submit button, refreshed on every window focus change.
	 */
	private Point p;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features can no longer be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fan_change_password);
		/*
		 * Pan the window so the focused field stays visible above the
		 * soft keyboard
		 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		/*
		 * Replaces the mode above: always show the soft keyboard when the
		 * window gets focus
		 */
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
		connection = new Connection();
		headerText = (TextView) findViewById(R.id.header_text);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnlayoutBack = (LinearLayout) findViewById(R.id.btn_home_linear);
		editOldPassword = (EditText) findViewById(R.id.edit_change_oldpassword);
		editNewPassword = (EditText) findViewById(R.id.edit_change_newpassword);
		editConfirmPassword = (EditText) findViewById(R.id.edit_change_confirmpassword);
		btnSubmit = (TextView) findViewById(R.id.btn_fan_change_password);
		headerText.setText("CHANGE PASSWORD");
		// Without a cat extra catType stays null. Any cat value other than FanScreen is treated as
		// a star, and toString is then called on the matching userid or starid extra.
		if (getIntent().getStringExtra("cat") != null) {
			if ("FanScreen".equals(getIntent().getStringExtra("cat").toString())) {
				catType = "FanScreen";
				userId = getIntent().getStringExtra("userid").toString();
			} else {
				catType = "StarScreen";
				starId = getIntent().getStringExtra("starid").toString();
			}
		}
		btnBack.setOnClickListener(this);
		btnlayoutBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	/*
	 * 
	 * Records the on-screen position of the submit button once the window
	 * has been laid out
	 * 
	 */

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		int[] location = new int[2];

		// Coordinates are only meaningful after layout, which is why they are read here and not in
		// onCreate.
		btnSubmit.getLocationOnScreen(location);
		p = new Point();
		p.x = location[0];
		p.y = location[1];

	}

	@Override
	public void onClick(View v) {
		// The back icon and the layout around it both just finish the activity.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_fan_change_password:
			strOldPass = editOldPassword.getText().toString();
			strNewPass = editNewPassword.getText().toString();
			strConfirmPass = editConfirmPassword.getText().toString();
			// Checks run in order and stop at the first failure: empty old, empty new, empty
			// confirm, new differs from confirm, then new equals old. For example old abc, new
			// xyz, confirm xyz passes all five and reaches the network check, while old abc, new
			// abc, confirm abc stops at the last one.
			if (strOldPass.equals("")) {
				AlertPopup(ChangePasswordScreen.this, "Enter Old Password");
			} else if (strNewPass.equals("")) {
				AlertPopup(ChangePasswordScreen.this, "Enter New Password");
			} else if (strConfirmPass.equals("")) {
				AlertPopup(ChangePasswordScreen.this, "Enter Confirm Password");
			}else if(!strNewPass.equals(strConfirmPass)){
				AlertPopup(ChangePasswordScreen.this, "Password does not match!");
			}
			else if (strNewPass.equals(strOldPass)) {
				AlertPopup(ChangePasswordScreen.this, "Password remains the same!");
			} else {
				if (connection.isNetworkAvailable(connectivityManager))
					changePasswordTask();
				else
					connection
							.showDialog(this, "Internet connection not available");
			}
			break;
		case R.id.btn_home_linear:
			finish();
			break;

		default:
			break;
		}

	}
	
	private void changePasswordTask() {
		// This activity is the cancel listener, so cancelling the HUD goes to onCancel.
		final ProgressHUD mProgressHUD = ProgressHUD.show(this, "Please wait..", true,true, this);
		 String method=getString(R.string.method_changePassword);
		String webUrl =getString(R.string.webservice_url)
				+ "/"
				+ method
				+ ".php";
		try {
			// Encoded in place so getBody can concatenate them into a form body; for example a new
			// password a&b becomes a%26b and cannot split into a second field. If the encoding
			// throws, the raw text is kept.
			strNewPass = URLEncoder.encode(strNewPass, "UTF-8");
			strOldPass = URLEncoder.encode(strOldPass, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "";
		// Only the id travels in the query string; which parameter name is used follows catType.
		if (catType.equals("FanScreen")) {
			id = userId;
			url = webUrl + "?method=" + method + "&user_id=" + id;
		} else {
			id = starId;
			url = webUrl + "?method=" + method + "&star_id=" + id;
		}
		JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, url, null,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());
						JSONObject json_data=null;
						boolean responseSuccess=false;
						try {
							// Each element's success value overwrites the flag, so the last
							// element decides; an empty array, or a JSONException before any
							// element is read, leaves it false and takes the failure branch.
							for(int i=0;i<response.length();i++){
								 json_data = response.getJSONObject(i);
								    System.out.println("json_data : "+json_data);
								System.out.println("\n");
								if(json_data.getInt("success")==0){
									responseSuccess=false;
								}else{
									responseSuccess=true;
								}							
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (responseSuccess) {
							mProgressHUD.dismiss();
							isChangePwd = true;  
							Constant.isMoreChange=true;
							AlertPopup(ChangePasswordScreen.this,"Password altered!");
						} else {
							mProgressHUD.dismiss();
							AlertPopup(ChangePasswordScreen.this,"Password not altered!");
							// Only hints are reset; the typed text stays in the fields.
							editOldPassword.setHint("Enter Old Password");
							editNewPassword.setHint("Enter New Password");
							editConfirmPassword.setHint("Enter Confirm Password");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley", "Error: " + error.getMessage());
						String message=null;
						// An error of none of these types leaves message null when it is passed to
						// showPopup.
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
						// Dismissed only while still showing, so an already dismissed HUD is left
						// alone.
						if(mProgressHUD!=null && mProgressHUD.isShowing()){
							 mProgressHUD.dismiss();
						 }
						AlertPopup.showPopup(ChangePasswordScreen.this, message);
					}
				}) {
			// The passwords, URL-encoded above, go in the POST body and not in the address.
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			public byte[] getBody() {
				// The values are already percent-encoded, so the bytes are plain ASCII whatever
				// the default charset.
				return ("newpassword=" + strNewPass + "&password=" + strOldPass).getBytes();
			}
		};
		// Adding request to request queue
		req.setRetryPolicy(new DefaultRetryPolicy( 30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
		// The request gets a 30-second initial timeout with Volley's default retry count and
		// backoff multiplier, and is queued on the app-wide queue under Constant.tag_json_obj.
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}

	/**
	 * Inflates alertpopup into a focusable PopupWindow the size of the display and shows msg in
	 * it. The OK handler matches the message text exactly, so only "Password altered!" also
	 * finishes the activity after the popup is dismissed.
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
		final TextView popupmsg = ((TextView) layout.findViewById(R.id.btn_popup_msg));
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
				if (msg.equals("Password altered!")) {
					pwindo.dismiss();
					finish();
				}else{
					pwindo.dismiss();
				}
			}
		});
	}
	 /**
	  * Runs when the progress HUD is cancelled and closes that dialog.
	  */
	 @Override
	    public void onCancel(DialogInterface dialog) {
	        dialog.cancel();
	    }
}
