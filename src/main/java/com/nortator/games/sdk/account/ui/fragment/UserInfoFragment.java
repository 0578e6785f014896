/*
 * Edits the nickname. Local account data is loaded and placed in the bundle as LOCAL_DATA together
 * with the cost, and when present it fills in the cost, the coin balance and the current nick. The
 * field is editable only when CAN_EDIT is true, but the random-nick link fills it from the server
 * either way. Confirm sends the field's text as NEW_NICK and closes the dialog on success.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortator.games.sdk.account.R;
import com.nortator.games.sdk.account.base.BaseFragment;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 修改昵称 (MODIFY_USER_INFO): CAN_EDIT 为 false 时只能使用随机昵称
 */
public class UserInfoFragment extends BaseFragment {

    @Override
    protected void initView() {
        ChangeDataBean data = SqliteUtils.getInstance().getChangeData(activity);
        // Put into the shared bundle even when null, alongside USER_INFO_COST below, so requests
        // from this page carry it.
        bundle.putSerializable("LOCAL_DATA", data);
        show(R.id.acc_title, "修改昵称", null);
        final TextView nick = show(R.id.acc_account, "昵称", null);
        // 未登录时没有本地资料: 页面照常打开, 修改的结果由服务器应答决定
        if (data != null) {
            // The cost is narrowed to int for the bundle, while the message below shows the
            // original value.
            bundle.putInt("USER_INFO_COST", (int) data.getUserInfoCost());
            show(R.id.acc_message, "修改昵称消耗" + data.getUserInfoCost() + "金币，当前余额" + data.getCoin(), null);
            nick.setText(data.getNick());
        }
        // A missing CAN_EDIT reads as false, which locks the field so only the random nickname can
        // fill it.
        nick.setEnabled(bundle.getBoolean("CAN_EDIT"));
        show(R.id.acc_link, "随机昵称", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountNetwork.getInstance().getRandomNick(activity, bundle, UserInfoFragment.this,
                        fragmentHandleAble, new Callback<String>() {
                            @Override
                            public void onRequestSuccess(String randomNick, Bundle b) {
                                // setText also works on a disabled field, so a locked field still
                                // receives the random nick.
                                nick.setText(randomNick);
                            }
                        });
            }
        });
        show(R.id.acc_confirm, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so it holds either the typed text or the latest random nick.
                bundle.putString("NEW_NICK", input(R.id.acc_account));
                AccountNetwork.getInstance().modifyUserNike(activity, bundle, UserInfoFragment.this,
                        fragmentHandleAble, new Callback<UserInfo>() {
                            @Override
                            public void onRequestSuccess(UserInfo userInfo, Bundle b) {
                                PlatformUtils.showToast(activity, "修改成功");
                                dismissAllowingStateLoss();
                            }
                        });
            }
        });
    }
}
