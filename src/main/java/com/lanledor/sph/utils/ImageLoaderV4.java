/*
 * Loads images for the positions of a list of ILoader items into ImageViews. Each URL is
 * downloaded on a fixed thread pool into a cache subdirectory owned by this instance, decoded at
 * reduced size, and posted to the UI thread. An in-memory SparseArray keyed by list position holds
 * Items only within a sliding window of RANGE positions, and bitmaps that fall out of it are
 * recycled. Requests go onto a LIFO stack, and one PhotoLoaderHandler is submitted for each push.
 * Before anything is shown, the ImageView's tag is compared with the Item's position, so a reused
 * view never displays another row's image.
 */
package com.lanledor.sph.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLProtocolException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ImageLoaderV4<T extends ImageLoaderV4.ILoader> {
	/**
	 * Shared by all instances; each constructor takes the next value as name, so every instance
	 * gets its own cache subdirectory.
	 */
	private static int COUNTER = 1;
	/**
	 * Pixel bound used by loadBitmap to pick the sample size.
	 */
	private static final int MAX_IMAGE_SIZE = 200;
	/**
	 * Width of the position window MySparse keeps; PART, a third of it, is both the prefetch
	 * distance and half the first preload (30 gives PART 10).
	 */
	private int RANGE = 30;
	private int PART = RANGE / 3;
	private int POOLSIZE = 10;
	/**
	 * Previous visible position, compared with the new one to tell the scroll direction.
	 */
	private int lastPosition;
	/**
	 * Prefetch position queued by the last call, so the same prefetch is not queued again on every
	 * bind.
	 */
	private int lastPaddedPos;
	private MySparse cache;
	private File cacheDir;
	private Activity activity;
	private ArrayList<T> list;
	private PhotosQueue photosQueue;
	private ExecutorService pool;
	private String name;
	private Dao dao;
	/**
	 * Connection manager shared by pool threads; stays null if initConnectionManager throws.
	 */
	private ClientConnectionManager ccm;
	private HttpParams params;

	public interface IOnPhotoLoaded {
		public void onLoad();
	}

	public interface ILoader {
		public String getUrl();
	}

	/**
	 * State for one list position. url and bitmap are volatile because pool threads write them and
	 * the UI thread reads them.
	 */
	private class Item {
		View lay_container;
		ImageView img_thumb;
		volatile String url;
		volatile Bitmap bitmap;
		String pathOnSDCard;
		IOnPhotoLoaded onPhotoLoaded;
		int position;
		/**
		 * Counts attempts by loadImage(Item), which stops after five.
		 */
		int retryCount = 0;
	}

	/**
	 * Records which URLs have been fully written to disk; only the presence of a key matters, not
	 * its placeholder value.
	 */
	private class Dao {
		private HashMap<String, Object> map;

		public Dao() {
			map = new HashMap<String, Object>();
		}

		public synchronized void insert(String url) {
			map.put(url, new Object());
		}

		public synchronized boolean isCached(String url) {
			return map.get(url) != null;
		}

		public synchronized void deleteAll() {
			map.clear();
		}
	}

	/**
	 * Thread-safe SparseArray that tracks the lowest and highest keys seen and the last key put,
	 * so it can evict one entry from the far end as the window moves.
	 */
	private class MySparse extends SparseArray<Item> {
		private int min = 0;
		private int max = 0;
		private int lastKey = 0;

		public MySparse() {
			super();
		}

		@Override
		public synchronized Item get(int key) {
			return super.get(key);
		}

		@Override
		public synchronized int size() {
			return super.size();
		}

		@Override
		public synchronized void put(int key, Item value) {
			if (key > max) {
				max = key;
			}

			if (key < min) {
				min = key;
			}

			super.put(key, value);

			// Evicts only when the span reaches RANGE, and then from the side away from the
			// movement. With RANGE 30, keys 0..29 and put(30): max 30, min 0, span 30, key greater
			// than lastKey, so key 0 goes and min becomes 1.
			if (max - min >= RANGE) {
				{
					if (key > lastKey) {
						if (max - min >= RANGE) {
							remove(min);
							min++;
						}
					}
				}

				{
					if (key < lastKey) {
						if (max - min >= RANGE) {
							remove(max);
							max--;
						}
					}
				}
			}
			lastKey = key;
		}

		@Override
		public synchronized void remove(int key) {
			Item item = super.get(key);
			if (item != null && item.bitmap != null && !item.bitmap.isRecycled()) {
				item.bitmap.recycle();
				item.bitmap = null;
			}
			super.remove(key);
		}

		/**
		 * Finds the highest cached key that has a URL and compares it with the list's current URL
		 * at that index. A mismatch or null means the data was replaced, so the whole cache is
		 * cleared. Any exception is printed and the cache is kept.
		 */
		public void onDataSetChanged() {
			try {
				int auxMaxKey = max;
				Item item = null;
				while (auxMaxKey >= 0) {
					item = super.get(auxMaxKey);
					if (item != null && item.url != null) {
						break;
					}
					auxMaxKey--;
				}

				if (item != null && item.url != null) {
					ILoader dSetItem = ImageLoaderV4.this.list.get(auxMaxKey);
					if (dSetItem != null) {
						if (dSetItem.getUrl() == null || !item.url.equals(dSetItem.getUrl())) {
							clean();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Empties the map one entry at a time, recycling bitmaps, then resets the bounds so the
		 * next put starts a fresh window.
		 */
		public synchronized void clean() {
			Item item = null;
			while (super.size() > 0) {
				item = super.valueAt(0);
				if (item != null && item.bitmap != null && !item.bitmap.isRecycled()) {
					item.bitmap.recycle();
					item.bitmap = null;
				}
				super.remove(item.position);
			}
			min = 0;
			max = 0;
			lastKey = 0;
		}
	}

	private class PhotosQueue {
		/**
		 * A stack, so the item requested last is loaded first.
		 */
		public Stack<Item> photosToLoad = new Stack<Item>();

		public PhotosQueue() {
		}

		/**
		 * Removes an earlier occurrence so an item sits in the stack at most once.
		 */
		public void Clean(Item p) {
			if (photosToLoad.contains(p)) {
				photosToLoad.remove(p);
			}
		}
	}

	/**
	 * Each run pops at most one item. Since queuePhoto removes duplicates but still submits a
	 * task, some runs find the stack empty and do nothing.
	 */
	private class PhotoLoaderHandler implements Runnable {

		@Override
		public void run() {
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

			Item photoToLoad = null;
			synchronized (photosQueue.photosToLoad) {
				if (photosQueue.photosToLoad.size() != 0) {
					photoToLoad = photosQueue.photosToLoad.pop();
				}
			}
			if (photoToLoad != null) {
				int tag;
				// Prefetch items have no view, so their own position stands in for the tag.
				if (photoToLoad.img_thumb == null) {
					tag = photoToLoad.position;
				} else {
					tag = ((Integer) photoToLoad.img_thumb.getTag()).intValue();
				}
				// Skips items evicted from the window while they waited.
				if (cache.get(photoToLoad.position) != null) {
					if (photoToLoad.pathOnSDCard == null) {
						cacheBitmapFromUrl(photoToLoad);
					}
					photoToLoad.bitmap = loadBitmap(photoToLoad.pathOnSDCard);
					if (photoToLoad.bitmap == null) {
					}

					// Checks again because the item may have been evicted during the download.
					if (cache.get(photoToLoad.position) != null) {
						if (tag == photoToLoad.position && photoToLoad.img_thumb != null) {
							activity.runOnUiThread(new BitmapDisplayer(photoToLoad));
						} else if (tag != photoToLoad.position && photoToLoad.img_thumb != null) {
							final Item aux = photoToLoad;
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loadImage(aux);
								}
							});
						}
					}
				}
			}
		}
	}

	private class BitmapDisplayer implements Runnable {
		Item item;

		public BitmapDisplayer(Item item) {
			this.item = item;
		}

		/**
		 * Shows the bitmap only if it is live and the view still belongs to this position;
		 * otherwise it goes through the retry path.
		 */
		public void displayImg() {
			if (item.bitmap != null && !item.bitmap.isRecycled() && (item.img_thumb != null)
					&& ((Integer) item.img_thumb.getTag()).intValue() == item.position) {

				item.img_thumb.setImageBitmap(item.bitmap);
				item.img_thumb.postInvalidate();
				showImageView(item.img_thumb, item.lay_container);
				// The zero delay makes the callback run after the current UI message, once the
				// image has been set.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (item.onPhotoLoaded != null) {
							item.onPhotoLoaded.onLoad();
						}
					}
				}, 0);
			} else {
				loadImage(item);
			}

		}

		@Override
		public void run() {
			displayImg();
		}
	}

	public ImageLoaderV4(Activity activity, ArrayList<T> list) {
		this.activity = activity;
		this.list = list;
		// The name becomes the cache subdirectory under the activity's cache dir.
		this.name = "" + (COUNTER++);
		this.cache = new MySparse();
		this.dao = new Dao();

		initCacheDir();
		photosQueue = new PhotosQueue();
		pool = Executors.newFixedThreadPool(POOLSIZE);
		// Failures are ignored, leaving ccm null.
		try {
			initConnectionManager();
		} catch (Exception e) {
		}
	}

	/**
	 * this(...) has already started a pool of the default size, so that pool is shut down and
	 * replaced. RANGE and PART are read by MySparse, so the new values apply to the cache as well.
	 */
	public ImageLoaderV4(Activity activity, ArrayList<T> list, int RANGE, int POOLSIZE) {
		this(activity, list);
		this.RANGE = RANGE;
		this.PART = RANGE / 3;
		this.POOLSIZE = POOLSIZE;
		pool.shutdown();
		pool = Executors.newFixedThreadPool(POOLSIZE);
	}

	/**
	 * Registers plain HTTP on 80 and HTTPS on 443, using the browser-compatible hostname verifier,
	 * in a thread-safe manager that the pool threads share.
	 */
	private void initConnectionManager() throws Exception {
		SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
		sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", sf, 443));
		this.ccm = new ThreadSafeClientConnManager(params, registry);
	}

	public void loadImage(int position, View lay_container, ImageView img_thumb) {
		loadImage(position, lay_container, img_thumb, null);
	}

	public void loadImage(int position, View lay_container, ImageView img_thumb, IOnPhotoLoaded onPhotoLoaded) {
		try {
			// The tag is what later stages compare with the Item's position to detect a reused
			// view.
			img_thumb.setTag(Integer.valueOf(position));
			img_thumb.setImageBitmap(null);

			Item photoToLoad = null;
			hideImageView(img_thumb, lay_container);
			// First call only: preloads position through position+limit, with limit = min(2*PART,
			// size-1). With PART 10, 50 items and position 0, that is positions 0..20. Only i == 0
			// gets the view and callback. Positions past the list end get no URL and are not
			// queued.
			if (cache.size() == 0) {
				// obtain main and first preloaded photo from the main thread!
				// just only once!
				int limit = Math.min(PART * 2, list.size() - 1);

				for (int i = 0; i <= limit; i++) {
					View v1 = null;
					ImageView v2 = null;
					IOnPhotoLoaded o1 = null;
					if (position == position + i) {
						v1 = lay_container;
						v2 = img_thumb;
						o1 = onPhotoLoaded;
					}

					photoToLoad = new Item();
					reLinkItem(photoToLoad, position + i, v1, v2, o1);
					cache.put(position + i, photoToLoad);
					if (photoToLoad.url != null) {
						queuePhoto(photoToLoad);
					}
				}
			} else {
				int paddedPos;
				// The prefetch target lies PART ahead in the scroll direction, clamped to the
				// list. With PART 10 and 50 items, moving from 5 to 6 targets 16; moving back from
				// 6 to 5 targets 0.
				if (position > lastPosition) {
					paddedPos = Math.min(PART + position, list.size() - 1);
				} else {
					paddedPos = Math.max(position - PART, 0);
				}
				photoToLoad = generateItem(position, lay_container, img_thumb, onPhotoLoaded);
				if (photoToLoad.url != null) {
					// A bitmap already in memory is shown at once, and its callback is cleared so
					// it does not fire.
					if (photoToLoad.bitmap != null && !photoToLoad.bitmap.isRecycled()) {
						photoToLoad.onPhotoLoaded = null;
						activity.runOnUiThread(new BitmapDisplayer(photoToLoad));
					} else {
						queuePhoto(photoToLoad);
					}
				}

				if (paddedPos != position) {
					photoToLoad = generateItem(paddedPos, null, null, null);
					if (lastPaddedPos != paddedPos) {
						if (photoToLoad.bitmap == null && photoToLoad.url != null) {
							queuePhoto(photoToLoad);
						}
					}
				}
				lastPaddedPos = paddedPos;
			}
			lastPosition = position;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retry path. The count belongs to the Item passed in, but the Item used is the one cached for
	 * the view's current tag, which may be a different Item.
	 */
	private void loadImage(Item item) {
		item.retryCount++;
		if (item != null && item.img_thumb != null && item.retryCount <= 5) {
			item = generateItem((Integer) item.img_thumb.getTag(), item.lay_container, item.img_thumb, item.onPhotoLoaded);
			if (item.url != null) {
				if (item.bitmap != null && !item.bitmap.isRecycled()) {
					activity.runOnUiThread(new BitmapDisplayer(item));
				} else {
					queuePhoto(item);
				}
			}
		}
	}

	/**
	 * After this the pool rejects new tasks, and queuePhoto swallows the rejection, so the
	 * instance loads no more images.
	 */
	public void stopThreadsAndClean() {
		try {
			System.out.println("Clean...");

			pool.shutdownNow();

			synchronized (photosQueue.photosToLoad) {
				photosQueue.photosToLoad.notifyAll();
			}

			cache.clean();

			if (cacheDir != null) {
				File[] files = cacheDir.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						files[i].delete();
					}
				}
				// The directory can only be deleted once its files are gone, hence the order.
				cacheDir.delete();
			}

			dao.deleteAll();

			System.gc();
		} catch (Exception e) {
		}

	}

	/**
	 * Gets or creates the Item for a position; creating one may evict an entry at the other end of
	 * the window.
	 */
	private Item generateItem(int position, View lay_container, ImageView img_thumb, IOnPhotoLoaded onPhotoLoaded) {
		Item item = cache.get(position);
		if (item == null) {
			item = new Item();
			cache.put(position, item);
		}
		reLinkItem(item, position, lay_container, img_thumb, onPhotoLoaded);
		return item;
	}

	/**
	 * Rebinds an Item to a view. If the list now holds a different URL for this position, the disk
	 * path and bitmap reference are dropped so the image is fetched again. A position past the
	 * list end leaves the old url in place.
	 */
	private void reLinkItem(Item item, int position, View lay_container, ImageView img_thumb, IOnPhotoLoaded onPhotoLoaded) {
		try {
			item.lay_container = lay_container;
			item.img_thumb = img_thumb;
			item.onPhotoLoaded = onPhotoLoaded;
			item.position = position;
			String url = list.get(position).getUrl();
			if (item.url != null && !item.url.equals(url)) {
				item.pathOnSDCard = null;
				item.bitmap = null;
			}
			item.url = url;
			// A disk path is set only for URLs the Dao has recorded, that is, completely written
			// files.
			if (isInDiskCache(item.url)) {
				item.pathOnSDCard = cacheDir.getAbsolutePath() + File.separator + getName(item.url);
			}
		} catch (Exception e) {
		}
	}

	public void onDataSetChanged() {
		cache.onDataSetChanged();
	}

	private void initCacheDir() {
		cacheDir = new File(activity.getCacheDir(), name);
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
		}
	}

	private boolean isInDiskCache(String url) {
		return dao.isCached(url);
	}

	private String getName(String url) {
		return url.replace("/", "").replace(":", "").replace("-", "").replace(".", "");
	}

	private void hideImageView(ImageView imageView, View lay_container) {
	}

	/**
	 * Clears the container's padding and makes the view visible; both views must be non-null.
	 */
	private void showImageView(ImageView imageView, View lay_container) {
		if (imageView != null && lay_container != null) {
			lay_container.setPadding(0, 0, 0, 0);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	// Task for the queue
	private void queuePhoto(Item photoToLoad) {
		// Moves an already queued item to the top instead of adding it twice.
		photosQueue.Clean(photoToLoad);
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(photoToLoad);
		}

		try {
			pool.execute(new PhotoLoaderHandler());
		} catch (Exception e) {
		}
	}

	private void cacheBitmapFromUrl(Item item) {
		if (item.url != null) {
			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			File temp = null;

			try {
				HttpGet httpRequest = new HttpGet(item.url);

				HttpClient httpclient = new DefaultHttpClient(ccm, params);
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				// Consuming the body releases the pooled connection. pathOnSDCard stays null, so
				// the later decode yields no bitmap.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					if (entity != null) {
						entity.consumeContent();
					}
					return;
				}
				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
				inputStream = bufHttpEntity.getContent();

				temp = new File(cacheDir, getName(item.url));
				temp.createNewFile();
				outputStream = new FileOutputStream(temp);

				byte[] buffer = new byte[1024];
				int byteCount = 0;

				while ((byteCount = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, byteCount);
				}

				// The path and Dao entry are recorded only after the whole body has been copied.
				item.pathOnSDCard = temp.getAbsolutePath();
				dao.insert(item.url);
			} catch (SSLProtocolException e) {
				try {
					downloadFileUsingHTTPClient(item, temp != null ? temp : new File(cacheDir, getName(item.url)));
				} catch (IOException e2) {
				}
			} catch (Exception e) {
			} finally {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
				try {
					outputStream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Fallback download through a client built without the shared connection manager. It copies
	 * the body in 1 KB chunks and records the path and Dao entry the same way.
	 */
	private void downloadFileUsingHTTPClient(Item item, File outFile) throws IOException {
		HttpGet httpRequest = new HttpGet(item.url);

		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(httpRequest);
		HttpEntity entity = response.getEntity();
		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
		InputStream inputStream = bufHttpEntity.getContent();

		byte[] buffer = new byte[1024];
		int byteCount = 0;
		FileOutputStream outputStream = new FileOutputStream(outFile);

		while ((byteCount = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, byteCount);
		}

		item.pathOnSDCard = outFile.getAbsolutePath();
		dao.insert(item.url);
		outputStream.close();
	}

	private Bitmap loadBitmap(String path) {
		Bitmap mResultBitmap = null;

		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions so the second pass can subsample.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			options.inJustDecodeBounds = false;

			if (options.outWidth > MAX_IMAGE_SIZE || options.outHeight > MAX_IMAGE_SIZE) {
				final int diff = Math.max(options.outWidth, options.outHeight);
				// Integer division by the bound: a 1000x600 image gives 1000/200 = 5, while a
				// 350-pixel side gives 1.
				options.inSampleSize = diff / MAX_IMAGE_SIZE;
			} else {
				options.inSampleSize = 1;
			}
			mResultBitmap = BitmapFactory.decodeFile(path, options);

		} catch (Exception e) {
		}

		return mResultBitmap;
	}
}
