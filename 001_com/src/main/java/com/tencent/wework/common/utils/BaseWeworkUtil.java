package com.tencent.wework.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.veltevio.wxwork.R;

/**
 * Helpers shared by the screens of the app's base layer.
 */
public class BaseWeworkUtil {

    /** False, with the no-network dialog shown, when the device is offline. */
    public static boolean checkNetwork(Activity activity) {
        return WeworkUtil.checkNetwork(activity);
    }

    /** Opens the camera for a photo unless a call is going on (inVoip). */
    public static void addPhotoFromCamera(Activity activity, TakePhotoUtil takePhotoUtil, Bundle arguments, int requestCode, boolean inVoip) {
        if (inVoip || activity == null || takePhotoUtil == null) {
            return;
        }
        String jsPath = arguments == null ? null : arguments.getString("save_js_take_photo_path");
        startCamera(activity, StringUtil.isNullOrEmpty(jsPath) ? takePhotoUtil.takePhoto() : takePhotoUtil.takePhotoForJsApi(jsPath), requestCode);
    }

    /** Opens the camera for a video unless a call is going on (inVoip). */
    public static void addVideoFromCamera(Activity activity, TakePhotoUtil takePhotoUtil, Bundle arguments, int requestCode, boolean inVoip) {
        if (inVoip || activity == null || takePhotoUtil == null) {
            return;
        }
        startCamera(activity, takePhotoUtil.takeVideo(), requestCode);
    }

    private static void startCamera(Activity activity, Intent intent, int requestCode) {
        try {
            if (intent != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                ToastUtil.showLongToastAtMainThread(R.string.sd_card_not_available);
            }
        } catch (SecurityException | ActivityNotFoundException e) {
            ToastUtil.showLongToastAtMainThread(R.string.sd_card_not_available);
        }
    }

    /**
     * A message share needs a bitmap icon: the file icon when it is a bitmap resource, else the
     * generic file icon of messages.
     */
    public static int switchToMsgResourceForMsgShare(int fileIconResId) {
        if (fileIconResId != 0 && BitmapFactory.decodeResource(WwUtil.getResource(), fileIconResId) != null) {
            return fileIconResId;
        }
        return R.drawable.message_file_type_others;
    }
}
