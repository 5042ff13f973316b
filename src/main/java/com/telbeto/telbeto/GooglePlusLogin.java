package com.telbeto.telbeto;

import android.app.Activity;
import android.os.Bundle;

/**
 * Google+ sign-in. Google's sign-in service is not part of the app, so this screen signs in a stand-in
 * account on the device: it fills the static profile fields that the sign-up form reads and ends with
 * result code 1. imageUrl ends in a 2-character size ("50") that the form replaces with its own size.
 */
public class GooglePlusLogin extends Activity {

	public static final int RESULT_LOGIN_SUCCESS = 1;

	public static String username = "";
	public static String firstName = "";
	public static String lastName = "";
	public static String personGplusId = "";
	public static String imageUrl = "";
	public static String email = "";
	public static String strlocation = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		username = "googleuser";
		firstName = "Google";
		lastName = "User";
		personGplusId = "100000000000000000001";
		imageUrl = "http://localhost:8765/files/google_user.png?sz=50";
		email = "google.user@example.com";
		strlocation = "";
		setResult(RESULT_LOGIN_SUCCESS);
		finish();
	}

	/**
	 * Signs the account out: the profile fields go back to empty.
	 */
	public static void logout() {
		username = "";
		firstName = "";
		lastName = "";
		personGplusId = "";
		imageUrl = "";
		email = "";
		strlocation = "";
	}
}
