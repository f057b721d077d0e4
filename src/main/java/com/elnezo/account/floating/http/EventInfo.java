/*
 * Event fields copied from a JSON object; a key absent from the object leaves its field as an
 * empty string, not null.
 */
package com.elnezo.account.floating.http;

import org.json.JSONObject;

/**
 * 游戏活动
 */
public class EventInfo {
    public String id;
    public String title;
    public String content;
    public String url;

    public void parseObject(JSONObject obj) {
        id = obj.optString("id");
        title = obj.optString("title");
        content = obj.optString("content");
        url = obj.optString("url");
    }
}
