/*
 * One form serves three flows selected by its tag: registering, upgrading a guest and recovering a
 * password. All three collect a phone number, an SMS code and a password. The tag is saved as
 * ACCOUNT_PAGE_TAG in the shared bundle so RealNameFragment later knows which flow it continues.
 * Password recovery finishes through LoginCommon.findPassword, while the other two check the code
 * and then move on to the real-name page.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.nortator.games.sdk.account.R;
import com.nortator.games.sdk.account.base.BaseFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 注册通行证 (REGISTER_COMMON)、游客升级 (UPGRADE_GUEST)、找回密码 (VERIFY_PHONE): 手机号、短信验证码、密码
 */
public class RegisterFragment extends BaseFragment {

    @Override
    protected void initView() {
        final String tag = getTag();
        final boolean findPassword = "VERIFY_PHONE".equals(tag);
        // Must be stored before any page switch, because RealNameFragment reads it to choose
        // registerAuthVerify over authVerify.
        bundle.putString("ACCOUNT_PAGE_TAG", tag);
        // Any tag other than VERIFY_PHONE and REGISTER_COMMON gets the guest-upgrade title.
        show(R.id.acc_title, findPassword ? "找回密码" : "REGISTER_COMMON".equals(tag) ? "注册通行证" : "升级通行证", null);
        show(R.id.acc_account, "手机号", null);
        show(R.id.acc_code, "验证码", null);
        show(R.id.acc_send_code, "获取验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code request sends the phone number exactly as typed, unlike the
                // verificationCode call below, which passes it through AESUtils.encode first.
                AccountNetwork.getInstance().sendVerifyCode(activity, input(R.id.acc_account), bundle,
                        RegisterFragment.this, fragmentHandleAble, new Callback<String>() {
                            @Override
                            public void onRequestSuccess(String s, Bundle bundle) {
                                PlatformUtils.showToast(activity, "验证码已发送");
                            }
                        });
            }
        });
        show(R.id.acc_password, findPassword ? "新密码" : "密码", null);
        show(R.id.acc_confirm, findPassword ? "确定" : "下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password recovery ends here and never reaches the real-name page.
                if (findPassword) {
                    LoginCommon.getInstance().findPassword(activity, input(R.id.acc_account), input(R.id.acc_code),
                            input(R.id.acc_password), bundle, RegisterFragment.this, fragmentHandleAble,
                            new Callback<LoginBean>());
                    return;
                }
                // 手机号加密后传入, 见 verificationCode
                AccountNetwork.getInstance().verificationCode(activity, AESUtils.encode(input(R.id.acc_account)),
                        input(R.id.acc_password), input(R.id.acc_code), bundle, RegisterFragment.this,
                        fragmentHandleAble, new Callback<String>() {
                            @Override
                            public void onRequestSuccess(String s, Bundle bundle) {
                                // AUTH_REAL_NAME runs with the same bundle; finding
                                // REGISTER_COMMON or UPGRADE_GUEST there, it submits through
                                // registerAuthVerify and logs in from that path.
                                switchTo("AUTH_REAL_NAME");
                            }
                        });
            }
        });
    }

}
