// Stand-in for the Facebook SDK's com.facebook.AccessToken (served by no registry): the signed-in
// user's token, kept in memory for the process (LoginManager sets and clears it).
package com.facebook;

/**
 * Kept for this process only, so it is gone after a restart, unlike the SDK's cached token.
 */
public class AccessToken {

	private static AccessToken currentAccessToken;

	private final String userId;

	public AccessToken(String userId) {
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}

	public String getUserId() {
		return userId;
	}
}
