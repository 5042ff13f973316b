/*
 * Shows a searchable list of users and stars fetched from a web service and lets the person check
 * rows to tag them. onCreate wires the views and, when a network is available, getBuuddiesList
 * sends a Volley JSON array request whose response fills tagBuddies and binds a BuddieAdapter.
 * Typing in the search field rebuilds sortList from tagBuddies by case-insensitive substring match
 * and binds a new adapter to it. Checked rows live in the static tagArray, and the done button
 * sets the static isTag flag before finishing, so both stay set after the screen closes.
 */
package com.telbeto.tagbuddies;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.CircleImageView;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagBuddiesScreen extends Activity implements OnClickListener{
	private LinearLayout btnBackLayout;
	private ImageButton btnBack, btnSearch;
	private TextView txtHeader, btnDone;
	private ProgressHUD mProgressHUD;
	private EditText editSearch;
	private String starId;
	/**
	 * Length of the search text, recomputed on every text change and compared against each full
	 * name before matching.
	 */
	int textlength=0;
	/**
	 * Only the done button sets this to true; nothing in this class sets it back to false.
	 */
	public static boolean isTag=false;
	private ArrayList<TagBuddieItem> tagBuddies = new ArrayList<TagBuddieItem>();
	private ArrayList<TagBuddieItem> sortList = new ArrayList<TagBuddieItem>();
	private ListView tagBuddieListview;
	/**
	 * Static, so it is shared by every instance and outlives the screen. The adapter adds to it
	 * when a row is checked and removes from it when unchecked, and getView reads it to restore
	 * check marks after the list is rebuilt.
	 */
	public static ArrayList<TagBuddieItem> tagArray = new ArrayList<TagBuddieItem>();

	SharedPreferences preferences;
	public ConnectivityManager connectivityManager;
	Connection connection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_buddie_screen);

		preferences=getSharedPreferences("HASPrefs", MODE_PRIVATE);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connection = new Connection();
		btnBackLayout=(LinearLayout) findViewById(R.id.btn_back_linear);
		btnBack=(ImageButton) findViewById(R.id.btn_back);
		txtHeader=(TextView) findViewById(R.id.header_text);
		editSearch=(EditText) findViewById(R.id.edit_tagsearchtextview);
		btnSearch=(ImageButton) findViewById(R.id.btn_search_tagimagebutton);
		tagBuddieListview=(ListView) findViewById(R.id.tagbuddies_listview);   
		btnDone=(TextView) findViewById(R.id.btn_add);
		txtHeader.setText("TAG BUDDIES");
		// Falls back to an empty string when no "starid" preference is stored; the value goes
		// straight into the request URL.
		starId=preferences.getString("starid", "").toString();		
		// Without a network no request is sent, so tagBuddies stays empty and the search filter
		// finds nothing.
		if (connection.isNetworkAvailable(connectivityManager)) {
			getBuuddiesList();
		}else{
			connection.showDialog(TagBuddiesScreen.this, "Internet connection not available");
		}
		editSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				editSearch.setCursorVisible(true);
			}
		});

		editSearch.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				textlength = editSearch.getText().length();
				// sortList is emptied and refilled from scratch on each change rather than
				// narrowed from the previous result.
				sortList.clear();
				if(textlength==0)
				{
					btnSearch.setBackgroundResource(R.drawable.search_icon);
				}else{
					btnSearch.setBackgroundResource(R.drawable.cancel_icon);
				}
				for (int i = 0; i < tagBuddies.size(); i++) {
					// A name shorter than the query cannot contain it, so it is skipped early; for
					// example the query "anna" (4) skips "Ann" (3).
					if (textlength <= tagBuddies.get(i).getFullName().length()) {
						// Both sides are lowercased with the default locale, so the query "ANN"
						// matches "Joanna Smith".
						if (tagBuddies.get(i).getFullName().toString().toLowerCase(Locale.getDefault()).contains(editSearch.getText().toString().toLowerCase(Locale.getDefault()))) {
							sortList.add(tagBuddies.get(i));                
						}
					}
				}
				// A new adapter on each keystroke is fine for check state, because sortList holds
				// the same item objects as tagBuddies and getView re-marks rows found in tagArray.
				BuddieAdapter adapter = new BuddieAdapter(TagBuddiesScreen.this,sortList);
				tagBuddieListview.setAdapter(adapter);
			}
			public void afterTextChanged(Editable s) {
			}
		});
		btnBackLayout.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnDone.setOnClickListener(this);
	}

	/**
	 * Shows a progress HUD, starts an empty tagBuddies and queues a GET for the tag search list;
	 * the HUD is dismissed in both the success and error callbacks.
	 */
	private void getBuuddiesList() {
		mProgressHUD = ProgressHUD.showRequest(TagBuddiesScreen.this, "Please wait..", true, true);
		// Until the response arrives, the search filter runs over this empty list.
		tagBuddies	= new ArrayList<TagBuddieItem>();
		String method = getString(R.string.method_searchtag);
		String webUrl =getString(R.string.webservice_url)+"/"+method+".php";
		String url =webUrl+"?method="+"searchtext"+"&star_id="+starId;
		JsonArrayRequest req = new JsonArrayRequest(url,new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				Log.d("Volley", response.toString());
				boolean responsesuccess = false;
				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject json_data = response.getJSONObject(i);
						System.out.println("json_data : "+json_data);
						System.out.println("\n");
						// The success flag is read from element 0 on every pass, so the whole
						// array is judged by its first object; if it is 0, no items are added at
						// all.
						int strsuccess=response.getJSONObject(0).getInt("success");
						if(strsuccess==0)
						{
							responsesuccess = false;
						}else
						{
							responsesuccess = true;
							TagBuddieItem buddie=new TagBuddieItem();
							buddie.setType(json_data.getString(getString(R.string.TagType)));
							// Every row starts unchecked. getView marks it checked if it is
							// already in tagArray.
							buddie.setIsCheck("no");
							// A type of "user" reads the user fields; any other type value reads
							// the star fields.
							if(json_data.getString(getString(R.string.TagType)).equals("user"))
							{
								buddie.setUserId(json_data.getString(getString(R.string.userId)));
								buddie.setUserFirstName(json_data.getString(getString(R.string.UserFirstName)));
								buddie.setUserLastName(json_data.getString(getString(R.string.UserLastName)));
								buddie.setUserImage(json_data.getString(getString(R.string.UserImage)));
								// The full name is first and last name joined by one space, and it
								// is what the search filter matches against.
								buddie.setFullName(json_data.getString(getString(R.string.UserFirstName))+" "+json_data.getString(getString(R.string.UserLastName)));
							}else{
								buddie.setStarId(json_data.getString(getString(R.string.starId)));
								buddie.setStarFirstName(json_data.getString(getString(R.string.StarName)));
								buddie.setStarLastName(json_data.getString(getString(R.string.StarLastName)));
								buddie.setStarImage(json_data.getString(getString(R.string.StarImage)));
								buddie.setFullName(json_data.getString(getString(R.string.StarName))+" "+json_data.getString(getString(R.string.StarLastName)));
							}
							tagBuddies.add(buddie);
						}
					}
				} catch (JSONException e) {
					// A malformed object stops parsing there; items already added are kept and
					// responsesuccess keeps its last value, so a partial list can still be shown.
					e.printStackTrace();
				}
				// An empty array never enters the loop, leaves responsesuccess false and shows the
				// "No Buddies list." popup.
				if(responsesuccess){
					mProgressHUD.dismiss();
					BuddieAdapter adapter = new BuddieAdapter(TagBuddiesScreen.this, tagBuddies);
					tagBuddieListview.setAdapter(adapter);
				}else{
					mProgressHUD.dismiss();
					AlertPopup(TagBuddiesScreen.this, "No Buddies list.");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Volley", "Error: " + error.getMessage());
				// Stays null for any error type not listed below, and that null is what reaches
				// the popup.
				String message = null;
				if (error instanceof NetworkError) {
					message = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ServerError) {
					message = "The server could not be found. Please try again after some time!!";
				} else if (error instanceof AuthFailureError) {
					message = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ParseError) {
					message = "Parsing error! Please try again after some time!!";
				} else if (error instanceof NoConnectionError) {
					message = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof TimeoutError) {
					message = "Connection TimeOut! Please check your internet connection.";
				}
				// The HUD is checked for null and visibility before dismissing, so dismissing is
				// skipped when it is already gone.
				if (mProgressHUD != null && mProgressHUD.isShowing()) {
					mProgressHUD.dismiss();
				}
				AlertPopup.showPopup(TagBuddiesScreen.this, message);
			}
		});
		// Volley adds timeout times multiplier to the timeout on each retry, so with 1.0 the first
		// attempt waits 30 s and a retry waits 60 s.
		req.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		// The request goes onto the app-wide queue under the shared tag, so it can be cancelled by
		// that tag.
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);

	}

	/**
	 * Both back controls finish without setting isTag, while done sets it first; tagArray keeps
	 * its changes either way.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_linear:
			finish();
			break;
		case R.id.btn_back :
			finish();
			break;
		case R.id.btn_add:
			isTag = true;
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		CircleImageView UserImage;
		LinearLayout correctArrow;
		TextView txtName;
		ImageView imageArraow;
	}

	/**
	 * Binds rows to the given list without copying it, so setIsCheck changes are seen by
	 * tagBuddies and sortList too.
	 */
	private class BuddieAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<TagBuddieItem> mItemList;
		DisplayImageOptions staroptions;
		public BuddieAdapter(Context c, ArrayList<TagBuddieItem> listData) {
			mItemList = listData;
			mInflater = LayoutInflater.from(c);
			// Each adapter builds its own options: the same placeholder is used while loading, for
			// an empty URI and on failure, and images are cached in memory and on disk as RGB_565.
			staroptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.noimage_star) // resource or drawable
			.showImageForEmptyUri(R.drawable.noimage_star) // resource or drawable
			.showImageOnFail(R.drawable.noimage_star) // resource or drawable
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}

		public int getCount() {
			return mItemList.size();
		}

		public Object getItem(int position) {
			return mItemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder clickHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.tag_buddielistitem, parent, false);
				clickHolder = new ViewHolder();
				clickHolder.UserImage = (CircleImageView) convertView.findViewById(R.id.tagbuddie_starimage);
				clickHolder.txtName = (TextView) convertView.findViewById(R.id.txt_tagbuddiename);
				clickHolder.imageArraow = (ImageView) convertView.findViewById(R.id.tagbuddieimg_arrow);
				clickHolder.correctArrow=(LinearLayout) convertView.findViewById(R.id.tagbuddie_correctlayout);
				clickHolder.correctArrow.setTag("unCheck");
				convertView.setTag(clickHolder);
			} else {
				clickHolder = (ViewHolder) convertView.getTag();
			}
			if(clickHolder.correctArrow.getTag().equals("unCheck"))
			{
				clickHolder.correctArrow.setVisibility(View.INVISIBLE);
			}else{
				clickHolder.correctArrow.setVisibility(View.VISIBLE);
			}
			if(mItemList.get(position).getType().toString().equals("user")){
				ImageLoader.getInstance().displayImage(mItemList.get(position).getUserImage().toString(), clickHolder.UserImage, staroptions);
				clickHolder.txtName.setText(mItemList.get(position).getUserFirstName().toString()+" "+mItemList.get(position).getUserLastName().toString());
			}else{
				ImageLoader.getInstance().displayImage(mItemList.get(position).getStarImage().toString(), clickHolder.UserImage, staroptions);
				clickHolder.txtName.setText(mItemList.get(position).getStarFirstName().toString()+" "+mItemList.get(position).getStarLastName().toString());
			}
			// Recycled rows keep the last row's visibility, so it is set both ways on every bind.
			if(mItemList.get(position).getIsCheck().toString().equals("yes")){
				clickHolder.correctArrow.setVisibility(View.VISIBLE);
			}else{
				clickHolder.correctArrow.setVisibility(View.INVISIBLE);
			}			
			// A match in tagArray wins over the item's own flag and also sets the flag to "yes",
			// so the next click unchecks it.
			if(tagArray!=null){
				for (int i = 0; i < tagArray.size(); i++) {
					if(isSameBuddie(tagArray.get(i), mItemList.get(position))){
						clickHolder.correctArrow.setVisibility(View.VISIBLE);
						mItemList.get(position).setIsCheck("yes");
					}
				}
			}

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click toggles the row: "yes" becomes "no" and the buddy's entries leave
					// tagArray; "no" becomes "yes" and the item is appended.
					if(mItemList.get(position).getIsCheck().toString().equals("yes")){
						mItemList.get(position).setIsCheck("no");						
						clickHolder.correctArrow.setVisibility(View.INVISIBLE);
						// Removes every tagArray entry for this row's buddy.
						for (int i = 0; i < tagArray.size(); i++) {
							if(isSameBuddie(tagArray.get(i), mItemList.get(position))){
								tagArray.remove(i);
							}
						}
					}else{
						mItemList.get(position).setIsCheck("yes");		
						clickHolder.correctArrow.setVisibility(View.VISIBLE);
						tagArray.add(mItemList.get(position));					
					}
					// Rebinds the visible rows so recycled views pick up the changed flags.
					notifyDataSetChanged();
				}
			});	
			return convertView;
		}
	}

	/** The same fan or star: user rows have no star id, star rows no user id. */
	private static boolean isSameBuddie(TagBuddieItem a, TagBuddieItem b) {
		// String.valueOf turns a null id into "null", so two missing ids compare equal without a
		// NullPointerException; getType of a must not be null. For example, two user rows with
		// userId "7" and no star id compare "7"="7" and "null"="null", so they are the same buddy.
		return a.getType().equals(b.getType()) && String.valueOf(a.getUserId()).equals(String.valueOf(b.getUserId()))
				&& String.valueOf(a.getStarId()).equals(String.valueOf(b.getStarId()));
	}

	/**
	 * Shows a screen-sized popup with msg and an OK button; the size comes from the display
	 * metrics in pixels.
	 */
	private void AlertPopup(Activity context,String msg)
	{
		// Get screen width and height in pixels	
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);		
		final int popupWidth=displaymetrics.widthPixels;
		final int popupHeight=displaymetrics.heightPixels;

		//We need to get the instance of the LayoutInflater, use the context of this activity
		LinearLayout viewGroup =(LinearLayout) context.findViewById(R.id.alert_popup);  	
		LayoutInflater layoutInflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// When alert_popup exists in the current layout, the popup layout is attached to it and
		// that group is returned; otherwise the inflated view itself is returned.
		View layout=layoutInflater.inflate(R.layout.alertpopup, viewGroup);
		TextView btnsave=(TextView) layout.findViewById(R.id.btn_popup_ok);
		TextView popupmsg=(TextView) layout.findViewById(R.id.btn_popup_msg);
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
		btnsave.setOnClickListener(new OnClickListener() 
		{ 
			public void onClick(View v)
			{ 
				// OK only closes the popup; no other action follows.
				popup.dismiss();
			}
		});
	}
}
