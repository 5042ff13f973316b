/*
 * Receives Google Cloud Messaging callbacks and turns them into stored state and a visible
 * notification. Registration saves the id for later requests. Each message sets a reload flag, is
 * passed to the open screen and raises a notification. Unregistration and errors are only logged.
 */
package com.telbeto.telbeto;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * The app's push service. The registration id goes under "regId" in the default preferences, where
 * the auto-login and sign-up requests read it; a message marks "isnotificationKey" in HASPrefs so the
 * feed reloads, is broadcast to the screen through CommonUtilities.displayMessage, and is posted as a
 * notification whose tap opens the app.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		// The sender id passed up names the project whose messages this service registers for.
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(CommonUtilities.TAG, "Device registered: regId = " + registrationId);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("regId", registrationId);
		// commit writes synchronously, so the id is stored before this callback returns.
		editor.commit();
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(CommonUtilities.TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
		if (message == null) {
			// A push without the message extra still sets the reload flag and posts a
			// notification, with empty text.
			message = "";
		}
		Log.i(CommonUtilities.TAG, "Received message: " + message);
		SharedPreferences.Editor editor = context.getSharedPreferences("HASPrefs", Context.MODE_PRIVATE).edit();
		editor.putString("isnotificationKey", "yes");
		editor.commit();
		CommonUtilities.displayMessage(context, message);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every push, and it
		// always opens the splash screen.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, SplashScreen.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.post_image_traans_logo)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(open)
				.setAutoCancel(true);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification.build());
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(CommonUtilities.TAG, "Received error: " + errorId);
	}
}
