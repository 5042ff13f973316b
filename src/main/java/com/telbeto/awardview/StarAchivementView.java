/*
 * A fragment that lists a star's achievements: it reads the star id from the "HASPrefs"
 * preferences, fetches award records with a Volley GET built from the web service URL, and fills a
 * pull-to-refresh list with AwardItem rows through AwardAdapter, or shows an empty message
 * instead. Loading runs on creation when the network is available, on pull-down, and on resume
 * after StarAddAchivementScreen sets its isAwardAdd flag. The isReferesh flag decides whether a
 * progress HUD is shown; pull-down loads rely on the list's own indicator. Buttons pop the back
 * stack or push the add screen, and request errors appear in a full-screen popup chosen by Volley
 * error type.
 */
package com.telbeto.awardview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.telbeto.pulltorefesh.LoadingLayout;
import com.telbeto.pulltorefesh.PullToRefreshBase;
import com.telbeto.pulltorefesh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarAchivementView extends Fragment implements View.OnClickListener {

	//Declare Objects
	private ImageButton btnAdd,btnBack;
	public  static PullToRefreshListView awardListView;
	private LinearLayout layoutBack;
	public static TextView headerText,txtAchivement;
	private ArrayList<AwardItem> starList;
	private AwardAdapter adapter;
	private Connection connection;
	/**
	 * Starts false and is only ever set to true by a pull-down, so after the first pull every
	 * later load, including one from onResume, skips the progress HUD.
	 */
	public boolean isReferesh=false;
	public static Point p;
	public ConnectivityManager connectivityManager;
	private ProgressHUD mProgressHUD;
	SharedPreferences preferences;
	String starID;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//----------LayOut Object---------
		View view = inflater.inflate(R.layout.star_achivementlist, container, false);

		preferences = getActivity().getSharedPreferences("HASPrefs", Context.MODE_PRIVATE);

		connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		//create a connection class object
		connection=new Connection();


		// With no saved id the value is "", and the request URL then ends with "&star_id=".
		starID = preferences.getString("starid", "").toString();

		// Hides a header image held statically by the pull-to-refresh loading layout.
		LoadingLayout.mHeaderImageInvisible.setVisibility(View.GONE);

		headerText = (TextView)view.findViewById(R.id.header_text);
		btnAdd = (ImageButton)view.findViewById(R.id.btn_add_imagebutton);
		btnBack= (ImageButton )view.findViewById(R.id.btn_back);
		layoutBack = (LinearLayout)view.findViewById(R.id.btn_back_linear);
		awardListView = (PullToRefreshListView)view.findViewById(R.id.star_achivementlistview);
		txtAchivement =(TextView) view.findViewById(R.id.txtstarachievements);

		//---Awards list position on screen
		int[] location = new int[2];
		awardListView.getLocationOnScreen(location);
		p = new Point();
		p.x=location[0];
		p.y=location[1];
		headerText.setText("EDIT ACHIVEMENTS");

		if(connection.isNetworkAvailable(connectivityManager))
		{
			DisplayAwards();
		}
		else
		{
			connection.showDialog(getActivity(), "Internet connection not available");
		}

		awardListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.				
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Set before DisplayAwards runs so that call shows no HUD.
				isReferesh=true;


				if(connection.isNetworkAvailable(connectivityManager))
				{
					DisplayAwards();
				}
				else
				{
					connection.showDialog(getActivity(), "Internet connection not available");
					// No request is sent on this path, so the refresh indicator is stopped here;
					// otherwise the response listeners do it.
					refreshView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});




		//----------Add onClick Events------------
		btnAdd.setOnClickListener(this);
		btnBack.setOnClickListener(this);      
		layoutBack.setOnClickListener(this);

		return view;

	}

	String date,title,awrdname,image,description,starid,award_id;
	
	private void DisplayAwards() {
		// The same test guards the HUD dismiss calls in both response listeners, so a HUD shown
		// here is dismissed whatever the outcome.
		if(isReferesh==false){
			// set progress hud.
			mProgressHUD = ProgressHUD.showRequest(getActivity(),"Please wait..", true,true);
		}

		// A new list on every load, so a reload replaces the rows rather than appending to them.
		starList =new ArrayList<AwardItem>();
		// For star id 7 this gives the web service base followed by
		// "/star_award_get.php?method=star_award_get&star_id=7".
		String url= getString(R.string.webservice_url)+"/star_award_get.php"+"?method="+"star_award_get"+"&star_id="+starID;


		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				Log.d("Volley", response.toString());
				boolean success=false;
				JSONObject json_data;
				try {
					for(int i=0;i<response.length();i++)
					{
						json_data = response.getJSONObject(i);
						System.out.println("json_data : "+json_data);
						System.out.println("\n");
						AwardItem award= new AwardItem();
						// Only the first element carries the "success" field; its value sets the
						// flag for the whole response, and later elements never change it.
						if(i==0)
						{

							// The int is turned into a string and compared with "0", so any
							// non-zero value, such as 1 or -1, counts as success.
							String strsuccess=json_data.getInt("success")+"";
							if(strsuccess.equals("0"))
							{
								success=false;
							}
							else
							{
								success=true;

								award.setAwardId(json_data.getString(getString(R.string.AwardId)));
								award.setStarId(json_data.getString(getString(R.string.starId)));

								award.setAwardImage(json_data.getString(getString(R.string.AwardImage)));

								award.setAwardName(json_data.getString(getString(R.string.AwardName)));
								award.setAwardDate(json_data.getString(getString(R.string.AwardDate)));
								award.setAwardDescription(json_data.getString(getString(R.string.AwardDesc)));


							}
						}
						else
						{

							award.setAwardId(json_data.getString(getString(R.string.AwardId)));
							award.setStarId(json_data.getString(getString(R.string.starId)));

								award.setAwardImage(json_data.getString(getString(R.string.AwardImage)));

							award.setAwardName(json_data.getString(getString(R.string.AwardName)));
							award.setAwardDate(json_data.getString(getString(R.string.AwardDate)));
							award.setAwardDescription(json_data.getString(getString(R.string.AwardDesc)));


						}
						// Each element adds an item, including a first element with success 0,
						// whose item keeps no award fields.
						starList.add(award);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				if(isReferesh==false){
					mProgressHUD.dismiss();
				}

				// A failed response hides the list and shows the no-achievements text, leaving any
				// previous adapter in place on the hidden list.
				if(success==true)
				{
					if(starList.size()==0){
						txtAchivement.setVisibility(View.VISIBLE);
						awardListView.setVisibility(View.GONE);
					}
					else{

						txtAchivement.setVisibility(View.GONE);
						awardListView.setVisibility(View.VISIBLE);
						adapter = new AwardAdapter(getActivity(), starList,starID,"Star");
						awardListView.setAdapter(adapter);
					}
				}
				else{
					txtAchivement.setVisibility(View.VISIBLE);
					awardListView.setVisibility(View.GONE);
				}
				// Stops the pull-to-refresh indicator on every successful response, whether or not
				// a pull started the load.
				awardListView.onRefreshComplete();

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Volley", "Error: " + error.getMessage());
				if (isReferesh == false) {
					mProgressHUD.dismiss();
				}
				awardListView.onRefreshComplete();
				// Checked in this order; a VolleyError of any type not listed shows no popup,
				// though the HUD and refresh indicator are still cleared above.
				if (error instanceof NetworkError) {
					AlertPopup(getActivity(), "Cannot connect to Internet...Please check your connection!");
				} else if (error instanceof ServerError) {
					AlertPopup(getActivity(), "The server could not be found. Please try again after some time!!");
				} else if (error instanceof AuthFailureError) {
					AlertPopup(getActivity(), "Cannot connect to Internet...Please check your connection!");
				} else if (error instanceof ParseError) {
					AlertPopup(getActivity(), "Parsing error! Please try again after some time!!");
				} else if (error instanceof NoConnectionError) {
					AlertPopup(getActivity(), "Cannot connect to Internet...Please check your connection!");
				} else if (error instanceof TimeoutError) {
					AlertPopup(getActivity(), "Connection TimeOut! Please check your internet connection.");
				}
			}
		});
		// A 30-second timeout with one retry; with Volley's default backoff multiplier of 1 the
		// retry's timeout grows to 30000 + 30000 × 1 = 60000 ms.
		req.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Queued on the application's shared request queue under a common tag.
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);

	}

	@Override
	public void onClick(View v) {
		// Both back controls pop one back stack entry; with an empty back stack the click does
		// nothing.
		switch (v.getId()) {
		case R.id.btn_back_linear:
			if(getFragmentManager().getBackStackEntryCount()>0)
			{
				FragmentManager fm = getFragmentManager();  
				fm.popBackStack();  
			}
			break;
		case R.id.btn_back:
			if(getFragmentManager().getBackStackEntryCount()>0)
			{
				FragmentManager fm = getFragmentManager();  
				fm.popBackStack();  
			}
			break;

		case R.id.btn_add_imagebutton:

			// The add screen is added on top of the R.id.moreFragment container without removing
			// this fragment, and the back stack entry lets a pop return here.
			FragmentTransaction achivmentfragTransaction = getFragmentManager().beginTransaction();
			achivmentfragTransaction.add(R.id.moreFragment, new StarAddAchivementScreen());
			achivmentfragTransaction.addToBackStack("StarAchivmentList");
			achivmentfragTransaction.commit();




			break;
		}
	}




	@Override
	public void onResume() {

		super.onResume();
		// The flag is cleared before reloading so that only the first resume after an add
		// refetches, and the star id is read again from preferences first.
		if(StarAddAchivementScreen.isAwardAdd){
			StarAddAchivementScreen.isAwardAdd=false;
			starID = preferences.getString("starid", "").toString();
			DisplayAwards();
		}
	}


	/**
	 * Shows msg in a popup sized to the full display width and height; the alertpopup layout is
	 * inflated into the activity's alert_popup group, and the OK text dismisses the popup.
	 */
	private void AlertPopup(Activity context, String msg){
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		LinearLayout viewGroup = (LinearLayout)context.findViewById(R.id.alert_popup);
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View layout = mLayoutInflater.inflate(R.layout.alertpopup, viewGroup);
		TextView btnsave = (TextView)layout.findViewById(R.id.btn_popup_ok);
		TextView popupmsg = (TextView)layout.findViewById(R.id.btn_popup_msg);

		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);

		popup.setOutsideTouchable(false);
		popup.setWidth(screenWidth);
		popup.setHeight(screenHeight);
		popup.setFocusable(true);
		// A background drawable is set together with setFocusable(true) so the popup takes focus.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
		popupmsg.setText(msg);
		btnsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(msg.equals("Password Change Successfully!")){
					popup.dismiss();
				}else{
					popup.dismiss();
				}

			}
		});
	}




}
