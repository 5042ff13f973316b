package com.telbeto.telbeto;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class with constants (server url, sender id, etc) and other methods
 * used by other classes.
 */
public final class CommonUtilities {

	/**
	 * URL of the push registration server.
	 */
	public static final String SERVER_URL = "http://www.push-server.example/androidpush_has.php";
	
	/**
	 * Google API project id registered to use GCM.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "GCMTelbeTo";

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION =
			"com.telbeto.telbeto.SplashScreen";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 *
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		// Receivers must filter on this exact action string and read the text from EXTRA_MESSAGE.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		// A global broadcast, so any registered receiver with a matching filter gets the message.
		context.sendBroadcast(intent);
	}
}
