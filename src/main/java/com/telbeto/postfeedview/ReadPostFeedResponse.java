/*
 * Turns a feed reply, already parsed as a JSON array, into PostFeedItem objects and reports them
 * through a callback posted to the UI thread. The first array element acts as a header for the
 * whole reply: its success flag, record_available, record_count and optional star name are read on
 * every pass of the loop, while per-post fields come from each element. Only elements at or after
 * indexCount become items, so a load-more call can skip posts already shown. State lives in static
 * fields shared by every call. Side effects reach the star detail screen's follower count and the
 * "HASPrefs" preferences.
 */
package com.telbeto.postfeedview;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.telbeto.commentview.CommentItem;
import com.telbeto.telbeto.R;
import com.telbeto.starview.StarDetailScreen;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadPostFeedResponse {
	static GetPostFeedResponse mResponse;
	static boolean isRecord=false;
	static ArrayList<PostFeedItem> postFeed;
	static FragmentActivity mActivity;
	static boolean misLoadMore;
	static int mindexCount,mCount;
	static String mPostType;
	static SharedPreferences preferences;
	/**
	 * OnResult gets the new items and isRecord, which is true when the server reports a record
	 * count different from the requested count. OnResultFail only ever gets false.
	 */
	public static abstract class GetPostFeedResponse {
		public abstract void OnResult(Boolean success,
				ArrayList<PostFeedItem> postFeed,boolean isRecord);
		public abstract void OnResultFail(Boolean success);
	}

	/**
	 * Parsing runs synchronously on the calling thread, and only the callbacks are deferred to the
	 * UI thread. A JSONException outside the tag parsing, such as a missing success key, ends the
	 * method with a stack trace and no callback. An empty array skips the loop and yields
	 * OnResultFail.
	 */
	public static void getPostFeedResponseResult(FragmentActivity activity,
			JSONArray jsonArray,boolean isLoadMore,int count,int indexCount,String postType,
			GetPostFeedResponse response) {
		mActivity = activity;
		misLoadMore=isLoadMore;
		mindexCount=indexCount;
		mCount=count;
		mResponse = response;
		mPostType=postType;
		preferences = activity
				.getSharedPreferences("HASPrefs", Context.MODE_PRIVATE);
		try {
			// A new list is made on each call, so a list handed to an earlier OnResult is not
			// cleared by later calls.
			postFeed = new ArrayList<PostFeedItem>();
			boolean success=false;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json_data = jsonArray.getJSONObject(i);
				System.out.println("json_data : "+json_data);
				System.out.println("\n");
				// This value is read from element 0 on every iteration, so the same header value
				// decides the branch for every element.
				int strsuccess = jsonArray.getJSONObject(0).getInt("success");
				// For DetailFeedView only the follower count is stored, and OnResultFail follows
				// after the loop because success stays false. For other post types, OnResult with
				// the still-empty list is posted once and the parse ends there. In this branch
				// isRecord keeps the value from the previous call.
				if (strsuccess == 0) {
					success=false;
					if(mPostType.equals("DetailFeedView")){
						StarDetailScreen.strstarfollowerCount=jsonArray.getJSONObject(0).getString("follower_count");
					}
					else
					{
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							mResponse.OnResult(true, postFeed,false);
						}
					});
					return;
					}
				} else {
					String recordAvailable=jsonArray.getJSONObject(0).getString("record_available");
					// Example: with count 10, a record_count of "10" gives isRecord false, while
					// "25" gives true. The comparison is on text, so "010" would not match "10".
					if(recordAvailable.equals("yes")){
						String strcount=String.valueOf(mCount);
						String strRecordCount=jsonArray.getJSONObject(0).getString("record_count");
						if(strRecordCount.equals(strcount))
							isRecord=false;
							else
						 isRecord=true;
					}else{
						isRecord=false;
					}
					// When log_star_name exists, log_star_last_name must exist too. Otherwise
					// getString throws and the outer catch drops the callback. commit writes
					// synchronously.
					if(jsonArray.getJSONObject(0).has("log_star_name")){
						SharedPreferences.Editor editorstr=preferences.edit();
						editorstr.putString("keylog_star_name",
								jsonArray.getJSONObject(0).getString("log_star_name").toString());
						editorstr.putString("keylog_star_last_name",
								jsonArray.getJSONObject(0).getString("log_star_last_name"));
						editorstr.commit();
					}
					
					final PostFeedItem item = new PostFeedItem();
					// Elements below mindexCount become no items but still pass through the header
					// checks above. Example: indexCount 5 on an eight-element array builds items
					// for indexes 5, 6 and 7, giving three items. success becomes true only when
					// at least one item is built.
					if(i>=mindexCount){
						ArrayList<CommentItem> tagBuddiList=null;
						success=true;
						// Each field's JSON key comes from a string resource. An absent key stores
						// an empty string rather than null, and a present non-string value is
						// coerced to text by getString.
						if (json_data.has(mActivity.getString(R.string.StarName)))
						item.setStarName(json_data.getString(mActivity.getString(R.string.StarName)));
					else
						item.setStarName("");
					if (json_data.has(mActivity.getString(R.string.StarImage)))
						item.setStarImage(json_data.getString(mActivity.getString(R.string.StarImage)));
					else
						item.setStarImage("");
					if (json_data.has(mActivity.getString(R.string.PostText)))
						item.setPostText(json_data
								.getString(mActivity.getString(R.string.PostText)));
					else
						item.setPostText("");
					if (json_data.has(mActivity.getString(R.string.PostImage)))
						item.setPostImage(json_data
								.getString(mActivity.getString(R.string.PostImage)));
					else
						item.setPostImage("");
					if (json_data.has(mActivity.getString(R.string.PostType)))
						item.setPostType(json_data
								.getString(mActivity.getString(R.string.PostType)));
					else
						item.setPostType("");
					if (json_data.has(mActivity.getString(R.string.PostAudio)))
						item.setPostAudio(json_data
								.getString(mActivity.getString(R.string.PostAudio)));
					else
						item.setPostAudio("");
					
					if (json_data.has(mActivity.getString(R.string.PostDate)))
						item.setPostDate(json_data.getString(mActivity.getString(R.string.PostDate)));
						else
						item.setPostDate("");
					
					if (json_data.has(mActivity.getString(R.string.PostLikeCount)))
						item.setPostLikeCount(json_data
								.getString(mActivity.getString(R.string.PostLikeCount)));
					else
						item.setPostLikeCount("");
					if (json_data.has(mActivity.getString(R.string.PostCommentCount)))
						item.setPostCommentCount(json_data
								.getString(mActivity.getString(R.string.PostCommentCount)));
					else
						item.setPostCommentCount("");
					if (json_data.has(mActivity.getString(R.string.PostId)))
						item.setPostId(json_data
								.getString(mActivity.getString(R.string.PostId)));
					else
						item.setPostId("");
					if (json_data.has(mActivity.getString(R.string.PostVideo)))
						item.setPostVideo(json_data
								.getString(mActivity.getString(R.string.PostVideo)));
					else
						item.setPostVideo("");
					if (json_data.has(mActivity.getString(R.string.starId)))
						item.setStarId(json_data.getString(mActivity.getString(R.string.starId)));

					else
						item.setStarId("");
					
					if (json_data.has(mActivity.getString(R.string.StarLastName)))
						item.setStarLastName(json_data.getString(mActivity.getString(R.string.StarLastName)));
					else
						item.setStarLastName("");
					
					if (json_data.has(mActivity.getString(R.string.PostVideoThumb)))
						item.setPostVideoThumb(json_data.getString(mActivity.getString(R.string.PostVideoThumb)));
					else
						item.setPostVideoThumb("");
					if (json_data.has(mActivity.getString(R.string.PostImageHeight)))
						item.setPostImageHeight(json_data.getString(mActivity.getString(R.string.PostImageHeight)));
					else
						item.setPostImageHeight("");
					
					// This sits inside the i >= mindexCount block, so the star detail follower
					// count is only updated here when mindexCount is 0 or less.
					if(i==0&& mPostType.equals("DetailFeedView")){
						if (json_data.has(mActivity.getString(R.string.FollowerCount)))
							StarDetailScreen.strstarfollowerCount=json_data.getString(mActivity.getString(R.string.FollowerCount));
						}
					
					if (json_data.has(mActivity.getString(R.string.FollowerCount)))
						item.setFollowerCount(json_data.getString(mActivity.getString(R.string.FollowerCount)));
					else
						item.setFollowerCount("");
					if (json_data.has(mActivity.getString(R.string.FollowingCount)))
						item.setFollowingCount(json_data.getString(mActivity.getString(R.string.FollowingCount)));
					else
						item.setFollowingCount("");
					
					//Cover image
					if (json_data.has(mActivity.getString(R.string.StarCoverImage)))
						item.setStarCoverImage(json_data.getString(mActivity.getString(R.string.StarCoverImage)));
					else
						item.setStarCoverImage("");
					
					if (json_data.has(mActivity.getString(R.string.StarLocation)))
						item.setStarLocation(json_data.getString(mActivity.getString(R.string.StarLocation)));
					else
						item.setStarLocation("");
					
					if (json_data.has(mActivity.getString(R.string.PostLike)))
					{
						
						item.setPostLike(json_data.getString(mActivity.getString(R.string.PostLike)));
					}else
						item.setPostLike("");
					
					// The tag list is read as a string and parsed again as an array. Entries of
					// type "user" fill the user fields. Any other type is treated as a star, and
					// for stars only the location is optional.
					if (json_data.has("tagebuddy")){
						try {
							JSONArray jsontagBuddieArray=new JSONArray(json_data.getString("tagebuddy"));
							tagBuddiList=new ArrayList<CommentItem>();
							for(int j=0;j<jsontagBuddieArray.length();j++){
								JSONObject json_buddidata = jsontagBuddieArray.getJSONObject(j);
								CommentItem tagItem=new CommentItem();
								tagItem.setType(json_buddidata.getString(mActivity.getString(R.string.TagType)));
								if(json_buddidata.getString(mActivity.getString(R.string.TagType)).equals("user"))
								{
									tagItem.setUserId(json_buddidata.getString(mActivity.getString(R.string.userId)));
									tagItem.setUserFirstName(json_buddidata.getString(mActivity.getString(R.string.UserFirstName)));
									tagItem.setUserLastName(json_buddidata.getString(mActivity.getString(R.string.UserLastName)));
									tagItem.setUserImage(json_buddidata.getString(mActivity.getString(R.string.UserImage)));
									tagItem.setUserCoverImage(json_buddidata.getString(mActivity.getString(R.string.UserCoverImage)));
									tagItem.setUserFollowingCount(json_buddidata.getString(mActivity.getString(R.string.FollowingCount)));
									tagItem.setUserLikeCount(json_buddidata.getString(mActivity.getString(R.string.LikeCount)));
									tagItem.setUserShareCount(json_buddidata.getString(mActivity.getString(R.string.UserShareCount)));
									tagItem.setUserLocation(json_buddidata.getString(mActivity.getString(R.string.StarLocation)));
									
								}else{
									tagItem.setStarId(json_buddidata.getString(mActivity.getString(R.string.starId)));
									tagItem.setStarFirstName(json_buddidata.getString(mActivity.getString(R.string.StarName)));
									tagItem.setStarLastName(json_buddidata.getString(mActivity.getString(R.string.StarLastName)));
									tagItem.setStarImage(json_buddidata.getString(mActivity.getString(R.string.StarImage)));
									tagItem.setStarCoverImage(json_buddidata.getString(mActivity.getString(R.string.StarCoverImage)));
									tagItem.setStarFollowerCount(json_buddidata.getString(mActivity.getString(R.string.FollowerCount)));
									tagItem.setStarFollowingCount(json_buddidata.getString(mActivity.getString(R.string.FollowingCount)));
									tagItem.setStarPostCount(json_buddidata.getString("post_count"));
									
									if (json_buddidata.has(mActivity.getString(R.string.StarLocation)))
										tagItem.setStarLocation(json_buddidata.getString(mActivity.getString(R.string.StarLocation)));
									else
										tagItem.setStarLocation("");
								}
								
								tagBuddiList.add(tagItem);
							}
						}  catch (JSONException e) {
				            // Log Error
					        Log.e("JSON Parser", "Error parsing data " + e.toString());
				        } 
						// If a tag entry fails to parse midway, the tags already added stay in the
						// list and it is still attached. Without a tagebuddy key, the item gets
						// null.
						item.setTagBuddies(tagBuddiList);
							
					}else{
						item.setTagBuddies(tagBuddiList);
					}
					
					postFeed.add(item);
							// misLoadMore mirrors isLoadMore for each built item, matching the
							// value stored at entry.
							if(isLoadMore){
								misLoadMore=true;
								}
							else
								misLoadMore=false;
					}
				}
			}
			
			// The value is copied into a final local because the anonymous Runnable can only
			// capture final locals. postFeed and isRecord are static and are read when the
			// Runnable runs.
			final boolean responseSuccess = success;
			
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if(responseSuccess){
						mResponse.OnResult(responseSuccess,postFeed,isRecord);
					}else{
						mResponse.OnResultFail(responseSuccess);
					}
				}
			});
		} catch (JSONException e) {
			// No callback follows this path, so the caller receives neither a result nor a
			// failure.
			e.printStackTrace();
		}
	}
}
