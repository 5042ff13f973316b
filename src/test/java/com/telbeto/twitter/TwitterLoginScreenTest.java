/*
 * Walks the Twitter sign-in from start to finish under Robolectric. Clicking the join screen's
 * Twitter button opens the login screen for a result. The test then plays the authorization
 * redirect into that screen's WebView client, which finishes the screen as connected with an
 * access token. Handing that result back to the join screen must open the fan form already filled
 * from the Twitter account. Signing up from that form records a Twitter account, and logging out
 * leaves the screen disconnected.
 */
package com.telbeto.twitter;

import static com.telbeto.telbeto.SignInTest.join;
import static com.telbeto.telbeto.SignInTest.signUp;
import static com.telbeto.telbeto.SignInTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.telbeto.telbeto.AppHost;
import com.telbeto.telbeto.CreateAnAccountFan;
import com.telbeto.telbeto.JoinNowScreen;
import com.telbeto.telbeto.R;

import standin.Store;
import standin.TwitterService;

@RunWith(RobolectricTestRunner.class)
public class TwitterLoginScreenTest extends AppHost {

	@Test
	public void twitterSignInFillsTheFanForm() throws Exception {
		JoinNowScreen join = join();
		join.findViewById(R.id.join_twitter).performClick();
		// The intent is kept because the result is later delivered back under this same intent, so
		// the join screen matches it to its own request.
		IntentForResult started = shadowOf(join).getNextStartedActivityForResult();
		TwitterLoginScreen screen = (TwitterLoginScreen) open(started.intent);
		// The WebView is taken as the content view's first child, so the test relies on the login
		// screen using the WebView directly as its content.
		WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The authorization page redirects to the app's callback, which the WebView offers to its client.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the callback URL stays readable in the Location header
		// and can be handed to the client by hand.
		page.setInstanceFollowRedirects(false);
		// True means the client handled the callback itself instead of letting the WebView load
		// it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location")));
		waitFor(screen::isFinishing);
		// Result code 1 is the same value that is then passed to the join screen.
		assertEquals(1, shadowOf(screen).getResultCode());
		assertTrue(TwitterLoginScreen.isConnected(screen));
		assertTrue(TwitterLoginScreen.getAccessToken(screen).startsWith(TwitterService.USER_ID + "-"));

		// Clearing the queue first means the next started activity read below is the one opened in
		// answer to the result, not the earlier login screen.
		shadowOf(join).clearNextStartedActivities();
		shadowOf(join).receiveResult(started.intent, 1, null);
		CreateAnAccountFan form = (CreateAnAccountFan) open(nextStarted(join));
		// The first name is awaited because the form may fill after it opens; the other fields are
		// read once it has.
		waitFor(() -> text(form, R.id.fan_first_name).equals("Tina"));
		assertEquals("Tweet", text(form, R.id.fan_last_name));
		assertEquals(TwitterService.LOCATION, text(form, R.id.fan_location));
		Store.Account a = signUp(form, "tina", "tina@example.com");
		// The kind and the social id show that the Twitter origin reached the stored account.
		assertEquals("twitter", a.kind);
		assertEquals(String.valueOf(TwitterService.USER_ID), a.socialId);
		assertTrue(service.store().files.containsKey(a.image));

		TwitterLoginScreen.logOutOfTwitter(screen);
		assertFalse(TwitterLoginScreen.isConnected(screen));
	}
}
