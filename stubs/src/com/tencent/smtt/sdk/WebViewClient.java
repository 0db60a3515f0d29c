/*
 * Stand-in for the browser core's WebViewClient over android.webkit: the system's url loading
 * calls reach the browser core's form of shouldOverrideUrlLoading.
 */
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
		return view instanceof WebView && shouldOverrideUrlLoading((WebView) view, url);
	}
}
