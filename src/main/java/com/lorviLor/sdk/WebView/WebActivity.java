package com.lorviLor.sdk.WebView;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page in a web view. Extras: url, title, showbar (the title bar), orientation
 * ("landscape" or "portrait") and postData (the page is then loaded with a POST of it).
 */
public class WebActivity extends Activity {
	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (!extras.getBoolean("showbar", true)) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		String orientation = extras.getString("orientation");
		if ("landscape".equals(orientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if ("portrait".equals(orientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setTitle(extras.getString("title"));
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = extras.getString("url");
		String postData = extras.getString("postData");
		if (postData != null) {
			webView.postUrl(url, postData.getBytes());
		} else {
			webView.loadUrl(url);
		}
	}

}
