/*
 * Handles createMeeting from a web page by turning the page's user ids into contacts and starting
 * an immediate meeting with them. run requires meetingType, meetingTheme and meetingUserIds. It
 * splits the ids on semicolons and maps them to vids through the open-API engine, using the page's
 * app and corp ids. It then loads those users and hands them to startMeeting. startMeeting fills
 * in a meeting appointment, shows a waiting progress on the fragment and starts the appointment.
 * On success it broadcasts the returned appointment and passes the meeting creation to a
 * version-check dialog helper.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.foundation.model.pb.VoipConference;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.voip.api.IVoipMeetingCreateCallback;
import com.tencent.wework.voip.utils.CommonUtil;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

public class JSFuncCreateMeeting extends I3rdJsInterface {
    private static final String TAG = "JSFuncCreateMeeting";
    private AgentConfigManager agentConfigManager;
    /**
     * Read from the manager once, at construction, and used as the agent for every id lookup.
     */
    private long mAgentId;
    /**
     * Shows and hides the progress, and supplies the activity for the version dialog.
     */
    private SuperFragment mFragment;

    public JSFuncCreateMeeting(JsApiHandler handler, SuperFragment fragment, AgentConfigManager manager) {
        super(handler, "createMeeting");
        this.mAgentId = manager.getConfigAgentId();
        this.mFragment = fragment;
    }

    public void run(JsApiHandler handler, final String callbackId, Bundle data) {
        final String meetingType = data.getString("meetingType");
        final String meetingTheme = data.getString("meetingTheme");
        final String meetingUserIds = data.getString("meetingUserIds");
        final String meetingRemarks = data.getString("meetingRemarks");
        Log.d(TAG, "meetingType:", meetingType, " meetingTheme:", meetingTheme, " meetingUserIds:", meetingUserIds, " meetingRemarks:", meetingRemarks, Long.valueOf(this.mAgentId));
        // If any of the three required values is null or empty, the call does nothing;
        // meetingRemarks is optional and may be null.
        if (!(StringUtil.isNullOrEmpty(meetingUserIds) || StringUtil.isNullOrEmpty(meetingType) || StringUtil.isNullOrEmpty(meetingTheme))) {
            // meetingType must be numeric; it becomes the open-video flag, and text such as "abc"
            // is logged and the call returns without a reply.
            final int isOpenVideo;
            try {
                isOpenVideo = Integer.valueOf(meetingType).intValue();
            } catch (NumberFormatException e) {
                Log.d(TAG, e.toString());
                return;
            }
            // For example, "u1;u2" gives two ids, and "u1;;u2" gives three, with an empty id in
            // the middle; a trailing semicolon adds nothing.
            String[] meetingMembers = meetingUserIds.split(";");
            // The lookup is keyed by the page's third-party web app id and bound corp id, both
            // taken from the bridge.
            OpenApiEngine.AuthKey authKey = OpenApiEngine.AuthKey.valueOf(this.api.getThirdWebAppid(), this.api.getBind_corpid());
            OpenApiEngine.TransferQYHArchNodes2AppArchNodes(this.mAgentId, meetingMembers, null, null, authKey, new ICommonCallback() {
                public void call(int errCode, long j, long j2, byte[] bytes) {
                    try {
                        // A parse failure, or any other exception in this callback, lands in the
                        // catch below and is only logged.
                        WwOpenapi.UserId2VidRsp rsp = WwOpenapi.UserId2VidRsp.parseFrom(bytes);
                        long[] vidList = new long[rsp.useridList.length];
                        if (rsp.useridList != null) {
                            // The vids keep the response order, one slot for each returned entry.
                            for (int k = 0; k < rsp.useridList.length; k++) {
                                vidList[k] = rsp.useridList[k].vid;
                            }
                            // The loaded users go to startMeeting together with the captured video
                            // flag, theme and remarks.
                            UserManager.getUserByIdWithScene(vidList, 13, 0, new IGetUserByIdCallback() {
                                public void onResult(int errCode, User[] user) {
                                    JSFuncCreateMeeting.this.startMeeting(isOpenVideo, meetingTheme, meetingRemarks, user);
                                }
                            });
                        }
                    } catch (Throwable e) {
                        Log.d(JSFuncCreateMeeting.TAG, e.toString());
                    }
                }
            });
        }
    }

    /**
     * Builds an appointment that begins at the estimated server time, with one member for each
     * user, identified by cloud vid. It then starts the appointment and, on result code 0, hands
     * the meeting creation to the dialog helper.
     */
    public void startMeeting(int bOpenVideo, String theme, String remarks, User[] user) {
        VoipConference.MeetingAppoint meetingInfo = new VoipConference.MeetingAppoint();
        // Theme and remarks are stored as bytes in the platform default charset, and a null remark
        // becomes an empty array.
        meetingInfo.theme = theme.getBytes();
        meetingInfo.meetingType = 1;
        meetingInfo.bOpenVideo = bOpenVideo;
        // The start time follows the server's estimated clock, not the device's clock.
        meetingInfo.beginTime = ConversationEngine.estimateCurrentServerTime();
        meetingInfo.remark = remarks == null ? new byte[0] : remarks.getBytes();
        meetingInfo.reminderType = 0;
        meetingInfo.bSlient = 2;
        meetingInfo.startNowSubtype = 1;
        VoipConference.MeetingMember[] meetingMemberVids = new VoipConference.MeetingMember[user.length];
        // Members follow the order of the user array; an empty array gives a meeting with no
        // listed members.
        for (int i = 0; i < user.length; i++) {
            VoipConference.MeetingMember member = new VoipConference.MeetingMember();
            member.memberVid = user[i].getCloudVid();
            meetingMemberVids[i] = member;
        }
        meetingInfo.members = meetingMemberVids;
        meetingInfo.localInterior = CommonUtil.isLocalInterior(user);
        String localMeetInfo = WwUtil.getString(R.string.common_waiting);
        // The progress stays visible until the appointment callback dismisses it, which is that
        // callback's first step.
        this.mFragment.showProgress(localMeetInfo);
        Meetinghelper.startMeetAppoint(meetingInfo, new ICommonPbDataCallback() {
            public void onResult(int resultCode, String extraInfo, byte[] data) {
                try {
                    JSFuncCreateMeeting.this.mFragment.dissmissProgress();
                    // Called for every result code, including 0, before the success branch.
                    Meetinghelper.handleVoipMeetingErrorCode(resultCode, extraInfo);
                    if (resultCode == 0) {
                        // From here on, any parse or helper exception is caught and dropped by the
                        // outer catch.
                        VoipConference.StartMeetingAppointRsp rsp = VoipConference.StartMeetingAppointRsp.parseFrom(data);
                        final VoipConference.MeetingAppoint meetingInfo = rsp.appoint;
                        WwUtil.getEventCenter().dispatchEvent("CLOUD_MEETING_TOPIC", 102, 0, 0, meetingInfo);
                        // The helper receives the vids that the response marks as on a smaller
                        // version, together with the runnable that creates the meeting, and
                        // decides when that runnable runs.
                        Meetinghelper.showVersionSmallerDialog(JSFuncCreateMeeting.this.mFragment.getActivity(), rsp.versionSmallerVids, new Runnable() {
                            public void run() {
                                try {
                                    // The id, provider type and meeting type come from the
                                    // appointment the server returned, not from the one built
                                    // locally.
                                    Meetinghelper.createVoipMeeting(meetingInfo.meetingId, meetingInfo.providerType, meetingInfo.meetingType, new IVoipMeetingCreateCallback() {
                                        public void onCreateStart() {
                                        }

                                        public void onCreateFinish(int errorCode, String errMsg) {
                                        }
                                    });
                                } catch (Throwable th) {
                                }
                            }
                        });
                    }
                } catch (Throwable th) {
                }
            }
        });
    }
}
