package com.lanledor.sph.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lanledor.sph.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared image loader: downloads images on background threads, keeps the decoded bitmaps in a
 * memory cache keyed by URL and sets them on their ImageViews from the UI thread. Nothing is
 * written to disk, so a new process downloads again.
 * 
 * Each ImageView shows only the last URL asked for it: when a recycled list row gets a new URL
 * before the previous download ends, the earlier image is dropped.
 */
public class DownloadImageWithMemoryCache {

	private static final int POOL_SIZE = 4;
	/**
	 * Larger images are subsampled by a power of two until both sides fit, e.g. 3000x2000
	 * becomes 750x500.
	 */
	private static final int MAX_IMAGE_SIZE = 1024;
	private static final int IO_BUFFER_SIZE = 8 * 1024;

	private static DownloadImageWithMemoryCache instance;

	private final LruCache<String, Bitmap> memoryCache;
	private final Handler uiHandler;
	/**
	 * The URL each view waits for. Weak keys, so views of closed screens are not kept alive.
	 */
	private final Map<ImageView, String> requests;
	private ExecutorService pool;

	private DownloadImageWithMemoryCache() {
		// An eighth of the heap the VM allows, counted in bytes of bitmap pixels.
		int cacheSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		uiHandler = new Handler(Looper.getMainLooper());
		requests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	}

	/**
	 * One instance per process; the context is not kept, so any context may be passed.
	 */
	public static synchronized DownloadImageWithMemoryCache getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadImageWithMemoryCache();
		}
		return instance;
	}

	/**
	 * For a view showing one picture, such as a details header. The view keeps what it shows (a
	 * placeholder, for instance) until the image arrives, and keeps it for good if the download
	 * fails. A null or blank URL starts nothing and cancels the view's pending image.
	 * Call it on the UI thread.
	 */
	public void loadSingleDrawable(String url, ImageView imageView) {
		load(url, imageView, false);
	}

	/**
	 * For list rows whose views are recycled: the view is emptied at once so it never shows
	 * another row's picture, then gets this URL's image. If the caller tags the view with a URL,
	 * the image is set only while the tag still names it. A null or blank URL leaves the view
	 * empty. Call it on the UI thread.
	 */
	public void loadDrawable(String url, ImageView imageView) {
		load(url, imageView, true);
	}

	/**
	 * Cancels queued and running downloads; images still in flight are not shown. The memory
	 * cache is kept, and the next load starts new threads.
	 */
	public synchronized void stop() {
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
		requests.clear();
	}

	private void load(final String url, final ImageView imageView, boolean clearWhileLoading) {
		if (imageView == null) {
			return;
		}
		if (url == null || url.trim().length() == 0) {
			requests.remove(imageView);
			if (clearWhileLoading) {
				imageView.setImageDrawable(null);
			}
			return;
		}

		Bitmap cached = memoryCache.get(url);
		if (cached != null && !cached.isRecycled()) {
			requests.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}

		requests.put(imageView, url);
		if (clearWhileLoading) {
			imageView.setImageDrawable(null);
		}
		getPool().execute(new Runnable() {

			@Override
			public void run() {
				// Another request may have brought the same URL meanwhile.
				Bitmap bitmap = memoryCache.get(url);
				if (bitmap == null) {
					if (!isWanted(imageView, url)) {
						return;
					}
					bitmap = downloadBitmap(url);
					if (bitmap == null) {
						return;
					}
					memoryCache.put(url, bitmap);
				}
				final Bitmap result = bitmap;
				uiHandler.post(new Runnable() {

					@Override
					public void run() {
						if (isWanted(imageView, url)) {
							requests.remove(imageView);
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/**
	 * True while the view still waits for this URL, and its tag, when it is a String, names it.
	 */
	private boolean isWanted(ImageView imageView, String url) {
		if (!url.equals(requests.get(imageView))) {
			return false;
		}
		Object tag = imageView.getTag();
		return !(tag instanceof String) || url.equals(tag);
	}

	private synchronized ExecutorService getPool() {
		if (pool == null) {
			pool = Executors.newFixedThreadPool(POOL_SIZE);
		}
		return pool;
	}

	/**
	 * Null on any network or decoding failure.
	 */
	private static Bitmap downloadBitmap(String url) {
		InputStream in = null;
		try {
			in = HttpClientUtil.getInputStreamUsingHTTPClient(url);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[IO_BUFFER_SIZE];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return decodeBitmap(out.toByteArray(), MAX_IMAGE_SIZE);
		} catch (Exception e) {
			Logger.e(e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Decodes data with the smallest power-of-two sample size that fits both sides within
	 * maxSize; null when the bytes are not an image.
	 */
	private static Bitmap decodeBitmap(byte[] data, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		int sampleSize = 1;
		while (options.outWidth / sampleSize > maxSize || options.outHeight / sampleSize > maxSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
