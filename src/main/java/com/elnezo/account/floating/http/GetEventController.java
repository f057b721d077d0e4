/*
 * Fetches event data and event-dialog data for a game key through an EventProxy, and turns each
 * HTTP reply into one call on the caller's callback. Each public method checks the key first. An
 * empty key reports failure with a null payload and sends no request. Otherwise the anonymous
 * HttpCallback casts the parsed ResponseCluster to the result class handed to the proxy and treats
 * code 0 as success. It then forwards the flag, message and payload through a helper that does
 * nothing when the callback is null.
 */
package com.elnezo.account.floating.http;

import android.content.Context;
import android.text.TextUtils;

import com.elnezo.http.HttpCallback;
import com.elnezo.http.NetUtils;
import com.elnezo.http.ResponseCluster;

public class GetEventController {
    
    private EventProxy proxy = new EventProxy();
    
    public void getEvent(Context ctx, String gameKey, final GetEventCallback callback){
        if (!TextUtils.isEmpty(gameKey)) {
            proxy.getEvent(gameKey, new HttpCallback() {
                
                @Override
                public void callback(int responseCode, ResponseCluster response) {
                    // Defaults for a non-success response code or no result: failure, the network-error
                    // message and an empty EventInfo rather than null.
                    boolean getSuccess = false;
                    String msg = "网络连接失败，请重试";
                    EventInfo eventInfo = new EventInfo();
                    boolean success = NetUtils.isSuccessResponseCode(responseCode);
                    if (success && response != null) {
                        EventCallResult eventCallResult = (EventCallResult)response;             
                        // The cast relies on the response being of the EventCallResult.class
                        // passed to proxy.getEvent below. Success also needs code 0. msg and
                        // eventInfo are copied even when the code is nonzero, so a server message
                        // reaches the caller on failure too.
                        getSuccess = eventCallResult != null && eventCallResult.code == 0;
                        msg = eventCallResult.msg;
                        eventInfo = eventCallResult.eventInfo;
                    }
                    getCallBack(callback, getSuccess, msg, eventInfo);
                }
            }, ctx, EventCallResult.class);
        }else{
            // An empty or null key reports failure with a null EventInfo. A failed request instead
            // gets an empty EventInfo, so receivers see both forms.
            getCallBack(callback, false, "获取失败", null);
        }
    }
    
    public void getEventDialog(Context ctx, String gameKey, final GetEventDialogCallback callback){
        if (!TextUtils.isEmpty(gameKey)) {
            proxy.getEventDialog(gameKey, new HttpCallback() {
                
                @Override
                public void callback(int responseCode, ResponseCluster response) {
                    // Same defaults as in getEvent: failure, the network-error message and an
                    // empty EventDialogInfo instead of null.
                    boolean getSuccess = false;
                    String msg = "网络连接失败，请重试";
                    EventDialogInfo eventDialogInfo = new EventDialogInfo();
                    boolean success = NetUtils.isSuccessResponseCode(responseCode);
                    if (success && response != null) {
                        EventDialogCallResult eventDialogCallResult = (EventDialogCallResult)response;             
                        getSuccess = eventDialogCallResult != null && eventDialogCallResult.code == 0;
                        msg = eventDialogCallResult.msg;
                        eventDialogInfo = eventDialogCallResult.eventDialogInfo;
                    }
                    getDialogCallBack(callback, getSuccess, msg, eventDialogInfo);
                }
            }, ctx, EventDialogCallResult.class);
        }else{
            // Mirrors getEvent: an empty key skips the request and passes a null EventDialogInfo.
            getDialogCallBack(callback, false, "获取失败", null);
        }
    }
    
    /**
     * A null callback drops the result, but the request has still been made.
     */
    private void getCallBack(GetEventCallback callback, boolean isOk, String msg, EventInfo eventInfo){
        if (callback != null) {
            callback.getResult(isOk, msg, eventInfo);
        }
    }
    
    private void getDialogCallBack(GetEventDialogCallback callback,boolean isOk, String msg, EventDialogInfo eventDialogInfo){
        if (callback != null) {
            callback.getEventDialogResult(isOk, msg, eventDialogInfo);
        }
    }
    
    public interface GetEventCallback{
        void getResult(boolean isOk,String msg,EventInfo eventInfo);
    }
    
    public interface GetEventDialogCallback{
        void getEventDialogResult(boolean isOk,String msg,EventDialogInfo eventDialogInfo);
    }
}
