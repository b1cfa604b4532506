package com.obnerel.webview;

import android.content.Intent;

import cc.appmaker.A2503.R;

import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.sybera.setting.ActSetting;

/**
 * The app's settings screen: shares the app's site and checks for an update with the app's oid.
 */
public class ActAppSetting extends ActSetting {

	@Override
	public void doShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " " + getString(R.string.app_web_url_host));
		startActivity(Intent.createChooser(intent, "分享"));
	}

	@Override
	public void doCheckUpdate() {
		UpdateInfoGetter.checkUpdate(this, getString(R.string.appoid), true);
	}
}
