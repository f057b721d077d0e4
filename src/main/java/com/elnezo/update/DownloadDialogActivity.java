/*
 * Downloads the update APK described by the "update_info" extra into the directory from
 * "update_path" and shows its progress. When the download ends it checks the file's MD5 against
 * the server value and installs the file. onCreate registers with EventBus, reads the extras and
 * starts the download; network events cancel and restart the transfer until onSuccess sets
 * downloaded. The close button and the back key both finish the screen and call
 * Game2345SDK.quitGame, and onDestroy unregisters and cancels any running transfer.
 */
package com.elnezo.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnezo.account.floating.utils.PreferebceManager;
import com.elnezo.util.Game2345SDK;
import com.elnezo.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;

public class DownloadDialogActivity extends Activity {

    /**
     * Static, so every instance shares it; set from the intent in initData and read by download,
     * onFailure and install.
     */
    public static String UPDATE_PATH = null;
    public static final String SDCard = Environment.getExternalStorageDirectory() + "";
    private TextView tv_download_title;
    private TextView tv_download_size;
    private TextView tv_download_percent;
    private TextView tv_download_error;
    private ProgressBar pb_download_progress;
    private ImageButton ib_closebutton;
    private UpdateInfo info;
    private HttpUtils httpUtils = new HttpUtils();
    private HttpHandler<File> httphandler;
    /**
     * Set only in onSuccess; once true, onEventMainThread ignores network changes.
     */
    private boolean downloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayout(this, "dialog_update_download"));
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        ib_closebutton = (ImageButton) findViewById(Utils.getId(this, "ib_closebutton"));

        tv_download_title = (TextView) findViewById(Utils.getId(this, "tv_download_title"));
        tv_download_size = (TextView) findViewById(Utils.getId(this, "tv_download_size"));
        tv_download_percent = (TextView) findViewById(Utils.getId(this, "tv_download_percent"));
        pb_download_progress = (ProgressBar) findViewById(Utils.getId(this, "pb_download_progress"));
        tv_download_error = (TextView) findViewById(Utils.getId(this, "tv_download_error"));
    }

    private void initListener() {
        ib_closebutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                Game2345SDK.quitGame();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        info = (UpdateInfo) intent.getSerializableExtra("update_info");
        UPDATE_PATH = intent.getStringExtra("update_path");
        // Without update info the screen closes before any download starts, leaving httphandler
        // null, which onDestroy checks.
        if (info == null) {
            finish();
            return;
        }
        download();
    }

    private void download() {
        // The target is the directory, the filename and ".apk", e.g. directory "/x/2345gameSDk"
        // and filename "game" give "/x/2345gameSDk/game.apk". The flags are xUtils's autoResume
        // (true) and autoRename (false), so a partial file at that path is continued.
        httphandler = httpUtils.download(info.url, UPDATE_PATH + File.separator + info.filename
                + ".apk", true, false, new RequestCallBack<File>() {


            @Override
            public void onStart() {
                super.onStart();
                // Hidden while the transfer runs so the user cannot quit part way; onFailure and a
                // checksum mismatch show it again.
                ib_closebutton.setVisibility(View.GONE);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (!isUploading) {
                    // Computed in double before the cast, e.g. 2,500,000 of 10,000,000 bytes gives
                    // 25; integer division would give 0 until the end.
                    int percent = (int) (((double) current / total) * 100);
                    tv_download_size.setText(Utils.formatFileSizeToString(current) + "/"
                            + info.fileLength);
                    tv_download_percent.setText(percent + "%");
                    pb_download_progress.setProgress(percent);
                    tv_download_error.setText("");
                }

            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                downloaded = true;
                downloadFinished(info);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ib_closebutton.setVisibility(View.VISIBLE);
                // With no network only a message is shown and the partial file is kept, so a
                // resumed download can continue it. Otherwise a file whose MD5 differs from the
                // expected value is deleted, so the next attempt starts from zero.
                if (!Utils.isNetworkAvailable(getApplicationContext())) {
                    tv_download_error.setText("网络连接异常");
                } else {
                    File packet = new File(UPDATE_PATH, info.filename + ".apk");
                    if (packet.exists() && !Utils.getLocalFileMd5(packet.getAbsolutePath()).equals(info.fileMd5)) {
                        packet.delete();
                    }
                }
            }
        });
        
    }

    protected void downloadFinished(UpdateInfo info) {
        // Stores the package name in preferences before the file goes to the installer.
        PreferebceManager pm = new PreferebceManager(getApplicationContext());
        pm.setGamePackageName(info.packageName);
        install(info);
    }

    @SuppressWarnings("deprecation")
    public void install(UpdateInfo info) {
        // Nothing happens without a filename, and nothing happens either when the file is absent.
        if (info == null || TextUtils.isEmpty(info.filename))
            return;
        File file = new File(UPDATE_PATH, info.filename + ".apk");
        if (file.exists()) {
        	Log.e("md5", "本地md5:" + Utils.getLocalFileMd5(file.getAbsolutePath()));
        	Log.e("md5", "服务器md5:" + info.fileMd5);
        	Log.e("md5", "url:" + info.url);
        	Log.e("md5", "filename:" + info.filename);
        	Log.e("md5", "fileLength:" + info.fileLength);
            // Installs only when the local MD5 equals the server's. Otherwise it deletes the file
            // and shows the close button and an error, so the user has a way out.
            if (Utils.getLocalFileMd5(file.getAbsolutePath()).equals(info.fileMd5)) {
                Utils.installApk(DownloadDialogActivity.this, file, null);
            } else {
                file.delete();
                ib_closebutton.setVisibility(View.VISIBLE);
                tv_download_error.setText("安装包校验失败，请从2345手机助手更新游戏");
                Toast.makeText(DownloadDialogActivity.this, "安装包校验失败，请从2345手机助手更新游戏",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * EventBus delivers NetworkConnEvent here on the main thread. On reconnect the current
     * transfer is cancelled and download starts again on the same path; on loss the transfer is
     * cancelled and an error is shown.
     */
    public void onEventMainThread(NetworkConnEvent event) {
        // 下载已完成，网络变化不再影响
        if (downloaded) {
            return;
        }
        if (event.isConnected) {
            httphandler.cancel();
            download();
        } else {
            httphandler.cancel();
            tv_download_error.setText("网络连接异常");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Game2345SDK.quitGame();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (httphandler != null) {
            httphandler.cancel();
        }
        super.onDestroy();
    }

}
