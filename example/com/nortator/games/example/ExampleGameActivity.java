/*
 * A small game activity that starts the platform SDK and then the account SDK in onCreate, and
 * passes every activity result on to Account. It is also its own callback for logins, user info
 * and real-name results. Each callback stores its latest value in a public field and prints it. A
 * driver such as ExampleRun polls those fields to tell when an asynchronous SDK call has finished.
 */
package com.nortator.games.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.account.OnRealNameCallback;
import com.nortator.games.sdk.account.interfaces.account.OnUserInfoCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * A short example game: starts the platform and the account SDK, hands on activity results, and
 * prints what each SDK call returns. It is its own callback for logins, user info and real names.
 */
public class ExampleGameActivity extends Activity implements OnLoginCallback, OnUserInfoCallback,
        OnRealNameCallback {

    /**
     * Public and writable so the driver can reset it to null before a login and then wait for a
     * new value.
     */
    public LoginBean loginBean;
    public String failure;
    public UserInfo userInfo;
    public RealNameInfo realNameInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PlatformSdk goes first, because the account switches in AccConfig are read through
        // PlatformSdk.config().
        PlatformSdk.init(this);
        Account.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Account.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(LoginBean loginBean) {
        this.loginBean = loginBean;
        System.out.println("[game] login: " + loginBean);
    }

    @Override
    public void onFailed(int code, String msg) {
        // Code and message are joined by one space, so code -1 with message "x" is stored as "-1
        // x".
        failure = code + " " + msg;
        System.out.println("[game] login failed: " + failure);
    }

    @Override
    public void onResult(UserInfo userInfo) {
        this.userInfo = userInfo;
        System.out.println("[game] user info: " + userInfo);
    }

    /**
     * This overloads onResult(UserInfo) by parameter type, which lets one object implement both
     * result callbacks.
     */
    @Override
    public void onResult(RealNameInfo info) {
        realNameInfo = info;
        System.out.println("[game] real name: " + info);
    }
}
