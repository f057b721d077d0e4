/*
 * Event-dialog fields copied from a JSON object; optString turns missing keys into empty strings
 * rather than null.
 */
package com.elnezo.account.floating.http;

import org.json.JSONObject;

/**
 * 活动弹窗
 */
public class EventDialogInfo {
    public String id;
    public String title;
    public String imgUrl;
    public String url;

    public void parseObject(JSONObject obj) {
        id = obj.optString("id");
        title = obj.optString("title");
        imgUrl = obj.optString("imgUrl");
        url = obj.optString("url");
    }
}
