/*
 * Same scheme for the event-dialog reply: code and msg are always read, and eventDialogInfo is
 * filled from "info" only on code 0. Malformed JSON, or a code-0 reply lacking the "info" object,
 * gives code -1 with a parse-error message.
 */
package com.elnezo.account.floating.http;

import com.elnezo.account.model.AccountBaseCallResult;

import org.json.JSONObject;

public class EventDialogCallResult extends AccountBaseCallResult {

    public EventDialogInfo eventDialogInfo = new EventDialogInfo();

    @Override
    public void fill(String json) throws Exception {
        try {
            JSONObject jObj = new JSONObject(json);
            code = jObj.optInt("code");
            msg = jObj.optString("msg");
            if (code == 0) {
                eventDialogInfo.parseObject(jObj.getJSONObject("info"));
            }
        } catch (Exception e) {
            code = -1;
            msg = "返回解析出错";
        }
    }
}
