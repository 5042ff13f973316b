/*
 * Runs the Facebook login with a LoginManager callback, or skips it when an access token already
 * exists; both paths end in onSignedIn. onSignedIn copies the id and names into the static fields,
 * opens the share dialog for a share request, sets the result and finishes. The login answer
 * reaches the callback only through onActivityResult, which hands it to the CallbackManager.
 */
package com.telbeto.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

/**
 * Signs in to Facebook, then for "cat"="Share" shares the "Text" with the "ImageUrl" picture. A
 * successful sign-in ends with result code 1; a cancelled or failed one with RESULT_CANCELED. The
 * signed-in user's id and names stay in the static fields for the sign-up form.
 */
public class FacebookLoginScreen extends Activity {

	/**
	 * Equals Activity.RESULT_FIRST_USER, so callers can tell it apart from RESULT_OK and
	 * RESULT_CANCELED.
	 */
	public static final int RESULT_LOGIN_SUCCESS = 1;
	/** Facebook's Graph API, where the sign-up reads the account's pictures: the stand-in on this machine. */
	public static final String GRAPH_URL = "http://localhost:8765/graph/";

	/**
	 * Static so the sign-up form can read them after this activity is gone; they keep the last
	 * signed-in values until overwritten.
	 */
	public static String facebookId = "";
	public static String firstName = "";
	public static String lastName = "";
	public static String email = "";
	public static String strlocation = "";

	private CallbackManager callbackManager;
	private String cat, imageUrl, text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Has to run before the CallbackManager and LoginManager below are used.
		FacebookSdk.sdkInitialize(getApplicationContext());

		TextView message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		message.setText("Connecting to Facebook...");
		setContentView(message);

		cat = getIntent().getStringExtra("cat");
		imageUrl = getIntent().getStringExtra("ImageUrl");
		text = getIntent().getStringExtra("Text");

		callbackManager = CallbackManager.Factory.create();
		// Registered before the login starts, so the login's answer has a listener.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult result) {
				onSignedIn(result.getAccessToken());
			}

			@Override
			public void onCancel() {
				setResult(RESULT_CANCELED);
				finish();
			}

			@Override
			public void onError(FacebookException error) {
				Toast.makeText(FacebookLoginScreen.this, "Facebook login failed", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// A saved token skips the login screen entirely and goes straight to onSignedIn.
		if (AccessToken.getCurrentAccessToken() != null) {
			onSignedIn(AccessToken.getCurrentAccessToken());
		} else {
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
		}
	}

	private void onSignedIn(AccessToken token) {
		facebookId = token.getUserId();
		Profile profile = Profile.getCurrentProfile();
		// When no profile is loaded, the names keep their earlier values.
		if (profile != null) {
			firstName = profile.getFirstName() == null ? "" : profile.getFirstName();
			lastName = profile.getLastName() == null ? "" : profile.getLastName();
		}
		if ("Share".equals(cat)) {
			ShareLinkContent.Builder builder = new ShareLinkContent.Builder().setContentDescription(text);
			if (imageUrl != null) {
				builder.setImageUrl(Uri.parse(imageUrl));
			}
			// The activity finishes right after starting the dialog and reports success whether or
			// not anything is shared.
			ShareDialog.show(this, builder.build());
		}
		setResult(RESULT_LOGIN_SUCCESS);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forward, the login callbacks above never run.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
