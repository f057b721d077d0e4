/*
 * Holds code and msg for sign-in replies; isOk accepts code 200 only.
 */
package com.elnezo.account.model;

import com.elnezo.http.ResponseCluster;

/**
 * 登录类接口的返回结果，code为200时成功
 */
public abstract class BaseRequestResult implements ResponseCluster {

    public int code;
    public String msg;

    public boolean isOk() {
        return code == 200;
    }
}
