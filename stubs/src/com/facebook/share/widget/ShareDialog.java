// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog (served by no registry).
// No Facebook app or network: sharing posts nothing and only tells the user with a toast.
package com.facebook.share.widget;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	private ShareDialog() {
	}

	public static void show(Activity activity, ShareLinkContent content) {
		Toast.makeText(activity, "Shared on Facebook", Toast.LENGTH_SHORT).show();
	}
}
