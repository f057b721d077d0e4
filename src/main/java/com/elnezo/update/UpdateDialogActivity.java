/*
 * Asks the user whether to take the new version given in the "update_info" extra. Confirming picks
 * a storage directory with enough free space and saves it to preferences. It then either installs
 * an already downloaded APK whose MD5 matches or starts DownloadDialogActivity with the info and
 * the path. Cancel and back finish the screen and call Game2345SDK.quitGame.
 */
package com.elnezo.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnezo.account.floating.utils.PreferebceManager;
import com.elnezo.util.Game2345SDK;
import com.elnezo.util.Utils;

import java.io.File;

public class UpdateDialogActivity extends Activity {
    private TextView tvMessage;
    private TextView tvCancel;
    private TextView tvSure;
    private UpdateInfo info;
    /**
     * Static and set only by the confirm handler; DownloadDialogActivity receives it through the
     * "update_path" extra.
     */
    public static String UPDATE_PATH = null;
    public static final String SDCard = Environment.getExternalStorageDirectory() + "";
    private boolean isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayout(this, "dialog_update_install"));
        // initView must run before initData, which writes the version into tvMessage.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvMessage = (TextView) findViewById(Utils.getId(this, "tv_dialog_message"));
        tvCancel = (TextView) findViewById(Utils.getId(this, "tv_cancle"));
        tvSure = (TextView) findViewById(Utils.getId(this, "tv_update"));
        
    }

    private void initListener() {
        // swallow clicks on the message text
        tvMessage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                Game2345SDK.quitGame();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // External storage is preferred when an SD card exists and its free bytes exceed
                // the parsed file length. The internal files/apk directory is the fallback, and
                // when neither has room a toast names the needed size and nothing else happens.
                // E.g. for a 50 MB package, 40 MB free outside and 200 MB free inside picks the
                // internal directory.
                if (Utils.isSDCardExist()) {
                    if (Utils.getAvailableExternalMemorySize() > Utils
                            .parseFileLength(info.fileLength)) {
                        // This is the same folder that UpdateUtils deletes when the server reports
                        // no update.
                        UPDATE_PATH = SDCard + "/2345gameSDk";
                    } else if (Utils.getAvailableInternalMemorySize() > Utils
                            .parseFileLength(info.fileLength)) {
                        UPDATE_PATH = getFilesDir().getAbsolutePath() + File.separator + "apk";
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "存储空间不足，至少需要" + info.fileLength,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (Utils.getAvailableInternalMemorySize() > Utils
                            .parseFileLength(info.fileLength)) {
                        UPDATE_PATH = getFilesDir().getAbsolutePath() + File.separator + "apk";
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "存储空间不足，至少需要" + info.fileLength,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                PreferebceManager pm = new PreferebceManager(getApplicationContext());
                pm.setUpdatePath(UPDATE_PATH);
                File file = new File(UPDATE_PATH, info.filename + ".apk");
                // A complete earlier download is installed directly, and this dialog stays open in
                // that case.
                if (file.exists() && Utils.getLocalFileMd5(file.getAbsolutePath()).equals(info.fileMd5)) {
                    Utils.installApk(UpdateDialogActivity.this, file, null);
                }else {
                    Intent intent = new Intent(UpdateDialogActivity.this,
                            DownloadDialogActivity.class);
                    intent.putExtra("update_info", info);
                    intent.putExtra("update_path", UPDATE_PATH);
                    // The download screen runs in a new task, and this dialog finishes after
                    // handing off to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        info = (UpdateInfo) intent.getSerializableExtra("update_info");
        if (info == null) {
            finish();
            return;
        }
        tvMessage.setText("检测到新版本"+info.version);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Game2345SDK.quitGame();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
