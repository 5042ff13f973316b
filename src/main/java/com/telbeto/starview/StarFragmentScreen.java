/*
 * Hosts the star or fan feed screen by adding a StarScreen fragment into R.id.starFragment and
 * passing it the intent's "Type" extra. Other screens set static flags when a comment is inserted,
 * an image is liked or a follow changes. The back-stack listener and onResume read those flags and
 * call onResume directly on the fragment at the current back-stack depth to refresh it. Back
 * presses first unwind any hashtag or star-detail web view, then pop fragments and toggle the tab
 * bar, and at depth zero show a full-screen exit popup. restartView and callOnResume reach the
 * most recently created instance through the static mContext.
 */
package com.telbeto.starview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbeto.commentview.WriteCommentScreen;
import com.telbeto.followerview.FollowerScreen;
import com.telbeto.galleryview.StarGalleryFullScreen;
import com.telbeto.hastagview.HASTagPostView;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.Exiter;
import com.telbeto.telbeto.FanTabScreen;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.RestarView;
import com.telbeto.telbeto.StarTabScreen;
import com.telbeto.likeview.LikesDisplayScreen;

/********************************************************************************************************************
* Description
*
Star and Fans Fragment Parent screen
 *******************************************************************************************************************/
public class StarFragmentScreen extends FragmentActivity {
	/**
	 * Holds the intent's "Type" extra, or null when the extra is absent; onBackPressed compares it
	 * with "Fan" to choose which tab screen's tab bar to update.
	 */
	String type = null;
	/**
	 * Set in onCreate so the static restartView and callOnResume can reach the latest instance; it
	 * stays null until an instance has been created.
	 */
	private static FragmentActivity mContext;
	public static boolean isResumeReferesh=false;
	public static  boolean isFirstTime = true;
	public static boolean isReStar = false;

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 * added Star Screen at time of luanching activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature is requested before super.onCreate and setContentView, because Android
		// rejects window features once content has been added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_fragment_screen);
		mContext = this;
		// With ADJUST_PAN the window pans rather than resizes when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The extra is read only when present, so type stays null rather than failing on toString.
		if (getIntent().getStringExtra("Type") != null) {
			type = getIntent().getStringExtra("Type").toString();
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		StarScreen starscreen = new StarScreen();

		Bundle b = new Bundle();
		b.putString("Type", type);
		starscreen.setArguments(b);
		fragmentTransaction.add(R.id.starFragment, starscreen);
		fragmentTransaction.commit();
		// Running the add at once makes StarScreen exist before the listener is attached. It is
		// not added to the back stack, so it sits at fragment index 0 while the depth is 0.
		fragmentManager.executePendingTransactions();
		getSupportFragmentManager().addOnBackStackChangedListener(
				getListener());

	}

	/*
	 * If back stack change ,with the help of get fragemntmanager ,call there
	 * fragment onResume method
	 */
	private OnBackStackChangedListener getListener() {
		OnBackStackChangedListener result = new OnBackStackChangedListener() {
			public void onBackStackChanged() {
				FragmentManager manager = StarFragmentScreen.this.getSupportFragmentManager();
				if (manager != null) {
					int backStackEntryCount = manager.getBackStackEntryCount();
					// The follow-change flag is checked first. At depth 0, get(0) is the initial
					// StarScreen, so it is refreshed. At any other depth only a comment insert at
					// depth 1 triggers a refresh.
					if(Constant.isStarFollowChange){   // if onresume got star call
						if(backStackEntryCount==0){ // popup star screen if visible
							Fragment fragment = manager.getFragments().get(
									backStackEntryCount);
							fragment.onResume();
						}else if(WriteCommentScreen.isCommentInsert){  // if added comment from post detail
							if(backStackEntryCount==1){
							Fragment fragment = manager.getFragments().get(
									backStackEntryCount);
							fragment.onResume();
							}
						}
					}else if(WriteCommentScreen.isCommentInsert){  //if added comment from star detail
						if(backStackEntryCount==1){
						Fragment fragment = manager.getFragments().get(
								backStackEntryCount);
						fragment.onResume();
						 }else{
							 Fragment fragment = manager.getFragments().get(
										backStackEntryCount);
									fragment.onResume(); 
						 }
					}else if(StarGalleryFullScreen.isImageLike){  // if image like/dislike from star detail
						if(backStackEntryCount==1){
						Fragment fragment = manager.getFragments().get(
								backStackEntryCount);
						fragment.onResume();
					}
					}else if(StarGalleryFullScreen.isPostImageLike){ // if image like/dislike from post detail
						if(backStackEntryCount==1){
						Fragment fragment = manager.getFragments().get(
								backStackEntryCount);
						fragment.onResume();
					}
				}
			}
		}
	};	
	return result;
	}
	@Override
	protected void onResume() {
		super.onResume();

		// The flags are tested in a fixed order: comment insert, then star-gallery like, then
		// post-image like. Only the first flag that is set is acted on.
		if(WriteCommentScreen.isCommentInsert){
			FragmentManager manager = getSupportFragmentManager();
			if(manager!=null)
			{
				int backStackEntryCount = manager.getBackStackEntryCount();
				if(backStackEntryCount==1){
					Fragment fragment = manager.getFragments().get(
							backStackEntryCount);
					fragment.onResume();
				}
			}
		}else if(StarGalleryFullScreen.isImageLike){
			FragmentManager manager = getSupportFragmentManager();
			if(manager!=null)
			{
				int backStackEntryCount = manager.getBackStackEntryCount();
				if(backStackEntryCount==1){
					// A star-detail image like at depth 1 clears the post-image flag, so that flag
					// cannot trigger a second refresh later.
					StarGalleryFullScreen.isPostImageLike = false;
					Fragment fragment = manager.getFragments().get(
							backStackEntryCount);
					fragment.onResume();
				}
				else if(backStackEntryCount==2){
					Fragment fragment = manager.getFragments().get(
							backStackEntryCount);
					fragment.onResume();
				}
			}
		}else if(StarGalleryFullScreen.isPostImageLike){
			FragmentManager manager = getSupportFragmentManager();
			if(manager!=null)
			{
				int backStackEntryCount = manager.getBackStackEntryCount();
				if(backStackEntryCount==1){
					Fragment fragment = manager.getFragments().get(
							backStackEntryCount);
					fragment.onResume();
				}
				else if(backStackEntryCount==2){
					Fragment fragment = manager.getFragments().get(
							backStackEntryCount);
					fragment.onResume();
				}
			}
		}
	}
	@Override
	public void onBackPressed() {
		// The follower and likes JSON-call flags are reset on every back press, before any
		// navigation decision is made.
		if(FollowerScreen.isFollowerCallJson){
			FollowerScreen.isFollowerCallJson = false;
		}
		if(LikesDisplayScreen.isLikeDisplayCallJson){
			LikesDisplayScreen.isLikeDisplayCallJson = false;
		}
		// An active hashtag link takes priority. The custom view is hidden first, then back moves
		// within the web view's history when possible. Otherwise the current fragment is refreshed
		// instead of being popped.
		if (HASTagPostView.isHyperLinkClick) {
			if (HASTagPostView.inCustomView()) {
				HASTagPostView.hideCustomView();
			}
			if (HASTagPostView.mCustomView == null
					&& HASTagPostView.getWebView().canGoBack()) {
				HASTagPostView.getWebView().goBack();
			} else {
				FragmentManager manager = StarFragmentScreen.this
						.getSupportFragmentManager();
				if (manager != null) {
					int backStackEntryCount = manager.getBackStackEntryCount();

					Fragment fragment = manager.getFragments().get(
							backStackEntryCount);
					fragment.onResume();

				}
			}
		}  else if (StarDetailScreen.isHyperLinkClick) {
			if (StarDetailScreen.inCustomView()) {
				StarDetailScreen.hideCustomView();
			}
			if (StarDetailScreen.mCustomView == null
					&& StarDetailScreen.getWebView().canGoBack()) {
				StarDetailScreen.getWebView().goBack();
			} else {
				FragmentManager manager = StarFragmentScreen.this
						.getSupportFragmentManager();
				if (manager != null) {
					int backStackEntryCount = manager.getBackStackEntryCount();

					Fragment fragment = manager.getFragments().get(
							backStackEntryCount);

					fragment.onResume();

				}
			}
		} else {
			FragmentManager manager = StarFragmentScreen.this
					.getSupportFragmentManager();
			if (manager != null) {
				int backStackEntryCount = manager.getBackStackEntryCount();
				// At depth 0 only StarScreen is showing, so back opens the exit popup instead of
				// popping.
				if (backStackEntryCount == 0) {
					ExitPopup(this);
				} else {
					Fragment fragment = manager.getFragments().get(
							backStackEntryCount);
					// The top entry sits at index depth-1. For example, at depth 2 this reads the
					// name of entry 1.
					String fragmentName = fragment.getFragmentManager()
							.getBackStackEntryAt(backStackEntryCount - 1)
							.getName();

					// Leaving a "CommentDetail" entry keeps the tab bar hidden. Leaving any other
					// entry restores it and switches the soft mode to "postfeed".
					if (fragmentName.equals("CommentDetail")) {
						fragment.getFragmentManager().popBackStack();
						if (type.equals("Fan")) {
							FanTabScreen.tabwidget.setVisibility(View.GONE);
						} else {
							StarTabScreen.tabwidget.setVisibility(View.GONE);
						}
					} else {
						fragment.getFragmentManager().popBackStack();
						if (type.equals("Fan")) {
							FanTabScreen.setsoft("postfeed");
							FanTabScreen.tabwidget.setVisibility(View.VISIBLE);
						} else {
							StarTabScreen.setsoft("postfeed");
							StarTabScreen.tabwidget.setVisibility(View.VISIBLE);
						}

					}
				}
			}
		}
	}

	/*
	 * Show the exit popup
	 */
	private void ExitPopup(Activity context) {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The popup is sized to the full display in pixels so that it covers the whole screen.
		int popupWidth = dm.widthPixels;
		int popupHeight = dm.heightPixels;

		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.exit_popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// R.id.exit_popup, looked up in the activity, is passed as the root when the exit layout
		// is inflated.
		final View layout = layoutInflater.inflate(R.layout.exitpopup,
				viewGroup);

		final TextView btnok = (TextView) layout.findViewById(R.id.btn_exit_ok);

		final TextView btncancel = (TextView) layout
				.findViewById(R.id.btn_exit_cancel);

		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);

		popup.setContentView(layout);
		// The popup ignores outside touches and takes focus, so it receives input while it is
		// showing.
		popup.setOutsideTouchable(false);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);

		/* Showing the popup at the specified location */
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

		btnok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK leaves the app through Exiter. Cancel only dismisses the popup.
				StarFragmentScreen.this.finishAndHide();
			}
		});
		btncancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode,data);
		// Results are forwarded to StarDetailScreen's static adapter, so that adapter must already
		// be set when a result arrives.
		StarDetailScreen.adapter.onActivityResult(requestCode, resultCode,data);
	}

	private void finishAndHide() {
		Intent openMain = new Intent(this, Exiter.class);
		// CLEAR_TASK with NEW_TASK starts Exiter in a fresh task that replaces this one.
		// EXCLUDE_FROM_RECENTS keeps that task out of the recent-apps list.
		openMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(openMain);
	}
	/**
	 * This acts on whichever instance last ran onCreate.
	 */
	public static void restartView(){
		RestarView.removeView(mContext);
	}
	public static void callOnResume(){
		RestarView.callResumeView(mContext);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Every time this activity stops, FanTabScreen is told that the app went to the
		// background.
		FanTabScreen.isAppBg = true;
	}
}
