// Stand-in for the browser engine's WebViewClient (com.tencent.smtt.sdk), which is not served.
package com.tencent.smtt.sdk;

public class WebViewClient {

	/** Returns false: the engine loads the URL itself unless a subclass takes it. */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
