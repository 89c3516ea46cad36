/*
 * Receives the result of a meeting request as an error code, a message and the meeting
 * appointment.
 */
package com.tencent.wework.multitalk.controller.meeting.api;

import com.tencent.wework.foundation.model.pb.VoipConference;

public interface VoipCallback {
    void onResult(final int errCode, final String errMsg, final VoipConference.MeetingAppoint appoint);
}
