/*
 * Reads setup lines from an asset into InitParams, sets up the WebView, then starts the SuperH5SDK
 * with those values and loads the game URL the SDK returns or the configured one. If init fails or
 * no URL is found, a dialog offers retry or exit. The config object is shared: SDK init may
 * replace its game URL, and the WebViewClient compares link hosts against it. Every lifecycle
 * callback and activity result is forwarded to the SDK singleton, and back presses go through the
 * SDK's exit flow.
 */
package com.fentalio.chuanqi.ewan;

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

import com.fentalio.chuanqi.ewan.sdk2345.InitParams;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
	
	private WebView mWebView;
	/**
	 * The loading dialog on screen, or null; it is only created, dismissed and cleared inside
	 * runOnUiThread tasks.
	 */
	private ProgressDialog mLoading;
	/**
	 * Built once in initDatas; cache settings are read from it in initViews, and the game URL may
	 * later be replaced by the SDK init result.
	 */
	private InitParams mConfigs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The order matters: initViews reads mConfigs for cache settings, and initEvents starts
		// SDK init, whose callbacks load URLs into mWebView, so each step needs the one before it.
		initDatas();
		initViews();
		initEvents();
	}
	
	private void initDatas() {
		// getConfigs returns the asset's lines up to the first blank line, or null if the asset
		// cannot be read.
		mConfigs = new InitParams(getConfigs(this));
	}
	
	private void initEvents() {
		SuperH5SDK.getInstance().onCreate(this);
		initSDK();
	}
	
	/**
	 * Also called again by the Retry button, so each retry builds a fresh InitInfo from the same
	 * configs and shows the loading dialog again.
	 */
	private void initSDK() {
		InitInfo info = new InitInfo();
		info.setAppId(mConfigs.getAppId());
		info.setSignKey(mConfigs.getSignKey());
		info.setPacketid(mConfigs.getPacketId());
		// showLoading hides any earlier dialog first, so repeated retries do not stack spinners.
		showLoading(getString(R.string.app_init_loading));
		SuperH5SDK.getInstance().initSDK(this, info, new InitListener() {
			
			@Override
			public void onSuccess(cn.ewan.superh5sdk.open.InitInfo data) {
				hideLoading();
				// A non-empty URL from the SDK overrides the configured one; if both are empty the
				// failure dialog is shown instead of loading.
				if(data != null && !StringUtil.isEmpty(data.getUrl())) {
					mConfigs.setGameUrl(data.getUrl());
				}
				if(StringUtil.isEmpty(mConfigs.getGameUrl())) {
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
		}, new SuperH5WebViewCallback() {
			
			@Override
			public void onLoadUrl(final String url) {
				mWebView.post(new Runnable() {
					//在UI主线程中执行
					@Override
					public void run() {
						mWebView.loadUrl(url);
					}
				});
			}
		});
	}
	
	private void showInitFailDialog(final String msg) {
		// runOnUiThread lets SDK callbacks call this from any thread; on the main thread it runs
		// at once.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The dialog cannot be cancelled, so the user must pick Retry, which reruns the
				// whole initSDK, or Exit, which ends the process.
				Dialog dialog = new AlertDialog.Builder(getAct())
								.setTitle("提示")
								.setCancelable(false)
								.setMessage("初始化失败:" + msg)
								.setPositiveButton("重试", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										initSDK();
										dialog.dismiss();
									}
								})
								.setNeutralButton("退出", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										exit();
									}
								})
								.create();
				dialog.show();
			}
		});
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi" }) 
	private void initViews() {
		mWebView = (WebView) findViewById(R.id.demo_webview);
		// Passing true also drops the cached files on disk, so each launch starts with an empty
		// cache.
		mWebView.clearCache(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setBackgroundResource(R.drawable.game_bg);
		mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setSavePassword(false);
		// LOAD_DEFAULT lets cached resources be used; LOAD_NO_CACHE always fetches from the
		// network.
		mWebView.getSettings().setCacheMode(
				mConfigs.isEnableCache() ? WebSettings.LOAD_DEFAULT
						: WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setAllowFileAccess(true);
		// The size is in megabytes, and the long factors keep the product from overflowing int: 50
		// gives 50 * 1024 * 1024 = 52428800 bytes. Zero or a negative value leaves the WebView's
		// default.
		if (mConfigs.getMaxCacheSize() > 0) {
			mWebView.getSettings().setAppCacheMaxSize(mConfigs.getMaxCacheSize() * 1024L * 1024L);
		}
		mWebView.getSettings().setAppCachePath(getDiskCacheDir(this));
		mWebView.getSettings().setAppCacheEnabled(mConfigs.isEnableCache());
		
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setWebViewClient(getWebViewClient());
        
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page script reaches the SDK bridge object under the name H5SdkListener; this needs
		// JavaScript enabled, which the line above sets.
		mWebView.addJavascriptInterface(SuperH5SDK.getInstance().getJS2AndroidClient(), "H5SdkListener");
	}
	
	private WebViewClient getWebViewClient() {
		// Pages of the game's own host load in this WebView, where script reaches the SDK bridge;
		// a link to any other site opens in the browser.
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// TextUtils.equals also counts two null hosts as equal, so a hostless URL stays
				// here when the game URL has no host either.
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mConfigs.getGameUrl()).getHost())) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
				}
				// Returning true in both branches stops the WebView's own navigation; same-host
				// pages load only through the explicit loadUrl above.
				return true;
			}
		};
	}
	
	/**
	 * Gives anonymous inner classes the activity, where this would mean the listener.
	 */
	private Activity getAct() {
		return this;
	}
	
	private void showLoading(final String msg) {
		// The hide task is queued first, so an old dialog is dismissed before the new one is made.
		hideLoading();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A finishing activity cannot host a new dialog window, so nothing is shown then;
				// the check is repeated just before show.
				if(!isFinishing()) {
					mLoading = new ProgressDialog(MainActivity.this.getAct(), R.style.loading_style);
					// A null or empty message falls back to the default loading text.
					mLoading.setMessage(msg == null || TextUtils.isEmpty(msg) ? "加载中..." : msg);
					mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mLoading.setCancelable(false);
					mLoading.setIndeterminateDrawable(MainActivity.this.getResources()
							.getDrawable(R.drawable.game_loading));
					if(!isFinishing()) {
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
				// When the activity is finishing, nothing is done and mLoading keeps its
				// reference.
				if(!isFinishing() && mLoading != null) {
					mLoading.dismiss();
					mLoading = null;
				}
			}
		});
	}
	
	private void showToast(final String str) {
		// The one-argument form always uses the long duration.
		showToastInternal(str, true);
	}
	
	private void showToast(final String str, final boolean longDuration) {
		showToastInternal(str, longDuration);
	}
	
	private void showToastInternal(final String str, final boolean longDuration) {
		// On the main thread the toast is shown at once; from other threads it is posted there.
		if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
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
	 * A null view is ignored; the visibility change always runs on the main thread.
	 */
	private void showView(final View view) {
		if(view != null) {
			if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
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
	
	private void hideView(final View view, final boolean gone) {
		if(view != null) {
			if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
				// GONE frees the view's layout space; INVISIBLE keeps it.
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
		// Back does not finish the activity; the SDK's exit flow decides what happens.
		showExitDialog();
	}
	
	/**
	 * Opens the home screen in a new task first, so the user lands there, then ends this process.
	 */
	private void exit() {
		Intent i= new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivity(i);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
	public void onClick(View v) {
	}
	
	private void showExitDialog() {
		// Two paths: onGamePopExitDialog has the app show its own confirmation, and only Confirm
		// exits; onGameExit exits at once. Both call exitGame before ending the process.
		SuperH5SDK.getInstance().showExitDialog(new SuperLogoutListener() {
			
			@Override
			public void onGamePopExitDialog() {
				Dialog dialog = new AlertDialog.Builder(MainActivity.this.getAct())
								.setTitle("游戏自带退出框")
								.setCancelable(false)
								.setMessage("您确定要退出游戏吗?")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										SuperH5SDK.getInstance().exitGame();
										exit();
									}
								})
								.setNeutralButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.create();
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
	 * Its one script-callable method returns "OK" to the page when an instance is registered as a
	 * JavaScript interface.
	 */
	class GameJSLogic {
		
		@JavascriptInterface
		public String doSomething() {
			return "OK";
		}
	}
	
	/**
	 * Each lifecycle override calls super first, then passes this activity to the SDK method of
	 * the same name.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		SuperH5SDK.getInstance().onStart(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		SuperH5SDK.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SuperH5SDK.getInstance().onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SuperH5SDK.getInstance().onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		SuperH5SDK.getInstance().onStop(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SuperH5SDK.getInstance().onDestroy(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SuperH5SDK.getInstance().onNewIntent(this, intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code, result code and data go to the SDK unchanged.
		SuperH5SDK.getInstance().onActivityResult(this, requestCode, resultCode,
				data);
	}
	
	/**
	 * Supplies the WebView app cache path set up in initViews.
	 */
	public String getDiskCacheDir(Context context) {
		String cachePath;
		// Uses the external cache when storage is mounted or built in and the cache is there,
		// otherwise the internal cache.
		if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return cachePath;
	}
	
	private List<String> getConfigs(Context ctx) {
		// Any exception replaces the list with null rather than an empty list; a file whose first
		// line is blank gives an empty list.
		List<String> result = new ArrayList<String>();
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		try {
			inputReader = new InputStreamReader(ctx.getResources().getAssets().open("superh5/configs.txt"));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			// Read lines until the end of the file or the first blank line
			while((line = bufReader.readLine()) != null) {
				// Trimming makes a line of only spaces end the read too; the lines that are kept
				// are added untrimmed.
				if(StringUtil.isEmpty(line.trim())) {
					break;
				}
				result.add(line);
			}
		} catch (Exception e) {
			result = null;
		} finally {
			try {
				if (inputReader != null) {
					// Closing inputReader closes the asset stream that both readers wrap.
					inputReader.close();
				}
			} catch (IOException e) {
			}
		}
		return result;
	}
	
}
