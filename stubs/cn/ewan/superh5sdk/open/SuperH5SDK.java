// Stand-in for the platform's sign-in/billing SDK (cn.ewan.superh5sdk), which is not served:
// a plain stand-in that lets the game shell run. Lifecycle calls are accepted and do nothing.
package cn.ewan.superh5sdk.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.ewan.supersdk.open.SuperLogoutListener;

public class SuperH5SDK {
	private static final SuperH5SDK INSTANCE = new SuperH5SDK();
	// the page's script bridge; the stand-in offers no script calls
	private final Object js2AndroidClient = new Object();

	public static SuperH5SDK getInstance() {
		return INSTANCE;
	}

	public void onCreate(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Answers later on the main thread: onFail when AppId, SignKey or PacketId is empty, else
	 * onSuccess with an InitInfo whose URL is empty.
	 */
	public void initSDK(Activity activity, final cn.ewan.supersdk.open.InitInfo info,
			final InitListener listener, SuperH5WebViewCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (TextUtils.isEmpty(info.getAppId()) || TextUtils.isEmpty(info.getSignKey())
						|| TextUtils.isEmpty(info.getPacketid())) {
					listener.onFail("AppId、SignKey或PacketId为空");
				} else {
					listener.onSuccess(new InitInfo());
				}
			}
		});
	}

	public Object getJS2AndroidClient() {
		return js2AndroidClient;
	}

	/** Asks the game to show its own exit dialog. */
	public void showExitDialog(SuperLogoutListener listener) {
		listener.onGamePopExitDialog();
	}

	public void exitGame() {
	}
}
