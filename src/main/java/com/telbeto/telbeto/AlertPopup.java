/*
 * Shows a full-screen message popup over a given activity, with an OK view that dismisses it.
 * showPopup keeps the activity and message in static fields, inflates the alertpopup layout, sizes
 * the popup to the display in pixels, shows it and then fills in the text.
 */
package com.telbeto.telbeto;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class AlertPopup {
	static Activity mActivity;
	static String mMessage ;
	public static void showPopup(Activity mContext, String response){
		mActivity = mContext;
		mMessage = response;
		DisplayMetrics mMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		// The display's pixel size makes the popup cover the whole screen, e.g. 1080 by 1920.
		final int popupWidth = mMetrics.widthPixels;
		final int popupHeight = mMetrics.heightPixels;
		LinearLayout viewGroup = (LinearLayout) mActivity.findViewById(R.id.alert_popup);
		LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// If the activity has an alert_popup view, the layout is attached to it and that view is
		// returned; if not, the unattached layout itself is returned.
		final View layout = layoutInflater.inflate(R.layout.alertpopup,viewGroup);
		TextView btnsave = (TextView)layout.findViewById(R.id.btn_popup_ok);
		TextView popupmsg = (TextView)layout.findViewById(R.id.btn_popup_msg);
		final PopupWindow popup = new PopupWindow(mActivity);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(false);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
		popupmsg.setText(mMessage);
		btnsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is final so this listener can dismiss it.
				popup.dismiss();

			}
		});

	}
}
