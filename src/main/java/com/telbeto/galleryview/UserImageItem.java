/*
 * Carries one user gallery image's address and its user and image identifiers as strings, through
 * public fields or accessors.
 */
package com.telbeto.galleryview;

public class UserImageItem {

	public String GalleryImage;
	public String UserId;
	public String ImageId;

	public String getGalleryImage() {
		return GalleryImage;
	}

	public void setGalleryImage(String galleryImage) {
		this.GalleryImage = galleryImage;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	public String getImageId() {
		return ImageId;
	}

	public void setImageId(String imageid) {
		this.ImageId = imageid;
	}

}
