/*
 * File helpers that create a directory chain, delete a tree and write a bitmap as PNG.
 */
package com.obnerel.commonsurport.util;

import android.graphics.Bitmap;

import com.obnerel.commonsurport.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	private static final String TAG = "FileUtil";

	/** 创建目录（含上级目录） */
	public static void createFileDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 删除目录及其中所有文件 */
	public static void deleteDir(File dir) {
		// listFiles returns null for a plain file, so the recursion deletes files directly and
		// empties each directory before deleting it.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDir(file);
			}
		}
		dir.delete();
	}

	/** 把图片保存为 PNG 文件；bmp 为 null 时不保存 */
	public static void saveImgAsFile(Bitmap bmp, String path) {
		if (bmp == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// The quality value 100 has no effect for lossless PNG; an existing file at path is
			// overwritten.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			MLog.e(TAG, "saveImgAsFile()", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					MLog.e(TAG, "saveImgAsFile()", e);
				}
			}
		}
	}
}
