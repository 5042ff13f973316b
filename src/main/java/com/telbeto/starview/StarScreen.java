/*
 * A Fragment that shows a grid of stars loaded from a web service, with a search box that filters
 * the grid as the user types. onCreateView reads the "Type" argument, takes either the user id or
 * the star id from preferences, and sizes the grid images from the screen width. It then shows a
 * first-run notice, whose OK button starts the load, or loads straight away when the network is
 * up. AllStarListTask sends a Volley request and replaces the static starList with the parsed
 * result before binding it to the grid. onResume reloads when Constant.isStarFollowChange is set,
 * and on that path the adapter already bound is refilled in place.
 */
package com.telbeto.starview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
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
import com.telbeto.telbeto.FanTabScreen;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.StarTabScreen;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class StarScreen extends Fragment implements View.OnClickListener
{

	private GridView starListView;
	/**
	 * Both image sizes are recomputed from the display width on every onCreateView and are static,
	 * so each instance overwrites the values.
	 */
	public static int starImageheight;
	public static int starImagewidth;
	/**
	 * Static, so every instance of this screen reads and replaces the same list; the search filter
	 * and the search button both read it.
	 */
	public static ArrayList<StarItem> starList;
	public ConnectivityManager connectivityManager;
	Connection connection;
	private TextView txtNotavailable;
	private ImageButton btnSearch;
	private EditText editHeaderSearch;
	private String hasType;
	private CustomDialogClass dialog;
	SharedPreferences preferences;
	private String userId, starId;
	StarAdapter adapter;
	/**
	 * Length of the current search text, updated on each keystroke; the search button clears the
	 * box only when this is above zero.
	 */
	int textlength=0;
	/**
	 * Holds the search matches, and is cleared and refilled from starList on every text change.
	 */
	ArrayList<StarItem> sortList = new ArrayList<StarItem>();
	public boolean isPostLike = false;
	public boolean isRefersh = false;
	public boolean isFirstTime = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.star_screen, container, false);
		// The "userid" and "starid" keys read below come from this preferences file.
		preferences = getActivity().getSharedPreferences("HASPrefs", Context.MODE_PRIVATE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		// For example, a 1080-pixel-wide display gives a width of 540 and a height of (int)(1080 /
		// 2.5) = 432.
		starImagewidth = width/2;
		starImageheight = (int) ((width)/2.5);
		connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		connection=new Connection();
		starListView = (GridView) view.findViewById(R.id.star_gridview);
		txtNotavailable = (TextView) view.findViewById(R.id.txtnotavailable);
		btnSearch = (ImageButton) view.findViewById(R.id.btn_search_imagebutton);
		editHeaderSearch = (EditText) view.findViewById(R.id.edit_searchtextview);
		Bundle bundle = getArguments();
		if (bundle != null) 
		{
			hasType = bundle.getString("Type");
				
		}
		// Any Type other than "Fan" takes the star path, which sends star_id instead of user_id in
		// the request.
		if(hasType.equals("Fan"))
		{
			FanTabScreen.setsoft("star");
			userId = preferences.getString("userid", "").toString();
		}
		else
		{
			StarTabScreen.setsoft("star");
			starId = preferences.getString("starid", "").toString();
		}
		
		// Empty until the first load answers, so a search typed before it matches nothing; a
		// failed reload keeps the stars already shown.
		starList = new ArrayList<StarItem>();
		// When either first-run flag is set, the notice is shown and the load waits for its OK
		// button.
		if(FanTabScreen.isNull)
		{
			dialog=new CustomDialogClass(getActivity(), "The wait is over. Follow your stars to stay connected and updated!!");
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
	                android.graphics.Color.TRANSPARENT));
	        dialog.show();
		}
		else if(StarTabScreen.isNull)
		{
			dialog=new CustomDialogClass(getActivity(), "The wait is over. Follow your stars to stay connected and updated!!");
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
	                android.graphics.Color.TRANSPARENT));
	        dialog.show();
		}
		else if (connection.isNetworkAvailable(connectivityManager)) 
		{
			// Clearing the flag before the first load stops the onResume that follows creation
			// from starting a second load.
			Constant.isStarFollowChange=false;
			AllStarListTask();
		}
		else
		{
			connection.showDialog(getActivity(), "Internet connection not available");
		}
		
		editHeaderSearch.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Pan mode moves the window so the search box stays visible above the keyboard.
				getActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				editHeaderSearch.setCursorVisible(true);
			}
		});
		
		
		editHeaderSearch.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) 
			{
				textlength = editHeaderSearch.getText().length();
				sortList.clear();
				if(textlength==0)
				{
					btnSearch.setBackgroundResource(R.drawable.search_icon);
				}
				else
				{
					btnSearch.setBackgroundResource(R.drawable.cancel_icon);
				}
				// Matching ignores case and looks for the text anywhere in the name, so "ann"
				// matches "Joanna".
				for (int i = 0; i < starList.size(); i++)
				{
					// A name shorter than the query cannot contain it, so it is skipped before the
					// string comparison.
					if (textlength <= starList.get(i).getStarName().length())
					{
						if (starList.get(i).getStarName().toString().toLowerCase(Locale.getDefault()).contains(editHeaderSearch.getText().toString().toLowerCase(Locale.getDefault())))
						{
							sortList.add(starList.get(i));
						}
					}
				}
				
				// A new adapter over sortList is bound on each keystroke, which also makes the
				// adapter field point at the filtered results.
				String type = "AllStar";
				adapter =new  StarAdapter(getActivity(), sortList, hasType, type, "Star");
				starListView.setAdapter(adapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) 
			{

			}

			@Override
			public void afterTextChanged(Editable s) 
			{
			 

			}
		});
		
		btnSearch.setOnClickListener(this);
		return view;
	}
	
	/**
	 * Notice dialog built from the alertpopup layout, with no title bar; its OK button starts the
	 * first load.
	 */
	public class CustomDialogClass extends Dialog implements
    android.view.View.OnClickListener 
	{

    public Activity c;
    public Dialog d;
    String msg;

    public CustomDialogClass(Activity a, String message) 
    {
      super(a);
      this.c = a;
      this.msg = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
      super.onCreate(savedInstanceState);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.alertpopup);
      TextView btnsave = (TextView) findViewById(R.id.btn_popup_ok);
  	  
  	  TextView popupmsg = (TextView) findViewById(R.id.btn_popup_msg);
  	  popupmsg.setText(msg);
      btnsave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) 
    {
      switch (v.getId()) 
      {
      case R.id.btn_popup_ok:
    	  // dialog is the outer field, which holds the instance that onCreateView showed.
    	  dialog.dismiss();
    	  // After the first-run notice, load the star list
    	  if(FanTabScreen.isNull)
  		  {
  			  FanTabScreen.isNull = false;
  			  if(connection.isNetworkAvailable(connectivityManager))
  	  		  {
  				  AllStarListTask();
  	  		  }
  			  else
  			  {
  	  			  connection.showDialog(getActivity(), "Internet connection not available");
  	  		  }
  		  }
    	  // This check is separate from the one above, so when both flags are set the list is
    	  // requested twice.
    	  if(StarTabScreen.isNull)
    	  {
    		  StarTabScreen.isNull = false;
    		  if(connection.isNetworkAvailable(connectivityManager))
    		  {
    			  AllStarListTask();
    		  }
    		  else
    		  {
    			  connection.showDialog(getActivity(), "Internet connection not available");
    		  }
    	  }

        break;
      default:
        break;
      }
    }
  }
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_search_imagebutton:
			if(textlength>0)
			{
				btnSearch.setBackgroundResource(R.drawable.search_icon);
				// Setting the text runs onTextChanged again, which resets textlength and rebuilds
				// sortList; the lines below then bind the full starList.
				editHeaderSearch.setText(editHeaderSearch.getText().delete(0, textlength));
				textlength = 0;
				sortList.clear();
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				String type = "AllStar";
				// Binding starList directly restores the unfiltered grid without waiting for the
				// text watcher.
				adapter =new  StarAdapter(getActivity(), starList, hasType, type, "Star");
				starListView.setAdapter(adapter);
			}
			break;	

		default:
			break;
		}
	}
	
	private void AllStarListTask()
	{
		// The HUD is dismissed in each of the response and error callbacks.
		ProgressHUD mProgressHUD = ProgressHUD.showRequest(getActivity(),
				"Please wait..", true, true);  
		String webUrl = null;
		String method = null;
		// getString needs the fragment to be attached, so both strings stay null while it is not.
		if(isAdded())
		{
			method = getString(R.string.method_starlist);
			webUrl = getString(R.string.webservice_url)+"/"+method+".php";
		}
		String url = null;
		// For example, the fan path builds webservice_url + "/" + method + ".php?method=" + method
		// + "&user_id=" + userId.
		if(hasType.equals("Fan"))
		{
			url = webUrl+"?method="+method+"&user_id="+userId;
		}
		else
		{
			url = webUrl+"?method="+method+"&star_id="+starId;
		}
		// Request a json response from the provided URL
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());
						ReadStarListResponse.getStarResponseResult(getActivity(),
							response, new ReadStarListResponse.GetStarResponse() {
								@Override
								public void OnResultFail(Boolean result) 
								{
									mProgressHUD.dismiss();
									// The empty-list message appears only when nothing is shown
									// yet; otherwise the grid keeps its earlier contents.
									if(starList.size() == 0)
									{
										starListView.setVisibility(View.GONE);
										txtNotavailable.setVisibility(View.VISIBLE);
									}
								}

								@Override
								public void OnResult(Boolean success,
										ArrayList<StarItem> mstarlist) 
								{
									mProgressHUD.dismiss();
									// starList is replaced by the parsed list even when success is
									// false, so the else branch below tests the new list.
									starList = new ArrayList<StarItem>();
									starList = mstarlist;
									if (success)
									{
										// isRefersh is set only by onResume. On that path the
										// existing adapter's contents are swapped in place.
										if(isRefersh)
										{
											isRefersh = false;
											if(isAdded())
											{
												starListView.setVisibility(View.VISIBLE);
												txtNotavailable.setVisibility(View.GONE);
												// adapter holds whichever StarAdapter was bound
												// last, which after a search is the one built over
												// the filtered results.
												if(adapter == null)
												{
													StarAdapter adapter = new StarAdapter(getActivity(),
															starList, hasType, "AllStar",
															"Star");
													starListView.setAdapter(adapter);
												}
												else
												{
													// The bound adapter is refilled with the new list
													// rather than replaced, so the grid keeps the same
													// adapter object.
													adapter.clear();
													adapter.addAll(starList);
													adapter.notifyDataSetChanged();
												}
											}
										}
										else
										{
											// On first load no adapter exists yet, so one is built
											// over the new list and bound.
											starListView.setVisibility(View.VISIBLE);
											txtNotavailable.setVisibility(View.GONE);
											adapter = new StarAdapter(getActivity(),
													starList, hasType, "AllStar",
													"Star");
											starListView.setAdapter(adapter);
										}
									}
									else
									{
												if(starList.size() == 0)
												{
													starListView.setVisibility(View.GONE);
													txtNotavailable.setVisibility(View.VISIBLE);
												}
											}
										}
								});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley", "Error: " + error.getMessage());
						// An error of any type not tested below leaves message null when it is
						// passed to the popup.
						String message=null;
					    if (error instanceof NetworkError) 
					    {
							message="Cannot connect to Internet...Please check your connection!";
						}
						else if (error instanceof ServerError)
						{
							message="The server could not be found. Please try again after some time!!";
						}
						else if (error instanceof AuthFailureError)
						{
							message="Cannot connect to Internet...Please check your connection!";
						}
						else if (error instanceof ParseError) 
						{
							message="Parsing error! Please try again after some time!!";
						}
						else if (error instanceof NoConnectionError) 
						{
							// In Volley, NoConnectionError extends NetworkError, so a
							// no-connection failure takes the first branch; both branches give the
							// same text.
							message="Cannot connect to Internet...Please check your connection!";
						}
						else if (error instanceof TimeoutError) 
						{
							
								message="Connection TimeOut! Please check your internet connection.";
						}
						// The HUD may already be gone, so it is dismissed only while it is still
						// showing.
						if(mProgressHUD != null && mProgressHUD.isShowing())
						{
							mProgressHUD.dismiss();
						}
						AlertPopup.showPopup(getActivity(), message);
					}
				});
		// The request starts with a 30000 ms timeout and uses Volley's default retry count and
		// backoff multiplier.
		req.setRetryPolicy(new DefaultRetryPolicy(30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// The flag is cleared first so that later resumes do not reload until it is set again.
		if(Constant.isStarFollowChange)
		{
			Constant.isStarFollowChange=false;
			
			// The ids are read again because the values in preferences may have changed since
			// onCreateView.
			if(hasType.equals("Fan"))
			{
				userId = preferences.getString("userid", "").toString();
			}
			else
			{
				starId = preferences.getString("starid", "").toString();
			}
			if (connection.isNetworkAvailable(connectivityManager)) 
			{
				// Marks this load as a refresh, so the response refills the adapter already bound
				// instead of creating a new one.
				isRefersh = true;
				AllStarListTask();
			}
			else
			{
				connection.showDialog(getActivity(), "Internet connection not available");
			}
		}
		
	}
	
	/**
	 * Shows msg in a focusable popup from the alertpopup layout, sized to the whole display; the
	 * OK button closes it.
	 */
	private void AlertPopup(Activity context,String msg)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int popupWidth = metrics.widthPixels;
		int popupHeight = metrics.heightPixels;
		// When the activity has no alert_popup view, viewGroup is null and the layout is inflated
		// without a parent.
		LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.alert_popup);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.alertpopup, viewGroup);
		TextView btnsave = (TextView) layout.findViewById(R.id.btn_popup_ok);
		TextView popupmsg = (TextView) layout.findViewById(R.id.btn_popup_msg);
		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(false);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
		popupmsg.setText(msg);
		btnsave.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
				
			}
		});

	}
	
}
