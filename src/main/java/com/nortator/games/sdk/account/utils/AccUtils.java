/*
 * Static helpers shared by the account module. They decide whether a login runs without an input
 * page, start the account and web view activities, close dialog fragments by tag, and drive
 * loading UI while tolerating a null handler. They also report login failure to the game callback,
 * persist account data through SqliteUtils and upload a push token. Pages open by intent, with the
 * page code and bundle under AccountActivity's PAGE_CODE and PAGE_BUNDLE keys.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.ui.WebViewActivity;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccUtils {

    /**
     * 没有输入页面的登录(自动登录、重新登录等), 失败时需要直接通知调用方
     */
    private static final List<String> NO_PAGE = Arrays.asList("AUTO_LOGIN", "COMMON_AUTO_LOGIN", "COMMON_RE_LOGIN",
            "WECHAT_AUTO_LOGIN", "WECHAT_LOGIN", "WEBCAST_AUTO_LOGIN", "WEBCAST_RE_LOGIN", "CHANNEL_GUEST_LOGIN");

    public static boolean isNoPage(String loginPage) {
        // An empty or null page name also counts as no page, so any login without a named page is
        // handled like the automatic ones.
        return TextUtils.isEmpty(loginPage) || NO_PAGE.contains(loginPage);
    }

    /**
     * 打开账号页面
     *
     * @param code 页面代码
     */
    public static void startAccountActivity(Activity activity, String code, Bundle bundle) {
        // A null activity is only logged, since nothing can be started without it.
        if (activity == null) {
            AccLog.e("打开账号页面失败,Activity为空:" + code);
            return;
        }
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra(AccountActivity.PAGE_CODE, code);
        // Always passes a bundle, substituting an empty one for null.
        intent.putExtra(AccountActivity.PAGE_BUNDLE, bundle == null ? new Bundle() : bundle);
        activity.startActivity(intent);
    }

    public static void startPortWebView(Activity activity, String url) {
        // Portrait is true here and false in startLandWebView; both pass the flag to
        // WebViewActivity under PORTRAIT.
        startWebView(activity, url, true);
    }

    public static void startLandWebView(Activity activity, String url) {
        startWebView(activity, url, false);
    }

    private static void startWebView(Activity activity, String url, boolean portrait) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL, url);
        intent.putExtra(WebViewActivity.PORTRAIT, portrait);
        activity.startActivity(intent);
    }

    public static void closeFragment(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // instanceof also rejects null when no fragment has the tag, so closing an absent page
        // does nothing; fragments that are not dialogs are left alone.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public static void showLoading(FragmentHandleAble fragmentHandleAble, String msg) {
        // A null handler, as in flows without a page, simply skips the loading UI.
        if (fragmentHandleAble != null) {
            fragmentHandleAble.showLoading(msg);
        }
    }

    public static void dismissLoading(FragmentHandleAble fragmentHandleAble) {
        if (fragmentHandleAble != null) {
            fragmentHandleAble.dismissLoading();
        }
    }

    /**
     * 登录失败, 回调给游戏
     */
    public static void loginFail() {
        if (Account.loginCallback != null) {
            // Reports the generic RESULT_ERROR code with a fixed message; nothing happens when the
            // game registered no login callback.
            Account.loginCallback.onFailed(ErrorResult.RESULT_ERROR.getCode(), "登录失败");
        }
    }

    /**
     * 登录成功后保存账号信息
     */
    public static void insertDao(Context context, Bundle bundle) {
        SqliteUtils.getInstance().insertAccount(context, bundle);
    }

    /**
     * 加密游戏同步过来的历史账号密码
     */
    public static void encryptHistoryData(Context context) {
        SqliteUtils.getInstance().encryptHistory();
    }

    /**
     * 上报推送token
     */
    public static void uploadPushToken(Context context, String opToken) {
        // An empty or null token sends no request.
        if (TextUtils.isEmpty(opToken)) {
            return;
        }
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/push/token";
        Map<String, Object> params = new HashMap<>();
        // The SDK token comes from AccSharedUtils and the device id from PlatformSdk's config,
        // alongside the push token itself.
        params.put("sdktoken", AccSharedUtils.getSdkToken(context));
        params.put("optoken", opToken);
        params.put("deviceid", PlatformSdk.config().deviceId());
        // The result is only logged, and onFinish does nothing, so callers never learn whether the
        // upload succeeded.
        HttpRequest.getInstance().request(new HttpOption.Builder().setUrl(url).build(), params,
                new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        AccLog.d("上报推送token:" + response);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        AccLog.e("上报推送token失败:" + msg);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
