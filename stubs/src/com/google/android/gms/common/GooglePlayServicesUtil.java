// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (served by
// no registry): the services are always reported as available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
