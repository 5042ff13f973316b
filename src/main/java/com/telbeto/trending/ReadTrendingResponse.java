/*
 * Turns the server's trending reply into four lists (top stars, top posts, top hashtags and recent
 * celebrities) and stores each in a static list field of the view class that shows it. It then
 * reports the outcome through a GetTrendingResponse callback run via the activity's runOnUiThread.
 * A top-level success of 0, or one that cannot be read as an int, skips all parsing and reports
 * failure. Each of the four sections is parsed in its own try block, so a bad section is logged
 * and the others still run. JSON keys mostly come from string resources read through the activity,
 * and most absent star, post or hashtag fields become an empty string.
 */
package com.telbeto.trending;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.telbeto.commentview.CommentItem;
import com.telbeto.telbeto.R;
import com.telbeto.postfeedview.PostFeedItem;
import com.telbeto.starview.StarItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state and a static entry point, so nothing here needs an instance.
 */
public class ReadTrendingResponse {
    /**
     * Each call overwrites both. The posted Runnables use the call's own callback, so a second call
     * made before they run does not take the first call's result.
     */
    static FragmentActivity mActivity;
    static GetTrendingResponse mResponse;
    /**
     * These four lists hold the latest call's results. Each section makes a new list before
     * parsing, and the matching view field is then pointed at that same list object, not at a
     * copy.
     */
    static ArrayList<StarItem> starList;
    static ArrayList<PostFeedItem> postList;
    static ArrayList<TrendItem> trendList;
    static ArrayList<StarItem> recentCelebList;
    /**
     * Needs a non-null activity, since its string resources name the JSON keys and its
     * runOnUiThread delivers the result. Runs the four sections in a fixed order: stars, posts,
     * hashtags, recent celebrities. The callback fires once per call: OnResult(true) when success
     * is non-zero, and OnResultFail(false) when it is zero or unreadable. A failing section does
     * not change which callback fires.
     */
    public static void getTrendingResponseResult(FragmentActivity activity, JSONObject response, GetTrendingResponse getTrendingResponse) {
        // Set before any parsing, because every key lookup below goes through mActivity.getString.
        mActivity = activity;
        mResponse = getTrendingResponse;
        boolean success = false;
        try {
            // getInt throws JSONException when the key is absent or not numeric. That lands in the
            // outer catch, which reports failure and returns before any list is touched.
            int strsuccess = response.getInt("success");
            // Only 0 means failure; any other value, for example 1, counts as success and starts
            // the parsing.
            if (strsuccess == 0) {
                success = false;
            } else {
                success = true;


                JSONArray jsonStarArray = null;
                try {
                    starList = new ArrayList<StarItem>();
                    // The value is read as text and parsed again into an array. A missing key or
                    // unparsable text throws here, before the loop, so TopStarView.starList keeps
                    // whatever list it held before this call.
                    jsonStarArray = new JSONArray(response.getString("top_five_star"));
                    // Each pass reads one element; an element that is not an object makes
                    // getJSONObject throw and ends this section.
                    for (int g = 0; g < jsonStarArray.length(); g++) {
                        JSONObject json_stardata = jsonStarArray.getJSONObject(g);

                        // The success flag is read from the first element on every pass, so
                        // element 0 decides for the whole array. With [{"success":0}] the loop
                        // adds nothing and the view gets the empty list. With two elements whose
                        // first has success 1, both are parsed and the second element's own flag
                        // is not consulted. If element 0 lacks the flag, the section stops here.
                        int starSuccess = jsonStarArray.getJSONObject(0).getInt("success");

                        if (starSuccess==0) {
                            // set the List<StarItem>
                            TopStarView.starList = new ArrayList<StarItem>();
                            // The freshly made list is dropped at once, and the view field ends up
                            // as the same, still empty, starList object. Nothing is added in this
                            // branch, so repeating the assignment on each pass gives the same
                            // result.
                            TopStarView.starList = starList;
                        } else {


                            // Every field below follows one pattern: the key text comes from a
                            // string resource, and each setter is called either way, with an empty
                            // string when the key is absent.
                            StarItem item = new StarItem();


                            if(json_stardata.has(mActivity.getString(R.string.StarName))){
                                item.setStarName(json_stardata.getString(mActivity.getString(R.string.StarName)));
                            }
                            else{
                                item.setStarName("");
                            }

                            if(json_stardata.has(mActivity.getString(R.string.StarImage))){
                                item.setStarImage(json_stardata.getString(mActivity.getString(R.string.StarImage)));
                            }
                            else{
                                item.setStarImage("");
                            }

                            if(json_stardata.has(mActivity.getString(R.string.starId))){
                                item.setStarId(json_stardata.getString(mActivity.getString(R.string.starId)));
                            }
                            else{
                                item.setStarId("");
                            }

                            if(json_stardata.has(mActivity.getString(R.string.StarFavorites))){
                                // The value under the StarFavorites key is stored through
                                // setFavorite, kept as the text the server sent.
                                item.setFavorite(json_stardata.getString(mActivity.getString(R.string.StarFavorites)));
                            }
                            else{
                                item.setFavorite("");
                            }

                            if(json_stardata.has(mActivity.getString(R.string.StarLastName))){
                                item.setStarLastName(json_stardata.getString(mActivity.getString(R.string.StarLastName)));
                            }
                            else{
                                item.setStarLastName("");
                            }

                            if(json_stardata.has(mActivity.getString(R.string.StarLocation))){
                                item.setStarLocation(json_stardata.getString(mActivity.getString(R.string.StarLocation)));
                            }
                            else{
                                item.setStarLocation("");
                            }

                            if(json_stardata.has(mActivity.getString(R.string.StarCoverImage))){
                                item.setStarCoverImage(json_stardata.getString(mActivity.getString(R.string.StarCoverImage)));
                            }
                            else{
                                item.setStarCoverImage("");
                            }

                            if(json_stardata.has(mActivity.getString(R.string.FollowingCount))){
                                // Counts are kept as strings, not parsed into numbers, so a
                                // non-numeric value passes through unchanged.
                                item.setFollowingCount(json_stardata.getString(mActivity.getString(R.string.FollowingCount)));
                            }
                            else {
                                item.setFollowingCount("");
                            }

                            if(json_stardata.has(mActivity.getString(R.string.FollowerCount))){
                                item.setFollowerCount(json_stardata.getString(mActivity.getString(R.string.FollowerCount)));
                            }
                            else {
                                item.setFollowerCount("");
                            }

                            // Reached only when element 0's success is non-zero.
                            starList.add(item);
                        }

                    }
                    // set the List<StarItem>
                    TopStarView.starList = new ArrayList<StarItem>();
                    // Runs after the loop even for an empty array: with [] the loop never runs and
                    // the view gets an empty list. It is skipped when a parse step above throws,
                    // so a list cut short by an exception in this section does not reach
                    // TopStarView.
                    TopStarView.starList = starList;
                } catch (JSONException e) {
                    // Logs and moves on to the posts section; the callback outcome is unaffected.
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                }


                JSONArray jsonPostArray = null;
                try {
                    postList = new ArrayList<PostFeedItem>();
                    // Same read-and-reparse as the stars. A missing key skips the section, and
                    // CelebHotsPostView.postList keeps its earlier list.
                    jsonPostArray = new JSONArray(response.getString("top_five_post"));
                    for (int g = 0; g < jsonPostArray.length(); g++) {
                        JSONObject json_postdata = jsonPostArray.getJSONObject(g);
                        // Element 0's flag again governs every element of the post array.
                        int postSuccess = jsonPostArray.getJSONObject(0).getInt("success");
                        if (postSuccess==0) {
                            // set the ArrayList<PostFeedItem>
                            CelebHotsPostView.postList = new ArrayList<PostFeedItem>();
                            CelebHotsPostView.postList = postList;
                        } else {


                            // A post carries its own fields plus a copy of its star's fields, each
                            // defaulting to an empty string when absent.
                            PostFeedItem item = new PostFeedItem();

                            if(json_postdata.has(mActivity.getString(R.string.StarName))){
                                item.setStarName(json_postdata.getString(mActivity.getString(R.string.StarName)));
                            }
                            else {
                                item.setStarName("");
                            }

                            if(json_postdata.has(mActivity.getString(R.string.StarImage))){
                                item.setStarImage(json_postdata.getString(mActivity.getString(R.string.StarImage)));
                            }
                            else{
                                item.setStarImage("");
                            }

                            if(json_postdata.has(mActivity.getString(R.string.PostText))){
                                item.setPostText(json_postdata.getString(mActivity.getString(R.string.PostText)));
                            }
                            else{
                                item.setPostText("");
                            }

                            if(json_postdata.has(mActivity.getString(R.string.PostImage))){
                                item.setPostImage(json_postdata.getString(mActivity.getString(R.string.PostImage)));
                            }
                            else {
                                item.setPostImage("");
                            }

                            if(json_postdata.has(mActivity.getString(R.string.PostType))){
                                item.setPostType(json_postdata.getString(mActivity.getString(R.string.PostType)));
                            }
                            else {
                                item.setPostType("");
                            }

                            if(json_postdata.has(mActivity.getString(R.string.PostAudio))){
                                item.setPostAudio(json_postdata.getString(mActivity.getString(R.string.PostAudio)));
                            }
                            else{
                                item.setPostAudio("");
                            }

                            if(json_postdata.has(mActivity.getString(R.string.PostDate))){
                                item.setPostDate(json_postdata.getString(mActivity.getString(R.string.PostDate)));
                            }
                            else {
                                item.setPostDate("");
                            }

                            // Like counts, comment counts and dates stay as the strings sent.
                            if(json_postdata.has(mActivity.getString(R.string.PostLikeCount))){
                                item.setPostLikeCount(json_postdata.getString(mActivity.getString(R.string.PostLikeCount)));
                            }
                            else{
                                item.setPostLikeCount("");
                            }
                            if(json_postdata.has(mActivity.getString(R.string.PostCommentCount))){
                                item.setPostCommentCount(json_postdata.getString(mActivity.getString(R.string.PostCommentCount)));
                            }
                            else {
                                item.setPostCommentCount("");
                            }

                            if(json_postdata.has(mActivity.getString(R.string.PostId))){
                                item.setPostId(json_postdata.getString(mActivity.getString(R.string.PostId)));
                            }
                            else {
                                item.setPostId("");
                            }

                            if(json_postdata.has(mActivity.getString(R.string.PostVideo))){
                                item.setPostVideo(json_postdata.getString(mActivity.getString(R.string.PostVideo)));
                            }
                            else{
                                item.setPostVideo("");
                            }

                            if(json_postdata.has(mActivity.getString(R.string.starId))){
                                item.setStarId(json_postdata.getString(mActivity.getString(R.string.starId)));
                            }
                            else {
                                item.setStarId("");
                            }
                            if(json_postdata.has(mActivity.getString(R.string.StarLastName))){
                                item.setStarLastName(json_postdata.getString(mActivity.getString(R.string.StarLastName)));
                            }
                            else{
                                item.setStarLastName("");
                            }

                            if(json_postdata.has(mActivity.getString(R.string.PostVideoThumb))){
                                item.setPostVideoThumb(json_postdata.getString(mActivity.getString(R.string.PostVideoThumb)));
                            }
                            else {
                                item.setPostVideoThumb("");
                            }
                            // The image height is also kept as text, not as a number.
                            if(json_postdata.has(mActivity.getString(R.string.PostImageHeight))){
                                item.setPostImageHeight(json_postdata.getString(mActivity.getString(R.string.PostImageHeight)));
                            }
                            else{
                                item.setPostImageHeight("");
                            }

                            if(json_postdata.has(mActivity.getString(R.string.FollowerCount))){
                                item.setFollowerCount(json_postdata.getString(mActivity.getString(R.string.FollowerCount)));
                            }
                            else{
                                item.setFollowerCount("");
                            }
                            if(json_postdata.has(mActivity.getString(R.string.FollowingCount))){
                                item.setFollowingCount(json_postdata.getString(mActivity.getString(R.string.FollowingCount)));
                            }
                            else{
                                item.setFollowingCount("");
                            }
                            if(json_postdata.has(mActivity.getString(R.string.StarCoverImage))){
                                item.setStarCoverImage(json_postdata.getString(mActivity.getString(R.string.StarCoverImage)));
                            }
                            else {
                                item.setStarCoverImage("");
                            }

                            if(json_postdata.has(mActivity.getString(R.string.StarLocation))){
                                item.setStarLocation(json_postdata.getString(mActivity.getString(R.string.StarLocation)));
                            }
                            else{
                                item.setStarLocation("");
                            }
                            if(json_postdata.has(mActivity.getString(R.string.PostLike))){
                                item.setPostLike(json_postdata.getString(mActivity.getString(R.string.PostLike)));
                            }
                            else{
                                item.setPostLike("");
                            }

                            // Stays null when the post has no tagebuddy key, so a post without
                            // tags is given null rather than an empty list.
                            ArrayList<CommentItem> tagBuddiList = null;
                            if(json_postdata.has("tagebuddy")){
                                JSONArray jsontagBuddieArray = null;
                                try {
                                    // If this text is not a JSON array, the catch below runs
                                    // before the list is made, and the post still gets null tags.
                                    jsontagBuddieArray = new JSONArray(json_postdata.getString("tagebuddy"));
                                    tagBuddiList = new ArrayList<CommentItem>();
                                    for (int j = 0; j < jsontagBuddieArray.length(); j++) {
                                        JSONObject json_buddidata = jsontagBuddieArray.getJSONObject(j);

                                        CommentItem tagItem = new CommentItem();

                                        // The type is stored as sent. Only the exact text user
                                        // picks the user branch, and any other type, including a
                                        // different letter case, is read as a star.
                                        tagItem.setType(json_buddidata.getString(mActivity.getString(R.string.TagType)));

                                        if(json_buddidata.getString(mActivity.getString(R.string.TagType)).equals("user"))
                                        {
                                            // Unlike the post fields, these reads have no has()
                                            // check, so any absent user field throws and ends the
                                            // whole tag loop.
                                            tagItem.setUserId(json_buddidata.getString(mActivity.getString(R.string.userId)));
                                            tagItem.setUserFirstName(json_buddidata.getString(mActivity.getString(R.string.UserFirstName)));
                                            tagItem.setUserLastName(json_buddidata.getString(mActivity.getString(R.string.UserLastName)));
                                            tagItem.setUserImage(json_buddidata.getString(mActivity.getString(R.string.UserImage)));
                                            tagItem.setUserCoverImage(json_buddidata.getString(mActivity.getString(R.string.UserCoverImage)));
                                            tagItem.setUserFollowingCount(json_buddidata.getString(mActivity.getString(R.string.FollowingCount)));
                                            tagItem.setUserLikeCount(json_buddidata.getString(mActivity.getString(R.string.LikeCount)));
                                            tagItem.setUserShareCount(json_buddidata.getString(mActivity.getString(R.string.UserShareCount)));
                                            // The user's location is read with the StarLocation
                                            // resource key.
                                            tagItem.setUserLocation(json_buddidata.getString(mActivity.getString(R.string.StarLocation)));
                                        }
                                        else {
                                            // Star tags also require every field except location;
                                            // post_count is a literal key, not a resource.
                                            tagItem.setStarId(json_buddidata.getString(mActivity.getString(R.string.starId)));
                                            tagItem.setStarFirstName(json_buddidata.getString(mActivity.getString(R.string.StarName)));
                                            tagItem.setStarLastName(json_buddidata.getString(mActivity.getString(R.string.StarLastName)));
                                            tagItem.setStarImage(json_buddidata.getString(mActivity.getString(R.string.StarImage)));
                                            tagItem.setStarCoverImage(json_buddidata.getString(mActivity.getString(R.string.StarCoverImage)));
                                            tagItem.setStarFollowerCount(json_buddidata.getString(mActivity.getString(R.string.FollowerCount)));
                                            tagItem.setStarFollowingCount(json_buddidata.getString(mActivity.getString(R.string.FollowingCount)));
                                            tagItem.setStarPostCount(json_buddidata.getString("post_count"));
                                            // Location is the one optional tag field and defaults
                                            // to an empty string.
                                            if(json_buddidata.has(mActivity.getString(R.string.StarLocation)))
                                            {
                                                tagItem.setStarLocation(json_buddidata.getString(mActivity.getString(R.string.StarLocation)));
                                            }
                                            else {
                                                tagItem.setStarLocation("");
                                            }

                                        }
                                        tagBuddiList.add(tagItem);
                                    }
                                } catch (JSONException e) {
                                    // A throw inside the loop keeps the tags added before it. With
                                    // three tags where the second lacks a field, the post gets a
                                    // list holding only the first. The post itself is still added.
                                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                                }


                                item.setTagBuddies(tagBuddiList);
                            }
                            else {
                                // Here tagBuddiList is still null.
                                item.setTagBuddies(tagBuddiList);
                            }


                            // Each post is added even when its tags failed to parse.
                            postList.add(item);
                        }

                    }
                    CelebHotsPostView.postList = new ArrayList<PostFeedItem>();
                    // Set after the loop, as with the stars. An exception in this section outside
                    // the tag parsing leaves CelebHotsPostView.postList unchanged.
                    CelebHotsPostView.postList = postList;
                } catch (JSONException e) {
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                }


                JSONArray jsonTrendArray = null;
                try {
                    trendList = new ArrayList<TrendItem>();
                    // The hashtag array is read the same way and goes to TrendView.trendList.
                    jsonTrendArray = new JSONArray(response.getString("top_ten_hashtag"));
                    for (int g = 0; g < jsonTrendArray.length(); g++) {
                        JSONObject json_trenddata = jsonTrendArray.getJSONObject(g);

                        // Element 0's flag decides for the whole hashtag array.
                        int trendSuccess = jsonTrendArray.getJSONObject(0).getInt("success");


                        if(trendSuccess==0) {
                            // set the List<TrendItem>
                            TrendView.trendList = new ArrayList<TrendItem>();
                            TrendView.trendList = trendList;
                        } else {

                            // A hashtag keeps only its id and name, each empty when absent.
                            TrendItem tag = new TrendItem();

                            if(json_trenddata.has(mActivity.getString(R.string.TagId))){
                                tag.setTagId(json_trenddata.getString(mActivity.getString(R.string.TagId)));
                            }
                            else {
                                tag.setTagId("");
                            }

                            if(json_trenddata.has(mActivity.getString(R.string.TagName))){
                                tag.setTagName(json_trenddata.getString(mActivity.getString(R.string.TagName)));
                            }

                            else{
                                tag.setTagName("");
                            }

                            // Items are added in the server array's order, which is the order the
                            // list holds.
                            trendList.add(tag);
                        }

                    }
                    // set the List<TrendItem>
                    TrendView.trendList = new ArrayList<TrendItem>();
                    // Same rule as the other sections: reached only when nothing above in this
                    // section threw.
                    TrendView.trendList = trendList;
                } catch (JSONException e) {
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                }


                JSONArray jsonRecentArray = null;
                try {
                    recentCelebList = new ArrayList<StarItem>();
                    // Recent celebrities use the same StarItem fields and defaults as the top
                    // stars, but go to RecentCelebView.starList.
                    jsonRecentArray = new JSONArray(response.getString("recent_celebrity"));
                    for (int g = 0; g < jsonRecentArray.length(); g++) {
                        JSONObject json_recentstardata = jsonRecentArray.getJSONObject(g);

                        // Element 0's flag governs this array too.
                        int recentSugessStar = jsonRecentArray.getJSONObject(0).getInt("success");
                        if (recentSugessStar == 0) {
                            // set the List<StarItem>
                            RecentCelebView.starList = new ArrayList<StarItem>();
                            RecentCelebView.starList = recentCelebList;
                        } else {


                            StarItem item = new StarItem();

                            if (json_recentstardata.has(mActivity.getString(R.string.StarName))) {
                                item.setStarName(json_recentstardata.getString(mActivity.getString(R.string.StarName)));
                            } else {
                                item.setStarName("");
                            }

                            if (json_recentstardata.has(mActivity.getString(R.string.StarImage))) {
                                item.setStarImage(json_recentstardata.getString(mActivity.getString(R.string.StarImage)));
                            } else {
                                item.setStarImage("");
                            }

                            if (json_recentstardata.has(mActivity.getString(R.string.starId))) {
                                item.setStarId(json_recentstardata.getString(mActivity.getString(R.string.starId)));
                            } else {
                                item.setStarId("");
                            }

                            if (json_recentstardata.has(mActivity.getString(R.string.StarFavorites))) {
                                item.setFavorite(json_recentstardata.getString(mActivity.getString(R.string.StarFavorites)));
                            } else {
                                item.setFavorite("");
                            }

                            if (json_recentstardata.has(mActivity.getString(R.string.StarLastName))) {
                                item.setStarLastName(json_recentstardata.getString(mActivity.getString(R.string.StarLastName)));
                            } else {
                                item.setStarLastName("");
                            }

                            if (json_recentstardata.has(mActivity.getString(R.string.StarLocation))) {
                                item.setStarLocation(json_recentstardata.getString(mActivity.getString(R.string.StarLocation)));
                            } else {
                                item.setStarLocation("");
                            }

                            if (json_recentstardata.has(mActivity.getString(R.string.StarCoverImage))) {
                                item.setStarCoverImage(json_recentstardata.getString(mActivity.getString(R.string.StarCoverImage)));
                            } else {
                                item.setStarCoverImage("");
                            }

                            if (json_recentstardata.has(mActivity.getString(R.string.FollowingCount))) {
                                item.setFollowingCount(json_recentstardata.getString(mActivity.getString(R.string.FollowingCount)));
                            } else {
                                item.setFollowingCount("");
                            }

                            if (json_recentstardata.has(mActivity.getString(R.string.FollowerCount))) {
                                item.setFollowerCount(json_recentstardata.getString(mActivity.getString(R.string.FollowerCount)));
                            } else {
                                item.setFollowerCount("");
                            }

                            recentCelebList.add(item);
                        }

                    }
                    // set the List<StarItem>
                    RecentCelebView.starList = new ArrayList<StarItem>();
                    // RecentCelebView builds a new TopStarAdapter from its starList in
                    // onCreateView and in onResumeFragment. This list therefore shows on the next
                    // of those calls, not on an adapter already set.
                    RecentCelebView.starList = recentCelebList;
                } catch (JSONException e) {
                    // The last section. Control then falls through to handing the callback to the
                    // UI thread.
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                }
            }
        } catch (JSONException e) {
            // Only the top-level getInt can throw into this catch, since each section catches its
            // own JSONException.
            e.printStackTrace();
            // Failure goes through runOnUiThread like success, so callers receive either callback
            // the same way.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    getTrendingResponse.OnResultFail(false);
                }
            });
            // Returning here keeps the code below from posting a second callback.
            return;
        }

        // success is assigned more than once, so the anonymous Runnable cannot capture it. This
        // final copy fixes the value the Runnable sees.
        final boolean responseSuccess = success;
        // Parsing happens on the calling thread; only the callback is handed to the UI thread, and
        // all four view fields are set before that. When the caller is already on the UI thread,
        // runOnUiThread runs it at once.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(responseSuccess){
                    getTrendingResponse.OnResult(responseSuccess);
                }else{
                    // OnResultFail gets false here, matching the outer catch.
                    getTrendingResponse.OnResultFail(responseSuccess);
                }
            }
        });
    }

    /**
     * Callers extend this to receive the outcome. OnResult is only ever called with true and
     * OnResultFail only with false, so the argument repeats which method was chosen.
     */
    public static abstract class GetTrendingResponse {
        public abstract void OnResult(Boolean responseResult);
        public abstract void OnResultFail(Boolean responseResult);
    }
}
