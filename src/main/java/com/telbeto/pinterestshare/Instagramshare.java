/*
 * Shares text, images or videos by sending ACTION_SEND intents to the app package set in each
 * intent, through a chooser titled "Share with". For remote media, an AsyncTask first downloads
 * the file to a fixed file in the external storage root. Its onPostExecute, on the UI thread, then
 * shares that file as a file Uri. Local media paths are wrapped in a file Uri and shared at once.
 * Each public method overwrites the mContext, shareurl and sharemessage fields, and the tasks read
 * those fields when they run rather than capturing them, so a later call can change what a pending
 * task uses.
 */
package com.telbeto.pinterestshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.telbeto.telbeto.ProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Instagramshare {
	/**
	 * Set by every share method; showAlert and both tasks use it to build dialogs and to start the
	 * chooser.
	 */
	Context mContext;
	String shareurl, sharemessage;
	/**
	 * Written by the download tasks in doInBackground and read back in their onPostExecute to
	 * build the shared Uri.
	 */
	File casted_image, casted_video;

	/**
	 * Sends plain text only, with no download and no progress dialog.
	 */
	public void shareMessage(String message, Context con) {
		mContext = con;

		Intent instaintent = new Intent(Intent.ACTION_SEND);
		instaintent.setType("text/plain");
		instaintent.setPackage("com.instagram.android");
		if (instaintent != null) {
			instaintent.putExtra(Intent.EXTRA_TEXT, message);
			mContext.startActivity(Intent.createChooser(instaintent, "Share with"));
		} else {
			showAlert("Instagram not installed in this device!\nTo share post please install instagram.!");
		}

	}

	public void shareImage(String message, Context con, String url) {
		mContext = con;
		shareurl = url;
		sharemessage = message;

		// Returns at once; the download and the share happen later in SendImage.
		new SendImage().execute();

	}

	public void shareLocalImage(String message, Context con, String url) {
		mContext = con;
		shareurl = url;
		sharemessage = message;

		// Here the url is a local filesystem path, not a web address; getImageUri turns it into a
		// file Uri.
		Uri imageUri = getImageUri(shareurl);

		Intent instaintent = new Intent(Intent.ACTION_SEND);
		instaintent.setType("image/*");
		instaintent.setPackage("com.instagram.android");
		if (instaintent != null) {
			instaintent.putExtra(Intent.EXTRA_TEXT, sharemessage);
			instaintent.putExtra(Intent.EXTRA_STREAM, imageUri);
			mContext.startActivity(Intent.createChooser(instaintent, "Share with"));
		} else {
			showAlert("Instagram not installed in this device!\nTo share post please install instagram.!");
		}
	}

	private Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}

	public void shareVideo(String message, Context con, String url) {
		mContext = con;
		shareurl = url;
		sharemessage = message;

		new SendVideo().execute();
	}

	public void shareLocalVideo(String message, Context con, String url) {
		mContext = con;
		shareurl = url;
		sharemessage = message;

		Uri videoUri = getImageUri(shareurl);

		Intent waIntent = new Intent(Intent.ACTION_SEND);

		waIntent.setType("video/*");
		waIntent.setPackage("com.instagram.android");
		if (waIntent != null) {
			waIntent.putExtra(Intent.EXTRA_TEXT, sharemessage);
			waIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
			mContext.startActivity(Intent.createChooser(waIntent, "Share with"));
		} else {
			showAlert("Instagram not installed in this device!\nTo share post please install instagram.!");
		}
	}

	/**
	 * Shows a dialog titled "HAS" whose single button, labelled with the platform's yes string,
	 * only dismisses it.
	 */
	public void showAlert(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("HAS");
		dialog.setMessage(message);
		dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Downloads shareurl into instagramShareVideo.mp4 in the external storage root, behind a
	 * progress HUD. doInBackground returns true when the copy finishes and false on any
	 * IOException. onPostExecute then either shares the file or reports the failure.
	 */
	private class SendVideo extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener {

		ProgressHUD mProgressHUD;
		byte[] data = null;

		@Override
		protected Boolean doInBackground(Void... params) {

			File rootSdDirectory = Environment.getExternalStorageDirectory();
			casted_video = new File(rootSdDirectory, "instagramShareVideo.mp4");

			// Removes the previous download so each share starts from a fresh file.
			if (casted_video.exists()) {
				casted_video.delete();
			}

			try {
				casted_video.createNewFile();
				FileOutputStream fos = new FileOutputStream(casted_video);
				URL url = new URL(shareurl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.connect();
				InputStream in = connection.getInputStream();
				byte[] buffer = new byte[1024];
				int size = 0;

				// read returns -1 at end of stream; each pass writes only the bytes actually read,
				// up to 1024.
				while ((size = in.read(buffer)) > 0) {

					fos.write(buffer, 0, size);
				}
				fos.close();

			} catch (IOException e1) {
				// After an IOException, onPostExecute tells the user and shares nothing.
				e1.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressHUD = ProgressHUD.show(mContext, "Please wait..", true, true, this);
			// Turns cancelability off after show, which SendImage does not do.
			mProgressHUD.setCancelable(false);

		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			// On failure the HUD is dismissed and an alert is shown; nothing is shared.
			if (!result) {
				mProgressHUD.dismiss();
				showAlert("Download failed!\nPlease try again.");
				return;
			}

			// casted_video was assigned in doInBackground, which runs before onPostExecute.
			Uri videoUri = Uri.fromFile(casted_video);
			Intent waIntent = new Intent(Intent.ACTION_SEND);
			waIntent.setType("video/*");
			waIntent.setPackage("com.instagram.android");
			if (waIntent != null) {
				mProgressHUD.dismiss();
				waIntent.putExtra(Intent.EXTRA_TEXT, sharemessage);
				waIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
				mContext.startActivity(Intent.createChooser(waIntent, "Share with"));
			} else {
				showAlert("Instagram not installed in this device!\nTo share post please install instagram.!");
			}

		}

		/**
		 * Requests cancellation without interrupting the download thread; a cancelled task skips
		 * onPostExecute, so nothing is shared.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			cancel(false);
		}

	}

	/**
	 * Same download-then-share flow as SendVideo, but for images, written to instagramimage.jpg,
	 * with the HUD left cancelable.
	 */
	private class SendImage extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener {
		ProgressHUD mProgressHUD;

		String path;

		@Override
		protected Boolean doInBackground(Void... params) {

			File rootSdDirectory = Environment.getExternalStorageDirectory();
			casted_image = new File(rootSdDirectory, "instagramimage.jpg");

			if (casted_image.exists()) {
				casted_image.delete();
			}

			try {
				casted_image.createNewFile();
				FileOutputStream fos = new FileOutputStream(casted_image);
				URL url = new URL(shareurl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.connect();
				InputStream in = connection.getInputStream();
				byte[] buffer = new byte[1024];
				int size = 0;

				while ((size = in.read(buffer)) > 0) {

					fos.write(buffer, 0, size);
				}
				fos.close();

			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}

			return true;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(mContext, "Please wait..", true, true, this);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Dismissing before the result check covers both the failure and the success path with
			// one call.
			mProgressHUD.dismiss();
			if (!result) {
				showAlert("Download failed!\nPlease try again.");
				return;
			}
			Uri imageUri = Uri.fromFile(casted_image);
			Intent instaintent = new Intent(Intent.ACTION_SEND);
			instaintent.setType("image/*");
			instaintent.setPackage("com.instagram.android");
			if (instaintent != null) {
				instaintent.putExtra(Intent.EXTRA_TEXT, sharemessage);
				instaintent.putExtra(Intent.EXTRA_STREAM, imageUri);
				mContext.startActivity(Intent.createChooser(instaintent, "Share with"));
			} else {
				showAlert("Instagram not installed in this device!\nTo share post please install instagram.!");
			}
		}

		@Override
		public void onCancel(DialogInterface arg0) {
			cancel(false);
		}

	}

}
