/*
 * Uploads a profile or cover picture as a multipart HTTP POST and reports the server's JSON array
 * reply through callbacks. getUpdateProfileResult stores its arguments in statics and starts a
 * getUpdateProfilePicFetcher, whose fields copy those statics at construction. doInBackground runs
 * the request off the main thread. It delivers a parsed reply, a JSON parse failure or a caught
 * I/O error on the calling activity's UI thread through OnResult or OnResultFail.
 */
package com.telbeto.myaccountview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class UpdateProfilePicResponse
{
	/**
	 * These statics hold the latest request; each task copies them when it is made, so a second
	 * call does not change the first task's request.
	 */
	static Activity mActivity; 
	static UpdateProfilePicResponse.GetUpdateProfileResponse mResponse;
	static String murl, mImageName, mImageType, mfilePath;
	/**
	 * callingActivity must outlive the request, because its runOnUiThread is what delivers the
	 * callback.
	 */
	public static void getUpdateProfileResult(Context c,
			Activity callingActivity, String url,String imageName,String imageType,String filepath,
			UpdateProfilePicResponse.GetUpdateProfileResponse Response)
	{
		murl = url;
		mActivity = callingActivity;
		mResponse = Response;
		mImageName = imageName;
		mImageType = imageType;
		mfilePath = filepath;
		new getUpdateProfilePicFetcher().execute();
	}
	/**
	 * Callbacks run on the UI thread: OnResult gets true with the parsed array, and OnResultFail
	 * gets false with a message.
	 */
	public static abstract class GetUpdateProfileResponse
	{
		public abstract void OnResult(Boolean result, JSONArray jobject);

		public abstract void OnResultFail(Boolean result, String message);
	}
	
	/**
	 * Wraps the path as a file Uri; doInBackground reads the path back from it to build the File
	 * that is uploaded.
	 */
	private static Uri getImageUri(String path)
    {
        return Uri.fromFile(new File(path));
    }
	
	static class getUpdateProfilePicFetcher extends AsyncTask<Void, Void, Boolean>

	{
		/**
		 * Written only on the UI thread just before a callback; doInBackground does not return it,
		 * so callers learn the outcome from the callbacks.
		 */
		boolean success = false;
		final Activity mActivity = UpdateProfilePicResponse.mActivity;
		final UpdateProfilePicResponse.GetUpdateProfileResponse mResponse = UpdateProfilePicResponse.mResponse;
		final String murl = UpdateProfilePicResponse.murl, mImageName = UpdateProfilePicResponse.mImageName,
				mImageType = UpdateProfilePicResponse.mImageType, mfilePath = UpdateProfilePicResponse.mfilePath;

		private getUpdateProfilePicFetcher()
		{
		}

		@Override
		protected Boolean doInBackground(Void... param) 
		{
			Uri muri = getImageUri(mfilePath);
			try
			{
				HttpParams httpParameters = new BasicHttpParams();
				// The connect and read timeouts are each 30000 ms, or 30 seconds; a timeout is
				// thrown as an IOException and so reaches OnResultFail.
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost post = new HttpPost(murl);
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				// With an empty image name no entity is attached and the POST goes without a body.
				// Otherwise the part name follows the type: "Cover" is sent as fileCover and any
				// other type as fileName.
				if(!mImageName.equals(""))
				{
					File sourceFile = new File(muri.getPath()); 
					if(mImageType.equals("Cover"))
					{
						reqEntity.addPart("fileCover", new FileBody(sourceFile));
					}
					else
					{
						reqEntity.addPart("fileName", new FileBody(sourceFile));
					}
					post.setEntity(reqEntity);
				}
				HttpResponse response = httpClient.execute(post);
				// The whole body is read as one string and must parse as a JSON array; a JSON
				// object or plain-text reply counts as a parse failure.
				final String Content = EntityUtils.toString(response.getEntity());
				try 
		        {
					
					 final JSONArray jObj = new JSONArray(Content);
					 mActivity.runOnUiThread(new Runnable() 
				        {
							public void run() 
							{
								success = true;
								mResponse.OnResult(success, jObj);
							}
						});
		        } 
		        catch (JSONException e)
		        {
		        	// Parse failures report the fixed text "Parsing Exception" rather than the
		        	// exception's own message.
		        	Log.e("JSON Parser", "Error parsing data " + e.toString());
		        	final String messsage = "Parsing Exception";
		        	mActivity.runOnUiThread(new Runnable() 
					{
						public void run() 
						{
							success = false;
							mResponse.OnResultFail(success, messsage);
						}
					});
		        }
			}
			catch (final UnsupportedEncodingException e)
			{
				e.printStackTrace();
				final String messsage = e.getMessage();
				mActivity.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						success = false;
						mResponse.OnResultFail(success, messsage);
					}
				});
			}
			catch (final ClientProtocolException e) 
			{
				e.printStackTrace();
				final String messsage = e.getMessage();
				mActivity.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						success = false;
						mResponse.OnResultFail(success, messsage);
					}
				});
			} 
			catch (final IOException e)
			{
				e.printStackTrace();
				final String messsage = e.getMessage();
				mActivity.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						success = false;
						mResponse.OnResultFail(success, messsage);
					}
				});
			}
			// The returned value is always null; results reach the caller only through the
			// callbacks posted above.
			return null;
		}
	}

}
