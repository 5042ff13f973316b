/*
 * A mutable holder for one feed entry, with text values about the poster and the post, two follow
 * counts, and a list of CommentItem objects. Nothing is computed, parsed or validated: each getter
 * returns exactly what its matching setter last stored. No constructor assigns anything, so every
 * field reads as null until its setter runs, and callers must fill an item before handing it on.
 */
package com.telbeto.postfeedview;

import com.telbeto.commentview.CommentItem;

import java.util.ArrayList;

public class PostFeedItem {

    /**
     * The Star fields describe the poster; empty or null text is stored as given.
     */
    private String StarName;
    private String StarImage;
    private String StarId;
    private String StarLastName;
    private String StarCoverImage;
    private String StarLocation;

    /**
     * The Post fields describe the entry itself and are all plain strings, whatever kind of value
     * they carry.
     */
    private String PostId;
    private String PostText;
    private String PostImage;
    private String PostType;
    private String PostAudio;
    private String PostDate;
    /**
     * Held as text rather than a boolean, so how its contents are read is left to callers.
     */
    private String PostLike;
    /**
     * Counts are kept as strings, so any arithmetic needs a parse by the caller: "12" stays "12"
     * here, and a non-numeric value fails only where it is parsed, not when it is set.
     */
    private String PostLikeCount;
    private String PostCommentCount;
    private String PostVideo;
    private String PostVideoThumb;
    /**
     * Also text, so it must be converted before it can be used as a size.
     */
    private String PostImageHeight;

     /**
      * Like the post counts, these are stored as strings with no numeric check.
      */
     private String FollowerCount;
    private String FollowingCount;

    /**
     * Stays null until setTagBuddies is called, so readers should handle a missing list.
     */
    private ArrayList<CommentItem> tagBuddies;


    public String getStarName() {
        return StarName;
    }

    public void setStarName(String starName) {
        StarName = starName;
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


    public String getPostId() {
        return PostId;
    }

    public void setPostId(String postId) {
        PostId = postId;
    }

    public String getPostText() {
        return PostText;
    }

    public void setPostText(String postText) {
        PostText = postText;
    }

    public String getPostImage() {
        return PostImage;
    }

    public void setPostImage(String postImage) {
        PostImage = postImage;
    }

    public String getPostType() {
        return PostType;
    }

    public void setPostType(String postType) {
        PostType = postType;
    }

    public String getPostAudio() {
        return PostAudio;
    }

    public void setPostAudio(String postAudio) {
        PostAudio = postAudio;
    }

    public String getPostDate() {
        return PostDate;
    }

    public void setPostDate(String postDate) {
        PostDate = postDate;
    }

    public String getPostLike() {
        return PostLike;
    }

    public void setPostLike(String postLike) {
        PostLike = postLike;
    }

    public String getPostLikeCount() {
        return PostLikeCount;
    }

    public void setPostLikeCount(String postLikeCount) {
        PostLikeCount = postLikeCount;
    }

    public String getPostCommentCount() {
        return PostCommentCount;
    }

    public void setPostCommentCount(String postCommentCount) {
        PostCommentCount = postCommentCount;
    }

    public String getPostVideo() {
        return PostVideo;
    }

    public void setPostVideo(String postVideo) {
        PostVideo = postVideo;
    }

    public String getPostVideoThumb() {
        return PostVideoThumb;
    }

    public void setPostVideoThumb(String postVideoThumb) {
        PostVideoThumb = postVideoThumb;
    }

    public String getPostImageHeight() {
        return PostImageHeight;
    }

    public void setPostImageHeight(String postImageHeight) {
        PostImageHeight = postImageHeight;
    }
    public String getFollowerCount() {
        return FollowerCount;
    }

    public void setFollowerCount(String followerCount) {
        FollowerCount = followerCount;
    }

    public String getFollowingCount() {
        return FollowingCount;
    }

    public void setFollowingCount(String followingCount) {
        FollowingCount = followingCount;
    }

    /**
     * Returns the stored list object itself, so adding to or removing from it changes this item.
     */
    public ArrayList<CommentItem> getTagBuddies() {
        return tagBuddies;
    }

    /**
     * Keeps the caller's reference without copying, so later edits to that list show through this
     * item; passing null makes the getter return null.
     */
    public void setTagBuddies(ArrayList<CommentItem> tagBuddies) {
        this.tagBuddies = tagBuddies;
    }


}
