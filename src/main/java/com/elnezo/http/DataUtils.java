/*
 * Builds pieces of the request payload. getSDKInfo gathers SDK constants, device identifiers and
 * the game id into one JSON object, and strCode turns JSON text into Base64.
 */
package com.elnezo.http;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

public class DataUtils {

    /**
     * 请求中的sdkInfo：SDK版本、平台、设备信息和游戏id
     */
    public static JSONObject getSDKInfo(String gameId, Context context) throws JSONException {
        // Device fields come from the PhoneData instance, and the SDK fields come from its static
        // constants.
        PhoneData phoneData = PhoneData.getInstance(context);
        JSONObject sdkInfo = new JSONObject();
        sdkInfo.put("sdkVersion", PhoneData.SDKVERSION);
        sdkInfo.put("sdkVersionCode", PhoneData.SDKVERSIONCODE);
        sdkInfo.put("platform", PhoneData.PLATFORM);
        sdkInfo.put("belong", PhoneData.BELONG);
        sdkInfo.put("mid", PhoneData.MID);
        sdkInfo.put("imei", phoneData.IMEI);
        sdkInfo.put("mac", phoneData.MAC);
        sdkInfo.put("gameId", gameId);
        return sdkInfo;
    }

    /**
     * 请求json的传输编码：UTF-8字节的Base64（无换行），服务端按Base64解码
     */
    public static String strCode(String json) {
        // NO_WRAP keeps the output on a single line; for example, "{}" encodes to "e30=".
        return Base64.encodeToString(json.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
