/*
 * Parses the "top_five_post" array of a trending-feed JSON response into a list of PostFeedItem
 * objects and hands it to a caller-supplied callback. Each field's JSON key comes from the
 * activity's string resources, and a missing key becomes "". Entries under "tagebuddy" become
 * CommentItem lists, filled with user fields or star fields depending on each entry's type. The
 * activity, callback and parsed list are kept in static fields. The result is delivered on the UI
 * thread through OnResult or OnResultFail.
 */
package com.telbeto.postfeedview;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.telbeto.commentview.CommentItem;
import com.telbeto.telbeto.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadTrendingPostFeedResponse {
	
	/**
	 * These statics are overwritten on every call. The posted Runnable reads them when it runs,
	 * not when it is posted, so it delivers whatever the most recent call stored.
	 */
	static GetTrendingPostFeedResponse mResponse;
	static FragmentActivity mActivity;
	static ArrayList<PostFeedItem> postFeed;
	static int mindexCount=0;
	static int mCount;

	/**
	 * jsonData must hold an integer "success". If that read throws, the stack trace is printed and
	 * neither callback fires. The activity must be non-null because every key lookup goes through
	 * it.
	 */
	public static void getPostFeedResponseResult(FragmentActivity activity, JSONObject jsonData,
			GetTrendingPostFeedResponse response) {
	
		mActivity=activity;
		mResponse=response;
		try {
			final int success=jsonData.getInt("success");
			
			// Only a failure while parsing the post array turns this false. Errors inside a single
			// post's tag-buddy list are logged and do not affect it.
			Boolean isSuccessLoad=true;
			
			JSONArray jsonPostArray;
			try {
				
				// A fresh list replaces the static one on each call. Items are appended as they
				// are parsed, so if a later post throws, the earlier posts stay in the list even
				// though failure is reported.
				postFeed=new ArrayList<PostFeedItem>();
				// The value is read as text and re-parsed. getString turns a nested JSON array
				// into its text, so this accepts a real array or a string holding array text.
				jsonPostArray = new JSONArray(jsonData.getString("top_five_post"));
				for (int g = 0; g < jsonPostArray.length(); g++) {
					JSONObject json_postdata = jsonPostArray.getJSONObject(g);
					PostFeedItem postFeedItem = new PostFeedItem();
					
					// Every scalar field below follows the same pattern: look up the key from
					// resources, take the value as a string (numbers become text), or store ""
					// when the key is absent. Each field is therefore always set to some string.
					if (json_postdata.has(mActivity.getString(R.string.StarName))) {
						postFeedItem.setStarName(json_postdata.getString(mActivity.getString(R.string.StarName)));
						
					} else {
						postFeedItem.setStarName("");
					}
					if (json_postdata.has(mActivity.getString(R.string.StarImage))) {
						postFeedItem.setStarImage(json_postdata.getString(mActivity.getString(R.string.StarImage)));
					} else {
						postFeedItem.setStarImage("");
					}
					if (json_postdata.has(mActivity.getString(R.string.PostText))) {
						postFeedItem.setPostText(json_postdata.getString(mActivity.getString(R.string.PostText)));
					} else {
						postFeedItem.setPostText("");
					}
					
					if (json_postdata.has(mActivity.getString(R.string.PostImage))) {
						postFeedItem.setPostImage(json_postdata.getString(mActivity.getString(R.string.PostImage)));
					} else {
						postFeedItem.setPostImage("");
					}

					if (json_postdata.has(mActivity.getString(R.string.PostType))) {
						postFeedItem.setPostType(json_postdata.getString(mActivity.getString(R.string.PostType)));
					} else {
						postFeedItem.setPostType("");
					}

					if (json_postdata.has(mActivity.getString(R.string.PostAudio))) {
						postFeedItem.setPostAudio(json_postdata.getString(mActivity.getString(R.string.PostAudio)));
					} else {
						postFeedItem.setPostAudio("");
					}

					if (json_postdata.has(mActivity.getString(R.string.PostDate))) {
						postFeedItem.setPostDate(json_postdata.getString(mActivity.getString(R.string.PostDate)));
					} else {
						postFeedItem.setPostDate("");
					}

					if (json_postdata.has(mActivity.getString(R.string.PostLikeCount))) {
						postFeedItem.setPostLikeCount(json_postdata.getString(mActivity.getString(R.string.PostLikeCount)));
					} else {
						postFeedItem.setPostLikeCount("");
					}
					if (json_postdata.has(mActivity.getString(R.string.PostCommentCount))) {
						postFeedItem.setPostCommentCount(json_postdata.getString(mActivity.getString(R.string.PostCommentCount)));
					} else {
						postFeedItem.setPostCommentCount("");
					}
					if (json_postdata.has(mActivity.getString(R.string.PostId))) {
						postFeedItem.setPostId(json_postdata.getString(mActivity.getString(R.string.PostId)));
					} else {
						postFeedItem.setPostId("");
					}
					if (json_postdata.has(mActivity.getString(R.string.PostVideo))) {
						postFeedItem.setPostVideo(json_postdata.getString(mActivity.getString(R.string.PostVideo)));
					} else {
						postFeedItem.setPostVideo("");
					}
					if (json_postdata.has(mActivity.getString(R.string.starId))) {
						postFeedItem.setStarId(json_postdata.getString(mActivity.getString(R.string.starId)));
					} else {
						postFeedItem.setStarId("");
					}
					if (json_postdata.has(mActivity.getString(R.string.StarLastName))) {
						postFeedItem.setStarLastName(json_postdata.getString(mActivity.getString(R.string.StarLastName)));
					} else {
						postFeedItem.setStarLastName("");
					}
					
					if (json_postdata.has(mActivity.getString(R.string.PostVideoThumb))) {
						postFeedItem.setPostVideoThumb(json_postdata.getString(mActivity.getString(R.string.PostVideoThumb)));
					} else {
						postFeedItem.setPostVideoThumb("");
					}
					if (json_postdata.has(mActivity.getString(R.string.PostImageHeight))) {
						postFeedItem.setPostImageHeight(json_postdata.getString(mActivity.getString(R.string.PostImageHeight)));
					} else {
						postFeedItem.setPostImageHeight("");
					}
					
					if (json_postdata.has(mActivity.getString(R.string.FollowerCount))) {
						postFeedItem.setFollowerCount(json_postdata.getString(mActivity.getString(R.string.FollowerCount)));
					} else {
						postFeedItem.setFollowerCount("");
					}
					
					if (json_postdata.has(mActivity.getString(R.string.FollowingCount))) {
						postFeedItem.setFollowingCount(json_postdata.getString(mActivity.getString(R.string.FollowingCount)));
					} else {
						postFeedItem.setFollowingCount("");
					}
					if (json_postdata.has(mActivity.getString(R.string.StarCoverImage))) {
						postFeedItem.setStarCoverImage(json_postdata.getString(mActivity.getString(R.string.StarCoverImage)));
					} else {
						postFeedItem.setStarCoverImage("");
					}
					if (json_postdata.has(mActivity.getString(R.string.StarLocation))) {
						postFeedItem.setStarLocation(json_postdata.getString(mActivity.getString(R.string.StarLocation)));
					} else {
						postFeedItem.setStarLocation("");
					}
					// PostLike is the last scalar field. After it, only the tag-buddy list remains
					// to be filled.
					if (json_postdata.has(mActivity.getString(R.string.PostLike))) {	
						postFeedItem.setPostLike(json_postdata.getString(mActivity.getString(R.string.PostLike)));
					} else {
						postFeedItem.setPostLike("");
					}	
					// This key is a literal rather than a string resource.
					if(json_postdata.has("tagebuddy"))
					{
						
						// The list stays null if the nested array text itself fails to parse.
						ArrayList<CommentItem> tagBuddiList = null;
						JSONArray jsontagBuddieArray;
						try {
							jsontagBuddieArray = new JSONArray(json_postdata.getString("tagebuddy"));
						
							
							// The list is created before the loop, so a throw at entry j keeps
							// entries 0 to j-1.
							tagBuddiList=new ArrayList<CommentItem>();
							for (int j = 0; j < jsontagBuddieArray.length(); j++) {
								JSONObject json_buddidata = jsontagBuddieArray.getJSONObject(j);
								CommentItem commentModel = new CommentItem();
								
								// Unlike the post fields, buddy fields use getString without a has
								// check. Any missing key throws, ending this buddy list at that
								// entry.
								commentModel.setType(json_buddidata.getString(mActivity.getString(R.string.TagType)));
								
								
							
								// Only the exact text "user" takes this branch. Every other type
								// value, including an empty one, is parsed as a star.
								if(json_buddidata.getString(mActivity.getString(R.string.TagType)).equals("user"))
								{
									commentModel.setUserId(json_buddidata.getString(mActivity.getString(R.string.userId)));
									commentModel.setUserFirstName(json_buddidata.getString(mActivity.getString(R.string.UserFirstName)));
									commentModel.setUserLastName(json_buddidata.getString(mActivity.getString(R.string.UserLastName)));
									commentModel.setUserImage(json_buddidata.getString(mActivity.getString(R.string.UserImage)));
									commentModel.setUserCoverImage(json_buddidata.getString(mActivity.getString(R.string.UserCoverImage)));
									// User entries reuse the FollowingCount and StarLocation
									// resource keys, so they share JSON keys with star entries.
									commentModel.setUserFollowingCount(json_buddidata.getString(mActivity.getString(R.string.FollowingCount)));
									commentModel.setUserLikeCount(json_buddidata.getString(mActivity.getString(R.string.LikeCount)));
									commentModel.setUserShareCount(json_buddidata.getString(mActivity.getString(R.string.UserShareCount)));
									commentModel.setUserLocation(json_buddidata.getString(mActivity.getString(R.string.StarLocation)));
								}
								else
								{
									

									commentModel.setStarId(json_buddidata.getString(mActivity.getString(R.string.starId)));
									commentModel.setStarFirstName(json_buddidata.getString(mActivity.getString(R.string.StarName)));
									commentModel.setStarLastName(json_buddidata.getString(mActivity.getString(R.string.StarLastName)));
									commentModel.setStarImage(json_buddidata.getString(mActivity.getString(R.string.StarImage)));
									commentModel.setStarCoverImage(json_buddidata.getString(mActivity.getString(R.string.StarCoverImage)));
									commentModel.setStarFollowerCount(json_buddidata.getString(mActivity.getString(R.string.FollowerCount)));
									commentModel.setStarFollowingCount(json_buddidata.getString(mActivity.getString(R.string.FollowingCount)));
									// post_count is read through a literal key, not a resource.
									commentModel.setStarPostCount(json_buddidata.getString("post_count"));
									commentModel.setStarLocation(json_buddidata.getString(mActivity.getString(R.string.StarLocation)));
								}
								
								tagBuddiList.add(commentModel);
							}
							
						} catch (JSONException e) {
							// The failure is only logged, and the post is still added with
							// whatever buddies were parsed.
							Log.e("JSON Parser", "Error parsing data " + e.toString());
						}
						
						// The stored value can be null, a partial list or a complete list,
						// depending on where parsing stopped.
						postFeedItem.setTagBuddies(tagBuddiList);
						
					}
					else
					{
						// An absent "tagebuddy" key gives null rather than an empty list, so
						// readers must handle null.
						postFeedItem.setTagBuddies(null);
					}
							
					postFeed.add(postFeedItem);
				}
				
				
			} catch (JSONException e) {
				// Parsing stops at the first bad post. Posts already added remain in postFeed, but
				// the callback receives the failure path.
				Log.e("JSON Parser", "Error parsing data " + e.toString());
				isSuccessLoad=false;
			}
			// A final copy is needed because the anonymous Runnable can capture only final locals.
			final Boolean responseSuccess=isSuccessLoad;
			
			// runOnUiThread runs the callback immediately if already on the main thread, otherwise
			// it queues it there. Either way the callback is free to touch views.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// On success, the list passed is the static postFeed as it is when this
					// Runnable runs.
					if(responseSuccess)
					mResponse.OnResult(responseSuccess, postFeed);
					else
						mResponse.OnResultFail(responseSuccess);
				}});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

	
	/**
	 * Callers subclass this to receive the outcome. Exactly one of the two methods is invoked per
	 * call that reads "success" successfully.
	 */
	public static abstract class GetTrendingPostFeedResponse {

		public GetTrendingPostFeedResponse() {

		}

		public abstract void OnResult(Boolean isSuccess, ArrayList<PostFeedItem> postList);
		/**
		 * isSuccess is always false when this is called.
		 */
		public abstract void OnResultFail(Boolean isSuccess);
	}
	

}
