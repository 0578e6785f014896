/*
 * The login result passed to the game, read once from the login bundle. A missing USER_ID,
 * SDK_TOKEN, NICK or REF_ID becomes an empty string. The caller supplies the type; for example,
 * ChannelSdk passes 4.
 */
package com.nortator.games.sdk.account.bean;

import android.os.Bundle;

/**
 * 回调给游戏的登录结果
 */
public class LoginBean {

    private final String userId;
    private final String sdkToken;
    private final String nick;
    private final String refId;
    private final int loginType;

    public LoginBean(Bundle bundle, int loginType) {
        userId = bundle.getString("USER_ID", "");
        sdkToken = bundle.getString("SDK_TOKEN", "");
        nick = bundle.getString("NICK", "");
        refId = bundle.getString("REF_ID", "");
        this.loginType = loginType;
    }

    public String getUserId() {
        return userId;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getRefId() {
        return refId;
    }

    public int getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        // sdkToken is left out of the printed form.
        return "LoginBean{userId=" + userId + ", nick=" + nick + ", refId=" + refId + ", loginType=" + loginType + "}";
    }
}
