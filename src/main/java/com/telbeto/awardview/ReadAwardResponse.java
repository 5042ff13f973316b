/*
 * Uploads an optional picture as a multipart POST to a given URL on a background task, then hands
 * the parsed JSON array reply, or a failure message, to a caller-supplied callback on the
 * activity's UI thread. The entry method stores its arguments in static fields that the background
 * task reads when it runs, then starts the task. Encoding, protocol and I/O errors pass the
 * exception message to OnResultFail; a reply that is not a JSON array passes "Parsing Exception";
 * otherwise OnResult gets true and the array.
 */
package com.telbeto.awardview;

import android.app.Activity;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class ReadAwardResponse {

	static Activity mActivity;
	static GetAddAwardResponse mResponse;
	static String mUrl, mImageName, mFilePath;
	/**
	 * Holds the latest parsed reply; it is shared static state, set on the background thread and
	 * read inside the UI-thread runnable that calls OnResult.
	 */
	static JSONArray jObj = null;

	public static void getAddAwardResponseResult(Activity activity, String url, String name, String path, GetAddAwardResponse getAddAwardResponse) {

		mActivity = activity;
		mResponse = getAddAwardResponse;
		mUrl = url;
		mImageName = name;
		mFilePath = path;
		// The task reads mUrl, mImageName and mFilePath when it runs, so they hold the values of
		// the most recent call to this method.
		new getAddAwardFetcher().execute();

	}

	private static Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}


	public static abstract class GetAddAwardResponse {

		protected GetAddAwardResponse() {
		}

		/**
		 * Called through runOnUiThread, so implementations may touch views directly.
		 */
		public abstract void OnResult(Boolean success, JSONArray jObjData);

		public abstract void OnResultFail(Boolean success, String Message);

	}




	/*** AddAward FETCHER ***/
	static class getAddAwardFetcher extends AsyncTask<Void, Void, Boolean> {

		boolean success = false;

		private getAddAwardFetcher() {
		}

		@Override
		protected Boolean  doInBackground(Void... params) {

			String Content;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(mUrl);

				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);


				// The file is sent under the form field name "fileName", when a picture was chosen.
				if (!mImageName.equals("")) {
					Uri muri=ReadAwardResponse.getImageUri(mFilePath);
					File sourceFile = new File(muri.getPath());
					reqEntity.addPart("fileName", new FileBody(sourceFile));
				}
				// With an empty image name no part is added and the POST carries an empty
				// multipart body.
				httpPost.setEntity(reqEntity);

				HttpResponse response = httpClient.execute(httpPost);
				// The whole response body is read into one string before parsing, whatever the
				// HTTP status code.
				Content = EntityUtils.toString(response.getEntity());

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				final String msg = e.getMessage();
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						success = false;
						mResponse.OnResultFail(success, msg);
					}
				});
				return null;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				final String msg = e.getMessage();
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						success = false;
						mResponse.OnResultFail(success, msg);
					}
				});
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				final String msg = e.getMessage();
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						success = false;
						mResponse.OnResultFail(success, msg);
					}
				});
				return null;
			}

			try {

				// The top-level reply must be a JSON array; a JSON object or plain text raises
				// JSONException and takes the failure path below.
				jObj = new JSONArray(Content);

			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
				final String msg = "Parsing Exception";
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						success = false;
						mResponse.OnResultFail(success, msg);
					}
				});
				return null;
			}

			if (jObj != null) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						success = false;
						mResponse.OnResult(true, jObj);
					}
				});
			}
			// Every return in this method is null; callers learn the outcome only through the
			// callbacks.
			return null;

		}

	}





}
