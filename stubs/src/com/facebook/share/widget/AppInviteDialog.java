// Stand-in for the Facebook SDK's com.facebook.share.widget.AppInviteDialog (served by no registry).
// No Facebook app or network: showing it sends nothing, keeps the content in lastShown and tells the
// user with a toast.
package com.facebook.share.widget;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

	public static AppInviteContent lastShown;

	private AppInviteDialog() {
	}

	/**
	 * Always true; the SDK's needs a capable Facebook app.
	 */
	public static boolean canShow() {
		return true;
	}

	public static void show(Activity activity, AppInviteContent content) {
		lastShown = content;
		Toast.makeText(activity, "Invitation sent", Toast.LENGTH_SHORT).show();
	}
}
