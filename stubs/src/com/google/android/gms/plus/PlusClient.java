// Stand-in for Google+ sign-in in Play services (com.google.android.gms.plus.PlusClient, served by no
// registry; a sign-in service). No Google servers and no account picker: connect() signs in the
// device's one stand-in Google account at once; its picture is served by the stand-in web service.
// clearDefaultAccount() and disconnect() sign it out again.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.plus.model.people.Person;

public class PlusClient {

	private static final Person ACCOUNT = new Person("100000000000000000001", "googleuser", "Google", "User",
			"http://localhost:8765/files/google_user.png?sz=50", "");
	private static final String ACCOUNT_NAME = "google.user@example.com";

	private boolean connected;

	public PlusClient(Context context) {
	}

	/**
	 * Connects at once and calls back no one; the real client reports onConnected later to its
	 * listeners.
	 */
	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	/** The signed-in account's profile, or null when not connected. */
	public Person getCurrentPerson() {
		return connected ? ACCOUNT : null;
	}

	/** The signed-in account's e-mail address, or null when not connected. */
	public String getAccountName() {
		return connected ? ACCOUNT_NAME : null;
	}

	public void clearDefaultAccount() {
		connected = false;
	}
}
