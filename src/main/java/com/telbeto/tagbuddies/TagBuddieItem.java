package com.telbeto.tagbuddies;

/**
 * One row of the tag-buddies list. Type "user" fills the User fields, anything else the Star
 * fields. IsCheck is "yes" or "no". FullName is what the search box matches.
 */
public class TagBuddieItem {
	private String Type;
	private String IsCheck;
	private String UserId;
	private String UserFirstName;
	private String UserLastName;
	private String UserImage;
	private String FullName;
	private String StarId;
	private String StarFirstName;
	private String StarLastName;
	private String StarImage;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(String isCheck) {
		IsCheck = isCheck;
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

	public String getFullName() {
		return FullName;
	}

	public void setFullName(String fullName) {
		FullName = fullName;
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

}
