/*
 * initAdList starts the ad position fetch through a new AdStroeDatas. The constructor only creates
 * a Handler on the main looper.
 */
package com.sybera.Ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdUtil {

	private Handler mHandler;

	public AdUtil() {
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static void initAdList(Context context) {
		AdStroeDatas adStroeDatas = new AdStroeDatas();
		adStroeDatas.initAdList(context);
	}
}
