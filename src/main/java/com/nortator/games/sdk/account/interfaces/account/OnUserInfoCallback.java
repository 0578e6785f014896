/*
 * Receives the updated profile after a change such as a gender, avatar or nick edit.
 */
package com.nortator.games.sdk.account.interfaces.account;

import com.nortator.games.sdk.account.bean.account.UserInfo;

public interface OnUserInfoCallback {

    void onResult(UserInfo userInfo);
}
