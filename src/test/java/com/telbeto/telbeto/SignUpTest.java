/*
 * Tests the fan and star sign-up forms from end to end: the form's own checks, picking a photo,
 * the service's answer, the confirmation popup, and signing in with the new account. Each step
 * goes through Robolectric's shadows. Results of started activities are fed back with
 * receiveResult, popups are read from the application's latest popup, and service answers are
 * awaited with waitFor. pickedWithoutPath and created are shared by both forms.
 */
package com.telbeto.telbeto;

import static com.telbeto.telbeto.SignInTest.account;
import static com.telbeto.telbeto.SignInTest.alert;
import static com.telbeto.telbeto.SignInTest.click;
import static com.telbeto.telbeto.SignInTest.join;
import static com.telbeto.telbeto.SignInTest.popup;
import static com.telbeto.telbeto.SignInTest.signIn;
import static com.telbeto.telbeto.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.telbeto.effect.PhotoEffectScreen;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppHost {

	@Test
	public void fanSignsUpWithACameraPhotoAndSignsIn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Set to false so the later assertion proves that a successful sign-up sets it.
		JoinNowScreen.isFirstTimeUser = false;
		CreateAnAccountFan form = (CreateAnAccountFan) open(click(join(), R.id.join_signup_email));
		form.onWindowFocusChanged(true); // the window gets focus, as on a device
		form.findViewById(R.id.createanaccount_submit).performClick();
		assertEquals("Enter your First Name", alert());

		form.findViewById(R.id.imgfan_createaccount_profilepic_change).performClick();
		popup().getContentView().findViewById(R.id.choose_option_existing).performClick();
		// The gallery route is tried first, with a provider row that has no path; nothing may
		// start.
		pickedWithoutPath(form, shadowOf(form).getNextStartedActivityForResult().intent);

		// The camera writes the photo into the album folder; PhotoEffectScreen hands back its edit.
		form.findViewById(R.id.imgfan_createaccount_profilepic_change).performClick();
		popup().getContentView().findViewById(R.id.choose_option_takephoto).performClick();
		IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		// The output Uri is a file Uri. A 40 by 40 JPEG is written there, so the form gets a real
		// image file back.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(form.getString(R.string.album_name), photo.getParentFile().getName());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK from the camera must send the file on to PhotoEffectScreen, with its path in
		// imagePath.
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult effect = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(photo.getPath(), effect.intent.getStringExtra("imagePath"));
		// The static path is set before the effect result is delivered, as the effect screen would
		// leave it.
		PhotoEffectScreen.mImagePath = photo.getPath();
		shadowOf(form).receiveResult(effect.intent, PhotoEffectScreen.REQUEST_CODE_EFFECTIMAGESUCCESS, null);

		// The agreement link opens a PDF by file Uri, and that file must already exist with
		// content.
		Intent agreement = click(form, R.id.txtUserAggrement);
		assertEquals("application/pdf", agreement.getType());
		assertEquals("agreement.pdf", agreement.getData().getLastPathSegment());
		assertTrue(new File(agreement.getData().getPath()).length() > 0);

		type(form, R.id.fan_first_name, "Dana");
		type(form, R.id.fan_last_name, "Scott");
		// One fault at a time: the email has no dot after the @, then the confirmation differs,
		// then the user name belongs to an existing account. Each fault must give its own alert.
		type(form, R.id.fan_email, "dana@example");
		type(form, R.id.fan_username, "alice");
		type(form, R.id.fan_password, "dana123");
		type(form, R.id.fan_confirm_pass, "dana123");
		form.findViewById(R.id.createanaccount_submit).performClick();
		assertEquals("Enter valid Email Address", alert());
		type(form, R.id.fan_email, "dana@example.com");
		type(form, R.id.fan_confirm_pass, "dana124");
		form.findViewById(R.id.createanaccount_submit).performClick();
		assertEquals("Password does not match!", alert());
		type(form, R.id.fan_confirm_pass, "dana123");
		form.findViewById(R.id.createanaccount_submit).performClick();
		// Only the user name check needs the service, so only its alert is waited for.
		waitFor(() -> "Username Already exists.".equals(alert()));

		type(form, R.id.fan_username, "dana");
		form.findViewById(R.id.createanaccount_submit).performClick();
		// Success shows a popup holding create_pop. The earlier alerts use another layout, so
		// findViewById gives null until then.
		waitFor(() -> popup().getContentView().findViewById(R.id.create_pop) != null);
		Store.Account dana = account("dana");
		assertEquals("has", dana.kind);
		assertTrue(dana.token.startsWith("standin-")); // the push registration id
		// The stored image name is a prefix, an underscore, then the photo's file name; the part
		// after the first underscore must match.
		assertEquals(photo.getName(), dana.image.substring(dana.image.indexOf('_') + 1));
		assertTrue(JoinNowScreen.isFirstTimeUser);
		// The popup's OK starts LoginScreen for a fan, and the new user name and password lead to
		// the fan tabs.
		Intent login = created(form);
		assertEquals("Fan", login.getStringExtra("UserType"));
		assertEquals(FanTabScreen.class.getName(),
				nextStarted(signIn(login, "dana", "dana123")).getComponent().getClassName());
	}

	@Test
	public void starSignsUpAndSignsIn() {
		CreateAnAccountStar form = (CreateAnAccountStar) open(click(join(), R.id.join_signup_star));
		form.findViewById(R.id.star_createanaccount_submit).performClick();
		assertEquals("Enter your First name", alert());
		form.onWindowFocusChanged(true);
		form.findViewById(R.id.imgstar_createaccount_profilepicicon).performClick();
		popup().getContentView().findViewById(R.id.choose_option_existing).performClick();
		pickedWithoutPath(form, shadowOf(form).getNextStartedActivityForResult().intent);
		type(form, R.id.star_createaccount_first_name, "Zoe");
		type(form, R.id.star_createaccount_last_name, "Lane");
		type(form, R.id.star_createaccount_email, "zoe@example.com");
		// No password fields are filled: the star form is sent without one.
		type(form, R.id.star_createaccount_username, "zoe");
		form.findViewById(R.id.star_createanaccount_submit).performClick();
		waitFor(() -> popup().getContentView().findViewById(R.id.create_pop) != null);
		// The stored account must be flagged as a star.
		assertTrue(account("zoe").star);
		Intent login = created(form);
		assertEquals("Star", login.getStringExtra("UserType"));
		// The stand-in gives a star who signed up without a password the user name as password.
		assertEquals(StarTabScreen.class.getName(), nextStarted(signIn(login, "zoe", "zoe")).getComponent().getClassName());
	}

	/**
	 * The gallery hands back a picture from a provider that gives no file path: the screen stays,
	 * and no photo editor opens.
	 */
	public static void pickedWithoutPath(Activity screen, Intent gallery) {
		// A content Uri whose MediaStore DATA column is null, so the screen gets no file path for
		// the picked image.
		Uri picked = Uri.parse("content://photos/1");
		RoboCursor media = new RoboCursor();
		media.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DATA));
		media.setResults(new Object[][] { { null } });
		shadowOf(screen.getContentResolver()).setCursor(picked, media);
		// Cleared so that only what the result starts is seen.
		shadowOf(screen).clearNextStartedActivities();
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/** The OK of the sign-up popup, shown over the form's window, and the screen it opens. */
	private static Intent created(Activity form) {
		// The popup root's layout params carry the window token it was attached with. It must be
		// the form's, so the popup sits over the form's window.
		WindowManager.LayoutParams shown = (WindowManager.LayoutParams) popup().getContentView().getRootView()
				.getLayoutParams();
		assertEquals(form.getWindow().getDecorView().getWindowToken(), shown.token);
		shadowOf(form).clearNextStartedActivities();
		popup().getContentView().findViewById(R.id.create_pop).performClick();
		return nextStarted(form);
	}
}
