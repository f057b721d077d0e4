/*
 * Follows the update flow from the version check to the installer intent. UpdateUtils.update asks
 * the server, reports through NeedUpdate and starts the update dialog. The dialog's update button
 * starts DownloadDialogActivity with a download folder, and that activity fetches the package,
 * checks its MD5 and starts the installer. Each test gets its own copy of the server files,
 * mounted external storage with room to spare, and no package left over in the SDK folder.
 * Background steps are awaited by polling with ServerSupport.waitFor, and every activity opened
 * through open is destroyed after the test.
 */
package com.elnezo.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnezo.util.Utils;
import com.fentalio.chuanqi.ewan.ExitGuard;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkServer;
import stubserver.ServerSupport;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private File serverData;
    private SdkServer server;
    /**
     * Set by the NeedUpdate callback; null until the check has answered.
     */
    private Boolean ifUpdate;

    @Before
    public void startServer() throws Exception {
        // a copy, so a test may change the file the server offers
        serverData = Files.createTempDirectory("server").toFile();
        File files = new File(serverData, "files");
        files.mkdirs();
        for (String name : new String[] {"update.properties", "files/chuanqi_1.1.0.apk"}) {
            Files.copy(new File("stubs/server", name).toPath(), new File(serverData, name).toPath());
        }
        server = ServerSupport.start(serverData);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1000 blocks in all, free and available, so external storage has room for the package.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // Removes any package an earlier test downloaded, so no test finds one already in place.
        Utils.deleteDir(new File(UpdateDialogActivity.SDCard, "2345gameSDk"));
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        ServerSupport.stop(server);
    }

    private void checkUpdate(int versionCode) throws Exception {
        // As the tests show, versionCode 1 makes the server offer the newer build and 2 makes it
        // report none.
        UpdateUtils.update(app, "10001", versionCode, new UpdateUtils.NeedUpdate() {
            @Override
            public void ifUpdate(boolean update) {
                ifUpdate = update;
            }
        });
        ServerSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ifUpdate != null;
            }
        });
    }

    private <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static TextView text(Activity activity, String id) {
        return (TextView) activity.findViewById(Utils.getId(activity, id));
    }

    /** Newer build found, its dialog shown and 更新 tapped: the intent that opens the download. */
    private Intent downloadIntent() throws Exception {
        checkUpdate(1);
        assertTrue(ifUpdate);
        Intent download = tapUpdate(shadowOf(app).getNextStartedActivity());
        // With ample external room, the download goes into the SDK folder on the SD card.
        assertEquals(UpdateDialogActivity.SDCard + "/2345gameSDk", download.getStringExtra("update_path"));
        return download;
    }

    private Intent tapUpdate(Intent updateDialog) {
        UpdateDialogActivity dialog = open(UpdateDialogActivity.class, updateDialog);
        // The message names the version the server offered.
        assertEquals("检测到新版本1.1.0", text(dialog, "tv_dialog_message").getText().toString());
        text(dialog, "tv_update").performClick();
        // Null when the dialog refuses to start a download, which updateFolderFollowsTheFreeRoom
        // relies on.
        return shadowOf(dialog).getNextStartedActivity();
    }

    private static void waitForStart(final Activity activity) throws Exception {
        ServerSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so the test can still take it afterwards with
                // getNextStartedActivity.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
    }

    private static void waitForText(final TextView view, final String text) throws Exception {
        ServerSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    @Test
    public void newerBuildIsDownloadedAndInstalled() throws Exception {
        Intent intent = downloadIntent();
        DownloadDialogActivity download = open(DownloadDialogActivity.class, intent);
        // The download runs in the background, and the installer intent only appears once the
        // package is saved and has passed its check.
        waitForStart(download);
        Intent install = shadowOf(download).getNextStartedActivity();
        File apk = new File(DownloadDialogActivity.UPDATE_PATH, "chuanqi_1.1.0.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_TYPE, install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The saved package has the same MD5 as the server's file.
        assertEquals(Utils.getLocalFileMd5("stubs/server/files/chuanqi_1.1.0.apk"), Utils.getLocalFileMd5(apk.getPath()));
        assertEquals("100%", text(download, "tv_download_percent").getText().toString());

        // the network coming back after the download neither fetches nor installs it again
        EventBus.getDefault().post(new NetworkConnEvent(true));
        // Gives any background work time to begin, then runs whatever it posted to the main
        // thread, before checking that nothing new was started.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(download).getNextStartedActivity());

        // the next time, the package already there is installed at once
        Intent again = tapUpdate(new Intent(app, UpdateDialogActivity.class)
                .putExtra("update_info", intent.getSerializableExtra("update_info")));
        assertEquals(install.getData(), again.getData());
    }

    @Test
    public void packageThatFailsItsMd5IsDeleted() throws Exception {
        Intent intent = downloadIntent();
        // the file on the server changes after the check answered
        Files.write(new File(serverData, "files/chuanqi_1.1.0.apk").toPath(), "broken".getBytes());
        DownloadDialogActivity download = open(DownloadDialogActivity.class, intent);
        waitForText(text(download, "tv_download_error"), "安装包校验失败，请从2345手机助手更新游戏");
        // The failed package is removed, and the close button is shown so the dialog can be
        // dismissed.
        assertFalse(new File(DownloadDialogActivity.UPDATE_PATH, "chuanqi_1.1.0.apk").exists());
        assertEquals(View.VISIBLE, download.findViewById(Utils.getId(download, "ib_closebutton")).getVisibility());
    }

    @Test
    public void downloadStartsAgainWhenTheNetworkIsBack() throws Exception {
        Intent intent = downloadIntent();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network and no server, so the download fails straight away.
        shadowOf(cm).setActiveNetworkInfo(null);
        ServerSupport.stop(server);
        DownloadDialogActivity download = open(DownloadDialogActivity.class, intent);
        waitForText(text(download, "tv_download_error"), "网络连接异常");
        assertEquals(View.VISIBLE, download.findViewById(Utils.getId(download, "ib_closebutton")).getVisibility());

        server = ServerSupport.start(serverData);
        // A connected Wi-Fi network plus the connectivity broadcast makes the dialog try the
        // download again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForStart(download);
        // The retried download completes and starts the installer.
        assertEquals(Intent.ACTION_VIEW, shadowOf(download).getNextStartedActivity().getAction());
    }

    @Test
    public void noNewerBuildClearsOldPackages() throws Exception {
        // Old packages go into both possible update folders: the SD card one and the app's
        // files/apk.
        File gameDir = new File(Environment.getExternalStorageDirectory(), "2345gameSDk");
        File apkDir = new File(app.getFilesDir(), "apk");
        for (File dir : new File[] {gameDir, apkDir}) {
            dir.mkdirs();
            Files.write(new File(dir, "old.apk").toPath(), "old".getBytes());
        }
        checkUpdate(2);
        assertFalse(ifUpdate);
        // With no newer build, both folders are deleted outright, not just emptied.
        assertFalse(gameDir.exists() || apkDir.exists());
    }

    @Test
    public void updateFolderFollowsTheFreeRoom() {
        UpdateInfo info = new UpdateInfo();
        info.version = "1.1.0";
        info.filename = "chuanqi_1.1.0";
        info.fileLength = "2.00MB";
        Intent intent = new Intent(app, UpdateDialogActivity.class).putExtra("update_info", info);
        // Robolectric's StatFs uses 4096-byte blocks. The 100 available external blocks give
        // 409,600 bytes, short of the 2.00MB needed. The 1000 internal blocks give 4,096,000
        // bytes, which is enough, so the folder falls back to files/apk.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 100);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        assertEquals(new File(app.getFilesDir(), "apk").getAbsolutePath(),
                tapUpdate(intent).getStringExtra("update_path"));

        // Now both places offer only 409,600 bytes, so no download starts and a toast names the
        // room needed.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 100);
        assertEquals(null, tapUpdate(intent));
        assertEquals("存储空间不足，至少需要2.00MB", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelEndsTheGame() {
        UpdateInfo info = new UpdateInfo();
        info.version = "1.1.0";
        final UpdateDialogActivity dialog = open(UpdateDialogActivity.class,
                new Intent(app, UpdateDialogActivity.class).putExtra("update_info", info));
        assertTrue(ExitGuard.callsExit(new Runnable() {
            @Override
            public void run() {
                // The cancel button calls System.exit, which ExitGuard turns into an exception and
                // reports as true.
                text(dialog, "tv_cancle").performClick();
            }
        }));
    }
}
