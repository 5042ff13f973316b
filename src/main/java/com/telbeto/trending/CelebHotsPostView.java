/*
 * Shows a list of trending posts and can swap that list for an embedded web view opened from a
 * link. The views, the adapter and the list data sit in static fields, so static methods such as
 * openWebView, hideCustomView and getWebView act on whichever instance last inflated its layout,
 * and onCreateView must have run before any of them is called. openWebView sets up the web view,
 * installs a fresh chrome client, loads the URL and hides the list. onResumeFragment rebuilds the
 * adapter while keeping the scroll position, and unless a comment was just written it also returns
 * to the list and blanks the page. The nested chrome client moves full-screen page content into a
 * separate container and back, tracking it in mCustomView.
 */
package com.telbeto.trending;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telbeto.commentview.WriteCommentScreen;
import com.telbeto.telbeto.R;
import com.telbeto.postfeedview.PostAdapter;
import com.telbeto.postfeedview.PostFeedItem;

import java.util.ArrayList;

public class CelebHotsPostView extends Fragment implements FragmentLifecycle {
	public static ListView trandingList;
	private static CelebHotsPostView instance = null;
	public static PostAdapter adapter;

	public static WebChromeClient.CustomViewCallback customViewCallback;
	public static View mCustomView;
	public static WebView postWebView;
	public static ArrayList<PostFeedItem> postList = new ArrayList<PostFeedItem>();
	public static FrameLayout customViewContainer;
	public static LinearLayout postWebViewLayout, postListLayout;
	/**
	 * Set true by openWebView and reset to false when onResumeFragment returns to the list.
	 */
	public static boolean isHyperLinkClick = false;
	public static myWebChromeClient mWebChromeClient;
	private static FragmentActivity mactivity;


	/**
	 * Creates one shared fragment lazily; later calls return that same object until onCreateView
	 * replaces it with a restored one.
	 */
	public static CelebHotsPostView newInstance() {
		if (instance == null) {
			instance = new CelebHotsPostView();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A page the system restored is the one the pager shows, so it becomes the shared one.
		instance = this;
		View postView = inflater.inflate(R.layout.trending_pagerlist,
				container, false);

		trandingList = (ListView) postView
				.findViewById(R.id.trendingpager_listView);
		postListLayout = (LinearLayout) postView
				.findViewById(R.id.trend_listlayout);
		postWebViewLayout = (LinearLayout) postView
				.findViewById(R.id.post_webviewlayout);
		postWebView = (WebView) postView
				.findViewById(R.id.postScreen_webview);
		customViewContainer = (FrameLayout) postView
				.findViewById(R.id.customViewContainer);

		
		// The adapter wraps the static postList, so the data outlives re-created pages and changes
		// to it appear once the adapter is rebuilt.
		adapter = new PostAdapter(getActivity(), postList, "Trending",
				TrendingScreen.hasType, 0, 0, "TrendingView", "");
		trandingList.setAdapter(adapter);

		return postView;
	}

	@Override
	public void onResumeFragment() {
		// The flag is cleared here so the rebuild after a comment happens once, and in this branch
		// the web view is left showing whatever it had.
		if(WriteCommentScreen.isCommentInsert){
				WriteCommentScreen.isCommentInsert = false;
				// setAdapter resets the list's scroll, so its state is saved before and restored
				// after to keep the user's position.
				Parcelable state = trandingList.onSaveInstanceState();
				
				adapter = new PostAdapter(getActivity(), postList, "Trending",
						TrendingScreen.hasType, 0, 0, "TrendingView", "");
				trandingList.setAdapter(adapter);
				trandingList.onRestoreInstanceState(state);
		}else{
			isHyperLinkClick = false;
			postWebViewLayout.setVisibility(View.GONE);
			postWebView.setVisibility(View.GONE);
			postListLayout.setVisibility(View.VISIBLE);
			trandingList.setVisibility(View.VISIBLE);
			TrendingScreen.btnBack.setVisibility(View.GONE);
			
			Parcelable state = trandingList.onSaveInstanceState();
			
			adapter = new PostAdapter(getActivity(), postList, "Trending",
					TrendingScreen.hasType, 0, 0, "TrendingView", "");
			trandingList.setAdapter(adapter);
			trandingList.onRestoreInstanceState(state);
			
			// Loading a blank page stops the old page from lingering in the hidden web view.
			postWebView.clearView();
			postWebView.loadUrl("about:blank");
		}
		
		
		
	}

	/**
	 * True while a full-screen view requested by the page is shown.
	 */
	public static boolean inCustomView() {
		return (mCustomView != null);
	}

	/**
	 * Needs openWebView to have run first, because mWebChromeClient is only assigned there.
	 */
	public static void hideCustomView() {
		mWebChromeClient.onHideCustomView();
	}

	public static class myWebChromeClient extends WebChromeClient {
		private Bitmap mDefaultVideoPoster;
		private View mVideoProgressView;

		@Override
		public void onShowCustomView(View view, int requestedOrientation,
				CustomViewCallback callback) {
			onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one custom view may be shown; a second request is refused at once by reporting
			// it hidden to its own callback.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
			} else {

				mCustomView = view;
				postWebView.setVisibility(View.GONE);
				customViewContainer.setVisibility(View.VISIBLE);
				customViewContainer.addView(view);
				customViewCallback = callback;
			}
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once per client and then reused, using the activity that openWebView
			// stored.
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(mactivity);
				mVideoProgressView = inflater.inflate(
						R.layout.video_progress, null);
			}
			return mVideoProgressView;
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			// With nothing shown, the call returns without touching any views, so a repeated hide
			// does nothing.
			if (mCustomView == null)
				return;
			else {
				postWebView.setVisibility(View.VISIBLE);
				customViewContainer.setVisibility(View.GONE);

				// Hide the custom view.
				mCustomView.setVisibility(View.GONE);

				// Remove the custom view from its container.
				customViewContainer.removeView(mCustomView);
				customViewCallback.onCustomViewHidden();

				// Clearing this makes inCustomView report false and lets the next onShowCustomView
				// be accepted.
				mCustomView = null;
			}

		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pausing and resuming the web view with the fragment keeps page activity in step with the
		// fragment's lifecycle.
		postWebView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		postWebView.onResume();
	}

	public static WebView getWebView() {
		return postWebView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to the adapter, which handles them for the posts.
		adapter.onActivityResult(requestCode, resultCode, data);
	}

	public static LinearLayout layoutVideoChange, layoutImageChange;

	@SuppressLint("NewApi")
	public static void openWebView(WebViewClient webClient, String clickedString,String starName,FragmentActivity activity){
		// Stored for getVideoLoadingProgressView, which inflates its layout from this activity.
		mactivity = activity;
		isHyperLinkClick = true;
		// JavaScript and plugins are turned on and file and content access turned off; wide
		// viewport with overview mode fits the page width to the screen.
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
		// A new chrome client is made on each open, and hideCustomView always goes to the latest
		// one.
		mWebChromeClient = new myWebChromeClient();
		postWebView
				.setWebChromeClient(mWebChromeClient);

		postWebView.loadUrl(clickedString);
		
		// The list is hidden and the web view shown, with the back button visible and the header
		// set to starName.
		postListLayout.setVisibility(View.GONE);
		trandingList.setVisibility(View.GONE);
		postWebViewLayout.setVisibility(View.VISIBLE);
		postWebView.setVisibility(View.VISIBLE);
		TrendingScreen.btnBack.setVisibility(View.VISIBLE);
		TrendingScreen.txtHeader.setText(starName);
	}
}
