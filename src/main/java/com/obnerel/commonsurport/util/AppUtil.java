/*
 * Reports whether a package is installed, as 1 or 0, by asking the PackageManager for its package
 * info.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

	/** 应用是否已安装：1 已安装，0 未安装 */
	public static int getAppState(String pkgName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(pkgName, 0);
			return 1;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
