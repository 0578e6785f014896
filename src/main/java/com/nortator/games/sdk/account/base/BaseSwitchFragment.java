/*
 * A waiting page for automatic and repeated logins. It shows the account being logged in and a
 * link that switches to LANDING. After layout it starts the login chosen by its tag. Each tag sets
 * AccConfig.nowLoginType and calls its own path: AccountNetwork auto login, LoginCommon pass or
 * endpoint login, LoginWeChat, or ChannelSdk. All paths share the bundle and a callback that
 * closes the page on failure.
 */
package com.nortator.games.sdk.account.base;

import android.os.Bundle;
import android.view.View;

import com.nortator.games.sdk.account.R;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.utils.AccUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动登录与重新登录页面: 显示正在登录的账号, 可切换账号
 */
public class BaseSwitchFragment extends BaseFragment {

    /**
     * 失败时通知游戏(负数错误码由提示页通知)并关闭本页
     */
    private final OnRequestCallback<LoginBean> listener = new OnRequestCallback<LoginBean>() {
        @Override
        public void onRequestSuccess(LoginBean loginBean, Bundle bundle) {
        }

        @Override
        public void onRequestFailed(int code, String msg) {
            // For example, code 130005 calls loginFail and code -1 skips it. Either way the page
            // then closes.
            if (code >= 0) {
                AccUtils.loginFail();
            }
            dismissAllowingStateLoss();
        }
    };

    @Override
    protected void initView() {
        show(R.id.acc_title, "正在登录", null);
        show(R.id.acc_message, bundle.getString("LOGIN_ACCOUNT", ""), null);
        show(R.id.acc_link, "切换账号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo("LANDING");
            }
        });
        // Posted to the root view so the login starts after the view is attached, not inside
        // onCreateView.
        root.post(new Runnable() {
            @Override
            public void run() {
                login(getTag());
            }
        });
    }

    private void login(String tag) {
        // Set first so each path sees its own tag. The pass paths below replace it.
        bundle.putString("LOGIN_PAGE", tag);
        Map<String, Object> params = new HashMap<>();
        if ("AUTO_LOGIN".equals(tag)) {
            AccountNetwork.getInstance().autoLogin(activity, this, bundle, fragmentHandleAble, listener);
        } else if ("COMMON_AUTO_LOGIN".equals(tag) || "COMMON_RE_LOGIN".equals(tag)) {
            // 通行证登录的错误按通行证登录页处理 (130005 回到通行证登录页)
            bundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
            AccConfig.nowLoginType = 1;
            LoginCommon.getInstance().commonLogin(activity, bundle, this, fragmentHandleAble, listener);
        } else if ("WECHAT_AUTO_LOGIN".equals(tag) || "WECHAT_LOGIN".equals(tag)) {
            AccConfig.nowLoginType = 2;
            LoginWeChat.login(activity, bundle, this, fragmentHandleAble, listener);
        } else if ("WEBCAST_AUTO_LOGIN".equals(tag) || "WEBCAST_RE_LOGIN".equals(tag)) {
            AccConfig.nowLoginType = 5;
            // A missing WEBCAST_AUTH_CODE sends an empty authcode rather than null.
            params.put("authcode", bundle.getString("WEBCAST_AUTH_CODE", ""));
            LoginCommon.getInstance().login(activity, "/sdk/webcast/login", params, bundle, this,
                    fragmentHandleAble, listener);
        } else if ("CHANNEL_GUEST_LOGIN".equals(tag)) {
            // Guest login sends an empty params map.
            AccConfig.nowLoginType = 0;
            LoginCommon.getInstance().login(activity, "/sdk/guest/login", params, bundle, this,
                    fragmentHandleAble, listener);
        } else {
            // Any tag not matched above falls through to channel login. ChannelSdk reports
            // straight to Account.loginCallback, so this page closes at once instead of waiting.
            AccConfig.nowLoginType = 4;
            ChannelSdk.getInstance().login(Account.loginCallback);
            dismissAllowingStateLoss();
        }
    }
}
