/*
 * Helpers for callers of HttpRequest: a connectivity check, and a builder for the header that
 * names which parameters to encrypt.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    /**
     * 请求头: 列出以AES加密传输的参数名(逗号分隔)
     */
    public static final String ENCODE_HEADER = "Encode-Params";

    /**
     * False when the connectivity service is unavailable, when there is no active network, or when
     * that network isn't connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 指定需要加密传输的参数
     */
    public static Map<String, Object> setEncodeHeaders(String... names) {
        Map<String, Object> headers = new HashMap<>();
        // Joined with bare commas, the form encodeParams splits on; for example, the names
        // "mobile" and "pwd" give "mobile,pwd".
        headers.put(ENCODE_HEADER, TextUtils.join(",", names));
        return headers;
    }
}
