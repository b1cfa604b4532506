/*
 * Reads app and device values for reporting. This app's version comes from the PackageManager, the
 * IMEI from TelephonyManager, and the model and OS release from Build. Screen size and density
 * come from the resources' display metrics.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 手机及本应用的参数
 */
public class PhoneParams {

	private static PackageInfo getSelfPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to an empty PackageInfo, so the version code reads 0 and the version name
			// reads null.
			return new PackageInfo();
		}
	}

	public static String getAppSelfVersionCode(Context context) {
		return String.valueOf(getSelfPackageInfo(context).versionCode);
	}

	public static String getAppSelfVersionName(Context context) {
		return getSelfPackageInfo(context).versionName;
	}

	/** IMEI，无权限或取不到时为 "" */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static String getDeviceType(Context context) {
		return Build.MODEL;
	}

	public static String getPhoneFirmVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getScreenWidth(Context context) {
		// Width and height come from the current display metrics, so they follow the current
		// orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getPhoneDensity(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}
}
