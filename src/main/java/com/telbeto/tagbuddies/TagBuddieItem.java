package com.telbeto.tagbuddies;

import com.telbeto.followerview.FollowerItem;

/**
 * One row of the tag-buddies list. Type "user" fills the User fields, anything else the Star
 * fields. IsCheck is "yes" or "no". FullName is what the search box matches.
 */
public class TagBuddieItem extends FollowerItem {
	private String IsCheck;
	private String FullName;

	public String getIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(String isCheck) {
		IsCheck = isCheck;
	}

	public String getFullName() {
		return FullName;
	}

	public void setFullName(String fullName) {
		FullName = fullName;
	}
}
