/*
 * Receives the result of the mic permission request for a LiveRoomAudienceActivity. When
 * permission is granted it turns the mic on; otherwise it shows a failure dialog with setting and
 * cancel buttons.
 */
package com.tencent.wework.cloud_live.audience;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.PermissionUtil;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;

class LiveRoomMicPermissionCallback extends PermissionUtil.Callback {
    final LiveRoomAudienceActivity activity;

    LiveRoomMicPermissionCallback(LiveRoomAudienceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void call(boolean granted) {
        if (granted) {
            this.activity.turnOnMic();
        } else {
            BaseDialogUtil.showCommonDialog(this.activity, null, WwUtil.getString(R.string.cloud_live_auth_link_fail), WwUtil.getString(R.string.cloud_live_auth_video_audio_fail), 32767, WwUtil.getString(R.string.common_setting), WwUtil.getString(R.string.common_cancel), false, (dialog, which) -> {
                // -1 is DialogInterface.BUTTON_POSITIVE, so only that button calls gotoSetting;
                // either button dismisses the dialog.
                if (which == -1) {
                    this.activity.gotoSetting(this.activity);
                }
                dialog.dismiss();
            });
        }
    }
}
