/*
 * Tests for the More tab: the account summary, profile and cover pictures, the rows, notification
 * and auto-login switches, log out and account deletion. Each test calls more() for a fan or a
 * star, acts on views, and checks text, pixels, preferences and the service's Store. The class
 * runs under native graphics so pixels can be compared. write() makes solid PNG files, and
 * edited() replays the photo editor's result and returns the bytes that the Store is expected to
 * hold after saving.
 */
package com.telbeto.myaccountview;

import static com.telbeto.telbeto.SignInTest.alert;
import static com.telbeto.telbeto.SignInTest.popup;
import static com.telbeto.telbeto.SignInTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.telbeto.effect.PhotoEffectScreen;
import com.telbeto.telbeto.GooglePlusLogin;
import com.telbeto.telbeto.IntroScreen;
import com.telbeto.telbeto.LoginScreen;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.SignInTest;
import com.telbeto.telbeto.SignUpTest;
import com.telbeto.twitter.TwitterConstant;
import com.telbeto.twitter.TwitterLoginScreen;

/** The More tab: the account summary, pictures, rows, settings, log out and delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyAccountViewTest extends MoreTab {

	/** Starts the native graphics on this thread, before the image loader's threads first use it. */
	@Before
	public void nativeGraphics() {
		// A 1x1 ARGB_8888 bitmap fills exactly the 4-byte buffer, and copying it starts the native
		// graphics on the test thread.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
	}

	private String text(int id) {
		return SignInTest.text(more, id);
	}

	private Bitmap shown(int id) {
		// Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
		return ((BitmapDrawable) ((ImageView) more.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void summaryOfAFanAndAStarAndThePictureZoom() {
		more(false, "1");
		assertEquals("Alice Walker", text(R.id.more_txtfanName));
		assertEquals("Lives In London", text(R.id.more_txtfanLives));
		// Each count and its label are separate views; the label follows the count, singular for 1
		// and plural otherwise.
		assertEquals("2 Followings", text(R.id.more_txtfollowing) + " " + text(R.id.more_txtstringfollowing));
		assertEquals("1 Like", text(R.id.more_txtlikes) + " " + text(R.id.more_txtstrlikes));
		// The cover is loaded when pixel (5,5) is opaque 0xE57373, with alpha FF.
		waitFor(() -> shown(R.id.more_coverpicimageView).getPixel(5, 5) == 0xFFE57373);
		click(R.id.more_profilepicimageView);
		ImageView zoom = popup().getContentView().findViewById(R.id.image);
		// The zoom popup must show the same bitmap as the profile view.
		assertEquals(shown(R.id.more_profilepicimageView), ((BitmapDrawable) zoom.getDrawable()).getBitmap());
		zoom.performClick();
		assertFalse(popup().isShowing());

		more(true, "11");
		assertEquals("Maya Rivers", text(R.id.more_txtfanName));
		// For a star, the first counter shows followers and the third shows posts.
		assertEquals("3 Followers", text(R.id.more_txtfollowing) + " " + text(R.id.more_txtstringfollowing));
		assertEquals("1 Following", text(R.id.more_txtshare) + " " + text(R.id.more_txtstrshare));
		assertEquals("2 Posts", text(R.id.more_txtlikes) + " " + text(R.id.more_txtstrlikes));
	}

	@Test
	public void newProfilePictureFromTheCameraAndCoverFromTheGallery() throws Exception {
		more(false, "1");
		click(R.id.more_profilepicicon);
		popupClick(R.id.choose_option_takephoto);
		Intent camera = nextStarted(more);
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The file the camera would have written must exist before the result is delivered, so
		// that the app can read it.
		write(output.getPath(), 0);
		shadowOf(more).receiveResult(camera, Activity.RESULT_OK, null);
		byte[] bytes = edited(output.getPath(), R.id.more_profilepicimageView, 0xCC6633);
		click(R.id.btn_save);
		waitFor(() -> "Profile photo updated.".equals(alert()));
		// The account's stored image must equal the edited file byte for byte.
		assertArrayEquals(bytes, service.store().files.get(service.store().accounts.get(1).image));

		more(true, "11");
		click(R.id.more_coverpic_linear);
		popupClick(R.id.choose_option_existing);
		Intent gallery = nextStarted(more);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery answers with a picture whose file the media columns give.
		String photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png").getPath();
		write(photo, 0);
		// The gallery result is resolved through the content resolver, so a cursor whose DATA
		// column holds the file path is registered for that Uri.
		RoboCursor media = new RoboCursor();
		media.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DATA));
		media.setResults(new Object[][] { { photo } });
		shadowOf(more.getContentResolver()).setCursor(Uri.fromFile(new File(photo)), media);
		shadowOf(more).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
		bytes = edited(photo, R.id.more_coverpicimageView, 0x33AA55);
		click(R.id.btn_save_liner);
		waitFor(() -> "Cover photo updated.".equals(alert()));
		assertArrayEquals(bytes, service.store().files.get(service.store().accounts.get(11).cover));
		click(R.id.more_coverpic_linear);
		popupClick(R.id.choose_option_existing);
		// A second gallery pick goes through SignUpTest.pickedWithoutPath, and after a restart the
		// cover must still be the 0x33AA55 picture saved from the first pick.
		SignUpTest.pickedWithoutPath(more, nextStarted(more));
		more(true, "11");
		waitFor(() -> shown(R.id.more_coverpicimageView).getPixel(5, 5) == 0xFF33AA55);
	}

	/**
	 * Checks the photo editor was started for the picture, and hands back its Done as
	 * PhotoEffectScreen.saveImage does; the preview and its Save bar show.
	 */
	private byte[] edited(String picture, int preview, int rgb) throws Exception {
		// The next activity started from the More screen must be the photo editor, given the
		// picked picture's path.
		Intent effect = nextStarted(more);
		assertEquals(PhotoEffectScreen.class.getName(), effect.getComponent().getClassName());
		assertEquals(picture, effect.getStringExtra("imagePath"));
		Bitmap before = shown(preview);
		// mImagePath is static; it is pointed at the crop file the editor would leave, and a
		// picture of the given colour is written there.
		PhotoEffectScreen.mImagePath = Environment.getExternalStorageDirectory() + "/TelbeTo/CropImages/postcropimage.jpg";
		byte[] bytes = write(PhotoEffectScreen.mImagePath, rgb);
		// Result code 1 is the editor's Done.
		shadowOf(more).receiveResult(effect, 1, null);
		// The preview now shows a different Bitmap object, so the edited picture has been loaded.
		assertTrue(shown(preview) != before);
		assertTrue(more.findViewById(R.id.btn_main_save_linear).isShown());
		return bytes;
	}

	private static byte[] write(String path, int rgb) throws Exception {
		File file = new File(path);
		// Creates any missing folders; the result is not checked.
		file.getParentFile().mkdirs();
		// A 60x40 picture filled with the colour made opaque; PNG is lossless, so the quality
		// argument has no effect.
		Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		image.eraseColor(0xFF000000 | rgb);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Files.readAllBytes(file.toPath());
	}

	@Test
	public void rowsOpenTheirScreens() {
		more(true, "11");
		// Each row adds a fragment whose back-stack name is checked, then goes back.
		row(R.id.mystarview, R.id.mystar_gridview, "MyStarView");
		row(R.id.editachivment, android.R.id.list, "StarAddAchivmentList");
		row(R.id.editgallery, R.id.edit_gallery_coverflow, "StarEditGallery");
		click(R.id.aboutus);
		// About is started as an activity, not as a fragment.
		Activity about = open(nextStarted(more));
		assertTrue(SignInTest.text(about, R.id.txt_about_us).startsWith("About TelbeTo"));
		about.findViewById(R.id.btn_back).performClick();
		assertTrue(about.isFinishing());
	}

	/** Taps the row, waits for the screen it adds to load, and goes back. */
	private void row(int row, int list, String name) {
		click(row);
		top();
		// Entry 0 is checked, so the stack must be empty before the tap; going back at the end
		// keeps it empty for the next row.
		assertEquals(name, more.getSupportFragmentManager().getBackStackEntryAt(0).getName());
		waitFor(() -> ((AdapterView<?>) more.findViewById(list)).getAdapter() != null);
		more.onBackPressed();
		// Runs the pop so the next row starts from the summary.
		top();
	}

	@Test
	public void notificationsAndAutoLogin() {
		more(false, "1");
		// The account stores "0" or "1", while the preference holds "on" or "off".
		assertEquals("0", service.store().accounts.get(1).notification);
		click(R.id.more_notification_icon);
		assertEquals("on", prefs().getString("notificationKey", ""));
		// The service update happens after the click, so the test waits for it.
		waitFor(() -> service.store().accounts.get(1).notification.equals("1"));
		click(R.id.more_notification_icon);
		assertEquals("off", prefs().getString("notificationKey", ""));
		waitFor(() -> service.store().accounts.get(1).notification.equals("0"));

		click(R.id.more_autologin_icon);
		assertEquals("off", prefs().getString("useronKey", ""));
		// With useronKey off, a new start stops at the intro screen instead of signing in.
		assertTrue(startApp() instanceof IntroScreen);
		// Signed in by hand: the choice stays, and the next start does not sign in.
		nextStarted(SignInTest.signIn(new Intent(more, LoginScreen.class).putExtra("UserType", "Fan"), "alice", "alice123"));
		assertEquals("off", prefs().getString("autologinKey", ""));
		assertTrue(startApp() instanceof IntroScreen);
		// Signed in again while auto-login stays off: the switch shows off and turns it on.
		more(false, "1");
		ImageView auto = more.findViewById(R.id.more_autologin_icon);
		// on_off_b is the switch's off picture.
		assertEquals(R.drawable.on_off_b, shadowOf(auto.getBackground()).getCreatedFromResId());
		auto.performClick();
		assertEquals("on", prefs().getString("autologinKey", ""));
		assertEquals("on", prefs().getString("useronKey", ""));
	}

	@Test
	public void logOut() {
		more(false, "1");
		// Signed in through Twitter and Facebook too.
		prefs().edit().putString("twitterloginkey", "on").putString("facebookloginkey", "on").commit();
		more.getSharedPreferences(TwitterConstant.PREFERENCE_NAME, 0).edit()
				.putString(TwitterConstant.PREF_KEY_TOKEN, "t").commit();
		AccessToken.setCurrentAccessToken(new AccessToken("user"));
		open(new Intent(more, GooglePlusLogin.class));
		prefs().edit().putString("googleloginkey", "on").commit();
		// The account has a token before log out, so the empty token checked later shows log out
		// cleared it.
		assertFalse(service.store().accounts.get(1).token.isEmpty());
		click(R.id.logout);
		Intent login = nextStarted(more);
		assertEquals(LoginScreen.class.getName(), login.getComponent().getClassName());
		assertEquals("Fan", login.getStringExtra("UserType"));
		assertTrue(more.isFinishing());
		// Log out clears the token in the Store and each provider's sign-in: Twitter, Facebook and
		// Google.
		assertEquals("", service.store().accounts.get(1).token);
		assertEquals("off", prefs().getString("useronKey", ""));
		assertEquals("off", prefs().getString("twitterloginkey", ""));
		assertFalse(TwitterLoginScreen.isConnected(more));
		assertNull(AccessToken.getCurrentAccessToken());
		assertEquals("", GooglePlusLogin.personGplusId);
		assertTrue(startApp() instanceof IntroScreen);
	}

	@Test
	public void deleteTheAccount() {
		more(false, "2");
		click(R.id.more_deactivate);
		// Cancel closes the popup and leaves account 2 in place.
		popupClick(R.id.btn_delete_cancel);
		assertTrue(service.store().accounts.containsKey(2));
		// Deletes fan 2, then star 12; the id "12" selects star mode.
		for (String id : new String[] { "2", "12" }) {
			more(id.equals("12"), id);
			click(R.id.more_deactivelayout);
			popupClick(R.id.btn_delete_ok);
			waitFor(() -> "Your Account deleted successfully".equals(alert()));
			// Store keys are Integer, so the id must be converted; a String key would never match.
			assertFalse(service.store().accounts.containsKey(Integer.valueOf(id)));
			popupClick(R.id.btn_popup_ok);
			// OK on the success popup starts IntroScreen and finishes the More screen.
			assertEquals(IntroScreen.class.getName(), nextStarted(more).getComponent().getClassName());
			assertTrue(more.isFinishing());
			assertTrue(startApp() instanceof IntroScreen);
		}
		Activity login = open(new Intent(more, LoginScreen.class).putExtra("UserType", "Star"));
		type(login, R.id.login_username, "leo");
		type(login, R.id.login_password, "leo123");
		login.findViewById(R.id.login_submit).performClick();
		// The deleted star's credentials no longer sign in.
		waitFor(() -> "Invalid username or password.".equals(alert()));
	}
}
