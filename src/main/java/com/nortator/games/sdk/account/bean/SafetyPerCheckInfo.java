/*
 * An immutable pre-check result for an account-safety action. It carries the safety type, both
 * tokens and the action code exactly as given, with no validation or defaults.
 */
package com.nortator.games.sdk.account.bean;

/**
 * 账号安全操作预检结果 (safetyType: 0无需验证 1需短信验证绑定手机)
 */
public class SafetyPerCheckInfo {

    private final int safetyType;
    private final String safetyToken;
    private final String verifyToken;
    private final int action;

    public SafetyPerCheckInfo(int safetyType, String safetyToken, String verifyToken, int action) {
        this.safetyType = safetyType;
        this.safetyToken = safetyToken;
        this.verifyToken = verifyToken;
        this.action = action;
    }

    public int getSafetyType() {
        return safetyType;
    }

    public String getSafetyToken() {
        return safetyToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public int getAction() {
        return action;
    }
}
