/*
 * One tip dialog serves several error and prompt pages, choosing its title, message, button text
 * and optional next page from its tag. The message starts from ERROR_MSG, may gain lines from
 * other bundle values, and ends with the error code when one is present. The button either
 * dismisses the dialog or switches to the next page. The goOn flag set on a switch lets onDismiss
 * report a failed login to the game only when the tip ends the flow.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.nortator.games.sdk.account.R;
import com.nortator.games.sdk.account.base.BaseFragment;
import com.nortator.games.sdk.account.utils.AccUtils;

/**
 * 提示页: TIP、TIP_RE_LOGIN、TIP_SERVICE_BUSY_ERROR、TIP_LOGIN_FREEZE、PASSWORD_ERROR_TIP、UPGRADE_GUEST_TIP
 */
public class TipFragment extends BaseFragment {

    /**
     * 按钮通往下一页面时, 登录仍在继续
     */
    private boolean goOn;

    @Override
    protected void initView() {
        String title = "提示";
        String msg = bundle.getString("ERROR_MSG", "");
        String button = "确定";
        // Null means the button just closes the dialog; otherwise it names the page to switch to.
        String next = null;
        switch (getTag()) {
            case "TIP_RE_LOGIN":
                title = "登录已失效";
                button = "重新登录";
                next = "LANDING";
                break;
            case "TIP_SERVICE_BUSY_ERROR":
                title = "服务繁忙";
                if (bundle.containsKey("ERROR_SERVICE_STOP_TIME")) {
                    // For example, ERROR_SERVICE_STOP_TIME 5 adds a line asking the user to retry
                    // after 5 minutes.
                    msg += "\n请" + bundle.getLong("ERROR_SERVICE_STOP_TIME") + "分钟后再试";
                }
                break;
            case "TIP_LOGIN_FREEZE":
                title = "账号已冻结";
                msg += "\n账号: " + bundle.getString("EXTRA_INFO_USERID") + "\n原因: "
                        + bundle.getString("EXTRA_INFO_VIOLATION") + "\n" + bundle.getString("EXTRA_INFO_DESCRIPTION")
                        + "\n申诉: " + bundle.getString("EXTRA_INFO_CONTACTURL");
                break;
            case "PASSWORD_ERROR_TIP":
                title = "密码错误";
                msg = "密码错误次数过多，是否找回密码？";
                button = "找回密码";
                next = "VERIFY_PHONE";
                break;
            case "UPGRADE_GUEST_TIP":
                title = "升级通行证";
                msg = "游客账号仅保存在本机，升级为通行证后可在其他设备登录";
                button = "立即升级";
                next = "UPGRADE_GUEST";
                break;
            default:
                break;
        }
        // ERROR_CODE 可能以 int 或 long 写入
        Object code = bundle.get("ERROR_CODE");
        show(R.id.acc_title, title, null);
        show(R.id.acc_message, code == null ? msg : msg + "\n(" + code + ")", null);
        final String nextPage = next;
        show(R.id.acc_confirm, button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextPage == null) {
                    dismissAllowingStateLoss();
                } else {
                    // Set before switching so that when this dialog is later dismissed, onDismiss
                    // does not report a login failure.
                    goOn = true;
                    switchTo(nextPage);
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 登录失败的提示关闭时, 通知游戏登录失败
        if (!goOn && bundle.getBoolean("ERROR_IS_LOGIN")) {
            AccUtils.loginFail();
        }
        super.onDismiss(dialog);
    }
}
