/*
 * Gives the screens their shared network helpers: a connectivity check made before a request is
 * queued, a reading of the service's JSON array answer, a text for each Volley failure type, and a
 * dialog that shows such text. The methods share no state, so any screen can call them in any
 * order.
 */
package com.telbeto.telbeto;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Checks the network and tells the person when there is none.
 */
public class Connection {

	public boolean isNetworkAvailable(ConnectivityManager connectivityManager) {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// An active network that is still connecting or has dropped counts as unavailable, and so
		// does having no active network at all.
		return info != null && info.isConnected();
	}

	/** Whether the service's answer says success: its last row's "success" is not 0. */
	public static boolean isSuccess(JSONArray response) {
		// An empty array leaves this false. If a row has no integer "success", getInt throws and
		// the loop stops, keeping whatever the earlier row set. Example:
		// [{"success":1},{"success":0}] gives false.
		boolean success = false;
		try {
			for (int i = 0; i < response.length(); i++) {
				success = response.getJSONObject(i).getInt("success") != 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return success;
	}

	/** The message shown for a request that failed. */
	public static String errorMessage(VolleyError error) {
		// Authentication failures get the same text as network failures. Any other type, including
		// a null error, falls through to the general text at the end.
		if (error instanceof NetworkError || error instanceof AuthFailureError) {
			return "Cannot connect to Internet...Please check your connection!";
		} else if (error instanceof ServerError) {
			return "The server could not be found. Please try again after some time!!";
		} else if (error instanceof ParseError) {
			return "Parsing error! Please try again after some time!!";
		} else if (error instanceof TimeoutError) {
			return "Connection TimeOut! Please check your internet connection.";
		}
		return "Something went wrong! Please try again after some time!!";
	}

	/** Shows the message in a dialog; callable from any thread. */
	public void showDialog(final Activity activity, final String message) {
		// Posting to the UI thread lets a Volley or push callback call this directly. The check
		// below skips an activity that is already finishing.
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
