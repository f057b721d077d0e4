/*
 * Parses a gift-list JSON reply into code, msg and a list of GiftInfo entries, each built by
 * GiftInfo.parseObject from one element of the "info" array. The list is filled only when code is
 * 0. Any parse error sets code -1 and a parse-error message.
 */
package com.elnezo.account.floating.http;

import android.util.Log;

import com.elnezo.account.model.AccountBaseCallResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftCallResult extends AccountBaseCallResult{

    public ArrayList<GiftInfo> infos = new ArrayList<GiftInfo>();
    
    @Override
    public void fill(String json) throws Exception {
        Log.i("json1", json);

        try {
            JSONObject jObj = new JSONObject(json);
            code = jObj.optInt("code");
            msg =  jObj.optString("msg");
            if (code == 0) {

                // A missing "info" array gives null here, so the loop throws and the catch sets
                // code -1. Entries added before a failing element stay in infos.
                JSONArray jArray = jObj.optJSONArray("info");
                
                for (int i = 0; i < jArray.length(); i++) {
                    
                    JSONObject obj = jArray.getJSONObject(i);
                    GiftInfo gInfo = new GiftInfo();
                    gInfo.parseObject(obj);
                    infos.add(gInfo);
                }
            }
        } catch (Exception e) {
            code = -1;
            msg =  "返回解析出错";
        }

    }

}
