/*
 * Contract for reading one locally saved user field by its key.
 */
package com.elnezo.account.model;

import android.content.Context;

public interface AccountInter {
    /**
     * 读取本地保存的用户信息，infoKey为Account.INFOKEY_*
     */
    String getUserInfo(int infoKey, Context ctx);
}
