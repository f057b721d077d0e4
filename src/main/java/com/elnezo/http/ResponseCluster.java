/*
 * Contract for results that HttpTransaction creates and fills from the reply body.
 */
package com.elnezo.http;

/**
 * 请求结果，由返回的json填充
 */
public interface ResponseCluster {
    void fill(String json) throws Exception;
}
