/*
 * Parses a sign-in reply. When isOk() holds, it turns data.I into a cookie string of the form
 * "I=<value>" in signinCookie.
 */
package com.elnezo.account.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class SigninCallResult extends BaseRequestResult {

    public String signinCookie;

    public SigninCallResult() {
    }

    @Override
    public void fill(String json) throws Exception {
        try {
            JSONObject jObj = new JSONObject(json);
            code = jObj.optInt("code");
            msg =  jObj.optString("msg");
            if (isOk()) {
                JSONObject dataObj = jObj.getJSONObject("data");
                String i = dataObj.optString("I");
                if (!TextUtils.isEmpty(i)) {
                    signinCookie = "I=" + i;
                }
            }

        } catch (Exception e) {
            code = 404;
            msg =  "返回解析出错";
        }
    }
}
