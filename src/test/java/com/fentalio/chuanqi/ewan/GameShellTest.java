/*
 * Runs each test once per MainActivity variant listed in variants and checks the game shell they
 * share. That covers the SDK start-up with its loading dialog and loading the game URL into a
 * WebView with caching and JavaScript on. It also covers link handling, the init-failure dialog
 * with retry and exit, and the back-button exit prompt. Tests that need another configuration lay
 * their own configs.txt over the app's assets through useConfigs, and restoreConfigs puts the
 * saved asset list back after each test. Dialogs act through the main looper, so each step that
 * shows or dismisses one is followed by idle.
 */
package com.fentalio.chuanqi.ewan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import cn.ewan.superh5sdk.open.SuperH5SDK;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The game shell, run for each of its three MainActivity variants. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GameShellTest {
	private static final String GAME_URL = "http://game.example/h5/index.html";

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> variants() {
		return Arrays.asList(new Object[][] {
				{ com.fentalio.chuanqi.ewan.MainActivity.class },
				{ com.selvidex.ewan.MainActivity.class },
				{ com.fentalio.chuanqi.ewan.sdk2345.MainActivity.class } });
	}

	private final Class<? extends Activity> variant;
	/**
	 * The app's asset packages as they were before useConfigs; it stays null when a test keeps the
	 * default configs, so nothing is restored.
	 */
	private ApkAssets[] appAssets;

	public GameShellTest(Class<? extends Activity> variant) {
		this.variant = variant;
	}

	@After
	public void restoreConfigs() {
		if (appAssets != null) {
			// The true argument drops cached resources, so the next test reads the original
			// configs again.
			RuntimeEnvironment.getApplication().getAssets().setApkAssets(appAssets, true);
		}
	}

	/** Gives the app its own configs.txt: a package holding only that asset, laid over the app's. */
	@SuppressWarnings("deprecation")
	private void useConfigs(String text) throws Exception {
		File apk = File.createTempFile("configs", ".apk");
		apk.deleteOnExit();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		// Placed under assets/, so the added package serves it as the asset superh5/configs.txt.
		zip.putNextEntry(new ZipEntry("assets/superh5/configs.txt"));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.close();
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		// Saved before the new path is added, so restoreConfigs can drop it again.
		appAssets = assets.getApkAssets();
		assets.addAssetPath(apk.getPath());
	}

	private Activity start() {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(variant).setup();
		return controller.get();
	}

	private static android.webkit.WebView engineView(Activity activity) {
		ViewGroup gameView = (ViewGroup) activity.findViewById(R.id.demo_webview);
		// The engine's WebView is the first child of the demo_webview container.
		return (android.webkit.WebView) gameView.getChildAt(0);
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs what the click posted to the main looper, such as the next dialog or the SDK call.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startLoadsTheGameUrlWithTheCacheSettings() {
		Activity activity = start();
		// Lets the start-up work posted to the main looper finish before anything is checked.
		idle();
		// the loading dialog was shown while the SDK started, and is gone once the game loads
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		assertEquals(activity.getString(R.string.app_init_loading),
				shadowOf((ProgressDialog) loading).getMessage().toString());
		assertFalse(loading.isShowing());
		android.webkit.WebView engine = engineView(activity);
		ShadowWebView shadowEngine = shadowOf(engine);
		assertEquals(GAME_URL, shadowEngine.getLastLoadedUrl());
		RoboWebSettings settings = (RoboWebSettings) engine.getSettings();
		assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
		assertTrue(settings.getAppCacheEnabled());
		// 50 * 1024 * 1024 = 52,428,800 bytes.
		assertEquals(50L * 1024 * 1024, settings.getAppCacheMaxSize());
		assertTrue(settings.getJavaScriptEnabled());

		// links stay in the game view, and the page reaches the SDK as H5SdkListener
		assertTrue(shadowEngine.getWebViewClient().shouldOverrideUrlLoading(engine, "http://game.example/h5/next.html"));
		assertEquals("http://game.example/h5/next.html", shadowEngine.getLastLoadedUrl());
		// a link to another site opens in the browser, away from the SDK bridge
		assertTrue(shadowEngine.getWebViewClient().shouldOverrideUrlLoading(engine, "http://forum.example/"));
		// The last loaded URL is unchanged, so the foreign link never reached the game view.
		assertEquals("http://game.example/h5/next.html", shadowEngine.getLastLoadedUrl());
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://forum.example/", browser.getDataString());
		// The page sees, under that name, the very JS-to-Android client object the SDK holds.
		assertSame(SuperH5SDK.getInstance().getJS2AndroidClient(), shadowEngine.getJavascriptInterface("H5SdkListener"));
	}

	@Test
	public void initFailureOffersRetryAndExit() throws Exception {
		// This configuration makes the SDK's start-up fail, which brings up the failure dialog.
		useConfigs("AppId=10001\nSignKey=\nPacketId=10000\nGameUrl=" + GAME_URL + "\nEnableCache=0\n");
		final Activity activity = start();
		idle();
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(failure).getMessage().toString().startsWith("初始化失败:"));
		assertEquals("重试", failure.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("退出", failure.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

		// 重试 runs the init again: a new loading dialog, then a new failure dialog
		click(failure, AlertDialog.BUTTON_POSITIVE);
		// The retry closes the old dialog before init runs again.
		assertFalse(failure.isShowing());
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != failure && again.isShowing());
		// The game was never loaded after either failure.
		assertNull(engineUrl(activity));

		final AlertDialog exitDialog = again;
		// The exit button on the second failure dialog ends the process.
		assertTrue(ExitGuard.callsExit(new Runnable() {
			@Override
			public void run() {
				click(exitDialog, AlertDialog.BUTTON_NEUTRAL);
			}
		}));
	}

	@Test
	public void noGameUrlShowsTheLinkFailure() throws Exception {
		// Without a GameUrl line, init fails with the link-fetch message.
		useConfigs("AppId=10001\nSignKey=6a8e2f0c4b7d1e93\nPacketId=10000\n");
		Activity activity = start();
		idle();
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("初始化失败:获取链接失败,请稍后重试", shadowOf(failure).getMessage().toString());
		assertNull(engineUrl(activity));
	}

	@Test
	public void backAsksBeforeTheGameExits() {
		final Activity activity = start();
		idle();
		activity.onBackPressed();
		final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出游戏吗?", shadowOf(confirm).getMessage().toString());
		// The neutral button only dismisses the prompt, and the game keeps running.
		click(confirm, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(confirm.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		final AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ExitGuard.callsExit(new Runnable() {
			@Override
			public void run() {
				click(second, AlertDialog.BUTTON_POSITIVE);
			}
		}));
		// The home intent is recorded even though the exit threw, so the shell starts the launcher
		// before it calls System.exit.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertNotNull(home);
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	private static String engineUrl(Activity activity) {
		return shadowOf(engineView(activity)).getLastLoadedUrl();
	}
}
