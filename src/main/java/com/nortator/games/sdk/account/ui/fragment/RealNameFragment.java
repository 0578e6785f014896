/*
 * One fragment class serves two pages, chosen by its tag: the real-name form and the result page.
 * Submitting the form sends the name and ID number through AccountNetwork. In the register or
 * guest-upgrade flow the register variant is used and its own callback finishes the work.
 * Otherwise the result is copied into the shared bundle, then either login resumes or the status
 * is saved locally and reported to AccountActivity.realNameCallback before switching to the result
 * page. The result page reads the status from the bundle when present, else from the local
 * database, and offers a retry for status 0 or 3.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;

import com.nortator.games.sdk.account.R;
import com.nortator.games.sdk.account.base.BaseFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountActivity;

/**
 * 实名认证 (AUTH_REAL_NAME) 与实名结果 (REAL_NAME_RESULT)
 * OPEN_AUTH_LOCATION: 1 登录时要求实名, 3 游戏调用 authRealName
 */
public class RealNameFragment extends BaseFragment {

    /**
     * Indexed by the numeric status from RealNameInfo, so 0 to 3 map to these four labels in
     * order; status 2, for example, shows the third entry.
     */
    private static final String[] STATUS_TEXT = {"未实名", "已实名", "审核中", "认证未通过"};

    @Override
    protected void initView() {
        // The tag decides which of the two pages this instance renders, and the result page skips
        // the form entirely.
        if ("REAL_NAME_RESULT".equals(getTag())) {
            showResult();
            return;
        }
        show(R.id.acc_title, "实名认证", null);
        show(R.id.acc_message, "根据国家规定，游戏用户需要进行实名认证", null);
        show(R.id.acc_account, "真实姓名", null);
        show(R.id.acc_code, "身份证号", null);
        show(R.id.acc_confirm, "提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RegisterFragment writes ACCOUNT_PAGE_TAG into the shared bundle, so this value
                // tells which flow led here; it is empty when the page is reached any other way.
                String pageTag = bundle.getString("ACCOUNT_PAGE_TAG", "");
                // 注册或升级通行证时, 提交实名后直接登录
                if ("REGISTER_COMMON".equals(pageTag) || "UPGRADE_GUEST".equals(pageTag)) {
                    // The return keeps authVerify and onVerified from ever running in the register
                    // or upgrade flows; the bare Callback adds no success handling of its own.
                    AccountNetwork.getInstance().registerAuthVerify(activity, RealNameFragment.this,
                            input(R.id.acc_account), input(R.id.acc_code), bundle, fragmentHandleAble,
                            new Callback<LoginBean>());
                    return;
                }
                AccountNetwork.getInstance().authVerify(activity, input(R.id.acc_account), input(R.id.acc_code),
                        bundle, RealNameFragment.this, fragmentHandleAble, new Callback<RealNameInfo>() {
                            @Override
                            public void onRequestSuccess(RealNameInfo info, Bundle b) {
                                onVerified(info);
                            }
                        });
            }
        });
    }

    /**
     * Copies every field of the result into the shared bundle so the result page and later login
     * steps can read them; ADULT is stored as the string "true" or "false".
     */
    private void onVerified(RealNameInfo info) {
        bundle.putLong("STATUS", info.getStatus());
        bundle.putString("DESC_MESSAGE", info.getDesc());
        bundle.putString("ADULT", info.isAdult() + "");
        bundle.putLong("ANTI_ADDICTION_STATUS", info.getAntiStatus());
        bundle.putLong("ANTI_ADDICTION_INTERVAL", info.getAntiInterval());
        bundle.putLong("ANTI_ADDICTION_LEFT_TIME", info.getAntiLeftTime());
        bundle.putString("ANTI_ADDICTION_DESC", info.getAntiDesc());
        // Statuses 1 and 2 (verified and under review, per STATUS_TEXT) both count as passing,
        // while 0 and 3 do not.
        boolean verified = info.getStatus() == 1 || info.getStatus() == 2;
        // Location 1 means real name was demanded during login: a pass continues login and never
        // shows the result page, and a failure falls through to it. Any other location saves the
        // result and notifies the game.
        if (bundle.getInt("OPEN_AUTH_LOCATION") == 1) {
            // 登录时的实名: 认证通过后继续登录
            if (verified) {
                AccountNetwork.getInstance().loginSuccessManager(activity, bundle, this, fragmentHandleAble);
                return;
            }
        } else {
            ContentValues values = new ContentValues();
            values.put("rn_status", info.getStatus());
            values.put("rn_desc", info.getDesc());
            values.put("rn_adult", info.isAdult() ? 1 : 0);
            // Updates the current account's stored record, so a result page opened later without
            // STATUS in the bundle reads these values.
            SqliteUtils.getInstance().updateCurrent(activity, values);
            if (AccountActivity.realNameCallback != null) {
                AccountActivity.realNameCallback.onResult(info);
            }
        }
        // Reached when a login-time check fails, and always at other locations.
        switchTo("REAL_NAME_RESULT");
    }

    private void showResult() {
        long status;
        String desc;
        // STATUS is present only when onVerified ran with this bundle; otherwise the page was
        // opened directly and falls back to the stored record.
        if (bundle.containsKey("STATUS")) {
            status = bundle.getLong("STATUS");
            desc = bundle.getString("DESC_MESSAGE", "");
        } else {
            RealNameInfo info = SqliteUtils.getInstance().getRealNameInfo(activity);
            status = info.getStatus();
            desc = info.getDesc();
        }
        show(R.id.acc_title, "实名认证结果", null);
        show(R.id.acc_message, STATUS_TEXT[(int) status] + "\n" + desc, null);
        // Only unverified (0) and failed (3) get a retry button; verified and pending statuses
        // show just the message.
        if (status == 0 || status == 3) {
            show(R.id.acc_confirm, "重新认证", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTo("AUTH_REAL_NAME");
                }
            });
        }
    }
}
