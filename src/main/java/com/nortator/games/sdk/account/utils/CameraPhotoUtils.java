/*
 * Starts the camera or a gallery pick for a result, and the host Activity must forward its result
 * back to onActivityResult. That method turns the picture into bytes, Base64-encodes them and
 * sends them to AccountNetwork.modifyCustomAvatar. On success it shows a toast and passes the
 * returned UserInfo to Account.avatarCallback.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 拍照或相册选图, 结果转为 base64 上传为自定义头像
 */
public class CameraPhotoUtils {

    /**
     * These request codes are passed to startActivityForResult; onActivityResult uses them to
     * choose how to read the image and to ignore every other result.
     */
    private static final int REQUEST_CAMERA = 2001;

    private static final int REQUEST_ALBUM = 2002;

    public static void startCamera(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public static void startAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Cancelled picks, other request codes and a null Intent all return without a toast or a
     * request, so the host can forward every result here.
     */
    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) || resultCode != Activity.RESULT_OK
                || data == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // With no output Uri set, the camera app returns only a small Bitmap in the "data"
            // extra, which is re-encoded here as JPEG at quality 90.
            if (requestCode == REQUEST_CAMERA) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                // The chosen image's bytes are copied unchanged, so the upload keeps the file's
                // own format and size.
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            AccLog.e("头像图片读取失败:" + e.toString());
            PlatformUtils.showToast(activity, "图片读取失败");
            return;
        }
        // NO_WRAP keeps the Base64 text on one line; on success, the returned UserInfo goes to
        // Account.avatarCallback when one is set.
        AccountNetwork.getInstance().modifyCustomAvatar(activity, Base64.encodeToString(out.toByteArray(),
                Base64.NO_WRAP), new OnRequestCallback<UserInfo>() {
            @Override
            public void onRequestSuccess(UserInfo userInfo, Bundle bundle) {
                PlatformUtils.showToast(activity, "修改成功");
                if (Account.avatarCallback != null) {
                    Account.avatarCallback.onResult(userInfo);
                }
            }

            @Override
            public void onRequestFailed(int code, String msg) {
            }
        });
    }
}
