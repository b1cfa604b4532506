package com.sybera.widget.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.sybera.R;

/**
 * Shows "webview_url" (by default the app's site) in a WebView that keeps links inside it, and
 * checks for an update with "appoid".
 */
public class ActWebview extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getExtra("webview_url", "app_web_url_host"));
		UpdateInfoGetter.checkUpdate(this, getExtra("appoid", "appoid"));
	}

	/** The intent's extra, or when it has none (a tab's intent) the app's string of that meaning. */
	private String getExtra(String name, String defStringName) {
		String value = getIntent().getStringExtra(name);
		return value != null ? value
				: getString(getResources().getIdentifier(defStringName, "string", getPackageName()));
	}
}
