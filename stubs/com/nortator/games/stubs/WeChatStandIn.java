package com.nortator.games.stubs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.ILog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the WeChat app (the host these machines lack), named by wechat_api_class in the settings.
 * It answers an auth request with an auth code that it makes for its signed-in WeChat user, and hands
 * the response on as the app's wxapi entry activity does: an intent that LoginWeChat.handleIntent reads.
 * The account server stand-in asks openIdFor(code), as the real server asks WeChat.
 */
public class WeChatStandIn implements IWXAPI {

    private static final Map<String, String> CODES = new HashMap<>();

    /** The WeChat user signed in to the app; null: the user refuses the authorisation. */
    public static String openId = "wx-openid-1";

    public static synchronized String openIdFor(String code) {
        return CODES.remove(code);
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof SendAuth.Req)) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = ((SendAuth.Req) req).state;
        if (openId == null) {
            resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        } else {
            resp.code = UUID.randomUUID().toString();
            synchronized (WeChatStandIn.class) {
                CODES.put(resp.code, openId);
            }
        }
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        final Intent intent = new Intent().putExtras(bundle);
        // The WeChat SDK passes the request to the WeChat app, but this stub answers at once and
        // posts its response to LoginWeChat.handleIntent on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoginWeChat.handleIntent(intent);
            }
        });
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // This stub reads every intent as a SendAuth response, whereas the SDK calls onReq or
        // onResp according to the intent's type.
        handler.onResp(new SendAuth.Resp(intent.getExtras()));
        return true;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean registerApp(String appId, long flags) {
        return true;
    }

    @Override
    public void unregisterApp() {
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return 0;
    }

    @Override
    public boolean openWXApp() {
        return true;
    }

    @Override
    public boolean sendResp(BaseResp resp) {
        return false;
    }

    @Override
    public void detach() {
    }

    @Override
    public void setLogImpl(ILog log) {
    }
}
