/*
 * Holds code and msg for replies whose subclasses fill them from JSON.
 */
package com.elnezo.account.model;

import com.elnezo.http.ResponseCluster;

/**
 * 浮窗类接口的返回结果，code为0时成功
 */
public abstract class AccountBaseCallResult implements ResponseCluster {

    public int code;
    public String msg;
}
