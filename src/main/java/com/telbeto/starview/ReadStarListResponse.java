/*
 * Turns the star-list JSON array into StarItem objects and reports the outcome through a
 * GetStarResponse callback run on the UI thread. getStarResponseResult keeps the activity, the
 * callback and the list in static fields, so each call overwrites the previous call's state. The
 * activity is needed both to read the JSON key names from string resources and to post the
 * callback. The callback gets OnResult with the list when the first element's "success" is
 * nonzero, and OnResultFail otherwise, including when parsing throws.
 */
package com.telbeto.starview;

import android.support.v4.app.FragmentActivity;

import com.telbeto.telbeto.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadStarListResponse {
	
	static FragmentActivity mActivity;
    static GetStarResponse mResponse;
    static ArrayList<StarItem> mstarList;
	
	/**
	 * An empty array never enters the loop, so responseSuccess stays false and OnResultFail is
	 * called.
	 */
	public static void getStarResponseResult(FragmentActivity callingActivity,final JSONArray response, GetStarResponse starResponse) {
	       Boolean responseSuccess = false;
	       
	       mActivity = callingActivity;
	       mResponse = starResponse;

	       try {
	    	   // A fresh list is built on each call, so items from an earlier response never carry
	    	   // into this one.
	    	   mstarList=new ArrayList<StarItem>();
	    	   
	    	   	for (int i = 0; i < response.length(); i++) {
					JSONObject json_data = response.getJSONObject(i);
					System.out.println("json_data : " + json_data);
					System.out.println("\n");
					
			    	// The flag is read from element 0 on each pass, not from the current element,
			    	// so it decides for the whole array. For a two-element array whose first
			    	// "success" is 1, both elements, the first included, become items; a 0 flag
			    	// adds none. A missing "success" key throws JSONException.
			    	int strsuccess=response.getJSONObject(0).getInt("success");

			    	if (strsuccess == 0) {
						responseSuccess = false;	
					}
					else
					{
						responseSuccess = true;
						StarItem stritem=new StarItem();
						
						if(json_data.has(mActivity.getString(R.string.StarName))){
							stritem.setStarName(json_data.getString(mActivity.getString(R.string.StarName)));
						}else{
							stritem.setStarName("");
						}
						
						if(json_data.has(mActivity.getString(R.string.StarImage))){
							stritem.setStarImage(json_data.getString(mActivity.getString(R.string.StarImage)));
						}else{
							stritem.setStarImage("");
						}
						
						if(json_data.has(mActivity.getString(R.string.starId))){
							stritem.setStarId(json_data.getString(mActivity.getString(R.string.starId)));
						}else{
							stritem.setStarId("");
						}
						
						if(json_data.has(mActivity.getString(R.string.StarLastName))){
							stritem.setStarLastName(json_data.getString(mActivity.getString(R.string.StarLastName)));
						}else{
							stritem.setStarLastName("");
						}
						
						// Missing count fields default to "0", while missing text fields default
						// to an empty string.
						if(json_data.has(mActivity.getString(R.string.FollowerCount))){
							stritem.setFollowerCount(json_data.getString(mActivity.getString(R.string.FollowerCount)));
						}else{
							stritem.setFollowerCount("0");
						}
						
						if(json_data.has(mActivity.getString(R.string.FollowingCount))){
							stritem.setFollowingCount(json_data.getString(mActivity.getString(R.string.FollowingCount)));
						}else{
							stritem.setFollowingCount("0");
						}
						
						if(json_data.has(mActivity.getString(R.string.StarCoverImage))){
							stritem.setStarCoverImage(json_data.getString(mActivity.getString(R.string.StarCoverImage)));
						}else{
							stritem.setStarCoverImage("");
						}
						
						if(json_data.has(mActivity.getString(R.string.StarLocation))){
							stritem.setStarLocation(json_data.getString(mActivity.getString(R.string.StarLocation)));
						}else{
							stritem.setStarLocation("");
						}
						
						if(json_data.has(mActivity.getString(R.string.StarFavorites))){
							stritem.setFavorite(json_data.getString(mActivity.getString(R.string.StarFavorites)));
						}else{
							stritem.setFavorite("");
						}
						mstarList.add(stritem);
					}
	    	   	}
	           final Boolean finalSuccess = responseSuccess;

	           // runOnUiThread runs the callback at once when already on the UI thread and posts
	           // it otherwise, so callbacks may update views.
	           mActivity.runOnUiThread(new Runnable() {
	               public void run() {
	                   if (finalSuccess) {
	                       mResponse.OnResult(finalSuccess,mstarList);
	                   } else {
	                	   mResponse.OnResultFail(finalSuccess);
	                   }
	               }
	           });
	       } catch (JSONException e1) {
	           e1.printStackTrace();
	           
	           // Any parse error drops the partly built list and reports failure with false.
	           mActivity.runOnUiThread(new Runnable() {
	               public void run() {
	            	   
	                       mResponse.OnResultFail(false);
	                   
	               }
	           });
	       }

	   }

	   /**
	    * Callers subclass this; the method above calls OnResult only with true and OnResultFail
	    * only with false.
	    */
	   public static abstract class GetStarResponse {

	       public abstract void OnResult(Boolean success,ArrayList<StarItem> starList);
	       public abstract void OnResultFail(Boolean success);
	   }
}
