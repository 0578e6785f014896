/*
 * Static entry point: init stores the game Activity and loads the shared PlatformConfig, which the
 * rest of the SDK reads through config(). It also owns one loading dialog, so showLoading and
 * dismissLoading share a single field and must run on the main thread, as Android dialogs require.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 平台SDK入口: 游戏启动时传入游戏Activity, 读取assets中的配置文件
 */
public class PlatformSdk {

    /**
     * Created when the class loads but empty until init calls load, so its getters return their
     * defaults until then.
     */
    private static final PlatformConfig CONFIG = new PlatformConfig();

    private static Activity gameActivity;

    private static ProgressDialog loading;

    /**
     * 平台初始化(游戏在调用 Account.init 之前调用)
     */
    public static void init(Activity activity) {
        gameActivity = activity;
        CONFIG.load(activity);
    }

    public static PlatformConfig config() {
        return CONFIG;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void showLoading(Activity activity) {
        // Dismisses any earlier dialog first, so at most one is shown; a finishing Activity gets
        // none.
        dismissLoading();
        if (activity != null && !activity.isFinishing()) {
            loading = ProgressDialog.show(activity, null, "加载中...");
        }
    }

    public static void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // Cleared even when the dialog was already hidden, so the next showLoading starts fresh.
        loading = null;
    }
}
