/*
 * Base for every account dialog page. All pages inflate one layout and make visible only the views
 * they use, through show, and read entries back through input. onCreate fixes the hosting
 * activity, which must implement FragmentHandleAble, and the arguments bundle that subclasses
 * share. onCreateView adds the close button and then calls initView. When a page is dismissed,
 * AccountActivity is asked to finish if no page remains.
 */
package com.nortator.games.sdk.account.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.games.sdk.account.R;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.ui.AccountActivity;

/**
 * 账号页面基类: 所有页面共用一个布局, 各页面只显示自己用到的控件
 */
public abstract class BaseFragment extends DialogFragment {

    protected FragmentActivity activity;

    protected FragmentHandleAble fragmentHandleAble;

    protected Bundle bundle;

    protected View root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Not cancelable, so back or an outside tap does not close the page. Only the close button
        // or code dismisses it.
        setCancelable(false);
        activity = getActivity();
        // This is a cast, so a host that does not implement FragmentHandleAble fails here with
        // ClassCastException.
        fragmentHandleAble = (FragmentHandleAble) activity;
        // With no arguments, a new empty bundle is used. In both cases subclasses write into this
        // one object, so values set on a page travel with it to the next page through switchTo.
        bundle = getArguments() == null ? new Bundle() : getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root must be set before initView, because show, addEntry and input all look up views in
        // it.
        root = inflater.inflate(R.layout.acc_page, container, false);
        show(R.id.acc_close, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        initView();
        return root;
    }

    /**
     * 按页面代码(getTag())显示控件
     */
    protected abstract void initView();

    /**
     * 显示控件: 输入框设置提示文字, 其他设置文字
     */
    protected TextView show(int id, String text, View.OnClickListener listener) {
        TextView view = root.findViewById(id);
        view.setVisibility(View.VISIBLE);
        // EditText extends TextView, so this check tells them apart: input fields get a hint, and
        // every other view gets its text set.
        if (view instanceof EditText) {
            view.setHint(text);
        } else {
            view.setText(text);
        }
        // A null listener leaves any existing click handler in place.
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    /**
     * 在入口列表中添加一个按钮
     */
    protected void addEntry(String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        ((LinearLayout) root.findViewById(R.id.acc_entries)).addView(button);
    }

    protected String input(int id) {
        // Returns trimmed text, so a blank field gives the empty string.
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /**
     * 切换到另一页面, 并关闭当前页面
     */
    protected void switchTo(String code) {
        // The switch comes before the dismissal, so the next page has already been requested when
        // this page's onDismiss calls finishIfEmpty.
        fragmentHandleAble.switchDialog(code, bundle);
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (activity instanceof AccountActivity) {
            ((AccountActivity) activity).finishIfEmpty();
        }
    }

    /**
     * 请求回调的空实现: 失败已由网络层提示, 页面保持不变
     */
    public static class Callback<T> implements OnRequestCallback<T> {
        /**
         * Both methods do nothing. This suits pages that leave failures to the network layer and
         * stay as they are.
         */
        @Override
        public void onRequestSuccess(T t, Bundle bundle) {
        }

        @Override
        public void onRequestFailed(int code, String msg) {
        }
    }
}
