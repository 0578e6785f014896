/*
 * An immutable, serializable record of the locally kept profile fields that can be changed:
 * gender, nick, avatar id and URL, coin, userInfoTime and userInfoCost. UserInfo extends it to
 * hand the same fields to the game, so adding a field here means widening both constructors.
 */
package com.nortator.games.sdk.account.bean;

import java.io.Serializable;

/**
 * 本地保存的可修改的用户资料
 */
public class ChangeDataBean implements Serializable {

    private final long gender;
    private final String nick;
    private final long userInfoTime;
    private final long userInfoCost;
    private final long coin;
    private final String avatar;
    private final String avatarUrl;

    public ChangeDataBean(long gender, String nick, long userInfoTime, long userInfoCost, long coin, String avatar,
                          String avatarUrl) {
        this.gender = gender;
        this.nick = nick;
        this.userInfoTime = userInfoTime;
        this.userInfoCost = userInfoCost;
        this.coin = coin;
        this.avatar = avatar;
        this.avatarUrl = avatarUrl;
    }

    public long getGender() {
        return gender;
    }

    public String getNick() {
        return nick;
    }

    public long getUserInfoTime() {
        return userInfoTime;
    }

    public long getUserInfoCost() {
        return userInfoCost;
    }

    public long getCoin() {
        return coin;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
