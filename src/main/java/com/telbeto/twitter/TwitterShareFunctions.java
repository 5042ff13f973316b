/*
 * Posts a status to Twitter through twitter4j on a background thread, then reports success to a
 * TwitterPostResponse on the UI thread. There are four entry points: text or image, each with or
 * without a blocking progress dialog. The image variants either download the image from a URL or
 * read it from a local file path. Every call first checks TwitterLoginScreen.isConnected. It then
 * builds a client from the consumer key and secret it was given, plus the access token and secret
 * that TwitterLoginScreen stores. The static dialog and image-file fields are shared by all calls.
 */
package com.telbeto.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterShareFunctions {
	static ArrayList<HashMap<String, String>> followerList;
	/**
	 * Static so the UI-thread callback can reach it. Each dialog-showing call replaces it, and
	 * each completion dismisses whichever dialog the field holds at that moment.
	 */
	static ProgressDialog mProgressDialog;
	/**
	 * A single fixed file in the external storage root, so each image download overwrites the
	 * previous one.
	 */
	static File casted_image;	
	/**
	 * Shows a non-cancellable dialog and posts the text message. The callback gets true only when
	 * updateStatus returns without throwing.
	 */
	public static void postToTwitter(Context c, final Activity callingActivity, String consumer_key, final String consumer_secret, final String message, final TwitterPostResponse postResponse){
		mProgressDialog = new ProgressDialog(callingActivity);
		mProgressDialog.setMessage("Please wait...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);		
		mProgressDialog.show();
		
		// The dialog is already showing, so this early-return path must dismiss it. Here the
		// callback runs at once on the calling thread, not through runOnUiThread.
		if (TwitterLoginScreen.isConnected(c) == false) {
			mProgressDialog.dismiss();
			postResponse.OnResult(false);
			return;			
		}
		
		ConfigurationBuilder builder = new ConfigurationBuilder();  
		builder.setOAuthConsumerKey(consumer_key);  
		builder.setOAuthConsumerSecret(consumer_secret);  
		builder.setOAuthAccessToken(TwitterLoginScreen.getAccessToken(c));
		builder.setOAuthAccessTokenSecret(TwitterLoginScreen.getAccessTokenSecret(c));
		Configuration configuration = builder.build();  
		final Twitter twitter = new TwitterFactory(configuration).getInstance();
		// Android does not allow network calls on the main thread, so updateStatus runs on a new
		// thread.
		new Thread(new Runnable() { 
			public void run() {
				String mMessage = message;
				boolean result = false;
				try {
					// Example: a 200-character message becomes its first 125 characters plus
					// "...", which is 128 characters. A 130-character message is posted unchanged.
					if(mMessage.length()>130)
					{
						mMessage = mMessage.substring(0, 125);
						mMessage += "...";
					}    
					twitter.updateStatus(mMessage);
					result = true;
				} catch (TwitterException e) {
					// A TwitterException leaves result false, so the callback reports failure; the
					// trace is only printed.
					e.printStackTrace();
				}         
				final boolean finalResult = result;
				// Dismissing the dialog and notifying the caller touch UI objects, so they are
				// posted back to the activity's UI thread.
				callingActivity.runOnUiThread(new Runnable() {        
					@Override
					public void run() {
						mProgressDialog.dismiss();
						postResponse.OnResult(finalResult);
					}
				});        
			}
		}).start();
	
	}
	/**
	 * Works like postToTwitter, including the 130/125 truncation, but shows no progress dialog.
	 */
	public static void postToLocalTwitter(Context c, final Activity callingActivity, String consumer_key, final String consumer_secret, final String message, final TwitterPostResponse postResponse){
		if (TwitterLoginScreen.isConnected(c) == false) {
			postResponse.OnResult(false);
			return;			
		}
		
		ConfigurationBuilder builder = new ConfigurationBuilder();  
		builder.setOAuthConsumerKey(consumer_key);  
		builder.setOAuthConsumerSecret(consumer_secret);  
		builder.setOAuthAccessToken(TwitterLoginScreen.getAccessToken(c));
		builder.setOAuthAccessTokenSecret(TwitterLoginScreen.getAccessTokenSecret(c));
		Configuration configuration = builder.build();  
		final Twitter twitter = new TwitterFactory(configuration).getInstance();
		new Thread(new Runnable() { 
			public void run() {
				String mMessage = message;
				boolean result = false;
				try {
					if(mMessage.length()>130)
					{
						mMessage = mMessage.substring(0, 125);
						mMessage += "...";
					}    
					twitter.updateStatus(mMessage);
					result = true;
				} catch (TwitterException e) {
					e.printStackTrace();
				}         
				final boolean finalResult = result;
				callingActivity.runOnUiThread(new Runnable() {  
					@Override
					public void run() {
						postResponse.OnResult(finalResult);
					}
				});        
			}
		}).start();
	}
	/**
	 * Downloads the image at shareurl into casted_image, then posts the message with that file
	 * attached, all on the background thread.
	 */
	public static void postImageToTwitter(final Context c, final Activity callingActivity, String consumer_key, final String consumer_secret, final String message,final String shareurl, final TwitterPostResponse postResponse){
		mProgressDialog = new ProgressDialog(callingActivity);
		mProgressDialog.setMessage("Please wait...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);		
		mProgressDialog.show();
		
		if (TwitterLoginScreen.isConnected(c) == false) {
			mProgressDialog.dismiss();
			postResponse.OnResult(false);
			return;			
		}
		
		ConfigurationBuilder builder = new ConfigurationBuilder();  
		builder.setOAuthConsumerKey(consumer_key);  
		builder.setOAuthConsumerSecret(consumer_secret);  
		builder.setOAuthAccessToken(TwitterLoginScreen.getAccessToken(c));
		builder.setOAuthAccessTokenSecret(TwitterLoginScreen.getAccessTokenSecret(c));
		Configuration configuration = builder.build();  
		final Twitter twitter = new TwitterFactory(configuration).getInstance();
		new Thread(new Runnable() { 
			// Starts true and is cleared by a TwitterException, which a failed download raises too.
			boolean result = true;
			public void run() {
				
				try {
					File rootSdDirectory = Environment.getExternalStorageDirectory();
					casted_image = new File(rootSdDirectory, "twitterShareattachment.jpg");
					// Deleting and then recreating the file means no bytes from an earlier, longer
					// image remain after this write.
					if(casted_image.exists())
						casted_image.delete();
					
					String mMessage = message;					
					try{
						// Download the image into the attachment file
						casted_image.createNewFile();
						FileOutputStream fos = new FileOutputStream(casted_image);
						URL url = new URL(shareurl);
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.setRequestMethod("GET");
						urlConnection.connect();
						InputStream inputStream = urlConnection.getInputStream(); 
						byte[] buffer = new byte[1024];
						int bufferLength = 0;
						// read returns -1 at end of stream, which ends the loop; with a non-empty
						// buffer it does not return 0.
						while ( (bufferLength = inputStream.read(buffer)) > 0 ) 
						{
							fos.write(buffer, 0, bufferLength);
						}
						fos.close();
					}catch(IOException io)  
					{                          
						// A download error ends in the catch below as a failed share; no status is posted.
						throw new TwitterException(io);
					}
					
					// Example: a 150-character message becomes 120 characters plus "...", which is
					// 123 characters. A 120-character message is posted unchanged.
					if(mMessage.length()>120)
					{
						mMessage = mMessage.substring(0, 120);
						mMessage += "...";
					}    
					StatusUpdate st = new StatusUpdate(mMessage);  
					// Attaches the downloaded file, so the upload reads it from the path shared in
					// the static field.
					st.setMedia(casted_image);  
					twitter.updateStatus(st);
				} catch (TwitterException e) {
					e.printStackTrace();
					result = false;
				}  
				final boolean finalResult = result;
				callingActivity.runOnUiThread(new Runnable() {        
					@Override
					public void run() {
						mProgressDialog.dismiss();
						postResponse.OnResult(finalResult);
					}
				});        
			}
		}).start();
	}
	/**
	 * Treats shareurl as a local file path rather than a URL: there is no download and no dialog.
	 * The text is truncated with the same 120-character rule.
	 */
	public static void postLocalImageToTwitter(final Context c, final Activity callingActivity, String consumer_key, final String consumer_secret, final String message,final String shareurl, final TwitterPostResponse postResponse){
		
		if (TwitterLoginScreen.isConnected(c) == false) {
			postResponse.OnResult(false);
			return;			
		}
		
		ConfigurationBuilder builder = new ConfigurationBuilder();  
		builder.setOAuthConsumerKey(consumer_key);  
		builder.setOAuthConsumerSecret(consumer_secret);  
		builder.setOAuthAccessToken(TwitterLoginScreen.getAccessToken(c));
		builder.setOAuthAccessTokenSecret(TwitterLoginScreen.getAccessTokenSecret(c));
		Configuration configuration = builder.build();  
		final Twitter twitter = new TwitterFactory(configuration).getInstance();
		new Thread(new Runnable() { 
			boolean result = true;
			public void run() {
				
				try {
					// This local variable shadows the static casted_image, so this method never
					// touches the shared download file.
					File casted_image = new File(shareurl);
					String mMessage = message;					
					if(mMessage.length()>120)
					{
						mMessage = mMessage.substring(0, 120);
						mMessage += "...";
					}    
					StatusUpdate st = new StatusUpdate(mMessage);  
					st.setMedia(casted_image);  
					twitter.updateStatus(st);
				} catch (TwitterException e) {
					e.printStackTrace();
					result = false;
				}  
				final boolean finalResult = result;
				callingActivity.runOnUiThread(new Runnable() {        
					@Override
					public void run() {
						postResponse.OnResult(finalResult);
					}
				});        
			}
		}).start();
	}
	
	
	/**
	 * Receives the outcome of one post. It is called on the UI thread after the background
	 * attempt, or directly on the caller's thread when there is no connection.
	 */
	public static abstract class TwitterPostResponse {
	    public abstract void OnResult(Boolean sucess);
	}
}
