/*
 * Runs WeChat authorization login. init creates and registers the WeChat API object. login stores
 * the page objects in static fields and sends an auth request. WeChat's reply arrives later
 * through handleIntent, which passes it to HANDLER. On success the returned code is sent to the
 * account server through LoginCommon.login using the stored objects; on failure the stored
 * listener is told. Because the state is static, init must run before login, and a second login
 * before the reply replaces the objects the first reply will use.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录: 向微信请求授权, 授权码交给账号服务器登录
 */
public class LoginWeChat {

    /**
     * Null until init runs; login and handleIntent both check it.
     */
    private static IWXAPI api;

    /**
     * These fields are held between login and the later reply, because the reply arrives through
     * handleIntent with no reference to the page.
     */
    private static Activity activity;
    private static Bundle bundle;
    private static DialogFragment dialogFragment;
    private static FragmentHandleAble fragmentHandleAble;
    private static OnRequestCallback<LoginBean> listener;

    /**
     * 授权结果的处理者, 游戏的 wxapi.WXEntryActivity 经 handleIntent 交到这里
     */
    private static final IWXAPIEventHandler HANDLER = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            // Only auth replies are handled, and only after login has stored a listener.
            if (!(resp instanceof SendAuth.Resp) || listener == null) {
                return;
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Map<String, Object> params = new HashMap<>();
                // Only the authorization code is put here; LoginCommon.login adds game, device and
                // app info to this map.
                params.put("code", ((SendAuth.Resp) resp).code);
                LoginCommon.getInstance().login(activity, "/sdk/wechat/login", params, bundle, dialogFragment,
                        fragmentHandleAble, listener);
            } else {
                // 用户取消或拒绝授权, 之后不再自动发起微信授权
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL || resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    // The tag is set only for cancel or deny. Other error codes show the toast and
                    // fail the listener without setting it.
                    PlatformSharedUtils.setDisAuthPrivacyTag(activity, true);
                }
                PlatformUtils.showToast(activity, "微信授权失败");
                listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), "微信授权失败");
            }
        }
    };

    public static void init(Activity context) {
        // An unset app id falls back to an empty string, which is still passed to the factory and
        // to registerApp.
        String appId = PlatformSdk.config().getProperty("wechat_app_id", "");
        try {
            // 配置了替代的微信接口实现时使用它(没有微信客户端的环境)
            api = (IWXAPI) Class.forName(PlatformSdk.config().getProperty("wechat_api_class", "")).newInstance();
        } catch (Exception e) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        }
        // Registration runs for whichever implementation was chosen.
        api.registerApp(appId);
    }

    /**
     * 发起微信授权登录
     */
    public static void login(Activity context, Bundle loginBundle, DialogFragment fragment,
                             FragmentHandleAble handleAble, OnRequestCallback<LoginBean> callback) {
        activity = context;
        bundle = loginBundle;
        dialogFragment = fragment;
        fragmentHandleAble = handleAble;
        listener = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "nortator_login";
        // A missing api (init not called) and a refused send both take the failure path. The
        // stored static fields stay set either way.
        if (api == null || !api.sendReq(req)) {
            AccLog.e("微信授权请求发送失败");
            PlatformUtils.showToast(context, "请先安装微信");
            callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), "请先安装微信");
        }
    }

    /**
     * 微信回调入口 (由游戏的 wxapi.WXEntryActivity 调用)
     */
    public static boolean handleIntent(Intent intent) {
        // Returns false before init; otherwise returns the API's own handleIntent result.
        return api != null && api.handleIntent(intent, HANDLER);
    }
}
