/*
 * Parses an event reply into code and msg and fills eventInfo from "info" only when code is 0. Any
 * parse failure, including a code-0 reply without "info", becomes code -1.
 */
package com.elnezo.account.floating.http;

import com.elnezo.account.model.AccountBaseCallResult;

import org.json.JSONObject;

public class EventCallResult extends AccountBaseCallResult {

    public EventInfo eventInfo = new EventInfo();

    @Override
    public void fill(String json) throws Exception {
        try {
            JSONObject jObj = new JSONObject(json);
            code = jObj.optInt("code");
            msg = jObj.optString("msg");
            if (code == 0) {
                eventInfo.parseObject(jObj.getJSONObject("info"));
            }
        } catch (Exception e) {
            code = -1;
            msg = "返回解析出错";
        }
    }
}
