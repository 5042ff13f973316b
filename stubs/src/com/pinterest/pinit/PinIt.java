// Stand-in for the Pinterest Pin It SDK's com.pinterest.pinit.PinIt (served by no registry). No
// Pinterest app or network: a pin with an image is reported to the listener as completed, as the
// real one reports a successful pin and is kept in lastPin; a pin without an image is reported as an
// exception.
package com.pinterest.pinit;

import android.content.Context;

public class PinIt {

	public static PinIt lastPin;

	private String imageUrl;
	private String description;
	private PinItListener listener;

	/**
	 * Empty body; the real SDK keeps the partner id.
	 */
	public static void setPartnerId(String id) {
	}

	/**
	 * The url is dropped; the real SDK sends it with the pin.
	 */
	public void setUrl(String url) {
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setListener(PinItListener listener) {
		this.listener = listener;
	}

	public void doPinIt(Context context) {
		if (listener == null) {
			return;
		}
		if (imageUrl == null || imageUrl.length() == 0) {
			listener.onException(new IllegalArgumentException("An image url is required to pin."));
			return;
		}
		lastPin = this;
		listener.onComplete(true);
	}
}
