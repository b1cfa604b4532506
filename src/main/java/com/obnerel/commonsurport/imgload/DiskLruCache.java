/*
 * Bitmap disk cache in which each key maps to one PNG file, named by the key's MD5, in a single
 * directory. get refreshes a file's modified time. trimToSize runs after each put and deletes
 * files from the oldest modified time onward until the directory's total size fits maxBytes.
 */
package com.obnerel.commonsurport.imgload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.StringUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 图片的磁盘缓存：每个 key 一个文件，超过上限时先删最久未用的文件
 */
public class DiskLruCache {
	private final File mCacheDir;
	private final long mMaxBytes;

	private DiskLruCache(File cacheDir, long maxBytes) {
		mCacheDir = cacheDir;
		mMaxBytes = maxBytes;
	}

	public static DiskLruCache openCache(File cacheDir, long maxBytes) {
		FileUtil.createFileDir(cacheDir.getPath());
		return new DiskLruCache(cacheDir, maxBytes);
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	public Bitmap get(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		// Refreshing the timestamp on each read is what makes eviction least-recently-used rather
		// than oldest-written.
		file.setLastModified(System.currentTimeMillis());
		return BitmapFactory.decodeFile(file.getPath());
	}

	public void put(String key, Bitmap bmp) {
		// Creates the directory again in case clearCache removed it.
		FileUtil.createFileDir(mCacheDir.getPath());
		FileUtil.saveImgAsFile(bmp, getFile(key).getPath());
		trimToSize();
	}

	public void clearCache() {
		FileUtil.deleteDir(mCacheDir);
	}

	private File getFile(String key) {
		return new File(mCacheDir, StringUtil.urlToFileName(key));
	}

	private void trimToSize() {
		// listFiles gives null when the directory is missing or unreadable, and then nothing is
		// trimmed.
		File[] files = mCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File file : files) {
			size += file.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Example: files of 3, 2 and 4 KB, oldest first, with a 5 KB limit. Deleting the 3 KB file
		// leaves 6 KB, and deleting the 2 KB file leaves 4 KB, so the newest file stays.
		for (int i = 0; size > mMaxBytes && i < files.length; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}
}
