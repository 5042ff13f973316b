// Stand-in for the Facebook SDK's com.facebook.share.model.ShareLinkContent (served by no registry):
// a link post with its text and image.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

	private final String contentDescription;
	private final Uri imageUrl;

	private ShareLinkContent(Builder builder) {
		this.contentDescription = builder.contentDescription;
		this.imageUrl = builder.imageUrl;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public Uri getImageUrl() {
		return imageUrl;
	}

	public static class Builder {
		private String contentDescription;
		private Uri imageUrl;

		public Builder setContentDescription(String contentDescription) {
			this.contentDescription = contentDescription;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
