/*
 * Sends one image file to a URL as a multipart POST on a background thread, then hands the
 * server's JSON array reply, or a failure message, to a listener on the activity's UI thread.
 * getGalleryAddimageResult stores its arguments in static fields and starts a
 * getGalleryImageFetcher, which copies those fields when it is built. Each outcome reaches the
 * listener through runOnUiThread, so OnResult and OnResultFail run on the UI thread while the
 * network work stays in doInBackground.
 */
package com.telbeto.galleryview;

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

/**
 * Uploads a gallery image as a multipart POST and reports the parsed
 * JSON array result to the listener on the UI thread.
 */
public class GalleryAddResponse {


	/**
	 * Shared by every call. Each task copies them when it is created, so a later call does not
	 * change an upload already started.
	 */
	static String murl;
	static Activity mActivity;
	static GetGalleryImageResponse mResponse;
	static String mImageName;
	static String mfilePath;
	
	/**
	 * The context argument is not stored. Because the task reads the statics in its field
	 * initialisers, they only need to hold until its constructor returns.
	 */
	public static void getGalleryAddimageResult(Context context,
			Activity activity, String url,String ImageName, String ImagePath, GetGalleryImageResponse listener) {
		murl = url;
		mActivity = activity;
		mResponse = listener;
		mImageName = ImageName;
		mfilePath = ImagePath;

		getGalleryImageFetcher task = new getGalleryImageFetcher();
		task.execute();
	}



	/**
	 * Callers subclass this; at most one of the two methods is called per upload, and it is called
	 * on the UI thread.
	 */
	public abstract static class GetGalleryImageResponse {
		public abstract void OnResult(Boolean success, JSONArray jObj);

		public abstract void OnResultFail(Boolean success, String msg);
	}

	static class getGalleryImageFetcher extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Set to the outcome just before each listener call; doInBackground always returns null,
		 * so the Boolean result carries nothing.
		 */
		boolean success = false;
		final String murl = GalleryAddResponse.murl;
		final Activity mActivity = GalleryAddResponse.mActivity;
		final GetGalleryImageResponse mResponse = GalleryAddResponse.mResponse;
		final String mImageName = GalleryAddResponse.mImageName;
		final String mfilePath = GalleryAddResponse.mfilePath;

		private getGalleryImageFetcher() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Uri muri = getImageUri(mfilePath);
			String Content = null;
			DefaultHttpClient httpClient = null;
			try {

				HttpParams httpParameters = new BasicHttpParams();

				// Connect and read timeouts are both 30000 ms, so a stalled server ends in an
				// IOException after 30 seconds.
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);

				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				httpClient = new DefaultHttpClient(httpParameters);

				HttpPost httpPost = new HttpPost(murl);

				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				// With an empty image name no entity is attached and the POST is sent with no
				// body; otherwise the file is sent under the part name "imageName".
				if (!mImageName.equals("")) {
					// getImageUri turns the path into a file URI and getPath turns it back, so the
					// file read is the one at mfilePath.
					File sourceFile = new File(muri.getPath());
					reqEntity.addPart("imageName", new FileBody(sourceFile));
					httpPost.setEntity(reqEntity);
				}

				HttpResponse response = httpClient.execute(httpPost);
				Content = EntityUtils.toString(response.getEntity());

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				final String msg = e.getMessage();
				mActivity.runOnUiThread(new Runnable() {

					@Override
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

					@Override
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

					@Override
					public void run() {
						success = false;
						mResponse.OnResultFail(success, msg);

					}
				});
				return null;
			} finally {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}

			// try parse the string to a JSON array
			try {
				// A body that is valid JSON but an object rather than an array also fails here and
				// is reported with the fixed message "Parsing Exception".
				final JSONArray jObj = new JSONArray(Content);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						success = true;
						mResponse.OnResult(success, jObj);
					}
				});

			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
				final String msg = "Parsing Exception";
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						success = false;
						mResponse.OnResultFail(success, msg);

					}
				});

			}
			return null;
		}
	}

	/**
	 * new File only wraps the path; it does not check that the file exists.
	 */
	private static Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}
}
