/*
 * Builds and sends the account server's login and password-reset requests for the passport screen
 * and for other login methods. commonLogin packs the account and password from the page bundle and
 * hands them to login. login adds game, device and app info, shows the loading state, posts to the
 * base URL plus a path and passes any response to AccountNetwork.createLoginResult. findPassword
 * resets the password with an SMS code. When the server answers code 0, it writes the new
 * credentials into the same bundle and runs commonLogin, so that bundle is shared and changed
 * across both requests.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 通行证登录及找回密码; 其他登录方式也经此发送登录请求
 */
public class LoginCommon {

    /**
     * A single shared instance with no fields, so calls share nothing but the bundles and page
     * objects passed in.
     */
    private static final LoginCommon INSTANCE = new LoginCommon();

    public static LoginCommon getInstance() {
        return INSTANCE;
    }

    /**
     * 通行证登录 (LOGIN_ACCOUNT 为通行证号或手机号, PASSWORD 为密码)
     */
    public void commonLogin(Activity activity, Bundle bundle, DialogFragment dialogFragment,
                            FragmentHandleAble fragmentHandleAble, OnRequestCallback listener) {
        // Missing bundle keys fall back to defaults, so both fields are always present in the
        // request map.
        Map<String, Object> params = new HashMap<>();
        params.put("account", bundle.getString("LOGIN_ACCOUNT", ""));
        params.put("password", bundle.getString("PASSWORD", ""));
        // Every passport login goes through the shared login path, and findPassword also re-enters
        // here after a successful reset.
        login(activity, "/sdk/login", params, bundle, dialogFragment, fragmentHandleAble, listener);
    }

    /**
     * 发送登录请求, 应答交给 createLoginResult 处理
     */
    public void login(final Activity activity, String path, Map<String, Object> params, final Bundle bundle,
                      final DialogFragment dialogFragment, final FragmentHandleAble fragmentHandleAble,
                      final OnRequestCallback<LoginBean> listener) {
        // 页面再次发送同一 bundle 时, 上一次失败留下的标记不属于本次登录
        bundle.remove("ERROR_IS_LOGIN");
        // Paired with dismissLoading in the callback's onFinish.
        AccUtils.showLoading(fragmentHandleAble, "");
        String url = HttpRequest.getInstance().getBaseUrl() + path;
        // Headers come from HttpUtils.setEncodeHeaders given the field names account, password and
        // deviceid. findPassword makes the same call with mobilenum and password instead.
        HttpOption option = new HttpOption.Builder().setUrl(url)
                .setHeaders(HttpUtils.setEncodeHeaders("account", "password", "deviceid")).build();
        // These common fields are written into the caller's map. A map passed in by another login
        // method, such as the WeChat code map, is changed in place, and any value it held under
        // these keys is overwritten.
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("appinfo", BiUtils.getInstance().getJson());
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                // Response parsing, success handling and error pages are all left to
                // createLoginResult, which receives the same bundle and page objects.
                AccountNetwork.getInstance().createLoginResult(activity, response, bundle, dialogFragment,
                        fragmentHandleAble, listener);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Transport failures are shown as a toast and then reported to the listener, which
                // may be null here.
                PlatformUtils.showToast(activity, msg);
                if (listener != null) {
                    listener.onRequestFailed(code, msg);
                }
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 找回密码: 以短信验证码设置新密码, 成功后用新密码登录
     */
    public void findPassword(final Activity activity, final String mobile, String verifyCode, final String password,
                             final Bundle bundle, final DialogFragment dialogFragment,
                             final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<LoginBean> listener) {
        AccUtils.showLoading(fragmentHandleAble, "");
        // Only the mobile number goes through AESUtils.encode in this request. The password is
        // sent as given and named in the encoding headers.
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/mobile/findpwd/reset";
        HttpOption option = new HttpOption.Builder().setUrl(url)
                .setHeaders(HttpUtils.setEncodeHeaders("mobilenum", "password")).build();
        Map<String, Object> params = new HashMap<>();
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("mobilenum", AESUtils.encode(mobile));
        params.put("verifycode", verifyCode);
        params.put("password", password);
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A code of 0 means the reset succeeded. A response that isn't JSON, or that
                    // lacks an integer code, throws and ends in the catch below.
                    if (new JSONObject(result).getInt("code") == 0) {
                        // The new credentials go into the shared bundle, where commonLogin reads
                        // them back as LOGIN_ACCOUNT and PASSWORD, with the mobile number used as
                        // the account.
                        bundle.putString("LOGIN_ACCOUNT", mobile);
                        bundle.putString("PASSWORD", password);
                        bundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
                        // AccountActivity.loginSuccess builds its LoginBean with
                        // AccConfig.nowLoginType, so the type is set before the follow-up login
                        // starts.
                        AccConfig.nowLoginType = 1;
                        commonLogin(activity, bundle, dialogFragment, fragmentHandleAble, listener);
                    } else {
                        // Non-zero codes go to AccountNetwork's shared error handling, which
                        // receives the same page objects and listener.
                        AccountNetwork.getInstance().resultErrorManager(activity, result, bundle, dialogFragment,
                                fragmentHandleAble, listener);
                    }
                } catch (Exception e) {
                    // Parse errors show the generic RESULT_ERROR message.
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }
}
