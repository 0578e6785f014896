package com.nortator.games.stubs;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.plugins.ChannelSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the channel's own account SDK (a store's sign-in service), named by channel_class in the
 * settings. Its login hands back its signed-in user with a token it makes, and whether that user is
 * real-named and adult; the account server stand-in checks the token with verify.
 */
public class ChannelStandIn implements ChannelSdk.Channel {

    private static final Map<String, String> TOKENS = new HashMap<>();

    public static String uid = "channel-user-1";
    public static boolean realName;
    public static boolean adult = true;

    public static synchronized boolean verify(String uid, String token) {
        return token != null && token.equals(TOKENS.get(uid));
    }

    @Override
    public void login(Activity activity, OnRequestCallback<String> callback) {
        String token = UUID.randomUUID().toString();
        synchronized (ChannelStandIn.class) {
            TOKENS.put(uid, token);
        }
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UID", uid);
        bundle.putBoolean("IS_REAL_NAME", realName);
        bundle.putBoolean("IS_ADULT", adult);
        callback.onRequestSuccess(token, bundle);
    }
}
