// Stand-in for the GCM client library's com.google.android.gcm.GCMRegistrar (gcm.jar, served by no
// registry). No Google servers: register() makes up a registration id on the device and hands it to
// the app's own GCMIntentService at once, as the push client would after a successful registration.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * The real client throws when the device cannot receive pushes; the stand-in accepts every device.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * The real client checks the manifest's permission and receiver entries; the stand-in needs none.
	 */
	public static void checkManifest(Context context) {
	}

	/**
	 * The stored registration id, or "" when the app is not registered yet.
	 */
	public static String getRegistrationId(Context context) {
		// The real client also returns "" once the app version has changed since registration;
		// this stub never does.
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Makes up a registration id and delivers it to the app's GCMIntentService (onRegistered), which
	 * also stores it for getRegistrationId.
	 */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, "standin-" + UUID.randomUUID().toString());
		GCMBaseIntentService.deliver(context, intent);
	}

	static void setRegistrationId(Context context, String regId) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
