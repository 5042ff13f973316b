/*
 * Shows one star's profile inside a tab container, in one of two layouts chosen by whether the
 * viewer follows that star: a post feed whose list header carries the cover, avatar and counts, or
 * a profile card with biography, cover-flow gallery and award grid. onCreateView reads the
 * arguments bundle, sizes images from the screen metrics and starts either GetPostListTask or
 * getStarDetailTask, which send Volley requests and rebuild views in their callbacks.
 * GetFollowTask switches between the two layouts from the server's reply and then calls one of
 * those two loaders again. Shared flags such as isLoadMore, isReferesh, isComment and isRecord
 * tell the post callback which branch to take. Static fields let openWebView and the chrome client
 * swap the list for an in-page WebView and a full-screen video container.
 */
package com.telbeto.starview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telbeto.awardview.AwardGridAdapter;
import com.telbeto.awardview.AwardItem;
import com.telbeto.commentview.WriteCommentScreen;
import com.telbeto.followerview.FollowerScreen;
import com.telbeto.galleryview.CoverFlow;
import com.telbeto.galleryview.CoverImageAdapter;
import com.telbeto.galleryview.ImageItem;
import com.telbeto.galleryview.StarGalleryFullScreen;
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.CircleImageView;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.FanTabScreen;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.ScalingUtilities;
import com.telbeto.telbeto.ScalingUtilities.ScalingLogic;
import com.telbeto.telbeto.StarTabScreen;
import com.telbeto.telbeto.TouchImageView;
import com.telbeto.imageLoader.CoverFlowImageLoader;
import com.telbeto.myaccountview.MyAccountView;
import com.telbeto.postfeedview.PostAdapter;
import com.telbeto.postfeedview.PostFeedItem;
import com.telbeto.postfeedview.ReadPostFeedResponse;
import com.telbeto.postfeedview.ReadPostFeedResponse.GetPostFeedResponse;
import com.telbeto.pulltorefesh.LoadingLayout;
import com.telbeto.pulltorefesh.PullToRefreshBase;
import com.telbeto.pulltorefesh.PullToRefreshBase.Mode;
import com.telbeto.pulltorefesh.PullToRefreshBase.OnRefreshListener2;
import com.telbeto.pulltorefesh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick switch serves every button, avatar, cover and
 * count layout registered at the end of onCreateView, from both the card and the list header.
 */
public class StarDetailScreen extends Fragment implements View.OnClickListener  {
	/**
	 * The title, back button, WebView and its layout are static so that the static openWebView and
	 * getWebView can reach the views of the most recently created instance.
	 */
	public static TextView headerText;
	public static ImageButton btnBack;
	LinearLayout btnlayoutBack;
	public static WebView postWebView;
	public static LinearLayout postWebViewLayout;
	ListView starDetailList;
	/**
	 * Id of the star being shown. It is sent as star_detail_id, star_id or follow_star_id in every
	 * request and passed on to every screen opened from here.
	 */
	public static String starDetailId;
	public String strfollowerCount;
	String strfollowingCount,strfollowing,strStarImage,strStarName,strcoverimage,strstarlivesIn,strStarLastName,strCatType;
	String starId;
	String userId;
	String hasType;
	/**
	 * Static follower count. Both post-list callbacks copy it into strfollowerCount before drawing
	 * any count, so the value last written here decides the number shown in the feed layouts.
	 */
	public  static String strstarfollowerCount;
	AlertDialog alert;
	private String starBiography;
	/**
	 * Pixel sizes derived from the screen in onCreateView. starCoverHeight is also the target
	 * height of every scaled cover bitmap, placeholder or downloaded.
	 */
	int starCoverHeight,starImageheight,
	starGalleryWidth,starGalleryHeight,txtBioLine,starImagewidth;
	private ProgressHUD mProgressDialog;
	private ProgressHUD mProgressHUD;
	ProgressHUD mProgressPostLike;
	 /**
	  * Size of the requested post window, sent as the offset parameter. It starts at 10 and grows
	  * by 10 on each pull-up, so the third page asks for offset 30.
	  */
	 int count = 10;
	 /**
	  * Handed to the feed parser and to PostAdapter, and reset to 0 before every reload.
	  */
	 int indexCount=0;
	/**
	 * isLoadMore and isReferesh mark a pull-up or pull-down reload. They suppress the progress HUD
	 * and make the post callback refill the existing adapter instead of rebuilding the screen.
	 * Each is cleared by the branch that handles it.
	 */
	public boolean isLoadMore = false;
	public boolean isReferesh = false;
	public boolean isPostLike = false;
	public boolean isShareText = false;
	public boolean isShareImage = false;
	public boolean isShareVideo = false;
	public boolean isShareAudio = false;
	/**
	 * Set by openWebView while a tapped link is shown in postWebView. Back, home and onResume test
	 * it first, closing the page before they touch the back stack.
	 */
	public static boolean isHyperLinkClick=false;
	public boolean isReadMore = false;
	/**
	 * Set by onResume after a comment was inserted elsewhere. It routes the next post response to
	 * the branch that dismisses the HUD and refreshes the adapter.
	 */
	public boolean isComment = false;
	/**
	 * Last more-records value reported by the feed parser. When true, the list allows pull-up
	 * through Mode.BOTH, and onPullUpToRefresh only loads in that case.
	 */
	public boolean isRecord = false;
	String starlastname;
	Animation anim,Animation,animSlideUp,animSideDown;
	int width;
	/**
	 * Static and shared with onActivityResult. The plain first-load branch replaces it with a new
	 * PostAdapter on each full load, and the comment branch creates one only when it is still
	 * null.
	 */
	public static PostAdapter adapter;
	public static PullToRefreshListView postListView;
	public boolean click = false;
	/**
	 * Alternates on each onResume that finds a gallery or post-image flag. A flag seen twice in
	 * one resume, or still set on the next one, therefore does not trigger a second reload.
	 */
	public boolean isResume = false;
	private boolean isCoverImage = false;
	LinearLayout layoutunfollow;
	/**
	 * Index last selected in the gallery cover flow. getStarDetailTask uses it to restore the
	 * selection after a like or delete reloads the gallery.
	 */
	int coverFlowPosition;
	CoverFlow starGalleryFlow;
	BaseAdapter coverImageAdapter;
	CoverFlowImageLoader imageLoader, galleryImageLoader;

	Connection connection;
	public ConnectivityManager connectivityManager;
	ImageView btnDetailAboutMe,imageStarCoverPic,imageHeaderCoverPic,btnAboutUs;
	TouchImageView imageViewPopup;
	CircleImageView imageStarProfilePic, imageHeaderStarProfilePic;
	/**
	 * resizedCoverBitmap is the framed, rounded cover shown in the views. popupCoverBitmap is the
	 * same scaled cover before framing and is shown full screen when a cover is tapped.
	 * bitmapImageUrl holds whichever bitmap the next popup displays.
	 */
	Bitmap resizedCoverBitmap,popupCoverBitmap,bitmapImageUrl;
	Point p;

	TextView txtFollowersCount, txtFollowingCount,
	txtaward, txtGallery, txtFollowing, txtStarName, txtStarLives,
	txtBiography, btnReadMore, txtheaderStarName, txtheaderStarLives,
	textViewFollowings, textViewFollowers,
	txtheaderFollowersCount, txtheaderFollowingCount, txtheaderFollowing,
	textViewHeaderFollowers, textViewHeaderFollowing,txtBigoNotAv;

	LinearLayout btnFollowing, layoutFollowers, layoutFollowing,
	headerbtnFollowing, layoutheaderFollowers, layoutheaderFollowing,
	layoutheaderLocation,layoutDetail,layoutdetailImage,layoutLocation,layoutRecentPost;
	
	GridView awardGridView;
	/**
	 * Full-screen video state, static so that inCustomView and hideCustomView work without an
	 * instance. mCustomView is non-null from onShowCustomView until onHideCustomView.
	 */
	public static WebChromeClient.CustomViewCallback customViewCallback;
	
	public static View mCustomView;
	public static FrameLayout customViewContainer;
	public static myWebChromeClient mWebChromeClient;
	static float density;

	/**
	 * Activity handed to openWebView. The chrome client inflates its video progress view from it.
	 */
	private static FragmentActivity mactivity;
	/**
	 * Kept empty. It backs DummyPostListAdapter so that starDetailList renders only its header.
	 */
	ArrayList<PostFeedItem> mDummyPics;
	ArrayList<PostFeedItem> mPics;
	DisplayImageOptions staroptions;
	
	/**
	 * Rebuilt from each detail response. It is handed by reference to StarGalleryFullScreen when
	 * an item is tapped.
	 */
	public ArrayList<ImageItem> starimageList = new ArrayList<ImageItem>();
	public ArrayList<AwardItem> starawardList = new ArrayList<AwardItem>();

	ArrayList<PostFeedItem> postList ;

	File casted_image, casted_video, imageFileFolder, imageFileName;
	MediaScannerConnection msConn;
	String deviceType;

	String post_id, star_name, star_id, star_image, post_text, post_image,
	post_audio, video, video_thumb, post_likes, post_date, post_type, 
	post_comments, curent_postId, sharePostText, sharePostimage;

	SharedPreferences preferences;
	
	RadioGroup radio_group;
	
	String report;
	RadioButton editpost;
	RadioButton unfollow;
	RadioButton deletepost;
	RadioButton hide;
	RadioButton abuse;
	TextView report_submit;
	ArrayList<byte[]> arraylistgallery = new ArrayList<byte[]>();
	TextView	report_cancel;
	String imageheight, webStrStarName;
	Pattern hashTagsPattern = Pattern.compile("(#[a-zA-Z0-9_-]+)");
    Pattern hyperLinksPattern = Pattern.compile("([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,''>\\]\\)]*[^\\. ,''>\\]\\)])");
	ProgressDialog progrDialog;
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflates the screen and reads the display's pixel size. Width and height feed every size
		// below and the device bucket.
		View view = inflater.inflate(R.layout.stardetail_screen,container, false);
		final DisplayMetrics displaymetrics = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		Constant.isEditGallery = false;
		
		// Buckets the device by screen width in pixels, not by density. For example, width 1080
		// falls through to the last branch and gives xxhdpi, and width 720 gives xhdpi.
		// getStarDetailTask later picks the cover-flow spacing from this bucket.
		if(width>=240 && width<320){
			Constant.deviceType="ldpi";
		}else if(width>=320 && width<480){
			Constant.deviceType="mdpi";
		}else if(width>=480 && width<720){
			Constant.deviceType="hdpi";
		}else if(width>=720 && width<1080){
			Constant.deviceType="xhdpi";
		}else {
			Constant.deviceType="xxhdpi";
		}
		
		// Avatar options. The star placeholder stands for loading, empty and failed URLs, and
		// results are cached in memory and on disk. RGB_565 stores two bytes per pixel instead of
		// four.
		staroptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.noimage_star)
		.showImageForEmptyUri(R.drawable.noimage_star)
		.showImageOnFail(R.drawable.noimage_star)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Worked sizes for a 1080 x 1920 screen: gallery 1080 x 960, cover height 1920 / 2.5 =
		// 768, star image 1080 / 2.5 = 432, and award image 514 high by 540 wide after the int
		// casts.
		starGalleryWidth = width;
		starGalleryHeight = height / 2;
		starCoverHeight = (int) (height / 2.5);
		Constant.coverimageHeight=starCoverHeight;
		starImageheight = (int) (width / 2.5);
		Constant.awardImageheight =(int)(width/2.1);
		Constant.awardImageWidth =width/2;
		// calculateSize needs the activity's display, so this must run after the fragment is
		// attached. The result is reused as both the size and the height of cover-flow items.
		Constant.coverFlowImageSize = calculateSize();
		Constant.coverflowImageHeight = Constant.coverFlowImageSize;
		 preferences = getActivity().getSharedPreferences("HASPrefs", Context.MODE_PRIVATE);
		 imageLoader=new CoverFlowImageLoader(getActivity());

		// Precondition: the arguments must be present and carry Following, HasType, StarName,
		// StarLastName, StarFollowers, StarFollowings and StarLocation. These are dereferenced or
		// parsed below without null checks.
		Bundle bundle = getArguments();
		if (bundle != null) {
			strfollowing = bundle.getString("Following");
			starDetailId=bundle.getString("StarDetailId");
			strStarImage=bundle.getString("StarImage");
			strStarName =bundle.getString("StarName");
			strfollowerCount=bundle.getString("StarFollowers");
			strfollowingCount=bundle.getString("StarFollowings");
			strcoverimage=bundle.getString("StarCoverImage");
			strstarlivesIn=bundle.getString("StarLocation");
			strStarLastName=bundle.getString("StarLastName");
			strCatType=bundle.getString("CatType");
			hasType=bundle.getString("HasType");

			// A fan viewer is identified by UserID and a star viewer by StarID, so only one of
			// userId and starId is set. Every request and every bundle below picks its parameter
			// by the same HasType test.
			if(hasType.equals("Fan")){
				userId=bundle.getString("UserID");
			}
			else{
				starId = bundle.getString("StarID");
			}
		}

		// Both are needed for the network check made before the post and follow requests.
		connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		connection=new Connection();

		LoadingLayout.mHeaderImageInvisible.setVisibility(View.GONE);
		headerText=(TextView)view.findViewById(R.id.header_text);
		btnBack=(ImageButton)view.findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnlayoutBack=(LinearLayout)view.findViewById(R.id.btn_home_linear);
		layoutRecentPost=(LinearLayout)view.findViewById(R.id.recent_postlayout);
		starDetailList = (ListView) view.findViewById(R.id.detail_container);
		// The intro layout holds the cover, avatar, counts, biography, gallery and awards. It
		// becomes the header of starDetailList and is the visible part of the not-following card.
		View detailView = getActivity().getLayoutInflater().inflate(
				R.layout.star_detail_intro_screen, null);

		mDummyPics = new ArrayList<PostFeedItem>();
		layoutDetail=(LinearLayout)detailView.findViewById(R.id.detail_layout);
		layoutLocation=(LinearLayout)detailView.findViewById(R.id.detail_locationlayout);
		awardGridView = (GridView) detailView.findViewById(R.id.award_gridview);
		txtaward=(TextView)detailView.findViewById(R.id.txtdetailaward);
		postListView=(PullToRefreshListView)view.findViewById(R.id.detail_postlistview);
		
		btnFollowing=(LinearLayout)detailView.findViewById(R.id.detail_btnfollowing);
		txtFollowing=(TextView)detailView.findViewById(R.id.detail_txtfollowing);
		btnReadMore=(TextView)detailView.findViewById(R.id.detail_readMore);
		txtBiography=(TextView)detailView.findViewById(R.id.detail_txtbiography);
		
		imageStarCoverPic=(ImageView)detailView.findViewById(R.id.detail_starcoverpic);
		imageStarProfilePic=(CircleImageView)detailView.findViewById(R.id.detail_starprofilepic);
		txtStarName=(TextView)detailView.findViewById(R.id.detail_starname);
		txtStarLives = (TextView) detailView.findViewById(R.id.detail_starlivesin);
		txtFollowersCount = (TextView) detailView.findViewById(R.id.txtdetails_followers);
		textViewFollowers = (TextView) detailView.findViewById(R.id.txtdetails_followerstextview);
		txtFollowingCount = (TextView) detailView.findViewById(R.id.txtdetails_followings);
		textViewFollowings = (TextView) detailView.findViewById(R.id.txtdetails_followingtextview);
		txtBigoNotAv=(TextView)detailView.findViewById(R.id.detail_txtbiographynot);
		layoutunfollow=(LinearLayout)view.findViewById(R.id.unfollow_layout);
		layoutdetailImage=(LinearLayout)detailView.findViewById(R.id.imagelayout);
		btnDetailAboutMe=(ImageView)detailView.findViewById(R.id.detail_aboutme_icon);
		txtGallery=(TextView)detailView.findViewById(R.id.txtdetailgallery);
		postWebViewLayout = (LinearLayout) view.findViewById(R.id.post_webviewlayout);
		postWebView=(WebView)view.findViewById(R.id.postScreen_webview);
		layoutFollowers=(LinearLayout)detailView.findViewById(R.id.detail_followerlayout);
		layoutFollowing=(LinearLayout)detailView.findViewById(R.id.detail_followinglayout);
		
		density = getResources().getDisplayMetrics().density;
		layoutLocation.setVisibility(View.INVISIBLE);
		// The title shows first and last name in capitals. Closing a link page from back or home
		// resets it to the first name alone, while onResume restores the capitalised full name.
		headerText.setText(strStarName.toUpperCase()+" "+strStarLastName.toUpperCase());
				
		starGalleryFlow = (CoverFlow) detailView.findViewById(R.id.star_detail_gallery_coverflow);

		// addHeaderView comes before setAdapter, which older platform versions require for a
		// header to be accepted. The adapter is empty, so the header is the list's only content.
		starDetailList.addHeaderView(detailView);
		starDetailList.setAdapter(new DummyPostListAdapter(getActivity(),mDummyPics));
		imageStarCoverPic.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, starCoverHeight));
		
		
		galleryImageLoader=new CoverFlowImageLoader(getActivity());
		
		// A second header layout carries the same profile fields for the post list, so that in
		// following mode the star's summary scrolls together with the posts.
		View header = getActivity().getLayoutInflater().inflate(R.layout.listview_headerview, null);
		
		btnAboutUs=(ImageView)header.findViewById(R.id.listviewheader_aboutme_icon);
		imageHeaderCoverPic=(ImageView)header.findViewById(R.id.listviewheader_starcoverpic);
		imageHeaderStarProfilePic=(CircleImageView)header.findViewById(R.id.listviewheader_starprofilepic);
		txtheaderStarName=(TextView)header.findViewById(R.id.listviewheader_starname);
		txtheaderStarLives = ((TextView) header.findViewById(R.id.listviewheader_starlivesin));
		txtheaderFollowersCount = (TextView) header.findViewById(R.id.txtlistviewheader_followers);
		txtheaderFollowingCount = (TextView) header.findViewById(R.id.txtlistviewheader_following);
		headerbtnFollowing = (LinearLayout) header.findViewById(R.id.listviewheader_btnfollowing);
		txtheaderFollowing =(TextView) header.findViewById(R.id.listviewheader_txtfollowing);
		textViewHeaderFollowers =(TextView) header.findViewById(R.id.txtlistviewheader_followerstextView);
		textViewHeaderFollowing =(TextView) header.findViewById(R.id.txtlistviewheader_followingtextView);
		layoutheaderFollowers=(LinearLayout)header.findViewById(R.id.listviewheader_followerlayout);
		layoutheaderFollowing=(LinearLayout)header.findViewById(R.id.listviewheader_followinglayout);
		layoutheaderLocation=(LinearLayout)header.findViewById(R.id.listviewheader_locationlayout);
		layoutheaderLocation.setVisibility(View.INVISIBLE);
		
		// Posts live inside the pull-to-refresh wrapper, so the header goes onto its inner
		// ListView.
		postListView.getRefreshableView().addHeaderView(header);
		
		imageHeaderCoverPic.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, starCoverHeight));

		// strfollowing decides the starting mode. With yes, the post list and its header are shown
		// and posts are fetched. With anything else, the profile card is shown with its
		// follow-only parts hidden, and the biography, gallery and awards are fetched.
		if (strfollowing.equals("yes")){
			layoutRecentPost.setVisibility(View.VISIBLE);
			postListView.setVisibility(View.VISIBLE);
			btnAboutUs.setVisibility(View.VISIBLE);
			layoutunfollow.setVisibility(View.GONE);
			layoutDetail.setVisibility(View.GONE);
			txtFollowing.setText("Following");
			txtheaderFollowing.setText("Following");
			ImageLoader.getInstance().displayImage(strStarImage,imageHeaderStarProfilePic, staroptions);
			// Placeholder cover: the bundled image is cropped to width x starCoverHeight and kept
			// unframed for the popup, then framed by 3 px and rounded. At 1080 x 768 the framed
			// bitmap is 1086 x 774.
			Bitmap image=BitmapFactory.decodeResource(getResources(),R.drawable.noimage_coverpic);
			resizedCoverBitmap=ScalingUtilities.createScaledBitmap(image,width, starCoverHeight, ScalingLogic.CROP);
			popupCoverBitmap=resizedCoverBitmap;
			resizedCoverBitmap=addWhiteBorder(resizedCoverBitmap, 3, 99,99,99);
			resizedCoverBitmap=getRoundedCornerBitmap(resizedCoverBitmap);
			imageHeaderCoverPic.setImageBitmap(resizedCoverBitmap);
			// Starts the background cover load. Its result replaces the placeholder in whichever
			// cover view onPostExecute picks.
			new DisplayCoverImage().execute();
			txtheaderStarName.setText(strStarName + " " + strStarLastName);
			
			// The label takes the plural only above 1, so counts 0 and 1 both read Follower. The
			// count text must parse as an int, or parseInt throws NumberFormatException.
			if (Integer.parseInt(strfollowerCount) > 1) {
				textViewHeaderFollowers.setText("Followers");
			} else {
				textViewHeaderFollowers.setText("Follower");
			}
			if (Integer.parseInt(strfollowingCount) > 1) {
				textViewHeaderFollowing.setText("Followings");
			} else {
				textViewHeaderFollowing.setText("Following");
			}
			
			txtheaderFollowersCount.setText(strfollowerCount);
			txtheaderFollowingCount.setText(strfollowingCount);
			
			// An empty location hides the row with INVISIBLE rather than GONE. The row keeps its
			// space, so the header layout does not shift.
			if (strstarlivesIn.equals("")) {
				layoutheaderLocation.setVisibility(View.INVISIBLE);
			} else {
				layoutheaderLocation.setVisibility(View.VISIBLE);
				txtheaderStarLives.setText("Lives In "+ strstarlivesIn);
			}
			
			// Without a network only a dialog is shown and no posts are requested. The list stays
			// empty until a later pull-down.
			if(connection.isNetworkAvailable(connectivityManager)){
				GetPostListTask();
			}
			else{
				connection.showDialog(getActivity(),"Internet connection not available");
			}
		} else {
			ImageLoader.getInstance().displayImage(strStarImage,imageStarProfilePic, staroptions);
			Bitmap image=BitmapFactory.decodeResource(getResources(),R.drawable.noimage_coverpic);
			resizedCoverBitmap=ScalingUtilities.createScaledBitmap(image,width, starCoverHeight, ScalingLogic.CROP);
			popupCoverBitmap=resizedCoverBitmap;
			resizedCoverBitmap=addWhiteBorder(resizedCoverBitmap, 3, 99,99,99);
			resizedCoverBitmap=getRoundedCornerBitmap(resizedCoverBitmap);
			imageStarCoverPic.setImageBitmap(resizedCoverBitmap);
			new DisplayCoverImage().execute();
			txtStarName.setText(strStarName + " " + strStarLastName);
			
			if (Integer.parseInt(strfollowerCount) > 1) {
				textViewFollowers.setText("Followers");
			} else {
				textViewFollowers.setText("Follower");
			}
			if (Integer.parseInt(strfollowingCount) > 1) {
				textViewFollowings.setText("Followings");
			} else {
				textViewFollowings.setText("Following");
			}
			
			txtFollowersCount.setText(strfollowerCount);
			txtFollowingCount.setText(strfollowingCount);
			
			if (strstarlivesIn.equals("")) {
				layoutLocation.setVisibility(View.INVISIBLE);
			} else {
				layoutLocation.setVisibility(View.VISIBLE);
				txtStarLives.setText("Lives In " + strstarlivesIn);
			}
			// Hides everything that needs a follow relation and labels the button Follow.
			// layoutDetail stays INVISIBLE until getStarDetailTask succeeds and makes it visible.
			layoutRecentPost.setVisibility(View.GONE);
			postListView.setVisibility(View.GONE);
			btnAboutUs.setVisibility(View.GONE);
			layoutunfollow.setVisibility(View.VISIBLE);
			layoutDetail.setVisibility(View.INVISIBLE);
			txtFollowing.setText("Follow");
			
			// post() runs after the text view is laid out, which is when getLineCount gives a real
			// count. Before layout it returns 0.
			txtBiography.post(new Runnable() { 
	        @Override 
	        public void run() { 
	        	txtBioLine=txtBiography.getLineCount();

				Log.v("LINE_NUMBERS", ""+txtBioLine);
	        	} 
			}); 
			
			// The biography starts collapsed at four lines. detail_readMore toggles between this
			// limit and Integer.MAX_VALUE.
			txtBiography.setMaxLines(4);
			txtBiography.setHorizontallyScrolling(false);
			
			getStarDetailTask();
			
		}
		

		// Pull-to-refresh handlers
		postListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Stamps the loading header with the current date and time in abbreviated form,
				// using the application context.
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Pull-down reloads the same window. count is unchanged and indexCount returns to
				// 0, and isReferesh makes the callback replace the adapter's items without showing
				// a HUD.
				isReferesh = true;
				indexCount = 0;
				GetPostListTask();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getActivity().getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Pull-up only loads when the last response reported more records. Each load asks
				// for 10 more, for example from 10 to 20, and the callback replaces the adapter
				// contents with the returned list.
				if (isRecord) {
					isLoadMore = true;
					count += 10;
					indexCount = 0;
					GetPostListTask();
				}

			}

		});
		
		starGalleryFlow.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the full-screen gallery with the same list object, the tapped position as
				// a string, and the viewer type, star id and name it needs. The static flag is set
				// before the activity starts.
				StarGalleryFullScreen.isGalleryFullScreen = true;
				Intent intent = new Intent(getActivity(),StarGalleryFullScreen.class);
				StarGalleryFullScreen.stargalleryimageList=starimageList;
				intent.putExtra("Position", String.valueOf(position));
				intent.putExtra("HAS Type", hasType);
				intent.putExtra("starDetailId", starDetailId);
				intent.putExtra("StarName", strStarName+" "+strStarLastName);
				intent.putExtra("Type", "Detail");
				
				startActivity(intent);
			}

		});
		starGalleryFlow.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered so that getStarDetailTask can reselect this item after a like or
				// delete reloads the gallery.
				coverFlowPosition = position;

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Every clickable view routes to onClick. Views from both header layouts are registered,
		// although only one mode is visible at a time.
		btnBack.setOnClickListener(this);
		btnlayoutBack.setOnClickListener(this);
		btnAboutUs.setOnClickListener(this);
		btnDetailAboutMe.setOnClickListener(this);
		btnFollowing.setOnClickListener(this);
		btnReadMore.setOnClickListener(this);
		headerbtnFollowing.setOnClickListener(this);
		imageStarProfilePic.setOnClickListener(this);
		imageHeaderStarProfilePic.setOnClickListener(this);
		imageStarCoverPic.setOnClickListener(this);
		imageHeaderCoverPic.setOnClickListener(this);
		layoutFollowers.setOnClickListener(this);
		layoutFollowing.setOnClickListener(this);
		layoutheaderFollowers.setOnClickListener(this);
		layoutheaderFollowing.setOnClickListener(this);
		
		return view;
	}

	// Fetch the star's post list
	private void GetPostListTask() {
		String method = null;
		String url = null;
		
		
		// The blocking HUD appears only for a first load or a comment-triggered load. Pull reloads
		// rely on the refresh header instead, and the callback dismisses the HUD only in the
		// branches that follow a load that showed it.
		if(!isLoadMore && !isReferesh){
			mProgressHUD = ProgressHUD.showRequest(getActivity(), "Please wait..",true, true);
		}
		// postList is reset before the request. OnResultFail checks its size, finds the fresh list
		// empty and falls back to the profile card.
		postList = new ArrayList<PostFeedItem>();
		String webUrl = null;
		// getString needs the fragment to be attached, hence the isAdded check.
		if (isAdded()) {
			method = getString(R.string.method_starPostlist);
			webUrl = getString(R.string.webservice_url) + "/" + method + ".php";
		}


		// The fan and star variants send the viewer under different parameter names. offset always
		// carries count, so the first load sends offset=10.
		if(hasType.equals("Fan")){
			url = webUrl + "?method=" + method + "&user_id=" + userId + "&star_detail_id=" + starDetailId + "&offset="+String.valueOf(count)+"";

		}
		else{
			url = webUrl + "?method=" + method + "&star_id=" + starId + "&star_detail_id=" + starDetailId + "&offset="+String.valueOf(count)+"";
		}
		

		// Request a JSON array from the provided URL.
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());
						// Parsing and paging are delegated to ReadPostFeedResponse. It gets the
						// current isLoadMore, count and indexCount and answers through
						// GetPostFeedResponse with a success flag, the posts and whether more
						// records exist.
						ReadPostFeedResponse.getPostFeedResponseResult(getActivity(), response, isLoadMore,count,indexCount,"DetailFeedView",
								new GetPostFeedResponse() {
							@Override
							public void OnResult(Boolean success,
									ArrayList<PostFeedItem> postfeed, boolean recored) {
								// isRecord is stored first, so the mode switch at the end of this
								// callback reflects this response.
								isRecord = recored;
								postList = new ArrayList<PostFeedItem>();
								postList = postfeed;
								
								// Counts drawn below come from the static strstarfollowerCount,
								// not from the arguments bundle.
								strfollowerCount=strstarfollowerCount;
								if(success){
									
									// Branch order matters. A pull reload takes precedence over
									// isComment, and only the last branch, the plain first load,
									// may rebuild the layout or fall back to the card.
									if (isLoadMore) {
										isLoadMore = false;
										// Pull-up and pull-down both replace the adapter's whole
										// contents with the returned list instead of appending to
										// it.
										adapter.clear();
										adapter.addAll(postList);
										adapter.notifyDataSetChanged();

									} 
									else if (isReferesh) {
										isReferesh = false;
										adapter.clear();
										adapter.addAll(postList);
										adapter.notifyDataSetChanged();
									}

									else if (isComment) {
										// The HUD is up here because isComment loads set neither
										// pull flag, so GetPostListTask showed it.
										mProgressHUD.dismiss();
										isComment = false;
										// The static adapter is null when no full load has created
										// it, so the comment branch builds it in that case.
										if(adapter==null){
											adapter = new PostAdapter(getActivity(),postList, strCatType,hasType, count, indexCount,"DetailFeedView","");
											postListView.setAdapter(adapter);

										}else{
											adapter.clear();
											adapter.addAll(postList);
											adapter.notifyDataSetChanged();
										}
									}
									else {
										mProgressHUD.dismiss();
										// Following, but with no posts: the screen falls back to
										// the profile card. The follow button reads Following and
										// the about-me icon is shown.
										if (postList.size()==0) {
											
											layoutRecentPost.setVisibility(View.GONE);
											postListView.setVisibility(View.GONE);
											btnDetailAboutMe.setVisibility(View.VISIBLE);
											layoutunfollow.setVisibility(View.VISIBLE);
											layoutdetailImage.setVisibility(View.VISIBLE);
											layoutDetail.setVisibility(View.GONE);
											txtFollowing.setText("Following");
											
											ImageLoader.getInstance().displayImage(strStarImage,imageStarProfilePic, staroptions);
											
											// An empty cover URL rebuilds the placeholder
											// synchronously. Otherwise DisplayCoverImage fetches
											// the real cover.
											if(strcoverimage.equals("")){
												Bitmap image=BitmapFactory.decodeResource(getResources(),R.drawable.noimage_coverpic);
												resizedCoverBitmap=ScalingUtilities.createScaledBitmap(image,width, starCoverHeight, ScalingLogic.CROP);
												popupCoverBitmap=resizedCoverBitmap;
												resizedCoverBitmap=addWhiteBorder(resizedCoverBitmap, 3, 99,99,99);
												resizedCoverBitmap=getRoundedCornerBitmap(resizedCoverBitmap);
											}
											else{
												// The cover is read in the background; its view shows the last one until then.
												new DisplayCoverImage().execute();
											}
											
											imageStarCoverPic.setImageBitmap(resizedCoverBitmap);
											
											txtStarName.setText(strStarName+" "+strStarLastName);
											
											// Returning true consumes every touch that reaches the
											// card itself, so those touches do not pass to views
											// beneath it. getStarDetailTask's success clears this
											// listener with null.
											layoutunfollow.setOnTouchListener(new View.OnTouchListener() {
												public boolean onTouch(View v, MotionEvent event) {
													return true;
												}
											});
											
											txtFollowersCount.setText(strfollowerCount);
											txtFollowingCount.setText(strfollowingCount);
											
											if (Integer.parseInt(strfollowerCount) > 1) {
												textViewFollowers.setText("Followers");
											} else {
												textViewFollowers.setText("Follower");
											}
											if (Integer.parseInt(strfollowingCount) > 1) {
												textViewFollowings.setText("Followings");
											} else {
												textViewFollowings.setText("Following");
											}
											
											if (strstarlivesIn.equals("")) {
												layoutLocation.setVisibility(View.INVISIBLE);
											} else {
												layoutLocation.setVisibility(View.VISIBLE);
												txtStarLives.setText("Lives In "+ strstarlivesIn);
											}

										}
										else{
											
											// Posts exist: the list header gets the counts and
											// their labels, and a new PostAdapter is attached in
											// place of any earlier one.
											txtheaderFollowersCount.setText(strfollowerCount);
											txtheaderFollowingCount.setText(strfollowingCount);
											if (Integer.parseInt(strfollowerCount) > 1) {
												textViewHeaderFollowers.setText("Followers");
											} else {
												textViewHeaderFollowers.setText("Follower");
											}
											if (Integer.parseInt(strfollowingCount) > 1) {
												textViewHeaderFollowing.setText("Followings");
											} else {
												textViewHeaderFollowing.setText("Following");
											}
											// The adapter receives the category, viewer type,
											// paging values and the DetailFeedView feed name that
											// the parser was also given.
											adapter = new PostAdapter(
													getActivity(), postList, strCatType,
													hasType, count, indexCount,"DetailFeedView","");
											postListView.setAdapter(adapter);

										}
									}
								}
								else{
									// An unsuccessful result with no posts shows the same
									// profile-card fallback as the empty success case.
									if (postList.size()==0) {
										layoutRecentPost.setVisibility(View.GONE);
										postListView.setVisibility(View.GONE);
										btnDetailAboutMe.setVisibility(View.VISIBLE);
										layoutunfollow.setVisibility(View.VISIBLE);
										layoutdetailImage.setVisibility(View.VISIBLE);
										layoutDetail.setVisibility(View.GONE);
										txtFollowing.setText("Following");
										
										ImageLoader.getInstance().displayImage(strStarImage,imageStarProfilePic, staroptions);
										
										if(strcoverimage.equals("")){
											Bitmap image=BitmapFactory.decodeResource(getResources(),R.drawable.noimage_coverpic);
											resizedCoverBitmap=ScalingUtilities.createScaledBitmap(image,width, starCoverHeight, ScalingLogic.CROP);
											popupCoverBitmap=resizedCoverBitmap;
											resizedCoverBitmap=addWhiteBorder(resizedCoverBitmap, 3, 99,99,99);
											resizedCoverBitmap=getRoundedCornerBitmap(resizedCoverBitmap);
										}
										else{
											// The cover is read in the background; its view shows the last one until then.
											new DisplayCoverImage().execute();
										}
										
										imageStarCoverPic.setImageBitmap(resizedCoverBitmap);
										txtStarName.setText(strStarName+" "+strStarLastName);
										
										layoutunfollow.setOnTouchListener(new View.OnTouchListener() {
											public boolean onTouch(View v, MotionEvent event) {
												return true;
											}
										});
										txtFollowersCount.setText(strfollowerCount);
										txtFollowingCount.setText(strfollowingCount);
										if (Integer.parseInt(strfollowerCount) > 1) {
											textViewFollowers.setText("Followers");
										} else {
											textViewFollowers.setText("Follower");
										}
										if (Integer.parseInt(strfollowingCount) > 1) {
											textViewFollowings.setText("Followings");
										} else {
											textViewFollowings.setText("Following");
										}
										
										if (strstarlivesIn.equals("")) {
											layoutLocation.setVisibility(View.INVISIBLE);
										} else {
											layoutLocation.setVisibility(View.VISIBLE);
											txtStarLives.setText("Lives In "+ strstarlivesIn);
										}
									}
									
								}

								// Always ends the pull animation. Pull-up is then allowed only
								// while more records exist, and PULL_FROM_START keeps pull-down
								// refresh available.
								postListView.onRefreshComplete();
								if (isRecord) {
									postListView.setMode(Mode.BOTH);
								} else {
									postListView.setMode(Mode.PULL_FROM_START);

								}
							}

							@Override
							public void OnResultFail(Boolean success) {
								// Parser failure: dismisses the HUD that this load showed and
								// shows the profile card if no posts were received.
								strfollowerCount=strstarfollowerCount;
								if (isPostLike) {
									mProgressPostLike.dismiss();
								} 
								else if (!isLoadMore) {
									mProgressHUD.dismiss();
								}
								if (postList.size()==0) {
									layoutRecentPost.setVisibility(View.GONE);
									postListView.setVisibility(View.GONE);
									btnDetailAboutMe.setVisibility(View.VISIBLE);
									layoutunfollow.setVisibility(View.VISIBLE);
									layoutdetailImage.setVisibility(View.VISIBLE);
									layoutDetail.setVisibility(View.GONE);
									txtFollowing.setText("Following");
									
									ImageLoader.getInstance().displayImage(strStarImage,imageStarProfilePic, staroptions);
									
									if(strcoverimage.equals("")){
										Bitmap image=BitmapFactory.decodeResource(getResources(),R.drawable.noimage_coverpic);
										resizedCoverBitmap=ScalingUtilities.createScaledBitmap(image,width, starCoverHeight, ScalingLogic.CROP);
										popupCoverBitmap=resizedCoverBitmap;
										resizedCoverBitmap=addWhiteBorder(resizedCoverBitmap, 3, 99,99,99);
										resizedCoverBitmap=getRoundedCornerBitmap(resizedCoverBitmap);
									}
									else{
										// The cover is read in the background; its view shows the last one until then.
										new DisplayCoverImage().execute();
									}
									
									imageStarCoverPic.setImageBitmap(resizedCoverBitmap);
									txtStarName.setText(strStarName+" "+strStarLastName);
									
									layoutunfollow.setOnTouchListener(new View.OnTouchListener() {
										public boolean onTouch(View v, MotionEvent event) {
											return true;
										}
									});
									txtFollowersCount.setText(strfollowerCount);
									txtFollowingCount.setText(strfollowingCount);
									if (Integer.parseInt(strfollowerCount) > 1) {
										textViewFollowers.setText("Followers");
									} else {
										textViewFollowers.setText("Follower");
									}
									if (Integer.parseInt(strfollowingCount) > 1) {
										textViewFollowings.setText("Followings");
									} else {
										textViewFollowings.setText("Following");
									}
									
									if (strstarlivesIn.equals("")) {
										layoutLocation.setVisibility(View.INVISIBLE);
									} else {
										layoutLocation.setVisibility(View.VISIBLE);
										txtStarLives.setText("Lives In "+ strstarlivesIn);
									}

								}
								postListView.onRefreshComplete();
							}
						});

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley", "Error: " + error.getMessage());

						String message = null;

						// Volley's NoConnectionError extends NetworkError, so such errors take the
						// first branch, with the same text either way. Any other error type leaves
						// message null.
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
						// Dismissed only if it is showing, since pull reloads never create a HUD.
						if (mProgressHUD != null && mProgressHUD.isShowing()) 
							mProgressHUD.dismiss();
						AlertPopup.showPopup(getActivity(), message);

					}
				});

		// Uses a 30 s socket timeout with Volley's default retry count and backoff multiplier.
		req.setRetryPolicy(new DefaultRetryPolicy(30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Add a request to RequestQueue.
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}
	
	// Fetch the star's biography, gallery and awards
	public void getStarDetailTask(){
		
		// This local HUD shadows the field of the same name. The callbacks below capture and
		// dismiss this local one.
		final ProgressHUD 	mProgressHUD = ProgressHUD.showRequest(getActivity(), "Please wait..",true, true);
		String webUrl = null;
		String method = null;
		String url = null;
		// getString needs the fragment to be attached.
		if (isAdded()) {
			method = getString(R.string.method_stargallery);
			webUrl = getString(R.string.webservice_url) + "/" + method +".php";
		}

		// The star is always sent as star_id here. The viewer goes as user_id for fans and as
		// star_log_id for stars.
		if (hasType.equals("Fan")) {
			url = webUrl + "?method=" + method + "&star_id=" + starDetailId + "&user_id="+ userId + "";
		} else {
			url = webUrl + "?method=" + method + "&star_id=" + starDetailId + "&star_log_id=" + starId + "";
		}
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("Volley", response.toString());

				// Parsing json object response
				// response will be a json object
				boolean responseSuccess = false;
				int strgallerysuccess=0;
				int strawarsuccess=0;

				try {
					// success 0 means no data. responseSuccess stays false and the callback only
					// dismisses the HUD, so layoutDetail stays invisible.
					int strsuccess = response.getInt("success");
					if (strsuccess == 0) {
						
						responseSuccess=false;

					} else {
						responseSuccess=true;
						

						// The biography and follower count come from this response. The following
						// count keeps its bundle value.
						starBiography = response.getString("star_description");
						strfollowerCount= response.getString("follower_count");
						// Gallery and awards are parsed in separate try blocks, so a malformed
						// gallery still lets the awards load, and the other way round.
						try {

							// Each reload creates a new list object. A StarGalleryFullScreen
							// opened earlier keeps the list it was handed.
							starimageList = new ArrayList<ImageItem>();
							JSONArray jsonGalleryArray = new JSONArray(
									response.getString("star_gallery"));

							for (int g = 0; g < jsonGalleryArray.length(); g++) {
								JSONObject json_gallerydata = jsonGalleryArray
										.getJSONObject(g);
								// An entry that carries success is a status marker, not an image,
								// and its value decides whether the empty-gallery text shows. Any
								// real item sets the flag to 1. For example, [{success:0}] leaves
								// 0 and the gallery hidden, while two image entries give 1 and two
								// items.
								if (json_gallerydata.has("success")) {
									strgallerysuccess = json_gallerydata.getInt("success");

								} else {
									strgallerysuccess=1;

									ImageItem imageitem = new ImageItem();

									// Entries of type post carry a post id and all others an image
									// id. The JSON key names come from string resources.
									if(json_gallerydata.getString(getString(R.string.PostType)).equals("post"))
									{
										imageitem.setPostType(json_gallerydata.getString(getString(R.string.PostType)));
										imageitem.setStarImage(json_gallerydata.getString(getString(R.string.ImageStarName)));
										imageitem.setPost_id(json_gallerydata.getString(getString(R.string.PostId)));
										imageitem.setImageLike(json_gallerydata.getString(getString(R.string.ImageLike)));
										imageitem.setLikeCount(json_gallerydata.getString(getString(R.string.LikeCount)));
									}
									else{
										imageitem.setPostType(json_gallerydata.getString(getString(R.string.PostType)));
										imageitem.setStarImage(json_gallerydata.getString(getString(R.string.ImageStarName)));
										imageitem.setImageId(json_gallerydata.getString(getString(R.string.ImageId)));
										imageitem.setImageLike(json_gallerydata.getString(getString(R.string.ImageLike)));
										imageitem.setLikeCount(json_gallerydata.getString(getString(R.string.LikeCount)));
									}
								
									starimageList.add(imageitem);
								}



							}
						} catch (JSONException e) {
							Log.e("JSON Parser", "Error parsing data "+ e.toString());
						}

						// adding award json object
						try {
							starawardList = new ArrayList<AwardItem>();
							JSONArray jsonAwardArray = new JSONArray(response
									.getString("star_award"));

							for (int g = 0; g < jsonAwardArray.length(); g++) {
								JSONObject json_awarddata = jsonAwardArray
										.getJSONObject(g);
								// Awards use the same marker rule as the gallery. A success entry
								// sets the flag, and each real award sets it to 1 and is added to
								// the list.
								if (json_awarddata.has("success")) {
									strawarsuccess = json_awarddata.getInt("success");

								} else {

									strawarsuccess =1;
									AwardItem award = new AwardItem();
									award.setAwardName(json_awarddata.getString(getString(R.string.AwardName)));
									award.setAwardImage(json_awarddata.getString(getString(R.string.AwardImage)));
									award.setAwardDescription(json_awarddata.getString(getString(R.string.AwardDesc)));
									award.setAwardDate(json_awarddata.getString(getString(R.string.AwardDate)));
									starawardList.add(award);

								}
							}

						} catch (JSONException e) {
							Log.e("JSON Parser", "Error parsing data "+ e.toString());
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					responseSuccess=false;
				}
				if(responseSuccess){
					mProgressHUD.dismiss();
					// Clears the touch-blocking listener set while the card was waiting, so the
					// card reacts to touches again.
					layoutunfollow.setOnTouchListener(null);
					
					// Both an empty string and the literal text null mean no biography. Either
					// case shows txtBigoNotAv and hides Read More.
					if (starBiography.equals("")) {
						txtBiography.setVisibility(View.INVISIBLE);
						txtBigoNotAv.setVisibility(View.VISIBLE);
						btnReadMore.setVisibility(View.INVISIBLE);
					} else if(starBiography.equals("null")){
						txtBiography.setVisibility(View.INVISIBLE);
						txtBigoNotAv.setVisibility(View.VISIBLE);
						btnReadMore.setVisibility(View.INVISIBLE);
					}
					else {
						txtBigoNotAv.setVisibility(View.GONE);
						txtBiography.setVisibility(View.VISIBLE);
						btnReadMore.setVisibility(View.VISIBLE);
						// The biography is HTML and is rendered through Html.fromHtml.
						txtBiography.setText(Html.fromHtml(starBiography));
					}

					// layoutDetail becomes visible only here, so the biography, gallery and awards
					// appear together once the response is in.
					layoutDetail.setVisibility(View.VISIBLE);
					txtFollowersCount.setText(strfollowerCount);
					txtFollowingCount.setText(strfollowingCount);
					// Only the followers label is pluralised again here. The following label keeps
					// its earlier text.
					if (Integer.parseInt(strfollowerCount) > 1) {
						textViewFollowers.setText("Followers");
					} else {
						textViewFollowers.setText("Follower");
					}

					// After layout, Read More stays only if the full text needs more than four
					// lines. Six lines show it and three hide it.
					txtBiography.post(new Runnable() { 
						@Override 
						public void run() { 
							txtBioLine=txtBiography.getLineCount();
							if(txtBioLine>4){
								if (starBiography.equals("")) {
									btnReadMore.setVisibility(View.INVISIBLE);
								} else {
									btnReadMore.setVisibility(View.VISIBLE);
								}
							}
							else{
								btnReadMore.setVisibility(View.INVISIBLE);
							}
						} 
					});
					
					// Centres the biography and lets its height follow the content, then applies
					// the four-line collapse again.
					FrameLayout.LayoutParams textParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
					txtBiography.setLayoutParams(textParam);
					
					txtBiography.setMaxLines(4);
					txtBiography.setHorizontallyScrolling(false);

					// The gallery shows only with a positive marker and at least one item.
					// Otherwise the placeholder text takes its place.
					if(strgallerysuccess==0){
						starGalleryFlow.setVisibility(View.INVISIBLE);
						txtGallery.setVisibility(View.VISIBLE);
					}
					else{
						if(starimageList.size()==0){
							starGalleryFlow.setVisibility(View.INVISIBLE);
							txtGallery.setVisibility(View.VISIBLE);
						}
						else{
							txtGallery.setVisibility(View.GONE);
							starGalleryFlow.setVisibility(View.VISIBLE);

							// A new CoverImageAdapter is built on every reload from the freshly
							// parsed list.
							CoverImageAdapter adapter = new CoverImageAdapter(
									getActivity(),starimageList,"detailGallery");
							starGalleryFlow.setAdapter(adapter);

							// Negative spacing makes neighbouring cover-flow items overlap. The
							// amount is chosen per width bucket set in onCreateView.
							if(Constant.deviceType.equals("ldpi")){
								starGalleryFlow.setSpacing(0);
							}else if(Constant.deviceType.equals("mdpi")){
								starGalleryFlow.setSpacing(-10);
							}else if(Constant.deviceType.equals("hdpi")){
								starGalleryFlow.setSpacing(-30);
							}else if(Constant.deviceType.equals("xhdpi")){
								starGalleryFlow.setSpacing(-20);
							}else{
								starGalleryFlow.setSpacing(-60);
							}

							// Selection after reload: after a like, the last selected index is
							// kept. After a delete it is kept only while still in range, so index
							// 5 with 5 items left goes back to 0. In all other cases selection
							// starts at 0. Each flag is cleared once handled.
							if (StarGalleryFullScreen.isImageLike) {
								StarGalleryFullScreen.isImageLike = false;
								starGalleryFlow.setSelection(coverFlowPosition, true);
								starGalleryFlow.setAnimationDuration(1000);
							} 
							else if (StarGalleryFullScreen.isDelete){
								StarGalleryFullScreen.isDelete = false;
								if(starimageList.size()>(coverFlowPosition)){
									starGalleryFlow.setSelection(coverFlowPosition, true);
								}else{
									starGalleryFlow.setSelection(0, true);
								}
								starGalleryFlow.setAnimationDuration(1000);
							}
							else {
								starGalleryFlow.setSelection(0, true);
								starGalleryFlow.setAnimationDuration(1000);
							}
						}
					}

					// Awards follow the gallery's rule: a positive marker and a non-empty list
					// show the grid, and otherwise the no-awards text shows.
					if(strawarsuccess==0){
						awardGridView.setVisibility(View.GONE);
						txtaward.setVisibility(View.VISIBLE);

					}
					else{

						if (starawardList.size() == 0) {
							awardGridView.setVisibility(View.GONE);
							txtaward.setVisibility(View.VISIBLE);
						} else {

							awardGridView.setVisibility(View.VISIBLE);
							txtaward.setVisibility(View.GONE);
							int columns;
							// A single award gets one column, and any larger number gets two.
							if (starawardList.size() == 1) {
								columns = 1;
							} else {
								columns = 2;
							}
							
							AwardGridAdapter awardAdapter = new AwardGridAdapter(getActivity(),starawardList, columns,strCatType);
							awardGridView.setAdapter(awardAdapter);
						}
					}
				}
				else{
					// On success 0 or a parse error, the card stays invisible and only the HUD is
					// closed.
					mProgressHUD.dismiss();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Volley", "Error: " + error.getMessage());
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
				mProgressHUD.dismiss();
				AlertPopup.showPopup(getActivity(), message);

			}
		});
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		TelbeTo.getInstance().addToRequestQueue(jsonObjReq, Constant.tag_json_obj);
	}

	// Alert Popup 
		private void AlertPopup(Activity context, String msg){
			// Builds a popup the size of the display in pixels, showing msg with an OK button that
			// dismisses it.
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int popupWidth = metrics.widthPixels;
			int popupHeight = metrics.heightPixels;
			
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
			btnsave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popup.dismiss();
				}
			});
		}

	/**
	 * Returns the cover-flow item size in pixels from two linear formulas of the display size. For
	 * 1080 x 1920, the height term is round(0.2132 x 1920 + 27.177) = 437 and the width term is
	 * round(0.4264 x 1080 - 6.9355) = 454. The long division (437 + 454) / 2 gives 445.
	 */
	public int calculateSize() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();

		// Average of two linear estimates based on the screen height and width
		long coverflowHeight = Math.round((0.2132 * display.getHeight()) + 27.177);
		long coverflowWidth = Math.round((0.4264 * display.getWidth()) - 6.9355);

		return (int) ((coverflowHeight + coverflowWidth) / 2);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the static PostAdapter after the fragment's own handling.
		adapter.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * True while a full-screen video view from the link page is attached.
	 */
	public static boolean inCustomView(){
		
        return (mCustomView != null);
    }
	
	/**
	 * Delegates to the chrome client, which restores the WebView and notifies the page's callback.
	 */
	public static void hideCustomView(){
		 mWebChromeClient.onHideCustomView();
    }
	
	@Override
	public void onPause() {
        super.onPause();
        // Pauses the link WebView together with the fragment.
        postWebView.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen drops any full-screen video, so the WebView is visible again when the
		// screen returns.
		if (inCustomView()) {
			hideCustomView();
        }
	}
	
	public static WebView getWebView() {
		return postWebView;
	}
	
	@Override
	public void onClick(View v) {
		FragmentManager manager;
		int backStackEntryCount;
		Fragment fragment;
		switch (v.getId()) {
		// Header Button back
		case R.id.btn_back:

			// While a link page is open, back closes it and restores the list instead of leaving
			// the screen. The title is reset to the first name alone.
			if(isHyperLinkClick){
				isHyperLinkClick=false;
				headerText.setText(strStarName);
				postWebViewLayout.setVisibility(View.GONE);
				postWebView.setVisibility(View.GONE);
				postListView.setVisibility(View.VISIBLE);
				postWebView.clearView();
				// Navigating to about:blank replaces the old page, so it no longer shows.
				postWebView.loadUrl("about:blank");
			}
			else if (getFragmentManager().getBackStackEntryCount() > 0) {
				manager = getActivity().getSupportFragmentManager();

				if (manager != null) {
					backStackEntryCount = manager.getBackStackEntryCount();

					// The fragment is looked up using the entry count as an index into the
					// manager's fragment list, and only its manager is used afterwards.
					fragment = manager.getFragments().get(backStackEntryCount);

					if (fragment.getFragmentManager()
							.getBackStackEntryAt(backStackEntryCount - 1)
							.getName().equals("CommentDetail")){

						fragment.getFragmentManager().popBackStack();
						if(hasType.equals("Fan")){
							FanTabScreen.tabwidget.setVisibility(View.GONE);
						}else{
							StarTabScreen.tabwidget.setVisibility(View.GONE);
						}
					}
					else{
						getFragmentManager().popBackStack();
					}

				}

			}

			break;
		// The layout around the back button runs the same steps as btn_back.
		case R.id.btn_home_linear:
			if(isHyperLinkClick){
				isHyperLinkClick=false;
				headerText.setText(strStarName);
				postWebViewLayout.setVisibility(View.GONE);
				postWebView.setVisibility(View.GONE);
				postListView.setVisibility(View.VISIBLE);
				postWebView.clearView();
				postWebView.loadUrl("about:blank");
			}
			else if (getFragmentManager().getBackStackEntryCount() > 0) {
				manager = getActivity().getSupportFragmentManager();

				if (manager != null) {
					backStackEntryCount = manager.getBackStackEntryCount();

					fragment = manager.getFragments().get(backStackEntryCount);

					if (fragment.getFragmentManager()
							.getBackStackEntryAt(backStackEntryCount - 1)
							.getName().equals("CommentDetail")){

						fragment.getFragmentManager().popBackStack();
						if(hasType.equals("Fan")){
							FanTabScreen.tabwidget.setVisibility(View.GONE);
						}else{
							StarTabScreen.tabwidget.setVisibility(View.GONE);
						}
					}
					else{
						getFragmentManager().popBackStack();
					}

				}

			}

			break;
			
		// Cover taps show the unframed popupCoverBitmap full screen. Nothing opens until a cover
		// bitmap has been built.
		case R.id.listviewheader_starcoverpic:

			int strlocation1[]=new int[2];
			imageHeaderCoverPic.getLocationOnScreen(strlocation1);
			p=new Point();
			p.x=strlocation1[0];
			p.y=strlocation1[1];

			if(popupCoverBitmap!=null){
				bitmapImageUrl=popupCoverBitmap;
				if(bitmapImageUrl!=null){
					if(p!=null){
						showPopupImage(getActivity(),p);
					}
				}
			}
			break;
			
		case R.id.listviewheader_starprofilepic:
			
			// The avatar popup reuses the bitmap the image loader put into the view. The drawable
			// must be a BitmapDrawable for the cast to work.
			if(imageHeaderStarProfilePic.getDrawable()!=null){
				bitmapImageUrl=((BitmapDrawable)imageHeaderStarProfilePic.getDrawable()).getBitmap();
				
				int listlocation[]=new int[2];
				imageHeaderStarProfilePic.getLocationOnScreen(listlocation);
				
				p=new Point();
				p.x=listlocation[0];
				p.y=listlocation[1];

				if(bitmapImageUrl!=null){
					if(p!=null){
						showPopupImage(getActivity(),p);
					}
				}
			}
			break;
			
		// Opens AboutMeScreen with the star's identity and the viewer id. The container is picked
		// from strCatType: Feed, Trending, More, or else the star tab. The transaction adds rather
		// than replaces, so this screen stays beneath and returns on back.
		case R.id.listviewheader_aboutme_icon:

			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			AboutMeScreen aboutme = new AboutMeScreen();

			Bundle bundle = new Bundle();
			bundle.putString("StarDetailId", starDetailId);
			bundle.putString("StarImage",strStarImage);
			bundle.putString("StarName", strStarName);
			bundle.putString("StarLastName", strStarLastName);
			bundle.putString("Starlocation", strstarlivesIn);
			bundle.putString("HASType", hasType);
			bundle.putString("catType", strCatType);
			if (hasType.equals("Fan")) {
				bundle.putString("userId", userId);
			} else {
				bundle.putString("starId", starId);
			}

			aboutme.setArguments(bundle);

			if (strCatType.equals("Feed")) {
				fragmentTransaction.add(R.id.starFeedFragment, aboutme);
				fragmentTransaction.addToBackStack("AboutMe");
				fragmentTransaction.commit();
			} else if (strCatType.equals("Trending")) {

				fragmentTransaction.add(R.id.trandingFragment, aboutme);
				fragmentTransaction.addToBackStack("AboutMe");
				fragmentTransaction.commit();
			} else if (strCatType.equals("More")) {

				fragmentTransaction.add(R.id.moreFragment, aboutme);
				fragmentTransaction.addToBackStack("AboutMe");
				fragmentTransaction.commit();

			} else{
				fragmentTransaction.add(R.id.starFragment, aboutme);
				fragmentTransaction.addToBackStack("AboutMe");
				fragmentTransaction.commit();
			}


			break;

		case R.id.listviewheader_followerlayout:
			
			// A count reading 0 opens nothing. The check compares the displayed text with 0.
			if(!txtheaderFollowersCount.getText().toString().equals("0")) {
				FragmentTransaction followerheaderfragTransaction = getFragmentManager()
						.beginTransaction();
				// FollowerScreen is told by FType which of the two lists to show.
				FollowerScreen followerheader = new FollowerScreen();
				Bundle followerslistbundle = new Bundle();
				followerslistbundle.putString("StarDetailId", starDetailId);
				followerslistbundle.putString("HASType", hasType);
				followerslistbundle.putString("catType", strCatType);
				followerslistbundle.putString("FType", "Follower");
				if (hasType.equals("Fan")) {
					followerslistbundle.putString("userId", userId);
				}
				else {
					followerslistbundle.putString("starId", starId);
				}

				followerheader.setArguments(followerslistbundle);

				if (strCatType.equals("Feed")) {
					followerheaderfragTransaction.add(R.id.starFeedFragment,
							followerheader);
					followerheaderfragTransaction.addToBackStack("Follower");
					followerheaderfragTransaction.commit();
				} else if (strCatType.equals("Trending")) {

					followerheaderfragTransaction.add(R.id.trandingFragment,
							followerheader);
					followerheaderfragTransaction.addToBackStack("Follower");
					followerheaderfragTransaction.commit();
				} else if (strCatType.equals("More")) {

					followerheaderfragTransaction.add(R.id.moreFragment,
							followerheader);
					followerheaderfragTransaction.addToBackStack("Follower");
					followerheaderfragTransaction.commit();

				} else {
					followerheaderfragTransaction.add(R.id.starFragment,
							followerheader);
					followerheaderfragTransaction.addToBackStack("Follower");
					followerheaderfragTransaction.commit();
				}
				
			}
			
			break;
			
		case R.id.listviewheader_followinglayout:

			if(!txtheaderFollowingCount.getText().toString().equals("0")) {

			FragmentTransaction followingheaderfragTransaction = getFragmentManager()
					.beginTransaction();
			FollowerScreen followingheader = new FollowerScreen();
			Bundle followinglistbundle = new Bundle();
			followinglistbundle.putString("StarDetailId", starDetailId);
			followinglistbundle.putString("HASType", hasType);
			followinglistbundle.putString("catType", strCatType);
			followinglistbundle.putString("FType", "Following");
			// Only the following list also sends UserType Star.
			followinglistbundle.putString("UserType", "Star");
			if (hasType.equals("Fan")) {
				followinglistbundle.putString("userId", userId);
			} else {
				followinglistbundle.putString("starId", starId);

			}

			followingheader.setArguments(followinglistbundle);

			if (strCatType.equals("Feed")) {
				followingheaderfragTransaction.add(R.id.starFeedFragment,
						followingheader);
				followingheaderfragTransaction.addToBackStack("Following");
				followingheaderfragTransaction.commit();
			} else if (strCatType.equals("Trending")) {
				followingheaderfragTransaction.add(R.id.trandingFragment,
						followingheader);
				followingheaderfragTransaction.addToBackStack("Following");
				followingheaderfragTransaction.commit();
			} else if (strCatType.equals("More")) {

				followingheaderfragTransaction.add(R.id.moreFragment,
						followingheader);
				followingheaderfragTransaction.addToBackStack("Following");
				followingheaderfragTransaction.commit();

			} else {
				followingheaderfragTransaction.add(R.id.starFragment,
						followingheader);
				followingheaderfragTransaction.addToBackStack("Following");
				followingheaderfragTransaction.commit();
			}

			}
			break;
		case R.id.listviewheader_btnfollowing:

			// Following and unfollowing use the same request. GetFollowTask reads the reply to
			// learn which one happened.
			if(connection.isNetworkAvailable(connectivityManager)){
				GetFollowTask();
			}
			else{
				connection.showDialog(getActivity(),"Internet connection not available");
			}

			break;
			
		// Same as the header cover tap, but positioned from the card's cover view.
		case R.id.detail_starcoverpic:

			int location1[]=new int[2];
			imageStarCoverPic.getLocationOnScreen(location1);
			p=new Point();
			p.x=location1[0];
			p.y=location1[1];
			
			if(popupCoverBitmap!=null){
				bitmapImageUrl=popupCoverBitmap;
				if(bitmapImageUrl!=null){
					if(p!=null){
						showPopupImage(getActivity(),p);
					}
				}
			}
			
			break;
			
		case R.id.detail_starprofilepic:
			if(imageStarProfilePic.getDrawable()!=null){
				bitmapImageUrl=((BitmapDrawable)imageStarProfilePic.getDrawable()).getBitmap();
				
				int location[]=new int[2];
				imageStarProfilePic.getLocationOnScreen(location);
				
				p=new Point();
				p.x=location[0];
				p.y=location[1];

				if(bitmapImageUrl!=null){
					if(p!=null){
						showPopupImage(getActivity(),p);
					}
				}
			}

			
			break;
		case R.id.detail_aboutme_icon:

			FragmentTransaction fragmeTransaction = getFragmentManager()
					.beginTransaction();
			AboutMeScreen aboutmeicon = new AboutMeScreen();

			Bundle bundleicon = new Bundle();
			bundleicon.putString("StarDetailId", starDetailId);
			bundleicon.putString("StarImage",strStarImage);
			bundleicon.putString("StarName", strStarName);
			bundleicon.putString("StarLastName", strStarLastName);
			bundleicon.putString("Starlocation", strstarlivesIn);
			bundleicon.putString("HASType", hasType);
			bundleicon.putString("catType", strCatType);

			if (hasType.equals("Fan")) {
				bundleicon.putString("userId", userId);
			} else {
				bundleicon.putString("starId", starId);
			}

			aboutmeicon.setArguments(bundleicon);

			if (strCatType.equals("Feed")) {
				fragmeTransaction.add(R.id.starFeedFragment, aboutmeicon);
				fragmeTransaction.addToBackStack("AboutMe");
				fragmeTransaction.commit();
			} else if (strCatType.equals("Trending")) {

				fragmeTransaction.add(R.id.trandingFragment, aboutmeicon);
				fragmeTransaction.addToBackStack("AboutMe");
				fragmeTransaction.commit();
			} else if (strCatType.equals("More")) {

				fragmeTransaction.add(R.id.moreFragment, aboutmeicon);
				fragmeTransaction.addToBackStack("AboutMe");
				fragmeTransaction.commit();

			} else {
				fragmeTransaction.add(R.id.starFragment, aboutmeicon);
				fragmeTransaction.addToBackStack("AboutMe");
				fragmeTransaction.commit();
			}

			break;
			
		case R.id.detail_followerlayout:
			
			if(!txtFollowersCount.getText().toString().equals("0")) {
				FragmentTransaction followerfragTransaction = getFragmentManager()
						.beginTransaction();
				FollowerScreen follower = new FollowerScreen();
				Bundle followersbundle = new Bundle();
				followersbundle.putString("StarDetailId", starDetailId);
				followersbundle.putString("HASType", hasType);
				followersbundle.putString("catType", strCatType);
				followersbundle.putString("FType", "Follower");
				if (hasType.equals("Fan")) {
					followersbundle.putString("userId", userId);
				}
				else {
					followersbundle.putString("starId", starId);
				}

				follower.setArguments(followersbundle);

				if (strCatType.equals("Feed")) {
					followerfragTransaction.add(R.id.starFeedFragment,
							follower);
					followerfragTransaction.addToBackStack("Follower");
					followerfragTransaction.commit();
				} else if (strCatType.equals("Trending")) {

					followerfragTransaction.add(R.id.trandingFragment,
							follower);
					followerfragTransaction.addToBackStack("Follower");
					followerfragTransaction.commit();
				} else if (strCatType.equals("More")) {

					followerfragTransaction.add(R.id.moreFragment,
							follower);
					followerfragTransaction.addToBackStack("Follower");
					followerfragTransaction.commit();

				} else {
					followerfragTransaction.add(R.id.starFragment,
							follower);
					followerfragTransaction.addToBackStack("Follower");
					followerfragTransaction.commit();
				}
				
			}
			
			break;
			
		case R.id.detail_followinglayout:

			if(!txtFollowingCount.getText().toString().equals("0")) {

			FragmentTransaction followingfragTransaction = getFragmentManager()
					.beginTransaction();
			FollowerScreen following = new FollowerScreen();
			Bundle followingbundle = new Bundle();
			followingbundle.putString("StarDetailId", starDetailId);
			followingbundle.putString("HASType", hasType);
			followingbundle.putString("catType", strCatType);
			followingbundle.putString("FType", "Following");
			followingbundle.putString("UserType", "Star");
			if (hasType.equals("Fan")) {
				followingbundle.putString("userId", userId);
			} else {
				followingbundle.putString("starId", starId);

			}

			following.setArguments(followingbundle);

			if (strCatType.equals("Feed")) {
				followingfragTransaction.add(R.id.starFeedFragment,
						following);
				followingfragTransaction.addToBackStack("Following");
				followingfragTransaction.commit();
			} else if (strCatType.equals("Trending")) {
				followingfragTransaction.add(R.id.trandingFragment,
						following);
				followingfragTransaction.addToBackStack("Following");
				followingfragTransaction.commit();
			} else if (strCatType.equals("More")) {

				followingfragTransaction.add(R.id.moreFragment,
						following);
				followingfragTransaction.addToBackStack("Following");
				followingfragTransaction.commit();

			} else {
				followingfragTransaction.add(R.id.starFragment,
						following);
				followingfragTransaction.addToBackStack("Following");
				followingfragTransaction.commit();
			}

			}
			break;
			
		case R.id.detail_btnfollowing:
			if(connection.isNetworkAvailable(connectivityManager)){
				GetFollowTask();
			}
			else{
				connection.showDialog(getActivity(),"Internet connection not available");
			}
			break;
			// Read More
		case R.id.detail_readMore:

			// Read More toggles between four lines and unlimited lines and swaps its label to
			// match.
			if (isReadMore == true) {
				isReadMore = false;
				txtBiography.setMaxLines(4);
				btnReadMore.setText("Read More");
			} else {
				isReadMore = true;
				txtBiography.setMaxLines(Integer.MAX_VALUE);
				btnReadMore.setText("Less");

			}
			break;

		}

	}
	
	
	private void GetFollowTask() {

		// Fans call the user-like method with user_id and star_id. Stars call the star-to-star
		// method with star_id and follow_star_id.
		mProgressDialog = ProgressHUD.showRequest(getActivity(),"Please wait..", true, true);
		String url = null;
		if (hasType.equals("Fan")) {
			String method = getString(R.string.method_userlikeNew);
			String webUrl = getString(R.string.webservice_url) + "/" + method + ".php";
			url = webUrl + "?method=" + method + "&user_id=" + userId + "&star_id=" + starDetailId + "";
		} else {
			String method = getString(R.string.method_startostarlike);
			String webUrl = getString(R.string.webservice_url) + "/" + method + ".php";
			url = webUrl + "?method=" + method + "&star_id=" + starId + "&follow_star_id=" + starDetailId + "";
		}

		// Request a JSON array from the provided URL.
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				Log.d("Volley", response.toString());

				boolean responseSuccess = false;
				String message = null;
				try {
					// Only the last element counts, since its success and message overwrite any
					// earlier ones. An empty array leaves success false and message null.
					for (int i = 0; i < response.length(); i++) {
						JSONObject json_data = response.getJSONObject(i);
						System.out.println("json_data : "+json_data);
						System.out.println("\n");
						
						int success = json_data.getInt("success");
						message=json_data.getString("message");

						responseSuccess = success != 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (responseSuccess) {

					// Raises shared change flags in Constant and MyAccountView to record that the
					// follow state changed.
					Constant.isFeedFollowChange = true;
					Constant.isStarFollowChange = true;
					Constant.isTrendingFollowChange=true;
					Constant.isMoreChange =true;
					MyAccountView.isStarFollow=true;
					
					mProgressDialog.dismiss();
					// The server's message decides the new mode. This exact text means the viewer
					// now follows the star, and any other successful message means they no longer
					// do.
					if(message.equals("You liked star")){
						
						txtFollowing.setText("Following");		
						txtheaderFollowing.setText("Following");
						layoutRecentPost.setVisibility(View.VISIBLE);
						postListView.setVisibility(View.VISIBLE);
						btnAboutUs.setVisibility(View.VISIBLE);
						layoutunfollow.setVisibility(View.GONE);
						layoutDetail.setVisibility(View.GONE);
						// Counts reuse the values already held and are not read from this reply.
						txtheaderFollowersCount.setText(strfollowerCount);
						txtheaderFollowingCount.setText(strfollowingCount);
						if (Integer.parseInt(strfollowingCount) > 1) {
							textViewHeaderFollowing.setText("Followings");
						} else {
							textViewHeaderFollowing.setText("Following");
						}
						
						ImageLoader.getInstance().displayImage(strStarImage,imageHeaderStarProfilePic, staroptions);
						if(strcoverimage.equals("")){
							Bitmap image=BitmapFactory.decodeResource(getResources(),R.drawable.noimage_coverpic);
							resizedCoverBitmap=ScalingUtilities.createScaledBitmap(image,width, starCoverHeight, ScalingLogic.CROP);
							popupCoverBitmap=resizedCoverBitmap;
							resizedCoverBitmap=addWhiteBorder(resizedCoverBitmap, 3, 99,99,99);
							
						}
						else{
							// The cover is read in the background; its view shows the last one until then.
							new DisplayCoverImage().execute();
						}
						
						// Rounds whichever cover bitmap is currently held before showing it in the
						// list header.
						resizedCoverBitmap=getRoundedCornerBitmap(resizedCoverBitmap);
						imageHeaderCoverPic.setImageBitmap(resizedCoverBitmap);
						
						txtheaderStarName.setText(strStarName + " " + strStarLastName);
						// Now following, so the star's posts are fetched to fill the list.
						if (connection.isNetworkAvailable(connectivityManager)) {
							GetPostListTask();
						} else {
							connection.showDialog(getActivity(),"Internet connection not available");
						}
							
					}
					else{
						// Unfollowed: the screen goes back to the profile card, with touches
						// blocked until getStarDetailTask reloads the details and clears the
						// blocker.
						txtFollowing.setText("Follow");
						txtheaderFollowing.setText("Follow");
						layoutRecentPost.setVisibility(View.GONE);
						postListView.setVisibility(View.GONE);
						btnAboutUs.setVisibility(View.GONE);
						btnDetailAboutMe.setVisibility(View.GONE);
						layoutunfollow.setVisibility(View.VISIBLE);
						layoutDetail.setVisibility(View.INVISIBLE);
						
						layoutunfollow.setOnTouchListener(new View.OnTouchListener() {
							public boolean onTouch(View v, MotionEvent event) {
								return true;
							}
						});
						
						ImageLoader.getInstance().displayImage(strStarImage,imageStarProfilePic, staroptions);
						
						if(strcoverimage.equals("")){
							Bitmap image=BitmapFactory.decodeResource(getResources(),R.drawable.noimage_coverpic);
							resizedCoverBitmap=ScalingUtilities.createScaledBitmap(image,width, starCoverHeight, ScalingLogic.CROP);
							popupCoverBitmap=resizedCoverBitmap;
							resizedCoverBitmap=addWhiteBorder(resizedCoverBitmap, 3, 99,99,99);
						}
						else{
							// The cover is read in the background; its view shows the last one until then.
							new DisplayCoverImage().execute();
						}
						
						resizedCoverBitmap=getRoundedCornerBitmap(resizedCoverBitmap);
						imageStarCoverPic.setImageBitmap(resizedCoverBitmap);
						txtStarName.setText(strStarName+" "+strStarLastName);
						
						
						txtFollowersCount.setText(strfollowerCount);
						txtFollowingCount.setText(strfollowingCount);
						if (Integer.parseInt(strfollowingCount) > 1) {
							textViewFollowings.setText("Followings");
						} else {
							textViewFollowings.setText("Following");
						}
						
						if (strstarlivesIn.equals("")) {
							layoutLocation.setVisibility(View.INVISIBLE);
						} else {
							layoutLocation.setVisibility(View.VISIBLE);
							txtStarLives.setText("Lives In "+ strstarlivesIn);
						}
						
						getStarDetailTask();
					}
				}
				else{
					// A failed follow request leaves the mode unchanged and shows the server's
					// message.
					mProgressDialog.dismiss();
					AlertPopup.showPopup(getActivity(), message);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Volley", "Error: " + error.getMessage());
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
				if (mProgressDialog != null && mProgressDialog.isShowing()) 
					mProgressDialog.dismiss();
				AlertPopup.showPopup(getActivity(), message);


			}
		});
		req.setRetryPolicy(new DefaultRetryPolicy(30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Add a request to RequestQueue.
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}

	

	@Override
	public void onResume() {
		super.onResume();
		// A link page left open while paused is resumed and then closed at once, so the screen
		// always comes back to the post list.
		if(isHyperLinkClick){
			postWebView.onResume();
		}
		if (isHyperLinkClick) {
			isHyperLinkClick = false;
			headerText.setText(strStarName.toUpperCase() + " " + strStarLastName.toUpperCase());
			postWebViewLayout.setVisibility(View.GONE);
			postWebView.setVisibility(View.GONE);
			postListView.setVisibility(View.VISIBLE);
			postWebView.clearView();
			postWebView.loadUrl("about:blank");
		}
		// A comment written on another screen triggers a post reload through the isComment branch.
		// The flag is cleared first so this runs only once.
		if (WriteCommentScreen.isCommentInsert) {

			WriteCommentScreen.isCommentInsert = false;
			isComment = true;
			GetPostListTask();
		}
		
		// Gallery delete and like flags reload the details, and isResume alternates between them.
		// If both flags are true and isResume is false, the first block reloads and sets it true,
		// and the second block only sets it back to false. The flags themselves are cleared when
		// the gallery is rebuilt.
		if (StarGalleryFullScreen.isDelete) {
			if (!isResume) {
				isResume = true;
				getStarDetailTask();
			} else
				isResume = false;
		}
		
		if (StarGalleryFullScreen.isImageLike) {
			if (!isResume) {
				isResume = true;
				getStarDetailTask();
			} else
				isResume = false;
		}
		
		// Post-image likes trigger a reload only in following mode, where the post list is
		// visible.
		if (strfollowing.equals("yes")) {
			if (StarGalleryFullScreen.isPostImageLike) {
				StarGalleryFullScreen.isPostImageLike = false;
				if (!isResume) {
					isResume = true;
					GetPostListTask();
				} else
					isResume = false;
	
			}
		}
	}

	/**
	 * Shows bitmapImageUrl in a zoomable TouchImageView inside a popup the size of the display. A
	 * tap on the image dismisses the popup, and long presses are consumed without action.
	 */
	private void showPopupImage(final Activity context, Point p) {

		 DisplayMetrics metrics = new DisplayMetrics();
		 getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		 int popupWidth = metrics.widthPixels;
		 int popupHeight = metrics.heightPixels;
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.image_popuplayout);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.image_popup_layout,
				viewGroup);

		imageViewPopup = (TouchImageView)layout.findViewById(R.id.image);
		
		imageViewPopup.setImageBitmap(bitmapImageUrl);
		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(click);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);

		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());

		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
		
		imageViewPopup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				popup.dismiss();
			}
		});

		imageViewPopup.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

	}
	
	/**
	 * Returns an ARGB_8888 copy with 12 px rounded corners. An opaque rounded rectangle is drawn
	 * first, and SRC_IN then keeps bitmap pixels only inside that shape, leaving the corners
	 * transparent. The input bitmap is not modified.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Under SRC_IN only this colour's alpha matters, so its RGB never appears in the result.
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		final float roundPx = 12;

		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Returns a new bitmap larger by borderSize on every side, filled with the given RGB, with the
	 * source drawn at (borderSize, borderSize). Every call here passes 3 and 99,99,99, so a 1080 x
	 * 768 cover becomes 1086 x 774 inside a grey frame.
	 */
	private Bitmap addWhiteBorder(Bitmap bmp, int borderSize,int red,int green,int blue) {
		Bitmap bmpWithBorder = Bitmap.createBitmap(
				bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize
				* 2, bmp.getConfig());
		Canvas canvas = new Canvas(bmpWithBorder);
		canvas.drawColor(Color.rgb(red, green, blue));
		canvas.drawBitmap(bmp, borderSize, borderSize, null);
		return bmpWithBorder;
	}
	
	/**
	 * Minimal adapter over mDummyPics that returns blank post_list_item views and no items or ids.
	 * Given the empty list, it lets starDetailList show only its header.
	 */
	private class DummyPostListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public DummyPostListAdapter(Context c, ArrayList<PostFeedItem> postListData) {
			// Assigns the outer field, so the adapter and the fragment share one list.
			mDummyPics = postListData;
			mInflater = LayoutInflater.from(c);

		}

		@Override
		public int getCount() {
			return mDummyPics.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.post_list_item, parent,
						false);
			}

			return convertView;
		}
	}
	
	/**
	 * Static entry point for a tapped link. It sets link mode, configures postWebView, loads the
	 * URL and swaps the WebView in for the post list, so it needs an instance whose views have
	 * already been created.
	 */
	@SuppressLint("NewApi")
	public static void openWebView(WebViewClient webClient, String clickedString, String starName, FragmentActivity activity){
		
		mactivity = activity;
		isHyperLinkClick=true;

		// JavaScript and plugins are enabled, while content access and file access, including
		// access from file URLs, are off. Wide viewport and overview mode fit the page to the
		// screen width.
		postWebView.getSettings().setJavaScriptEnabled(true);
		postWebView.getSettings().setAllowContentAccess(false);
		postWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		postWebView.getSettings().setAllowFileAccess(false);
		postWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		postWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		postWebView.getSettings().setSupportZoom(true);
		postWebView.getSettings().setLoadWithOverviewMode(true);
		postWebView.getSettings().setUseWideViewPort(true);
		
		postWebView.setWebViewClient(webClient);
		
		// A new chrome client is made on each call and stored statically so that hideCustomView
		// can reach it.
		mWebChromeClient = new myWebChromeClient();
		postWebView.setWebChromeClient(mWebChromeClient);
       
		postWebView.loadUrl(clickedString);
		postListView.setVisibility(View.GONE);
		postWebViewLayout.setVisibility(View.VISIBLE);
		postWebView.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		
		// The title shows the name passed in. Closing the page restores the star's name.
		headerText.setText(starName);

	}

	/**
	 * Handles full-screen video from the link page by moving the page's custom view into
	 * customViewContainer and back.
	 */
	public static class myWebChromeClient extends WebChromeClient {
		private Bitmap	mDefaultVideoPoster;
		private View	mVideoProgressView;

		@Override
		public void onShowCustomView(View view,
				int requestedOrientation, CustomViewCallback callback) {
			// The orientation request is ignored, and both overloads share one path.
			onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second request while one view is already showing is declined at once by telling
			// its callback that the view is hidden.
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
			// Inflated once from mactivity and reused for later video loads by this client.
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(mactivity);
				mVideoProgressView = inflater.inflate(R.layout.video_progress, null);

			}
			return mVideoProgressView;
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			// Returns early when no custom view is showing, so repeated calls after the first do
			// nothing.
			if (mCustomView == null)
				return;

			postWebView.setVisibility(View.VISIBLE);
			customViewContainer.setVisibility(View.GONE);
			mCustomView.setVisibility(View.GONE);
			customViewContainer.removeView(mCustomView);
			// The callback is notified before mCustomView is cleared. Clearing it makes
			// inCustomView return false again.
			customViewCallback.onCustomViewHidden();
			mCustomView = null;

		}
	}

	/**
	 * Builds the cover off the main thread. It uses the bundled placeholder when strcoverimage is
	 * empty and otherwise the image downloaded from that URL, then scales, frames and rounds it
	 * the same way as the placeholder. The Boolean result carries no meaning.
	 */
	private class DisplayCoverImage extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			// An empty URL repeats the placeholder path already run on the main thread, so the
			// final cover is the same image.
			if(strcoverimage.equals("")){
				Bitmap image=BitmapFactory.decodeResource(getResources(),R.drawable.noimage_coverpic);
				resizedCoverBitmap=ScalingUtilities.createScaledBitmap(image,width, starCoverHeight, ScalingLogic.CROP);
				popupCoverBitmap=resizedCoverBitmap;
				resizedCoverBitmap=addWhiteBorder(resizedCoverBitmap, 3, 99,99,99);
				resizedCoverBitmap=getRoundedCornerBitmap(resizedCoverBitmap);
			}
			else{
				Bitmap coverImage = null;
				try {
					URL url = new URL(strcoverimage);
					// Decodes the connection's input stream straight into a bitmap.
					coverImage = BitmapFactory.decodeStream(url.openConnection().getInputStream());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				resizedCoverBitmap=ScalingUtilities.createScaledBitmap(coverImage,width, starCoverHeight, ScalingLogic.CROP);
				// popupCoverBitmap again keeps the unframed copy for the full-screen popup.
				popupCoverBitmap=resizedCoverBitmap;
				resizedCoverBitmap=addWhiteBorder(resizedCoverBitmap, 3, 99,99,99);
				resizedCoverBitmap=getRoundedCornerBitmap(resizedCoverBitmap);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The cover goes to the header of the post list unless the profile card is showing.
			if (layoutunfollow.getVisibility() != View.VISIBLE){
				imageHeaderCoverPic.setImageBitmap(resizedCoverBitmap);
			}
			else{
				imageStarCoverPic.setImageBitmap(resizedCoverBitmap);
			}


		}
	}

}
