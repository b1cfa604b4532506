/*
 * True only when external storage is mounted for reading and writing, not read-only.
 */
package com.obnerel.commonsurport.util;

import android.os.Environment;

public class SdcardUtil {

	/** SD卡是否已挂载 */
	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
