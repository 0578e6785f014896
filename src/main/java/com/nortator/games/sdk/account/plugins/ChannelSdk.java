/*
 * Logs in through an external channel SDK and exchanges the channel user for an SDK account. init
 * stores the activity and, when AccConfig allows, creates the channel_class implementation by
 * reflection. login asks that channel for a token, posts it with game and device data to
 * /sdk/channel/login, and lets AccountNetwork turn the response into a login bundle. Every outcome
 * ends in one listener, which wraps the bundle in a LoginBean of type 4 or passes the failure on,
 * provided a callback was given. login needs a successful init, otherwise channel is null and it
 * fails at once.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道账号体系: 渠道登录得到渠道用户后, 由账号服务器换成SDK账号
 */
public class ChannelSdk {

    /**
     * 渠道SDK接入点: 配置项 channel_class 指定的实现类
     * 登录成功回调 token, bundle 中有 CHANNEL_UID、IS_REAL_NAME、IS_ADULT
     */
    public interface Channel {
        void login(Activity activity, OnRequestCallback<String> callback);
    }

    private static final ChannelSdk INSTANCE = new ChannelSdk();

    /**
     * Null until init succeeds. It stays null when the channel is off or missing, or when creating
     * it fails.
     */
    private Channel channel;

    /**
     * Set in init. It is used for the channel login and for the loading indicator and toast shown
     * during the exchange.
     */
    private Activity activity;

    public static ChannelSdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        // The activity is stored even when no channel is configured.
        this.activity = activity;
        if (!AccConfig.channelExists()) {
            return;
        }
        try {
            // Needs an accessible no-argument constructor. Any failure, including a class that
            // does not implement Channel, is logged and leaves channel null.
            channel = (Channel) Class.forName(PlatformSdk.config().getProperty("channel_class")).newInstance();
        } catch (Exception e) {
            AccLog.e("渠道SDK初始化失败:" + e.toString());
        }
    }

    public void login(final OnLoginCallback callback) {
        // One adapter for every outcome, so the null check on callback and the type-4 LoginBean
        // live in one place.
        final OnRequestCallback<Object> listener = new OnRequestCallback<Object>() {
            @Override
            public void onRequestSuccess(Object o, Bundle bundle) {
                if (callback != null) {
                    callback.onSuccess(new LoginBean(bundle, 4));
                }
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        };
        if (channel == null) {
            // Fails synchronously with the RESULT_ERROR code, before any channel or network call.
            listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), "渠道SDK不存在");
            return;
        }
        channel.login(activity, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String token, final Bundle bundle) {
                String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/channel/login";
                Map<String, Object> params = new HashMap<>();
                // CHANNEL_UID comes from the bundle the channel returned; if it is absent, null is
                // put in the map.
                params.put("channeluid", bundle.getString("CHANNEL_UID"));
                params.put("channeltoken", token);
                params.put("gameid", PlatformSdk.config().gameId());
                params.put("deviceid", PlatformSdk.config().deviceId());
                params.put("appinfo", BiUtils.getInstance().getJson());
                // The matching PlatformSdk.dismissLoading is in onFinish below.
                PlatformSdk.showLoading(activity);
                HttpRequest.getInstance().request(new HttpOption.Builder().setUrl(url).build(), params,
                        new HttpRequestCallback() {
                            @Override
                            public void onSuccess(String response) {
                                // The channel's own bundle, holding CHANNEL_UID, IS_REAL_NAME and
                                // IS_ADULT, goes in. The bundle b that comes back is the one
                                // wrapped in the LoginBean.
                                AccountNetwork.getInstance().channelCreateLoginResult(activity, response, bundle,
                                        new OnRequestCallback<Object>() {
                                            @Override
                                            public void onRequestSuccess(Object o, Bundle b) {
                                                listener.onRequestSuccess(o, b);
                                            }

                                            @Override
                                            public void onRequestFailed(int code, String msg) {
                                                // 已通知游戏, 随后打开的提示页关闭时不再通知
                                                bundle.remove("ERROR_IS_LOGIN");
                                                listener.onRequestFailed(code, msg);
                                            }
                                        });
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                // A request failure is shown as a toast and then passed on with
                                // the HTTP layer's code and message.
                                PlatformUtils.showToast(activity, msg);
                                listener.onRequestFailed(code, msg);
                            }

                            @Override
                            public void onFinish() {
                                PlatformSdk.dismissLoading();
                            }
                        });
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                // A failed channel login is passed on unchanged, with no toast and no request.
                listener.onRequestFailed(code, msg);
            }
        });
    }
}
