/*
 * Robolectric tests that tap a post row's share button, pick a network, and check what reaches the
 * recording services: tweets on the Twitter service, the content of the last ShareDialog, the last
 * PinIt pin, and chooser intents that carry a downloaded file for Instagram or WhatsApp. The test
 * signs in by opening the login activity that the feed started and passing its result code back to
 * the feed by hand. The pending share then goes through, and the test waits for the toast that
 * confirms it. Invites from the More tab's popup follow the same pattern.
 */
package com.telbeto.postfeedview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.pinterest.pinit.PinIt;
import com.telbeto.facebook.FacebookLoginScreen;
import com.telbeto.myaccountview.MyAccountFragmentScreen;
import com.telbeto.telbeto.R;
import com.telbeto.twitter.TwitterLoginScreen;

import standin.TwitterService;

/** A post shared from its row to Twitter, Facebook, Pinterest, Instagram and WhatsApp; friends invited from More. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends FeedHost {

	/** The stand-ins' sign-in and records live for the whole run. */
	@Before
	@After
	public void signedOutOfFacebook() {
		// This runs both before and after each test. Every test therefore starts signed out of
		// Facebook, and the static last-shared, last-shown and last-pin records hold nothing from
		// a previous test.
		LoginManager.getInstance().logOut();
		ShareDialog.lastShared = null;
		AppInviteDialog.lastShown = null;
		PinIt.lastPin = null;
	}

	/** Taps the row's share and picks the choice. */
	private static void share(int position, String choice) {
		row(PostFeedScreen.adapter, position).findViewById(R.id.post_row_share).performClick();
		// The index must follow the order in which the share dialog lists its choices. For
		// example, "Pinterest" maps to 2. An unlisted name gives -1.
		int which = java.util.Arrays.asList("Facebook", "Twitter", "Pinterest", "Instagram", "WhatsApp").indexOf(choice);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, which, 0);
	}

	private static void toast(String text) {
		// Shares finish asynchronously, so this polls the latest toast instead of asserting it
		// once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void twitterSignsInThenPostsTheImageAndTheCutText() throws Exception {
		// Row 1 shows post 2, which has an image, and row 0 shows post 3, which is text only. Both
		// get 140 characters, so the test can see where each kind of post is cut.
		String longText = "x".repeat(140);
		service.store().posts.get(2).text = longText;
		service.store().posts.get(3).text = longText;
		StarFeedActivity feed = openFeed(false, "1");
		share(1, "Twitter");
		// No Twitter session exists yet, so the share first starts the login screen for a result
		// with request code 1.
		IntentForResult login = shadowOf(feed).getNextStartedActivityForResult();
		assertEquals(1, login.requestCode);
		TwitterLoginScreen screen = (TwitterLoginScreen) open(login.intent);
		WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// This fetches the authorization page without following redirects. The Location header is
		// then the callback address, and handing it to the WebViewClient makes the login screen
		// finish.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
		waitFor(screen::isFinishing);
		// Robolectric does not send a finished activity's result to its caller, so the test passes
		// the result code back to the feed, and the waiting share continues.
		shadowOf(feed).receiveResult(login.intent, shadowOf(screen).getResultCode(), null);
		toast("Post shared on Twitter");
		TwitterService.Tweet tweet = twitter.tweets.get(0);
		// The image post is cut to its first 120 characters plus "...", which makes a
		// 123-character status from the 140 x's.
		assertEquals(longText.substring(0, 120) + "...", tweet.status);
		assertArrayEquals(service.store().files.get("post2.png"), tweet.image);
		// The store counts the share on post 2.
		assertEquals(1, service.store().posts.get(2).shares);

		// Signed in now: a text post goes straight out, cut to 125 characters.
		shadowOf(feed).clearNextStartedActivities();
		share(0, "Twitter");
		waitFor(() -> twitter.tweets.size() == 2);
		// With a session in place, no login activity is started.
		assertNull(shadowOf(feed).getNextStartedActivity());
		assertEquals(longText.substring(0, 125) + "...", twitter.tweets.get(1).status);
		assertNull(twitter.tweets.get(1).image);
	}

	@Test
	public void facebookSignsInAndSharesTheTextAndImage() {
		StarFeedActivity feed = openFeed(false, "1");
		share(1, "Facebook");
		IntentForResult login = shadowOf(feed).getNextStartedActivityForResult();
		Activity screen = open(login.intent);
		// The share content is already set once the login screen has opened, before its result
		// reaches the feed.
		assertEquals("Backstage #music", ShareDialog.lastShared.getContentDescription());
		// The expected image address is the service base URL with "/telbeto" replaced by
		// "/files/post2.png".
		assertEquals(service.url().replace("/telbeto", "/files/post2.png"), ShareDialog.lastShared.getImageUrl().toString());
		shadowOf(feed).receiveResult(login.intent, shadowOf(screen).getResultCode(), null);
		toast("Post shared on Facebook");
	}

	@Test
	public void pinterestPinsAPictureAndReportsAPostWithout() {
		StarFeedActivity feed = openFeed(false, "1");
		share(1, "Pinterest");
		toast("Post pinned");
		assertEquals(service.url().replace("/telbeto", "/files/post2.png"), PinIt.lastPin.getImageUrl());
		assertEquals("Backstage #music", PinIt.lastPin.getDescription());
		// Row 0 has no picture, so the pin fails and says so.
		share(0, "Pinterest");
		toast("Pinterest share failed");
	}

	@Test
	public void instagramAndWhatsAppGetTheDownloadedFile() throws Exception {
		// The two new posts take rows 0 (the song) and 1 (the clip). The image post moves to row 3
		// and the text post to row 2.
		addPost(11, "My clip", "video");
		addPost(11, "My song", "audio");
		byte[] clip = { 1, 2, 3 }, song = { 4, 5, 6 };
		service.store().files.put("clip.mp4", clip);
		service.store().files.put("song.mp3", song);
		StarFeedActivity feed = openFeed(false, "1");
		share(3, "Instagram");
		Intent sent = chosen(feed, "com.instagram.android", "image/*");
		assertEquals("Backstage #music", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertArrayEquals(service.store().files.get("post2.png"), file(sent));
		share(1, "Instagram");
		assertArrayEquals(clip, file(chosen(feed, "com.instagram.android", "video/*")));
		share(1, "WhatsApp");
		assertArrayEquals(clip, file(chosen(feed, "com.whatsapp", "video/*")));
		share(0, "WhatsApp");
		assertArrayEquals(song, file(chosen(feed, "com.whatsapp", "audio/*")));
		share(2, "WhatsApp");
		assertEquals("The #tour starts tomorrow", chosen(feed, "com.whatsapp", "text/plain").getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aFailedDownloadIsToldAndNotShared() {
		addPost(11, "My clip", "video");
		addPost(11, "My song", "audio");
		service.store().files.remove("post2.png");
		StarFeedActivity feed = openFeed(false, "1");
		// the service has none of the three files: each share tells so, and opens no chooser
		share(3, "Instagram");
		downloadFailed(feed);
		share(1, "Instagram");
		downloadFailed(feed);
		share(3, "WhatsApp");
		downloadFailed(feed);
		share(1, "WhatsApp");
		downloadFailed(feed);
		share(0, "WhatsApp");
		downloadFailed(feed);
	}

	private static void downloadFailed(Activity activity) {
		// Each failed share is expected to show this alert. Dismissing it closes the alert before
		// the test checks that no chooser activity was started.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && "Download failed!\nPlease try again."
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** The intent inside the "Share with" chooser the activity started. */
	private static Intent chosen(Activity activity, String app, String type) {
		// The chooser wraps the real send intent in EXTRA_INTENT. The test asserts that intent's
		// target package and MIME type and returns it so its extras can be checked.
		Intent chooser = nextStarted(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app, sent.getPackage());
		assertEquals(type, sent.getType());
		return sent;
	}

	private static byte[] file(Intent sent) throws Exception {
		// EXTRA_STREAM holds a file URI. Its path is read back whole, so the bytes can be compared
		// with the store's copy.
		return Files.readAllBytes(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
	}

	@Test
	public void inviteFriendsOnFacebookAfterSignInAndOnWhatsApp() {
		TabActivity tabs = (TabActivity) startApp(false, "1");
		// Tab 3 is More. Its fragment transaction must be run before the invite row can be found.
		tabs.getTabWidget().getChildAt(3).performClick();
		MyAccountFragmentScreen more = (MyAccountFragmentScreen) tabs.getLocalActivityManager().getCurrentActivity();
		more.getSupportFragmentManager().executePendingTransactions();
		more.findViewById(R.id.invitefriends).performClick();
		popupView(R.id.invite_facebook).performClick();
		IntentForResult login = shadowOf(more).getNextStartedActivityForResult();
		// Only the low 16 bits are compared, because FragmentActivity keeps a fragment's own
		// request code there.
		assertEquals(5, login.requestCode & 0xffff);
		assertEquals("Login", login.intent.getStringExtra("cat"));
		Activity screen = open(login.intent);
		// The Facebook login screen reports success as soon as it opens.
		assertEquals(FacebookLoginScreen.RESULT_LOGIN_SUCCESS, shadowOf(screen).getResultCode());
		shadowOf(more).receiveResult(login.intent, shadowOf(screen).getResultCode(), null);
		assertEquals("Invitation sent", ShadowToast.getTextOfLatestToast());
		assertEquals("https://fb.me/YOUR_APP_LINK_ID", AppInviteDialog.lastShown.getApplinkUrl());
		// Signed in now: the invite shows at once.
		AppInviteDialog.lastShown = null;
		more.findViewById(R.id.invitefriends).performClick();
		popupView(R.id.invite_facebook).performClick();
		assertEquals("http://app.example/images/icon.jpg", AppInviteDialog.lastShown.getPreviewImageUrl());

		more.findViewById(R.id.invitefriends).performClick();
		popupView(R.id.invite_whatsapp).performClick();
		assertEquals("Download TelbeTo from http://www.app.example",
				chosen(more, "com.whatsapp", "text/plain").getStringExtra(Intent.EXTRA_TEXT));
	}

	private static android.view.View popupView(int id) {
		// The invite choices are in a popup window, not in the activity's view tree, so the lookup
		// starts from the latest popup's content view.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}
}
