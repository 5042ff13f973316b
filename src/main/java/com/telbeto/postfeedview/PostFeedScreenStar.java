/*
 * Shows a star's post feed in a pull-to-refresh list loaded from a web service with Volley, and
 * can swap that list for an in-app WebView when a link is opened and back again. onCreateView
 * binds the views, reads the star id from shared preferences and starts the first load.
 * getPostListTask sends the request with the offset in count and hands the JSON to
 * ReadPostFeedResponse. The callback then uses the mode flags (isLoadMore, isReferesh, isComment,
 * isDelete, isResumeRefersh) to decide between building a new PostAdapter and refilling the old
 * one. onResume reads static flags set by other screens and reloads when one is set, and the send
 * buttons of the composer panels push an edited post through editPostOperation, which reloads the
 * feed on success. Many views are static so that openWebView and the static chrome client can
 * reach them; each onCreateView reassigns them, so they belong to the most recently created
 * instance.
 */
package com.telbeto.postfeedview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.telbeto.hastagview.HASTagPostView;
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.StarTabScreen;
import com.telbeto.pulltorefesh.LoadingLayout;
import com.telbeto.pulltorefesh.PullToRefreshBase;
import com.telbeto.pulltorefesh.PullToRefreshBase.Mode;
import com.telbeto.pulltorefesh.PullToRefreshBase.OnRefreshListener2;
import com.telbeto.pulltorefesh.PullToRefreshListView;
import com.telbeto.quickreturn.QuickReturnHeaderHelper;
import com.telbeto.trending.TrendingScreen;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFeedScreenStar extends Fragment implements OnClickListener
{
 	/**
 	 * Panels for the text, image, video, audio and option includes. They are static so the static
 	 * helpers below can toggle them, and each onCreateView overwrites them with the newest
 	 * fragment's views.
 	 */
 	public static View textView,imageView,videoView,audioView,optionView;
 	public static ImageButton btnBack;
 	ImageButton image_button,video_button,audio_button,text_button;
 	public static ImageView playAudioImage,imgImageUpload,imgVideoupload;
 	ImageView btnVideoPlay,btnVideoChange,btnImageChange;
 	public static WebView postWebView;
 	public static FrameLayout customViewContainer;
 	public static LinearLayout layoutImageChange,layoutVideoChange,layoutpostlist,layoutPostWebview;
 	public static View mCustomView;
	/**
	 * Created fresh by each openWebView call. hideCustomView calls into it, and it is the only
	 * code that sets mCustomView, so inCustomView is true only after openWebView has created it.
	 */
	public static myWebChromeClient mWebChromeClient;
 	public static WebChromeClient.CustomViewCallback customViewCallback;
 	public static TextView txtheader,txtTextMsg,txtImageMsg,txtVideoMsg,txtAudioMsg;
 	public static int  menuheight;
   	/**
   	 * Id of the post being edited, sent as post_id by editPostOperation. That method URL-encodes
   	 * the field in place, so it holds the encoded form afterwards.
   	 */
   	public static String strEditPostId;
 	LinearLayout layoutmenu,layoutPost,layoutText,layoutImage,layoutVideo,layoutAudio,btn_homelayout;
   	RelativeLayout layoutChooseOption,layoutUploadText,layoutUploadImage,layoutUploadVideo,layoutUploadAudio;
	/**
	 * Activity passed to openWebView, kept so the static chrome client can inflate its video
	 * progress view.
	 */
	private static FragmentActivity mactivity;
 	/**
 	 * Pull-to-refresh list holding the feed. Its mode is switched between BOTH and PULL_FROM_START
 	 * after every successful load, depending on whether the server reported more records.
 	 */
 	public static PullToRefreshListView postListView;
	public ConnectivityManager connectivityManager;
	Connection connection;
	Matcher matcher;
	Point p;
	SharedPreferences preferences;
	/**
	 * Shared adapter. It is created by the first load that returns posts and refilled with
	 * clear/addAll on later loads, and onActivityResult forwards social login results to it.
	 */
	public static PostAdapter adapter;
	/**
	 * The three request codes below are the ones onActivityResult passes on to the adapter; any
	 * other code is ignored.
	 */
	private static final int TWITTER_LOGIN_REQUEST_CODE 	= 1;
	private static final int FACEBOOK_LOGIN_REQUEST_CODE 	= 2;
	private static final int GOOGLE_LOGIN_REQUEST_CODE 		= 3;
 	/**
 	 * Mode flags read by getPostListTask and its callbacks. isRecord holds the server's "more
 	 * records" answer, which decides whether pulling up loads more.
 	 */
 	private boolean isLoadMore = false,isReferesh = false,isRecord = false,isDelete = false;
 	private boolean isComment = false;
 	/**
 	 * Set true by every onCreateView.
 	 */
 	public static boolean isFirstTime = false;
	 Bitmap PostImageBitmap,bitmapImageUrl;
 	public static Uri videofileUri;
 	public static String videoUrl;
	/**
	 * starId comes from the "starid" preference, defaulting to "" when absent, and is URL-encoded
	 * in place before it goes into the feed URL.
	 */
	private String starId,postType,deviceName,strPostText,strPostVideoUrl,filepath;
	/**
	 * isPostEdit gates every send button: only while it is true is editPostOperation called.
	 * isPostUpdateVideo gates the video preview button.
	 */
	public static boolean isPostUpdateVideo = false,isPostUpdateAudio = false,isPostEdit = false;
	private boolean isResumeRefersh = false,click = false;
	/**
	 * True while the WebView replaces the list; back, home and onResume each clear it and restore
	 * the list.
	 */
	public static boolean isHyperLinkClick = false,isStar = false;
 	private boolean isCaptureImage = false;
  	ImageButton lineText,lineImage,lineVideo,lineAudio,btnCancelText,btnCancelImage,btnCancelVideo,btnCancelAudio;
 	TextView btnSendText,btnSendImage,btnSendVideo,btnSendAudio,txtFollow,txtAudioSecond;
 	TextView txtOptionExisting,txtOptionTake,txtOptionCancel;
 	public static EditText editTextVideo,editTextImage,edittextText,editTextAudio;
 	SpannableString hashtagintitle;
 	private ArrayList<String> hastag;
 	String hastagValue;
  	private boolean isPostUpdate = false;
 	private boolean isImageClick = false;
 	private boolean isAudioStar = false;
 	private ProgressHUD mProgressHUD = null;
 	public boolean isUpdateImageChange = false,isUpdateVideoChange=false,isUpdateAudioChange = false;
 	/**
 	 * Cleared by the cancel and send buttons. While it is true, onResume skips the share and
 	 * first-open reloads.
 	 */
 	private boolean isUploadTask = false;
 	/**
 	 * count is the offset sent to the server; it starts at 10 and each load-more adds 10 (10, 20,
 	 * 30...). indexCount is passed to the response reader and the adapter and is reset to 0 before
 	 * each reload.
 	 */
 	private int count = 10,indexCount = 0;
   	
 	/** Pattern to match the hash tags like #hastag etc.**/
 	Pattern hashTagsPattern = Pattern.compile("(#[a-zA-Z0-9_-]+)");
 	/** Pattern to match hyperlinks starting with http:// or https:// **/
 	Pattern hyperLinksPattern = Pattern.compile("([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,''>\\]\\)]*[^\\. ,''>\\]\\)])");
 	/**
 	 * Replaced by each load: emptied when a request is sent and set to the parsed posts when the
 	 * reply arrives.
 	 */
 	private ArrayList<PostFeedItem> postList;

   	/**
   	 * Inflates the feed screen, binds every view, shares the star id through static fields, starts
   	 * the first load when online and wires the pull-to-refresh and click listeners.
   	 */
   	@SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container, Bundle savedInstanceState)
	{
	 		View postView   = inflater.inflate(R.layout.star_feed_main, container, false);
    		// Replaces the calling thread's StrictMode policy with one that permits every
    		// operation, so StrictMode flags nothing on this thread afterwards.
    		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
       		StrictMode.setThreadPolicy(policy);
       		
       		StarTabScreen.setsoft("postfeed");
       		// "HASPrefs" in private mode is where the star id is read from a few lines below.
       		preferences = getActivity().getSharedPreferences("HASPrefs",Context.MODE_PRIVATE);
           	connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
           	// Connection supplies both the network check and the "not available" dialog used
           	// before every request in this class.
           	connection = new Connection();
          	getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
 			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
  			
 			layoutPost  		= (LinearLayout)postView.findViewById(R.id.post_layout);
       		// Builds the list layout with its quick-return header and adds it to layoutPost. Most
       		// of the ids below are then looked up inside layoutPost, so the addView must come
       		// before those lookups.
       		QuickReturnHeaderHelper helper = new QuickReturnHeaderHelper(getActivity(), R.layout.recent_post_screen_star, R.layout.post_header);
			View view = helper.createView();
  			layoutPost.addView(view);
       		
 			// Each include is a composer panel; the buttons, edit texts and images that follow are
 			// looked up inside the matching panel.
 			textView  			= layoutPost.findViewById(R.id.include_textlayout);
	       	imageView  			= layoutPost.findViewById(R.id.include_imagelayout); 
	       	videoView  			= layoutPost.findViewById(R.id.include_videolayout);
	       	audioView  			= layoutPost.findViewById(R.id.include_audiolayout);
	       	optionView  		= layoutPost.findViewById(R.id.include_optionlayout);
 	       	
	       	customViewContainer = (FrameLayout)layoutPost.findViewById(R.id.customViewContainer);
	       	layoutText  		= (LinearLayout)layoutPost.findViewById(R.id.layout_uploadtext);
	       	layoutImage  		= (LinearLayout)layoutPost.findViewById(R.id.layout_uploadimage);
	       	layoutVideo  		= (LinearLayout)layoutPost.findViewById(R.id.layout_uploadvideo);
	       	layoutAudio  		= (LinearLayout)layoutPost.findViewById(R.id.layout_uploadaudio);       	
	        lineText  			= (ImageButton)layoutPost.findViewById(R.id.uploadtext_line);
	        lineImage  			= (ImageButton)layoutPost.findViewById(R.id.uploadimage_line);
	        lineVideo  			= (ImageButton)layoutPost.findViewById(R.id.uploadvideo_line);
	        lineAudio  			= (ImageButton)layoutPost.findViewById(R.id.uploadaudio_line);
	        text_button  		= (ImageButton)layoutPost.findViewById(R.id.text_button);
	        image_button  		= (ImageButton)layoutPost.findViewById(R.id.image_button);
	        video_button  		= (ImageButton)layoutPost.findViewById(R.id.video_button);
	        audio_button  		= (ImageButton)layoutPost.findViewById(R.id.audio_button);
       		// The header, home and back views live in the outer screen, so they are looked up in
       		// postView rather than in layoutPost.
       		txtheader    		= (TextView)postView.findViewById(R.id.header_text);
	        postListView 		= (PullToRefreshListView)layoutPost.findViewById(R.id.star_postlistview);
	        layoutUploadText 	= (RelativeLayout)textView.findViewById(R.id.text_linear);
	        layoutUploadImage 	= (RelativeLayout)imageView.findViewById(R.id.image_linear);
	        layoutUploadVideo 	= (RelativeLayout)videoView.findViewById(R.id.video_linear);
	        layoutUploadAudio 	= (RelativeLayout)audioView.findViewById(R.id.audio_linear); 	        
	        layoutChooseOption  = (RelativeLayout)optionView.findViewById(R.id.upload_choose_option_layout);
 	        layoutImageChange 	= (LinearLayout)imageView.findViewById(R.id.imageupload_imagepic_linear);
	        layoutVideoChange 	= (LinearLayout)videoView.findViewById(R.id.videoupload_videopic_linear);
	        btnImageChange 		= (ImageView)imageView.findViewById(R.id.imageupload_imagepicicon);
 	        btnVideoChange 		= (ImageView)videoView.findViewById(R.id.videoupload_videopicicon);	        
 	        btnCancelText 		= (ImageButton)textView.findViewById(R.id.text_btn_cancel);
 	        btnCancelImage 		= (ImageButton)imageView.findViewById(R.id.image_btn_cancel);
 	        btnCancelVideo 		= (ImageButton)videoView.findViewById(R.id.video_btn_cancel);
	        btnCancelAudio 		= (ImageButton)audioView.findViewById(R.id.audio_btn_cancel);
	        btnSendText 		= (TextView)textView.findViewById(R.id.btnSend_text);
	        btnSendImage 		= (TextView)imageView.findViewById(R.id.btnSend_image);
 	        btnSendVideo 		= (TextView)videoView.findViewById(R.id.btnSend_video);
 	        btnSendAudio 		= (TextView)audioView.findViewById(R.id.btnSend_audio);
 	        txtOptionExisting 	= (TextView)optionView.findViewById(R.id.star_choose_option_existing);
	        txtOptionTake    	= (TextView)optionView.findViewById(R.id.star_choose_option_takephoto);
	        txtOptionCancel 	= (TextView)optionView.findViewById(R.id.star_choose_option_cancel);
	        imgImageUpload 		= (ImageView)imageView.findViewById(R.id.imageupload_imageview);
	        imgVideoupload 		= (ImageView)videoView.findViewById(R.id.videoupload_imageview);
	        btnVideoPlay		= (ImageView)videoView.findViewById(R.id.btnvideoplay);
	        playAudioImage 		= (ImageView)audioView.findViewById(R.id.audioupload_imageview);
	        edittextText 		= (EditText)textView.findViewById(R.id.text_edittext);
	        editTextImage 		= (EditText)imageView.findViewById(R.id.image_edittext);
	        editTextVideo 		= (EditText)videoView.findViewById(R.id.video_edittext);
	        editTextAudio 		= (EditText)audioView.findViewById(R.id.audio_edittext);
	        txtAudioSecond 		= (TextView)audioView.findViewById(R.id.audio_txtsecond);
	        layoutpostlist 		= (LinearLayout)layoutPost.findViewById(R.id.postlistlayout);
	        layoutPostWebview 	= (LinearLayout)layoutPost.findViewById(R.id.post_webviewlayout);
	        postWebView 		= (WebView)layoutPost.findViewById(R.id.postScreenstar_webview);
	        btn_homelayout 		= (LinearLayout)postView.findViewById(R.id.btn_home_linear);
	        btnBack 			= (ImageButton)postView.findViewById(R.id.btn_back);
	        txtFollow 			= (TextView)postView.findViewById(R.id.txtfollow);
	        txtTextMsg 			= (TextView)textView.findViewById(R.id.text_msg_edittext);
	        txtImageMsg 		= (TextView)imageView.findViewById(R.id.image_msg_edittext);
 	        txtVideoMsg 		= (TextView)videoView.findViewById(R.id.video_msg_edittext);
 	        txtAudioMsg 		= (TextView)audioView.findViewById(R.id.audio_msg_edittext);
   	        
 		
 	        
	       	txtheader.setText("STARS FEED");
 	       	// Without a saved id this is "", and the feed request then carries an empty star_id.
 	       	starId 		= preferences.getString("starid", "").toString();
 	 
 	       	// Copies the id and type into other screens' static fields so they act for the same
 	       	// star.
 	       	TrendingScreen.starId = starId;
 	       	Constant.starID = starId;
 	       	Constant.Type = "Star";
 	       	deviceName = getDeviceName();
  	        isFirstTime = true;
	       	
	       	
 	        // The first load runs only when a network is available; otherwise a dialog is shown
 	        // and the list stays empty until a pull-down succeeds.
 	        if (connection.isNetworkAvailable(connectivityManager))
			{
				// Cleared before loading so that the onResume following this method does not see
				// the follow flag and start a second load.
				Constant.isFeedFollowChange = false;
	          	// No mode flag is set here, so the reply takes the default branch: it shows the
	          	// HUD, builds a new adapter, or switches to tab 1 when the feed is empty.
	          	getPostListTask();
			}
	        else
	        {
	        	connection.showDialog(getActivity(), "Internet connection not available");
	        }

	       	postListView.setOnRefreshListener(new OnRefreshListener2<ListView>() 
			{
				@Override
		         public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
 		         {
		        	 	// Pull-down shows the header image's space as invisible, while pull-up
		        	 	// below removes it with GONE.
		        	 	LoadingLayout.mHeaderImageInvisible.setVisibility(View.INVISIBLE);
	        	 		// Formats the current time, with abbreviated date and time, as the "last
	        	 		// updated" label of the refresh header.
	        	 		String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),  System.currentTimeMillis(),   DateUtils.FORMAT_SHOW_TIME     | DateUtils.FORMAT_SHOW_DATE    | DateUtils.FORMAT_ABBREV_ALL);
		                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
 		                // With isReferesh set, getPostListTask shows no HUD, and the reply refills
 		                // the adapter or creates one if none exists yet.
 		                isReferesh = true;
		                indexCount = 0;
		               	if (connection.isNetworkAvailable(connectivityManager))
						{
		               		getPostListTask();
						}
		               	else
				        {
				        	connection.showDialog(getActivity(), "Internet connection not available");
				        }
		              
		                
		         }
		
		         @Override
		         public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
		         {
		        	 	// Pull-up removes the header image from layout entirely, unlike pull-down.
		        	 	LoadingLayout.mHeaderImageInvisible.setVisibility(View.GONE);
	        	 		String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),  System.currentTimeMillis(),   DateUtils.FORMAT_SHOW_TIME     | DateUtils.FORMAT_SHOW_DATE    | DateUtils.FORMAT_ABBREV_ALL);
		                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		                // Pull-up loads only when the last reply reported more records. Without
		                // them the list mode is PULL_FROM_START, so this path is normally not
		                // reached.
		                if (isRecord) 
				        {
		                	isLoadMore = true;
		                	// Raises the offset by 10. For example, after the first page count
		                	// goes from 10 to 20, the request asks with offset=20, and the reply
		                	// replaces the adapter's whole content rather than appending to it.
		                	count = count+10;
		                	indexCount = 0;
		                	if (connection.isNetworkAvailable(connectivityManager))
							{
			                	getPostListTask();
							}
		                	else
					        {
					        	connection.showDialog(getActivity(), "Internet connection not available");
					        }
		                	
				        }
		         }
			});
	       	
	        // Every composer and navigation control shares this fragment's onClick, which switches
	        // on the view id.
	        layoutText.setOnClickListener(this);
 	        layoutImage.setOnClickListener(this);
 	        layoutVideo.setOnClickListener(this);
 	        layoutAudio.setOnClickListener(this);
 	        text_button.setOnClickListener(this);
 	        image_button.setOnClickListener(this);
 	        video_button.setOnClickListener(this);
 	        audio_button.setOnClickListener(this);
 	        btnCancelText.setOnClickListener(this);
 	        btnCancelImage.setOnClickListener(this);
 	        btnCancelVideo.setOnClickListener(this);
 	        btnCancelAudio.setOnClickListener(this);
 	        btnSendText.setOnClickListener(this);
 	        btnSendImage.setOnClickListener(this);
 	        btnSendVideo.setOnClickListener(this);
 	        btnSendAudio.setOnClickListener(this);
 	        txtOptionExisting.setOnClickListener(this);
 	        txtOptionTake.setOnClickListener(this);
 	        txtOptionCancel.setOnClickListener(this);
 	        btnVideoPlay.setOnClickListener(this);
 	        playAudioImage.setOnClickListener(this);
 	        btn_homelayout.setOnClickListener(this);
 	        btnBack.setOnClickListener(this);
 	        layoutImageChange.setOnClickListener(this);
 	        layoutVideoChange.setOnClickListener(this);
 	        btnImageChange.setOnClickListener(this);
 	        btnVideoChange.setOnClickListener(this);
 	       
 	       
 	       
       		
  		 return postView;
    }
    
    
    /**
	 * Loads the star's post feed (method, star_id, offset) from the web service
	 * and fills the list.
	 * */
    public void getPostListTask()
	{
   	  	// The flag checks in this method and its callbacks expect only one of isLoadMore,
   	  	// isReferesh, isResumeRefersh, isDelete and isComment to be set per call. Load-more and
   	  	// pull-to-refresh rely on the list's own refresh indicator, and every other mode shows the
   	  	// HUD. The three HUD branches are identical. A second reload on the same resume closes
   	  	// the HUD of the first, which no reply would dismiss once the field is replaced.
   	  	if (isLoadMore || isReferesh)
		{
   	  		
		}
 	 	else
 	 	{
	 	 	if (mProgressHUD != null)
			{
	 	 		mProgressHUD.dismiss();
			}
	 	 	if (isDelete)
			{
  	  			mProgressHUD = ProgressHUD.showRequest(getActivity(), "Please wait..", true, true);
			}
	 	 	else if (isResumeRefersh)  
			{
   	  			mProgressHUD = ProgressHUD.showRequest(getActivity(), "Please wait..", true, true);
			}
	 	 	else 
			{
	 	 		mProgressHUD = ProgressHUD.showRequest(getActivity(), "Please wait..", true, true);
			}	 	 	
  	  	}
		
		 // The URL is the web service base plus "/" plus the method name plus ".php", all taken
		 // from string resources.
		 String method = getString(R.string.method_postlist);
		 String webUrl 	= getString(R.string.webservice_url)+"/"+method+".php";
	 	 	 
	 	 postList = new ArrayList<PostFeedItem>();
	 	 
		 try 
		 {
			 // UTF-8 is always supported by the platform, so the catch below is not expected to
			 // run. If it did, the values would stay unencoded.
			 method    = URLEncoder.encode(method, "UTF-8");
	   		 starId 	= URLEncoder.encode(starId, "UTF-8");
			} 
		 	catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		// With count 10 the query becomes ?method=<method>&star_id=<id>&offset=10.
		webUrl     = webUrl+"?method="+method+"&star_id="+starId+"&offset="+String.valueOf(count);
		// Volley delivers both the listener and the error listener on the main thread, so they can
		// touch views directly.
		JsonArrayRequest req = new JsonArrayRequest(webUrl,
       		    new Response.Listener<JSONArray>() {
       		        @Override
       		        public void onResponse(JSONArray response) {
       		            Log.d("Volley", response.toString());

  		          // The reader parses the array with the current mode and counters and calls back
  		          // exactly one of OnResultFail or OnResult below.
  		          ReadPostFeedResponse.getPostFeedResponseResult(getActivity(), response, isLoadMore, count, indexCount, "FeedView", new ReadPostFeedResponse.GetPostFeedResponse() {
						
 							@Override
							public void OnResultFail(Boolean success)
							{
 	   								 // On failure the refresh indicator is stopped and the one
 	   								 // active mode flag is cleared. The HUD is dismissed only in
 	   								 // the branches where getPostListTask showed it.
 	   								 postListView.onRefreshComplete();
  	   								 if (isLoadMore)
	   								 {
				   						isLoadMore = false ;
	   						   		 }
		   						 	 else  if (isReferesh) 
	   							 	 {
			   							 isReferesh = false;
			 						 }
	   								 else if (isResumeRefersh) 
	   							 	 {
		   						 		isResumeRefersh = false;
		   						 		mProgressHUD.dismiss();
	   						 	 	}
	   						 	 	else  if (isDelete)
	   							 	{
			   						 	isDelete = false;
			   						 	mProgressHUD.dismiss();
			 						} 
			   						else 
		   						 	{
			   						 	// This branch covers the first load and the follow-change
			   						 	// reload as well as comments: no flag was set for those,
			   						 	// so clearing isComment changes nothing.
			   						 	isComment= false ;
			   						 	mProgressHUD.dismiss();
		   						 	}
							}

	 						@SuppressWarnings("static-access")
							@Override
							public void OnResult(Boolean success,ArrayList<PostFeedItem> postfeed, boolean recored) 
							{
									// Kept for the mode switch at the end of this callback and for
									// the next pull-up.
									isRecord =recored;
									 postList = new ArrayList<PostFeedItem>();
   									 postList = postfeed;
   	  							 if (isLoadMore)
   	  							 {
		  							isLoadMore = false ;
		  							// Load-more re-fetches the whole list up to the new offset, so
		  							// the adapter is emptied before the larger list is added.
		  							adapter.clear();
		  							adapter.addAll(postList);
		  							adapter.notifyDataSetChanged();
		  						}
		 						else  if (isReferesh) 
		 						{
			  						/***	PULL TO REFERESH	 ***/
			 						 isReferesh = false;
			 						 // When the first load came back empty no adapter was built,
			 						 // so a pull-down that now finds posts creates it here.
			 						 if (adapter == null)
		  							 {
			  							adapter = new PostAdapter(getActivity(), postList, "Feed", "Star",count,indexCount,"FeedView","");
				  						postListView.setAdapter(adapter);
	 								
		  							 } 
 	  								else
	  								 {
		  							 	adapter.clear();
		  							 	adapter.addAll(postList);
		  							 	adapter.notifyDataSetChanged();
	  								 }
	  							}
		   							else if (isComment) 
		   							{
			   							 mProgressHUD.dismiss();
   			   							 isComment = false;
			   							 // The adapter is still null here if the feed opened empty.
			   							 if (adapter == null)
			   							 {
			   								adapter = new PostAdapter(getActivity(), postList, "Feed", "Star",count,indexCount,"FeedView","");
			   								postListView.setAdapter(adapter);
			   							 }
			   							 else
			   							 {
 			   							 adapter.clear();
			   							 adapter.addAll(postList);
			   							 adapter.notifyDataSetChanged();
			   							 }
			 							}
		   							else  if (isDelete)
		   							{
	  			   						 	// Refresh after a successful edit: the HUD from
	  			   						 	// getPostListTask is closed and the existing adapter
	  			   						 	// is refilled in place.
	  			   						 	mProgressHUD.dismiss();
			   						 	isDelete = false;
			   						 	adapter.clear();
			   						 	adapter.addAll(postList);
			   						 	adapter.notifyDataSetChanged();
			 						}
			   						else  if (isResumeRefersh)
	 		   						{
		 		   					 	
				   						 	mProgressHUD.dismiss();
	 			   					 		isResumeRefersh = false;


	 										// The post to the UI thread runs only while the
	 										// fragment is attached, since it needs getActivity for
	 										// the adapter and the tab switch.
	 										if (isAdded()) {
												getActivity().runOnUiThread(new Runnable() {

													@Override
													public void run() {

														// An empty feed sends the user to tab 1 and sets
														// StarTabScreen.isNull instead of showing an empty
														// list.
														if(postList.size() == 0)
														{
															StarTabScreen.isNull = true;
															StarTabScreen.tabHost.setCurrentTab(1);
														}
														else
														{
															if(adapter == null)
															{

																adapter = new PostAdapter(
																		getActivity(), postList, "Feed",
																		"Star", count, indexCount,
																		"FeedView", "");
																postListView.setAdapter(adapter);
															}
															else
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

 		   							// Default branch, used by the first load and the follow-change
 		   							// reload: a new adapter is built from scratch whenever posts
 		   							// came back.
 		   							mProgressHUD.dismiss();
				   						postListView.setVisibility(View.VISIBLE);
			   							if(postList.size() == 0)
			   							{
			   								StarTabScreen.isNull = true;
				   							StarTabScreen.tabHost.setCurrentTab(1);
			   							}
			   							else
			   							{
			   								adapter = new PostAdapter(
		   	 									getActivity(), postList,"Feed", 
		   	 									"Star", count,indexCount,"FeedView","");
			   								postListView.setAdapter(adapter);
											}
	 									}

		   							// Runs after every branch. Mode BOTH enables pull-up only
		   							// while the server says more records exist; otherwise only
		   							// pull-down is possible.
		   							postListView.onRefreshComplete();
			   							if (isRecord)
			   							{
				   							postListView.setMode(Mode.BOTH);
				 						}
			 							else 
			 							{
				 							postListView.setMode(Mode.PULL_FROM_START);
				 						}
	 							}
                       		        });
       		        }
       		      }, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Maps the Volley error type to a message. NoConnectionError is a subclass of
					// NetworkError, so the NetworkError branch catches it first; both give the
					// same text. Error types not listed leave errorMsg null.
					VolleyLog.d("Volley", "Error: " + error.getMessage());
					String errorMsg 	= null;
					if (error instanceof NetworkError) {
						errorMsg = "Cannot connect to Internet...Please check your connection!";
					}
					else if (error instanceof ServerError) {
						errorMsg = "The server could not be found. Please try again after some time!!";
					}
					else if (error instanceof AuthFailureError) {
						errorMsg = "Cannot connect to Internet...Please check your connection!";
					}
					else if (error instanceof ParseError) {
						errorMsg = "Parsing error! Please try again after some time!!";
					}
					else if (error instanceof NoConnectionError) {
						errorMsg = "Cannot connect to Internet...Please check your connection!";
					}
					else if (error instanceof TimeoutError) {
						errorMsg = "Connection TimeOut! Please check your internet connection.";
					}
					
					 // Clears the active mode flag and closes the HUD the same way OnResultFail
					 // does, so the next reload starts in a clean mode.
					 if (isLoadMore)
					 {
				 		isLoadMore = false ;
					 }
				 	 else  if (isReferesh) 
					 {
					 	isReferesh = false;
					 }
					 else if (isResumeRefersh) 
					 {
						 isResumeRefersh = false;
						 mProgressHUD.dismiss();
					 }
					 else  if (isDelete)
					 {
						 isDelete = false;
						 mProgressHUD.dismiss();
					 }
					 else 
					 {
					 	isComment= false ;
					 	mProgressHUD.dismiss();
					 }
					postListView.onRefreshComplete();
					
					/**	 Show Popup	**/
					AlertPopup.showPopup(getActivity(), errorMsg);
				}
			});

		// Adding request to request queue
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
			// The request is queued on the app-wide singleton queue under the shared JSON tag,
			// with a 30-second timeout and one retry set just above.
			TelbeTo.getInstance().addToRequestQueue(req,Constant.tag_json_obj);

	} 
	

	/**
	 * Builds a display name from the build constants. For example, MANUFACTURER "samsung" with
	 * MODEL "SM-G900" gives "Samsung SM-G900". When the model already starts with the manufacturer
	 * (a case-sensitive check), only the capitalized model is returned.
	 */
	public String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  if (model.startsWith(manufacturer)) {
	    return capitalize(model);
	  } else {
	    return capitalize(manufacturer) + " " + model;
	  }
	}


	/**
	 * Uppercases only the first character: "lge" becomes "Lge", a string that already starts in
	 * uppercase is returned unchanged, and null or empty gives "".
	 */
	private String capitalize(String s) {
	  if (s == null || s.length() == 0) {
	    return "";
	  }
	  char first = s.charAt(0);
	  if (Character.isUpperCase(first)) {
	    return s;
	  } else {
	    return Character.toUpperCase(first) + s.substring(1);
	  }
	} 
		/**
		 * True while the chrome client is showing a full-screen custom view, such as a page's
		 * video in full screen.
		 */
		public static boolean inCustomView() {
	      return (mCustomView != null);
	   }
		
		/**
		 * Routes to the client's onHideCustomView, which restores the WebView and clears
		 * mCustomView.
		 */
		public static void hideCustomView() {
	      mWebChromeClient.onHideCustomView();
	   }

	    @Override
	    public void onPause() {
	      super.onPause();
	      // Pauses the WebView along with the fragment; onResume resumes it.
	      postWebView.onPause();
	    }
	

	    @Override
	    public void onStop() {
	       super.onStop();
	       // Leaves any full-screen web video when the fragment stops, so the custom view does not
	       // stay attached to the container.
	       if (inCustomView()) {
	          hideCustomView();
	       }
	    }
	    
	    public static WebView getWebView(){
	    	return postWebView;
	    }

 	
 	/**
 	 * Dispatches every registered click by view id. Views whose id has no case do nothing.
 	 */
 	@Override
	public void onClick(View v) {
		
		Intent intent;
	
		switch (v.getId()) {
		
		case R.id.btn_back:
			
			// Back acts only in WebView mode: the header goes back to "STARS FEED", the list is
			// shown again and the page is blanked.
			if (isHyperLinkClick)
  			{
  				isHyperLinkClick = false;
  				isStar = false;
  				txtheader.setText("STARS FEED");
  				btnBack.setVisibility(View.GONE);
 				layoutPostWebview.setVisibility(View.GONE);
 				postWebView.setVisibility(View.GONE);
 				layoutpostlist.setVisibility(View.VISIBLE);
				postListView.setVisibility(View.VISIBLE);
				// Loading about:blank after clearing stops the old page, so its media does not
				// keep playing while hidden.
				postWebView.clearView();
				postWebView.loadUrl("about:blank");
			}
			
			break;
			
 		case R.id.btn_home_linear:
			
			// Home does the same restore as back, and also only while a link page is shown.
			if (isHyperLinkClick)
  			{
  				isHyperLinkClick = false;
  				isStar = false;
  				txtheader.setText("STARS FEED");
  				btnBack.setVisibility(View.GONE);
 				layoutPostWebview.setVisibility(View.GONE);
 				postWebView.setVisibility(View.GONE);
 				layoutpostlist.setVisibility(View.VISIBLE);
				postListView.setVisibility(View.VISIBLE);
				postWebView.clearView();
				postWebView.loadUrl("about:blank");
			}
			
			break;
			
 		// Each panel layout and its matching button open SharePostScreen with a PostType extra.
 		// When that screen sets SharePostScreen.isSharePost, onResume reloads the feed.
 		case R.id.layout_uploadtext:
  			Intent textlin= new Intent(getActivity(), SharePostScreen.class);
			textlin.putExtra("PostType", "Text");
			startActivity(textlin);
 			break;
			
			
 		case R.id.text_button:
  			Intent textin= new Intent(getActivity(), SharePostScreen.class);
			textin.putExtra("PostType", "Text");
			startActivity(textin);
 			break;
			
 			
		case R.id.layout_uploadimage:
			Intent imagelin= new Intent(getActivity(), SharePostScreen.class);
			imagelin.putExtra("PostType", "image");
			startActivity(imagelin);
			break;
			
 		case R.id.image_button:
 			Intent imagein= new Intent(getActivity(), SharePostScreen.class);
			imagein.putExtra("PostType", "image");
			startActivity(imagein);
			break;

		case R.id.layout_uploadvideo:
	      	Intent videolin= new Intent(getActivity(), SharePostScreen.class);
			videolin.putExtra("PostType", "video");
			startActivity(videolin);
			break;
			
 		case R.id.video_button:
			Intent videoin= new Intent(getActivity(), SharePostScreen.class);
			videoin.putExtra("PostType", "video");
			startActivity(videoin);
			break;
			
 		case R.id.layout_uploadaudio:
	      	Intent audiolin= new Intent(getActivity(), SharePostScreen.class);
			audiolin.putExtra("PostType", "audio");
			startActivity(audiolin);
			break;
			
 		case R.id.audio_button:
 			Intent audioin= new Intent(getActivity(), SharePostScreen.class);
			audioin.putExtra("PostType", "audio");
			startActivity(audioin);
			break;
  			
 		// Cancelling any panel hides the keyboard, resets that panel's button, clears all four
 		// captions back to their hints, leaves edit mode and re-enables the whole list tree.
 		case R.id.audio_btn_cancel:
 			
 			isUploadTask = false;

			InputMethodManager audioInputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
 			audioInputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

 			lineAudio.setVisibility(View.INVISIBLE);
			audio_button.setBackgroundResource(R.drawable.audio_btn);
			audioView.setVisibility(View.GONE);
 			editTextAudio.setText("");
			editTextAudio.setHint("Add Caption !");
			editTextVideo.setText("");
			editTextVideo.setHint("Add Caption !");
			editTextImage.setText("");
			editTextImage.setHint("Add Caption !");
			edittextText.setText("");
			edittextText.setHint("Frame Your Thoughts!");
			isPostUpdate = false;
			isPostEdit         	= false;
 			isPostUpdateAudio   = false;
 			
			anable(postListView);
			postListView.setClickable(true);
			
			// The audio cancel also clears the recorded file path and resets the duration label to
			// black "04:00".
			filepath 			= "";
			txtAudioSecond.clearAnimation();
			txtAudioSecond.setTextColor(Color.BLACK);
			txtAudioSecond.setText("04:00");
			
			break;
			
 		case R.id.btnSend_audio:
 			
 			isUploadTask = false;
			// Each send handler stores its type in postType, which editPostOperation later uses to
			// decide which panel to hide.
			postType = "audio";
 			strPostText    		= editTextAudio.getText().toString().trim();
 			hastag 				= new ArrayList<String>();
  			
			 hashtagintitle = new SpannableString(strPostText);
			 // The tag must have at least one letter, digit, '_' or '-' after '#', and
			 // subSequence(start + 1, end) drops the '#'. For example, "Go #live #now" collects
			 // ["live", "now"].
			 matcher = Pattern.compile("#([A-Za-z0-9_-]+)").matcher(hashtagintitle);

             // Check if pattern matches
             while (matcher.find()) 
             {
                 // Get the matching string
                 int start = matcher.start();
                 int end = matcher.end();
                 CharSequence hash_tag = hashtagintitle.subSequence(start + 1, end);

                 hastag.add(String.valueOf(hash_tag));
             }
		     
           	// Joins the tags with commas and no trailing comma, so ["live", "now"] becomes
           	// "live,now".
           	StringBuilder commaSepValueBuilderaudio = new StringBuilder();

           	//looping and appending the values to stringbuilder
           	for(int i = 0; i< hastag.size(); i++)
           	{
           		commaSepValueBuilderaudio.append(hastag.get(i));
           		//appending (,) to string list
           		if(i != hastag.size()-1)
           		{
           			commaSepValueBuilderaudio.append(",");
           		}
           	}
         	
           	// With no tags hastagValue is "", which editPostOperation leaves unencoded and sends
           	// as an empty hashtage value.
           	if (hastag.size() == 0)
          	{
         	 	hastagValue = "";
          	}
         	else
         	{
          		hastagValue = commaSepValueBuilderaudio.toString();
         	}

 			
 			// Only in edit mode is a request sent. Outside it, the click just recomputes
 			// strPostText and the hashtags.
 			if (isPostEdit)
 			{
 				editPostOperation();
 			}
			
 			break;
 		// Image cancel performs the same reset as the other cancels, without touching any
 		// media-specific field.
 		case R.id.image_btn_cancel:
 			
 			isUploadTask = false;

			InputMethodManager imageInputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
 			imageInputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
 			
 			lineImage.setVisibility(View.INVISIBLE);
			image_button.setBackgroundResource(R.drawable.image_btn);

			imageView.setVisibility(View.GONE);
  			editTextAudio.setText("");
			editTextAudio.setHint("Add Caption !");
			editTextVideo.setText("");
			editTextVideo.setHint("Add Caption !");
			editTextImage.setText("");
			editTextImage.setHint("Add Caption !");
			edittextText.setText("");
			edittextText.setHint("Frame Your Thoughts!");
			isPostUpdate = false;
			isPostEdit         	= false;
			anable(postListView);
			postListView.setClickable(true);
			break;
		
 		// Image send follows the same tag extraction as audio, but checks the network before
 		// starting the edit.
 		case R.id.btnSend_image:
 			
 			isUploadTask = false;
	     	postType = "image";
			// The caption is trimmed before both the tag scan and the request.
			strPostText    		= editTextImage.getText().toString().trim();
			hastag 				= new ArrayList<String>();
  			 
			 hashtagintitle = new SpannableString(strPostText);
			 matcher = Pattern.compile("#([A-Za-z0-9_-]+)").matcher(hashtagintitle);

             // Check if pattern matches
             while (matcher.find()) 
             {
                 // Get the matching string
                 int start = matcher.start();
                 int end = matcher.end();
                 CharSequence hash_tag = hashtagintitle.subSequence(start + 1, end);

                 hastag.add(String.valueOf(hash_tag));
             }
		     
 			StringBuilder commaSepValueBuilderimage = new StringBuilder();

 			//looping and appending the values to stringbuilder
 			for(int i = 0; i< hastag.size(); i++)
 			{
 				commaSepValueBuilderimage.append(hastag.get(i));
 				//appending (,) to string list
 				if(i != hastag.size()-1)
 				{
 					commaSepValueBuilderimage.append(",");
 				}
 			}
 			
 			if (hastag.size() == 0)
			{
 				hastagValue = "";
			}
			else
			{
				hastagValue = commaSepValueBuilderimage.toString();
			}  				 			  				
  			
 			// Offline, a dialog is shown and the edit is not sent, so isPostEdit stays true.
 			if (connection.isNetworkAvailable(connectivityManager))
			{
 				 
 				
 				if (isPostEdit)
				{
					editPostOperation();
				}
				   			
			}
		   	else
	        {
	        	connection.showDialog(getActivity(), "Internet connection not available");
	        }
			
			
			break;
			
 		// Text cancel clears the captions of all four panels, not only the text panel.
 		case R.id.text_btn_cancel:
 			
 			isUploadTask = false;

			InputMethodManager textInputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
 			textInputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
 			lineText.setVisibility(View.INVISIBLE);
			text_button.setBackgroundResource(R.drawable.text_btn);
			
 			textView.setVisibility(View.GONE);
			editTextAudio.setText("");
			editTextAudio.setHint("Add Caption !");
			editTextVideo.setText("");
			editTextVideo.setHint("Add Caption !");
			editTextImage.setText("");
			editTextImage.setHint("Add Caption !");
			edittextText.setText("");
			edittextText.setHint("Frame Your Thoughts!");
			isPostUpdate = false;
			isPostEdit         	= false;
			anable(postListView);
			postListView.setClickable(true);
			break;
		
 		case R.id.btnSend_text:
 			
			// Trimmed, so text made only of spaces counts as empty in the check below.
			strPostText    		= edittextText.getText().toString().trim();
			postType = "text";
			hastag 				= new ArrayList<String>();
  			
			 hashtagintitle = new SpannableString(strPostText);
			 matcher = Pattern.compile("#([A-Za-z0-9_-]+)").matcher(hashtagintitle);

             // Check if pattern matches
             while (matcher.find()) 
             {
                 // Get the matching string
                 int start = matcher.start();
                 int end = matcher.end();
                 CharSequence hash_tag = hashtagintitle.subSequence(start + 1, end);

                 hastag.add(String.valueOf(hash_tag));
             }
		     
 			StringBuilder commaSepValueBuilder = new StringBuilder();

 			//looping and appending the values to stringbuilder
 			for(int i = 0; i< hastag.size(); i++)
 			{
 				commaSepValueBuilder.append(hastag.get(i));
 				//appending (,) to string list
 				if(i != hastag.size()-1)
 				{
 					commaSepValueBuilder.append(",");
 				}
 			}
 			
 			if (hastag.size() == 0)
			{
 				hastagValue = "";
			}
			else
			{
				hastagValue = commaSepValueBuilder.toString();
			}
 			// Empty text shows the in-screen popup and sends nothing; a non-empty post is sent
 			// only in edit mode and only when online.
 			if (strPostText.equals(""))
			 {
				 AlertPopup(getActivity(), "Enter your thoughts!");
			 }
  			else if (connection.isNetworkAvailable(connectivityManager))
			{
  	 			if (isPostEdit)
				{
					editPostOperation();
				}
			}
	   	 	else
	        {
	        	connection.showDialog(getActivity(), "Internet connection not available");
	        }

			break;
			
			
 		// Video cancel also clears isPostUpdateVideo, which turns off the preview button.
 		case R.id.video_btn_cancel:
			
 			isUploadTask = false;

 			InputMethodManager videoInputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
 			videoInputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

 			lineVideo.setVisibility(View.INVISIBLE);
			video_button.setBackgroundResource(R.drawable.video_btn);
			videoView.setVisibility(View.GONE);
			editTextAudio.setText("");
			editTextAudio.setHint("Add Caption !");
			editTextVideo.setText("");
			editTextVideo.setHint("Add Caption !");
			editTextImage.setText("");
			editTextImage.setHint("Add Caption !");
			edittextText.setText("");
			edittextText.setHint("Frame Your Thoughts!");
			isPostUpdate = false;
			isPostEdit         	= false;
			isPostUpdateVideo 	= false;
			anable(postListView);
			postListView.setClickable(true);
			break;
		

  		case R.id.btnvideoplay:
 			
 	 	  	// The preview plays only for a post being edited, using the URL the adapter put in
 	 	  	// videoUrl.
 	 	  	if (isPostUpdateVideo)
			{
 	 		// PlayVideoScreen receives the URL under the "videourl" extra.
 	 		intent = new Intent(getActivity(), PlayVideoScreen.class);
			intent.putExtra("videourl", videoUrl);
			startActivity(intent);
			}	
  			break;

 		// Video send uses the same tag extraction and network check as image send.
 		case R.id.btnSend_video:
		 
 			isUploadTask = false;
			postType = "video";
  			strPostText 	= editTextVideo.getText().toString().trim();
  			hastag 			= new ArrayList<String>();
           	 
			 hashtagintitle = new SpannableString(strPostText);
			 matcher = Pattern.compile("#([A-Za-z0-9_-]+)").matcher(hashtagintitle);

             // Check if pattern matches
             while (matcher.find()) 
             {
                 // Get the matching string
                 int start = matcher.start();
                 int end = matcher.end();
                 CharSequence hash_tag = hashtagintitle.subSequence(start + 1, end);

                 hastag.add(String.valueOf(hash_tag));
             }
		     
			StringBuilder commaSepValueBuildervideo = new StringBuilder();

			//looping and appending the values to stringbuilder
			for(int i = 0; i< hastag.size(); i++)
			{
				commaSepValueBuildervideo.append(hastag.get(i));
				//appending (,) to string list
				if(i != hastag.size()-1)
				{
					commaSepValueBuildervideo.append(",");
				}
			}
			
			if (hastag.size() == 0)
			{
				hastagValue = "";
			}
			else
			{
				hastagValue = commaSepValueBuildervideo.toString();
			}
		    
			if (connection.isNetworkAvailable(connectivityManager))
			{
				if (isPostEdit)
				{
					editPostOperation();
				}
				 
			}
	   	 	else
	        {
	        	connection.showDialog(getActivity(), "Internet connection not available");
	        }

			 
			break;
 		}
	}
 	/**
	 * Sends the edited post text and hashtags (method, post_id, post, hashtage)
	 * to the web service and reloads the feed on success.
	 */
 	private void editPostOperation()
 	{
 		// Local HUD, separate from the field; it is dismissed on every path through the success
 		// and error listeners, and getPostListTask never touches it.
 		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(getActivity(), "Please wait..", true, true);
 		String webUrl = "";
  		String method = getString(R.string.method_updatePost);
 		
 		// Same URL scheme as the feed: base + "/" + method + ".php".
 		webUrl 	= getString(R.string.webservice_url)+"/"+method+".php";
		
   		 
 		try
		{
			method   			= URLEncoder.encode(method, "UTF-8");
			 
   			// strPostText is encoded in place. hastagValue must already be non-null, which the
   			// send handlers ensure by always assigning it before calling this method.
   			if (strPostText != null)
			{
				strPostText     = URLEncoder.encode(strPostText, "UTF-8");
			}
   			strEditPostId 		= URLEncoder.encode(strEditPostId, "UTF-8");
 			if (!hastagValue.equals(""))
 			{
 				hastagValue     = URLEncoder.encode(hastagValue, "UTF-8");
 			}
		} 
 	  	catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		 // For example, it yields ?method=<method>&post_id=<id>&post=Go+%23live&hashtage=live.
		 webUrl = webUrl+"?method="+method+"&post_id="+strEditPostId+"&post="+strPostText+"&hashtage="+ hastagValue+"";
  		// Volley's json array request object
		JsonArrayRequest req = new JsonArrayRequest(webUrl,
		        new Response.Listener<JSONArray>() {
		            @Override
		            public void onResponse(JSONArray response) {
		                Log.d("Volley", response.toString());
		                
		                // Stays false for an empty array, so an empty reply shows "Post not
		                // updated!".
		                boolean responseSuccess = false;
		                
		                /***	READ JSON RESPONSE 	***/
		                try 
		     	 		{
		     	 			 	// Each element overwrites responseSuccess, so only the last
		     	 			 	// element's "success" counts: [{success:1},{success:0}] reads as a
		     	 			 	// failure. A JSONException keeps the value from the elements read
		     	 			 	// before it.
		     	 			 	for (int i = 0 ; i < response.length(); i++) 
		     	 			 	{
		     	 			 		JSONObject json_data = response.getJSONObject(i);

		     	 			 		System.out.println("json_data : "+ json_data);
		     	 			 		System.out.println("\n");
		     	 			 		
   									 // Any non-zero "success" value counts as success.
   									 if (json_data.getInt("success") == 0) 
									 {
		     	 			 			responseSuccess = false;
									} 
		     	 			 		else 
		     	 			 		{
		     	 			 			responseSuccess = true;
									 }
	     	 			 		
		     	 			 	}
		     	 		 } 
		     	 		 catch (JSONException e1)
		     	 		 {
		     	 	        	e1.printStackTrace();
		     	 	     }
   		     	 		 
		                if (responseSuccess)
						{
		                	mProgressHUD.dismiss();
 		     	 			isPostEdit = false;
		     	 			// Hides the panel matching postType; any value other than image, video
		     	 			// or text hides the audio panel.
		     	 			if (postType.equals("image"))
							{
								imageView.setVisibility(View.GONE);
							}
		     	 			else if (postType.equals("video"))
							{
		     	 				videoView.setVisibility(View.GONE);
							}
		     	 			else if (postType.equals("text"))
							{
		     	 				textView.setVisibility(View.GONE);
							}
		     	 			else 
							{
		     	 				audioView.setVisibility(View.GONE);
							}
		     	 			
	  						anable(postListView);
	 						postListView.setClickable(true);
	 						
 		     	 			// Reloads with isDelete set, so getPostListTask shows its own HUD and
 		     	 			// the reply refills the existing adapter.
 		     	 			indexCount = 0;
		     	 			if (connection.isNetworkAvailable(connectivityManager))
							{
		     	 				isDelete = true;
			                	getPostListTask();
							}
		     	 			else
					        {
					        	connection.showDialog(getActivity(), "Internet connection not available");
					        }
		                  	
						} 
						else
						{ 
	     	 				mProgressHUD.dismiss();
	     	 				AlertPopup(getActivity(), "Post not updated!");
						}		                
		                
		            }
		        }, new Response.ErrorListener() {
		
		            @Override
		            public void onErrorResponse(VolleyError error) {
		                VolleyLog.d("Volley", "Error: " + error.getMessage());
		                String errorMsg 	= null;
						if (error instanceof NetworkError) {
							errorMsg = "Cannot connect to Internet...Please check your connection!";
						}
						else if (error instanceof ServerError) {
							errorMsg = "The server could not be found. Please try again after some time!!";
						}
						else if (error instanceof AuthFailureError) {
							errorMsg = "Cannot connect to Internet...Please check your connection!";
						}
						else if (error instanceof ParseError) {
							errorMsg = "Parsing error! Please try again after some time!!";
						}
						else if (error instanceof NoConnectionError) {
							errorMsg = "Cannot connect to Internet...Please check your connection!";
						}
						else if (error instanceof TimeoutError) {
							errorMsg = "Connection TimeOut! Please check your internet connection.";
						}
						
						// The HUD is dismissed only if it is still showing.
						if (mProgressHUD != null)
						{
							if (mProgressHUD.isShowing())
							{
								mProgressHUD.dismiss();
							}
						}
						
						
						/**	 Show Popup	**/
						AlertPopup.showPopup(getActivity(), errorMsg);
		            }
		        });
		
		// 30-second timeout, one retry and a backoff multiplier of 1.0, matching the feed request.
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 
				1, 1.0f));
		
		// Adding request to request queue
		TelbeTo.getInstance().addToRequestQueue(req,Constant.tag_json_obj);
 	}

 	
 
 	/**	Alert PopUp **/
    private void AlertPopup( Activity context, String msg)
    {
    	// The popup is sized to the full display in pixels, so it covers the screen and blocks
    	// touches to the feed until OK is pressed.
    	DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int popupWidth 		= metrics.widthPixels;
		int popupHeight 	= metrics.heightPixels;
    	   	
    	// Inflates the alert layout and takes its OK button and message text.
    	LinearLayout viewGroup 	= (LinearLayout) context.findViewById(R.id.alert_popup);
    	LayoutInflater  layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View layout 			= layoutInflater.inflate(R.layout.alertpopup, viewGroup);
     	TextView btnsave 		= (TextView) layout.findViewById(R.id.btn_popup_ok);
     	TextView popupmsg 		= (TextView) layout.findViewById(R.id.btn_popup_msg);

		final PopupWindow popup = new PopupWindow(context);
	    popup.showAtLocation(layout, Gravity.FILL, 0, 0);
	    popup.setContentView(layout);
	    popup.setOutsideTouchable(false);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		// Focusable with a background drawable set, so the popup takes key input while it is
		// shown.
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable()); 
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
		
		popupmsg.setText(msg);
		
 		
		// OK closes the popup and re-enables the list tree along with the list's clickability.
		btnsave.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
			   					popup.dismiss();
			             		anable(postListView);
			             		postListView.setClickable(true);
 								
						}
			    });
	
   }
	
	/**
	 * Disables the group and, through recursion, every nested group and leaf view beneath it.
	 */
	private static void disable(ViewGroup layout) {
  	    layout.setEnabled(false);

  	    for (int i = 0; i < layout.getChildCount(); i++) 
  	    {
  	        View child = layout.getChildAt(i);

  	        if (child instanceof ViewGroup) 
 	        {
  	            disable((ViewGroup) child);
 	        }
  	        else
  	        {
  	            child.setEnabled(false);
  	        }
  	    }
  	}
  
	/**
	 * Mirror of disable: enables the group and every descendant, recursing into nested groups.
	 */
	private static void anable(ViewGroup layout) {
  	    layout.setEnabled(true);

  	    for (int i = 0; i < layout.getChildCount(); i++) 
  	    {
  	        View child = layout.getChildAt(i);

  	        if (child instanceof ViewGroup) 
 	        {
  	        	anable((ViewGroup) child);
 	        }
  	        else
  	        {
  	            child.setEnabled(true);
  	        }
  	    }
  	}
  
	
 	@SuppressLint("NewApi")
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
		// The super call lets the framework pass the result to nested fragments before the codes
		// are checked here.
		super.onActivityResult(requestCode, resultCode, data);

 		  // Results for the Twitter, Facebook and Google login codes go to the adapter, which must
 		  // already exist when such a result arrives.
 		  if (requestCode == TWITTER_LOGIN_REQUEST_CODE) 
 		  {
    		  adapter.onActivityResult(requestCode,resultCode,data);
	       } 
  		  else if (requestCode == FACEBOOK_LOGIN_REQUEST_CODE)
	       {
			  adapter.onActivityResult(requestCode, resultCode, data);
		   } 
  		  else if (requestCode == GOOGLE_LOGIN_REQUEST_CODE)
  		  {
  			  adapter.onActivityResult(requestCode, resultCode, data);
		  } 

	}

 
	
  	@Override
	public void onResume() 
	{
		// Resumes the WebView that onPause paused.
		super.onResume();
  		
		postWebView.onResume();
		
 	
		 
		 // Returning to this screen always leaves link mode and restores the list, just as the
		 // back button does.
		 if (isHyperLinkClick)
		 {
				isHyperLinkClick = false;
 				isStar = false;
 				txtheader.setText("STARS FEED");
 				btnBack.setVisibility(View.GONE);
				layoutPostWebview.setVisibility(View.GONE);
				postWebView.setVisibility(View.GONE);
				layoutpostlist.setVisibility(View.VISIBLE);
				postListView.setVisibility(View.VISIBLE);
				postWebView.clearView();
				postWebView.loadUrl("about:blank");
 		  }
		// Each flag below was set by another screen. It is cleared before reloading so the reload
		// happens once. When several flags are set together, each one starts its own request.
		if (WriteCommentScreen.isCommentInsert)
		{
			WriteCommentScreen.isCommentInsert = false;
			StarFeedActivity.isFirst = false;
 			// A new comment reloads in comment mode: the HUD is shown and the adapter refilled, or
 			// built if it does not exist yet.
 			isComment = true;
 			indexCount = 0;
			if (connection.isNetworkAvailable(connectivityManager))
			{
				getPostListTask();
			}
			else
			{
				connection.showDialog(getActivity(), "Internet connection not available");
			}
		}
		
		if (HASTagPostView.isPostLike)
		{
			HASTagPostView.isPostLike = false;
			StarFeedActivity.isFirst = false;
 			// A like from the hashtag screen reloads in the same comment mode.
 			isComment = true;
 			indexCount = 0;
			if (connection.isNetworkAvailable(connectivityManager))
			{
				getPostListTask();
			}
			else
			{
				connection.showDialog(getActivity(), "Internet connection not available");
			}
		}
		
		// A follow change reloads with no mode flag, so the reply takes the default branch and
		// builds a new adapter.
		if (Constant.isFeedFollowChange)
		{
			Constant.isFeedFollowChange = false;
			StarFeedActivity.isFirst = false;
			
			if (connection.isNetworkAvailable(connectivityManager))
			{
				indexCount = 0; 
	     		getPostListTask();
				
			}
			else
			{
				connection.showDialog(getActivity(), "Internet connection not available");
			}
		}
		
		// After a share the feed reloads in resume mode, unless isUploadTask is set.
		if (SharePostScreen.isSharePost)
		{
			SharePostScreen.isSharePost = false;
			StarFeedActivity.isFirst = false;
			if (connection.isNetworkAvailable(connectivityManager))
 			{
				if (!isUploadTask)
				{
					 	isResumeRefersh = true;
						indexCount = 0; 
					 	getPostListTask();
				}		
				
			}
			else
	        {
	        	connection.showDialog(getActivity(), "Internet connection not available");
	        }
		}
		
		// The first-open flag reloads in resume mode too; the flags above clear it first, so their
		// reload is not repeated here.
		if(StarFeedActivity.isFirst)
		{
			StarFeedActivity.isFirst = false;
			if (connection.isNetworkAvailable(connectivityManager))
 			{
				if (!isUploadTask)
				{
					 	isResumeRefersh = true;
						indexCount = 0; 
					 	getPostListTask();
				}		
			}
			else
	        {
	        	connection.showDialog(getActivity(), "Internet connection not available");
	        }
		}
		
		 
			   
	       	
 	}
  	
  	/**
  	 * Switches the screen into link mode. It must run after onCreateView, since it uses the static
  	 * views bound there. It sets up the WebView with the caller's client and a new chrome client,
  	 * loads the URL, hides the list, shows the back button and puts starName in the header.
  	 */
  	@SuppressLint("NewApi") 
	public static void openWebView(WebViewClient webClient, String clickedString,String starName,FragmentActivity activity)
	{
  		mactivity = activity;
  		isHyperLinkClick = true;
		isStar = true;
  		// JavaScript, content and file access, plugins, zoom and wide viewport are all enabled
  		// before the page loads.
  		postWebView.getSettings().setJavaScriptEnabled(true);
  		
	    postWebView.getSettings().setAllowContentAccess(true);
	    postWebView.getSettings().setPluginState(PluginState.ON);
		postWebView.getSettings().setAllowFileAccess(true);
  		postWebView.getSettings().setSupportZoom(true);
  	   
		postWebView.getSettings().setLoadWithOverviewMode(true);
		postWebView.getSettings().setUseWideViewPort(true);
		postWebView.setWebViewClient(webClient);

 		// Creates a new client on every call, so hideCustomView always acts on the one attached to
 		// the current page.
 		mWebChromeClient = new myWebChromeClient();
		postWebView.setWebChromeClient(mWebChromeClient);
		// set Url to the WebView control

		
 		postWebView.loadUrl(clickedString);
	  		
	  		// Hides the list and shows the web layout; back, home or onResume reverse this.
	  		layoutpostlist.setVisibility(View.GONE);
	  		postListView.setVisibility(View.GONE);
	  		layoutPostWebview.setVisibility(View.VISIBLE);
	  		postWebView.setVisibility(View.VISIBLE);
	  		btnBack.setVisibility(View.VISIBLE);

  		txtheader.setText(starName);
	  		
	}
  	
  	/**
  	 * Chrome client that shows a page's full-screen view, such as HTML5 video, in
  	 * customViewContainer in place of the WebView, and restores the WebView afterwards.
  	 */
  	static class myWebChromeClient extends WebChromeClient {

 		 private View mVideoProgressView;
      
         private Bitmap mDefaultVideoPoster;
  		/**
  		 * The orientation overload forwards to the two-argument version and ignores
  		 * requestedOrientation.
  		 */
  		@Override
 		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
   			onShowCustomView(view, callback);
		}
   		@Override
 		public void onShowCustomView(View view, CustomViewCallback callback) {

        	// If a custom view is already shown, the new one is declined at once through its
        	// callback and the current one stays.
        	if (mCustomView != null) {
 	           callback.onCustomViewHidden();
 	           return;
 	        }
		     
         	mCustomView = view;
	    	postWebView.setVisibility(View.GONE);
	    	customViewContainer.setVisibility(View.VISIBLE);
	        customViewContainer.addView(view);

	        // Kept so that onHideCustomView can tell the WebView when the custom view has been
	        // removed.
	        customViewCallback = callback;
		}
 		@Override
 		public View getVideoLoadingProgressView() {
 		        // Inflated lazily once per client from the activity given to openWebView, then
 		        // reused.
 		        if (mVideoProgressView == null)
 		        {
 		            LayoutInflater inflater = LayoutInflater.from(mactivity);
 		            mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
 		        }
 		        return mVideoProgressView;
 		    }
 		 
 		@Override
 		public void onHideCustomView() {
             super.onHideCustomView();

 	        // Returns early when nothing is shown, so calling hideCustomView with no custom view
 	        // only runs the super call.
 	        if (mCustomView == null)
            {
                return;
            }

		        
 		   	postWebView.setVisibility(View.VISIBLE);
 		  	customViewContainer.setVisibility(View.GONE);

            mCustomView.setVisibility(View.GONE);
 
            // Remove the custom view from its container.
 		    customViewContainer.removeView(mCustomView);
 			// Tells the WebView the view is gone, then clears mCustomView so inCustomView becomes
 			// false and a new custom view can be shown.
 			customViewCallback.onCustomViewHidden();
 			mCustomView = null;
    	}
    }

}
