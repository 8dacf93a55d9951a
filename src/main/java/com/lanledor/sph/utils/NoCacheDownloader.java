package com.lanledor.sph.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Downloads one bitmap per call on its own thread, keeps no copy, and hands the result to a
 * callback on the UI thread.
 */
public class NoCacheDownloader {

	private final Handler uiHandler;

	public NoCacheDownloader() {
		uiHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Run on the UI thread when a download ends. bitmap is null when it failed.
	 */
	public static abstract class BitmapDownloadEnd implements Runnable {
		public Bitmap bitmap;
	}

	/**
	 * Starts the download and returns at once. A null or empty URL calls onEnd with a null
	 * bitmap, still through the UI thread's queue.
	 */
	public void downloadBitmap(final String url, final BitmapDownloadEnd onEnd) {
		if (url == null || url.trim().length() == 0) {
			onEnd.bitmap = null;
			uiHandler.post(onEnd);
			return;
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Null when the download or the decoding fails.
				onEnd.bitmap = Utils.getBitmapFromURL(url);
				uiHandler.post(onEnd);
			}
		});
		thread.setName("NoCacheDownloader");
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
}
