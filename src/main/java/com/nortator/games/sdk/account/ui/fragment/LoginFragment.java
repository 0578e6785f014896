/*
 * Builds the landing page with a title that reads switch account when IS_LOGIN is set. An optional
 * message from LOGIN_PANEL_MSG is shown as a toast or inside the page, followed by one entry for
 * each login method enabled in AccConfig.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.nortator.games.sdk.account.R;
import com.nortator.games.sdk.account.base.BaseFragment;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 着陆页 (LANDING): 每种开启的登录方式一个入口
 */
public class LoginFragment extends BaseFragment {

    @Override
    protected void initView() {
        show(R.id.acc_title, bundle.getBoolean("IS_LOGIN") ? "切换账号" : "登录", null);
        String msg = bundle.getString("LOGIN_PANEL_MSG");
        if (!TextUtils.isEmpty(msg)) {
            // IS_TOAST chooses a toast over the in-page message.
            if (bundle.getBoolean("IS_TOAST")) {
                PlatformUtils.showToast(activity, msg);
            } else {
                show(R.id.acc_message, msg, null);
            }
        }
        if (AccConfig.commonExists()) {
            entry("通行证登录", "COMMON_LOGIN");
            entry("注册通行证", "REGISTER_COMMON");
        }
        if (AccConfig.wechatExists()) {
            entry("微信登录", "WECHAT_LOGIN");
        }
        if (AccConfig.guestExists()) {
            entry("游客登录", "CHANNEL_GUEST_LOGIN");
        }
        if (AccConfig.webcastExists()) {
            entry("授权码登录", "SWITCH_WEBCAST_ACCOUNT");
        }
        if (AccConfig.channelExists()) {
            // Channel login skips the account pages: it sets the login type, hands
            // Account.loginCallback to ChannelSdk and closes this page.
            addEntry("渠道登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccConfig.nowLoginType = 4;
                    ChannelSdk.getInstance().login(Account.loginCallback);
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    private void entry(String text, final String code) {
        addEntry(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null bundle reaches switchDialog, which gives the new page an empty one. This
                // page stays shown underneath it.
                fragmentHandleAble.switchDialog(code, null);
            }
        });
    }
}
