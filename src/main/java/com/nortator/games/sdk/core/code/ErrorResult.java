/*
 * Fixed error codes with the Chinese messages shown to players, read through getCode and
 * getMessage.
 */
package com.nortator.games.sdk.core.code;

/**
 * SDK错误码及提示信息
 */
public enum ErrorResult {
    NETWORK_EXCEPTION(1001, "网络连接异常，请检查网络后重试"),
    RESULT_ERROR(1002, "数据异常，请稍后重试"),
    NONAGE(1003, "您已被认证为未成年玩家，当前无法进入游戏"),
    NO_GAME_TIME(1004, "您今日的可玩时间已用完，请注意休息"),
    /**
     * The ${count} placeholder stays in the text; nothing here fills it in.
     */
    REMAIN_GAME_TIME(1005, "您今日剩余可玩时间不足${count}分钟，请合理安排游戏时间");

    private final int code;
    private final String message;

    ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
