/*
 * Collects the URL, form params, parse class and callback through chained setters, and build then
 * hands them to HttpTransaction.
 */
package com.elnezo.http;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpTransactionBuilder {
    private final Context context;
    private String url;
    /**
     * LinkedHashMap keeps the params in insertion order in the request body, and putting a name
     * again replaces its value in place.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private Class<? extends ResponseCluster> parseTo;
    private HttpCallback callback;

    public HttpTransactionBuilder(Context context) {
        this.context = context;
    }

    public HttpTransactionBuilder setURL(String url) {
        this.url = url;
        return this;
    }

    public HttpTransactionBuilder putParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public HttpTransactionBuilder setParseTo(Class<? extends ResponseCluster> parseTo) {
        this.parseTo = parseTo;
        return this;
    }

    public HttpTransactionBuilder setCallback(HttpCallback callback) {
        this.callback = callback;
        return this;
    }

    public HttpTransaction build() {
        // The map is passed, not copied, so params added after build also reach the built
        // transaction.
        return new HttpTransaction(context, url, params, parseTo, callback);
    }
}
