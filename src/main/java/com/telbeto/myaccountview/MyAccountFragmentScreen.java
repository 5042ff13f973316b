/*
 * Hosts the account screen: onCreate adds a MyAccountView fragment to R.id.moreFragment, passes it
 * the "Type" intent extra as its argument, and registers a back-stack listener. The listener and
 * onResume read static flags set by other screens. When one is raised, they call onResume on the
 * fragment whose index in the manager's list equals the back-stack depth, so that screen
 * refreshes. onBackPressed pops one fragment and shows or hides the Fan or Star tab widget
 * according to the type. At depth zero it instead shows a full-screen exit popup whose OK button
 * starts Exiter in a cleared task.
 */
package com.telbeto.myaccountview;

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

import com.telbeto.awardview.StarAddAchivementScreen;
import com.telbeto.followerview.FollowerScreen;
import com.telbeto.galleryview.StarGalleryFullScreen;
import com.telbeto.telbeto.AboutUsScreen;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.Exiter;
import com.telbeto.telbeto.FanTabScreen;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.RestarView;
import com.telbeto.telbeto.StarTabScreen;
import com.telbeto.likeview.LikesDisplayScreen;
import com.telbeto.profileview.ChangePasswordScreen;
import com.telbeto.profileview.FanProfileView;
import com.telbeto.profileview.StarBiography;
import com.telbeto.profileview.StarProfileView;

public class MyAccountFragmentScreen extends FragmentActivity
{
	public static boolean isReStar = false;
	/**
	 * Holds the most recently created instance, set in onCreate, so the static restartView can
	 * reach an activity without being given a reference.
	 */
	private static FragmentActivity mContext;
	/**
	 * Copied from the "Type" intent extra and left null when the extra is absent; onBackPressed
	 * compares it with "Fan" to pick the tab screen.
	 */
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_fragment_screen);
		mContext = this;
		if (getIntent().getStringExtra("Type") != null)
		{
			type = getIntent().getStringExtra("Type").toString();
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		MyAccountView starscreen = new MyAccountView();
		Bundle bundle = new Bundle();
		// The fragment receives the same type value, which may be null.
		bundle.putString("Type", type);

		starscreen.setArguments(bundle);

		fragmentTransaction.add(R.id.moreFragment, starscreen);
		fragmentTransaction.commit();

		getSupportFragmentManager().addOnBackStackChangedListener(
				getListener());
	}

	/**
	 * Builds the listener that refreshes fragments when the back stack changes. The index into
	 * getFragments is the back-stack count: depth 0 selects index 0, the MyAccountView added in
	 * onCreate, and depth 1 selects index 1. This matches the stack only while each back-stack
	 * entry added exactly one fragment.
	 */
	private FragmentManager.OnBackStackChangedListener getListener() {
		FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {

			public void onBackStackChanged() {
				FragmentManager manager = getSupportFragmentManager();
				if (manager != null) {
					int backStackEntryCount = manager.getBackStackEntryCount();

					if (Constant.isMoreChange) {
						if(backStackEntryCount == 0)
						{
							// The flag is cleared only on return to the root, so a pending change
							// survives intermediate pops until depth 0 is reached.
							Constant.isMoreChange = false;
							Fragment fragment = manager.getFragments().get(
									backStackEntryCount);
							fragment.onResume();
						}
						else if(backStackEntryCount == 1)
						{
							// At depth 1 the flag stays set, and a refresh happens only while an
							// award has been added.
							if(StarAddAchivementScreen.isAwardAdd)
							{
								Fragment fragment = manager.getFragments().get(
										backStackEntryCount);
								fragment.onResume();
							}
							
						}
						
					}
				}
			}
		};
		return result;
	}
	
	/**
	 * Delegates to RestarView with the last created instance held in mContext.
	 */
	public static void restartView()
	{
		RestarView.removeView(mContext);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Each gallery flag refreshes the fragment whose index equals the back-stack depth; for
		// example, at depth 2 this calls onResume on the third listed fragment.
		if(StarGalleryFullScreen.isImageLike)
		{
			FragmentManager manager = getSupportFragmentManager();
			if (manager != null) 
			{
				int backStackEntryCount = manager.getBackStackEntryCount();
	
				
					Fragment fragment = manager.getFragments().get(
							backStackEntryCount);
					fragment.onResume();
				
			}
		}
		if(StarGalleryFullScreen.isDelete)
		{
			FragmentManager manager = getSupportFragmentManager();
			if (manager != null) 
			{
				int backStackEntryCount = manager.getBackStackEntryCount();
	
				
					Fragment fragment = manager.getFragments().get(
							backStackEntryCount);
					fragment.onResume();
				
			}
		}
		
		
		
		// A root-level refresh on return needs isFirst, depth 0 and isMoreChange all to be true;
		// unlike the listener, this path does not clear isMoreChange.
		if(MyAccountView.isFirst)
		{
			FragmentManager manager = getSupportFragmentManager();
			if (manager != null) 
			{
				int backStackEntryCount = manager.getBackStackEntryCount();
				if(backStackEntryCount == 0 )
				{
					boolean isEditProfile = FanProfileView.isEditProfile;
					boolean isStarProfile = StarProfileView.isStarProfile;
					boolean isChangePwd = ChangePasswordScreen.isChangePwd;
					boolean isStarBio = StarBiography.isStarBio;
					boolean isAboutUs = AboutUsScreen.isAboutUs ;
					
					if (Constant.isMoreChange)
					{
						Fragment fragment = manager.getFragments().get(backStackEntryCount);
						fragment.onResume();
					}
				}
			}
		}
	}
	
	
	@Override 
	public void onBackPressed()
	{
		// Both flags are reset on every back press, whether a fragment is then popped or the exit
		// popup is shown.
		if(FollowerScreen.isFollowerCallJson)
		{
			FollowerScreen.isFollowerCallJson = false;
		}
		if(LikesDisplayScreen.isLikeDisplayCallJson)
		{
			LikesDisplayScreen.isLikeDisplayCallJson = false;
		}
		FragmentManager manager = getSupportFragmentManager();
		if (manager != null)
		{
			int backStackEntryCount = manager.getBackStackEntryCount();
			// With nothing on the back stack the root screen is showing, so back offers to exit
			// instead of finishing the activity.
			if (backStackEntryCount == 0)
			{
				ExitPopup(this);
			}
			else
			{
				// The top fragment is the last one added (a replaced fragment is no longer listed).
				Fragment fragment = manager.getFragments().get(
						manager.getFragments().size() - 1);

				// The name checked is that of the newest back-stack entry, the transaction being
				// undone. Leaving a "CommentDetail" entry keeps the tab widget hidden. Any other
				// name shows it again after calling setsoft with "postfeed".
				if (fragment
						.getFragmentManager()
						.getBackStackEntryAt(backStackEntryCount - 1)
						.getName().equals("CommentDetail"))
				{
					fragment.getFragmentManager().popBackStack();
					// Types other than "Fan" use StarTabScreen's widget.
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
	
	/**
	 * Shows a popup sized to the display's full pixel width and height, covering the screen. OK
	 * leaves through finishAndHide and Cancel only dismisses the popup.
	 */
	private void ExitPopup(Activity context) {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int Width = dm.widthPixels;
		int Height = dm.heightPixels;

		// Creating the LayoutInflater instance
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.exit_popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflating the Popup using xml file
		View layout = layoutInflater.inflate(R.layout.exitpopup, viewGroup);
		final TextView btnok, btncancel;
		btnok = (TextView) layout.findViewById(R.id.btn_exit_ok);
		btncancel = (TextView) layout.findViewById(R.id.btn_exit_cancel);

		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(false);
		popup.setWidth(Width);
		popup.setHeight(Height);
		popup.setFocusable(true);

		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAndHide();// user clicks on popup
			}
		});

		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

	}
	
	/**
	 * Starts Exiter in a new task while clearing the current one, which removes this activity and
	 * the rest of its task without calling finish here; the launch is also kept out of the recents
	 * list.
	 */
	private void finishAndHide() {

		Intent relaunch = new Intent(this, Exiter.class).addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(relaunch);
	}	
}
