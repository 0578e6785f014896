/*
 * An immutable holder for the current pass account's locally stored login account, password,
 * reference id and mobile number. It does no checking, so any value may be null.
 */
package com.nortator.games.sdk.account.bean;

/**
 * 当前通行证账号的本地安全信息
 */
public class AccountSafetyInfo {

    private final String loginAccount;
    private final String password;
    private final String refId;
    private final String mobile;

    public AccountSafetyInfo(String loginAccount, String password, String refId, String mobile) {
        this.loginAccount = loginAccount;
        this.password = password;
        this.refId = refId;
        this.mobile = mobile;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getPassword() {
        return password;
    }

    public String getRefId() {
        return refId;
    }

    public String getMobile() {
        return mobile;
    }
}
