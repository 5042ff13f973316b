/*
 * Application subclass that stores itself in a static field on start, so any class can reach the
 * shared Volley queue through getInstance. It also initialises the Universal Image Loader with its
 * default configuration.
 */
package com.telbeto.telbeto;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the one Volley request queue of the app and sets up the image loader
 * that the screens use.
 */
public class TelbeTo extends Application {

	public static final String TAG = TelbeTo.class.getSimpleName();

	private static TelbeTo mInstance;

	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static synchronized TelbeTo getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Created on first use and then reused, so every request in the app goes through one
			// queue.
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// An empty or null tag falls back to the class name, so cancelPendingRequests(TAG) also
		// covers those requests.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// Before the first request the queue does not exist, so there is nothing to cancel.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
