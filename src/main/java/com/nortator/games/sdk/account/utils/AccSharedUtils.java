/*
 * Keeps the account module's persistent key-value state in one private SharedPreferences file.
 * That state is the SDK token, login uid, last login type, pass login account, webcast auth code
 * and two one-way sync flags. Each getter returns a fixed default (empty string, -1 or false) when
 * nothing was stored. Writes use apply, so they reach disk asynchronously but are visible to later
 * reads at once.
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortator.games.sdk.core.utils.AESUtils;

/**
 * 账号本地存储
 */
public class AccSharedUtils {

    private static SharedPreferences sp(Context context) {
        // Every accessor goes through this one file name; Android returns the same cached instance
        // for it, so repeated lookups stay cheap.
        return context.getSharedPreferences("nortator_account", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getSdkToken(Context context) {
        return sp(context).getString("SDK_TOKEN", "");
    }

    public static void setSdkToken(Context context, String token) {
        put(context, "SDK_TOKEN", token);
    }

    public static void setLoginUid(Context context, String uid) {
        put(context, "LOGIN_UID", uid);
    }

    public static String getLoginUid(Context context) {
        return sp(context).getString("LOGIN_UID", "");
    }

    /**
     * 上次登录类型, 没有登录过为 -1
     */
    public static int getLoginType(Context context) {
        return sp(context).getInt("LOGIN_TYPE", -1);
    }

    public static void setLoginType(Context context, int loginType) {
        sp(context).edit().putInt("LOGIN_TYPE", loginType).apply();
    }

    /**
     * 通行证登录账号, 加密保存
     */
    public static void setCommonLoginAccount(Context context, String account) {
        // The account is stored in its AESUtils.encode form, and getCommonLoginAccount returns
        // that stored form as it is.
        put(context, "COMMON_LOGIN_ACCOUNT", AESUtils.encode(account));
    }

    public static String getCommonLoginAccount(Context context) {
        return sp(context).getString("COMMON_LOGIN_ACCOUNT", "");
    }

    public static String getWebcastAuthCode(Context context) {
        return sp(context).getString("WEBCAST_AUTH_CODE", "");
    }

    public static void setWebcastAuthCode(Context context, String code) {
        put(context, "WEBCAST_AUTH_CODE", code);
    }

    public static boolean getSyncData(Context context) {
        return sp(context).getBoolean("SYNC_DATA", false);
    }

    public static void setSyncData(Context context) {
        // This flag can only be set to true and nothing here clears it, so it marks a one-time
        // data sync as done.
        sp(context).edit().putBoolean("SYNC_DATA", true).apply();
    }

    public static boolean getSyncFile(Context context) {
        return sp(context).getBoolean("SYNC_FILE", false);
    }

    public static void setSyncFile(Context context) {
        // The same one-way flag, used for the file sync.
        sp(context).edit().putBoolean("SYNC_FILE", true).apply();
    }
}
