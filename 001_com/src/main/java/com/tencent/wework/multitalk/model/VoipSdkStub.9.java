package com.tencent.wework.multitalk.model;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkSdkApi;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wecall.talkroom.model.TalkStatReport;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.controller.DialogActivityUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.util.VoipWordingUtil;
import com.tencent.wework.sharedoc.model.IShareDocCallback;
import com.tencent.wework.sharedoc.model.ShareDocEngine;
import com.tencent.weworklocal.foundation.callback.IConvertCloudServiceIdsCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * Bridges the multitalk SDK callbacks, engine-close and audio events to the shared call state, and
 * keeps the document-share fields in sharedoc in step with the flag bits in state.mVoipStateFlag.
 */
public class VoipSdkStub extends AbstractVoipSdkApi implements Handler.Callback, IMultiTalkCallBack, ITPFEventListener, TalkRoomService.IOnEngineClosedListener, MMAudioManager.IOnAudioStatChange {
    public static final AbstractVoipSdkApi INSTANCE = VoipSdkStub.InstanceWithSubType;
    static String SHAREDOC_TOPIC_IMAGE = WwUtil.getString(R.string.collection_type_image);
    private ShareDocCallbackDispatcher mShareDocCallbackDispatcher = new ShareDocCallbackDispatcher();

    private final HoldProperty holdState = new HoldProperty();
    private IMultiTalkSdkApi mSdkApi = null;
    private Handler mHandler = null;

    @Override
    public boolean isOtherShareScreen() {
        return sharedoc.type == 3;
    }

    @Override
    public int getDocShareType() {
        // Maps the share to 0..3: types 3 and 4 give 3 with a non-blank topic and 2 with a blank
        // one; any other type gives 1 only when the topic equals the localized image wording read
        // at class load, else 0.
        if (sharedoc.type == 3 || sharedoc.type == 4) {
            if (!TextUtil.isNullOrEmptyWithTrim(sharedoc.topic)) {
                return 3;
            } else {
                return 2;
            }
        } else {
            if (SHAREDOC_TOPIC_IMAGE.equals(sharedoc.topic)) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public boolean isOtherShareDoc() {
        // A sharer counts as "other" only if the vid is nonzero, is not this account and is still
        // in the member list, so a sharer who has left no longer blocks local sharing.
        if (0 != sharedoc.shareVid && sharedoc.shareVid != AccountHelper.getVid()) {
            long[] memberVids = getMemberVids();
            for (int i = 0; i != memberVids.length; ++i) {
                if (sharedoc.shareVid == memberVids[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public long getConvId() {
        // In a call that is not multitalk and has exactly two members, the id is the other
        // member's vid; if both entries equal this account, it falls through to the member info.
        if (!isMultiTalkType()) {
            final long[] memberVids = getMemberVids();
            if (memberVids.length == 2) {
                long other = 0;
                long uid = AccountUtil.getVid();
                for (int i = 0; i != memberVids.length; ++i) {
                    if (memberVids[i] == uid) {
                        continue;
                    }
                    other = memberVids[i];
                    break;
                }
                if (0 != other) {
                    return other;
                }
            }
        }

        // Returns 0 when no member info for this account is present.
        final WwPvmerge.PVMergeMember mine = getMineInfo();
        if (null != mine) {
            return mine.convid;
        }
        return 0;
    }

    @Override
    public void getCloudConvId(final GetCloudConvIdCallback callback) {
        // With cloud service off, the local id is reported as is and nothing is converted.
        if (!WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            long convId = getConvId();
            WwLog.w("VoipSdkStub","getCloudConvId don't open cloud service,convid",convId);
            callback.OnResult(0, convId);
            return;
        }
        final long convId = getConvId();
        ConversationEngine engine = ConversationEngine.getInstance();
        ConversationItem conversation = engine.getConversationItemByRemoteId(convId);
        // A known conversation with more than one member is used directly and needs no conversion.
        if(conversation != null && conversation.getConversation() != null && conversation.getConversation().getmMembers() != null && conversation.getConversation().getmMembers().length > 1) {
            WwLog.w("VoipSdkStub","getCloudConvId after convid", convId);
            callback.OnResult(0, convId);
            return;
        }
        // The callback result code is always 0, even when conversion fails, so callers only ever
        // receive an id.
        DepartmentService.getDepartmentService().ConvertCloudServiceIds(2, new long[]{convId}, new IConvertCloudServiceIdsCallback() {
            @Override
            public void onResult(int i, long[] srcs, long[] dsts) {
                Log.d("VoipSdkStub", "onResult: ", i);
                long afterConvId;
                // Falls back to the unconverted id unless the service returned code 0 with exactly
                // one positive id.
                if (i == 0  && dsts.length == 1 && dsts[0] > 0) {
                    afterConvId = dsts[0];
                } else {
                    afterConvId = convId;
                }
                if (dsts.length == 1) {
                    WwLog.w("VoipSdkStub","getCloudConvId dsts[0]", dsts[0]);
                } else {
                    WwLog.w("VoipSdkStub","getCloudConvId transfer dsts length ==0!!!");
                }
                if (srcs.length == 1) {
                    WwLog.w("VoipSdkStub","getCloudConvId dsts[0]", srcs[0]);
                } else {
                    WwLog.w("VoipSdkStub","getCloudConvId transfer srcs length ==0!!!");
                }
                WwLog.w("VoipSdkStub", "getCloudConvId afterConvId", afterConvId);
                callback.OnResult(0, afterConvId);
            }
        });
    }

    @Override
    public boolean startShareDoc(MessageItem mi, String thumnail) {
        if (null == mi) {
            return false;
        }

        if (isOtherShareDoc()) {
            return false;
        }

        // Encrypted documents are refused with code 1002 on the share-doc callback.
        if (mi.isEncryptMessage()) {
            // no encrypted document
            mShareDocCallback.onSendShareDocCallback(1002, null, null);
            return false;
        }

        // 192 covers both the sharing and waiting bits, so either one means this start replaces a
        // share in progress and the earlier report is closed first.
        boolean docChange = VoipCallState.containsFlag(state.mVoipStateFlag, 192);
        WwLog.w("VoipSdkStub", "startShareDoc changeDoc:", docChange, sharedoc);
        if (docChange) {
            TalkStatReport.shareDocReport.put(9, System.currentTimeMillis() / 1000L);
            TalkStatReport.sendShareDocReport(true, true);
        }
        // Both bits are cleared before sharedoc is reset, so no reader sees a share flag paired
        // with empty fields.
        state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, 192, "FLAG_STATE_VOIP_SHARE_DOC|_WAIT", true);

        // The report is set up for the current room after the reset and before the new sharer,
        // topic and type are filled in.
        sharedoc.clear();
        TalkRoomService talkRoomService = SubCoreVoip.getTalkRoomService();
        TalkStatReport.setupShareDocReport(talkRoomService.getGroupId(), talkRoomService.getRoomId(), talkRoomService.getRoomKey());

        sharedoc.shareVid = AccountHelper.getVid();
        sharedoc.topic = mi.getNameWithoutExt();
        sharedoc.type = 1;
        // The waiting bit is set before sending; the UI event fires only when sending succeeds.
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 128, "FLAG_STATE_VOIP_SHARE_WAIT", true);

        // docChange lets the engine know it is replacing an earlier share.
        boolean sent = ShareDocEngine.getSingleInstance().sendShareDoc(mi, docChange, thumnail);

        if (sent) {
            dispatchUIEvent(VoipEvent.STATE_SCENE_CHANGE_SHARE_DOC);
        }
        return sent;
    }

    @Override
    public void stopShareDoc(boolean volition) {
        // Flags are cleared on every stop; only a voluntary stop sends the stop message, and only
        // the local sharer's report is sent.
        state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, 192, "FLAG_STATE_VOIP_SHARE_DOC|_WAIT", true);

        if (volition) {
            ShareDocEngine.getSingleInstance().stopShareDocMsg();
            if (!isOtherShareDoc()) {
                TalkStatReport.sendShareDocReport(true, true);
            }
        }
        // Another member's share data is kept so their ongoing share stays visible.
        if (!isOtherShareDoc()) {
            sharedoc.clear();
        }

        dispatchUIEvent(VoipEvent.STATE_SCENE_CHANGE_SHARE_DOC);
    }

    @Override
    public void addShareDocCallback(IShareDocCallback callback) {
        this.mShareDocCallbackDispatcher.add(callback);
    }

    @Override
    public void removeShareDocCallback(IShareDocCallback callback) {
        this.mShareDocCallbackDispatcher.remove(callback);
    }

    @Override
    public ProtocolContacts.DSPicsInfo getDocShareInfo() {
        return sharedoc.shareInfo;
    }

    @Override
    public String getShareDocOwner() {
        // Returns an empty string when the sharer is not in the member list.
        WwPvmerge.PVMergeMember mine = ui.mPVMergeMemberList.get(sharedoc.shareVid);
        if (mine == null) {
            return "";
        }

        return mine.username;
    }

    @Override
    public long getShareVid() {
        return sharedoc.shareVid;
    }

    @Override
    public String getShareDocTopic() {
        return sharedoc.topic;
    }

    @Override
    public void setShareDocPage(int i) {
        // Page changes are ignored while another member owns the share, so only the sharer's page
        // is tracked.
        if (isOtherShareDoc()) {
            return;
        }
        WwLog.w("VoipSdkStub", "setShareDocPage: ", i);
        sharedoc.currentPage = i;
    }

    @Override
    public int getShareDocPage() {
        return sharedoc.currentPage;
    }

    @Override
    public boolean startSharePaintPad() {
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 256, "FLAG_STATE_VOIP_SHARE_PAINT_POD", true);
        dispatchUIEvent(VoipEvent.STATE_SCENE_CHANGE_SHARE_PAINT_PAD);
        return true;
    }

    @Override
    public boolean stopSharePaintPad() {
        state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, 256, "FLAG_STATE_VOIP_SHARE_PAINT_POD", true);
        dispatchUIEvent(VoipEvent.STATE_SCENE_CHANGE_SHARE_PAINT_PAD);
        return true;
    }

    @Override
    public boolean isInShareDoc() {
        // 448 is 256 | 192, so the paint pad counts as sharing too, as does any other member
        // carrying the 192 bits.
        return VoipCallState.containsFlag(getVoipCallState(), 448) || VoipSdkFactory.getVoipSdkapi().isOtherAnyContainsFlag(192);
    }

    @Override
    public void onRemoteTalkReady() {
        WwLog.i("VoipSdkStub", "onRemoteTalkReady");
        setTalkReady(null, null, true);
    }

    @Override
    public void onMultiTalkReady() {
        WwLog.w("VoipSdkStub", "onMultiTalkReady");

        // Unless flag 33554432 is set, ringing starts one second later on mHandler.
        if (!VoipCallState.containsFlag(INSTANCE.getVoipCallState(), 33554432)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VoipSdkStub.this.startRing(false);
                }
            }, 1000L);
        }

        setTalkReady(true, null, null);
        // Merged PSTN mode is switched on again once the multitalk is ready.
        if (room.mPstnMergeState) {
            mSdkApi.switchPstnMode(true, true);
        }
    }

    /**
     * A null argument leaves that readiness field unchanged, so each callback updates only its own
     * part.
     */
    private void setTalkReady(Boolean local, Boolean remote, Boolean recvData) {
        WwLog.w("VoipSdkStub", "setTalkReady()", local, remote, recvData);
        if (null != local) {
            state.mLocalTalkReady = local;
        }
        if (null != remote) {
            state.mRemoteTalkReady = remote;
        }
        if (null != recvData) {
            state.mRecvFirstData = recvData;
        }
        // A meeting needs only local readiness; other calls need local, remote and first received
        // data. mNotifyTalkReady makes the block run once per call.
        if ((isMeetingType() && state.mLocalTalkReady && !state.mNotifyTalkReady)
                || (state.mLocalTalkReady && state.mRemoteTalkReady && state.mRecvFirstData && !state.mNotifyTalkReady)) {
            state.mNotifyTalkReady = true;
            // mStartMillis uses uptimeMillis, so it is not affected by wall-clock changes.
            state.mStartMillis = SystemClock.uptimeMillis();
            state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 8, "FLAG_STATE_VOIP_TALK_READY", true);
            if (null != mHandler) {
                // Drops any pending message 1 on mHandler once the talk is ready.
                mHandler.removeMessages(1);
            }
            WwLog.w("VoipSdkStub", "setTalkReady: ", state.mStartMillis, Long.toHexString(state.mVoipStateFlag));
            stopRing();
            dispatchUIEvent(VoipEvent.STATE_TALK_READY);

            // A failure to tell the raw API is only logged; the ready state and UI event have
            // already been applied.
            try {
                rawApi().setTalkReady(true);
            } catch (Exception e) {
                WwLog.w("VoipSdkStub", "setTalkReady err: ", e);
            }
        }
    }

    @Override
    public void onMuteStateChange(boolean mute) {
        WwLog.w("VoipSdkStub", "onMuteStateChange: ", mute);
        dispatchUIEvent(VoipEvent.ACTION_MIC_SWITCH);
    }

    @Override
    public void onSpeakerStateChange(boolean speakerOn) {
        WwLog.w("VoipSdkStub", "onSpeakerStateChange: ", speakerOn);
        dispatchUIEvent(VoipEvent.ACTION_SPEAKER_SWITCH);
    }

    @Override
    public boolean needConfirmBeforeExit() {
        return holdState.reasonExitConfirm;
    }

    @Override
    public void onErr(int mMultiTalkErrCode) {
        WwLog.w("VoipSdkStub", "onErr: ", mMultiTalkErrCode);

        // The code is stored before handling so later readers see why the call ended.
        state.mMultiTalkErrCode = mMultiTalkErrCode;
        // Flag 1048576 makes any error count as a group banner entry failure.
        if (VoipCallState.containsFlag(state.mVoipStateFlag, 1048576)) {
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.GROUP_BANNER_ENTER_FAIL, 1);
        }

        switch (mMultiTalkErrCode) {
            default:
                break;
            case -20001: {
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 32768, "FLAG_STATE_VOIP_CALL_FAILED", true);
                Log.w("VoipSdkStub", "endCallInternal talk multitalk_errorcode_talking_timeout");
                // The third argument is true only when action flag 33554432 is absent and state
                // flag 1 is set.
                endCallInternal(false, false, !VoipCallState.containsFlag(getVoipActionFlag(), 33554432) && (VoipCallState.containsFlag(state.mVoipStateFlag, 1)), mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -20003: {
                Log.w("VoipSdkStub", "endCallInternal talk multitalk_errorcode_talking_timeout_by_system_call");
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -20000: {
                Log.w("VoipSdkStub", "endCallInternal talk multitalk_errorcode_talking_cancel");
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -20002: {
                // -20002 closes the call through closeCallInternal instead of endCallInternal.
                closeCallInternal();
                break;
            }
            case -1000:
            case -1001: {
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 16384, "FLAG_STATE_VOIP_OTHER_DEVICE_TALKING", true);
                Log.w("VoipSdkStub", "endCallInternal talk FAIL_FOR_OTHER_TALKING errorcode ", mMultiTalkErrCode);
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -200: {
                ToastUtil.showDebugToastAtUIThread("engine fail." + mMultiTalkErrCode, 3);
                Log.w("VoipSdkStub", "endCallInternal engine fail");
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 32768, "FLAG_STATE_VOIP_CALL_FAILED", true);
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -100: {
                ToastUtil.showDebugToastAtUIThread("enter fail." + mMultiTalkErrCode, 3);
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 32768, "FLAG_STATE_VOIP_CALL_FAILED", true);
                Log.w("VoipSdkStub", "endCallInternal enter fail");
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -300: {
                ToastUtil.showDebugToastAtUIThread("device start fail." + mMultiTalkErrCode, 3);
                // A device start failure does not end the call; it records the audio error code
                // and notifies the UI.
                state.mAudioErrCode = mSdkApi.getAudioErrCode();
                Log.w("VoipSdkStub", "onErr() DEVICE_START_FAIL", state.mAudioErrCode);
                dispatchUIEvent(VoipEvent.STATE_DEVICE_ERR);
                break;
            }
            case -400: {
                ToastUtil.showDebugToastAtUIThread("talk break." + mMultiTalkErrCode, 3);
                Log.w("VoipSdkStub", "endCallInternal talk break");
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -401: {
                ToastUtil.showDebugToastAtUIThread("talk break." + mMultiTalkErrCode, 3);
                if (ui() != null) {
                    // the visible call UI asks for confirmation before it exits
                    holdState.reasonExitConfirm = true;
                } else {
                    // With no call UI, a standalone dialog is shown and its activity is finished
                    // on confirm; the call is ended below either way.
                    DialogActivityUtil.pop(new DialogActivityUtil.DialogActivityCallbacks() {
                        @Override
                        public void onDialogShow(SuperActivity activity) {
                            BaseDialogUtil.showCommonDialogNoCancelOutside(activity, null, VoipWordingUtil.autoString(R.string.meeting_end_exitroom), WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.w("VoipSdkStub", "MULTITALK_ERRORCODE_TALKING_BREAK_MEETING_FORCE_EXITROOM confirm outside");
                                    activity.finish();
                                }
                            });
                        }
                    });
                }
                Log.w("VoipSdkStub", "endCallInternal talk break_meeting_force_exitroom");
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -403: {
                Log.w("VoipSdkStub", "endCallInternal MULTITALK_ERRORCODE_TALKING_BREAK_MEETING_END");
                // Marks the room as closed before ending, unlike the other break codes.
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 512, "FLAG_STATE_VOIP_EXIT_ROOMCLOSE", true);
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -402: {
                ToastUtil.showDebugToastAtUIThread("talk break." + mMultiTalkErrCode, 3);
                if (ui() != null) {
                    // the visible call UI asks for confirmation before it exits
                    holdState.reasonExitConfirm = true;
                } else {
                    DialogActivityUtil.pop(new DialogActivityUtil.DialogActivityCallbacks() {
                        @Override
                        public void onDialogShow(SuperActivity activity) {
                            BaseDialogUtil.showCommonDialogNoCancelOutside(activity, null, VoipWordingUtil.autoString(R.string.meeting_cancel_by_host), WwUtil.getString(R.string.meeting_cancel_by_host_ok), null, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.w("VoipSdkStub", "meeting_president_cancel MULTITALK_ERRORCODE_TALKING_BREAK_MEETING_FORCE_EXITROOM confirm outside");
                                    activity.finish();
                                }
                            });
                        }
                    });
                }
                Log.w("VoipSdkStub", "endCallInternal talk meeting_president_cancel");
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
        }
    }
}
