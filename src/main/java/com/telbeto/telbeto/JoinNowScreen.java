/*
 * Entry screen with seven choices. Sign in as fan or star opens LoginScreen, and the e-mail and
 * star sign-ups open their forms directly. The three social choices start a sign-in screen for a
 * result. On success, onActivityResult records in the shared preferences which service was used
 * and opens the fan form with a Type naming that service. The Twitter path depends on the sign-in
 * screen filling the static twitterUser.
 */
package com.telbeto.telbeto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telbeto.facebook.FacebookLoginScreen;
import com.telbeto.twitter.TwitterLoginScreen;

/**
 * The first choice after the intro (extra "cat"="Login"): sign in as a fan or a star, sign up as
 * a fan by e-mail or through Facebook, Twitter or Google, or sign up as a star.
 */
public class JoinNowScreen extends Activity implements View.OnClickListener {

	/** The Twitter account of the last Twitter sign-in; CreateAnAccountFan reads it (Type "Twitter"). */
	public static twitter4j.User twitterUser;
	/** Set when a fan account is created; the first feed load then offers to share the app. */
	public static boolean isFirstTimeUser = false;

	/**
	 * Each social sign-in has its own request code, so onActivityResult knows which service
	 * answered.
	 */
	private static final int TWITTER_LOGIN_REQUEST_CODE = 1;
	private static final int GOOGLE_LOGIN_REQUEST_CODE = 2;
	private static final int FACEBOOK_LOGIN_REQUEST_CODE = 4;

	private TextView txtSignInFan, txtSignInStar, txtSignUpEmail, txtFacebook, txtTwitter,
			txtGoogle, txtSignUpStar;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_now_screen);
		// This is the preferences file that LoginScreen writes its sign-in flags to.
		preferences = getSharedPreferences(SplashScreen.PREFERENCES, Context.MODE_PRIVATE);

		txtSignInFan = (TextView) findViewById(R.id.join_signin_fan);
		txtSignInStar = (TextView) findViewById(R.id.join_signin_star);
		txtSignUpEmail = (TextView) findViewById(R.id.join_signup_email);
		txtFacebook = (TextView) findViewById(R.id.join_facebook);
		txtTwitter = (TextView) findViewById(R.id.join_twitter);
		txtGoogle = (TextView) findViewById(R.id.join_google);
		txtSignUpStar = (TextView) findViewById(R.id.join_signup_star);

		txtSignInFan.setOnClickListener(this);
		txtSignInStar.setOnClickListener(this);
		txtSignUpEmail.setOnClickListener(this);
		txtFacebook.setOnClickListener(this);
		txtTwitter.setOnClickListener(this);
		txtGoogle.setOnClickListener(this);
		txtSignUpStar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.join_signin_fan:
			Intent fan = new Intent(this, LoginScreen.class);
			// LoginScreen matches this extra without regard to case; "Fan" or any other value
			// means a fan.
			fan.putExtra("UserType", "Fan");
			startActivity(fan);
			break;
		case R.id.join_signin_star:
			Intent star = new Intent(this, LoginScreen.class);
			star.putExtra("UserType", "Star");
			startActivity(star);
			break;
		case R.id.join_signup_email:
			Intent email = new Intent(this, CreateAnAccountFan.class);
			email.putExtra("cat", "HAS");
			// These are the same extras that LoginScreen's sign-up link sends, so both routes
			// reach the e-mail form the same way.
			email.putExtra("Type", "HAS");
			startActivity(email);
			break;
		case R.id.join_facebook:
			Intent facebook = new Intent(this, FacebookLoginScreen.class);
			facebook.putExtra("cat", "Login");
			startActivityForResult(facebook, FACEBOOK_LOGIN_REQUEST_CODE);
			break;
		case R.id.join_twitter:
			// Cleared first so that an account from an earlier sign-in cannot make a failed or
			// cancelled Twitter sign-in pass the check in onActivityResult.
			twitterUser = null;
			startActivityForResult(new Intent(this, TwitterLoginScreen.class), TWITTER_LOGIN_REQUEST_CODE);
			break;
		case R.id.join_google:
			startActivityForResult(new Intent(this, GooglePlusLogin.class), GOOGLE_LOGIN_REQUEST_CODE);
			break;
		case R.id.join_signup_star:
			startActivity(new Intent(this, CreateAnAccountStar.class));
			break;
		default:
			break;
		}
	}

	/**
	 * A social sign-in that ends with RESULT_OK (or 1) opens the fan sign-up form with its Type;
	 * the form reads the account from the sign-in screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is -1 while GooglePlusLogin ends with 1, so both are accepted. A cancel (0)
		// stops here.
		if (resultCode != RESULT_OK && resultCode != 1) {
			return;
		}
		String type = null, key = null;
		if (requestCode == FACEBOOK_LOGIN_REQUEST_CODE) {
			type = "Facebook";
			key = SplashScreen.FACEBOOKLOGIN;
		} else if (requestCode == TWITTER_LOGIN_REQUEST_CODE && twitterUser != null) {
			type = "Twitter";
			key = SplashScreen.TWITTERLOGIN;
		} else if (requestCode == GOOGLE_LOGIN_REQUEST_CODE) {
			type = "Google";
			key = SplashScreen.GOOGLELOGIN;
		}
		// An unknown request code leaves type null, so nothing is stored or opened.
		if (type != null) {
			// Read by the account screen and by logout, which signs out of this service.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, "on");
			editor.commit();
			Intent intent = new Intent(this, CreateAnAccountFan.class);
			intent.putExtra("cat", "Login");
			intent.putExtra("Type", type);
			startActivity(intent);
		}
	}
}
