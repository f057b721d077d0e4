/*
 * Failure sentinel and 2xx success test for request status codes.
 */
package com.elnezo.http;

public class NetUtils {
    /**
     * 网络不通或请求异常
     */
    public static final int RESPONSE_CODE_FAIL = -1;

    public static boolean isSuccessResponseCode(int code) {
        return code >= 200 && code < 300;
    }
}
