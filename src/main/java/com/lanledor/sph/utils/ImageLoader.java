package com.lanledor.sph.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.lanledor.sph.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lazy image loader for list rows and quiz answers: shows a stub image while the picture is
 * fetched on a background thread, keeps pictures in a small memory cache and as files in the
 * app's cache directory, so they survive the loader and the process.
 * 
 * Callers tag the ImageView with the URL they ask for; a picture is set only while the view's
 * tag, and the last request for that view, still name its URL.
 */
public class ImageLoader {

	private static final int POOL_SIZE = 3;
	/**
	 * Pictures are subsampled by a power of two until both sides fit, e.g. 1600x1200 becomes
	 * 400x300.
	 */
	private static final int MAX_IMAGE_SIZE = 400;
	/**
	 * At most this many decoded pictures stay in memory.
	 */
	private static final int MEMORY_CACHE_ENTRIES = 30;
	private static final String CACHE_DIR = "images";

	private final LruCache<String, Bitmap> memoryCache;
	private final Map<ImageView, String> requests;
	private final ExecutorService pool;
	private final File cacheDir;
	private int stubId;

	public ImageLoader(Context context) {
		memoryCache = new LruCache<String, Bitmap>(MEMORY_CACHE_ENTRIES);
		requests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
		pool = Executors.newFixedThreadPool(POOL_SIZE);
		cacheDir = new File(context.getCacheDir(), CACHE_DIR);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * The drawable shown while a picture loads and when it fails. 0 means no stub: the view is
	 * left empty instead.
	 */
	public void SetStubImage(int resId) {
		this.stubId = resId;
	}

	/**
	 * Shows url's picture in imageView: at once from memory, otherwise the stub first and the
	 * picture once it is read from the cache directory or downloaded. The activity runs the
	 * update on its UI thread. A null or empty URL shows the stub.
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		if (url == null || url.length() == 0) {
			requests.remove(imageView);
			showStub(imageView);
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null && !bitmap.isRecycled()) {
			requests.remove(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}

		requests.put(imageView, url);
		showStub(imageView);
		pool.execute(new Runnable() {

			@Override
			public void run() {
				if (!isWanted(imageView, url)) {
					return;
				}
				final Bitmap result = getBitmap(url);
				if (result == null) {
					return;
				}
				memoryCache.put(url, result);
				activity.runOnUiThread(new Runnable() {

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

	private void showStub(ImageView imageView) {
		if (stubId != 0) {
			imageView.setImageResource(stubId);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	/**
	 * The view still waits for url, and its tag, when it is a String, names url.
	 */
	private boolean isWanted(ImageView imageView, String url) {
		if (!url.equals(requests.get(imageView))) {
			return false;
		}
		Object tag = imageView.getTag();
		return !(tag instanceof String) || url.equals(tag);
	}

	/**
	 * Reads the cached file, or downloads it first. A file that no longer decodes is deleted and
	 * downloaded again. Null on failure.
	 */
	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, getFileName(url));
		if (file.exists()) {
			Bitmap bitmap = decodeFile(file);
			if (bitmap != null) {
				return bitmap;
			}
			file.delete();
		}
		if (!download(url, file)) {
			return null;
		}
		return decodeFile(file);
	}

	/**
	 * Writes to a temporary file first, so a broken download never leaves a partial picture
	 * under the final name.
	 */
	private boolean download(String url, File file) {
		File temp = new File(cacheDir, file.getName() + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		try {
			cacheDir.mkdirs();
			in = HttpClientUtil.getInputStreamUsingHTTPClient(url);
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8 * 1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			out = null;
			return temp.renameTo(file);
		} catch (Exception e) {
			Logger.e(e);
			temp.delete();
			return false;
		} finally {
			Utils.closeQuietly(in);
			Utils.closeQuietly(out);
		}
	}

	private Bitmap decodeFile(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (options.outWidth / sampleSize > MAX_IMAGE_SIZE || options.outHeight / sampleSize > MAX_IMAGE_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * The SHA-1 of the URL in hex, so any URL gives a safe file name of fixed length.
	 */
	private static String getFileName(String url) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] hash = digest.digest(url.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : hash) {
				name.append(String.format("%02x", b & 0xff));
			}
			return name.toString();
		} catch (Exception e) {
			return String.valueOf(url.hashCode());
		}
	}
}
