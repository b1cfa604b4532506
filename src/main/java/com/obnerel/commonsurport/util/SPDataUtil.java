/*
 * Boolean and int reads and writes on SharedPreferences named after the app's package, private to
 * the app.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class SPDataUtil {
	private SharedPreferences mSp;

	public SPDataUtil(Context context) {
		mSp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public boolean getBooleanValue(String key) {
		// A missing key reads as false.
		return mSp.getBoolean(key, false);
	}

	public void saveBooleanValue(String key, boolean value) {
		// commit writes synchronously, blocking until the value is stored, and reports success
		// through its return value.
		mSp.edit().putBoolean(key, value).commit();
	}

	public int getIntValue(String key, int defValue) {
		return mSp.getInt(key, defValue);
	}

	public void saveIntValue(String key, int value) {
		mSp.edit().putInt(key, value).commit();
	}
}
