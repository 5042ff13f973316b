/*
 * Hosts the star side of the app as four tabs, each running its own activity: post feed, star
 * list, trending and account. onCreate adds the tabs in a fixed order, then replaces each tab
 * view's click handling. Tapping a tab whose flag is armed restarts that screen through its static
 * methods instead of only showing it. Two sets of boolean flags carry state between the click
 * listeners, the tab-change listener and onStop: the isTabClick flags arm a restart, and the isTab
 * flags record the current tab. Destroying the activity starts Exiter in a cleared new task.
 */
package com.telbeto.telbeto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.telbeto.galleryview.StarGalleryFullScreen;
import com.telbeto.myaccountview.MyAccountFragmentScreen;
import com.telbeto.postfeedview.StarFeedActivity;
import com.telbeto.starview.StarFragmentScreen;
import com.telbeto.trending.TrendingFragmentScreen;

public class StarTabScreen extends TabActivity {
	
	/**
	 * Static, so each onCreate overwrites them with the newest instance's host and widget, and
	 * they can be read without a reference to the activity.
	 */
	public static TabHost tabHost;
	public static TabWidget tabwidget;
	private SharedPreferences preferences;
	/**
	 * A tab's flag is true when the next tap on that tab will restart its screen; the other tabs'
	 * click listeners clear it, and so does onTabChanged when another tab becomes current.
	 */
	private boolean isTabClickPost=false,isTabClickStar=false,isTabClickTrend=false,isTabClickMore=false;
	/**
	 * Track which tab is current; only onTabChanged sets them, and only onStop reads them.
	 */
	private boolean isTabPost=false,isTabStar=false,isTabTrend=false,isTabMore=false;
	/**
	 * Holds the latest created instance so the static setsoft can hand it to SetSoftInput.
	 */
	private static Activity mContext;
	TabHost.TabSpec spec;
	View postTabIndicator;
	Intent intent;
	public static boolean isGallery=false;
	public static boolean isNull=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fantab_layout);
		mContext=this;
		
		// Getting Tab Host
		tabHost = getTabHost();
		// Getting Tab Widget
	    tabwidget = getTabWidget();
	    // With "" as the default, a missing key never matches "yes". A stored "yes" is replaced by
	    // "no" and committed at once, so the log fires in only one onCreate per stored "yes".
	    preferences = getSharedPreferences("HASPrefs", Context.MODE_PRIVATE);
		if(preferences.getString("isnotificationKey", "").toString().equals("yes"))
		{
			SharedPreferences.Editor editor=preferences.edit();
			editor.putString("isnotificationKey", "no");
			editor.commit();
			Log.i("SPlash Notification", "Notification comes");
			
		}
	    // When onStop flagged a restart from the Star tab, the flag is cleared and the tabs are
	    // built all the same.
	    if(StarFragmentScreen.isReStar)
		{
			StarFragmentScreen.isReStar=false;
		}
		{
			
			// Creating Content Intent
			 postTabIndicator =LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
				// Each tab's intent carries a Type extra; the More tab below sends lowercase
				// "star", unlike the other three.
				intent = new Intent(this, StarFeedActivity.class);
				intent.putExtra("Type", "Star");
				// Setting the image
			 ((ImageView) postTabIndicator.findViewById(R.id.icon)).setImageResource(R.drawable.tab_post);

				// Creating Content for Tab and Add it to TabHost
				spec = tabHost.newTabSpec("Post").setIndicator(postTabIndicator).setContent(intent);
				tabHost.addTab(spec);
			
				View starTabIndicator =LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
				intent = new Intent(this, StarFragmentScreen.class);
				intent.putExtra("Type", "Star");
				// Setting the image
			 ((ImageView) starTabIndicator.findViewById(R.id.icon)).setImageResource(R.drawable.tab_star);
				// Creating Content for Tab and Add it to TabHost
				spec = tabHost.newTabSpec("Star").setIndicator(starTabIndicator).setContent(intent);
				tabHost.addTab(spec);
				
				View trandingTabIndicator =LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
				intent = new Intent(this, TrendingFragmentScreen.class);
				intent.putExtra("Type", "Star");
				// Setting the image
			 ((ImageView) trandingTabIndicator.findViewById(R.id.icon)).setImageResource(R.drawable.tab_tranding);

				// Creating Content for Tab and Add it to TabHost
				spec = tabHost.newTabSpec("Tranding").setIndicator(trandingTabIndicator).setContent(intent);
				// The id "Tranding" is compared literally in onTabChanged, so a rename must be
				// made in both places.
				tabHost.addTab(spec);

				View moreTabIndicator =LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
				intent = new Intent(this, MyAccountFragmentScreen.class);
				intent.putExtra("Type", "star");
				// Setting the image
			 ((ImageView) moreTabIndicator.findViewById(R.id.icon)).setImageResource(R.drawable.tab_more);

				// Creating Content for Tab and Add it to TabHost
				spec = tabHost.newTabSpec("More").setIndicator(moreTabIndicator).setContent(intent);
				tabHost.addTab(spec);
			
				// Post starts current and armed, so the first tap on the Post tab restarts the
				// feed instead of only selecting it.
				tabHost.setCurrentTab(0);
				isTabClickPost=true;
		}
		getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// getChildAt indexes follow the addTab order above, 0 to 3. A click listener set on a tab
		// view replaces the one TabWidget installs, which is why each listener calls setCurrentTab
		// itself.
		getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener(){
	        @Override
			public void onClick(View v) {
	        	 getWindow().setSoftInputMode(
	        		      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	              // When the tab actually changes, setCurrentTab runs onTabChanged before the flag
	              // test below; that listener clears the other tabs' click flags but never this
	              // tab's own.
	              getTabHost().setCurrentTab(0);
	              isTabClickStar=false;
	              isTabClickTrend=false;
	              isTabClickMore=false;
	              // Taps alternate: an armed tap restarts the feed and disarms, and a disarmed tap
	              // only arms. Example: from Star, one tap on Post shows it and arms it, and a
	              // second tap restarts the feed.
	              if(isTabClickPost)
	         		{
	                  isTabClickPost=false;
	                  Constant.isFeedFollowChange=true;
	                  StarFeedActivity.restartView();
	                  StarFeedActivity.callOnResume();
	              }
	              else
	              {
	                  isTabClickPost=true;
	         		}
	       }
	     });
		getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener(){
	        @Override
			public void onClick(View v) {
	        	 getWindow().setSoftInputMode(
	       		      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	              getTabHost().setCurrentTab(1);
	              isTabClickPost=false;
	              isTabClickTrend=false;
	              isTabClickMore=false;
	              if(isTabClickStar)
	         		{
	                  isTabClickStar=false;
	                  StarFragmentScreen.restartView();
	                  Constant.isStarFollowChange=true;
	                  StarFragmentScreen.callOnResume();
	              }
	              else
	              {
	                  isTabClickStar=true;
	         		}
	       }
	     });
		getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener(){
	        @Override
			public void onClick(View v) {
	        	 getWindow().setSoftInputMode(
	       		      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	              getTabHost().setCurrentTab(2);
	              isTabClickPost=false;
	              isTabClickStar=false;
	              isTabClickMore=false;
	              if(isTabClickTrend)
	         		{
	                  isTabClickTrend=false;
	                  TrendingFragmentScreen.restartView();
	                  TrendingFragmentScreen.isTrendingResume=true;
	                  TrendingFragmentScreen.callOnResume();
	              }
	              else
	              {
	                  isTabClickTrend=true;
	         		}
	       }
	     });
		getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener(){
	        @Override
			public void onClick(View v) {
	        	 getWindow().setSoftInputMode(
	       		      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	              getTabHost().setCurrentTab(3);
	              isTabClickPost=false;
	              isTabClickStar=false;
	              isTabClickTrend=false;
	              if(isTabClickMore)
	         		{
	                  isTabClickMore=false;
	                  // The More tab only restarts its view; it has no change flag and no
	                  // callOnResume step.
	                  MyAccountFragmentScreen.restartView();
	              }
	              else
	              {
	                  isTabClickMore=true;
	         		}
	       }
	     });
		// Runs whenever the current tab changes, and each branch leaves exactly one isTab flag
		// true. Any id other than the first three, which here means More, lands in the last
		// branch.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
	        @Override
			public void onTabChanged(String tabId) {
	        	 getWindow().setSoftInputMode(
	        		      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	      	  if(tabId.equals("Post"))
	            {
	      		  isTabClickStar=false;
	              isTabClickTrend=false;
	              isTabClickMore=false;
	              isTabPost=true;
	              isTabStar=false;
	              isTabTrend=false;
	              isTabMore=false;
	            }
	      	  else  if(tabId.equals("Star"))
	            {
	      		  isTabClickPost=false;
	              isTabClickTrend=false;
	              isTabClickMore=false;
	              isTabPost=false;
	              isTabStar=true;
	              isTabTrend=false;
	              isTabMore=false;
	            }
	      	  else if(tabId.equals("Tranding"))
	            {
	      		  isTabClickPost=false;
	              isTabClickStar=false;
	              isTabClickMore=false;
	              isTabPost=false;
	              isTabStar=false;
	              isTabTrend=true;
	              isTabMore=false;
	            }
	      	  else
	      	  {
	      		isTabClickPost=false;
	            isTabClickStar=false;
	            isTabClickTrend=false;
	            isTabPost=false;
	            isTabStar=false;
	            isTabTrend=false;
	            isTabMore=true;
	      	  }
	       }
	     });
	
	}
	public static void setsoft(String type)
	{
		// Uses whichever instance onCreate stored last; before any onCreate, mContext is null.
		SetSoftInput.getSoftInput(type, mContext);
	}

	   @Override
		protected void onDestroy()
		{
		super.onDestroy();
		Log.i("Destroy Method", "StarTabScreen Destory Call");
		finishAndHide();

		}
		private void finishAndHide() {
			// NEW_TASK together with CLEAR_TASK starts Exiter in a task that is emptied first, and
			// EXCLUDE_FROM_RECENTS keeps that task out of the recent apps list.
			Intent relaunch = new Intent(this, Exiter.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(relaunch);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onStop() {
			super.onStop();
			
			// Only leaving while the Star tab is current, and while the full-screen gallery is not
			// showing, sets the flag that the next onCreate clears.
			if(!isTabPost)
			{
				if(isTabStar)
				{
					if(!StarGalleryFullScreen.isGalleryFullScreen)
					{
						StarFragmentScreen.isReStar=true;	
					}
					
				}
			}
				
		}
}
