/*
 * Holds one gallery post's values, counts included, as plain strings, with public fields and
 * getters and setters over the same fields.
 */
package com.telbeto.galleryview;

public class ImageItem {

	/**
	 * CoverImageAdapter calls toString on this value for the loader, so it must be non-null before
	 * the item is shown.
	 */
	public String StarImage;
	public String ImageId;
	public String ImageLike;
	public String LikeCount;
	public String ShareCount;
	public String PostType;
	public String post_id;

	public String getStarImage() {
		return StarImage;
	}

	public void setStarImage(String starImage) {
		this.StarImage = starImage;
	}

	public String getImageId() {
		return ImageId;
	}

	public void setImageId(String imageId) {
		this.ImageId = imageId;
	}

	public String getImageLike() {
		return ImageLike;
	}

	public void setImageLike(String imageLike) {
		this.ImageLike = imageLike;
	}

	public String getLikeCount() {
		return LikeCount;
	}

	public void setLikeCount(String likecount) {
		this.LikeCount = likecount;
	}
	
	
	public String getShareCount() {
		return ShareCount;
	}

	public void setShareCount(String sharecount) {
		this.ShareCount = sharecount;
	}
	
	public String getPostType() {
		return PostType;
	}

	public void setPostType(String posttype) {
		this.PostType = posttype;
	}
	
	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

}
