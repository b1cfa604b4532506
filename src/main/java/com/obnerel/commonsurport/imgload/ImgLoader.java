/*
 * Loads bitmaps for image URLs into ImageViews through a process-wide singleton. It checks a
 * size-bounded in-memory LRU cache, then a disk cache, and otherwise downloads on a five-thread
 * pool. A downloaded bitmap is written to both caches, and then a message carrying the view and
 * its current tag is posted to a main-thread handler. The handler reads the bitmap back from the
 * caches and shows it only if the view's tag still equals that URL, so the tag must be set before
 * any download starts. One variant also resizes the view to the screen width and the bitmap's
 * aspect ratio, and an optional flag also writes each download to external storage.
 */
package com.obnerel.commonsurport.imgload;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.HttpClientManager;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.PhoneParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 图片加载器
 */
public class ImgLoader {

	private static final String TAG = "ImgLoader";
	//------------------------------------//

	/**
	 * singleton
	 */
	private static ImgLoader imgLoader = null;

	//------------------------------------//
	/**
	 * 屏幕宽度
	 */
	private static int mScreenWidth = 480;

	/**
	 * Holds the application context from getInstance, used for the memory class, the disk cache
	 * directory and the HTTP client.
	 */
	private Context mContext;

	/**
	 * Static and read by each download task only when it runs, so setSaveToSD also affects tasks
	 * already queued.
	 */
	private static boolean mBsaveToSD = false;

	/**
	 * 图片映射的内存缓存
	 */
	private LruCache<String, Bitmap> mMemoryCache = null;
	/**
	 * mDiskCache 缓存
	 */
	private DiskLruCache mDiskCache = null;

	/**
	 * At most five downloads run at once. Further requests wait in the queue. The pool is shared by
	 * the loaders that clearCache leaves behind and the ones getInstance makes after it.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * 磁盘缓存大小
	 */
	private static final int DISK_CACHE_SIZE = 40 * 1024 * 1024;//40M

	/**
	 * Subdirectory name passed to DiskLruCache.getDiskCacheDir; the disk cache is bounded at 40 *
	 * 1024 * 1024 = 41943040 bytes.
	 */
	private static final String DISK_CACHE_SUBDIR = "imageCache";

	//------------------------------------//

	private static final int MSG_SET_IMAGEVIEW = 0x1;
	/**
	 * Selects the handler path that also resizes the view before setting the bitmap;
	 * MSG_SET_IMAGEVIEW only sets it.
	 */
	private static final int MSG_SET_CHANGE_IMAGEVIEW = 0x2;

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread even though messages are
	 * sent from pool threads.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			ImageView imgView = (ImageView) msg.obj;

			// The URL is the view's tag as read when the message was sent; the bitmap itself is
			// looked up again in the caches rather than carried in the message.
			String imgUrl = msg.getData().getString("tag");
			if (!NullUtil.isNull(imgUrl)) {
				Bitmap bmp = getCacheBmp(imgUrl);

				// A failed download leaves the caches without the bitmap, so nothing is set; a
				// view whose tag now names another URL, such as a reused list row, is left alone.
				if (bmp != null && !bmp.isRecycled() && imgUrl.equals(imgView.getTag())) {
					if (msg.what == MSG_SET_CHANGE_IMAGEVIEW) {
						changeImgViewHeight(imgView, bmp);
					}
					imgView.setImageBitmap(bmp);
				}
			}

		}
	};

	private ImgLoader(Context context) {
		mContext = context;
		initImageCache();
	}

	public static ImgLoader getInstance(Context context) {

		if (imgLoader == null) {
			// Only the first call builds the loader; contexts passed later are ignored until
			// clearCache resets it.
			imgLoader = new ImgLoader(context.getApplicationContext());
			if (context instanceof Activity) { //非activity上下文得不到屏幕的大小
				// mScreenWidth is static and set only here, so it stays 480 unless the first
				// caller passes an Activity.
				mScreenWidth = PhoneParams.getScreenWidth((Activity) context);
			}
		}
		return imgLoader;
	}

	/**
	 * Creates the memory and disk caches
	 */
	private void initImageCache() {

		// Set up memory cache
		int memClass = ((ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Example: a memory class of 64 is capped to 32, giving 32 MB / 2 = 16777216 bytes; a
		// memory class of 24 gives 12 MB.
		int cacheSize = 1024 * 1024 * (memClass > 32 ? 32 : memClass) / 2;//内存缓存大小限定为1/2
		MLog.i(TAG, " mem cacheSize=" + cacheSize);

		//内存缓存
		if (mMemoryCache == null) {
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// The cache size will be measured in bytes rather than
					// number of items.
					// rowBytes * height就是bitmap的内存占用大小
					// The size is in bytes to match cacheSize. A 100x100 ARGB_8888 bitmap has 400
					// row bytes, so it counts as 400 * 100 = 40000.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}

				@Override
				protected Bitmap create(String key) {
					// LruCache calls create on a miss in get and stores a non-null result, so a
					// memory lookup that hits the disk cache also promotes the bitmap into memory.
					Bitmap bitmap = mDiskCache.get(key);
					if (bitmap == null || bitmap.isRecycled()) {
						// The base create returns null, so a miss in both caches yields null.
						bitmap = super.create(key);
					}
					return bitmap;
				}

			};
		}

		// Set up disk cache
		if (mDiskCache == null) {
			mDiskCache = DiskLruCache.openCache(DiskLruCache.getDiskCacheDir(mContext,
					DISK_CACHE_SUBDIR), DISK_CACHE_SIZE);
		}
	}

	/**
	 * 是否保存到SD
	 * @param bSaveToSD
	 */
	public static void setSaveToSD(boolean bSaveToSD) {
		mBsaveToSD = bSaveToSD;
	}

	/****************************************
	 * 加载图片，然后填到imgView
	 * 
	 * @param imageUrl
	 * @param imgView
	 ****************************************/
	public void loadBmpOnImgView(final String imageUrl, final ImageView imgView) {
		// URLs that NullUtil.isNull rejects are ignored, and the view keeps its current image and
		// tag.
		if (NullUtil.isNull(imageUrl))
			return;

		//先从cache里找
		Bitmap bm = getCacheBmp(imageUrl);
		// A cache hit is applied at once on the caller's thread, which must be the UI thread
		// because the view is touched here.
		if (bm != null && !bm.isRecycled()) {
			imgView.setTag(imageUrl);
			imgView.setImageBitmap(bm);

		} else {
			// The tag is set in both branches, before the task is submitted, because the handler
			// compares against it to discard stale results.
			imgView.setTag(imageUrl);//设置imgView的tag为imgUrl

			// Each miss submits its own task, so two views bound to the same uncached URL download
			// it twice.
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					Bitmap bmp = getBmpFromWebAndCache(imageUrl);
					// The result is not shown here; setImgviewBmp posts to the UI thread, which
					// re-reads the caches.
					setImgviewBmp(imgView, imageUrl, bmp);

					//可以保存bmp到sd卡？
					if (mBsaveToSD) {
						MyFilesManager.saveBmpToSD(imageUrl, bmp);
					}
				}
			});
		}

	}

	/****************************************
	 * 加载图片，然后填到imgView
	 * 
	 * @param imageUrl
	 * @param imgView
	 ****************************************/
	public void loadBmpWithChangeImgView(final String imageUrl, final ImageView imgView) {
		// Same flow as loadBmpOnImgView, except that the view is also resized to the screen width
		// and the bitmap's aspect ratio, both on a cache hit and when the download is handled.
		if (NullUtil.isNull(imageUrl))
			return;

		//先从cache里找
		Bitmap bm = getCacheBmp(imageUrl);
		if (bm != null && !bm.isRecycled()) {
			imgView.setTag(imageUrl);
			changeImgViewHeight(imgView, bm);
			imgView.setImageBitmap(bm);
		} else {
			imgView.setTag(imageUrl);//设置imgView的tag为imgUrl

			executorService.submit(new Runnable() {

				@Override
				public void run() {
					Bitmap bmp = getBmpFromWebAndCache(imageUrl);
					setImgviewBmpWithChangeImgView(imgView, imageUrl, bmp);

					if (mBsaveToSD) {
						MyFilesManager.saveBmpToSD(imageUrl, bmp);
					}
				}
			});
		}

	}

	/****************************************
	 * 从缓存里读取图片（内存、磁盘）
	 * 
	 * @param imageUrl
	 * @return
	 ****************************************/
	public Bitmap getCacheBmp(String imageUrl) {
		Bitmap bm = null;

		if (NullUtil.isNull(imageUrl)) {
			bm = null;
		} else {

			// Because getBmpFromMem already consults the disk cache through create, this lookup
			// mainly covers a recycled bitmap left in the memory cache.
			bm = getBmpFromMem(imageUrl);
			if (bm == null || bm.isRecycled()) {
				bm = getBmpFromDiskcache(imageUrl);
			}
		}
		return bm;

	}

	/**
	 * 从url加载Bitmap并加入到mDiskCache、mMemoryCache中
	 * 
	 * @param imgUrl
	 * @return
	 */
	public Bitmap getBmpFromUrlAndCache(String imgUrl) {

		Bitmap bmp = null;
		if (NullUtil.isNull(imgUrl)) {
			bmp = null;
		} else {
			InputStream in = null;
			try {
				URL url = new URL(imgUrl);
				in = url.openStream();
				// decodeStream returns null for data it cannot decode; saveBmpToCache then skips
				// it and null is returned.
				bmp = BitmapFactory.decodeStream(in);
				saveBmpToCache(imgUrl, bmp);

			} catch (Exception e) {
				// bmp is non-null here only if decoding succeeded and the caching step threw
				// afterwards.
				if (bmp != null) {
					bmp.recycle();
					bmp = null;
				}
				MLog.e(TAG, "", e);
			} catch (OutOfMemoryError e) {
				if (bmp != null) {
					bmp.recycle();
					bmp = null;
				}
			} finally {
				closeStream(in);
			}
		}
		return bmp;
	}

	/**
	 * 从网络加载图片，并保存到缓存
	 * 
	 * @param imgUrl
	 * @return
	 */
	public Bitmap getBmpFromWebAndCache(String imgUrl) {
		MLog.i(TAG, "getBmpFromWebAndCache() imgUrl=" + imgUrl);

		Bitmap bitmap = null;
		if (NullUtil.isNull(imgUrl)) {

			bitmap = null;

		} else {
			HttpGet httpRequest = null;
			DefaultHttpClient httpClient = null;
			InputStream dataInputStream = null;

			try {
				httpRequest = new HttpGet(imgUrl);
				httpClient = HttpClientManager.getInstance(mContext).getSimpleHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				int httpCode = httpResponse.getStatusLine().getStatusCode();
				//HttpStatus.SC_OK==200
				if (200 == httpCode || 206 == httpCode) {
					HttpEntity entity = httpResponse.getEntity();
					dataInputStream = entity.getContent();

					bitmap = BitmapFactory.decodeStream(dataInputStream);

					saveBmpToCache(imgUrl, bitmap);
				}

			} catch (Exception e) {
				bitmap = null;
				MLog.e(TAG, "", e);

			} catch (OutOfMemoryError e) {
				bitmap = null;
				MLog.e(TAG, "", e);

			} finally {
				// Closes the body stream first, then aborts the request and shuts down the
				// client's connection manager, on success and failure alike.
				closeStream(dataInputStream);
				closeHttp(httpRequest, httpClient);
			}
		}
		return bitmap;
	}

	/*********************************
	 * 清理图片缓存
	 *******************************/
	public void clearCache() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
		}
		if (mDiskCache != null) {
			mDiskCache.clearCache();
		}
		// Clearing the singleton makes the next getInstance build a fresh loader with new caches. This
		// one keeps its emptied caches, so a caller still holding it goes on working.

		//使ImgLoader恢复到new ImgLoader(context)前的状态
		imgLoader = null;

		//清理完缓存后，调用系统GC，使不用的Bitmap对象被回收
		System.gc();
	}

	//----------------------------------------//
	private void setImgviewBmp(ImageView imgView, String imgUrl, Bitmap bm) {

		// Drops any undelivered message for the same view, so that only the latest result per view
		// is handled.
		uiHandler.removeMessages(MSG_SET_IMAGEVIEW, imgView);

		Message msg = uiHandler.obtainMessage(MSG_SET_IMAGEVIEW, imgView);
		Bundle bundle = new Bundle();
		//获得imgView的tag，对比是否imgUrl匹配
		bundle.putString("tag", (String) imgView.getTag());
		msg.setData(bundle);
		msg.sendToTarget();
	}

	//----------------------------------------//
	private void setImgviewBmpWithChangeImgView(ImageView imgView, String imgUrl, Bitmap bmp) {

		// Same as setImgviewBmp but with the resize message code; pending messages of the two
		// codes are removed independently.
		uiHandler.removeMessages(MSG_SET_CHANGE_IMAGEVIEW, imgView);

		Message msg = uiHandler.obtainMessage(MSG_SET_CHANGE_IMAGEVIEW, imgView);
		Bundle bundle = new Bundle();
		//获得imgView的tag，对比是否imgUrl匹配
		bundle.putString("tag", (String) imgView.getTag());
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * 按图片宽高比设置imgView的宽高，宽度为屏幕宽度
	 */
	private void changeImgViewHeight(ImageView imgView, Bitmap bmp) {
		float bmpWidth = bmp.getWidth();
		float bmpHeight = bmp.getHeight();
		// Example: a 200x100 bitmap gives a rate of 0.5, so with a 480 screen width the view
		// becomes 480x240.
		float rate = bmpHeight / bmpWidth;

		ViewGroup.LayoutParams imgLp = imgView.getLayoutParams();
		imgLp.width = mScreenWidth;

		// 根据图片的宽高比调整imgview的高
		imgLp.height = (int) (imgLp.width * rate);
		imgView.setLayoutParams(imgLp);
	}

	//----------------------------------------//
	private Bitmap getBmpFromMem(String imgUrl) {
		// On a miss this goes through create, which reads the disk cache and stores any usable hit
		// in memory.
		return mMemoryCache.get(imgUrl);
	}

	private Bitmap getBmpFromDiskcache(String imgUrl) {
		return mDiskCache.get(imgUrl);
	}

	private void saveBmpToCache(String imgUrl, Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			// The memory put may evict older entries once their summed byte sizes pass cacheSize.
			mMemoryCache.put(imgUrl, bm);
			mDiskCache.put(imgUrl, bm);
		}
	}

	/**
	 * Close errors are logged and not rethrown, so cleanup never replaces the method's result with
	 * an exception.
	 */
	private void closeStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				MLog.e(TAG, "", e);
			}
		}
	}

	private void closeHttp(HttpRequestBase http, DefaultHttpClient httpClient) {
		// Each step is guarded separately, so a failure in abort does not skip the connection
		// manager shutdown.
		if (http != null) {
			try {
				http.abort();
			} catch (Exception ex) {
				MLog.e(TAG, "", ex);
			}
		}
		if (httpClient != null) {
			try {
				httpClient.getConnectionManager().shutdown();
			} catch (Exception ex) {
				MLog.e(TAG, "", ex);
			}
		}
	}

}
