// Stand-in for the browser engine's WebSettings (com.tencent.smtt.sdk), which is not served: hands
// every setting to Android's own android.webkit.WebSettings.
package com.tencent.smtt.sdk;

@SuppressWarnings("deprecation")
public class WebSettings {
	public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
	public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

	public enum PluginState {
		ON, ON_DEMAND, OFF
	}

	private final android.webkit.WebSettings mSettings;

	WebSettings(android.webkit.WebSettings settings) {
		mSettings = settings;
	}

	public void setBuiltInZoomControls(boolean enabled) {
		mSettings.setBuiltInZoomControls(enabled);
	}

	public void setDomStorageEnabled(boolean enabled) {
		mSettings.setDomStorageEnabled(enabled);
	}

	public void setSaveFormData(boolean save) {
		mSettings.setSaveFormData(save);
	}

	public void setSavePassword(boolean save) {
		mSettings.setSavePassword(save);
	}

	public void setCacheMode(int mode) {
		mSettings.setCacheMode(mode);
	}

	public void setPluginState(PluginState state) {
		mSettings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
	}

	public void setAllowFileAccess(boolean allow) {
		mSettings.setAllowFileAccess(allow);
	}

	public void setAppCacheMaxSize(long size) {
		mSettings.setAppCacheMaxSize(size);
	}

	public void setAppCachePath(String path) {
		mSettings.setAppCachePath(path);
	}

	public void setAppCacheEnabled(boolean enabled) {
		mSettings.setAppCacheEnabled(enabled);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		mSettings.setLoadWithOverviewMode(overview);
	}

	public void setUseWideViewPort(boolean use) {
		mSettings.setUseWideViewPort(use);
	}

	public void setJavaScriptEnabled(boolean enabled) {
		mSettings.setJavaScriptEnabled(enabled);
	}
}
