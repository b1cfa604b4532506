/*
 * Asks a fixed server whether a newer build exists and, if so, shows an update dialog on the main
 * thread with the returned download URL. getUpdateInfo sends a blocking GET with the app's oid,
 * package name and version code, then parses the reply into UpdateBean. Both checkUpdate overloads
 * run it on a new thread and post their UI work through a main-looper handler. The three-argument
 * form also shows a toast when no update is offered.
 */
package com.obnerel.commonsurport.componet.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.resource.ResourceUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.UIUtil;

import java.util.HashMap;

public class UpdateInfoGetter {

	/**
	 * Blocks until the request returns, which is why checkUpdate calls it from its own thread;
	 * updatetype is always sent as "1".
	 */
	public static UpdateBean getUpdateInfo(String updateUrl, String oid, Context pContext) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appoid", oid);
		paramsMap.put("packagename", pContext.getPackageName());
		paramsMap.put("versioncode", PhoneParams.getAppSelfVersionCode(pContext));
		paramsMap.put("updatetype", "1");
		String result = HttpDoRequest.getInstance(pContext).doGetRequest(updateUrl, paramsMap);
		UpdateBean updateBean = UpdateBean.paraseJsonStr(result);
		return updateBean;
	}
	
	
	public static final String UPDATE_URL = "http://update.example:9090/GameServer/appurl!appurl.action";
	
	public static void checkUpdate(final Activity activity, final String appOID) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final UpdateBean updateBean = getUpdateInfo(UPDATE_URL, appOID, activity.getApplicationContext());
				// An update is offered only when updateinfo equals "Y" in either case and
				// updateurl is non-empty.
				if (updateBean.isUpdate.equalsIgnoreCase("Y") && !NullUtil.isNull(updateBean.updateurl)) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							// The dialog icon is looked up by the drawable name ic_launcher in the
							// app's resources.
							UIUtil.showUpdateDialog(activity, ResourceUtil.getDrawableId(activity.getApplicationContext(), "ic_launcher"), updateBean.updateurl);
						}
					});

				}
			}
			
			
		}.start();
	}
	
	
	
	
	
	public static void checkUpdate(final Activity activity, final String appOID, final boolean bFailedWarning) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final UpdateBean updateBean = getUpdateInfo(UPDATE_URL, appOID, activity.getApplicationContext());
				if (updateBean.isUpdate.equalsIgnoreCase("Y") && !NullUtil.isNull(updateBean.updateurl)) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							UIUtil.showUpdateDialog(activity, ResourceUtil.getDrawableId(activity.getApplicationContext(), "ic_launcher"), updateBean.updateurl);
						}
					});

				} else {
					// The toast also appears when the request or the parse fails, since the bean
					// then keeps isUpdate as "N".
					if (bFailedWarning) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								UIUtil.showToast(activity.getApplicationContext(), "没发现新版本！");
							}
						});
					}
				}
			}
			
			
		}.start();
	}
}
