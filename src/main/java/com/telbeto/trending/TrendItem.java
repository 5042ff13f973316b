/*
 * Plain holder for one trending tag's id and name, filled through setters; no field is checked or
 * changed on the way.
 */
package com.telbeto.trending;

/**
 * One trending hashtag: its id and its name (without the "#").
 */
public class TrendItem {
	private String TagId;
	private String TagName;

	public void setTagId(String tagId) {
		TagId = tagId;
	}

	public String getTagName() {
		return TagName;
	}

	public void setTagName(String tagName) {
		TagName = tagName;
	}

}
