/*
 * The immutable real-name and anti-addiction state handed to OnRealNameCallback, set entirely by
 * its constructor. Getters cover status, desc, adult and the anti-addiction values. toString
 * prints only status, adult and desc, so id and name stay out of printed output such as
 * ExampleGameActivity's log lines.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * 实名认证信息 (status: 0未实名 1已实名 2审核中 3认证失败)
 */
public class RealNameInfo {

    private final String id;
    private final String name;
    private final String freshTime;
    private final int status;
    private final String desc;
    private final int times;
    private final boolean adult;
    private final long antiStatus;
    private final long antiInterval;
    private final long antiLeftTime;
    private final String antiDesc;

    public RealNameInfo(String id, String name, String freshTime, int status, String desc, int times, boolean adult,
                        long antiStatus, long antiInterval, long antiLeftTime, String antiDesc) {
        this.id = id;
        this.name = name;
        this.freshTime = freshTime;
        this.status = status;
        this.desc = desc;
        this.times = times;
        this.adult = adult;
        this.antiStatus = antiStatus;
        this.antiInterval = antiInterval;
        this.antiLeftTime = antiLeftTime;
        this.antiDesc = antiDesc;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isAdult() {
        return adult;
    }

    public long getAntiStatus() {
        return antiStatus;
    }

    public long getAntiInterval() {
        return antiInterval;
    }

    public long getAntiLeftTime() {
        return antiLeftTime;
    }

    public String getAntiDesc() {
        return antiDesc;
    }

    @Override
    public String toString() {
        return "RealNameInfo{status=" + status + ", adult=" + adult + ", desc=" + desc + "}";
    }
}
