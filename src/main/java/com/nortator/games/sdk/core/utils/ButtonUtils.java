/*
 * Throttles taps separately for each view id by remembering the last uptime of each in a static
 * SparseArray.
 */
package com.nortator.games.sdk.core.utils;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * 防止重复点击(按id分别计时)
 */
public class ButtonUtils {

    private static final long INTERVAL = 500;

    private static final SparseArray<Long> LAST_CLICK = new SparseArray<>();

    public static boolean isFastDoubleClick(int id) {
        long now = SystemClock.uptimeMillis();
        Long last = LAST_CLICK.get(id);
        // The time is stored on every call, even a rejected one: taps at 1000, 1300 and 1700 ms
        // return false, true, true, because each gap is under 500 ms.
        LAST_CLICK.put(id, now);
        return last != null && now - last < INTERVAL;
    }
}
