package com.obnerel.commonsurport.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class UIUtil {

	/** 发现新版本：确定后用浏览器打开下载地址 */
	public static void showUpdateDialog(final Activity activity, int iconId, final String url) {
		new AlertDialog.Builder(activity)
				.setIcon(iconId)
				.setTitle("版本更新")
				.setMessage("发现新版本，是否下载？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SystemUitl.gotoBrowser(activity, url);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 询问是否退出：确定后关闭 activity */
	public static void showFinishDialog(final Activity activity, int iconId) {
		new AlertDialog.Builder(activity)
				.setIcon(iconId)
				.setTitle("提示")
				.setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
