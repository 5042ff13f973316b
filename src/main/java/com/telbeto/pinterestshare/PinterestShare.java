/*
 * Creates a PinIt pin that links to WEB_URL, with the given description and an optional image URL.
 * The outcome goes to a caller-supplied PinterestShareResponse. The listener callbacks record it
 * in the static success and isException flags. They then post OnResult to the calling activity's
 * UI thread.
 */
package com.telbeto.pinterestshare;

import android.app.Activity;
import android.content.Context;

import com.pinterest.pinit.PinIt;
import com.pinterest.pinit.PinItListener;

public class PinterestShare {

	static Context mContext;

	static boolean success = true;

	public static abstract class PinterestShareResponse {
		public abstract void OnResult(Boolean success);
	}

	private static final String WEB_URL = "http://www.pinshare.example";

	public static boolean isException = false;

	static String CLIENT_ID = "YOUR_PINTEREST_CLIENT_ID";

	String shareurl, sharemessage;

	public static void sharePinterest(Context con, final Activity callingActivity, String message, String url,
			final PinterestShareResponse postResponse) {

		mContext = con;

		PinIt pinIt = new PinIt();

		pinIt.setUrl(WEB_URL);
		// With a null url no image is set on the pin.
		if (url != null) {
			pinIt.setImageUrl(url);
		}
		pinIt.setDescription(message);
		PinIt.setPartnerId(CLIENT_ID);
		// The listener may be called off the UI thread, hence every result is delivered through
		// runOnUiThread.
		pinIt.setListener(new PinItListener() {

			@Override
			public void onComplete(boolean completed) {
				if (completed) {
					success = true;
					callingActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							postResponse.OnResult(success);
						}
					});

				} else {
					success = false;

					callingActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							postResponse.OnResult(success);
						}
					});

				}
			}

			@Override
			public void onException(Exception e) {
				// This class never clears isException, so once set it stays true for later shares.
				success = false;

				isException = true;

				callingActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						postResponse.OnResult(success);
					}
				});

			}
		});

		pinIt.doPinIt(callingActivity);

	}

}
