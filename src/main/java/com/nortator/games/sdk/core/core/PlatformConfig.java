/*
 * Holds the SDK settings as Properties loaded from an asset file, plus a device id kept in
 * SharedPreferences. PlatformSdk.init calls load once. The getters read the loaded keys and fall
 * back to false or an empty string when a key is absent.
 */
package com.nortator.games.sdk.core.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * 平台配置, 读取自 assets/nortator_sdk.properties
 */
public class PlatformConfig extends Properties {

    private static final String FILE_NAME = "nortator_sdk.properties";

    private String deviceId = "";

    /**
     * Package-private, so PlatformSdk triggers it; a missing or unreadable asset becomes an
     * IllegalStateException, which ends init.
     */
    void load(Context context) {
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            load(in);
        } catch (Exception e) {
            throw new IllegalStateException("配置文件读取失败: " + FILE_NAME, e);
        }
        // 设备号: 首次启动生成, 之后一直沿用
        SharedPreferences sp = context.getSharedPreferences("nortator_platform", Context.MODE_PRIVATE);
        // Shares the "nortator_platform" preferences file with PlatformSharedUtils, under its own
        // key.
        deviceId = sp.getString("DEVICE_ID", "");
        if (deviceId.isEmpty()) {
            // A random UUID without dashes gives 32 hex characters, saved once and reused on every
            // later start of this install.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("DEVICE_ID", deviceId).apply();
        }
    }

    /**
     * Only a value equal to "true", ignoring case, turns a switch on; a missing key, "1" or "yes"
     * all read as false.
     */
    public boolean isOn(String key) {
        return Boolean.parseBoolean(getProperty(key, "false"));
    }

    public boolean isAccountEnable() {
        return isOn("account_enable");
    }

    public boolean isVertical() {
        return isOn("vertical");
    }

    public String gameId() {
        return getProperty("game_id", "");
    }

    public String bizId() {
        return getProperty("biz_id", "");
    }

    public String deviceId() {
        return deviceId;
    }
}
