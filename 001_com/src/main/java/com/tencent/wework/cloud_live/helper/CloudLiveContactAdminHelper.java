/*
 * Static helpers that drive a progress indicator on a SuperActivity: opening the admin selection
 * shows progress with a wait value of 500, and the failure path dismisses that progress and logs a
 * warning with the error code.
 */
package com.tencent.wework.cloud_live.helper;

import android.content.Context;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.Log;

/**
 * 云直播选择管理员帮助类
 *
 */
public class CloudLiveContactAdminHelper {
    private static final String TAG = CloudLiveContactAdminHelper.class
            .getSimpleName();

    /**
     * Narrowed to int where it is passed to showProgress, which is lossless for 500.
     */
    private static final long WAIT_PROGRESS_TIME_OUT = 500l;

    public static void openSelectAdminList(final SuperActivity activity,
                                           String liveId) {
        activity.showProgress(null, (int) WAIT_PROGRESS_TIME_OUT);
    }

    private static void fetchAdminUserFail(final SuperActivity activity,
                                           int errorCode) {
        // Closes the progress raised by openSelectAdminList before logging, so the failure path
        // does not leave it showing.
        activity.dismissProgress();
        Log.w(TAG, "fetchAdminUserFail errorcode=", errorCode);
    }

    private static void doSendRequestMessage(final Context context,
                                             final long roomId, final String liveId,
                                             final String content) {

    }
}
