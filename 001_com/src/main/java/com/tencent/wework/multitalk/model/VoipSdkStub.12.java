package com.tencent.wework.multitalk.model;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkSdkApi;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecall.talkroom.model.TalkRoom;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.sharedoc.model.IShareDocCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class VoipSdkStub extends AbstractVoipSdkApi implements Handler.Callback, IMultiTalkCallBack,
        ITPFEventListener, TalkRoomService.IOnEngineClosedListener, MMAudioManager.IOnAudioStatChange {

    /**
     * Starts null; every method that forwards to it throws NullPointerException until it is
     * assigned.
     */
    private IMultiTalkSdkApi mSdkApi = null;

    /**
     * Constants only; the private constructor blocks instantiation.
     */
    class FromType {
        public static final int CREATE_NOTIFY_FROM_TYPE_NORMAL = 0;
        public static final int CREATE_NOTIFY_FROM_TYPE_WECHAT = 1;//微信来的

        private FromType() {}
    }

    @Override
    public void onFollowLive(int status, int fromVid) {}

    /**
     * 根据成员列表判断是否有客服成员处于通话中
     */
    private void checkCustomerServiceTalkInCall(byte[] data) {
        // The flag is reset only after parsing succeeds, so unparsable data leaves the previous
        // value in place. It becomes true as soon as any member has voipFlag 1.
        try {
            WwPvmerge.PVMergeMemberList list = WwPvmerge.PVMergeMemberList.parseFrom(data);
            room.isCustomerServiceTalkInCall = false;
            for (WwPvmerge.PVMergeMember member : list.memberList) {
                if (member.voipFlag == 1) {
                    room.isCustomerServiceTalkInCall = true;
                    return;
                }
            }
        } catch (Throwable e) {}
    }

    @Override
    public void onTmAudioVolumeUpdate(long uin, int index) {
        try {
            // A uin with no known vid maps to 0 and the update is dropped.
            long calledByVid = nullAsDefault(state.uinToVid.get(uin), 0L);
            boolean self = (calledByVid == AccountUtil.getVid());
            if (calledByVid == 0) {
                return;
            }
            long timeMillis = SystemClock.uptimeMillis();
            VoipMeetingManager.TalkingInfo talkingInfo = new VoipMeetingManager.TalkingInfo(timeMillis);
            talkingInfo.vid = calledByVid;
            talkingInfo.uin = uin;
            // The amplitude is only filled in when the new TalkingInfo left it at zero. The index
            // is scaled by 100, so 75 gives 0.75.
            if (talkingInfo.amplitude == 0) {
                talkingInfo.amplitude = index / 100.0f;
            }
            meetingManager.updateTalkingInfo(talkingInfo);
            if (self) {
                WwUtil.getEventCenter().dispatchEvent(
                        "TOPIC_LOCAL_TALKING_VOLUME", 0, index, 0, calledByVid);
            }
            dispatchUIEvent(VoipEvent.STATE_MEMBER_TALK_CHANGE);
        } catch (Throwable e) {}
    }

    @Override
    public void onTmNetworkState(long uin, int quality) {
        try {
            WwLog.i("VoipSdkStub", "onTmNetworkState uin ", uin, " vid: ", state.uinToVid.get(uin),
                    state.uinToVid.get(uin) == AccountUtil.getVid(),
                    " memrberId", state.uinToMemberId.get(uin), " quality: ", quality);
            // If any lookup or comparison here throws, the exception is swallowed and no net level
            // is reported for this uin.
            onNetLevelChange(state.uinToMemberId.get(uin), transQualityToNetLevel(quality), state.uinToVid.get(uin) == AccountUtil.getVid());
        } catch (Throwable e) {}
    }

    @Override
    public void onLockReleased(boolean success) {}

    /**
     * Only 5 and 4 get their own levels (1 and 2). Every other value, including unknown ones, maps
     * to 3.
     */
    private int transQualityToNetLevel(int quality) {
        switch (quality) {
            case 5:
                return 1;
            case 4:
                return 2;
            case 3:
                return 3;
            case 2:
            case 1:
                return 3;
            default:
                return 3;
        }
    }

    @Override
    public boolean isVideoMeeting() {
        return mSdkApi.isVideoMeeting();
    }

    @Override
    public int requestVideo(Set<Long> vid, long streamType) {
        return mSdkApi.requestVideo(vid, streamType);
    }

    @Override
    public int unRequestVideo(Set<Long> vid, long streamType) {
        return mSdkApi.unRequestVideo(vid, streamType);
    }

    @Override
    public int setFrontOrBackCamera(boolean enable) {
        return mSdkApi.setFrontOrBackCamera(enable);
    }

    @Override
    public boolean isFrontCamera() {
        return mSdkApi.isFrontCamera();
    }

    @Override
    public boolean isSupportFaceBeauty() {
        return false;
    }

    @Override
    public boolean isMicOpen() {
        return mSdkApi.isMicOpen();
    }

    @Override
    public void setMicOpen(boolean enable) {
        mSdkApi.setMicOpen(enable);
    }

    /**
     * 是否为视频模式
     */
    @Override
    public boolean isVideoMode() {
        // Calls that are not meetings always count as video. In a meeting, the value-2 bit of the
        // user's own control bits decides, so bits 3 means video and bits 1 does not. Any
        // exception gives false.
        if (!isMeetingType()) {
            return true;
        }
        boolean isVideo = false;
        try {
            if (state.mPvControlBits != null) {
                int bits = state.mPvControlBits.get(AccountUtil.getVid());
                WwLog.i("VoipSdkStub", "isVideoMode mPvControlBits: ", bits);
                if ((bits & 2) != 0) {
                    isVideo = true;
                }
            }
        } catch (Throwable e) {}
        return isVideo;
    }

    @Override
    public void startTmVideo() {
        mSdkApi.startTmVideo();
    }

    @Override
    public void stopTmVideo() {
        mSdkApi.stopTmVideo();
    }

    /**
     * A lookup failure, such as no entry for this vid, reports closed.
     */
    public boolean isCameraBitOpen() {
        boolean cameraOpen = false;
        try {
            cameraOpen = state.mVideoState.get(AccountUtil.getVid());
        } catch (Throwable e) {}
        return cameraOpen;
    }

    /**
     * Same rule for the mic: any failure reports closed.
     */
    public boolean isMicBitOpen() {
        boolean cameraOpen = false;
        try {
            cameraOpen = state.mMicState.get(AccountUtil.getVid());
        } catch (Throwable e) {}
        return cameraOpen;
    }

    @Override
    public boolean useNewMode() {
        return true;
    }

    @Override
    public boolean isTencentMeetingDataType() {
        return mSdkApi.isTencentMeetingDataType();
    }

    @Override
    public boolean isMeetingTencentCloudImpl() {
        return mSdkApi.isMeetingTencentCloudImpl();
    }

    @Override
    public void onStreamMuteStateChange(boolean isMute) {}

    @Override
    public void previewBeforeOpen(final ICommonStringCallback callback) {
        mSdkApi.previewBeforeOpen(new ICommonStringCallback() {
            @Override
            public void onResult(int errCode, String streamId) {
                // A blank stream id skips local registration, but the caller's callback still
                // receives the result.
                if (!TextUtil.isNullOrEmptyWithTrim(streamId)) {
                    long vid = AccountUtil.getVid();
                    VoipMeetingManager.VideoInfo videoInfo = meetingManager.getVideoInfo(vid);
                    // A valid existing entry is passed on unchanged. Only an invalid one is
                    // replaced by a new local entry that carries this stream id.
                    if (videoInfo.isInvalid()) {
                        videoInfo = new VoipMeetingManager.VideoInfo();
                        videoInfo.vid = vid;
                        videoInfo.uin = VoipMeetingManager.UIN_LOCAL;
                        videoInfo.streamId = streamId;
                    }
                    meetingManager.updateVideoInfo(videoInfo);
                    dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
                }
                if (callback != null) {
                    callback.onResult(errCode, streamId);
                }
            }
        });
    }

    static class HoldProperty {
        public boolean ignoreCheckShouldRecallConfirm = true;
        public boolean reasonExitConfirm = false;
        public long convId = 0;
        public int inviteType = 0;
        public boolean isMultiTalk = false;
        public ArrayList<Long> initVids = new ArrayList<Long>(16);
        public LinkedHashSet<Long> updateVids = new LinkedHashSet<Long>(16);

        /**
         * Resets every field to its initializer value; keep this in step when fields are added.
         */
        public void clear(){
            ignoreCheckShouldRecallConfirm = true;
            reasonExitConfirm = false;
            initVids.clear();
            updateVids.clear();
            convId = 0L;
            inviteType = 0;
            isMultiTalk = false;
        }
    }

    /**
     * Returns the anchor as is; the room is not consulted.
     */
    private static long getInviteId(long anchor, TalkRoom room) {
        return anchor;
    }

    private static boolean isRemoteCtrl(int status) {
        // 5、6 为远程控制状态
        return (status == 5)
                || (status == 6);
    }

    @Override
    public void onTmRecvAudio(long l) { }

    @Override
    public boolean isMeetingTimeReady() {
        com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint appoint = getMeetingAppoint();
        if (appoint != null && appoint.status == 5) {
            return true;
        }
        return false;
    }

    /**
     * 是否是邀请的成员
     */
    @Override
    public boolean isMeetingInviteMember(long vid) {
        // The host never counts as invited. Members with status 3 are excluded, and a missing
        // appointment or member list gives false.
        if (vid == getHostmanVid()) {
            return false;
        }
        com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint appoint = getMeetingAppoint();
        if (appoint == null) {
            return false;
        }
        if (appoint.members == null) {
            return false;
        }
        for (com.tencent.wework.foundation.model.pb.VoipConference.MeetingMember member : appoint.members) {
            if (member != null && member.memberVid == vid) {
                if (member.status != 3) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isGroupMeeting() {
        // getMeetingConvId returns 0 when meeting info is absent, so this is then false.
        return isMeetingType() && getMeetingConvId() > 0;
    }

    /**
     * Like the other meeting-info getters, any exception, such as missing meeting info, yields 0.
     */
    @Override
    public long getMeetingConvId() {
        try {
            WwLog.i("VoipSdkStub", "getMeetingConvId ", state.mMeetingInfo.convid);
            return state.mMeetingInfo.convid;
        } catch (Throwable e) {}

        return 0;
    }

    @Override
    public long getMeetingId() {
        try {
            WwLog.i("VoipSdkStub", "getMeetingId ", state.mMeetingInfo.meetingId);
            return state.mMeetingInfo.meetingId;
        } catch (Throwable e) {}

        return 0;
    }

    @Override
    public boolean isMemberNoAudioAuth(long vid) {
        /**
         * 没有语音权限返回true，有语音权限返回false
         */
        try {
            // Bit 0 of the abnormal-status word marks missing audio permission. Any lookup failure
            // counts as having permission.
            long status = state.mDeviceAbnormalStatusList.get(vid);
            if ((status & 1L) != 0) {
                return true;
            }
        } catch (Throwable e) {}
        return false;
    }

    @Override
    public boolean isTimerMeeting() {
        com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint appoint = getMeetingAppoint();
        if (appoint == null) {
            return false;
        }
        // A missing appointment is never a timer meeting.
        return appoint.meetingType == 2;
    }

    @Override
    public int getMeetingProviderType() {
        try {
            WwLog.i("VoipSdkStub", "getMeetingId ", state.mMeetingInfo.meetingId);
            return state.mMeetingInfo.providerType;
        } catch (Throwable e) {}

        return 0;
    }

    @Override
    public long getRoomId() {
        try {
            WwLog.d("VoipSdkStub", "getRoomId ", state.mMeetingInfo.roomid);
            return state.mMeetingInfo.roomid;
        } catch (Throwable e) {}

        return 0;
    }

    @Override
    public boolean isHostmanReadyMode() {
        // 作为主持人身份需要开启会议
        return isMeetingHostMan() && isMeetingNotStart() && isTimerMeeting();
    }

    @Override
    public boolean isStartNowSubtype() {
        try {
            // Only subtype 2 counts. Missing meeting info gives false.
            return state.mMeetingInfo.startNowSubtype == 2;
        } catch (Throwable e) {}

        return false;
    }

    @Override
    public void activeMeeting() {
        try {
            com.tencent.wework.foundation.model.pb.VoipConference.TmVoipMeetingOpImmStartReq req =
                    new com.tencent.wework.foundation.model.pb.VoipConference.TmVoipMeetingOpImmStartReq();
            req.groupid = SubCoreVoip.getTalkRoomService().getGroupId();
            req.roomid = SubCoreVoip.getTalkRoomService().getRoomId();
            // Falls back to meeting id 0 when no meeting info is held.
            req.meetingid = state == null || state.mMeetingInfo == null ?
                    0 : state.mMeetingInfo.meetingId;
            com.tencent.wework.foundation.logic.PvMergeService.getInstance().activeMeeting(req,
                    new com.tencent.wework.foundation.callback.ICommonPbDataCallback() {
                @Override
                public void onResult(int errCode, String errMsg, byte[] data) {
                    WwLog.d("VoipSdkStub", "activeMeeting errCode: ", errCode, " errMsg: ", errMsg);
                    if (errCode != 0) {
                        return;
                    }
                    // An error code or an empty body stops here without marking the meeting as
                    // started.
                    if (WwUtil.getLength(data) == 0) {
                        Log.w("VoipSdkStub", "activeMeeting rsp data is null");
                        return;
                    }
                    // A parse failure is only ignored. The start time and STATE_MEETING_START
                    // below still happen for any non-empty body.
                    try {
                        com.tencent.wework.foundation.model.pb.VoipConference.TmVoipMeetingOpImmStartResp rsp =
                                com.tencent.wework.foundation.model.pb.VoipConference.TmVoipMeetingOpImmStartResp.parseFrom(data);
                        WwLog.d("VoipSdkStub", "activeMeeting rsp meetingId: ",
                                rsp.meetingAppint.meetingId, " status: ", rsp.meetingAppint.status);
                    } catch (Exception ignored) {}
                    // uptimeMillis is monotonic, so later duration math is not affected by
                    // wall-clock changes.
                    state.mStartMillis = SystemClock.uptimeMillis();
                    state.meetingStartDiffTime = 0;
                    dispatchUIEvent(VoipEvent.STATE_MEETING_START);
                }
            });
            // Sent right after the request is issued, before any response arrives.
            dispatchUIEvent(VoipEvent.ACTION_HOSTMAN_READY);
        } catch (Throwable e) {}
    }

    static class OrderBy {
        public long vid;
        public int memberId;
        public int inviteTime;
        public String name;
        public OrderBy(long vid, int memberId, int inviteTime, String name) {
            this.vid = vid;
            this.memberId = memberId;
            this.inviteTime = inviteTime;
            this.name = name;
        }

        /**
         * Equality and hash use vid alone, so entries with the same vid collapse in sets whatever
         * their name or time. The hash truncates the long to int.
         */
        @Override
        public int hashCode() {
            return (int) vid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || !(o instanceof OrderBy)) {
                return false;
            }
            return vid == ((OrderBy) o).vid;
        }

        @Override
        public String toString() {
            // inviteTime is in seconds. Multiplying by 1000L keeps it in long, since 3,000,000 ×
            // 1000 would overflow int.
            return "u:" + name + "#" + memberId + "/" + vid + "@" + DateUtil.formatDateString(inviteTime * 1000L);
        }
    }

    /**
     * Iterating returns this same object and resets its cursor, so only one loop over the
     * dispatcher may run at a time; a nested or concurrent loop moves the shared index.
     */
    class ShareDocCallbackDispatcher implements Iterable<IShareDocCallback>, Iterator<IShareDocCallback> {

        List<WeakReference<IShareDocCallback>> impl = new ArrayList<>();
        int index = 0;

        public void add(IShareDocCallback callback) {
            impl.add(new WeakReference<IShareDocCallback>(callback));
        }

        /**
         * Matches and cleared or null references are gathered first and removed after the loop,
         * because removing inside the for-each would throw ConcurrentModificationException.
         */
        public void remove(IShareDocCallback callback) {
            List<WeakReference<IShareDocCallback>> temp = new ArrayList<WeakReference<IShareDocCallback>>();
            for (WeakReference<IShareDocCallback> item : impl) {
                if (item == null || item.get() == null || item.get() == callback) {
                    temp.add(item);
                }
            }
            impl.removeAll(temp);
        }

        @Override
        public Iterator<IShareDocCallback> iterator() {
            index = 0;
            return this;
        }

        @Override
        public boolean hasNext() {
            return index < impl.size();
        }

        /**
         * Never returns null: a cleared reference or a read past the end yields the shared no-op
         * callback. The index advances in finally, so hasNext still moves forward after a dummy is
         * returned.
         */
        @Override
        public IShareDocCallback next() {
            try {
                if (index >= impl.size()) {
                    return VoipSdkStub.nullAsDummy;
                }
                WeakReference<IShareDocCallback> weakref = impl.get(index);
                if (weakref != null && weakref.get() != null) {
                    return weakref.get();
                }
                return VoipSdkStub.nullAsDummy;
            } finally {
                ++index;
            }
        }

        @Override
        public void remove() {
            WwLog.w("VoipSdkStub", "ShareDocCallbackDispatcher remove current index: ", index);
            if (index >= 0 && index < impl.size()) {
                impl.remove(index);
            }
        }
    }

    /**
     * Shared no-op callback, so callers can invoke the dispatcher's results without null checks.
     */
    static SimpleShareDocCallback nullAsDummy = new SimpleShareDocCallback();

    public static class SimpleShareDocCallback implements IShareDocCallback {

        @Override
        public void onNotifiShareDocMsg(ProtocolContacts.DSRetInfo retInfo, ProtocolContacts.DSFileInfo fileInfo, ProtocolContacts.DSPicsInfo picItems, int notifyType) {}
        @Override
        public void onNotifiShareDocOpsMsg(int docID, int total, ProtocolContacts.ShareDocOperation[] opItems) {}

        @Override
        public void onNotifiShareDocStartMsg(int msgID , int type, int userID, String filePath, ProtocolContacts.DSPicsInfo picsItems, ProtocolContacts.ShareDocOperation[] opItems) {}

        @Override
        public void onNotifiShareDocStopMsg(int msgID, int type, int userID) {

        }

        @Override
        public void onSendShareDocCallback(int ops, ProtocolContacts.DSRetInfo retInfo, ProtocolContacts.DSFileInfo fileInfo) {}

        public static boolean checkSendShareDocValid(String tag, int ops, ProtocolContacts.DSRetInfo retInfo) {
            // The && binds tighter than ||, so this fails when ops is nonzero or when retInfo
            // exists with a nonzero code. With ops 0, a null retInfo still counts as valid.
            if (ops != 0 || retInfo != null && retInfo.retCode != 0) {
                if (retInfo != null) {
                    WwLog.w(tag, "onSendShareDocCallback err: ", ops, retInfo.retCode, retInfo.errMsg);
                } else {
                    WwLog.w(tag, "onSendShareDocCallback err: ", ops);
                }
                return false;
            }
            return true;
        }

        public static boolean checkNotifyShareDocValid(String tag, ProtocolContacts.DSRetInfo retInfo) {
            // Unlike the send check, a missing retInfo counts as invalid here.
            if (retInfo == null) {
                return false;
            }
            if (retInfo.retCode != 0) {
                WwLog.w(tag, "onNotifiShareDocMsg err: ", retInfo.errMsg);
                return false;
            }
            return true;
        }
    }

    private void shareMeetingToWx(Context context, boolean isMeetingOverLimitCount) {
        WwLog.w("VoipSdkStub", "shareMeetingToWx");
        SuperActivity superActivity = null;
        if (context instanceof SuperActivity) {
            superActivity = (SuperActivity) context;
        }

        if (superActivity != null) {
            superActivity.showProgress(null, 500, 3000);
        }
    }

    private void shareVoipToWx(Context context) {
        mSdkApi.enterSingleTalk();
        String voipInviteUrl = mSdkApi.getShareUrl();
        // Without a share URL, only a debug toast is shown and nothing is sent.
        if (StringUtil.isNullOrEmpty(voipInviteUrl)) {
            WwLog.w("VoipSdkStub", "shareToWx() inviteUrl is null!");
            ToastUtil.showDebugToastAtUIThread("inviteUrl is null!", 3);
            return;
        }
        String wxTitle = WwUtil.getString(context.getString(com.veltevio.wxwork.R.string.pvmerge_share_wx_title));
        String wxContent = WwUtil.getString(context.getString(com.veltevio.wxwork.R.string.pvmerge_share_wx_content));
        inviteFromWx(context, voipInviteUrl, wxTitle, wxContent, null);
    }

    @Override
    public void shareToWx(Context context, boolean isMeetingOverLimitCount) {
        if (isMeetingType()) {
            shareMeetingToWx(context, isMeetingOverLimitCount);
        } else {
            shareVoipToWx(context);
        }
    }

    private void inviteFromWx(Context context, String inviteUrl, String title, String msg, Bitmap bitmap) {
        WXSDKEngine wxsdkEngine = WXSDKEngine.getSingleInstance();
        // Without WeChat installed an install dialog is shown instead. A null bitmap falls back to
        // the default share image.
        if (wxsdkEngine.isWXInstalled()) {
            wxsdkEngine.sendMsgToWX(inviteUrl, title, msg,
                    bitmap != null ? bitmap : getWwShareBitMap(), false, null);
        } else {
            wxsdkEngine.showWxInstallDialog(context);
        }
    }

    @Override
    public int getMeetingBOpenVideo() {
        try {
            return state.mMeetingInfo.bOpenVideo;
        } catch (Throwable e) {}

        return 0;
    }

    @Override
    public boolean isMeetingNotStart() {
        com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint appoint = getMeetingAppoint();
        // Status 5 also satisfies isMeetingTimeReady, so a meeting can be both not started and
        // time ready.
        if (appoint != null && (appoint.status == 0 ||
                appoint.status == 5)) {
            return true;
        }
        return false;
    }

    @Override
    public long getCreator() {
        try {
            return state.mMeetingInfo.creator;
        } catch (Throwable e) {}

        return 0;
    }

}
