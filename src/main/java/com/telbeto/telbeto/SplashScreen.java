/*
 * Launch screen that records a screen-width bucket in Constant.deviceType, registers for GCM push
 * when Google Play services are available, and routes the user after a three-second wait on a
 * background thread. A saved star or fan session (STARON or USERON equal to "on") starts
 * getAutoLogin, a Volley request whose JSON array reply opens StarTabScreen or FanTabScreen, or
 * IntroScreen when the server refuses. With no saved session, IntroScreen opens directly.
 * isCallJSOn links the request to onCancel: cancelling the progress dialog while it is true
 * cancels requests tagged Constant.tag_json_obj.
 */
package com.telbeto.telbeto;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.telbeto.starview.StarFragmentScreen;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen  extends Activity implements  DialogInterface.OnCancelListener {

	private SharedPreferences preferences;
	private SharedPreferences regpreferences;

	/**
	 * Keys in the private HASPrefs file; STARON and USERON hold "on" when a star or fan session is
	 * saved.
	 */
	public static final String  PREFERENCES = "HASPrefs" ;
	public static final String  AUTOLOGIN= "autologinKey" ;
	public static final String  USERON= "useronKey" ;
	public static final String  STARON= "staronKey" ;
	public static final String  VIDEO= "vidoeKey" ;
	public static final String  USERID= "userid" ;
	public static final String  STARID= "starid" ;
	public static final String  KEYBOARDHEIGHT = "keypadheightkey";
	public static final String  KEYBOARDHEIGHTDIFFERENCE = "keypadheighdiffertkey";
	public static final String  FACEBOOKLOGIN= "facebookloginkey" ;
	public static final String  TWITTERLOGIN= "twitterloginkey" ;
	public static final String  GOOGLELOGIN= "googleloginkey" ;
	public static final String  LOG_STAR_NAME = "keylog_star_name";
	public static final String LOG_STAR_LASTNAME="keylog_star_last_name";

	public static final String  IS_NOTIFICATION= "isnotificationKey" ;
	SplashProgressHud mProgressHUD;
	public ConnectivityManager connectivityManager;

	Connection connection;
	/**
	 * Read by getAutoLogin: "on" sends notification_status=1 and any other value sends 0.
	 */
	public static final String NOTIFICATION= "notificationKey" ;
	/**
	 * Set true just before the request is queued and cleared by the first reply or by onCancel, so
	 * a reply that arrives after cancelling is ignored.
	 */
	boolean isCallJSOn=false;
	
	/**
	 * Shared between the timer thread and getAutoLogin: type picks the star or fan URL and target
	 * screen, starID or userID fills in the query, and regId is sent as device_token.
	 */
	static String regId;
	static String starID;
	static String userID;
	static String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be called before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


		//This code is to check where the application load on which device
		connection = new Connection();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Example: a width of 720 px falls in [720, 1080) and gives xhdpi; widths below 240 and
		// those of 1080 or more both reach the else branch and give xxhdpi.
		int width = displaymetrics.widthPixels;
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
		//*************************
		// The Data Store in preference for the Future USe
		preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// In this class the default preferences hold only the push id under "regId", apart from
		// the HASPrefs file.
		regpreferences = PreferenceManager.getDefaultSharedPreferences(this);
		//*************************
		//The code to register for Push notification


		int statrus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());			
		// Push setup runs only when Play services report SUCCESS; otherwise no token is fetched
		// here, and getAutoLogin still sends whatever regId the default preferences hold.
		if(statrus == ConnectionResult.SUCCESS)
		{

			// checkNotNull throws NullPointerException with the R.string.error_config message,
			// which stops onCreate if either setting is missing.
			checkNotNull(CommonUtilities.SERVER_URL, "SERVER_URL");			
			checkNotNull(CommonUtilities.SENDER_ID, "SENDER_ID");

			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					CommonUtilities.DISPLAY_MESSAGE_ACTION));

			regId = GCMRegistrar.getRegistrationId(this);

			// An empty id means the device is not registered yet; GCMRegistrar.register completes
			// asynchronously, so no id is saved here and this launch may send an empty
			// device_token.
			if (regId.equals("")) {
				// Automatically registers application on startup.
				if (connection.isNetworkAvailable(connectivityManager)) {
					GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
				} else {
					connection.showDialog(SplashScreen.this,"Internet connection not available");
				}


			}

			else{

				// A known id is cached under "regId", which getAutoLogin reads.
				SharedPreferences.Editor editor =regpreferences.edit();
				editor.putString("regId", regId);
				editor.commit();


			}
		}



		// A "yes" notification flag is reset to "no" once it has been seen at launch.
		if(preferences.getString(IS_NOTIFICATION,"").toString().equals("yes"))
		{	
			SharedPreferences.Editor editor = preferences.edit();

			editor.putString(IS_NOTIFICATION, "no");		

			editor.commit();

			Log.i("SPlash Notification","Notification comes");

		}

		//******************************	
		//Background thread to hold some time the splash screen
		mProgressHUD = SplashProgressHud.show(SplashScreen.this, "Please wait..", true, true, this);				
		// sleep(3 * 1000) holds the splash for 3000 ms; STARON is tested first, so a saved star
		// session takes precedence over a fan session.
		Thread background = new Thread() {

			public void run() {

				try {
					sleep(3 * 1000);
		
					if(preferences.getString(STARON,"").toString().equals("on"))
					{
						StarFragmentScreen.isReStar= false;
						type="star";
						starID= preferences.getString(STARID,"").toString();
					
						if (connection.isNetworkAvailable(connectivityManager)) {
							getAutoLogin();

						}else {
							connection.showDialog(SplashScreen.this,"Internet connection not available");
						}
					}
					else if(preferences.getString(USERON,"").toString().equals("on"))
					{
						StarFragmentScreen.isReStar= false;
						type="Fan";
						userID= preferences.getString(USERID,"").toString();
						
						if (connection.isNetworkAvailable(connectivityManager)) {
							getAutoLogin();

						}else {
							connection.showDialog(SplashScreen.this,"Internet connection not available");
						}
					}
					else
					{
						// With no saved session the intro opens, and finish removes the splash so
						// Back does not return to it.
						Intent i=new Intent(SplashScreen.this,IntroScreen.class);
						startActivity(i);				
						mProgressHUD.dismiss();
						finish();
					}

				} catch (Exception e) {

				}

			}
		};

		// start thread
		background.start();

	}
	private void checkNotNull(Object value, String string) {
		if (value == null) {
			throw new NullPointerException(getString(R.string.error_config,
					string));
		}
	}
	private void getAutoLogin() {	
		//creating auto login URL
		
		String method = getString(R.string.method_auto_login);
		// The path is built from the raw method name before encoding; the encoded name appears
		// only in the method= query parameter.
		String local_url = getString(R.string.webservice_url)+"/"+method+".php";

		String device_type = "Android";
		
		regId = regpreferences.getString("regId", "").toString();
		
		try {
			// Only method and device_type are URL-encoded; userID, starID and regId go into the
			// query exactly as stored.
			method = URLEncoder.encode(method, "UTF-8");
			device_type = URLEncoder.encode(device_type, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url;
		// type is "Fan" for a saved user session: the fan query adds user_id and
		// notification_status, while the star query adds only star_id.
		if(type.equals("Fan"))
		{
			String notification_status = null;
			if(preferences.getString(NOTIFICATION,"").toString().equals("on"))
			{
				notification_status="1";
			}
			else
			{
				notification_status="0";
			}
			url = local_url + "?method=" + method + "&user_id="
					+ userID + "&device_type=" +
					device_type + "&device_token=" + regId+"&notification_status="+notification_status;
		}
		else
		{
			url = local_url + "?method=" + method + "&star_id="
					+ starID + "&device_type=" +
					device_type + "&device_token=" + regId;
		}

		isCallJSOn=true;

		// Volley delivers both listeners on the main thread, which is why they can start
		// activities and dismiss the dialog directly.
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
			@Override					
			public void onResponse(JSONArray response) {
				if(isCallJSOn)
				{
					isCallJSOn=false;
					boolean msgsuccess=false;

					try {
						// Each element's success value overwrites msgsuccess, so the last object
						// decides: [{"success":1},{"success":0}] gives false, and an empty array
						// leaves it false.
						for (int i = 0; i < response.length(); i++) { 
							JSONObject json_data;
							json_data = response.getJSONObject(i);
							System.out.println("json_data : "+json_data);
							System.out.println("\n");			        							

							int strsuccess = json_data.getInt("success");

							if(strsuccess==0)
							{
								msgsuccess=false;
							}
							else
							{
								msgsuccess=true;

							}  							


						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// When success is false, the session is refused: the intro opens, as on a start
					// without one.
					if(msgsuccess)
					{

						if (mProgressHUD != null && mProgressHUD.isShowing()) {
							mProgressHUD.dismiss();
						}

						if(type.equals("Fan"))
						{
							//Putting the User Login Or REgister information to preference

							SharedPreferences.Editor editorstr = preferences.edit();
							// The id read earlier from this same key is written back, then the fan
							// tabs open and the splash finishes.
							editorstr.putString(USERID, userID);
							editorstr.commit();
							
							//Calling user Home screen.								
							Intent i=new Intent(SplashScreen.this,FanTabScreen.class);
							startActivity(i);
							finish();
						}
						else
						{
							SharedPreferences.Editor editorstr = preferences.edit();
							editorstr.putString(STARID, starID);
							editorstr.commit();					
							
							
							Intent i=new Intent(SplashScreen.this,StarTabScreen.class);
							startActivity(i);
							finish();
						}

					}
					else
					{
						mProgressHUD.dismiss();
						startActivity(new Intent(SplashScreen.this, IntroScreen.class));
						finish();
					}


				}

			}
		}, new Response.ErrorListener() {
			@Override					
			public void onErrorResponse(VolleyError error) {
				// The checks run in order, so an error matching several classes takes the first
				// branch it fits; an error of none of these types leaves msg null.
				VolleyLog.d("Volley", "Error: " + error.getMessage());
				if(mProgressHUD!=null && mProgressHUD.isShowing())
				{                         
					mProgressHUD.dismiss();
				}
				String msg= null;
				if (error instanceof NetworkError) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ServerError) {
					msg = "The server could not be found. Please try again after some time!!";
				} else if (error instanceof AuthFailureError) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ParseError) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof NoConnectionError) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof TimeoutError) {
					msg = "Connection TimeOut! Please check your internet connection.";
				}

				// After an error the splash stays open behind the popup, and no other screen is
				// launched.
				AlertPopup.showPopup(SplashScreen.this, msg);

			}
		});


		//Defining RETRYPOLICY
		int socketTimeout = 30000;
		// 30000 ms timeout with one retry; Volley adds timeout × 1.0 before retrying, so the retry
		// waits 60000 ms.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

		req.setRetryPolicy(policy);
		// Adding request to request queue
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);

	}

	
	
	/**
	 * Registered in onCreate only when Play services are available; it only logs the EXTRA_MESSAGE
	 * of each DISPLAY_MESSAGE_ACTION broadcast.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
			Log.i("Mesage Receiveds", newMessage);

		}
	};

	/**
	 * Called when the progress dialog is cancelled: both branches finish the activity, and a
	 * pending request is also cancelled by tag so Volley never delivers its reply.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

		if(isCallJSOn)
		{
			isCallJSOn=false;
			TelbeTo.getInstance().cancelPendingRequests(Constant.tag_json_obj);
			finish();
		}
		else
		{
			isCallJSOn=false;
			finish();
		}
	}

}
