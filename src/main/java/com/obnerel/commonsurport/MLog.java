/*
 * Static pass-throughs to android.util.Log at debug, info, warn and error levels, so callers log
 * by tag alone.
 */
package com.obnerel.commonsurport;

import android.util.Log;

/**
 * 日志输出，android.util.Log 的封装
 */
public class MLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null" before it reaches Log.
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
