// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog (served by no registry).
// No Facebook app or network: sharing posts nothing, keeps the content in lastShared and tells the
// user with a toast.
package com.facebook.share.widget;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	public static ShareLinkContent lastShared;

	private ShareDialog() {
	}

	public static void show(Activity activity, ShareLinkContent content) {
		lastShared = content;
		Toast.makeText(activity, "Shared on Facebook", Toast.LENGTH_SHORT).show();
	}
}
