/*
 * Builds a JSON string of the app package, app version, device model, OS release, and the platform
 * device and game ids, to be sent with login requests. init fills it once, and getJson returns
 * whatever init last built.
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;
import android.os.Build;

import com.nortator.games.sdk.core.core.PlatformSdk;

import org.json.JSONObject;

/**
 * 应用及设备信息, 随登录请求上报
 */
public class BiUtils {

    private static final BiUtils INSTANCE = new BiUtils();

    /**
     * Stays "{}" until init succeeds, so a request made earlier, or after a failed init, carries
     * an empty object.
     */
    private String json = "{}";

    public static BiUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the device and game ids from PlatformSdk.config(), so it must run after
     * PlatformSdk.init; before that, both come out as empty strings.
     */
    public void init(Context context) {
        try {
            JSONObject info = new JSONObject();
            info.put("package", context.getPackageName());
            info.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            info.put("model", Build.MODEL);
            info.put("os", Build.VERSION.RELEASE);
            info.put("deviceid", PlatformSdk.config().deviceId());
            info.put("gameid", PlatformSdk.config().gameId());
            // Assigned only after every field is put, so an exception part-way through leaves the
            // previous string as it was.
            json = info.toString();
        } catch (Exception e) {
            AccLog.e("BI信息初始化异常:" + e.toString());
        }
    }

    public String getJson() {
        return json;
    }
}
