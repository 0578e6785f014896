/*
 * Operations that pages call on their host, which BaseFragment casts to this type. switchDialog
 * takes a page code such as REGISTER_COMMON and the bundle to pass on.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

import com.nortator.games.sdk.account.bean.account.UserInfo;

/**
 * AccountActivity 对各页面提供的操作
 */
public interface FragmentHandleAble {

    void switchDialog(String code, Bundle bundle);

    void loginSuccess(Bundle bundle);

    void modifyUserNikeSuccess(UserInfo userInfo);

    void showLoading(String msg);

    void dismissLoading();
}
