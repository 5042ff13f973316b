/*
 * A fragment that shows a feed of posts in a pull-to-refresh list, fetched as a JSON array through
 * Volley, and can swap that list for an embedded WebView when a link is opened. getPostListTask
 * builds the request from the stored user id and the current page size. Its callbacks check a set
 * of mode flags (load more, refresh, comment, resume refresh, or none for the first load) to
 * decide whether to dismiss a progress dialog, rebuild or refill the adapter, and clear the flag.
 * Lifecycle callbacks and the pull listeners set those flags, or read static flags set by other
 * screens, before calling it. Views and the chrome client live in static fields so the static
 * openWebView, inCustomView and hideCustomView can reach them, which requires onCreateView to have
 * run first.
 */
package com.telbeto.postfeedview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.TextView;
import android.widget.Toast;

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
import com.telbeto.facebook.FacebookLoginScreen;
import com.telbeto.hastagview.HASTagPostView;
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.FanTabScreen;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.JoinNowScreen;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.telbeto.pulltorefesh.LoadingLayout;
import com.telbeto.pulltorefesh.PullToRefreshBase;
import com.telbeto.pulltorefesh.PullToRefreshListView;
import com.telbeto.trending.TrendingScreen;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Registers itself as the click listener, so the back button and the home layout both route to
 * onClick.
 */
@SuppressLint("SetJavaScriptEnabled")
public class PostFeedScreen extends Fragment implements View.OnClickListener{
	private LinearLayout btn_homelayout;
	/**
	 * Static so openWebView and the nested chrome client can switch between list and page without
	 * an instance; each onCreateView overwrites these with the newest inflated views.
	 */
	public static PullToRefreshListView postListView;
	public static WebView postWebView;
	public static LinearLayout postWebViewLayout;
	public static LinearLayout postListLayout;
	public static ImageButton btnBack;
	public static TextView headerText;
	
	//FullScreen WebView
	public static FrameLayout customViewContainer;
    /**
     * Set in onShowCustomView and cleared in onHideCustomView, so it is non-null only while a
     * full-screen view from the page is attached to customViewContainer.
     */
    public static View mCustomView;
    public static WebChromeClient.CustomViewCallback customViewCallback;
	public static myWebChromeClient mWebChromeClient;
	/**
	 * Assigned only in openWebView; getVideoLoadingProgressView inflates from it, so it is null
	 * until a link has been opened.
	 */
	private static FragmentActivity mactivity = null;
	
    /**
     * True from openWebView until back, home or onResume restores the list.
     */
    public static boolean isHyperLinkClick = false;
    public static boolean isFan = false;
	
	SharedPreferences preferences;
	Connection connection;
	private ArrayList<PostFeedItem> postList;
	private TextView txtFollow;
	/**
	 * Sent to the server as the offset. It starts at 10 and grows by 10 on each pull-up, e.g. 10
	 * then 20. Load-more clears the adapter and adds the whole result, so each pull-up refetches a
	 * longer list rather than appending a page.
	 */
	int count=10;
	/**
	 * Reset to 0 before every fetch and passed unchanged to the parser and each new adapter.
	 */
	int indexCount=0;
	/**
	 * isLoadMore, isReferesh, isComment and isResumeRefersh select a branch in the response
	 * handlers. The first one found set wins, and that branch clears it.
	 */
	private boolean isLoadMore=false;
	private boolean isReferesh=false;
	/**
	 * Copied from the last successful response; it decides whether pull-up is enabled and whether
	 * onPullUpToRefresh fetches anything.
	 */
	private boolean isRecord=false;
	/**
	 * Static and null until a result is shown; the refresh, comment and resume branches create it
	 * if still null instead of refilling it.
	 */
	static PostAdapter adapter;
	
	public ConnectivityManager connectivityManager;
	private boolean isComment=false;
	private boolean isPostLike=false;
	private String userId;
	private boolean isResumeRefersh=false;
	private ProgressHUD mProgressHUD=null;
	int width;

	@SuppressLint({ "ShowToast", "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View postView = inflater.inflate(R.layout.recent_post_screen, container, false);
		
		
		// Lifts all StrictMode checks for the calling thread, which is the main thread here.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		preferences=this.getActivity().getSharedPreferences("HASPrefs", Context.MODE_PRIVATE);
		connectivityManager = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		connection=new Connection();
		
		//***********************Find screen width************************
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		
		// Hides a view held statically by the pull-to-refresh loading layout before this list's
		// refresh header is used.
		LoadingLayout.mHeaderImageInvisible.setVisibility(View.GONE);
		
		headerText = (TextView)postView.findViewById(R.id.header_text);
		txtFollow=(TextView)postView.findViewById(R.id.txtfollow);
		postListView=(PullToRefreshListView)postView.findViewById(R.id.fan_postlistview);
		postListLayout = (LinearLayout)postView.findViewById(R.id.post_listlayout);
		
		postWebViewLayout=(LinearLayout)postView.findViewById(R.id.post_webviewlayout);
		btn_homelayout =(LinearLayout)postView.findViewById(R.id.btn_home_linear);
		btnBack = (ImageButton)postView.findViewById(R.id.btn_back);
		postWebView  = (WebView)postView.findViewById(R.id.postScreen_webview);
		customViewContainer = (FrameLayout)postView.findViewById(R.id.customViewContainer);
		
		headerText.setText("STARS FEED");
		
		// An empty id is used if none was stored; it is also pushed into TrendingScreen and
		// Constant for other screens.
		userId = preferences.getString("userid","").toString();
		TrendingScreen.userId=userId;
		
		Constant.userID=userId;
		Constant.Type="Fan";
		
		// No mode flag is set on this call, so the request shows the progress dialog and the
		// response takes the final first-load branch.
		if(connection.isNetworkAvailable(connectivityManager))
		{
			Constant.isFeedFollowChange = false;
			getPostListTask();
		}
		else
		{
			connection.showDialog(getActivity(),"Internet connection not available");
		}
		
		
		// Pull-down reloads from the start with the current count; pull-up asks for a longer list.
		postListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isReferesh=true;
				indexCount = 0;
				if(connection.isNetworkAvailable(connectivityManager))
				{
					getPostListTask();
				}
				else
				{
					connection.showDialog(getActivity(),"Internet connection not available");
				}
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Pull-up only fetches when the last response reported more records; otherwise the
				// gesture just updates the label.
				if(isRecord)
				{
				isLoadMore=true;
				count+=10;
				indexCount=0;
				if(connection.isNetworkAvailable(connectivityManager))
				{
					getPostListTask();
				}
				else
				{
					connection.showDialog(getActivity(),"Internet connection not available");
				}
				}
			} 
		});
	
		btn_homelayout.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		return postView;
	}
	/**
	 * Builds the feed request, queues it, and leaves every UI update to the callbacks, which run
	 * after this returns.
	 */
	public void getPostListTask()
	{
		// The dialog is shown only for a first load, resume refresh or comment reload; refresh and
		// load-more rely on the list's own pull indicator. Both branches show the same dialog.
		if(!isLoadMore && !isReferesh && !isPostLike)
		{
			if(isResumeRefersh)
			{
				mProgressHUD = ProgressHUD.showRequest(getActivity(),"Please wait..", true, true);
			}
			else
			{
				mProgressHUD = ProgressHUD.showRequest(getActivity(),"Please wait..", true, true);
			}
		}
		
		String method = getString(R.string.method_postlist);
		String webUrl = getString(R.string.webservice_url) +"/" +method + ".php";
		// Replaced with an empty list so no earlier results remain in this field while the request
		// is pending.
		postList=new ArrayList<PostFeedItem>();
		
		try
		{
			// If encoding throws, the values keep whatever they held before and the request still
			// goes out.
			method=URLEncoder.encode(method,"UTF-8");
			userId=URLEncoder.encode(userId,"UTF-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		

		// With count 20, the query ends with method, user_id and offset=20, each appended as
		// encoded above.
		String url = webUrl + "?method="+ method+ "&user_id="+userId+"&offset="+String.valueOf(count);
				
		JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
		        @Override
		        public void onResponse(JSONArray response) {
		            Log.d("Volley", response.toString());
		       
		          // The parser gets the current flags and counters and reports back through
		          // OnResult with the items and a more-records flag, or through OnResultFail.
		          ReadPostFeedResponse.getPostFeedResponseResult(PostFeedScreen.this.getActivity(), response,isLoadMore,count,indexCount,"FeedView",new ReadPostFeedResponse.GetPostFeedResponse(){

					@Override
					public void OnResultFail(Boolean result) {
						
						// Mirrors the branch order of OnResult so the flag that started this load
						// is the one cleared, and the dialog is dismissed only where one was
						// shown.
						if(isLoadMore)
						{
							isLoadMore=false;
						}
						else if(isReferesh)
						{
							isReferesh=false;
						}
						else if(isPostLike)
						{
							
						}
						else if(isResumeRefersh)
						{
							isResumeRefersh=false;
							mProgressHUD.dismiss();
						}
						else
						{
							isComment=false;
							mProgressHUD.dismiss();
						}
						
						// Ends the pull animation whichever branch ran.
						postListView.onRefreshComplete();
					}

					@Override
					public void OnResult(Boolean result,ArrayList<PostFeedItem> postfeed,boolean record) {
						isRecord=record;
						postList=new ArrayList<PostFeedItem>();
						postList=postfeed;
						
						// Load-more replaces the adapter contents with the full, longer list
						// returned for the larger offset.
						if(isLoadMore)
						{
							isLoadMore=false;
							adapter.clear();
							adapter.addAll(postList);
							adapter.notifyDataSetChanged(); 
						}
						else if(isReferesh)
						{
							isReferesh=false;
							if(adapter==null)
							{
								adapter = new PostAdapter(getActivity(),postList,"Feed","Fan",count,indexCount,"FeedView","");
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
							mProgressHUD.dismiss();
							isComment=false;
							// The adapter is still null here if the feed opened empty.
							if(adapter==null)
							{
								adapter = new PostAdapter(getActivity(),postList,"Feed","Fan",count,indexCount,"FeedView","");
								postListView.setAdapter(adapter);
							}
							else
							{
								adapter.clear();
								adapter.addAll(postList);
								adapter.notifyDataSetChanged(); 
							}
						}
						else if(isResumeRefersh)
						{
							mProgressHUD.dismiss();
							isResumeRefersh=false;
							// The response can arrive after the fragment is detached; isAdded
							// guards both getActivity and the UI update that is posted to the UI
							// thread.
							if(PostFeedScreen.this.isAdded())
							{
								PostFeedScreen.this.getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										
										// An empty feed marks FanTabScreen as empty and switches
										// its tab host to tab 1 instead of showing the list.
										if(postList.size()==0)
										{
											FanTabScreen.isNull =true;
											FanTabScreen.tabHost.setCurrentTab(1);
										}
										else
										{
											if(adapter==null)
											{
												adapter = new PostAdapter(PostFeedScreen.this.getActivity(),postList,"Feed","Fan",count,indexCount,"FeedView","");
												postListView.setAdapter(adapter);
											}
											else if(PostFeedScreen.this.isAdded())
											{
												adapter.clear();
												adapter.addAll(postList);
												adapter.notifyDataSetChanged(); 
											}
										}
									}
								});
							}
						}
						else
						{
							// First load: makes the list visible, hides the follow text, and
							// builds a fresh adapter unless the feed is empty.
							postListLayout.setVisibility(View.VISIBLE);
							postListView.setVisibility(View.VISIBLE);
							txtFollow.setVisibility(View.GONE);
							mProgressHUD.dismiss();
							if(postList.size()==0)
							{
								FanTabScreen.isNull =true;
								FanTabScreen.tabHost.setCurrentTab(1);
							}
							else
							{
								adapter = new PostAdapter(PostFeedScreen.this.getActivity(),postList,"Feed","Fan",count,indexCount,"FeedView","");
								postListView.setAdapter(adapter);
							}
							
							// Runs once per first-time user: the flag is cleared before the share
							// screen opens, so later loads skip it.
							if(JoinNowScreen.isFirstTimeUser)
							{
								JoinNowScreen.isFirstTimeUser=false;
								final String msg="Change your world with @TelbeTo as I did..Download the app now....\nAndroid - http://app.example/android\n iTunes - http://app.example/ios";
								Intent i = new Intent(PostFeedScreen.this.getActivity(), FacebookLoginScreen.class);
								i.putExtra("cat","Share");
								i.putExtra("ImageUrl", "http://app.example/images/icon.jpg");
								i.putExtra("Text", msg);
								startActivity(i);
							}
						}
						
						postListView.onRefreshComplete();
						// Pull-up is enabled only while more records exist; otherwise only
						// pull-down remains.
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
		    }, new Response.ErrorListener()
		    {
		        @Override
		        public void onErrorResponse(VolleyError error)
		        {
		        	// Builds a message from the Volley error subclass. A type matching none of the
		        	// checks leaves the message null for the popup.
		        	VolleyLog.d("Volley", "Error: " + error.getMessage());
		        	String errorMessage = null ;

		        	if (error instanceof NetworkError) 
		        	{
		        		errorMessage = "Cannot connect to Internet...Please check your connection!";
		        	} 
		        	else if (error instanceof ServerError) 
		        	{
		        		errorMessage = "The server could not be found. Please try again after some time!!";
		        	} 
		        	else if (error instanceof AuthFailureError) 
		        	{
		        		errorMessage = "Cannot connect to Internet...Please check your connection!";
		        	} 
		        	else if (error instanceof ParseError) 
		        	{
		        		errorMessage = "Cannot connect to Internet...Please check your connection!";
		        	}
		        	else if (error instanceof NoConnectionError) 
		        	{
		        		errorMessage = "Cannot connect to Internet...Please check your connection!";
		        	} 
		        	else if (error instanceof TimeoutError) 
		        	{
		        		errorMessage = "Connection TimeOut! Please check your internet connection.";
		        	}
		        	
		        	// Same flag clearing as OnResultFail, so the next fetch starts in the right
		        	// mode even after a network failure.
		        	if(isLoadMore)
					{
						isLoadMore=false;
					}
					else if(isReferesh)
					{
						isReferesh=false;
					}
					else if(isPostLike)
					{
						isPostLike=false;
					}
					else if(isResumeRefersh)
					{
						isResumeRefersh=false;
						mProgressHUD.dismiss();
					}
					else
					{
						isComment=false;
						mProgressHUD.dismiss();
					}
		        	
		        	postListView.onRefreshComplete();
		        	AlertPopup.showPopup(PostFeedScreen.this.getActivity(), errorMessage);
		        }
		    });
		// 30-second timeout with one retry; with a backoff multiplier of 1.0 Volley adds the full
		// timeout again, so the retry waits up to 60 seconds.
		req.setRetryPolicy(new DefaultRetryPolicy(30000,1, 1.0f));
		// Adding request to request queue
		TelbeTo.getInstance().addToRequestQueue(req,Constant.tag_json_obj);
	}
	/**
	 * Back and home do the same work, and only while a link page is showing: they restore the list
	 * and blank the web view.
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_back:
			if(isHyperLinkClick)
			{
				isHyperLinkClick=false;
				isFan=false;
				headerText.setText("STARS FEEDS");
				btnBack.setVisibility(View.GONE);
				postWebViewLayout.setVisibility(View.GONE);
				postWebView.setVisibility(View.GONE);
				postListLayout.setVisibility(View.VISIBLE);
				postListView.setVisibility(View.VISIBLE);
				postWebView.clearView();
				// Loading a blank page stops the previous page and its media instead of leaving it
				// running while hidden.
				postWebView.loadUrl("about:blank");
			}
			break;
		case R.id.btn_home_linear:
			
			if(isHyperLinkClick)
			{
				isHyperLinkClick=false;
				isFan=false;
				headerText.setText("STARS FEEDS");
				btnBack.setVisibility(View.GONE);
				postWebViewLayout.setVisibility(View.GONE);
				postWebView.setVisibility(View.GONE);
				postListLayout.setVisibility(View.VISIBLE);
				postListView.setVisibility(View.VISIBLE);
				postWebView.clearView();
				postWebView.loadUrl("about:blank");
			}
			
		
			break;
		
		}
	}
	/**
	 * Closes any full-screen view from the page so it does not remain attached after the fragment
	 * stops.
	 */
	public void onStop() {
		super.onStop();
			
			if(inCustomView())
	        {
	          hideCustomView();
	        }
	}
	
	/**
	 * Routes full-screen requests from page content into customViewContainer and hides the WebView
	 * while they are shown.
	 */
	public static class myWebChromeClient extends WebChromeClient 
	{
        private Bitmap  mDefaultVideoPoster;
        private View    mVideoProgressView;

        /**
         * The overload with an orientation ignores the orientation and forwards to the
         * two-argument version.
         */
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback)
        {
                onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view,WebChromeClient.CustomViewCallback callback)
        {
      		// if a view already exists then immediately terminate the new one
            if (mCustomView != null) 
    		{
            	// The new view is dismissed at once through its callback so only one full-screen
            	// view exists at a time.
            	callback.onCustomViewHidden();
    			return;
            }

    		// Add the custom view to its container.
            mCustomView = view;
            postWebView.setVisibility(View.GONE);
    		customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            // Kept so onHideCustomView can notify the WebView when the view is removed.
            customViewCallback = callback;

        }
        

        /**
         * Inflated once per client and reused on later calls; it depends on mactivity, which
         * openWebView sets.
         */
        public View getVideoLoadingProgressView()
        {

            if (mVideoProgressView == null) 
            {
        		LayoutInflater inflater = LayoutInflater.from(mactivity);
            	mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }

        /**
         * Reverses onShowCustomView: shows the WebView again, detaches the view, notifies the
         * callback, and clears mCustomView so a new one can be shown.
         */
        @Override
        public void onHideCustomView()
        {
                super.onHideCustomView();    // Hide the custom view.
      		if(mCustomView != null)
      		{
      			
      		postWebView.setVisibility(View.VISIBLE);
			customViewContainer.setVisibility(View.GONE);

			
			//Remove the custom view from its container.
			mCustomView.setVisibility(View.GONE);
			customViewContainer.removeView(mCustomView);
			customViewCallback.onCustomViewHidden();

			mCustomView = null;
      		}
          
        } 
    }
	/**
	 * True only between onShowCustomView and onHideCustomView.
	 */
	public static boolean inCustomView() {
        return (mCustomView != null);
    }
	
	/**
	 * Uses the client created by the latest openWebView; a view can only be showing if that client
	 * was installed.
	 */
	public static void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }
	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView together with the fragment; onResume resumes it.
		postWebView.onPause();
	
	}
	public static WebView getWebView() {
		return postWebView;
	}
	
	/**
	 * Each check below consumes a static flag set by another screen and may start a fetch, so
	 * several set flags on one resume start several requests.
	 */
	@Override
	public void onResume() {
		super.onResume();
		postWebView.onResume();
		
		// Returning to the fragment always shows the list, closing any link page left open.
		if(isHyperLinkClick)
		{
			isHyperLinkClick=false;
			isFan=false;
			headerText.setText("STARS FEED");
			btnBack.setVisibility(View.GONE);
			postWebViewLayout.setVisibility(View.GONE);
			postWebView.setVisibility(View.GONE);
			postListLayout.setVisibility(View.VISIBLE);
			postListView.setVisibility(View.VISIBLE);
			postWebView.clearView();
			postWebView.loadUrl("about:blank");
		}
		
		// A new comment or a like reloads through the isComment path, which dismisses the dialog
		// and refills or creates the adapter.
		if (WriteCommentScreen.isCommentInsert) 
		{
			WriteCommentScreen.isCommentInsert = false;
			StarFeedActivity.isFirst=false;
			isComment=true;
			indexCount=0;
			if(connection.isNetworkAvailable(connectivityManager))
			{
				getPostListTask();
			}
			else
			{
				connection.showDialog(PostFeedScreen.this.getActivity(),"Internet connection not available");
			}
		}
		if(HASTagPostView.isPostLike)
		{
			HASTagPostView.isPostLike=false;
			StarFeedActivity.isFirst=false;
			isComment=true;
			indexCount=0;
			if(connection.isNetworkAvailable(connectivityManager))
			{
				getPostListTask();
			}
			else
			{
				connection.showDialog(PostFeedScreen.this.getActivity(),"Internet connection not available");
			}
		}
		
		// No mode flag is set here, so unless isComment is also set the response takes the
		// first-load branch and builds a new adapter.
		if(Constant.isFeedFollowChange)
		{
			Constant.isFeedFollowChange = false;
			StarFeedActivity.isFirst=false;
			indexCount=0;
			if(connection.isNetworkAvailable(connectivityManager))
			{
				getPostListTask();
			}
			else
			{
				connection.showDialog(PostFeedScreen.this.getActivity(),"Internet connection not available");
			}
		}
		
		
		// isResumeRefersh routes the response through the runOnUiThread branch; the isAdded check
		// keeps getPostListTask from calling getActivity while detached.
		if(StarFeedActivity.isFirst)
		{
			StarFeedActivity.isFirst=false;
			isResumeRefersh=true;
			indexCount=0;
			if(connection.isNetworkAvailable(connectivityManager))
			{
				
				if(isAdded())
				{
					getPostListTask();
				}
				else
				{
					Toast.makeText(getActivity(), "Fragment Not Attach", Toast.LENGTH_LONG).show();
				}
				
			}
			else
			{
				connection.showDialog(getActivity(),"Internet connection not available");
			}
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the adapter, which must already exist, i.e. a non-empty feed has
		// been shown.
		adapter.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Loads a link inside the fragment: configures the shared WebView, installs a new chrome
	 * client, loads the URL, hides the list, and shows the back button with the given title.
	 */
	@SuppressLint("NewApi")
	public static void openWebView(WebViewClient webClient,String clickedString,String starName,FragmentActivity activity) {
		mactivity = activity;
		isHyperLinkClick=true;
		isFan=true;
		// JavaScript, plugins and zoom are on, and file and content access are off; overview mode
		// with a wide viewport fits the page to the screen width.
		postWebView.getSettings().setJavaScriptEnabled(true);
		postWebView.getSettings().setAllowContentAccess(false);
		postWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		postWebView.getSettings().setAllowFileAccess(false);
		postWebView.getSettings().setSupportZoom(true);
		postWebView.getSettings().setLoadWithOverviewMode(true);
		postWebView.getSettings().setUseWideViewPort(true);
		postWebView.setWebViewClient(webClient);
		// A new client is created for every link, and hideCustomView reaches the latest one
		// through mWebChromeClient.
		mWebChromeClient=new myWebChromeClient();
		postWebView.setWebChromeClient(mWebChromeClient);
		postWebView.loadUrl(clickedString);
        postListLayout.setVisibility(View.GONE);
		postListView.setVisibility(View.GONE);
		postWebViewLayout.setVisibility(View.VISIBLE);
		postWebView.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		
		headerText.setText(starName);
	}
}
