/*
 * Holds process-wide mutable state that screens share: change flags, the current user and star
 * ids, pending upload bitmaps and names, measured image sizes and a request tag. Any class can
 * read or reset these fields, and they last only while the process lives.
 */
package com.telbeto.telbeto;

import android.graphics.Bitmap;

public class Constant {
	public static boolean isFeedFollowChange = false;
	public static boolean isStarFollowChange = false;
	public static boolean isTrendingFollowChange = false;
	public static boolean isMoreChange;

	public static String userID;
	public static String starID;
	public static boolean isEditGallery = false;

	public static Bitmap imageupload;
	public static String imageuploadName;
	public static String banneruploadName;
	public static Bitmap imagebannerupload;

	public static Bitmap facebookImage;
	public static Bitmap facebookBannerImage;
	public static boolean isShareLogin;
	public static boolean isImageUpload = false;

	/**
	 * Stays 0 until some code stores a measured size.
	 */
	public static int keyBoardHeight;
	public static int coverFlowImageSize;
	public static int coverflowImageHeight = 0;
	public static int coverimageHeight = 0;
	public static int starimageHeight = 0;
	public static int awardImageheight = 0;
	public static int awardImageWidth = 0;
	public static String Type;
	public static String deviceType;
	public static int notificationID=0;
	public static String tag_json_obj = "json_obj_req";

	/**
	 * DEVELOPER_MODE is a compile-time constant, so code that branches on it is fixed at build
	 * time.
	 */
	public static class Config {
		// To switch between development and production mode, change this flag
		// to true or false.
		public static final boolean DEVELOPER_MODE = false;
	}

}
