// Stand-in for the platform SDK's web view callback (cn.ewan.superh5sdk), which is not served.
package cn.ewan.superh5sdk.open;

public interface SuperH5WebViewCallback {
	void onLoadUrl(String url);
}
