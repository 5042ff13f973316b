/*
 * Uploads a new post's media to a server as a multipart HTTP POST and hands the parsed JSON array
 * reply back through a callback. The entry method copies its arguments into static fields and
 * starts a background task, which reads those fields only when it runs, so a second call made
 * before then replaces what the pending task sends. The task picks the parts by post type:
 * "image", "video", or anything else, which is treated as audio. Every outcome reaches the caller
 * only through the GetAddPostResponse methods, posted with runOnUiThread on the stored activity.
 */
package com.telbeto.postfeedview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.telbeto.telbeto.Constant;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class ReadAddPostResponse {
	static GetAddPostResponse mResponse;
	static Activity mActivity;
	static String mUrl;
	static JSONArray jObj = null;
	static String mPostType;
	static String mFilePath,mImageName,mAudioImageName,mAudioPath,mVideoImageName;
	/**
	 * OnResult receives the parsed reply array. OnResultFail receives the exception message, or
	 * "Parsing Exception" when the body is not a JSON array.
	 */
	public static abstract class GetAddPostResponse {
		public abstract void OnResult(Boolean success,
				JSONArray AddPost);
		public abstract void OnResultFail(Boolean success, String Message);
	}

	public static void getAddPostResponseResult(Activity activity, String url,String postType,String ImageName,String Audioimage,String videoimage,String filePath,String audioPath,
			GetAddPostResponse response) {
		mActivity = activity;
		mResponse = response;
		mUrl = url;
		mAudioImageName=Audioimage;
		mVideoImageName=videoimage;
		mPostType=postType;
		mImageName=ImageName;
		mFilePath=filePath;
		mAudioPath=audioPath;
		// The request runs off the main thread, so this method returns before any callback fires.
		new getAddPostFetcher().execute();
		
	}

	/**
	 * The Boolean result is always null and onPostExecute is not overridden, so results travel
	 * only through the Runnables posted from doInBackground.
	 */
	static class getAddPostFetcher extends AsyncTask<Void, Void, Boolean> {
		boolean success = false;

		protected Boolean doInBackground(Void... v) {
			String Content;
			// Only the "image" branch uses this URI, turning it back into a File through its path.
			final Uri muri=getImageUri(mFilePath);
			   try {
			        HttpClient httpClient = new DefaultHttpClient();
			        HttpPost httpPost = new HttpPost(mUrl);
			        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			        // mPostType must be non-null, because equals on null throws a
			        // NullPointerException that none of the catch blocks below handles.
			        if (mPostType.equals("image")) {
						File sourceFile = new File(muri.getPath());
						reqEntity.addPart("fileName", new FileBody(sourceFile));
			            httpPost.setEntity(reqEntity);
					}else if(mPostType.equals("video"))
					{
						File file = new File(mFilePath);
						int size = (int) file.length();
						byte[] bytes = new byte[size];
						ByteArrayBody bab=null;
						try {
						    BufferedInputStream buf =
						        new BufferedInputStream(new FileInputStream(file));
						    buf.read(bytes, 0, bytes.length);
						    buf.close();
						    bab = new ByteArrayBody(bytes, mFilePath);
						   
						} catch (FileNotFoundException e) {
						    e.printStackTrace();
						    // Rethrown so that the outer IOException handler reports the message
						    // through OnResultFail.
						    throw e;
						} catch (IOException e) {
						    e.printStackTrace();
						    throw e;
						}
						ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
						// The thumbnail is the bitmap in Constant.imageupload, encoded as PNG at
						// quality 100 and named with mVideoImageName, so that bitmap must be set
						// before a video upload.
						Constant.imageupload.compress(Bitmap.CompressFormat.PNG, 100, bos);
						byte[] data = bos.toByteArray();
						ByteArrayBody photobab = new ByteArrayBody(data,mVideoImageName);
						// Video posts send the media as "file1" and the thumbnail as "file2",
						// unlike the "fileName" part used for images and audio.
						reqEntity.addPart("file1", bab);
						reqEntity.addPart("file2", photobab);
			            httpPost.setEntity(reqEntity);
					}else{
						File file = new File(mAudioPath);
						int size = (int) file.length();
						byte[] bytes = new byte[size];
						ByteArrayBody bab=null;
						try {
						    BufferedInputStream buf =
						        new BufferedInputStream(new FileInputStream(file));
						    buf.read(bytes, 0, bytes.length);
						    buf.close();
						    bab = new ByteArrayBody(bytes, mAudioPath);
						   
						} catch (FileNotFoundException e) {
						    e.printStackTrace();
						    throw e;
						} catch (IOException e) {
						    e.printStackTrace();
						    throw e;
						}
						
						// For audio, mFilePath carries an optional cover image, sent as
						// "audioimage" only when mAudioImageName is non-empty. mAudioImageName
						// must not be null here.
						if(!mAudioImageName.equals("")){
							File sourceFile = new File(mFilePath);
							reqEntity.addPart("audioimage", new FileBody(sourceFile));
						}
						reqEntity.addPart("fileName", bab);
			            httpPost.setEntity(reqEntity);
					}
			        
			        HttpResponse response = httpClient.execute(httpPost);
			       Content = EntityUtils.toString(response.getEntity());
			    } catch (final UnsupportedEncodingException e) {
			        // writing error to Log
			        e.printStackTrace();
			        final String messsage = e.getMessage();
			        // Each failure is reported on the UI thread with the exception's message,
			        // which may be null.
			        mActivity.runOnUiThread(new Runnable() {
						public void run() {
							success = false;
							mResponse.OnResultFail(success, messsage);
						}
					});
			        return null;
			    } catch (final ClientProtocolException e) {
			        // Log exception
			        e.printStackTrace();
			        final String messsage = e.getMessage();
			        mActivity.runOnUiThread(new Runnable() {
						public void run() {
							success = false;
							mResponse.OnResultFail(success, messsage);
						}
					});
			        return null;
			    } catch (final IOException e) {
			        // Log exception
			        e.printStackTrace();
			        final String messsage = e.getMessage();
			        mActivity.runOnUiThread(new Runnable() {
						public void run() {
							success = false;
							mResponse.OnResultFail(success, messsage);
						}
					});
			        return null;
			    }
			    try {
			        // The reply must be a top-level JSON array, so a JSON object or an empty body
			        // takes the parse-failure path. jObj is static and is read by the Runnable
			        // when it runs.
			        jObj = new JSONArray(Content);
			    } catch (JSONException e) {
			        // Log Error
			        Log.e("JSON Parser", "Error parsing data " + e.toString());
			        final String messsage = "Parsing Exception";
			        mActivity.runOnUiThread(new Runnable() {
						public void run() {
							success = false;
							mResponse.OnResultFail(success, messsage);
						}
					});
			        return null;
			    }

		
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					success = false;
					// OnResult always receives true here. The assignment to the success field does
					// not change the argument.
					mResponse.OnResult(true, jObj);
				}
			});
			
			return null;

		}

		
	}

	private static Uri getImageUri(String mFilePath) {
		File file=new File(mFilePath);
		return(Uri.fromFile(file));
	}
}
