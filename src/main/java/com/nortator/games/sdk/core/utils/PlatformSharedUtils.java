/*
 * Reads and writes boolean flags in the "nortator_platform" preferences file, the same file that
 * holds PlatformConfig's device id. Writes go through putAndApply, so a new value is visible in
 * memory at once and reaches disk later.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 平台本地存储
 */
public class PlatformSharedUtils {

    /**
     * Public so that callers can write this flag through putAndApply under the same key that
     * getCommonAuto reads.
     */
    public static final String COMMON_AUTO = "COMMON_AUTO";

    private static final String DIS_AUTH_PRIVACY = "DIS_AUTH_PRIVACY";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("nortator_platform", Context.MODE_PRIVATE);
    }

    public static void putAndApply(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 通行证自动登录开关, 默认打开
     */
    public static boolean getCommonAuto(Context context) {
        return sp(context).getBoolean(COMMON_AUTO, true);
    }

    /**
     * 用户是否取消过隐私授权
     */
    public static boolean getDisAuthPrivacyTag(Context context) {
        return sp(context).getBoolean(DIS_AUTH_PRIVACY, false);
    }

    public static void setDisAuthPrivacyTag(Context context, boolean value) {
        putAndApply(context, DIS_AUTH_PRIVACY, value);
    }
}
