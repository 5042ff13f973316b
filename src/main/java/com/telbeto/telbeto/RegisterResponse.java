/*
 * Uploads a registration form in the background and reports the parsed reply to a callback.
 * getRegisterResult stores all its arguments in static fields and starts a getRegisterFetcher
 * task. The task's doInBackground reads those fields and builds a multipart POST with an optional
 * password part and up to two JPEG parts compressed from bitmaps held in Constant. The reply body
 * is parsed as a JSON array, and every outcome is posted to mActivity's UI thread: OnResult on
 * success, OnResultFail with a message on a network or parse failure. Because the inputs are
 * static, a second call made before the first task has read them replaces what the first task
 * sends.
 */
package com.telbeto.telbeto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sends the registration images and password as a multipart POST on a background task, then hands
 * the parsed JSON array to a callback on the UI thread.
 */
public class RegisterResponse {

	/**
	 * These request inputs are written by getRegisterResult and read by the background task when
	 * it runs, so one set is shared by all calls rather than kept per task.
	 */
	static String  murl;
	 static String  mPassword;
	 static GetRegisterResponse  mResponse;
	 static Activity  mActivity;
	 static String  mfilePath;
	 static String  mImageName;
	 static String  mBannername;
	 static String  mBannerPath;
	 static String  mUserType;
	 /**
	  * imageName, bannername and usertyope must be non-null, because the task calls equals on
	  * them; an empty imageName or bannername skips that image part.
	  */
	 public static void getRegisterResult(Context context, 
			  Activity activity,String url,String password,String imageName, String  bannername, String usertyope,String filepath, String bannerpath,GetRegisterResponse response)
	  {
		
			murl=url;  
			mPassword=password;
			mActivity = activity;
			mResponse = response;
			mImageName=imageName;
			mBannername=bannername;
			mUserType=usertyope;
			mfilePath=filepath;
			mBannerPath=bannerpath;
			// doInBackground returns null on every path, so the outcome reaches the caller only
			// through the GetRegisterResponse methods.
			new getRegisterFetcher().execute();

	  }
	 /**
	  * Callers subclass this; both methods run on mActivity's UI thread, and result is true only
	  * when OnResult is called.
	  */
	 public abstract static class GetRegisterResponse
	  {
	    public abstract void OnResult(Boolean result,JSONArray jobj);
	    public abstract void OnResultFail(Boolean result,String msgs);

	  }
	 static class getRegisterFetcher extends AsyncTask<Void, Void, Boolean>
	  {
	    /**
	     * Set on the UI thread just before each callback and passed as its first argument: true
	     * before OnResult, false before OnResultFail.
	     */
	    boolean success=false;
	    InputStream is = null;
	    protected Boolean doInBackground(Void[] paramArrayOfVoid)
	    {
	    	

	    	String result = "";
	  	      	String messsage;
	  	        try { 	
	  	        	HttpParams httpParameters = new BasicHttpParams();
	  	            // Both limits are 30000 ms (30 s): one for opening the connection, one for
	  	            // waiting on data; exceeding either ends in the IOException branch.
	  	            int timeoutConnection = 30000;
	  	            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	  	            int timeoutSocket =30000;
	  	            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);  	          
	  	            
		  	        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);  	        	
		  	        HttpPost httpPost = new HttpPost(murl);
		  	        MultipartEntity reqEntity=new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		  	        
		  	    	// A password, when given, goes in its own text part, out of the address.
		  	    	if(mPassword!=null)
		  	    	{
		  	    		reqEntity.addPart("password", new StringBody(mPassword, Charset.forName("UTF-8")));
		  	    	}
		  	    	// If mImageName is not empty, Constant.imageupload is encoded as JPEG at
		  	    	// quality 80 and sent as part fileName, using mImageName as the file name.
		  	    	if(!mImageName.equals(""))
		  	    	{
		  	    		ByteArrayOutputStream bos = new ByteArrayOutputStream();		  	    	
		  	    		Constant.imageupload.compress(Bitmap.CompressFormat.JPEG, 80, bos);	  	    	
		  	    		byte[] data = bos.toByteArray();	  	    	
		  	    		ByteArrayBody bab = new ByteArrayBody(data,mImageName);	

		  	    		reqEntity.addPart("fileName", bab);
		  	    	}
		  	    	// The cover image is added as part fileCover only when the user type is
		  	    	// facebook and a banner name is given; it is encoded the same way as the
		  	    	// profile image.
		  	    	if(mUserType.equals("facebook") && !mBannername.equals(""))
		  	    	{
		  	    		ByteArrayOutputStream bos = new ByteArrayOutputStream();		  	    	
		  	    		Constant.imagebannerupload.compress(Bitmap.CompressFormat.JPEG, 80, bos);	  	    	
		  	    		byte[] data = bos.toByteArray();	  	    	
		  	    		ByteArrayBody bab = new ByteArrayBody(data,mBannername);	

		  	    		reqEntity.addPart("fileCover", bab);
		  	    	}
		  	    	
		  	    	
			        httpPost.setEntity(reqEntity);
			        HttpResponse responseData = httpClient.execute(httpPost);
		  	        HttpEntity entity = responseData.getEntity();
		  	        // Any HTTP status reaches this line, so the body of an error reply goes to the
		  	        // JSON parser like any other.
		  	        result = EntityUtils.toString(entity);	        
		        
		        } catch (UnsupportedEncodingException e) {
		            // UnsupportedEncodingException and ClientProtocolException both extend
		            // IOException, so they must be caught before the IOException branch; all three
		            // branches pass the exception message to OnResultFail.
		            e.printStackTrace();
		            messsage= e.getMessage();
		            // The message is copied to a final local because the anonymous Runnable can
		            // capture only final variables.
		            final String msg=messsage;
		        	mActivity.runOnUiThread(new Runnable()
		        	{	          
		                public void run()
		                { 
		                	success=false;
		                    mResponse.OnResultFail(success,msg);	                    
		                }
		            });	            
		            // Returning here keeps the parse step from running on an empty result after a
		            // failed request.
		            return null;
		        } catch (ClientProtocolException e) {
		            e.printStackTrace();
		            messsage= e.getMessage();
		            final String msg=messsage;
		        	mActivity.runOnUiThread(new Runnable()
		        	{	          
		                public void run()
		                { 
		                	success=false;
		                    mResponse.OnResultFail(success,msg);	                    
		                }
		            });
		            return null;		            
		        } catch (IOException e) {
		            e.printStackTrace();
		            messsage= e.getMessage();
		            final String msg=messsage;
		        	mActivity.runOnUiThread(new Runnable()
		        	{	          
		                public void run()
		                { 
		                	success=false;
		                    mResponse.OnResultFail(success,msg);	                    
		                }
		            });		            
		            return null;
		        }

		        try {
		        	  // The body must be a top-level JSON array; a JSON object, plain text or an
		        	  // empty body throws JSONException, which leads to OnResultFail with "Parsing
		        	  // Exception".
		        	  final JSONArray jObj = new JSONArray(result);
		        	  mActivity.runOnUiThread(new Runnable()
		        		{	          
		                  public void run()
		                  { 
		                	    success=true;
		                	    mResponse.OnResult(success,jObj);
		                  }
		                });
		        } catch (JSONException e) {
		            Log.e("JSON Parser", "Error parsing data " + e.toString());		          
		            final String msg="Parsing Exception";
		        	mActivity.runOnUiThread(new Runnable()
		        	{	          
		                public void run()
		                { 
		                	success=false;
		                    mResponse.OnResultFail(success,msg);	                    
		                }
		            });
		        }
	    	
	     return null;
	    }

	    
	  }
	 /**
	  * Wraps a filesystem path as a file Uri.
	  */
	 private static Uri getImageUri(String path) {

	       return Uri.fromFile(new File(path));
	   }
	

}
