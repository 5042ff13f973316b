/*
 * A Fragment screen that lists the posts for one hashtag, fetched as a JSON array with Volley and
 * shown in a pull-to-refresh list, and that can swap the list for an embedded WebView when a link
 * is opened. onCreateView reads the arguments, binds the views and starts the first load; pull
 * gestures and onResume set the isReferesh, isLoadMore or isComment flag before calling
 * getHasTagPostTask. The response goes to ReadPostFeedResponse, whose callbacks use those flags to
 * choose between building a new PostAdapter and refilling the existing one, then clear the flag.
 * The views sit in static fields so the static openWebView, hideCustomView and getWebView can
 * reach them, and myWebChromeClient moves full-screen video into customViewContainer.
 */
package com.telbeto.hastagview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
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
import com.telbeto.commentview.WriteCommentScreen;
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.telbeto.postfeedview.PostAdapter;
import com.telbeto.postfeedview.PostFeedItem;
import com.telbeto.postfeedview.ReadPostFeedResponse;
import com.telbeto.pulltorefesh.LoadingLayout;
import com.telbeto.pulltorefesh.PullToRefreshBase;
import com.telbeto.pulltorefesh.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The static view fields are reassigned by every onCreateView, so the static methods always act on
 * the views of the most recently created instance.
 */
public class HASTagPostView extends Fragment implements View.OnClickListener {
	
   public static LinearLayout postListLayout, layoutBack, layoutImageChange,layoutVideoChange ;
   public static PullToRefreshListView postListView;
   public static WebView postWebView;
   public static ImageButton btnBack;
   public static FrameLayout customViewContainer;
   public static myWebChromeClient mWebChromeClient;
   public static View mCustomView;
   public static WebChromeClient.CustomViewCallback customViewCallback;
   
   public static TextView txtheader;
   private ArrayList<PostFeedItem> postList;
   private PostAdapter adapter;
   private ProgressHUD mProgressHUD;
   /**
    * At most one of these flags is set when a request starts; the callbacks test isLoadMore, then
    * isReferesh, then isComment, and otherwise treat the reply as the first load, which owns the
    * progress dialog.
    */
   private boolean isRecord = false, isLoadMore = false,isReferesh = false;
   /**
    * count is sent as the offset and grows by 10 per pull-up, so after two pull-ups the request
    * carries offset=30; indexCount is reset to 0 before each request and passed to the reader and
    * the adapter.
    */
   private int count = 10,indexCount = 0;
   SharedPreferences preferences;
   
   private String userId,starId;
   public static String strTagName;
   private String hasType;
   private Connection connection;
   private String catType;
   public ConnectivityManager connectivityManager;
   /**
    * isHyperLinkClick is true while the WebView replaces the list; openWebView sets it, and the
    * back handlers and onResume clear it.
    */
   public static boolean  isHyperLinkClick = false, isPostLike = false;
   private static FragmentActivity mactivity;
   public static LinearLayout postWebViewLayout ;
   private boolean isComment = false;
   
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	
	View view = inflater.inflate(R.layout.tag_post_screen, container, false);
	
	preferences = getActivity().getSharedPreferences("HASPrefs", Context.MODE_PRIVATE);
	connectivityManager = (ConnectivityManager)
	getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	 connection = new Connection();
	
	Bundle bundle = getArguments();
	// Without arguments the tag name stays at whatever the static field held before.
	if(bundle != null){
		strTagName  = bundle.getString("TagName");
		hasType  = bundle.getString("HasType");
		catType = bundle.getString("CatType");
		// hasType must be present, or this equals call throws a NullPointerException; "Fan" keeps
		// userId, and any other value keeps starId.
		if(hasType.equals("Fan")){

			userId  = bundle.getString("userId");
		}else{
			starId  = bundle.getString("starId");
		}
	}
	
	// mHeaderImageInvisible is reached through the class, so it is a static field and hiding it
	// affects every list that uses it.
	LoadingLayout.mHeaderImageInvisible.setVisibility(View.GONE);
	txtheader = (TextView)view.findViewById(R.id.header_text);
	layoutBack = (LinearLayout)view.findViewById(R.id.btn_home_linear);
	btnBack = (ImageButton)view.findViewById(R.id.btn_back);
	btnBack.setVisibility(View.VISIBLE);
	
	postListView = (PullToRefreshListView)view.findViewById(R.id.tag_postlistview);
	postListLayout = (LinearLayout)view.findViewById(R.id.post_listlayout);
	postWebViewLayout = (LinearLayout)view.findViewById(R.id.post_webviewlayout);
	postWebView = (WebView)view.findViewById(R.id.postScreen_webview);
	 customViewContainer = (FrameLayout)view.findViewById(R.id.customViewContainer);
	
	// The header shows the tag in upper case, while the back handlers restore it in its original
	// case.
	txtheader.setText(strTagName.toUpperCase());
	
	// Only the first load checks connectivity; later pulls rely on the Volley error listener
	// instead.
	if(connection.isNetworkAvailable(connectivityManager))
	{
		getHasTagPostTask();
	}
	else
	{
		
		connection.showDialog(getActivity(),"Internet connection not available");
	}
	
	postListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
	                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
	                        | DateUtils.FORMAT_ABBREV_ALL);

	        // Update the LastUpdatedLabel
	        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	        // A pull-down keeps the current count, so it reloads as many posts as are already
	        // shown, and it shows no progress dialog.
	        isReferesh = true;
	        indexCount = 0;
			getHasTagPostTask();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
	                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
	                        | DateUtils.FORMAT_ABBREV_ALL);

	        // Update the LastUpdatedLabel
	        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	        
	        // A pull-up fetches only when the last reply reported more records; otherwise it only
	        // updates the label.
	        if(isRecord){
	        	isLoadMore = true;
	        	// Each pull-up asks for 10 more, for example from 10 to 20.
	        	count = count + 10;
	        	indexCount = 0;
	        	getHasTagPostTask();
	        }
		}
		
	});
	
	layoutBack.setOnClickListener(this);
	btnBack.setOnClickListener(this);
	
	return view;
}


/**
 * Builds the hashtag URL from the current fields and queues the request; which UI path handles the
 * reply depends on the flags set by the caller.
 */
private void getHasTagPostTask()
{
	// The progress dialog is shown only for the first load and for the reload after a comment.
	if(!isLoadMore)
	{
		if(!isReferesh){
		mProgressHUD = ProgressHUD.showRequest(getActivity(), "Please wait..", true,
				true);
		}
	}
	
	postList = new ArrayList<PostFeedItem>();
	
	String tag_json_obj = Constant.tag_json_obj;
	String webUrl = null,methodName = null;
	// getString needs an attached fragment, so while it is detached both values stay null.
	if (isAdded()) {
		methodName = getString(R.string.method_hashtag);
		webUrl = getString(R.string.webservice_url) + "/" + methodName
				+ ".php";
	}
	String strFinalUrl = null;
	// If encoding fails the raw tag is sent, though the UTF-8 charset is always supported on Java.
	String strEncodedTag = strTagName;
	
	try {
		// Only the request carries the encoded tag; strTagName keeps the plain name for the
		// header and the PostAdapter.
		strEncodedTag = URLEncoder.encode(strTagName, "UTF-8");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	
	// For example, a Fan with userId 5, tag "a b" and count 10 gives
	// "...?method=<method>&user_id=5&tagname=a+b&offset=10", because URLEncoder turns a space into
	// '+'.
	if(hasType.equals("Fan")){
		 strFinalUrl = webUrl + "?method=" + methodName + "&user_id="
			+ userId + "&tagname=" + strEncodedTag + "&offset="+String.valueOf(count);
	}else{
		 strFinalUrl = webUrl + "?method=" + methodName + "&star_id="
			+ starId + "&tagname=" + strEncodedTag + "&offset="+String.valueOf(count);
	}
	
		JsonArrayRequest req = new JsonArrayRequest(strFinalUrl,
				new Response.Listener<JSONArray>() {
			
					@Override
				public void onResponse(JSONArray response) {
				Log.d("Volley", response.toString());
				// A reply that arrives after the screen was left has no activity to fill.
				if(!isAdded()){
					return;
				}
				
				// The reader receives the flags, count, indexCount and the screen name
				// "HasTagView", and reports back through OnResult or OnResultFail.
				ReadPostFeedResponse.getPostFeedResponseResult(getActivity(), response, isLoadMore, count,indexCount,"HasTagView",new ReadPostFeedResponse.GetPostFeedResponse() {
					
					@Override
					public void OnResultFail(Boolean result) {
						// On failure only the flag that started this request is cleared, and the
						// dialog is dismissed only on the first-load path.
						if(isLoadMore){
							isLoadMore = false;
		        		}else if(isReferesh){
		        			isReferesh = false;
		        		}else{
		        			mProgressHUD.dismiss();
		        		}
						// Ends the pull animation on every failure path.
						postListView.onRefreshComplete();
					}
					
					@Override
					public void OnResult(Boolean result, ArrayList<PostFeedItem> postfeed,boolean isRecord) {
						// no progress dialog exists when the first load was a pull-to-refresh
						if(mProgressHUD != null)
						{
							mProgressHUD.dismiss();
						}
						// The parameter shadows the field, so the qualified this is needed to
						// store whether more records exist.
						HASTagPostView.this.isRecord = isRecord;
						// The fresh list is replaced at once by the returned feed.
						postList = new ArrayList<PostFeedItem>();
						postList = postfeed;
						if(result)
			        	{
			        		if(isLoadMore)
			        		{
			        			isLoadMore = false;
			        			
			        			// Load more replaces the whole adapter contents with the returned
			        			// list instead of appending to it.
			        			adapter.clear();
			        			adapter.addAll(postList);
			        			adapter.notifyDataSetChanged();
			        		}
			        		else if(isReferesh)
			        		{
			        			isReferesh = false;
			        			// The adapter can still be null here when a pull-down comes before
			        			// any successful first load.
			        			if(adapter == null)
			        			{
			        			 adapter=new PostAdapter(getActivity(),postList,catType,hasType,count,indexCount,"HasTagView",strTagName);
			        			 postListView.setAdapter(adapter);
			        			}
			        			else
			        			{
			        			adapter.clear();
			                    adapter.addAll(postList);
			                    adapter.notifyDataSetChanged();
			        			}
			        			
			        		}
			        		else if(isComment)
			        		{
			        			// A comment reload started without a pull flag, so it showed the
			        			// dialog and must dismiss it here.
			        			mProgressHUD.dismiss();
			        			isComment = false;
			        			adapter.clear();
			        			adapter.addAll(postList);
			        			adapter.notifyDataSetChanged();
			        		}
			        		else
			        		{
			        			// First load: the list becomes visible and a new adapter is built
			        			// with the current count and tag name.
			        			postListLayout.setVisibility(View.VISIBLE);
			        			postListView.setVisibility(View.VISIBLE);
			        			mProgressHUD.dismiss();
			        			adapter=new PostAdapter(getActivity(),postList,catType,hasType,count,indexCount,"HasTagView",strTagName);
				        		postListView.setAdapter(adapter);	
			        		}
			        	}
						else
						{
							if(mProgressHUD != null)
							{
								mProgressHUD.dismiss();
							}
							// An unsuccessful result hides the list entirely.
							postListLayout.setVisibility(View.GONE);
							postListView.setVisibility(View.GONE);
						}
						
						postListView.onRefreshComplete();
						
						// Pull-up is offered only while the server reports more records; otherwise
						// the list allows only pull-down.
						if(isRecord)
						{
							postListView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						else
						{
							postListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				});
				
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Volley", "Error: " + error.getMessage());
				String errorMessage = null;
				// Volley's NoConnectionError extends NetworkError, so it takes this first branch;
				// error types not listed leave the message null.
				if (error instanceof NetworkError) {
					errorMessage = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ServerError) {
					errorMessage = "The server could not be found. Please try again after some time!!";
				} else if (error instanceof AuthFailureError) {
					errorMessage = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ParseError) {
					errorMessage = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof NoConnectionError) {
					errorMessage = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof TimeoutError) {
					errorMessage = "Connection TimeOut! Please check your internet connection.";
				}
				// The flags are cleared before the isAdded check, so a late error still resets the
				// state for the next request.
				if(isLoadMore){
					isLoadMore = false;
        		}else if(isReferesh){
        			isReferesh = false;
        		}else{
        			mProgressHUD.dismiss();
        		}
				if(!isAdded()){
					return;
				}
				postListView.onRefreshComplete();
				
				AlertPopup.showPopup(getActivity(),errorMessage);
			}
		});
		
		// set timeout for volley request 
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1,
		        1f));
		
			
		// Adding request to request queue
		TelbeTo.getInstance().addToRequestQueue(req, tag_json_obj);
	
}


@Override
public void onClick(View v) {
	// Both back controls act the same way: if a link is open, return to the list; otherwise pop
	// the fragment back stack when it has entries.
	switch(v.getId())
	{
	case R.id.btn_home_linear:
		 if(isHyperLinkClick){
			 isHyperLinkClick = false;
			 txtheader.setText(strTagName);
			 postWebViewLayout.setVisibility(View.GONE);
			 postWebView.setVisibility(View.GONE);
			 postListLayout.setVisibility(View.VISIBLE);
			 postListView.setVisibility(View.VISIBLE);
			 postWebView.clearView();
			 // Loading about:blank replaces the page that was shown, so it no longer sits in the
			 // hidden WebView.
			 postWebView.loadUrl("about:blank");
		 }
		 else
		 {
			 if(getFragmentManager().getBackStackEntryCount() > 0){
					getFragmentManager().popBackStack();
				}
		 }
		break;
		
	case R.id.btn_back:
		
		 if(isHyperLinkClick){
			 isHyperLinkClick = false;
			 txtheader.setText(strTagName);
			 postWebViewLayout.setVisibility(View.GONE);
			 postWebView.setVisibility(View.GONE);
			 postListLayout.setVisibility(View.VISIBLE);
			 postListView.setVisibility(View.VISIBLE);
			 postWebView.clearView();
			 postWebView.loadUrl("about:blank");
		 }
		 else
		 {
			 if(getFragmentManager().getBackStackEntryCount() > 0){
					getFragmentManager().popBackStack();
				}
		 }
		break;
	}
}
/**
 * Resumes the WebView, closes an open link, and reloads the posts once after a comment was
 * written.
 */
@Override
public void onResume() {
	super.onResume();
	postWebView.onResume();
	
	if(isHyperLinkClick){
		isHyperLinkClick = false;
		 txtheader.setText(strTagName);
		 postWebViewLayout.setVisibility(View.GONE);
		 postWebView.setVisibility(View.GONE);
		 postListLayout.setVisibility(View.VISIBLE);
		 postListView.setVisibility(View.VISIBLE);
		 postWebView.clearView();
		 postWebView.loadUrl("about:blank");
	 }
	
	// WriteCommentScreen.isCommentInsert is a static flag; clearing it here makes the reload
	// happen only once for each inserted comment.
	if(WriteCommentScreen.isCommentInsert)
    {
		WriteCommentScreen.isCommentInsert = false;
    	isComment = true;
    	getHasTagPostTask();
    }
}

/**
 * True while a full-screen view from the WebView is shown.
 */
public static boolean inCustomView() {
	  return (mCustomView != null);
	}
	
/**
 * Needs mWebChromeClient, which only openWebView creates; onStop reaches it only through
 * inCustomView, and mCustomView is set only by that client.
 */
public static void hideCustomView() {
	  mWebChromeClient.onHideCustomView();
	}	
 
	/**
	 * The class is static, so it works through the outer class's static views instead of a
	 * fragment instance.
	 */
	public static class myWebChromeClient extends WebChromeClient {
	    private Bitmap mDefaultVideoPoster;
	    private View mVideoProgressView;

	    @Override
	    public void onShowCustomView(View view,int requestedOrientation, CustomViewCallback callback) {
	        // The overload with an orientation ignores it and forwards to the two-argument
	        // version.
	        onShowCustomView(view, callback);
	    }

	    @Override
	    public void onShowCustomView(View view, CustomViewCallback callback) {
	      
	    	// if a view already exists then immediately terminate the new one
	            if (mCustomView != null) {
	                callback.onCustomViewHidden();
	                return;
	            }
	            
	            mCustomView = view;
	            postWebView.setVisibility(View.GONE);
	            customViewContainer.setVisibility(View.VISIBLE);
	            customViewContainer.addView(view);
	            customViewCallback = callback;
	        }

	    @Override
	    public View getVideoLoadingProgressView() {
	        if (mVideoProgressView == null) {
	           // mactivity is the activity given to openWebView; the progress view is inflated
	           // once per client and reused.
	           LayoutInflater inflater = LayoutInflater.from(mactivity);
	            mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
	        }
	        return mVideoProgressView;
	    }

	    @Override
	    public void onHideCustomView() {
	        // Restores the WebView and removes the custom view before telling the WebView it is
	        // hidden; clearing mCustomView last lets a new full-screen request be accepted.
	        super.onHideCustomView();
	        if (mCustomView == null)
	            return;
	              
	        
	        postWebView.setVisibility(View.VISIBLE);
	        customViewContainer.setVisibility(View.GONE);
	        
	        mCustomView.setVisibility(View.GONE);
	        
	        // Hide custom view after going back
	        customViewContainer.removeView(mCustomView);
	        customViewCallback.onCustomViewHidden();
	            
	        mCustomView = null;       
	    }
	}

/**
 * Requires onCreateView to have run, since it uses the static views; each call installs a new
 * chrome client, loads the URL, swaps the list for the WebView and shows starName in the header.
 */
@SuppressLint("NewApi")
public static void openWebView(WebViewClient webClient,String clickedURL,String starName,
		FragmentActivity activity)
{
		mactivity = activity;
		isHyperLinkClick = true;
		
		postWebView.getSettings().setJavaScriptEnabled(true);
		postWebView.getSettings().setAllowContentAccess(true);
		postWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

		postWebView.getSettings().setAllowFileAccess(true);
		postWebView.getSettings().setSupportZoom(true);
		postWebView.getSettings().setLoadWithOverviewMode(true);
		postWebView.getSettings().setUseWideViewPort(true);
		postWebView.setWebViewClient(webClient);
		mWebChromeClient = new myWebChromeClient();
		postWebView.setWebChromeClient(mWebChromeClient);
		postWebView.loadUrl(clickedURL);
	   
		postListLayout.setVisibility(View.GONE);
		postListView.setVisibility(View.GONE);
		postWebViewLayout.setVisibility(View.VISIBLE);
		postWebView.setVisibility(View.VISIBLE);
		
		btnBack.setVisibility(View.VISIBLE);
		txtheader.setText(starName);

}
@Override
public void onPause() {
	super.onPause();
	// Pauses the WebView together with the fragment; onResume resumes it.
	postWebView.onPause();
}
/**
 * Returns the WebView of the most recently created screen.
 */
public static WebView getWebView(){
	  return postWebView;
	}

@Override
public void onStop() {
	super.onStop();
	// Leaves full-screen video when the screen stops, so the custom view does not stay in the
	// container.
	if (inCustomView()) {
		hideCustomView();
	}
}
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	super.onActivityResult(requestCode, resultCode, data);
	
		// Passes results on to the adapter, which exists only after a successful load.
		adapter.onActivityResult(requestCode, resultCode, data);
	
		
}
/**
 * Builds a popup that fills the display, shows msg in it, and dismisses it when OK is tapped.
 */
private void AlertPopup(Activity context,String msg)
{
	DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    
    int popupWidth = metrics.widthPixels;
    int popupHeight = metrics.heightPixels;
	LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.alert_popup);
	LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View layout = layoutInflater.inflate(R.layout.alertpopup, viewGroup);
	TextView btnsave = (TextView)layout.findViewById(R.id.btn_popup_ok);
	TextView popupmsg = (TextView)layout.findViewById(R.id.btn_popup_msg);
	final PopupWindow popup = new PopupWindow(context);
	popup.showAtLocation(layout, Gravity.FILL, 0, 0);
	
	popup.setContentView(layout);
	popup.setOutsideTouchable(Boolean.FALSE);
	popup.setWidth(popupWidth);
    popup.setHeight(popupHeight);
	popup.setFocusable(true);
	popup.setBackgroundDrawable(new BitmapDrawable());
	popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
	popupmsg.setText(msg);
	 btnsave.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) { 
	        	popup.dismiss();
	        }
	    });
}
}
