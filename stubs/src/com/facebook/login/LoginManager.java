// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (served by no registry). No network
// and no Facebook app: a login succeeds at once with a token for a stand-in user, reported to the
// registered callback; logOut forgets the token and profile.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

	private static final String STANDIN_USER_ID = "100000000000001";

	private static LoginManager instance;

	private FacebookCallback<LoginResult> callback;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * Ignores callbackManager, which the SDK routes results through.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/**
	 * Answers before returning and ignores permissions; the SDK's answer comes later.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		AccessToken token = new AccessToken(STANDIN_USER_ID);
		AccessToken.setCurrentAccessToken(token);
		Profile.setCurrentProfile(new Profile("Facebook", "User"));
		if (callback != null) {
			callback.onSuccess(new LoginResult(token));
		}
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
