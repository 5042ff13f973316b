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
 * Loads the award pictures of the award grids. DisplayImage shows the cached picture at once, or
 * clears the view (it may be a recycled grid cell) and fetches the picture on a background thread
 * (from the file cache or the web), decoded down to about the size the grid asks for, keeps it in
 * memory and sets it into the view on the UI thread if the view still wants that URL.
 */
public class StarAwardImageLoader {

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
			Thread thread = new Thread(runnable, "ImageLoader");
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
	/** Shown while a picture loads; null clears the view instead. */
	private final Bitmap stubBitmap;

	public StarAwardImageLoader(Context context) {
		this(context, "awards", null);
	}

	StarAwardImageLoader(Context context, String cacheName, Bitmap stubBitmap) {
		resources = context.getResources();
		cacheDir = new File(context.getCacheDir(), cacheName);
		utils = new ImageLoadingUtils(context);
		this.stubBitmap = stubBitmap;
	}

	/**
	 * Shows the picture at url in imageView, decoded to no less than about width x height (the
	 * whole picture when a size is not known, 0 or less).
	 */
	public void DisplayImage(String url, ImageView imageView, int width, int height) {
		String key = url + "#" + width + "x" + height;
		imageViews.put(imageView, key);
		Bitmap bitmap = url.length() == 0 ? null : memoryCache.get(key);
		if (bitmap != null) {
			setBitmap(imageView, bitmap);
			return;
		}
		if (stubBitmap != null) {
			setBitmap(imageView, stubBitmap);
		} else {
			imageView.setImageDrawable(null);
		}
		if (url.length() > 0) {
			executor.submit(new PhotoLoader(url, key, width, height, imageView));
		}
	}

	private void setBitmap(ImageView imageView, Bitmap bitmap) {
		BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
		drawable.setAntiAlias(true);
		imageView.setImageDrawable(drawable);
	}

	private class PhotoLoader implements Runnable {
		private final String url;
		private final String key;
		private final int width;
		private final int height;
		private final ImageView imageView;

		PhotoLoader(String url, String key, int width, int height, ImageView imageView) {
			this.url = url;
			this.key = key;
			this.width = width;
			this.height = height;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			if (!key.equals(imageViews.get(imageView))) {
				return;
			}
			final Bitmap bitmap = getBitmap(url, width, height);
			if (bitmap == null) {
				return;
			}
			memoryCache.put(key, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (key.equals(imageViews.get(imageView))) {
						setBitmap(imageView, bitmap);
					}
				}
			});
		}
	}

	/** The picture from the file cache, downloading it there first if needed; null on failure. */
	private Bitmap getBitmap(String url, int width, int height) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists() && !download(url, file)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = utils.calculateInSampleSize(options, width, height);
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
