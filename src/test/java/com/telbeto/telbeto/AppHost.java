/*
 * Sets up what every app test shares. Before each test it makes sure this class loader's
 * WebService and TwitterService own their ports, registers MediaScanner under the MediaStore
 * authority and resets both services' data. After each test it cancels the app's queued JSON
 * requests. The static helpers drive screens the way the system would: startApp builds
 * SplashScreen and opens whatever it starts, nextStarted polls for a started intent, and open
 * builds the activity that an intent names. waitFor is the loop that pumps the main looper, so
 * every helper that waits on a service answer goes through it.
 */
package com.telbeto.telbeto;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import standin.TwitterService;
import standin.WebService;

/** Base of the app's tests: the stand-in web service and Twitter on their ports, reset before each test. */
public abstract class AppHost {

	/**
	 * Created once per class loader and only reset between tests, so data that one test adds is
	 * gone by the next.
	 */
	protected static WebService service;
	protected static TwitterService twitter;

	/**
	 * The stop action of the services this class loader started. It is compared by identity with
	 * the system property to tell whether this copy still owns the ports.
	 */
	private static Runnable stop;

	@Before
	public void startService() throws Exception {
		// Tests with other Robolectric settings load their own copy of these classes: the copy in
		// use owns the ports, and the one that held them stops its stand-ins first.
		Object owner = System.getProperties().get("standin.stop");
		// Starts the services when this copy has none yet or another copy's stop action is
		// registered. If this copy already owns the ports, the test only resets them below.
		if (stop == null || owner != stop) {
			// Only Runnables are ever stored under this key here, so the cast holds.
			if (owner != null) {
				((Runnable) owner).run();
			}
			service = new WebService().start();
			twitter = new TwitterService(TwitterService.DEFAULT_PORT).start();
			stop = () -> {
				service.stop();
				twitter.stop();
			};
			// System properties are shared by the whole JVM, unlike the static field, which is per
			// class loader, so ownership is recorded there.
			System.getProperties().put("standin.stop", stop);
		}
		// Registered before each test, so camera code that calls into the MediaStore provider
		// reaches MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		service.reset();
		twitter.reset();
	}

	/** Answers still on their way would reach the next test's screens. */
	@After
	public void cancelRequests() {
		TelbeTo.getInstance().cancelPendingRequests(Constant.tag_json_obj);
	}

	/**
	 * The device's media scanner, which a file:// camera output goes through at the app's target
	 * SDK before the camera starts; here it hands the file's own Uri back to the camera.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The remaining operations are not used: they return null or a zero count.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Runs the main looper, with short sleeps for the service and background threads, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// The ten-second limit is in wall-clock time. The condition is checked before any sleep,
		// so one that already holds returns at once without pumping the looper.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// The sleep gives other threads, such as the services and the request queue, time
				// to work. The idle that follows delivers whatever they posted to the main thread
				// before the condition is checked again.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			ShadowLooper.idleMainLooper();
		}
	}

	public static SharedPreferences prefs() {
		// The app's own preference file, where startApp(boolean, String) writes the session keys
		// and the tests read results back.
		return RuntimeEnvironment.getApplication().getSharedPreferences("HASPrefs", Context.MODE_PRIVATE);
	}

	/** Waits for the activity to start another one, and returns that intent. */
	public static Intent nextStarted(Activity activity) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the lambda stores it while
		// polling; a second call would give the next intent or null.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the app as the launcher does, and opens the screen that the splash starts. */
	public static Activity startApp() {
		// SplashScreen is driven through setup and must start another screen within waitFor's
		// limit, or the test fails.
		return open(nextStarted(Robolectric.buildActivity(SplashScreen.class).setup().get()));
	}

	/** Starts the app signed in as the fan or star with this id, as a saved session does. */
	public static Activity startApp(boolean star, String id) {
		// A star writes staronKey and starid, and a fan writes useronKey and userid. commit writes
		// synchronously, before the splash is built.
		prefs().edit().putString(star ? "staronKey" : "useronKey", "on")
				.putString(star ? "starid" : "userid", id).commit();
		return startApp();
	}

	/** Creates and shows the activity that the intent names, as the system would. */
	public static Activity open(Intent intent) {
		try {
			// The intent must name a component. Its class is loaded by name and built with the
			// intent, so the new activity's getIntent returns it.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
