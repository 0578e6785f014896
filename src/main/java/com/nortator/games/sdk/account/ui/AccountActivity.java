/*
 * Hosts the account screens as DialogFragments shown over a FragmentActivity. A page code, from
 * the intent or from a later switchDialog call by a page, is mapped by create to a fragment class.
 * That fragment gets the page bundle as its arguments and is shown with the code as its tag. On
 * login success the game's callback gets a LoginBean built with the current login type, and every
 * page except tip pages is dismissed. The activity finishes through finishIfEmpty once no dialog
 * is showing, which happens at once for an unknown code.
 */
package com.nortator.games.sdk.account.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nortator.games.sdk.account.base.BaseCommonLoginFragment;
import com.nortator.games.sdk.account.base.BaseSwitchFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.account.OnRealNameCallback;
import com.nortator.games.sdk.account.interfaces.account.OnUserInfoCallback;
import com.nortator.games.sdk.account.ui.fragment.LoginFragment;
import com.nortator.games.sdk.account.ui.fragment.RealNameFragment;
import com.nortator.games.sdk.account.ui.fragment.RegisterFragment;
import com.nortator.games.sdk.account.ui.fragment.SafetyFragment;
import com.nortator.games.sdk.account.ui.fragment.TipFragment;
import com.nortator.games.sdk.account.ui.fragment.UserInfoFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * 账号页面容器: 按页面代码显示对应的 DialogFragment, 最后一个页面关闭时结束
 */
public class AccountActivity extends FragmentActivity implements FragmentHandleAble {

    public static final String PAGE_CODE = "PAGE_CODE";

    public static final String PAGE_BUNDLE = "PAGE_BUNDLE";

    /**
     * Static and set through the setters, so a callback persists across activity instances until
     * it is replaced.
     */
    public static OnRealNameCallback realNameCallback;

    public static OnUserInfoCallback userInfoCallback;

    /**
     * Used by finishIfEmpty to run its check as a later main-thread message rather than during the
     * current call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void setOnRealNameCallback(OnRealNameCallback callback) {
        realNameCallback = callback;
    }

    public static void setOnUserInfoCallback(OnUserInfoCallback callback) {
        userInfoCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the shown pages, so the first page is only
        // added on a fresh start.
        if (savedInstanceState == null) {
            switchDialog(getIntent().getStringExtra(PAGE_CODE), getIntent().getBundleExtra(PAGE_BUNDLE));
        }
    }

    /**
     * Several codes share one fragment class; the code itself reaches the fragment as its tag in
     * switchDialog. Any unknown code returns null.
     */
    private static DialogFragment create(String code) {
        switch (code) {
            case "LANDING":
                return new LoginFragment();
            case "COMMON_LOGIN":
            case "SWITCH_WEBCAST_ACCOUNT":
                return new BaseCommonLoginFragment();
            case "AUTO_LOGIN":
            case "COMMON_AUTO_LOGIN":
            case "COMMON_RE_LOGIN":
            case "WECHAT_AUTO_LOGIN":
            case "WECHAT_LOGIN":
            case "WEBCAST_AUTO_LOGIN":
            case "WEBCAST_RE_LOGIN":
            case "CHANNEL_GUEST_LOGIN":
            case "CHANNEL_LOGIN":
                return new BaseSwitchFragment();
            case "REGISTER_COMMON":
            case "UPGRADE_GUEST":
            case "VERIFY_PHONE":
                return new RegisterFragment();
            case "AUTH_REAL_NAME":
            case "REAL_NAME_RESULT":
                return new RealNameFragment();
            case "ACCOUNT_SAFETY":
            case "SAFETY_VERIFY":
            case "SAFETY_MOBILE":
            case "SAFETY_PASSWORD":
            case "SAFETY_ACCOUNT":
                return new SafetyFragment();
            case "MODIFY_USER_INFO":
                return new UserInfoFragment();
            case "TIP":
            case "TIP_RE_LOGIN":
            case "TIP_SERVICE_BUSY_ERROR":
            case "TIP_LOGIN_FREEZE":
            case "PASSWORD_ERROR_TIP":
            case "UPGRADE_GUEST_TIP":
                return new TipFragment();
            default:
                return null;
        }
    }

    @Override
    public void switchDialog(String code, Bundle bundle) {
        // A null code is treated as unknown, because a switch on a null String would throw.
        DialogFragment fragment = code == null ? null : create(code);
        if (fragment == null) {
            AccLog.e("未知的页面代码:" + code);
            // If this was the first page, nothing is showing and the activity finishes.
            finishIfEmpty();
            return;
        }
        // A missing bundle becomes an empty one, so the page's arguments are never null.
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        // showNow commits synchronously, so the new page is in the fragment manager when this
        // returns. Pages already shown stay open under it.
        fragment.showNow(getSupportFragmentManager(), code);
    }

    /**
     * 登录成功: 回调给游戏, 关闭提示页以外的页面
     */
    @Override
    public void loginSuccess(Bundle bundle) {
        if (Account.loginCallback != null) {
            // AccConfig.nowLoginType must already be set by the login path. For example,
            // findPassword sets it to 1 and the channel entry on the landing page sets it to 4.
            Account.loginCallback.onSuccess(new LoginBean(bundle, AccConfig.nowLoginType));
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // TipFragment instances are left open; every other dialog page is dismissed with state
            // loss allowed.
            if (fragment instanceof DialogFragment && !(fragment instanceof TipFragment)) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void modifyUserNikeSuccess(UserInfo userInfo) {
        if (userInfoCallback != null) {
            userInfoCallback.onResult(userInfo);
        }
    }

    @Override
    public void showLoading(String msg) {
        // The msg argument isn't used.
        PlatformSdk.showLoading(this);
    }

    @Override
    public void dismissLoading() {
        PlatformSdk.dismissLoading();
    }

    /**
     * 页面关闭后, 没有显示中的页面时结束
     */
    public void finishIfEmpty() {
        // The check runs in a later main-thread message. The activity finishes only if no
        // DialogFragment in the manager has a dialog that is showing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                            && ((DialogFragment) fragment).getDialog().isShowing()) {
                        return;
                    }
                }
                finish();
            }
        });
    }
}
