/*
 * Holds one award's name, image URL, description, date, star id and award id as strings, reachable
 * both as public fields and through getters and setters. Every field is null until set, and the
 * adapters call toString on name, image and date, so rows need those three set.
 */
package com.telbeto.awardview;

public class AwardItem {
	public String AwardName;
	public String AwardImage;
	public String AwardDescription;
	public String AwardDate;
	public String StarId;
	public String AwardId;

	public String getAwardName() {
		return AwardName;
	}

	public void setAwardName(String awardName) {
		AwardName = awardName;
	}

	public String getAwardImage() {
		return AwardImage;
	}

	public void setAwardImage(String awardImage) {
		AwardImage = awardImage;
	}

	public String getAwardDescription() {
		return AwardDescription;
	}

	public void setAwardDescription(String awardDescription) {
		AwardDescription = awardDescription;
	}

	public String getAwardDate() {
		return AwardDate;
	}

	public void setAwardDate(String awardDate) {
		AwardDate = awardDate;
	}

	public String getStarId() {
		return StarId;
	}

	public void setStarId(String starId) {
		StarId = starId;
	}

	public String getAwardId() {
		return AwardId;
	}

	public void setAwardId(String awardId) {
		AwardId = awardId;
	}

}
