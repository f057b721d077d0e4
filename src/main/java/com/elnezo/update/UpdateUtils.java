/*
 * Asks the update server whether the game must update. update builds a JSON request with the
 * version code and SDK info, encodes it with DataUtils.strCode and sends it through checkUpdate,
 * whose callback receives a parsed UpdateCallResult. A code of 0 with update info opens
 * UpdateDialogActivity when the server's version is higher, and any other successful reply deletes
 * both download directories. The result reaches the caller through NeedUpdate.ifUpdate.
 */
package com.elnezo.update;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.elnezo.http.DataUtils;
import com.elnezo.http.HttpCallback;
import com.elnezo.http.HttpTransactionBuilder;
import com.elnezo.http.NetUtils;
import com.elnezo.http.PhoneData;
import com.elnezo.http.ResponseCluster;
import com.elnezo.util.Utils;
import com.lidroid.xutils.HttpUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtils {
    private HttpUtils httpUtils;
    /**
     * Static and replaced on every update call; the callback later uses it to start the dialog and
     * to locate the files directory.
     */
    private static Context mContext;
    public static String UPDATE_PATH = null;
    private static boolean needUpdate = false;
    public interface NeedUpdate{
        void ifUpdate(boolean ifUpdate);
    }
    
    public static boolean update(Context context, String appId,final int versionCode, final NeedUpdate call){
        mContext = context;
        String datas = null;
        JSONObject userObject;
        JSONObject rootObject;
        try {
            userObject = new JSONObject();
            userObject.put("versionCode", versionCode + "");
            rootObject = new JSONObject();
            rootObject.put("request", userObject);
            rootObject.put("sdkInfo", DataUtils.getSDKInfo(appId, context));
            datas = DataUtils.strCode(rootObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON error or an empty encoded string returns false without sending any request.
        if(TextUtils.isEmpty(datas)){
            return false;
        }else{
            HttpCallback callBack = new HttpCallback() {

                @Override
                public void callback(int responseCode, ResponseCluster response) {
                    boolean success = NetUtils.isSuccessResponseCode(responseCode);
                    // On a failed response code or a null response neither branch runs, so
                    // ifUpdate is never called.
                    if (success && response != null) {
                        UpdateCallResult info = (UpdateCallResult) response;
                        if (info != null && info.code == 0 && info.updateInfo != null) {
                            handleResult(info.updateInfo, versionCode);
                            needUpdate = true;
                            // Reports true even when handleResult shows no dialog because the
                            // server's version is not higher.
                            call.ifUpdate(true);
                        }else{
                            // no update: remove previously downloaded packages
                            File oldGameDir = new File(Environment.getExternalStorageDirectory()+ "/2345gameSDk");
                            File oldApkDir = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + "apk");
                            Utils.deleteDir(oldGameDir);
                            Utils.deleteDir(oldApkDir);
                            needUpdate = false;
                            call.ifUpdate(false);
                        }
                    }
                }
            };
            checkUpdate(datas, callBack, context);
            // Returns needUpdate as it stands when checkUpdate returns; only the callback is tied
            // to this request's reply.
            return needUpdate;
        }
        
    }
    
    protected static void handleResult(UpdateInfo info, int versionCode) {
        // E.g. a server version of 36 against an installed 35 opens the dialog, while 35 against
        // 35 does nothing.
        if (info.versionCode > versionCode) {
            showUpdateDialog(info);
        }
        
    }


    private static void showUpdateDialog(UpdateInfo info) {
        Intent intent = new Intent(mContext, UpdateDialogActivity.class);
        intent.putExtra("update_info", info);
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void checkUpdate(String strcode, final HttpCallback callBack, Context context) {
        new HttpTransactionBuilder(context)
                .setURL("http://update.example/index.php?c=sdkApi&d=checkNeedForcedUpdate")
                .putParam("data", strcode).putParam("platform", PhoneData.PLATFORM)
                .setParseTo(UpdateCallResult.class).setCallback(callBack).build().execute();
    }

}
