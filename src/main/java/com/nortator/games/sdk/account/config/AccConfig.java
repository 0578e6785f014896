/*
 * Static login settings. nowLoginType holds the type of the current login, and the login pages set
 * it before each request. The exists checks read their switches from PlatformSdk.config() on every
 * call, with nothing cached.
 */
package com.nortator.games.sdk.account.config;

import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * 账号配置: 各登录方式开关读取自平台配置文件
 */
public class AccConfig {

    /**
     * 本次登录类型 (1通行证 2微信 0本机账号(游客) 4渠道账号 5授权码), -1 表示无
     */
    public static int nowLoginType = -1;

    public static boolean channelAutoLogin;

    public static boolean commonExists() {
        return PlatformSdk.config().isOn("common_login");
    }

    public static boolean wechatExists() {
        return PlatformSdk.config().isOn("wechat_login");
    }

    public static boolean guestExists() {
        return PlatformSdk.config().isOn("guest_login");
    }

    public static boolean webcastExists() {
        return PlatformSdk.config().isOn("webcast_login");
    }

    /**
     * 渠道开关打开且渠道SDK存在
     */
    public static boolean channelExists() {
        try {
            // The switch is checked first, so Class.forName runs only when it is on. An unknown
            // channel_class ends in ClassNotFoundException and returns false.
            return PlatformSdk.config().isOn("channel_login")
                    && Class.forName(PlatformSdk.config().getProperty("channel_class", "")) != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
