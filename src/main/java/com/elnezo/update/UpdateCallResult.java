/*
 * Parses the update reply; updateInfo is built only when code is 0 and "data" is an object.
 */
package com.elnezo.update;

import com.elnezo.account.model.AccountBaseCallResult;

import org.json.JSONObject;

public class UpdateCallResult extends AccountBaseCallResult {

    /**
     * 没有新版本时为null
     */
    public UpdateInfo updateInfo;

    @Override
    public void fill(String json) throws Exception {
        try {
            JSONObject jObj = new JSONObject(json);
            code = jObj.optInt("code");
            msg = jObj.optString("msg");
            // optJSONObject returns null rather than throwing, so a reply without "data" stays
            // code 0 with a null updateInfo.
            JSONObject dataObj = jObj.optJSONObject("data");
            if (code == 0 && dataObj != null) {
                updateInfo = new UpdateInfo();
                updateInfo.parseObject(dataObj);
            }
        } catch (Exception e) {
            code = -1;
            msg = "返回解析出错";
        }
    }
}
