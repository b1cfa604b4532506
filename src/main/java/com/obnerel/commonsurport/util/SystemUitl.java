/*
 * Opens a URL with whatever app handles ACTION_VIEW for it.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemUitl {

	/** 用浏览器打开网址；可从 Application 的 context 调用 */
	public static void gotoBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a context that is not an Activity start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
