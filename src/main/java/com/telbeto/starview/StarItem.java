/*
 * Mutable holder for one star's profile data: names, image and cover URLs or paths, id, location,
 * follower and following counts, and a favorite marker. Each value is a String that is stored and
 * returned unchanged by its setter and getter. Nothing is validated, so nulls and empty strings
 * pass straight through.
 */
package com.telbeto.starview;

/********************************************************************************************************************
* Description
*
Star data model class
 *******************************************************************************************************************/
public class StarItem {
	private String StarName;
	private String StarImage;
	private String StarId;
	private String StarLastName;
	private String StarCoverImage;
	private String StarLocation;
	/**
	 * The counts are kept as text, so any conversion to numbers and the handling of bad values
	 * falls to the caller.
	 */
	private String FollowerCount;
	private String FollowingCount;
	/**
	 * The Favorite value is stored as given, so its meaning depends on what the caller writes into
	 * it.
	 */
	private String Favorite;
	public String getStarName() {
		return StarName;
	}
	public void setStarName(String aStarName) {
		this.StarName = aStarName;
	}
	public String getStarImage() {
		return StarImage;
	}
	public void setStarImage(String aStarImage) {
		this.StarImage = aStarImage;
	}
	public String getStarId() {
		return StarId;
	}
	public void setStarId(String aStarId) {
		this.StarId = aStarId;
	}
	public String getStarLastName() {
		return StarLastName;
	}
	public void setStarLastName(String aStarLastName) {
		this.StarLastName = aStarLastName;
	}
	public String getStarCoverImage() {
		return StarCoverImage;
	}
	public void setStarCoverImage(String aStarCoverImage) {
		this.StarCoverImage = aStarCoverImage;
	}
	public String getStarLocation() {
		return StarLocation;
	}
	public void setStarLocation(String aStarLocation) {
		this.StarLocation = aStarLocation;
	}
	public String getFollowerCount() {
		return FollowerCount;
	}
	public void setFollowerCount(String aFollowerCount) {
		this.FollowerCount = aFollowerCount;
	}
	public String getFollowingCount() {
		return FollowingCount;
	}
	public void setFollowingCount(String aFollowingCount) {
		this.FollowingCount = aFollowingCount;
	}
	public String getFavorite() {
		return Favorite;
	}
	public void setFavorite(String aFavorite) {
		this.Favorite = aFavorite;
	}


}
