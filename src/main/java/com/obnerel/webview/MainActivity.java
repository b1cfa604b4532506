/*
 * Opens the web view screen with a URL and an app id taken from string resources, then starts the
 * analytics alarm and initialises analytics with the user id. It finishes itself right away. While
 * it is visible, resume and pause report activity begin and end to the same analytics helper.
 */
package com.obnerel.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import cc.appmaker.A2503.R;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.sybera.widget.webview.ActWebview;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startWebView();
		YJRAnalysis.openAnalysisAlarm(getApplicationContext());
		YJRAnalysis.init(getApplicationContext(), getString(R.string.userid));
		// Finishing here takes this screen off the back stack, so pressing back from the web view
		// does not come back to it.
		finish();
	}

	private void startWebView() {
		Intent intent = new Intent(this, ActWebview.class);
		intent.putExtra("webview_url",
				getString(R.string.app_web_url_host));
		intent.putExtra("appoid", getString(R.string.appoid));
		// The web view is started in a new task; onCreate calls finish() right after this returns.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		YJRAnalysis.addActBegin();
	}

	@Override
	protected void onPause() {
		super.onPause();
		YJRAnalysis.addActEnd(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(com.sybera.R.menu.main, menu);
		return true;
	}

}
