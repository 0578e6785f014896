/*
 * Shows a title-less choice dialog that reuses the acc_page layout. Its title, confirm, link and
 * close views become the heading and the camera, album and cancel buttons.
 */
package com.nortator.games.sdk.account.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nortator.games.sdk.account.R;
import com.nortator.games.sdk.account.utils.CameraPhotoUtils;

/**
 * 自定义头像来源: 拍照、相册
 */
public class CameraPhotoDialog extends Dialog {

    public CameraPhotoDialog(final Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acc_page);
        show(R.id.acc_title, "设置头像", null);
        show(R.id.acc_confirm, "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice dismisses the dialog before handing the activity to
                // CameraPhotoUtils.
                dismiss();
                CameraPhotoUtils.startCamera(activity);
            }
        });
        show(R.id.acc_link, "从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CameraPhotoUtils.startAlbum(activity);
            }
        });
        show(R.id.acc_close, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Forces the view visible before setting its text and listener. The title is passed a null
     * listener.
     */
    private void show(int id, String text, View.OnClickListener listener) {
        TextView view = findViewById(id);
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        view.setOnClickListener(listener);
    }
}
