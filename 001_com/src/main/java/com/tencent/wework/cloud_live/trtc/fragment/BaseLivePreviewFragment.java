package com.tencent.wework.cloud_live.trtc.fragment;

import android.app.Activity;

import com.tencent.wework.cloud_live.trtc.TRTCVideoRoomActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;

/**
 * The anchor's pre-live page inside the live room screen: once a room is created, the screen that
 * holds the page enters it.
 */
public class BaseLivePreviewFragment extends SuperFragment {

    protected void doEnterRoom(long livingId, GroupliveCgi.LivingConfig livingCfg) {
        Activity activity = getActivity();
        if (activity instanceof TRTCVideoRoomActivity) {
            ((TRTCVideoRoomActivity) activity).doEnterRoom(livingId, livingCfg);
        }
    }
}
