/*
 * Hosts a web game in a WebView and connects it to SuperH5SDK. onCreate reads key=value lines from
 * assets/superh5/configs.txt into InitParams, configures the WebView from those settings, then
 * hands the activity to the SDK and starts its init. A successful init loads the game URL, and a
 * failure shows a retry-or-quit dialog. mConfigs and mWebView are shared by these steps and by the
 * SDK callbacks, so both must be set before initSDK runs. Lifecycle events, back presses and
 * activity results are forwarded to the SDK, and quitting goes through the SDK exit flow before
 * the process is killed.
 */
package com.fentalio.chuanqi.ewan.sdk2345;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.ewan.superh5sdk.open.InitListener;
import cn.ewan.superh5sdk.open.SuperH5SDK;
import cn.ewan.superh5sdk.open.SuperH5WebViewCallback;
import cn.ewan.supersdk.open.InitInfo;
import cn.ewan.supersdk.open.SuperLogoutListener;

import com.fentalio.chuanqi.ewan.R;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
	private InitParams mConfigs;
	private ProgressDialog mLoading;
	private WebView mWebView;
	/**
	 * The order matters: initViews reads the cache settings from mConfigs, and the init callbacks
	 * load pages into mWebView, so data comes first, then views, then the SDK.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initDatas();
		initViews();
		initEvents();
	}
	
	@SuppressWarnings("unused")
	private void initDatas() {
		mConfigs = new InitParams(getConfigs(this));
	}
	
	@SuppressWarnings("unused")
	private void initEvents() {
		// The SDK receives the activity before initSDK runs, and the lifecycle overrides below
		// keep forwarding each later event to it.
		SuperH5SDK.getInstance().onCreate(this);
		initSDK();
	}
	
	/**
	 * Copies appId, signKey and packetId from the config into InitInfo and starts SDK init; the
	 * retry button can run this again. The loading spinner stays up until onSuccess or onFail
	 * hides it.
	 */
	private void initSDK() {
		InitInfo initinfo = new InitInfo();
		initinfo.setAppId(mConfigs.getAppId());
		initinfo.setSignKey(mConfigs.getSignKey());
		initinfo.setPacketid(mConfigs.getPacketId());
		showLoading(getString(R.string.app_init_loading));
		SuperH5SDK.getInstance().initSDK(this, initinfo, new InitListener() {
			@Override
			public void onSuccess(cn.ewan.superh5sdk.open.InitInfo data) {
				hideLoading();
				// A non-empty URL from the SDK replaces GameUrl from configs.txt, so the config
				// value is only a fallback; if both are empty, the failure dialog opens.
				if (data != null && !StringUtil.isEmpty(data.getUrl())) {
					mConfigs.setGameUrl(data.getUrl());
				}
				if (StringUtil.isEmpty(mConfigs.getGameUrl())) {
					showInitFailDialog("获取链接失败,请稍后重试");
				} else {
					Log.d("SuperH5", mConfigs.getGameUrl());
					mWebView.loadUrl(mConfigs.getGameUrl());
				}
			}
			@Override
			public void onFail(String msg) {
				hideLoading();
				showInitFailDialog(msg);
			}
		},new SuperH5WebViewCallback() {

			@Override
			public void onLoadUrl(final String url) {
				// post queues the load on the WebView's thread, so the SDK can ask for a URL from
				// any thread.
				mWebView.post(new Runnable() {
					
					@Override
					public void run() {
						mWebView.loadUrl(url);
					}
				});
			}
		});
	}
	
	private void showInitFailDialog(final String msg) {
		// The dialog is built inside runOnUiThread, so it can be shown whichever thread reports
		// the failure; it is not cancelable, so the user must either retry or quit.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Dialog dialog = new AlertDialog.Builder(getAct()).setTitle("提示").setCancelable(false).setMessage("初始化失败:" + msg)
						.setPositiveButton("重试", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Retry reruns the whole init, which also shows a fresh loading
								// dialog.
								initSDK();
								dialog.dismiss();
							}
						}).setNeutralButton("退出", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								exit();
							}
						}).create();
				dialog.show();
			}
		});
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi" })
	private void initViews() {
		mWebView = (WebView) findViewById(R.id.demo_webview);
		// Clears the WebView cache, disk files included, each time the activity is created.
		mWebView.clearCache(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setBackgroundResource(R.drawable.game_bg);

		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mWebView.getSettings().setBuiltInZoomControls(true);

		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setSavePassword(false);
		// EnableCache defaults to true and is true only for the value "1" in configs.txt; when it
		// is false, this line turns off HTTP cache use and the app cache below is disabled too.
		mWebView.getSettings().setCacheMode(mConfigs.isEnableCache()?WebSettings.LOAD_DEFAULT:WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setAllowFileAccess(true);
		if (mConfigs.getMaxCacheSize() > 0) {
			// MaxCacheSize is read as megabytes and converted in long arithmetic, so 50 gives 50 ×
			// 1024 × 1024 = 52,428,800 bytes; 0 or an unparseable value leaves the WebView
			// default.
			mWebView.getSettings().setAppCacheMaxSize(mConfigs.getMaxCacheSize() * 1024 * 1024);
		}
		mWebView.getSettings().setAppCachePath(getDiskCacheDir(this));
		mWebView.getSettings().setAppCacheEnabled(mConfigs.isEnableCache());
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setWebViewClient(getWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the SDK through a JavaScript object named H5SdkListener, which needs
		// the JavaScript setting enabled on the line above.
		mWebView.addJavascriptInterface(SuperH5SDK.getInstance().getJS2AndroidClient(), "H5SdkListener");
	}
	@SuppressWarnings("unused")
	private WebViewClient getWebViewClient() {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// only the game's own host loads here, beside the SDK bridge; other sites open in the browser
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mConfigs.getGameUrl()).getHost())) {
					view.loadUrl(url);
				} else {
					try {
						// Links to other hosts go to an external app; if no app handles the URL,
						// the exception is swallowed and the click does nothing.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
				}
				// Returning true tells the WebView that this code has handled the load in both
				// branches.
				return true;
			}
		};
	}
	@SuppressWarnings("unused")
	private Activity getAct() {
		return this;
	}
	private void showLoading(final String msg) {
		// The hide is issued before the show, so on the UI thread it runs before the new dialog is
		// built, and mLoading holds only the latest dialog.
		hideLoading();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Nothing is built or shown once the activity is finishing.
				if (!isFinishing()) {
					mLoading = new ProgressDialog(getAct(), R.style.loading_style);
					// A null or empty message falls back to a default loading text.
					mLoading.setMessage(msg == null || TextUtils.isEmpty(msg) ? "加载中..." : msg);
					mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mLoading.setCancelable(false);
					mLoading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.game_loading));
					if (!isFinishing()) {
						mLoading.show();
					}
				}
			}
		});
	}
	
	private void hideLoading() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Setting mLoading to null makes a second hide call do nothing.
				if (!isFinishing() && mLoading != null) {
					mLoading.dismiss();
					mLoading = null;
				}
			}
		});
	}
	@SuppressWarnings("unused")
	private void showToast(String str) {
		// The one-argument form uses the long toast duration.
		showToastInternal(str, true);
	}
	@SuppressWarnings("unused")
	private void showToast(String str,boolean longDuration) {
		showToastInternal(str, longDuration);
	}
	private void showToastInternal(final String str,final boolean longDuration) {
		// On the main thread the toast is shown at once; from any other thread it is posted with
		// runOnUiThread.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			Toast.makeText(this, str, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		} else {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getAct(), str, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Show view
	 * @param view
	 */
	@SuppressWarnings("unused")
	private void showView(final View view) {
		if (view != null) {
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				view.setVisibility(View.VISIBLE);
			} else {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						view.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}
	
	/**
	 * Hide view
	 * @param view
	 */
	@SuppressWarnings("unused")
	private void hideView(final View view, final boolean gone) {
		if (view != null) {
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				// gone set to true removes the view from layout, while false hides it but keeps
				// its space.
				view.setVisibility(gone ? View.GONE : View.INVISIBLE);
			} else {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						view.setVisibility(gone ? View.GONE : View.INVISIBLE);
					}
				});
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// A back press never closes the activity directly; the SDK decides which exit flow runs.
		showExitDialog();
	}
	
	/**
	 * Brings the launcher to the front with a HOME intent, then ends the process, so no activity
	 * or SDK state in this process survives quitting.
	 */
	private void exit() {
		// 将Home界面显示到前台
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// 设置清空task
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		startActivity(intent);
		
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	class GameJSLogic {
		
		@JavascriptInterface
		public String doSomething() {
			return "OK";
		}
	}
	
	@SuppressLint("InlinedApi")
	private void showExitDialog() {
		// The SDK calls back either onGamePopExitDialog, asking the game to show its own
		// confirmation, or onGameExit to quit at once.
		SuperH5SDK.getInstance().showExitDialog(new SuperLogoutListener() {
			
			@Override
			public void onGamePopExitDialog() {
				Dialog dialog = new AlertDialog.Builder(getAct()).setTitle("游戏自带退出框").setCancelable(false).setMessage("您确定要退出游戏吗?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// exitGame runs before exit, so the SDK is told before the process
								// is killed.
								SuperH5SDK.getInstance().exitGame();
								exit();
							}
						}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				dialog.show();
			}
			
			@Override
			public void onGameExit() {
				SuperH5SDK.getInstance().exitGame();
				exit();
			}
		});
	}
	
	/**
	 * super sdk on start
	 */
	@Override
	protected void onStart() {
		super.onStart();
		SuperH5SDK.getInstance().onStart(this);
	}

	/**
	 * super sdk on restart
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		SuperH5SDK.getInstance().onRestart(this);
	}

	/**
	 * super sdk on resume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SuperH5SDK.getInstance().onResume(this);
	}

	/**
	 * super sdk on pause
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SuperH5SDK.getInstance().onPause(this);
	}

	/**
	 * super sdk on stop
	 */
	@Override
	protected void onStop() {
		super.onStop();
		SuperH5SDK.getInstance().onStop(this);
	}

	/**
	 * super sdk on destroy
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SuperH5SDK.getInstance().onDestroy(this);
	}
	
	/**
	 * super sdk on new intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SuperH5SDK.getInstance().onNewIntent(this, intent);
	}
	
	/**
	 * super sdk on activity result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are passed only to the SDK.
		SuperH5SDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
	
	public String getDiskCacheDir(Context context) {
		String cachePath;
		// The external cache directory is used when external storage is mounted or built in, and
		// only if getExternalCacheDir returned a directory; otherwise the internal cache directory
		// is used.
		if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return cachePath;
	}
	
	/**
	 * Reads lines until end of file or the first blank line, so settings after a blank line are
	 * ignored. Any exception, such as a missing asset, yields null, which InitParams treats as all
	 * defaults.
	 */
	private List<String> getConfigs(Context ctx) {
		List<String> rets = new ArrayList<String>();
		InputStreamReader inputReader = null;
		try {
			inputReader = new InputStreamReader(ctx.getResources().getAssets().open("superh5/configs.txt"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while((line = bufReader.readLine()) != null) {
				if (StringUtil.isEmpty(line.trim())) {
					break;
				}
				rets.add(line);
			}
		} catch (Exception e) {
			rets = null;
		} finally {
			try {
				// Closing the reader also closes the asset stream, and errors from close are
				// ignored.
				if (inputReader != null) {
					inputReader.close();
				}
			} catch (IOException e) {
			}
		}
		return rets;
	}
}
