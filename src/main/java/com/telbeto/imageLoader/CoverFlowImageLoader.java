package com.telbeto.imageLoader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.telbeto.cache.ImageLoadingUtils;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads the pictures of the cover-flow galleries. DisplayImage always sets a BitmapDrawable at
 * once (the cached picture, or the "no image" cover while it loads), because the adapters use the
 * drawable right after the call. The picture is then fetched on a background thread (from the
 * file cache or the web), kept in memory, and set into the view on the UI thread if the view still
 * wants that URL.
 */
public class CoverFlowImageLoader {

	/** Pictures are decoded down to about this size at least. */
	private static final int MIN_DECODE_SIZE = 400;

	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			// Daemon threads, so waiting downloads never keep the process alive.
			Thread thread = new Thread(runnable, "CoverFlowImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Resources resources;
	private final File cacheDir;
	private final ImageLoadingUtils utils;
	private final Bitmap stubBitmap;

	public CoverFlowImageLoader(Context context) {
		resources = context.getResources();
		cacheDir = new File(context.getCacheDir(), "coverflow");
		utils = new ImageLoadingUtils(context);
		Bitmap stub = BitmapFactory.decodeResource(resources, R.drawable.noimage_coverpic);
		stubBitmap = stub != null ? stub : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	}

	public void DisplayImage(String url, ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = url.length() == 0 ? null : memoryCache.get(url);
		if (bitmap != null) {
			setBitmap(imageView, bitmap);
			return;
		}
		setBitmap(imageView, stubBitmap);
		if (url.length() > 0) {
			executor.submit(new PhotoLoader(url, imageView));
		}
	}

	private void setBitmap(ImageView imageView, Bitmap bitmap) {
		BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
		drawable.setAntiAlias(true);
		imageView.setImageDrawable(drawable);
	}

	private class PhotoLoader implements Runnable {
		private final String url;
		private final ImageView imageView;

		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			if (!url.equals(imageViews.get(imageView))) {
				return;
			}
			final Bitmap bitmap = getBitmap(url);
			if (bitmap == null) {
				return;
			}
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (url.equals(imageViews.get(imageView))) {
						setBitmap(imageView, bitmap);
					}
				}
			});
		}
	}

	/** The picture from the file cache, downloading it there first if needed; null on failure. */
	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists() && !download(url, file)) {
			return null;
		}
		int size = Math.max(MIN_DECODE_SIZE, Constant.coverFlowImageSize);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = utils.calculateInSampleSize(options, size, size);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			// Not a picture (an error page, a broken download): do not keep it.
			file.delete();
		}
		return bitmap;
	}

	/** Downloads url into file (through a temporary file); false if it could not. */
	private boolean download(String url, File file) {
		HttpURLConnection connection = null;
		File part = null;
		boolean done = false;
		try {
			cacheDir.mkdirs();
			part = File.createTempFile(file.getName(), ".part", cacheDir);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
					in.close();
				}
				done = part.renameTo(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			// A bad URL in the server data must not end the loader thread.
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (!done && part != null) {
				part.delete();
			}
		}
		return done;
	}
}
