/*
 * Holds the shared names and settings for a Twitter OAuth login: consumer credentials, the
 * callback URL, intent extra keys, and the shared-preference file name and keys.
 */
package com.telbeto.twitter;

public class TwitterConstant {
	public static final String TAG = "HASTwitterLogin";
	public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY"; 
	public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	public static final String TWITTER_CALLBACK_URL = "x-oauthflow-twitter://twitterlogin";
	public static final String IEXTRA_AUTH_URL = "auth_url";
	public static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
	public static final String IEXTRA_OAUTH_TOKEN = "oauth_token";
	/**
	 * Has the same value as IEXTRA_OAUTH_TOKEN, so the intent extra and the stored preference use
	 * one key string.
	 */
	public static final String PREF_KEY_TOKEN = "oauth_token";
	public static final String PREF_KEY_SECRET = "oauth_token_secret";
	/**
	 * Unlike the other members, this is a mutable static long that starts at 0.
	 */
	public static long PREF_KEY_USERID = 0;
	public static final String USER_ID = "twitter_userid";
	public static final String PREFERENCE_NAME = "twitter_oauth";
	
}
