/*
 * A single process-wide timer on the main looper that repeatedly calls getAntiAddictionInfo.
 * startTimer cancels any pending run, stores the interval and schedules the first query at the
 * sooner of the interval and the time left. Each run then reschedules itself every interval
 * seconds until cancelTimer removes it.
 */
package com.nortator.games.sdk.account.utils;

import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.network.AccountNetwork;

/**
 * 防沉迷定时器: 运行期间每隔 interval 秒查询一次防沉迷信息
 */
public class AuthTimer {

    private static final AuthTimer INSTANCE = new AuthTimer();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private long interval;

    /**
     * Reposts itself with the current field value, so a later startTimer also changes the period
     * of the running loop.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            AccountNetwork.getInstance().getAntiAddictionInfo();
            handler.postDelayed(this, interval * 1000);
        }
    };

    public static AuthTimer getInstance() {
        return INSTANCE;
    }

    /**
     * 剩余时间不足一个间隔时, 在剩余时间用完时查询
     */
    public void startTimer(long interval, long leftTime) {
        cancelTimer();
        // Clamped to at least 1 second so a 0 or negative interval cannot make the loop repost
        // with no delay; an interval of 0 becomes 1.
        this.interval = Math.max(1, interval);
        // With interval 300 and leftTime 120, the first query comes after 120 s and the rest every
        // 300 s; a leftTime of 0 or below still waits 1 s.
        handler.postDelayed(task, Math.max(1, Math.min(this.interval, leftTime)) * 1000);
    }

    public void refreshTime(int interval, int leftTime) {
        // The int arguments widen to long, and the call behaves exactly like startTimer.
        startTimer(interval, leftTime);
    }

    public void cancelTimer() {
        handler.removeCallbacks(task);
    }
}
