/*
 * Runs one POST on a new background thread and reports back through a Handler on the context's
 * main looper. The thread writes the params as a UTF-8 form body and reads the status. Only for a
 * 2xx status with a parseTo class does it create that class and fill it from the body. Any
 * exception turns the outcome into RESPONSE_CODE_FAIL with a null result.
 */
package com.elnezo.http;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 一次POST请求：参数按表单编码发送，在子线程中执行，结果在主线程回调
 */
public class HttpTransaction {
    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    private final Context context;
    private final String url;
    private final Map<String, String> params;
    private final Class<? extends ResponseCluster> parseTo;
    private final HttpCallback callback;

    /**
     * Package-private, so instances come from HttpTransactionBuilder.
     */
    HttpTransaction(Context context, String url, Map<String, String> params,
            Class<? extends ResponseCluster> parseTo, HttpCallback callback) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.parseTo = parseTo;
        this.callback = callback;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = NetUtils.RESPONSE_CODE_FAIL;
                ResponseCluster result = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(encodeParams().getBytes("UTF-8"));
                    out.close();
                    code = conn.getResponseCode();
                    if (NetUtils.isSuccessResponseCode(code) && parseTo != null) {
                        // parseTo needs an accessible no-argument constructor; otherwise
                        // newInstance throws and the call reports failure.
                        result = parseTo.newInstance();
                        result.fill(readBody(conn.getInputStream()));
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Also discards a status that was already read, so any exception after that
                    // point, such as a failed body read, reports RESPONSE_CODE_FAIL instead of the
                    // HTTP code.
                    code = NetUtils.RESPONSE_CODE_FAIL;
                    result = null;
                }
                final int responseCode = code;
                final ResponseCluster response = result;
                // Posts to the main looper, so callbacks may touch the UI; the results are copied
                // into final locals so the Runnable can capture them.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(responseCode, response);
                        }
                    }
                });
            }
        }).start();
    }

    private String encodeParams() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are URL-encoded, and a null value is sent as an empty field; for
            // example, a="x y" and b=null give a=x+y&b=.
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readBody(InputStream in) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            body.write(buf, 0, len);
        }
        in.close();
        // Decodes only after every chunk has been collected, so a multi-byte character split
        // across two reads stays intact.
        return body.toString("UTF-8");
    }
}
