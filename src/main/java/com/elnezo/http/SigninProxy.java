/*
 * Requests user info as a form POST carrying data, type, the cookie from signinreg and the
 * platform, in that order. The reply is parsed into parseTo and delivered to the callback on the
 * main thread.
 */
package com.elnezo.http;

import android.content.Context;

public class SigninProxy {

    /**
     * 用保存的登录cookie获取用户信息
     */
    public void getUserInfo(String data, String type, String signinreg, HttpCallback callback,
            Context context, Class<? extends ResponseCluster> parseTo) {
        new HttpTransactionBuilder(context)
                .setURL("http://login.example/index.php?c=sdkApi&d=getUserInfo")
                .putParam("data", data).putParam("type", type).putParam("cookie", signinreg)
                .putParam("platform", PhoneData.PLATFORM)
                .setParseTo(parseTo).setCallback(callback).build().execute();
    }
}
