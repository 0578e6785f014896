/*
 * The login outcome for the game: a LoginBean on success, or an error code and message.
 */
package com.nortator.games.sdk.account.interfaces.login;

import com.nortator.games.sdk.account.bean.LoginBean;

public interface OnLoginCallback {

    void onSuccess(LoginBean loginBean);

    void onFailed(int code, String msg);
}
