package com.tencent.wework.multitalk.model;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkSdkApi;
import com.tencent.pb.multitalk.sdk.MultiTalkMember;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecall.talkroom.model.TalkRoom;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.GlideRequest;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.thread.WwSchedulers;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.VoipAccounts;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.ICommonStringIntCallback;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.weworklocal.foundation.callback.CommonResultCallBack;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.PvMergeService;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class VoipSdkStub
        extends AbstractVoipSdkApi
        implements Handler.Callback, IMultiTalkCallBack, ITPFEventListener,
        TalkRoomService.IOnEngineClosedListener, MMAudioManager.IOnAudioStatChange {
    private IMultiTalkSdkApi mSdkApi = null;

    /**
     * Any Throwable, such as one raised while no conference has been set, yields 0. Callers treat
     * 0 as "no presenter known".
     */
    protected final long getHostmanVidInStrictMode() {
        try {
            return state.mPvConference.presenterVid;
        } catch (Throwable e) {

        }
        return 0;
    }

    /**
     * Fires the presenter-change event only when the old and new presenter are both known
     * (non-zero) and they differ. This must run before state.setPvConference stores the new
     * conference, because getHostmanVid still has to return the old presenter here.
     */
    private void checkHostManChange(ProtocolContacts.PVConference newPvConference) {
        if (!isMeetingType()) {
            return;
        }
        if (getHostmanVid() == 0 || newPvConference == null || newPvConference.presenterVid == 0) {
            return;
        }
        if (getHostmanVid() != newPvConference.presenterVid) {
            WwLog.i("VoipSdkStub", "checkHostManChange old host: ", getHostmanVid(),
                    " new host: ", newPvConference.presenterVid);
            WwUtil.getEventCenter().dispatchEvent("topic_meeting_event",
                    5, 0, 0,
                    Long.valueOf(newPvConference.presenterVid));
        }
    }

    /**
     * Ordering record for one member. Equality and hash use vid alone, so a later record for the
     * same vid counts as equal whatever its memberId, time or name.
     */
    static class OrderBy {
        public long vid;
        public int memberId;
        public int inviteTime;
        public String name;

        public OrderBy(final long vid, final int memberId, final int inviteTime,
                       final String name) {
            this.vid = vid;
            this.memberId = memberId;
            this.inviteTime = inviteTime;
            this.name = name;
        }

        @Override
        public int hashCode() {
            // Truncating the long to int is consistent with equals, because equal vids always give
            // equal hashes.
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
            // inviteTime is in seconds. Multiplying by 1000L widens to long first: 1,700,000,000 *
            // 1000 would overflow int, but as a long it is 1,700,000,000,000 ms.
            return "u:" + name + "#" + memberId + "/" + vid +
                    "@" + DateUtil.formatDateString(inviteTime * 1000L);
        }
    }

    /**
     * Emits exactly one value and then completes. The value is the local path of the decrypted
     * file, or "" when the download fails.
     */
    private void downloadAndGetFilePath(final Subscriber<? super String> ftnUploadSubscriber, final CollectionEntity entity,
                                        final String fileId) {
        String fileName = "";
        if (null != entity.mMsgItem && null != entity.mMsgItem.getFileContent()) {
            fileName = StringUtil
                    .getStringFromUTF8ByteString(entity.mMsgItem.getFileContent().fileName);
        }
        // Unlike the file-name lookup above, these reads dereference mMsgItem without a null
        // check.
        final long fileSize = entity.mMsgItem.getFileSize();
        final String finalName = fileName;
        final byte[] aesKey = entity.mMsgItem.getmAesKey();
        final int contentType = entity.mMsgItem.getContentType();
        WwLog.w("VoipSdkStub", "downloadAndGetFilePath fileSize", fileSize, "fileName", fileName, "contentType", contentType);
        FileDownloadPreviewActivity
                .getLocalDecryptDownloadPath(fileId, fileName, fileSize)
                .b(WwSchedulers.background())
                .a(AndroidSchedulers.mainThread()).c(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final String decriptPath) {
                return Observable.a(new Observable.a<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> subscriber) {
                        // An existing decrypted copy is reused as is, and no download starts.
                        if (FileUtil.isFileExist(decriptPath)) {
                            WwLog.w("VoipSdkStub", "downloadAndGetFilePath previewKnownFile fail isFileExist is not exist: ", decriptPath);
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        } else {
                            com.tencent.weworklocal.common.controller.FileDownloadEngine.getInstance().downloadAndEncriptFile(fileId, finalName,
                                    com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine.getFileTypeByContentType(contentType),
                                    entity.mMsgItem.getFileEncryptSize(), aesKey,
                                    entity.mMsgItem.getFileEncryptKey(),
                                    entity.mMsgItem.getFileRandomKey(),
                                    entity.mMsgItem.getFileSessionId(),
                                    new com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                                        @Override
                                        public void onProgressChanged(final String s, final int i, final int i1) {
                                            WwLog.w("VoipSdkStub", "downloadAndGetFilePath onProgressChanged", s, i, i1);
                                        }

                                        @Override
                                        public void onDownloadCompleted(final String s, final int i) {
                                            WwLog.w("VoipSdkStub", "downloadAndGetFilePath onDownloadCompleted LOCAL_FILE_DOWNLOAD", s, i);
                                            // A result code of 0 means success. Any other code
                                            // makes the outer subscriber receive "".
                                            if (i == 0) {
                                                subscriber.onNext(true);
                                            } else {
                                                WwLog.e("VoipSdkStub", "downloadAndGetFilePath onDownloadCompleted LOCAL FILE_LOAD_OR_DOWNLOAD File item error, callback null, and src key",
                                                        s);
                                                subscriber.onNext(false);
                                            }
                                            subscriber.onCompleted();
                                        }
                                    });
                        }
                    }
                });
            }
        }).b(new Action1<Boolean>() {
            @Override
            public void call(final Boolean value) {
                if (value) {
                    String filePath = com.tencent.weworklocal.common.controller.FileDownloadEngine
                            .getDownloadFilePath(fileId, finalName, true);
                    WwLog.w("VoipSdkStub", "downloadAndGetFilePath file download path is ", filePath);
                    ftnUploadSubscriber.onNext(filePath);
                } else {
                    WwLog.w("VoipSdkStub", "downloadAndGetFilePath open failed");
                    ftnUploadSubscriber.onNext("");
                }
                ftnUploadSubscriber.onCompleted();
            }
        }).ys();
    }

    /**
     * 0 for FTN pictures, 3 when an HD version exists, otherwise 2.
     */
    protected int getImageSizeType(MessageItem messageItem) {
        if (MessageItem.isFtnPic(messageItem.getContentType())) {
            return 0;
        } else if (messageItem.ismIsHasHd()) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Emits the absolute path of the image file Glide fetched, or "" on failure, then completes.
     */
    private void downLoadAndGetImagePath(final Subscriber<? super String> ftnUploadSubscriber, final String fileId,
                                         final MessageItem messageItem) {
        ConversationItem conversationItem = ConversationEngine.getInstance()
                .getConversationItemByRemoteId(messageItem.getConversationID().getConversationRemoteId());
        boolean isSaasMessage = false;
        if (conversationItem != null) {
            isSaasMessage = conversationItem.getConversation().isSaasConversation();
        }
        ImageFileId srcFileId = new ImageFileId(fileId, messageItem.getFileEncryptSize(),
                messageItem.getmAesKey(), messageItem.getFileEncryptKey(),
                messageItem.getFileRandomKey(), messageItem.getFileSessionId(),
                messageItem.getMd5(), getImageSizeType(messageItem), isSaasMessage);
        GlideRequest<File> request = GlideImgLoader.buildFileRequest(
                WwUtil.APPLICATION_CONTEXT,
                srcFileId);
        WwLog.w("VoipSdkStub", "downLoadAndGetImagePath isSaasMessage", isSaasMessage, "srcFileId", srcFileId,
                "fileId", fileId,"getFileEncryptSize", messageItem.getFileEncryptSize());
        // With onlyRetrieveFromCache(false), Glide may go to the network when the file is not
        // cached.
        request
            .onlyRetrieveFromCache(false)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<File> target, boolean b) {
                        WwLog.w("VoipSdkStub", "downLoadAndGetImagePath onLoadFailed loadFiled");
                        ftnUploadSubscriber.onNext("");
                        ftnUploadSubscriber.onCompleted();
                        // Returning false lets Glide continue its default handling. The subscriber
                        // has already been told.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File file, Object o, Target<File> target, DataSource dataSource, boolean b) {
                        WwLog.w("VoipSdkStub", "downLoadAndGetImagePath onResourceReady filePath", file.getAbsolutePath());
                        ftnUploadSubscriber.onNext(file.getAbsolutePath());
                        ftnUploadSubscriber.onCompleted();
                        return false;
                    }
                }).submit();
    }

    /**
     * Rebuilds the per-member state from the room's member list. A null room or a null list leaves
     * every state unchanged.
     */
    private void updateGroupInfo(final TalkRoom talkRoom) {
        if (null == talkRoom) {
            return;
        }

        final List<MultiTalkMember> memList = talkRoom.getMultiTalkMembers();
        if (null == memList) {
            return;
        }

        WwLog.i("VoipSdkStub", "updateGroupInfo", "groupInfo", memList.size());
        // Both flags are computed before the new conference is stored, so silent compares against
        // the previous presenter.
        final boolean top = VoipCallState.containsFlag(getVoipCallState(),
                8);
        final boolean silent = isMeetingType() &&
                AccountUtil.getVid() == getHostmanVidInStrictMode();

        // Only these two maps are cleared. The per-vid maps below are overwritten member by
        // member, and they keep entries for members who have left.
        state.mMemId2Vid.clear();
        state.mMemUuid2Vid.clear();

        checkHostManChange(talkRoom.getRoomPVConference());
        state.setPvConference(talkRoom.getRoomPVConference());
        state.mRoomInfo = talkRoom.getRoomInfo();
        state.mVoiceGroupMems = talkRoom.getmVoiceGroupMems();

        // Outside hostman-ready mode, status 20 with reason 1005 is rewritten to status 1. The
        // member is then not handled by the status-20 removal path below.
        if (!isHostmanReadyMode()) {
            for (final MultiTalkMember mem : memList) {
                if (20 == mem.status &&
                        1005 == mem.reason) {
                    mem.status = 1;
                }
            }
        }

        final ArrayList<Long> unCacheMembers = new ArrayList<>();

        boolean needShowAuditTips = false;
        boolean otherMemberIsExternalMember = false;
        int videoManNum = 0;
        for (final MultiTalkMember mem : memList) {
            long vid = 0;
            try {
                // A clientId that does not parse leaves vid at 0, and the member is skipped.
                vid = Long.parseLong(mem.clientId);
            } catch (final Throwable tr) {
            }

            if (0 == vid) {
                WwLog.w("VoipSdkStub", "updateGroupInfo ignore vid==0: ", mem);
                continue;
            }

            // A member from another corp only counts as external when its status is 10.
            if (mem.corpId != VoipAccounts.getCorpId()) {
                if (mem.status == 10) {
                    otherMemberIsExternalMember = true;
                }
            }

            final boolean isAuditScene = (mem.isAuditMem && mem.auditVoip == 1
                    && mem.auditType == 2);
            if (isAuditScene) needShowAuditTips = true;

            // The member it replaces is kept as oldMem and used below to detect status
            // transitions.
            final MultiTalkMember oldMem = room.mMultiTalkMemberList.put(vid, mem);
            state.mMemId2Vid.put(mem.memberId, vid);
            state.mMemUuid2Vid.put(mem.uuid, vid);
            state.mMemVid2Uuid.put(vid, mem.uuid);
            final OrderBy orderBy = new OrderBy(vid, mem.memberId,
                    mem.inviteTime, "");
            state.mInviteOrder.put(vid, orderBy);
            state.mVideoState.put(vid, mem.isVideoOpen);
            state.mMicState.put(vid, mem.isMicOpen);
            state.mPvControlBits.put(vid, mem.pvControlBit);
            state.mEntertime.put(vid, mem.enterTime);
            state.uinToMemberId.put(mem.uin, mem.memberId);
            state.uinToVid.put(mem.uin, vid);
            state.mDeviceAbnormalStatusList.put(vid, mem.deviceAbnormalStatus);
            state.mOpenVoiceTimestamp.put(vid, mem.openVoiceTimestamp);

            updateOtherMemberState(vid, mem, false);

            final WwPvmerge.PVMergeMember memInfo = mem.getMemberInfo();
            if (null != memInfo) {
                orderBy.name = memInfo.username;
                ui.mPVMergeMemberList.put(vid, memInfo);
                //云会议本地化VID转换
                Long localVid = (Long) DepartmentService.getDepartmentService().GetCacheLocalVidBySaasVid(new long[]{vid})
                        .get(vid);
                // Falls back to the SaaS vid when no local vid is cached, so every member with
                // info still gets a name lookup.
                if (null == localVid || localVid.longValue() == 0) {
                    localVid = vid;
                }
                unCacheMembers.add(localVid);

                if (mem.isVideoOpen && VoipCallState.containsFlag(mem.pvControlBit, 2)) {
                    videoManNum++;
                    // This runs once for every qualifying member past the ninth. Twelve such
                    // members trigger the tips check three times.
                    if (videoManNum > 9) {
                        Meetinghelper.checkVideoConferenceUpgradeTips();
                    }
                }
            }

            if (20 == mem.status) {
                // For a member seen for the first time, the previous status counts as 1 when
                // silent is true and as 0 otherwise.
                final long oldStatus = (null != oldMem) ? oldMem.status
                        : (silent ? 1 : 0);

                // With flag 8 set, any change into status 20 schedules removal after 2 s. Without
                // it, removal needs a previous status above 0. So a newcomer already at 20 is kept
                // when silent is false.
                if (top) {
                    if (20 != oldStatus) {
                        removeMemberDelay(vid, 2000L);
                    }
                } else if (oldStatus > 0 &&
                        20 != oldStatus) {
                    removeMemberDelay(vid, 2000L);
                }
            } else {
                // Any status other than 20 cancels a pending delayed removal.
                cancelRemoveMember(vid);
            }
        }

        state.memberchangeIndex++;
        state.isNeedPlayAuditTips = needShowAuditTips && otherMemberIsExternalMember;
        state.mVideoManCount = videoManNum;
        // Latched: once set to true, this method never resets it.
        if (!state.isAlreadyHasOutContact && otherMemberIsExternalMember) {
            state.isAlreadyHasOutContact = otherMemberIsExternalMember;
        }

        WwLog.i("VoipSdkStub", "updateGroupInfo mPVMergeMemberList.size", ui.mPVMergeMemberList.size());

        updateMuteState();
        updateVideoModelState();

        asyncUpdateDisplayName(unCacheMembers);
        updateApplyMemberListOnMemberChange();

        // Only ever set to true here. The merge state stays on even after the PSTN member leaves.
        if (mSdkApi.hasPstnMember()) {
            room.mPstnMergeState = true;
        } else {
            for (final MultiTalkMember mem : memList) {
                if (10 == mem.status) {
                    final WwPvmerge.PVMergeMember memberInfo = mem.getMemberInfo();
                    if (null != memberInfo && 2 == memberInfo.pvtype) {
                        room.mPstnMergeState = true;
                    }
                }
            }
        }

        onRemoteHoldOnChanged();

        // On the first call mLastMemberList is left as it was. After that, the previous list moves
        // there before the diff runs.
        if (null == room.mCurrMemberList) {
            room.mCurrMemberList = memList;
        } else {
            room.mLastMemberList = room.mCurrMemberList;
            room.mCurrMemberList = memList;
        }
        diffMultiTalkMemberList();

        // Protection path: it marks the talk as ready if the other members already carry state
        // flag 2 but the ready notification never arrived.
        if (!state.mNotifyTalkReady && VoipCallState.containsFlag(getOtherMemberCallState(),
                2)) {
            //保护机制
            WwLog.i("VoipSdkStub", "updateGroupInfo -> setTalkReady");
            setTalkReady(null, true, null);
        }
    }

    /**
     * In a video meeting, brings the local camera and mic into line with the control bits. Outside
     * video mode it resets to the front camera and closes both.
     */
    private void updateVideoModelState() {
        if (!isVideoMeeting()) {
            return;
        }

        if (isVideoMode()) {
            //同步摄像头状态
            if (isCameraBitOpen() && !isCameraOn()) {
                setMultiTalkVedio(true);
            } else if (!isCameraBitOpen() && isCameraOn()) {
                setMultiTalkVedio(false);
            }

            //同步麦克风状态
            if (isMicBitOpen()) {
                if (!isMicOpen()) {
                    mSdkApi.setMicOpen(true);
                }
            } else {
                if (isMicOpen()) {
                    mSdkApi.setMicOpen(false);
                }
            }
        } else {
            //关闭
            rawApi().setIsFrontCamera(true);
            if (isCameraOn()) {
                setMultiTalkVedio(false);
            }
            if (isMicOpen()) {
                mSdkApi.setMicOpen(false);
            }
        }
    }

    /**
     * Only applies to audio-only meetings. It mutes or unmutes so that the mute state follows
     * isMuteControl. super.isMute reads the current state, bypassing any override.
     */
    private void updateMuteState() {
        if (!isMeetingType()) {
            return;
        }
        //视频会议 开启，不需要静音
        if (isVideoMeeting()) {
            return;
        }

        if (isMuteControl() && !super.isMute()) {
            rawApi().setMultiTalkMute(true);
            ToastUtil.showDebugToast("关闭麦克风");
        } else if (!isMuteControl() && super.isMute()) {
            rawApi().setMultiTalkMute(false);
            ToastUtil.showDebugToast("开启麦克风");
        }
    }

    @Override
    public void applyMeetingControl(int controlType, int openSubtype, int scene, ICommonStringIntCallback callback) {
        // Uses identity 2 when the caller gives none.
        applyMeetingControl(controlType, openSubtype, scene, 2, callback);
    }

    @Override
    public void applyMeetingControl(int controlType, int openSubtype, int scene, int identity, ICommonStringIntCallback callback) {
        try {
            VoipConference.PVControlReq reqData = new VoipConference.PVControlReq();
            reqData.controlType = controlType;
            // Only the local user's vid is put in the request.
            reqData.controlVids = new long[]{AccountUtil.getVid()};
            reqData.groupid = (SubCoreVoip.getTalkRoomService().getGroupId().getBytes());
            reqData.identity = identity;
            reqData.presenterVid = getHostmanVid();
            reqData.subtype = openSubtype;
            reqData.scene = scene;

            // Any exception while building the request is swallowed, and the callback is never
            // called.
            applyMeetingControl(reqData, callback);
        } catch (Throwable tr) {

        }
    }

    @Override
    public boolean applyMeetingControl(@NonNull VoipConference.PVControlReq reqData, final ICommonStringIntCallback callback) {
        try {
            final int controlType = reqData.controlType;
            final int openSubtype = reqData.subtype;
            // Returns true once the request has been handed off, and false if that throws.
            PvMergeService.getInstance().applyMeetingControl(isMeetingTencentCloudImpl(), reqData, new ICommonPbDataCallback() {
                @Override
                public void onResult(int errorCode, final String errMsg, final byte[] data) {
                    try {
                        // If the response fails to parse, the exception is only logged and the
                        // callback is not called.
                        VoipConference.PVControlResp resp = VoipConference.PVControlResp.parseFrom(data);
                        ToastUtil.showDebugToast("applyMeetingControl errorCode " + errorCode + " resultType " + resp.resultType);
                        // The subtype is derived from the values sent in the request, not from the
                        // response.
                        final int subType = generateSubTypeByScene(controlType, openSubtype);
                        WwLog.d("VoipSdkStub", "applyMeetingControl errCode: ", errorCode, " errMsg: ", errMsg,
                                " controlType", resp.controlType, " resultType", resp.resultType, " control_type: ", controlType,
                                " openSubtype: ", openSubtype,  "subType:", subType);
                        // The ack is sent only on success with result type 1. The callback runs in
                        // every case where the response parsed.
                        if (errorCode == 0 && resp.resultType == 1) {
                            meetingControlAck(resp.controlType, subType,  new CommonResultCallBack() {
                                @Override
                                public void onResult(final int errorCode) {
                                    ToastUtil.showDebugToast("applyMeetingControl meetingControlAck errorCode " + errorCode);
                                    WwLog.d("VoipSdkStub", "applyMeetingControl meetingControlAck errorCode: ", errorCode);
                                }
                            });
                        }
                        if (null != callback) {
                            callback.onResult(errorCode, resp.resultMsg, resp.resultType);
                        }
                    } catch (Throwable tr) {
                        WwLog.w("VoipSdkStub", "applyMeetingControl ", tr);
                    }

                }
            });
            return true;
        } catch (Throwable tr) {
        }
        return false;
    }

    @Override
    public int generateSubTypeByScene(int controlType, int openSubtype) {
        boolean closeVoice = WwUtil.hasBit(openSubtype, 1L);
        boolean closeVideo = WwUtil.hasBit(openSubtype, 2L);
        if (isVideoMeeting()) {
            boolean videoOpen = isVideoMode() && isCameraOn();
            boolean voiceOpen = isMicOpen();
            boolean isCameraOpen = controlType == 3;
            if (isCameraOpen) {
                //开启摄像头，手动加一个开启视频和音频控制位，已经打开的不用管
                if (videoOpen && !closeVideo) {
                    openSubtype = openSubtype | 2;
                }
                if (voiceOpen && !closeVoice) {
                    openSubtype = openSubtype | 1;
                }
            } else {
                //关闭摄像头，手动加一个关闭视频和麦克风控制位，已经打开的不用管
                if (!videoOpen && !closeVideo) {
                    openSubtype = openSubtype | 2;
                }
                if (!voiceOpen && !closeVoice) {
                    openSubtype = openSubtype | 1;
                }
            }
        }

        return openSubtype;
    }

    @Override
    public void handleMeetingControl(final int controlType, final int subtype, final int meetingStatus,
                                     final long[] controlVids, final ICommonStringIntCallback callback) {
        // Passes 0 for the extra argument of the six-parameter overload.
        handleMeetingControl(controlType, subtype, meetingStatus, 0, controlVids, callback);
    }
}
