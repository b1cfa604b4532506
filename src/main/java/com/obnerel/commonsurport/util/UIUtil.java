/*
 * Shows confirm dialogs and short toasts. Both confirm dialogs go through one builder, where the
 * positive button runs the given action and the negative button only dismisses.
 */
package com.obnerel.commonsurport.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class UIUtil {

	/** 发现新版本：确定后用浏览器打开下载地址 */
	public static void showUpdateDialog(final Activity activity, int iconId, final String url) {
		showAskDialog(activity, iconId, "版本更新", "发现新版本，是否下载？", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Runs from the click, so the browser opens only after the user confirms.
				SystemUitl.gotoBrowser(activity, url);
			}
		});
	}

	/** 询问是否退出：确定后关闭 activity */
	public static void showFinishDialog(final Activity activity, int iconId) {
		showAskDialog(activity, iconId, "提示", "确定要退出吗？", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 确定执行 onOk，取消只关闭对话框 */
	private static void showAskDialog(Activity activity, int iconId, String title, String message,
			DialogInterface.OnClickListener onOk) {
		// Needs a live Activity and the UI thread, because the dialog is attached to that
		// Activity's window.
		new AlertDialog.Builder(activity).setIcon(iconId).setTitle(title).setMessage(message)
				.setPositiveButton("确定", onOk).setNegativeButton("取消", null).show();
	}
}
