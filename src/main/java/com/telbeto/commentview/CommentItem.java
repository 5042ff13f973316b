/*
 * Adds a comment's text and date to the person fields inherited from FollowerItem, so one item
 * type serves both tagged buddies and comment writers.
 */
package com.telbeto.commentview;

import com.telbeto.followerview.FollowerItem;

/**
 * A person on a post: a buddy tagged in it or the writer of a comment. Type "user" fills the
 * User fields, anything else the Star fields. Comment and CommentDate are set only for comments.
 */
public class CommentItem extends FollowerItem {
	/**
	 * Both strings are kept exactly as the server sends them; the date is shown as text and never
	 * parsed.
	 */
	private String Comment;
	private String CommentDate;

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
