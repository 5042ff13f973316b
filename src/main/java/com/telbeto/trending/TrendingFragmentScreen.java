/*
 * Hosts the trending tab. onCreate adds TrendingScreen as the root fragment, and later screens are
 * added over it on the back stack. Static flags owned by other screens decide whether a fragment's
 * onResume is called again by hand, and which flag gets cleared. These include
 * WriteCommentScreen.isCommentInsert, the isBack flags and the isHyperLinkClick flags. A back
 * press first steps back through web-view history, then pops the back stack and sets the tab bar's
 * visibility, and at the root opens an exit popup.
 */
package com.telbeto.trending;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbeto.commentview.WriteCommentScreen;
import com.telbeto.followerview.FollowerScreen;
import com.telbeto.hastagview.HASTagPostView;
import com.telbeto.telbeto.Exiter;
import com.telbeto.telbeto.FanTabScreen;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.RestarView;
import com.telbeto.telbeto.StarTabScreen;
import com.telbeto.likeview.LikesDisplayScreen;
import com.telbeto.postfeedview.AudioPlayScreen;
import com.telbeto.postfeedview.PlayVideoScreen;

public class TrendingFragmentScreen extends FragmentActivity
{
	String type;
	/**
	 * Set to true in every onCreate. The first root-level onResume clears it without refreshing
	 * the fragment.
	 */
	public static boolean isFirstTime = true;
	/**
	 * The most recently created instance, used by the static restartView and callOnResume.
	 */
	private static FragmentActivity mContext;
	public static boolean isTrendingResume = false;
	public static boolean isReStar = false;
	@Override
	protected void onCreate(Bundle arg0) 
	{
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.tranding_fragment_screen);
		mContext = this;
		isFirstTime = true;
		// If the extra is absent, type stays null and is passed on as null. onBackPressed calls
		// type.equals once the back stack is not empty.
		if(getIntent().getStringExtra("Type")!=null)
		{
			type=getIntent().getStringExtra("Type").toString();
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		TrendingScreen starscreen = new TrendingScreen();
		Bundle bundle = new Bundle();
		bundle.putString("Type", type);
		starscreen.setArguments(bundle);
		// Not added to the back stack, so an entry count of 0 means TrendingScreen is on top.
		fragmentTransaction.add(R.id.trandingFragment, starscreen);
		fragmentTransaction.commit();
		getSupportFragmentManager().addOnBackStackChangedListener( getListener() );
	}
	private FragmentManager.OnBackStackChangedListener getListener() 
	{
		FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener()
		{
			public void onBackStackChanged()
			{
				FragmentManager manager = getSupportFragmentManager();
				if (manager != null)
				{
					// Only acts while WriteCommentScreen.isCommentInsert is set.
					int backStackEntryCount = manager.getBackStackEntryCount();
					if(WriteCommentScreen.isCommentInsert)
					{
						if(backStackEntryCount  == 0){
							// With no entries, the first fragment the manager holds gets its
							// onResume called directly, outside the normal lifecycle.
							Fragment  fragment = manager.getFragments().get(backStackEntryCount);
							fragment.onResume();
						}
						else if(backStackEntryCount  == 1){
							Fragment  fragment		= manager.getFragments().get(backStackEntryCount);
							// With one entry, the fragment at index 1 is refreshed only if that
							// entry is "HASTagPostScreen", the name TrendAdapter uses.
							String fragmentName	= fragment.getFragmentManager().getBackStackEntryAt(backStackEntryCount-1).getName();
							if(fragmentName.equals("HASTagPostScreen")){
								fragment.onResume();
							}
						}
						else
						{
							// The flag is cleared only when two or more entries exist. At 0 or 1
							// entries it stays set.
							WriteCommentScreen.isCommentInsert = false;
						}
					}
				}
			}
		};
		return result;
	}
	/**
	 * Both static helpers act on mContext, so onCreate must have run first.
	 */
	public static void restartView()
	{
		RestarView.removeView(mContext);
	}
	public static void callOnResume()
	{
		RestarView.callResumeView(mContext);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// After a comment insert, only the root fragment is refreshed, and only at 0 entries. This
		// path leaves the flag set.
		if(WriteCommentScreen.isCommentInsert)
		{
			FragmentManager manager = getSupportFragmentManager();
			if (manager != null)
			{
				int backStackEntryCount = manager.getBackStackEntryCount();
				if(backStackEntryCount  == 0){
					Fragment  fragment = manager.getFragments().get(backStackEntryCount);
					fragment.onResume();
				}
			}
		}
		else
		{
			FragmentManager manager = getSupportFragmentManager();
			if (manager != null) 
			{
				int backStackEntryCount = manager.getBackStackEntryCount();
				if(backStackEntryCount  == 0){
					// At the root, the first isBack flag found set is cleared and the refresh is
					// skipped. Returning from the audio player, for example, only clears
					// AudioPlayScreen.isBack. The refresh with isTrendingResume runs only when no
					// flag is set and this is not the first resume.
					if(WriteCommentScreen.isBack)
					{
						WriteCommentScreen.isBack=false;
					}
					else if(AudioPlayScreen.isBack)
					{
						AudioPlayScreen.isBack = false;
					}
					else if(PlayVideoScreen.isBack)
					{
						PlayVideoScreen.isBack = false;
					}
					else if(isFirstTime) 
					{
						isFirstTime=false;
					}
					else
					{
						isTrendingResume = true;
						Fragment  fragment = manager.getFragments().get(backStackEntryCount);
						fragment.onResume();
					}
				}
			}
		}
	}
	@Override
	public void onBackPressed()
	{
		// Both JSON flags are cleared on every back press, before any other handling.
		if(FollowerScreen.isFollowerCallJson)
		{
			FollowerScreen.isFollowerCallJson=false;
		}
		if(LikesDisplayScreen.isLikeDisplayCallJson)
		{
			LikesDisplayScreen.isLikeDisplayCallJson=false;
		}
		if(HASTagPostView.isHyperLinkClick)
		{
			// A full-screen custom view is hidden first. Then, if the web view has history, it
			// goes back one page. Otherwise the fragment at the index equal to the entry count
			// gets its onResume called, and nothing is popped.
			if(HASTagPostView.inCustomView())
			{
				HASTagPostView.hideCustomView();
			}
			if ( HASTagPostView.mCustomView == null && HASTagPostView.getWebView().canGoBack()){
				HASTagPostView.getWebView().goBack();
			}
			else
			{
				FragmentManager manager = getSupportFragmentManager();
				if (manager != null)
				{
					int backStackEntryCount = manager.getBackStackEntryCount();
					Fragment  fragment = manager.getFragments().get(backStackEntryCount);
					fragment.onResume();
				}
			}
		}
		else if(CelebHotsPostView.isHyperLinkClick)
		{
			// Follows the same steps as the HASTagPostView branch, using CelebHotsPostView's
			// static views.
			if(CelebHotsPostView.inCustomView())
			{
				CelebHotsPostView.hideCustomView();
			}
			if ( CelebHotsPostView.mCustomView == null && CelebHotsPostView.getWebView().canGoBack()){
				CelebHotsPostView.getWebView().goBack();
			}
			else
			{
				FragmentManager manager = getSupportFragmentManager();
				if (manager != null)
				{
					int backStackEntryCount = manager.getBackStackEntryCount();
					Fragment  fragment = manager.getFragments().get(backStackEntryCount);
					fragment.onResume();
				}
			}
		}
		else
		{
			FragmentManager manager = getSupportFragmentManager();
			if (manager != null)
			{
				int backStackEntryCount = manager.getBackStackEntryCount();
				if(backStackEntryCount  == 0)
				{
					// At the root, back opens an exit confirmation instead of finishing.
					ExitPopup(TrendingFragmentScreen.this);
				}
				else
				{
					Fragment  fragment = manager.getFragments().get(backStackEntryCount);
					// The fragment is looked up by index, and the name comes from the top entry,
					// at count minus 1.
					String fragmentName	= fragment.getFragmentManager().getBackStackEntryAt(backStackEntryCount-1).getName();
					if(fragmentName.equals("CommentDetail"))
					{
						// A "CommentDetail" entry is popped with the tab bar kept hidden. Any
						// other entry pops, restores "postfeed" and shows the tab bar, on
						// FanTabScreen for "Fan" and on StarTabScreen otherwise.
						fragment.getFragmentManager().popBackStack();
						if(type.equals("Fan"))
						{
							FanTabScreen.tabwidget.setVisibility(View.GONE);
						}
						else
						{
							StarTabScreen.tabwidget.setVisibility(View.GONE);
						}
					}
					else
					{
						fragment.getFragmentManager().popBackStack();
						if(type.equals("Fan"))
						{
							FanTabScreen.setsoft("postfeed");
							FanTabScreen.tabwidget.setVisibility(View.VISIBLE);
						}
						else
						{
							StarTabScreen.setsoft("postfeed");
							StarTabScreen.tabwidget.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}
	/**
	 * A full-screen popup sized from the display metrics. OK leaves through finishAndHide, and
	 * Cancel only dismisses the popup.
	 */
	private void ExitPopup(Activity context)
	{
		PopupWindow popup;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int popupWidth = metrics.widthPixels;
		int popupHeight = metrics.heightPixels;
		LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.exit_popup);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.exitpopup, viewGroup);
		TextView btnok = (TextView)layout.findViewById(R.id.btn_exit_ok);
		TextView btncancel = (TextView)layout.findViewById(R.id.btn_exit_cancel);
		popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(false);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
		btnok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finishAndHide();
			}
		});
		btncancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popup.dismiss();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is forwarded to CelebHotsPostView.adapter, which must not be null
		// at that point.
		CelebHotsPostView.adapter.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts Exiter in a new task. The flags clear that task and keep it out of recent apps.
	 */
	private void finishAndHide() 
	{
		Intent intent = new Intent(this, Exiter.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK |
				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(intent);
	}
}
