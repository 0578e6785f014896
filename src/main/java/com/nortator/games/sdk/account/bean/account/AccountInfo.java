/*
 * An immutable id and password pair used when syncing saved accounts. toString prints only refId,
 * so passwords and auth codes do not appear in printed output.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * 账号记录: 通行证账号为通行证号与密码, 授权码账号的密码即授权码
 */
public class AccountInfo {

    private final String refId;
    private final String password;

    public AccountInfo(String refId, String password) {
        this.refId = refId;
        this.password = password;
    }

    public String getRefId() {
        return refId;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return "AccountInfo{refId=" + refId + "}";
    }
}
