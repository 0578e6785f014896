/*
 * The profile returned to the game through OnUserInfoCallback. It adds nothing to ChangeDataBean
 * except a toString that prints every field, and ExampleRun's output uses that string.
 */
package com.nortator.games.sdk.account.bean.account;

import com.nortator.games.sdk.account.bean.ChangeDataBean;

/**
 * 回调给游戏的用户资料 (与本地可修改资料的字段相同)
 */
public class UserInfo extends ChangeDataBean {

    public UserInfo(long gender, String nick, long userInfoTime, long userInfoCost, long coin, String avatar,
                    String avatarUrl) {
        super(gender, nick, userInfoTime, userInfoCost, coin, avatar, avatarUrl);
    }

    @Override
    public String toString() {
        return "UserInfo{gender=" + getGender() + ", nick=" + getNick() + ", userInfoTime=" + getUserInfoTime()
                + ", userInfoCost=" + getUserInfoCost() + ", coin=" + getCoin() + ", avatar=" + getAvatar()
                + ", avatarUrl=" + getAvatarUrl() + "}";
    }
}
