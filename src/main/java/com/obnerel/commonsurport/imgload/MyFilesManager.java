/*
 * Builds per-purpose directory paths on external storage, or under java.io.tmpdir when no SD card
 * is present, and creates each directory on every lookup. On top of these paths it lists files,
 * deletes folders on background threads and saves bitmap files. The crash directory follows its
 * own rule: it falls back to the app's files directory and is created with mkdirs only when
 * absent.
 */
package com.obnerel.commonsurport.imgload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.SdcardUtil;
import com.obnerel.commonsurport.util.StringUtil;

import java.io.File;

public class MyFilesManager {

	/**
	 * 创建 参数dir 目录
	 * @param dir
	 * @return
	 */
	private static String getDir(String dir) {

		// 先取得sdcard目录
		String dir_path = "";
		// Falls back to the app's cache directory (java.io.tmpdir on Android) when no SD card is
		// present. The returned path always ends with a separator.
		if (SdcardUtil.isSdcardExist()) {
			dir_path = Environment.getExternalStorageDirectory() + File.separator + dir
					+ File.separator;
		} else {
			dir_path = System.getProperty("java.io.tmpdir") + File.separator + dir
					+ File.separator;
		}
		// Called on every lookup, so a directory removed by deleteSDCacheBmp is recreated the next
		// time its path is requested.
		FileUtil.createFileDir(dir_path);
		return dir_path;
	}

	/**
	 * 取得缓存图片路径
	 * @return
	 */
	public static String getCacheImgDir() {
		return getDir("imageCache");
	}

	/**
	 * 取得缓存图片文件对象
	 * @return
	 */
	public static File[] getCacheImgFiles() {
		File file = new File(getCacheImgDir());
		// listFiles returns null when the path is not a readable directory, so callers must check
		// for null.
		return file.listFiles();
	}

	/**
	 * 取得收藏图片路径
	 * @return
	 */
	public static String getImgFavDir() {
		return getDir("imageFav");
	}

	/**
	 * 取得mp3路径
	 * @return
	 */
	public static String getMp3Dir() {
		return getDir("mp3_media");
	}

	/**
	 * 取得收藏图片文件对象
	 * @return
	 */
	public static File[] getImgFavFiles() {
		File file = new File(getImgFavDir());
		return file.listFiles();
	}

	/**
	 * 删除imageCache文件
	 */
	public static void deleteSDCacheBmp() {

		//为了不影响界面流畅，这个清理功能在一个独立线程中做
		new Thread() {

			@Override
			public void run() {
				// Runs on its own thread, so deleteSDCacheBmp returns before any file is removed.
				String cacheBmpDir = MyFilesManager.getCacheImgDir();
				FileUtil.deleteDir(new File(cacheBmpDir));
			}

		}.start();
	}

	/**
	 * 保存bitmap对象到文件
	 * @param imgUrl
	 * @param bm
	 */
	public static void saveBmpToSD(String imgUrl, Bitmap bm) {
		// getCacheImgDir creates the directory first, so the target folder exists before
		// FileUtil.saveImgAsFile writes the file.
		String filePath = MyFilesManager.getCacheImgDir() + StringUtil.urlToFileName(imgUrl);

		MLog.i("saveBmpToSd()", "saveBmpToSD() filePath=" + filePath);
		FileUtil.saveImgAsFile(bm, filePath);
	}

	/**
	 * 删除收藏的图片文件
	 */
	public static void deleteFavBmpFiles() {
		//为了不影响界面流畅，这个清理功能在一个独立线程中做
		new Thread() {

			@Override
			public void run() {
				File fileDir = new File(getImgFavDir());
				FileUtil.deleteDir(fileDir);
			}

		}.start();
	}

	/**
	 * 取得crash文件目录
	 * SD卡存在时：SD卡根目录/包名/crash/
	 * 否则：应用files目录/包名/crash/
	 */
	public static String getCrashFilePath(Context ctx) {
		String pkgName = ctx.getPackageName();

		String crashDir = "";

		if (SdcardUtil.isSdcardExist()) {
			// Unlike getDir, this joins with "/" and includes the package name, giving a path of
			// the form external root/package/crash/.
			crashDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ pkgName + "/crash/";
		} else {
			crashDir = ctx.getFilesDir().getAbsolutePath() + "/" + pkgName + "/crash/";
		}

		File crashDirFile = new File(crashDir);
		// mkdirs also creates the package folder, and the path is returned whether or not creation
		// succeeded.
		if (!crashDirFile.exists()) {
			crashDirFile.mkdirs();
		}
		return crashDir;
	}

}
