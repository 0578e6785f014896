/*
 * Shows short toasts on an Activity and ignores a null one; showToastOne keeps the last toast it
 * made in a static field so that the next call can cancel it.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.widget.Toast;

public class PlatformUtils {

    private static Toast lastToast;

    public static void showToast(Activity activity, String msg) {
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 同一时间只显示一个Toast
     */
    public static void showToastOne(Activity activity, String msg) {
        if (activity == null) {
            return;
        }
        if (lastToast != null) {
            lastToast.cancel();
        }
        // Toasts from showToast aren't stored, so showToastOne never cancels them.
        lastToast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        lastToast.show();
    }
}
