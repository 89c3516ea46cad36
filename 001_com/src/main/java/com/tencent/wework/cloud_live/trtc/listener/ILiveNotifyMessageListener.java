package com.tencent.wework.cloud_live.trtc.listener;

import com.tencent.wework.foundation.model.pb.Gap;

/**
 * Told of each live notification pushed to the room, such as a sign-in.
 */
public interface ILiveNotifyMessageListener {
    void onNotified(Gap.LiveNotifyMessage notifyMessage);
}
