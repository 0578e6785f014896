/*
 * Sends form requests to the account server. request queues a task on one background thread, which
 * encodes the parameters, opens an HttpURLConnection, reads the reply and posts the outcome to the
 * main thread. encodeParams encrypts the parameters named in the Encode-Params header with
 * AESUtils, then URL-encodes all of them. GET puts the result in the query string, and POST writes
 * it as the body. Only HTTP 200 leads to onSuccess; anything else leads to onFailed, and onFinish
 * follows either.
 */
package com.nortator.games.sdk.core.network;

import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.AESUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 访问账号服务器: 请求在子线程执行, 结果回到主线程
 */
public class HttpRequest {

    private static final HttpRequest INSTANCE = new HttpRequest();

    /**
     * One worker thread, so requests run one at a time in the order queued; a slow one, with up to
     * 10 s to connect plus 10 s per read, holds up the rest.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpRequest getInstance() {
        return INSTANCE;
    }

    /**
     * Empty when base_url is absent, or before PlatformSdk.init has loaded the config.
     */
    public String getBaseUrl() {
        return PlatformSdk.config().getProperty("base_url", "");
    }

    /**
     * POST 表单请求
     */
    public void request(HttpOption option, Map<String, Object> params, HttpRequestCallback callback) {
        request(false, false, option, params, callback);
    }

    /**
     * @param isGet   只读查询, 参数放在地址中以 GET 发送
     * @param noCache 不使用缓存的应答
     */
    public void request(final boolean isGet, final boolean noCache, final HttpOption option,
                        final Map<String, Object> params, final HttpRequestCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 1001 when an exception is thrown, and is replaced by the HTTP status for
                // any non-200 reply.
                int code = ErrorResult.NETWORK_EXCEPTION.getCode();
                String body = null;
                try {
                    // Encoded for GET and POST alike; a null params map throws here and ends as
                    // onFailed with 1001.
                    String query = encodeParams(option.headers, params);
                    // For GET the query follows "?" even when it is empty, leaving a url that ends
                    // in "?".
                    URL url = new URL(isGet ? option.url + "?" + query : option.url);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setUseCaches(!noCache);
                    // Every header is sent, Encode-Params included, so the server also receives
                    // the list of encrypted parameter names.
                    for (Map.Entry<String, Object> header : option.headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                    }
                    if (!isGet) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(query.getBytes("UTF-8"));
                        }
                    }
                    // Only 200 counts as success: a 500 reply calls onFailed(500, ...), and a 204
                    // is a failure too, each with the network error message.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        body = read(conn.getInputStream());
                    } else {
                        code = conn.getResponseCode();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Any exception, including one thrown while reading a 200 body, drops the body
                    // so that the callback reports failure.
                    body = null;
                }
                final String response = body;
                final int failCode = code;
                // The outcome is copied into finals first, so the main-thread task reports this
                // request's result only.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailed(failCode, ErrorResult.NETWORK_EXCEPTION.getMessage());
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    /**
     * 请求头 Encode-Params 中列出的参数以 AES 加密后发送
     */
    private static String encodeParams(Map<String, Object> headers, Map<String, Object> params) throws Exception {
        // Works on a copy, so the caller's map keeps its plain values.
        Map<String, Object> values = new HashMap<>(params);
        Object names = headers.get(HttpUtils.ENCODE_HEADER);
        if (names != null) {
            // Names are split on commas without trimming, matching the join in
            // HttpUtils.setEncodeHeaders; a name that is missing from the params or maps to null
            // is skipped.
            for (String name : names.toString().split(",")) {
                if (values.get(name) != null) {
                    // The value becomes Base64 ciphertext, or an empty string if encryption fails.
                    // It is then URL-encoded below like any other value, so '+', '/' and '='
                    // become escapes.
                    values.put(name, AESUtils.encode(String.valueOf(values.get(name))));
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        // Order follows HashMap iteration, not the caller's order, and null values are left out;
        // for example, {a=1, b=x y} gives a=1&b=x+y, with the pairs in either order.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Reads to the end of the stream, closes it and decodes the whole body as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
