/*
 * Shows a five-page intro slider with five dot indicators and a login button. ViewPagerAdapter
 * supplies one full-page image per entry of imageArra. Swiping fires onPageSelected, which
 * highlights the matching dot through changDot; tapping a dot moves the pager to that page, which
 * fires the same path. The login button opens JoinNowScreen with cat set to Login and finishes
 * this screen. The back key opens a full-screen exit popup whose OK button launches Exiter in a
 * new, cleared task.
 */
package com.telbeto.telbeto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class IntroScreen extends Activity implements View.OnClickListener {
	private ViewPager introPager;

	private ImageView dot_img1;
	private ImageView dot_img2;
	private ImageView dot_img3;
	private ImageView dot_img4;
	private ImageView dot_img5;
	private TextView btnLogin;

	/**
	 * Five pages match the five dots and changDot's five cases. The adapter's count is this
	 * array's length, so adding a page also needs another dot view and another case.
	 */
	private int[] imageArra = { com.telbeto.telbeto.R.drawable.intro_1,
			com.telbeto.telbeto.R.drawable.intro_2,
			com.telbeto.telbeto.R.drawable.intro_3,
			com.telbeto.telbeto.R.drawable.intro_4,
			com.telbeto.telbeto.R.drawable.intro_5, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intro_screen);

		ViewPagerAdapter adapter = new ViewPagerAdapter(this, imageArra);
		introPager = (ViewPager) findViewById(R.id.myfivepanelpager);
		dot_img1 = (ImageView) findViewById(R.id.imgview1);
		dot_img2 = (ImageView) findViewById(R.id.imgview2);
		dot_img3 = (ImageView) findViewById(R.id.imgview3);
		dot_img4 = (ImageView) findViewById(R.id.imgview4);
		dot_img5 = (ImageView) findViewById(R.id.imgview5);

		btnLogin = (TextView) findViewById(R.id.btnlogin);
		introPager.setAdapter(adapter);
		// The page listener is registered after this call, so changDot does not run for the
		// opening page and the first dot's initial look comes from the layout.
		introPager.setCurrentItem(0);
		introPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changDot(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		dot_img1.setOnClickListener(this);
		dot_img2.setOnClickListener(this);
		dot_img3.setOnClickListener(this);
		dot_img4.setOnClickListener(this);
		dot_img5.setOnClickListener(this);
		btnLogin.setOnClickListener(this);

	}

	/**
	 * Highlights one dot with dot_h and resets the other four to dot; for pos 2 only the third dot
	 * is highlighted. A position outside 0 to 4 matches no case and leaves every dot as it was.
	 */
	public void changDot(int pos) {
		switch (pos) {
		case 0:
			dot_img1.setBackgroundResource(R.drawable.dot_h);
			dot_img2.setBackgroundResource(R.drawable.dot);
			dot_img3.setBackgroundResource(R.drawable.dot);
			dot_img4.setBackgroundResource(R.drawable.dot);
			dot_img5.setBackgroundResource(R.drawable.dot);
			break;
		case 1:
			dot_img1.setBackgroundResource(R.drawable.dot);
			dot_img2.setBackgroundResource(R.drawable.dot_h);
			dot_img3.setBackgroundResource(R.drawable.dot);
			dot_img4.setBackgroundResource(R.drawable.dot);
			dot_img5.setBackgroundResource(R.drawable.dot);
			break;
		case 2:
			dot_img1.setBackgroundResource(R.drawable.dot);
			dot_img2.setBackgroundResource(R.drawable.dot);
			dot_img3.setBackgroundResource(R.drawable.dot_h);
			dot_img4.setBackgroundResource(R.drawable.dot);
			dot_img5.setBackgroundResource(R.drawable.dot);
			break;
		case 3:
			dot_img1.setBackgroundResource(R.drawable.dot);
			dot_img2.setBackgroundResource(R.drawable.dot);
			dot_img3.setBackgroundResource(R.drawable.dot);
			dot_img4.setBackgroundResource(R.drawable.dot_h);
			dot_img5.setBackgroundResource(R.drawable.dot);
			break;
		case 4:
			dot_img1.setBackgroundResource(R.drawable.dot);
			dot_img2.setBackgroundResource(R.drawable.dot);
			dot_img3.setBackgroundResource(R.drawable.dot);
			dot_img4.setBackgroundResource(R.drawable.dot);
			dot_img5.setBackgroundResource(R.drawable.dot_h);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Dot taps map imgview1 through imgview5 onto pages 0 through 4.
		switch (v.getId()) {
		case R.id.imgview1:
			introPager.setCurrentItem(0);
			break;
		case R.id.imgview2:
			introPager.setCurrentItem(1);
			break;
		case R.id.imgview3:
			introPager.setCurrentItem(2);
			break;
		case R.id.imgview4:
			introPager.setCurrentItem(3);
			break;
		case R.id.imgview5:
			introPager.setCurrentItem(4);
			break;
		case R.id.btnlogin:
			Intent intent = new Intent(IntroScreen.this, JoinNowScreen.class);
			intent.putExtra("cat", "Login");
			// CLEAR_TOP removes any activities above an existing JoinNowScreen in the task, and
			// finish drops this intro screen so back cannot return to it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}

	}

	
	  /**
	   * Builds a confirm dialog as a PopupWindow sized to the display's full pixel width and
	   * height. OK dismisses it and launches Exiter; Cancel only dismisses it.
	   */
	  private void ExitPopup(Activity context) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay()
					.getMetrics(displaymetrics);
			int popupWidth = displaymetrics.widthPixels;
			int popupHeight = displaymetrics.heightPixels;
			LinearLayout viewGroup = (LinearLayout) context
					.findViewById(R.id.exit_popup);
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = layoutInflater.inflate(R.layout.exitpopup, viewGroup);
			TextView btnok = (TextView) layout.findViewById(R.id.btn_exit_ok);
			TextView btncancel = (TextView) layout
					.findViewById(R.id.btn_exit_cancel);
			final PopupWindow popup = new PopupWindow(context);
			popup.showAtLocation(layout, Gravity.FILL, 0, 0);
			popup.setContentView(layout);
			popup.setOutsideTouchable(false);
			popup.setWidth(popupWidth);
			popup.setHeight(popupHeight);
			popup.setFocusable(true);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
			btnok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popup.dismiss();
					finishAndHide();
				}
			});

			btncancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popup.dismiss();
				}
			});

		}
	  @Override
		public void onBackPressed() {
			ExitPopup(IntroScreen.this);
		}
		
		private void finishAndHide() {
			// Exiter becomes the only activity of a new task kept out of recents, and CLEAR_TASK
			// discards this screen's task.
			Intent relaunch = new Intent(this, Exiter.class).addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(relaunch);
		}
	/**
	 * Gives each page its own inflated view and uses that view directly as the page key.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		Activity activity;
		int[] imageArray;

		public ViewPagerAdapter(Activity act, int[] imgArra) {
			imageArray = imgArra;
			this.activity = act;
		}

		@Override
		public int getCount() {
			return imageArray.length;
		}

		/**
		 * Uses the View-based instantiateItem overload. The page is inflated without a parent,
		 * given this position's image as background, inserted at child index 0 and returned as its
		 * own key, which isViewFromObject checks by identity.
		 */
		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(View collection, int position) {

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(activity.getApplicationContext().LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.page_list_item, null);
			LinearLayout page_imgview = (LinearLayout) view
					.findViewById(R.id.pagerlayout);
			page_imgview.setBackgroundResource(imageArray[position]);
			((ViewPager) collection).addView(view, 0);
			return view;
		}

		/**
		 * Removes exactly the view that instantiateItem returned for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		/**
		 * Returns null because the adapter keeps no state beyond the fixed image array.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

}
