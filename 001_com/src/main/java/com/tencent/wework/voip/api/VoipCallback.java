/*
 * Single-method callback delivering an error code, message and a MeetingAppoint result.
 */
package com.tencent.wework.voip.api;

import com.tencent.wework.foundation.model.pb.VoipConference;

public interface VoipCallback {
    void onResult(int errCode, String errMsg, VoipConference.MeetingAppoint meetingAppoint);
}
