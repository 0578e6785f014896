/*
 * Thin wrapper that sends all account log output to logcat under one tag; ee logs at error level
 * with a prefix marking integration errors.
 */
package com.nortator.games.sdk.account.utils;

import android.util.Log;

public class AccLog {

    private static final String TAG = "NortatorAccount";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * 接入错误, 需要游戏方处理
     */
    public static void ee(String msg) {
        Log.e(TAG, "[接入错误] " + msg);
    }
}
