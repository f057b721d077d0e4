// Stand-in for com.lidroid.xutils (not served): what a finished request hands back.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
