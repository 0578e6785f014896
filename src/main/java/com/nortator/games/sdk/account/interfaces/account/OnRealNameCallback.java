/*
 * Receives real-name results; ExampleGameActivity stores and prints each one.
 */
package com.nortator.games.sdk.account.interfaces.account;

import com.nortator.games.sdk.account.bean.account.RealNameInfo;

public interface OnRealNameCallback {

    void onResult(RealNameInfo info);
}
