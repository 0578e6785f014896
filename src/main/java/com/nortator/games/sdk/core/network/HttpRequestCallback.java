/*
 * For each request, exactly one of onSuccess or onFailed is called, and onFinish always follows
 * it.
 */
package com.nortator.games.sdk.core.network;

/**
 * 网络请求回调, 均在主线程执行; onFinish 在每次应答之后调用
 */
public interface HttpRequestCallback {

    void onSuccess(String response);

    void onFailed(int code, String msg);

    void onFinish();
}
