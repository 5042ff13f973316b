/*
 * onCreate builds one twitter4j client from the consumer key and secret and then takes one of two
 * paths. With a stored token, a worker thread loads the account and finishes. Otherwise a worker
 * fetches a request token and posts its authorization URL to the WebView, whose client hands the
 * callback redirect to onCallback, and another worker trades the verifier there. Every network
 * call runs off the main thread, and every outcome returns to it through succeed or fail. The
 * twitter and requestToken fields are shared between those threads.
 */
package com.telbeto.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telbeto.telbeto.JoinNowScreen;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in by OAuth 1.0a: gets a request token, shows the authorization page in a WebView,
 * catches the redirect to TWITTER_CALLBACK_URL and trades its verifier for an access token. The token
 * and secret are kept in the TwitterConstant.PREFERENCE_NAME preferences. A successful sign-in (or one
 * already stored) ends with result code 1, after the account is read into JoinNowScreen.twitterUser;
 * a denied or failed one ends with RESULT_CANCELED.
 */
public class TwitterLoginScreen extends Activity {

	/**
	 * Equals Activity.RESULT_FIRST_USER, not RESULT_OK (-1), so a caller must test for this exact
	 * value to see a sign-in.
	 */
	public static final int RESULT_LOGIN_SUCCESS = 1;

	private Twitter twitter;
	/**
	 * Written by the request-token worker and read on the main thread in onCallback; it stays null
	 * until that worker's call returns, and onCallback treats a null here as a cancel.
	 */
	private RequestToken requestToken;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A prefix test, because the redirect carries the verifier in its query string;
				// returning true keeps the WebView from loading the callback address itself.
				if (url.startsWith(TwitterConstant.TWITTER_CALLBACK_URL)) {
					onCallback(Uri.parse(url));
					return true;
				}
				return false;
			}
		});
		setContentView(webView);

		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(TwitterConstant.TWITTER_CONSUMER_KEY);
		builder.setOAuthConsumerSecret(TwitterConstant.TWITTER_CONSUMER_SECRET);
		twitter = new TwitterFactory(builder.build()).getInstance();

		// Only the token is checked; the secret is read back as it is.
		if (isConnected(this)) {
			twitter.setOAuthAccessToken(new AccessToken(getAccessToken(this), getAccessTokenSecret(this)));
			new Thread(new Runnable() {
				public void run() {
					loadUser();
					succeed();
				}
			}).start();
			// Skips the request-token flow: the stored token is used with no fresh authorization.
			return;
		}

		new Thread(new Runnable() {
			public void run() {
				try {
					// A network call, which Android refuses on the main thread; hence this worker.
					requestToken = twitter.getOAuthRequestToken(TwitterConstant.TWITTER_CALLBACK_URL);
					final String authUrl = requestToken.getAuthorizationURL();
					// WebView calls belong on the main thread, so the URL is posted there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl(authUrl);
						}
					});
				} catch (TwitterException e) {
					e.printStackTrace();
					fail();
				}
			}
		}).start();
	}

	/**
	 * The authorization page redirected to the callback: without a verifier the user declined.
	 */
	private void onCallback(Uri uri) {
		final String verifier = uri.getQueryParameter(TwitterConstant.IEXTRA_OAUTH_VERIFIER);
		// Either value missing ends with RESULT_CANCELED and, unlike fail(), with no toast.
		if (verifier == null || requestToken == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					SharedPreferences.Editor editor = getSharedPreferences(TwitterConstant.PREFERENCE_NAME,
							Context.MODE_PRIVATE).edit();
					editor.putString(TwitterConstant.PREF_KEY_TOKEN, accessToken.getToken());
					editor.putString(TwitterConstant.PREF_KEY_SECRET, accessToken.getTokenSecret());
					editor.putLong(TwitterConstant.USER_ID, accessToken.getUserId());
					// The token is stored before loadUser runs, so isConnected sees it on the next
					// launch even when reading the account fails.
					editor.commit();
					loadUser();
					succeed();
				} catch (TwitterException e) {
					e.printStackTrace();
					fail();
				}
			}
		}).start();
	}

	/**
	 * The signed-in account, for the sign-up form (JoinNowScreen.twitterUser). Without it the
	 * sign-in still counts; only the form is not offered.
	 */
	private void loadUser() {
		try {
			// A network call made on the caller's thread; both callers here are workers. On
			// failure the static keeps whatever it held before.
			JoinNowScreen.twitterUser = twitter.verifyCredentials();
		} catch (TwitterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from worker threads; setResult comes before finish so the caller receives the code.
	 */
	private void succeed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_LOGIN_SUCCESS);
				finish();
			}
		});
	}

	private void fail() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(TwitterLoginScreen.this, "Twitter login failed", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	public static boolean isConnected(Context context) {
		return getAccessToken(context) != null;
	}

	public static String getAccessToken(Context context) {
		return context.getSharedPreferences(TwitterConstant.PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getString(TwitterConstant.PREF_KEY_TOKEN, null);
	}

	public static String getAccessTokenSecret(Context context) {
		return context.getSharedPreferences(TwitterConstant.PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getString(TwitterConstant.PREF_KEY_SECRET, null);
	}

	/**
	 * Forgets the stored token, secret and user id.
	 */
	public static void logOutOfTwitter(Context context) {
		// Touches only the stored preferences; JoinNowScreen.twitterUser is left as it is.
		SharedPreferences.Editor editor = context.getSharedPreferences(TwitterConstant.PREFERENCE_NAME,
				Context.MODE_PRIVATE).edit();
		editor.remove(TwitterConstant.PREF_KEY_TOKEN);
		editor.remove(TwitterConstant.PREF_KEY_SECRET);
		editor.remove(TwitterConstant.USER_ID);
		editor.commit();
	}
}
