/*
 * Shows a user's stars in a grid. onCreateView reads the account type from the fragment arguments
 * and the matching id from the "HASPrefs" preferences. If a network is available, it then calls
 * MyStarListTask. That method builds a GET URL and queues a Volley JSON-array request. It hands
 * the reply to ReadStarListResponse, whose callbacks either fill the grid through a StarAdapter or
 * hide it behind the not-available text. The static starList is shared state: it is reset before
 * each request and replaced by the parsed list.
 */
package com.telbeto.starview;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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

public class MyStarView extends Fragment implements View.OnClickListener{

	private LinearLayout layoutBack;
	Connection connection;
	private String userId,hasType,starId;
	StarAdapter adapter;
	private ConnectivityManager connectivityManager;
	/**
	 * Static, so the list outlives this fragment instance and can be reached from other classes;
	 * it is reassigned on every fetch.
	 */
	public static ArrayList<StarItem> starList;
	private GridView starListView;
	private ImageButton btnBack;
	private TextView txtheader,txtNotAvailable;
	SharedPreferences preferences;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mystarview_screen, container,false);
		
		preferences=getActivity().getSharedPreferences("HASPrefs",Context.MODE_PRIVATE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Grid cell size for star images, stored in static fields of StarScreen: half the screen
        // width wide and width/2.5 tall, so a 1080-pixel-wide screen gives 540 by 432.
        StarScreen.starImagewidth=width/2;
        StarScreen.starImageheight=(int) (width/2.5);
        
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        connection=new Connection();
        
        starListView=(GridView)view.findViewById(R.id.mystar_gridview);
        txtNotAvailable=(TextView)view.findViewById(R.id.txtnotavailable);
        txtheader=(TextView)view.findViewById(R.id.header_text);
        btnBack=(ImageButton)view.findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        layoutBack=(LinearLayout)view.findViewById(R.id.btn_home_linear);
        txtheader.setText("MY STARS");
        
        Bundle bundle=this.getArguments();
		  if (bundle != null) {
		   hasType=bundle.getString("Type");
		  }
        
		  // Fans are identified by "userid" and any other type by "starid"; a missing preference
		  // yields an empty string, so the request is still sent, with an empty id.
		  if(hasType.equals("Fan")){
			  userId=preferences.getString("userid", "").toString();
		  }else{
			  starId=preferences.getString("starid", "").toString();
		  }
        // The fetch only starts when a network is reported; otherwise a dialog explains why the
        // grid stays empty.
        if(connection.isNetworkAvailable(connectivityManager)){
      	  MyStarListTask();
        }else{
      	  connection.showDialog(getActivity(), "Internet connection not available");
        }
        
        btnBack.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        
		return view;
	}
	
	/**
	 * Both the back arrow and the layout around it pop the back stack, and a click is ignored when
	 * the back stack is empty.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
			break;
		case R.id.btn_home_linear:
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
			break;
		}
	}
	
	/**
	 * Method to handle fetch star list task
	 * */
	private void MyStarListTask() {
		String url=null,URL=null;
		String method=null;
		// The HUD is created before the request, and each response path dismisses it, including
		// the paths where the fragment has been detached.
		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(getActivity(),"Please wait..",true, true);
		
		// getString needs an attached fragment, so resource strings are read only in that case.
		if (isAdded()){
			method=getString(R.string.method_mystarlist);
			URL=getString(R.string.webservice_url)+"/"+method+".php";
		}
		
		// Resetting the shared list first means a failed parse leaves it empty, which is what the
		// failure callback checks before it shows the not-available text.
		starList=new ArrayList<StarItem>();

		// The id goes in a query parameter named by role: a Fan with userid 7 gets a URL ending in
		// "&user_id=7", and anyone else gets a star_id parameter instead.
		if(hasType.equals("Fan")){
			url=URL+"?method="+method+"&user_id="+userId;
		}else{
			url=URL+"?method="+method+"&star_id="+starId;
		}
		
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());
						// Replies that arrive after the fragment is detached are dropped, because
						// getActivity() returns null once detached and the parser needs the
						// activity.
						if (!isAdded()) {
							mProgressHUD.dismiss();
							return;
						}
			
						ReadStarListResponse.getStarResponseResult(getActivity(), response,new ReadStarListResponse.GetStarResponse() {
							@Override
							public void OnResultFail(Boolean success) {
								mProgressHUD.dismiss();
								if(starList.size()==0){
									starListView.setVisibility(View.GONE);
									txtNotAvailable.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void OnResult(Boolean success, ArrayList<StarItem> mstarlist) {
								mProgressHUD.dismiss();
								starList=new ArrayList<StarItem>();
								starList=mstarlist;
								// Only a successful result with at least one item fills the grid;
								// an empty success and a failure both show the not-available text.
								if(success){
									if(starList.size()==0){
										starListView.setVisibility(View.GONE);
										txtNotAvailable.setVisibility(View.VISIBLE);
									}else{
										starListView.setVisibility(View.VISIBLE);
										txtNotAvailable.setVisibility(View.GONE);
										adapter=new StarAdapter(getActivity(),starList,hasType,"MyStar","More");
										starListView.setAdapter(adapter);
									}
								}else{
									if(starList.size()==0){
										starListView.setVisibility(View.GONE);
										txtNotAvailable.setVisibility(View.VISIBLE);
									}
								}
							}
						});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley", "Error: " + error.getMessage());
						String Message = null;
						
						// Volley's NoConnectionError extends NetworkError, so it is caught by the
						// first branch, and both give the same text. An error of none of these
						// types leaves Message null for the popup.
						if (error instanceof NetworkError) {
							Message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ServerError) {
							Message = "The server could not be found. Please try again after some time!!";
						} else if (error instanceof AuthFailureError) {
							Message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ParseError) {
							Message = "Parsing error! Please try again after some time!!";
						} else if (error instanceof NoConnectionError) {
							Message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof TimeoutError) {
							Message = "Connection TimeOut! Please check your internet connection.";
						}
						// Dismissal comes before the isAdded check, so the HUD does not stay on
						// screen after a failure that arrives once the fragment is detached.
						if (mProgressHUD != null && mProgressHUD.isShowing()) {
							mProgressHUD.dismiss();}
						if (!isAdded()) {
							return;
						}
						AlertPopup.showPopup(getActivity(),Message);
						
					}
				});

		// Adding request to request queue
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		// With the retry policy set just above, the first attempt waits up to 30 s and one retry
		// is made. Volley's backoff adds timeout times the 1.0 multiplier, so the retry waits up
		// to 60 s.
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}
	
}
