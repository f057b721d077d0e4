/*
 * Gift fields read from a JSON object by parseObject; optString gives empty strings, not null, for
 * absent keys.
 */
package com.elnezo.account.floating.http;

import org.json.JSONObject;

/**
 * 礼包
 */
public class GiftInfo {
    public String id;
    public String name;
    public String content;
    public String code;

    public void parseObject(JSONObject obj) {
        id = obj.optString("id");
        name = obj.optString("name");
        content = obj.optString("content");
        code = obj.optString("code");
    }
}
