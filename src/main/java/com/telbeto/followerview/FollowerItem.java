/*
 * Holds one entry of the follower list as plain strings, with one set of star fields and one set
 * of user fields. FollowerAdapter reads Type to decide which set to display and to send on tap:
 * "user" selects the user fields, and anything else selects the star fields. Every value, counts
 * and image URLs included, is a String, and nothing is validated or defaulted, so unset fields
 * stay null. equals and hashCode are not overridden, so the adapter's item ids are identity
 * hashes.
 */
package com.telbeto.followerview;

public class FollowerItem {
	private String StarFirstName;
	private String StarImage;
	private String StarId;
	private String UserId;
	/**
	 * Compared with "user" by the adapter when binding and on tap, so it must be set before the
	 * item is shown.
	 */
	private String Type;
	private String StarLastName;
	private String StarCoverImage;
	private String StarLocation;
	private String StarUserName;
	/**
	 * Counts are kept as text and passed on unchanged in bundles, so no numeric range is checked
	 * here.
	 */
	private String StarFollowerCount;
	private String StarFollowingCount;
	private String StarFavorites;
	private String UserFirstName;
	private String UserLastName;
	private String Userusername;
	/**
	 * Passed to ImageLoader as a URI string, and an empty string shows the placeholder image. It
	 * must not be null, because the adapter calls toString on it.
	 */
	private String UserImage;
	private String UserCoverImage;
	private String UserFollowingCount;
	private String UserLikeCount;
	private String UserShareCount;
	private String StarPostCount;
	private String userLocation;
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getStarFirstName() {
		return StarFirstName;
	}
	public void setStarFirstName(String starFirstName) {
		StarFirstName = starFirstName;
	}
	public String getStarImage() {
		return StarImage;
	}
	public void setStarImage(String starImage) {
		StarImage = starImage;
	}
	public String getStarId() {
		return StarId;
	}
	public void setStarId(String starId) {
		StarId = starId;
	}
	public String getStarLastName() {
		return StarLastName;
	}
	public void setStarLastName(String starLastName) {
		StarLastName = starLastName;
	}
	public String getStarCoverImage() {
		return StarCoverImage;
	}
	public void setStarCoverImage(String starCoverImage) {
		StarCoverImage = starCoverImage;
	}
	public String getStarLocation() {
		return StarLocation;
	}
	public void setStarLocation(String starLocation) {
		StarLocation = starLocation;
	}
	public String getStarUserName() {
		return StarUserName;
	}
	public void setStarUserName(String starUserName) {
		StarUserName = starUserName;
	}
	public String getStarFollowerCount() {
		return StarFollowerCount;
	}
	public void setStarFollowerCount(String starFollowerCount) {
		StarFollowerCount = starFollowerCount;
	}
	public String getStarFollowingCount() {
		return StarFollowingCount;
	}
	public void setStarFollowingCount(String starFollowingCount) {
		StarFollowingCount = starFollowingCount;
	}
	public String getStarFavorites() {
		return StarFavorites;
	}
	public void setStarFavorites(String starFavorites) {
		StarFavorites = starFavorites;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserFirstName() {
		return UserFirstName;
	}
	public void setUserFirstName(String userFirstName) {
		UserFirstName = userFirstName;
	}
	public String getUserLastName() {
		return UserLastName;
	}
	public void setUserLastName(String userLastName) {
		UserLastName = userLastName;
	}
	public String getUserusername() {
		return Userusername;
	}
	public void setUserusername(String userusername) {
		Userusername = userusername;
	}
	public String getUserImage() {
		return UserImage;
	}
	public void setUserImage(String userImage) {
		UserImage = userImage;
	}
	public String getUserCoverImage() {
		return UserCoverImage;
	}
	public void setUserCoverImage(String userCoverImage) {
		UserCoverImage = userCoverImage;
	}
	public String getUserFollowingCount() {
		return UserFollowingCount;
	}
	public void setUserFollowingCount(String userFollowingCount) {
		UserFollowingCount = userFollowingCount;
	}
	public String getUserLikeCount() {
		return UserLikeCount;
	}
	public void setUserLikeCount(String userLikeCount) {
		UserLikeCount = userLikeCount;
	}
	public String getUserShareCount() {
		return UserShareCount;
	}
	public void setUserShareCount(String userShareCount) {
		UserShareCount = userShareCount;
	}
	/**
	 * The adapter hides the location line when this returns an empty string. A null value throws
	 * when the row is bound.
	 */
	public String getUserLocation() {
		return userLocation;
	}
	public void setUserLocation(String userLocation) {
		this.userLocation = userLocation;
	}
	public String getStarPostCount() {
		return StarPostCount;
	}
	public void setStarPostCount(String starPostCount) {
		StarPostCount = starPostCount;
	}

}
