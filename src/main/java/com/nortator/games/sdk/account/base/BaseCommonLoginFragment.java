/*
 * Builds the account-entry login page on the shared layout. The fragment tag chooses between the
 * auth-code form and the pass form. Each confirm button sets AccConfig.nowLoginType and copies the
 * typed values into the shared bundle. It then hands them to LoginCommon together with this
 * fragment, the host as FragmentHandleAble, and a callback that does nothing, so results are
 * handled inside LoginCommon.
 */
package com.nortator.games.sdk.account.base;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.nortator.games.sdk.account.R;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入账号登录的页面: 通行证登录 (COMMON_LOGIN) 与授权码登录 (SWITCH_WEBCAST_ACCOUNT)
 */
public class BaseCommonLoginFragment extends BaseFragment {

    /**
     * 结果由 createLoginResult 处理, 失败时留在本页
     */
    private final Callback<LoginBean> listener = new Callback<>();

    @Override
    protected void initView() {
        // Stored in the bundle that goes to LoginCommon, so the login code knows which page the
        // request came from.
        bundle.putString("LOGIN_PAGE", getTag());
        // Any tag other than SWITCH_WEBCAST_ACCOUNT, including COMMON_LOGIN, gets the pass form
        // below.
        if ("SWITCH_WEBCAST_ACCOUNT".equals(getTag())) {
            show(R.id.acc_title, "授权码登录", null);
            show(R.id.acc_code, "请输入授权码", null);
            show(R.id.acc_confirm, "登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccConfig.nowLoginType = 5;
                    bundle.putString("WEBCAST_AUTH_CODE", input(R.id.acc_code));
                    // The code is stored both as WEBCAST_AUTH_CODE and as PASSWORD, matching
                    // AccountInfo, where an auth-code account's password is the code.
                    // BaseSwitchFragment reads WEBCAST_AUTH_CODE back for webcast auto and
                    // re-login.
                    bundle.putString("PASSWORD", input(R.id.acc_code));
                    Map<String, Object> params = new HashMap<>();
                    params.put("authcode", input(R.id.acc_code));
                    LoginCommon.getInstance().login(activity, "/sdk/webcast/login", params, bundle,
                            BaseCommonLoginFragment.this, fragmentHandleAble, listener);
                }
            });
            return;
        }
        show(R.id.acc_title, "通行证登录", null);
        // Pre-fills the account from LOGIN_ACCOUNT in the bundle, or leaves it empty.
        show(R.id.acc_account, "通行证号/手机号", null).setText(bundle.getString("LOGIN_ACCOUNT", ""));
        show(R.id.acc_password, "密码", null);
        CheckBox auto = (CheckBox) show(R.id.acc_auto, "自动登录", null);
        // The checkbox shows the stored COMMON_AUTO flag and writes each change straight away,
        // whether or not a login is ever confirmed.
        auto.setChecked(PlatformSharedUtils.getCommonAuto(activity));
        auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlatformSharedUtils.putAndApply(activity, PlatformSharedUtils.COMMON_AUTO, isChecked);
            }
        });
        show(R.id.acc_confirm, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccConfig.nowLoginType = 1;
                // input() trims, so spaces around the account or password are never sent.
                bundle.putString("LOGIN_ACCOUNT", input(R.id.acc_account));
                bundle.putString("PASSWORD", input(R.id.acc_password));
                LoginCommon.getInstance().commonLogin(activity, bundle, BaseCommonLoginFragment.this,
                        fragmentHandleAble, listener);
            }
        });
        show(R.id.acc_link, "注册通行证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentHandleAble.switchDialog("REGISTER_COMMON", null);
            }
        });
        show(R.id.acc_link2, "忘记密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentHandleAble.switchDialog("VERIFY_PHONE", null);
            }
        });
    }
}
