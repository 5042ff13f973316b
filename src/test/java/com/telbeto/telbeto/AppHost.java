package com.telbeto.telbeto;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import standin.WebService;

/** Base of the app's tests: the stand-in web service on its port, reset before each test. */
public abstract class AppHost {

	protected static WebService service;

	@Before
	public void startService() throws Exception {
		if (service == null) {
			service = new WebService().start();
		}
		service.reset();
	}

	/** Runs the main looper, with short sleeps for the service and background threads, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			ShadowLooper.idleMainLooper();
		}
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("HASPrefs", Context.MODE_PRIVATE);
	}

	/** Waits for the activity to start another one, and returns that intent. */
	public static Intent nextStarted(Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the app as the launcher does, and opens the screen that the splash starts. */
	public static Activity startApp() {
		return open(nextStarted(Robolectric.buildActivity(SplashScreen.class).setup().get()));
	}

	/** Starts the app signed in as the fan or star with this id, as a saved session does. */
	public static Activity startApp(boolean star, String id) {
		prefs().edit().putString(star ? "staronKey" : "useronKey", "on")
				.putString(star ? "starid" : "userid", id).commit();
		return startApp();
	}

	/** Creates and shows the activity that the intent names, as the system would. */
	public static Activity open(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
