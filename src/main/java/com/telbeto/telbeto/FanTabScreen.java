/*
 * Builds the fan home screen as a four-tab TabHost. Its tabs host StarFeedActivity,
 * StarFragmentScreen, TrendingFragmentScreen and MyAccountFragmentScreen, each started with the
 * extra Type set to Fan. Two sets of flags drive it. The isTabClick flags track taps on the
 * indicators, so that a second consecutive tap on the same tab calls that screen's static
 * restartView and refresh hooks. The isTab flags record which tab is showing so onStop can read
 * them. The host, its widget and the last created instance live in static fields, and destroying
 * the activity starts Exiter in a fresh, cleared task.
 */
package com.telbeto.telbeto;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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

@SuppressWarnings({ "unused", "deprecation", "static-access" })
public class FanTabScreen extends TabActivity {
	// Static so other classes can reach the host; every onCreate reassigns it, so it points at the
	// most recently created instance's views.
	public static TabHost tabHost;
	public static TabWidget tabwidget;
	public static boolean isNull = false;
	public static boolean isAppBg = false;
	// Set in onCreate and read by setsoft; it stays null until the first onCreate runs.
	private static Activity mContext;
	Intent intent;
	TabHost.TabSpec spec;

	View postTabIndicator;
	private SharedPreferences preferences;

	// Repeat-tap flags, at most one true at a time: a first tap on a tab sets its flag and a
	// second consecutive tap clears it and refreshes that tab's screen.
	private boolean isTabClickPost = false;
	private boolean isTabClickStar = false;
	private boolean isTabClickTrend = false;
	private boolean isTabClickMore = false;

	// Record the showing tab; only onTabChanged sets them and onStop reads isTabPost and
	// isTabStar.
	private boolean isTabPost = false;
	private boolean isTabStar = false;
	private boolean isTabTrend = false;
	private boolean isTabMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature can no longer be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fantab_layout);
		mContext = this;
		preferences = getSharedPreferences("HASPrefs", MODE_PRIVATE);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabwidget = tabHost.getTabWidget();

		// Reset the notification marker
		if (preferences.getString("isnotificationKey", "").toString()
				.equals("yes")) {
			// Reached only when the stored value is exactly yes; a missing key reads as an empty
			// string and leaves the file untouched. commit writes synchronously before the tabs
			// are built.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("isnotificationKey", "no");
			editor.commit();
			Log.i("SPlash Notification", "Notification comes");
		}

		// onStop sets this flag when it leaves with the Star tab showing. It is cleared at once,
		// so it affects only the next onCreate, which builds the tabs all the same.
		if (StarFragmentScreen.isReStar) {
			StarFragmentScreen.isReStar = false;

		}
		{

			// Tabs are added in the order Post, Star, Tranding, More, which fixes the widget child
			// indexes 0 to 3 that the click listeners below rely on.
			postTabIndicator = LayoutInflater.from(this).inflate(
					R.layout.tab_indicator, tabHost.getTabWidget(), false);

			intent = new Intent(this, StarFeedActivity.class);

			// Every tab screen receives the same Type extra with the value Fan.
			intent.putExtra("Type", "Fan");

			((ImageView) postTabIndicator.findViewById(R.id.icon))
					.setImageResource(R.drawable.tab_post);
			spec = tabHost.newTabSpec("Post").setIndicator(postTabIndicator)
					.setContent(intent);
			tabHost.addTab(spec);
			// star tab

			View starTabIndicator = LayoutInflater.from(this).inflate(
					R.layout.tab_indicator, tabHost.getTabWidget(), false);

			intent = new Intent(this, StarFragmentScreen.class);
			intent.putExtra("Type", "Fan");

			((ImageView) starTabIndicator.findViewById(R.id.icon))
					.setImageResource(R.drawable.tab_star);
			spec = tabHost.newTabSpec("Star").setIndicator(starTabIndicator)
					.setContent(intent);
			tabHost.addTab(spec);
			// tranding tab
			View trandingTabIndicator = LayoutInflater.from(this).inflate(
					R.layout.tab_indicator, tabHost.getTabWidget(), false);
			intent = new Intent(this, TrendingFragmentScreen.class);
			intent.putExtra("Type", "Fan");
			((ImageView) trandingTabIndicator.findViewById(R.id.icon))
					.setImageResource(R.drawable.tab_tranding);
			// The tag Tranding is matched literally in onTabChanged; renaming it here would send
			// that tab to the final else branch.
			spec = tabHost.newTabSpec("Tranding")
					.setIndicator(trandingTabIndicator).setContent(intent);
			tabHost.addTab(spec);
			// more tab
			View moreTabIndicator = LayoutInflater.from(this).inflate(
					R.layout.tab_indicator, tabHost.getTabWidget(), false);
			intent = new Intent(this, MyAccountFragmentScreen.class);
			intent.putExtra("Type", "Fan");
			((ImageView) moreTabIndicator.findViewById(R.id.icon))
					.setImageResource(R.drawable.tab_more);
			spec = tabHost.newTabSpec("More").setIndicator(moreTabIndicator)
					.setContent(intent);
			tabHost.addTab(spec);
			// Starting on Post with its repeat flag already set makes the very first tap on the
			// Post indicator count as a second tap, so it refreshes the feed.
			tabHost.setCurrentTab(0);
			isTabClickPost = true;
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Setting a click listener on an indicator replaces TabWidget's own tab switching, so each
		// handler must call setCurrentTab itself.
		tabHost.getTabWidget().getChildAt(0)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
						tabHost.setCurrentTab(0);
						isTabClickStar = false;
						isTabClickTrend = false;
						isTabClickMore = false;
						if (isTabClickPost) {
							isTabClickPost = false;
							// The feed follow-change flag is raised before restartView and
							// callOnResume, whereas the Star handler raises its flag between those
							// two calls.
							Constant.isFeedFollowChange = true;
							StarFeedActivity.restartView();
							StarFeedActivity.callOnResume();
						} else {
							isTabClickPost = true;
						}
					}
				});
		tabHost.getTabWidget().getChildAt(1)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
						tabHost.setCurrentTab(1);
						isTabClickPost = false;
						isTabClickTrend = false;
						isTabClickMore = false;
						// Example: the first Star tap sets isTabClickStar true, a second clears it
						// and restarts the screen, and a third sets it again, so every second
						// consecutive tap refreshes.
						if (isTabClickStar) {
							isTabClickStar = false;
							StarFragmentScreen.restartView();
							Constant.isStarFollowChange = true;
							StarFragmentScreen.callOnResume();
						} else {
							isTabClickStar = true;
						}
					}
				});
		tabHost.getTabWidget().getChildAt(2)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
						tabHost.setCurrentTab(2);
						isTabClickPost = false;
						isTabClickStar = false;
						isTabClickMore = false;
						if (isTabClickTrend) {
							isTabClickTrend = false;
							TrendingFragmentScreen.restartView();
							TrendingFragmentScreen.isTrendingResume = true;
							TrendingFragmentScreen.callOnResume();
						} else {
							isTabClickTrend = true;
						}
					}
				});
		tabHost.getTabWidget().getChildAt(3)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
						tabHost.setCurrentTab(3);
						isTabClickPost = false;
						isTabClickStar = false;
						isTabClickTrend = false;
						if (isTabClickMore) {
							isTabClickMore = false;
							// The More tab only restarts its view, with no resume call or change
							// flag.
							MyAccountFragmentScreen.restartView();
						} else {
							isTabClickMore = true;
						}
					}
				});

		// Runs on every tab change, including programmatic ones. It clears the other tabs' repeat
		// flags but never the new tab's own, so a click handler's toggle of its own flag stands.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				if (tabId.equals("Post")) {
					isTabClickStar = false;
					isTabClickTrend = false;
					isTabClickMore = false;
					isTabPost = true;
					isTabStar = false;
					isTabTrend = false;
					isTabMore = false;
				} else if (tabId.equals("Star")) {
					isTabClickPost = false;
					isTabClickTrend = false;
					isTabClickMore = false;
					isTabPost = false;
					isTabStar = true;
					isTabTrend = false;
					isTabMore = false;
				} else if (tabId.equals("Tranding")) {
					isTabClickPost = false;
					isTabClickStar = false;
					isTabClickMore = false;
					isTabPost = false;
					isTabStar = false;
					isTabTrend = true;
					isTabMore = false;
				} else {
					isTabClickPost = false;
					isTabClickStar = false;
					isTabClickTrend = false;
					isTabPost = false;
					isTabStar = false;
					isTabTrend = false;
					isTabMore = true;
				}
			}
		});
	}

	// Forwards to SetSoftInput with the most recently created FanTabScreen as context; calling it
	// before any onCreate passes null.
	public static void setsoft(String type) {
		SetSoftInput.getSoftInput(type, mContext);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("Destroy Method", "FanTabScreen Destory Call");
		// Every destruction of this activity launches Exiter.
		finishAndHide();
	}

	
	private void finishAndHide() {
		// NEW_TASK with CLEAR_TASK makes Exiter the sole activity of a fresh task, and
		// EXCLUDE_FROM_RECENTS keeps that task out of the recent-apps list.
		Intent relaunch = new Intent(this, Exiter.class).addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(relaunch);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Remember to restore the star tab unless the gallery full screen is open
		if (!isTabPost && isTabStar
				&& !StarGalleryFullScreen.isGalleryFullScreen) {
			// The listener is registered after the first tab is shown, so before any tab change
			// both isTab flags are false and nothing is set here.
			StarFragmentScreen.isReStar = true;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
