/*
 * Runs the account-security flow as a chain of dialogs that share one bundle. The overview page
 * shows the pass ID and the masked phone and offers actions. Each action runs a server pre-check
 * whose answer sets SAFETY_ACTION plus either a verify token, which leads to SMS verification of
 * the bound phone, or a safety token, which opens the action page directly. Each action page calls
 * its AccountNetwork method, and on success done writes the change into the local current-account
 * record, closes the overview and dismisses itself. Account data is reread from the local database
 * every time a page is built.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nortator.games.sdk.account.R;
import com.nortator.games.sdk.account.base.BaseFragment;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.SafetyPerCheckInfo;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 账号安全 (ACCOUNT_SAFETY) 及其步骤页: SAFETY_VERIFY 短信验证绑定手机, SAFETY_MOBILE 更换或绑定手机,
 * SAFETY_PASSWORD 修改密码, SAFETY_ACCOUNT 设置通行证号
 * SAFETY_ACTION: 1 更换手机 2 绑定手机 3 修改密码 4 设置通行证
 */
public class SafetyFragment extends BaseFragment {

    /**
     * Shared by both send-code buttons; it only shows a toast, since sending a code needs no
     * follow-up.
     */
    private final Callback<String> codeSent = new Callback<String>() {
        @Override
        public void onRequestSuccess(String s, Bundle bundle) {
            PlatformUtils.showToast(activity, "验证码已发送");
        }
    };

    /**
     * Loaded in initView, so each page sees the local record as earlier steps left it.
     */
    private AccountSafetyInfo info;

    @Override
    protected void initView() {
        info = SqliteUtils.getInstance().getAccSafetyInfo(activity);
        // Falls back to an empty string when there is no record, so mask and the isEmpty checks
        // below get a non-null value.
        final String mobile = info == null ? "" : info.getMobile();
        switch (getTag()) {
            case "ACCOUNT_SAFETY":
                show(R.id.acc_title, "账号安全", null);
                show(R.id.acc_message, "通行证: " + info.getRefId() + "\n手机: "
                        + (TextUtils.isEmpty(mobile) ? "未绑定" : mask(mobile)), null);
                // Without a bound phone only binding (2) is offered; with one, only changing (1).
                if (TextUtils.isEmpty(mobile)) {
                    entry("绑定手机", 2);
                } else {
                    entry("更换手机", 1);
                }
                entry("修改密码", 3);
                entry("设置通行证", 4);
                break;
            case "SAFETY_VERIFY":
                show(R.id.acc_title, "安全验证", null);
                show(R.id.acc_message, "验证码将发送至 " + mask(mobile), null);
                show(R.id.acc_code, "验证码", null);
                show(R.id.acc_send_code, "获取验证码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the bundle is sent, which at this point carries SAFETY_ACTION and
                        // SAFETY_VERIFY_TOKEN from the pre-check.
                        AccountNetwork.getInstance().safetySendVerifyCode(activity, bundle, SafetyFragment.this,
                                fragmentHandleAble, codeSent);
                    }
                });
                show(R.id.acc_confirm, "下一步", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountNetwork.getInstance().safetyVerificationCode(activity, input(R.id.acc_code), bundle,
                                SafetyFragment.this, fragmentHandleAble, new Callback<Integer>() {
                                    @Override
                                    public void onRequestSuccess(Integer action, Bundle b) {
                                        // The action returned by the server replaces the
                                        // pre-check's value, and step maps it to the next page;
                                        // action 3, for example, leads to SAFETY_PASSWORD.
                                        bundle.putInt("SAFETY_ACTION", action);
                                        switchTo(step(action));
                                    }
                                });
                    }
                });
                break;
            case "SAFETY_MOBILE":
                // The title follows the stored action: 1 is a change, and any other value is shown
                // as binding.
                show(R.id.acc_title, bundle.getInt("SAFETY_ACTION") == 1 ? "更换手机" : "绑定手机", null);
                show(R.id.acc_account, "新手机号", null);
                show(R.id.acc_code, "验证码", null);
                show(R.id.acc_send_code, "获取验证码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountNetwork.getInstance().changeMobileSendVerifyCode(activity, input(R.id.acc_account),
                                bundle, SafetyFragment.this, fragmentHandleAble, codeSent);
                    }
                });
                show(R.id.acc_confirm, "完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captured before the request so the success callback stores exactly the
                        // number that was submitted.
                        final String newMobile = input(R.id.acc_account);
                        // 绑定手机成功后由网络层重新登录; 更换手机成功回到这里
                        AccountNetwork.getInstance().changeMobileVerificationCode(activity, newMobile,
                                input(R.id.acc_code), bundle, SafetyFragment.this, fragmentHandleAble,
                                new Callback<Object>() {
                                    @Override
                                    public void onRequestSuccess(Object o, Bundle b) {
                                        ContentValues values = new ContentValues();
                                        values.put("mobile", newMobile);
                                        // login_account moves to the new number only when the old
                                        // bound number was also the login account; otherwise the
                                        // login name stays as it was.
                                        if (mobile.equals(info.getLoginAccount())) {
                                            values.put("login_account", newMobile);
                                        }
                                        done(values, "手机更换成功");
                                    }
                                });
                    }
                });
                break;
            case "SAFETY_PASSWORD":
                show(R.id.acc_title, "修改密码", null);
                show(R.id.acc_password, "新密码", null);
                show(R.id.acc_confirm, "完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Kept so the same value can be saved locally once the server accepts it.
                        final String password = input(R.id.acc_password);
                        AccountNetwork.getInstance().safetyChangePassword(activity, password, bundle,
                                SafetyFragment.this, fragmentHandleAble, new Callback<String>() {
                                    @Override
                                    public void onRequestSuccess(String s, Bundle b) {
                                        ContentValues values = new ContentValues();
                                        // Saved in its AESUtils.encode form, with encrypted set to
                                        // 1 to mark the row as holding that form.
                                        values.put("password", AESUtils.encode(password));
                                        values.put("encrypted", 1);
                                        done(values, "密码修改成功");
                                    }
                                });
                    }
                });
                break;
            // Covers SAFETY_ACCOUNT and any other tag.
            default:
                show(R.id.acc_title, "设置通行证", null);
                show(R.id.acc_account, "新通行证号", null);
                show(R.id.acc_password, "登录密码", null);
                show(R.id.acc_confirm, "完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String refId = input(R.id.acc_account);
                        // The new pass ID travels in the bundle as CUSTOM_ACCOUNT, since
                        // setAccount takes only the password as an argument.
                        bundle.putString("CUSTOM_ACCOUNT", refId);
                        AccountNetwork.getInstance().setAccount(activity, input(R.id.acc_password), bundle,
                                SafetyFragment.this, fragmentHandleAble, new Callback<String>() {
                                    @Override
                                    public void onRequestSuccess(String s, Bundle b) {
                                        ContentValues values = new ContentValues();
                                        values.put("ref_id", refId);
                                        // Both ref_id and login_account are replaced, so the
                                        // stored login name becomes the new pass ID.
                                        values.put("login_account", refId);
                                        done(values, "通行证设置成功");
                                    }
                                });
                    }
                });
                break;
        }
    }

    /**
     * Actions 1 and 2 (change, bind) share the phone page, 3 goes to the password page, and
     * everything else, including 4, goes to the pass ID page; step(2) returns SAFETY_MOBILE.
     */
    private static String step(int action) {
        return action <= 2 ? "SAFETY_MOBILE" : action == 3 ? "SAFETY_PASSWORD" : "SAFETY_ACCOUNT";
    }

    /**
     * Keeps the first 3 and last 4 characters, so 13812345678 becomes 138****5678. Strings shorter
     * than 7, including the empty one, come back unchanged, which also keeps substring in range.
     */
    private static String mask(String mobile) {
        return mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * 预检: 服务器要求短信验证时先验证绑定手机, 否则直接进入操作页面
     */
    private void entry(String text, final int action) {
        addEntry(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action argument is only the request; the action in the pre-check answer is
                // what gets stored and routed.
                AccountNetwork.getInstance().safetyPerCheck(activity, action, bundle, SafetyFragment.this,
                        fragmentHandleAble, new Callback<SafetyPerCheckInfo>() {
                            @Override
                            public void onRequestSuccess(SafetyPerCheckInfo check, Bundle b) {
                                bundle.putInt("SAFETY_ACTION", check.getAction());
                                // Safety type 1 requires SMS verification of the bound phone
                                // first, carrying the verify token. Any other type carries a
                                // safety token and goes straight to the action page.
                                if (check.getSafetyType() == 1) {
                                    bundle.putString("SAFETY_VERIFY_TOKEN", check.getVerifyToken());
                                    // The overview dialog stays open under the step pages; done
                                    // later closes it by the tag ACCOUNT_SAFETY.
                                    fragmentHandleAble.switchDialog("SAFETY_VERIFY", bundle);
                                } else {
                                    bundle.putString("SAFETY_TOKEN", check.getSafetyToken());
                                    fragmentHandleAble.switchDialog(step(check.getAction()), bundle);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 操作成功: 更新本地记录, 关闭账号安全页面
     */
    private void done(ContentValues values, String msg) {
        // Writes only the changed columns into the current account's row.
        SqliteUtils.getInstance().updateCurrent(activity, values);
        PlatformUtils.showToast(activity, msg);
        // Closes the overview first, then this step page, so the user lands back outside the
        // security flow.
        AccUtils.closeFragment(activity, "ACCOUNT_SAFETY");
        dismissAllowingStateLoss();
    }
}
