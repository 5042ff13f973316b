/*
 * Tests the ways into the app: the join screen's buttons, password sign-in for fans and stars,
 * Facebook and Google sign-ins that fill the fan form, and push message handling. The static
 * helpers are shared with other test classes. join opens JoinNowScreen from the intro, click and
 * signIn drive a screen and capture what it starts, social completes a sign-in screen's round trip
 * back into JoinNowScreen, and account looks up what the service stored. Service answers arrive
 * asynchronously, so checks on them go through waitFor, while a result of the click itself is
 * asserted at once.
 */
package com.telbeto.telbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;


import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppHost {

	/** From the app's start: the intro's login button, then JoinNowScreen. */
	public static JoinNowScreen join() {
		Activity intro = startApp();
		intro.findViewById(R.id.btnlogin).performClick();
		// The cast fails the test if the intro starts anything other than JoinNowScreen.
		return (JoinNowScreen) open(nextStarted(intro));
	}

	/** Clicks the view and returns the intent of the screen it starts. */
	public static Intent click(Activity screen, int id) {
		// Cleared first, so an intent left by an earlier click is not taken for this one.
		shadowOf(screen).clearNextStartedActivities();
		screen.findViewById(id).performClick();
		return nextStarted(screen);
	}

	/** A social sign-in from JoinNowScreen: the sign-in screen runs, its result goes back, the form opens. */
	public static CreateAnAccountFan social(JoinNowScreen join, int id) {
		join.findViewById(id).performClick();
		// The click must start a screen for result; if it does not, started is null and the next
		// line throws.
		IntentForResult started = shadowOf(join).getNextStartedActivityForResult();
		Activity signIn = open(started.intent);
		// The sign-in screen finishes itself, and its result code must be 1. That code, with the
		// same intent and no data, is then handed to JoinNowScreen, which must start the fan form.
		waitFor(signIn::isFinishing);
		assertEquals(1, shadowOf(signIn).getResultCode());
		shadowOf(join).clearNextStartedActivities();
		shadowOf(join).receiveResult(started.intent, 1, null);
		return (CreateAnAccountFan) open(nextStarted(join));
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The message of the alert popup on screen, or null. */
	public static String alert() {
		PopupWindow popup = popup();
		// findViewById gives null when the popup holds another layout, such as the exit dialog, so
		// alert answers null for it too.
		TextView message = popup == null ? null : popup.getContentView().findViewById(R.id.btn_popup_msg);
		// A popup that was dismissed stays the latest one, so isShowing is checked as well.
		return message != null && popup.isShowing() ? message.getText().toString() : null;
	}

	public static LoginScreen signIn(Intent login, String user, String password) {
		LoginScreen screen = (LoginScreen) open(login);
		type(screen, R.id.login_username, user);
		type(screen, R.id.login_password, password);
		// Cleared so that nextStarted on the returned screen sees only what the submit starts.
		shadowOf(screen).clearNextStartedActivities();
		screen.findViewById(R.id.login_submit).performClick();
		return screen;
	}

	public static Store.Account account(String user) {
		// Scans the accounts by user name and returns the first match. Null means not stored yet,
		// which is what the waitFor loops poll on.
		for (Store.Account a : service.store().accounts.values()) {
			if (a.user.equals(user)) {
				return a;
			}
		}
		return null;
	}

	@Test
	public void joinLeadsToEachWayIn() {
		JoinNowScreen join = join();
		Intent fan = click(join, R.id.join_signin_fan);
		assertEquals(LoginScreen.class.getName(), fan.getComponent().getClassName());
		assertEquals("Fan", fan.getStringExtra("UserType"));
		assertEquals("Star", click(join, R.id.join_signin_star).getStringExtra("UserType"));
		Intent email = click(join, R.id.join_signup_email);
		assertEquals(CreateAnAccountFan.class.getName(), email.getComponent().getClassName());
		assertEquals("HAS", email.getStringExtra("cat"));
		assertEquals(CreateAnAccountStar.class.getName(),
				click(join, R.id.join_signup_star).getComponent().getClassName());
	}

	@Test
	public void fanSignsInAndTheNextStartKeepsTheSession() {
		// The fan button leads to LoginScreen. A successful sign-in starts FanTabScreen and
		// finishes the login screen.
		LoginScreen login = signIn(click(join(), R.id.join_signin_fan), "alice", "alice123");
		assertEquals(FanTabScreen.class.getName(), nextStarted(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		// Sign-in saves the fan's id and sets the Twitter key off, and the saved session then
		// sends the next start straight to the fan tabs.
		assertEquals("1", prefs().getString("userid", ""));
		assertEquals("off", prefs().getString("twitterloginkey", ""));
		assertTrue(startApp() instanceof FanTabScreen);
	}

	@Test
	public void signInRules() {
		Intent starLogin = click(join(), R.id.join_signin_star);
		// The service checks a wrong password, so its alert arrives later and is waited for. An
		// empty password is refused by the screen itself, so that alert shows at once and nothing
		// starts.
		signIn(starLogin, "maya", "nope");
		waitFor(() -> "Invalid username or password.".equals(alert()));
		LoginScreen empty = signIn(starLogin, "maya", "");
		assertEquals("Enter your Password", alert());
		assertNull(shadowOf(empty).getNextStartedActivity());
		// The same login intent opens a fresh LoginScreen each time. A star's success saves starid
		// and sets staronKey on.
		LoginScreen star = signIn(starLogin, "maya", "maya123");
		assertEquals(StarTabScreen.class.getName(), nextStarted(star).getComponent().getClassName());
		assertEquals("11", prefs().getString("starid", ""));
		assertEquals("on", prefs().getString("staronKey", ""));
	}

	/** Completes a fan form pre-filled by a social sign-in, sends it and returns the new account. */
	public static Store.Account signUp(CreateAnAccountFan form, String user, String email) {
		// Password and confirmation match, so only the service can refuse the form. The account
		// shows up in the store once the request is handled.
		type(form, R.id.fan_username, user);
		type(form, R.id.fan_email, email);
		type(form, R.id.fan_password, "pass123");
		type(form, R.id.fan_confirm_pass, "pass123");
		form.findViewById(R.id.createanaccount_submit).performClick();
		waitFor(() -> account(user) != null);
		return account(user);
	}

	@Test
	public void facebookAndGoogleSignInsFillTheFanForm() {
		JoinNowScreen join = join();
		CreateAnAccountFan facebook = social(join, R.id.join_facebook);
		// The form fills in after it opens, so the first name is polled.
		waitFor(() -> text(facebook, R.id.fan_first_name).equals("Facebook"));
		assertEquals("on", prefs().getString("facebookloginkey", ""));
		Store.Account a = signUp(facebook, "fbuser", "fb@example.com");
		// The account records the sign-in kind, the social id, and an image name that the store
		// holds as an uploaded file.
		assertEquals("facebook", a.kind);
		assertEquals("100000000000001", a.socialId); // the stand-in Facebook account
		assertTrue(service.store().files.containsKey(a.image));

		// The same JoinNowScreen serves a second sign-in; social clears its started activities
		// first.
		CreateAnAccountFan google = social(join, R.id.join_google);
		waitFor(() -> text(google, R.id.fan_username).equals("googleuser"));
		assertEquals("google.user@example.com", text(google, R.id.fan_email));
		a = signUp(google, "googleuser", "google.user@example.com");
		// The stored social id must equal GooglePlusLogin.personGplusId.
		assertEquals(GooglePlusLogin.personGplusId, a.socialId);
		assertTrue(service.store().files.containsKey(a.image));
	}

	@Test
	public void pushStoresTheIdAndPassesMessagesOn() {
		startApp();
		// Starting the app saves a push registration id, read here from the default preferences
		// rather than the app's own file.
		String regId = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("regId", "");
		assertTrue(regId.startsWith("standin-"));
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Maya posted");
		// A RECEIVE intent is handed straight to the service, without a broadcast.
		Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
		assertEquals("yes", prefs().getString("isnotificationKey", ""));
		// Idled so that anything the service posted to the main thread has run before the log and
		// notification are checked.
		ShadowLooper.idleMainLooper();
		assertEquals("Maya posted", ShadowLog.getLogsForTag("Mesage Receiveds").get(0).msg);
		Notification notice = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Maya posted", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification must start the app from its splash screen.
		assertEquals(SplashScreen.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
