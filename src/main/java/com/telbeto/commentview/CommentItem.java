package com.telbeto.commentview;

/**
 * A person on a post: a buddy tagged in it or the writer of a comment. Type "user" fills the
 * User fields, anything else the Star fields. Comment and CommentDate are set only for comments.
 */
public class CommentItem {
	private String Type;
	private String UserId;
	private String UserFirstName;
	private String UserLastName;
	private String UserImage;
	private String UserCoverImage;
	private String UserFollowingCount;
	private String UserLikeCount;
	private String UserShareCount;
	private String UserLocation;
	private String StarId;
	private String StarFirstName;
	private String StarLastName;
	private String StarImage;
	private String StarCoverImage;
	private String StarFollowerCount;
	private String StarFollowingCount;
	private String StarPostCount;
	private String StarLocation;
	private String Comment;
	private String CommentDate;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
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

	public String getUserLocation() {
		return UserLocation;
	}

	public void setUserLocation(String userLocation) {
		UserLocation = userLocation;
	}

	public String getStarId() {
		return StarId;
	}

	public void setStarId(String starId) {
		StarId = starId;
	}

	public String getStarFirstName() {
		return StarFirstName;
	}

	public void setStarFirstName(String starFirstName) {
		StarFirstName = starFirstName;
	}

	public String getStarLastName() {
		return StarLastName;
	}

	public void setStarLastName(String starLastName) {
		StarLastName = starLastName;
	}

	public String getStarImage() {
		return StarImage;
	}

	public void setStarImage(String starImage) {
		StarImage = starImage;
	}

	public String getStarCoverImage() {
		return StarCoverImage;
	}

	public void setStarCoverImage(String starCoverImage) {
		StarCoverImage = starCoverImage;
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

	public String getStarPostCount() {
		return StarPostCount;
	}

	public void setStarPostCount(String starPostCount) {
		StarPostCount = starPostCount;
	}

	public String getStarLocation() {
		return StarLocation;
	}

	public void setStarLocation(String starLocation) {
		StarLocation = starLocation;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getCommentDate() {
		return CommentDate;
	}

	public void setCommentDate(String commentDate) {
		CommentDate = commentDate;
	}

}
