/*
 * Record of one clicked ad app, stored by ProviderAdApk and posted by NetDataUtil; packagename is
 * always this app's own package.
 */
package com.obnerel.commonsurport.componet.postreport.bean;

import android.content.Context;

/**
 * 被点击的广告应用：点击前后的安装状态（1 已安装，0 未安装），hasSend 为 1 表示上报失败待重发
 */
public class AdApk {
	public String packagename;
	public String ad_pkg_name = "";
	public int state_before;
	public int state_after;
	public int hasSend;

	public AdApk(Context context) {
		packagename = context.getPackageName();
	}
}
