package com.elnezo.http;

public interface HttpCallback {
    /**
     * 请求完成后在主线程回调
     *
     * @param what     HTTP状态码，请求失败时为NetUtils.RESPONSE_CODE_FAIL
     * @param response 解析后的结果，失败时为null
     */
    void callback(int what, ResponseCluster response);
}
