// Stand-in for the GCM client library's com.google.android.gcm.GCMBaseIntentService (gcm.jar, served
// by no registry): the base of the app's push service. It turns a registration or message intent into
// a call of onRegistered / onUnregistered / onError / onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String TAG = "GCMBaseIntentService";

	/**
	 * senderIds are ignored here; the real service keeps them.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		handle(getApplicationContext(), intent);
	}

	void handle(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (unregistered != null) {
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, unregistered);
			} else {
				// Every error goes straight to onError; the real client may retry some errors with
				// backoff first.
				onError(context, intent.getStringExtra(EXTRA_ERROR));
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			// Every received intent reaches onMessage; the real client routes deleted-message
			// notices to onDeletedMessages.
			onMessage(context, intent);
		}
	}

	/**
	 * Hands the intent straight to the app's push service, <package>.GCMIntentService (the class name
	 * the real client's receiver starts), on the caller's thread.
	 */
	static void deliver(Context context, Intent intent) {
		String className = context.getPackageName() + ".GCMIntentService";
		try {
			GCMBaseIntentService service = (GCMBaseIntentService) Class.forName(className, true,
					context.getClassLoader()).getDeclaredConstructor().newInstance();
			service.handle(context.getApplicationContext(), intent);
		} catch (ReflectiveOperationException e) {
			Log.e(TAG, "No push service " + className, e);
		}
	}
}
