package com.telbeto.telbeto;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks the network and tells the person when there is none.
 */
public class Connection {

	public boolean isNetworkAvailable(ConnectivityManager connectivityManager) {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Shows the message in a dialog; callable from any thread. */
	public void showDialog(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					new AlertDialog.Builder(activity).setMessage(message)
							.setPositiveButton(android.R.string.ok, null).show();
				}
			}
		});
	}
}
