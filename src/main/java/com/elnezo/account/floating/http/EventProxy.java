/*
 * Sends two requests, one for events and one for the event dialog, as POSTs through
 * HttpTransactionBuilder with the game key and platform as form fields. Both go through request,
 * so they differ only in URL. The reply is parsed into the given parseTo class and handed to the
 * callback on the main thread.
 */
package com.elnezo.account.floating.http;

import android.content.Context;

import com.elnezo.http.HttpCallback;
import com.elnezo.http.HttpTransactionBuilder;
import com.elnezo.http.PhoneData;
import com.elnezo.http.ResponseCluster;

public class EventProxy {

    /**
     * 获取游戏活动
     */
    public void getEvent(String gameKey, HttpCallback callback, Context context,
            Class<? extends ResponseCluster> parseTo) {
        request("http://event.example/index.php?c=sdkApi&d=getEvent", gameKey, callback, context, parseTo);
    }

    /**
     * 获取活动弹窗
     */
    public void getEventDialog(String gameKey, HttpCallback callback, Context context,
            Class<? extends ResponseCluster> parseTo) {
        request("http://event.example/index.php?c=sdkApi&d=getEventDialog", gameKey, callback, context, parseTo);
    }

    private void request(String url, String gameKey, HttpCallback callback, Context context,
            Class<? extends ResponseCluster> parseTo) {
        new HttpTransactionBuilder(context).setURL(url)
                .putParam("gameKey", gameKey).putParam("platform", PhoneData.PLATFORM)
                .setParseTo(parseTo).setCallback(callback).build().execute();
    }
}
