/*
 * Parses the user-info reply. On code 200 it builds userInfo from "data" and keeps eventContent;
 * otherwise both stay null. Any parse error, including a missing "data" object, becomes code 404
 * with a parse-error message, so isOk turns false.
 */
package com.elnezo.account.model;

import org.json.JSONObject;

public class UserInfoCallResult extends BaseRequestResult {

    public UserInfo userInfo;
    public String eventContent;

    @Override
    public void fill(String json) throws Exception {
        try {
            JSONObject jObj = new JSONObject(json);
            code = jObj.optInt("code");
            msg = jObj.optString("msg");
            if (isOk()) {
                JSONObject dataObj = jObj.getJSONObject("data");
                userInfo = new UserInfo();
                userInfo.uName = dataObj.optString("username");
                userInfo.uId = dataObj.optString("uid");
                userInfo.passid = dataObj.optString("passid");
                userInfo.avatarURL = dataObj.optString("avatar");
                userInfo.regType = dataObj.optString("regtype");
                userInfo.phone = dataObj.optString("phone");
                // optInt yields 0 for a coin or isRealName value that is missing or not numeric.
                userInfo.coinNum = dataObj.optInt("coin");
                userInfo.isRealName = dataObj.optInt("isRealName");
                // Read from the top level of the reply, not from "data".
                eventContent = jObj.optString("eventContent");
            }
        } catch (Exception e) {
            code = 404;
            msg = "返回解析出错";
        }
    }

    public static class UserInfo {
        public String uName;
        public String uId;
        public String passid;
        public String avatarURL;
        public String regType;
        public String phone;
        public int coinNum;
        public int isRealName;
    }
}
