/*
 * Connects a Google+ client in onCreate, copies the current person's profile into public static
 * fields and finishes with result 1, which JoinNowScreen accepts as success. logout disconnects
 * that same client and empties the fields. The client is kept in a static field so that logout,
 * called without an instance, can reach it.
 */
package com.telbeto.telbeto;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;

/**
 * Google+ sign-in: connects the Google+ client, copies the signed-in account's profile into the
 * static fields that the sign-up form reads and ends with result code 1. imageUrl ends in a
 * 2-character size that the form replaces with its own size.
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

	private static PlusClient plusClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		plusClient = new PlusClient(this);
		plusClient.connect();
		Person person = plusClient.getCurrentPerson();
		username = person.getNickname();
		firstName = person.getName().getGivenName();
		lastName = person.getName().getFamilyName();
		personGplusId = person.getId();
		imageUrl = person.getImage().getUrl();
		email = plusClient.getAccountName();
		// Only strlocation is guarded here: a missing location is stored as an empty string rather
		// than null.
		strlocation = person.getCurrentLocation() == null ? "" : person.getCurrentLocation();
		setResult(RESULT_LOGIN_SUCCESS);
		finish();
	}

	/**
	 * Signs the account out of the Google+ client: the profile fields go back to empty.
	 */
	public static void logout() {
		// When onCreate never ran, or logout already ran, the client part is skipped; the fields
		// are emptied either way.
		if (plusClient != null) {
			plusClient.clearDefaultAccount();
			plusClient.disconnect();
			plusClient = null;
		}
		username = "";
		firstName = "";
		lastName = "";
		personGplusId = "";
		imageUrl = "";
		email = "";
		strlocation = "";
	}
}
