/*
 * One shared instance that reports whether the device's active network is connected.
 */
package com.obnerel.commonsurport.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectChecker {
	private static ConnectChecker mInstance = new ConnectChecker();

	public static ConnectChecker getInstance() {
		return mInstance;
	}

	/** 当前网络是否已连接 */
	public boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, NetworkInfo is null, and that counts as not connected.
		return info != null && info.isConnected();
	}
}
