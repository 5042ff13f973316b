// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (served by no registry). The stand-in SDK
// talks to no server, so there is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private FacebookSdk() {
	}

	/**
	 * Does nothing, unlike the SDK's set-up.
	 */
	public static void sdkInitialize(Context applicationContext) {
	}
}
