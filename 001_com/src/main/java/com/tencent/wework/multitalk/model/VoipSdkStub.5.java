package com.tencent.wework.multitalk.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import com.google.common.primitives.Longs;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecall.talkroom.model.TalkRoomManager;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.controller.DialogActivityUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.foundation.callback.ICommonStringIntCallback;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.data.IOnVoipEventLisnter;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.multitalk.viewmodel.VoipTopBannerViewModel;
import com.tencent.weworklocal.foundation.callback.CommonResultCallBack;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.PvMergeService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Gap;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class VoipSdkStub extends AbstractVoipSdkApi implements Handler.Callback, IMultiTalkCallBack, ITPFEventListener, TalkRoomService.IOnEngineClosedListener, MMAudioManager.IOnAudioStatChange {
    /**
     * A static flag shared by all instances, reset to false in clear().
     */
    public static boolean landscapeOnPause = false;

    private final HoldProperty holdState = new HoldProperty();

    private boolean isHWOpenTalk;

    private int subType;

    final VoipSdkStub setSubType(int subType) {
        WwLog.i("VoipSdkStub", "setSubType ----- ", "type", subType);
        this.subType = subType;
        // Only subType 3 marks the HW open talk, and each call recomputes it.
        this.isHWOpenTalk = subType == 3;
        return this;
    }

    /**
     * Null until assigned, which is why clear() checks it before removing messages.
     */
    private Handler mHandler = null;

    /**
     * Every reset step runs on each clear, in this order. Inside the try, the first exception
     * skips the remaining steps. For example, if clearNotification throws, the floating view stays
     * and setTalkReady(false) is not called.
     */
    private void clear() {
        WwLog.w("VoipSdkStub", "clear");
        this.mAllowTrans2Phone = null;
        this.reportNetBad = false;
        mAutoIncrRoomSeqc++;
        TalkRoomManager.getInstance().clearCache();
        ext.clear();
        this.ui.clear();
        this.room.clear();
        this.state.clear();
        landscapeOnPause = false;
        this.sharedoc.clear();
        holdState.clear();
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }

        // A null token removes every pending callback and message on mRemoveHandler.
        mRemoveHandler.removeCallbacksAndMessages(null);

        // The call activity is cleared only while it is not visible to the user.
        if (!VoipCallActivity.mVisibleToUser) {
            clearVoipCallActivity();
        }

        try {
            clearNotification();

            hideFloatingView();

            rawApi().setTalkReady(false);
        } catch (Exception e) {
            WwLog.w("VoipSdkStub", "clear err: ", e.getMessage());
        }
    }

    /**
     * Keeps insertion order and is emptied by clear().
     */
    private final LinkedHashMap<String, String> ext = new LinkedHashMap<>();

    WeakObserverList<IOnVoipEventLisnter> weakObserverList = new WeakObserverList<>();

    /**
     * An empty member list reports 0 at once with no user lookup. If parsing throws, the error is
     * only logged and the callback is never invoked.
     */
    public static void updateUsersToLocalCache(byte[] data, ICommonResultCallback callback) {
        try {
            WwPvmerge.PVMergeMemberList.parseFrom(data);
            WwPvmerge.PVMergeMember[] memberList = WwPvmerge.PVMergeMemberList.parseFrom(data).memberList;
            if (memberList.length == 0) {
                WwLog.d("VoipSdkStub", "updateUsersToLocalCache member empty");
                callback.onResult(0);
                return;
            }
            ArrayList<Long> vids = new ArrayList<>();
            // Vids keep list order, and duplicates are passed through unchanged.
            for (int i = 0; i != memberList.length; i++) {
                vids.add(Long.valueOf(memberList[i].vid));
            }
            UserManager.getUserByIdWithScene(Longs.toArray(vids), 4, 0L, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errorCode, User[] users) {
                    // Users are written to the conversation cache only on errorCode 0. Either way,
                    // the error code is passed back unchanged.
                    if (errorCode != 0) {
                        WwLog.d("VoipSdkStub", "updateUsersToLocalCache errorCode", errorCode);
                        callback.onResult(errorCode);
                        return;
                    }
                    ConversationEngine.getInstance().updateUsers(users, 0L, false);
                    callback.onResult(errorCode);
                }
            });
        } catch (Exception e) {
            WwLog.w("VoipSdkStub", "updateUsersToLocalCache err: ", e);
        }
    }

    @Override
    public void addOnVoipEventLisnter(IOnVoipEventLisnter lisnter) {
        weakObserverList.addObserver(lisnter);
    }

    @Override
    public void removeOnVoipEventLisnter(IOnVoipEventLisnter lisnter) {
        weakObserverList.removeObserver(lisnter);
    }

    /**
     * Drops the notice unless a talk is running and the message's group id matches the talk room's
     * current group. Any parse or runtime error is caught and logged, so no ack is sent.
     */
    private void handleMeetingcontrolmsgnotify(final byte[] data) {
        try {
            final VoipConference.PVControlMsg msg = VoipConference.PVControlMsg.parseFrom(data);

            if (msg == null) {
                WwLog.w("VoipSdkStub", "handleMeetingcontrolmsgnotify msg is null");
                return;
            }

            if (!isWorking()) {
                WwLog.w("VoipSdkStub", "handleMeetingcontrolmsgnotify isWorking false");
                return;
            }

            final String curGroupId = com.tencent.android.support.util.StringUtil.utf8String(msg.groupid);

            if (!StringUtil.equals(SubCoreVoip.getTalkRoomService().getGroupId(), curGroupId)) {
                WwLog.w("VoipSdkStub", "handleMeetingcontrolmsgnotify GroupId is not same", SubCoreVoip.getTalkRoomService().getGroupId(), curGroupId);
                return;
            }

            // Mute and camera state are read before the ack, so listeners get the state from
            // before the control took effect.
            final boolean isMuteBeforeAck = rawApi().isMultiTalkMute();
            final boolean isVideoCloseBeforeAck = !rawApi().isMultiVideoOpen();

            final int subType;
            if (msg.controlType == 3) {
                subType = 3;
            } else {
                subType = 1;
            }

            WwLog.d("VoipSdkStub", "handleMeetingcontrolmsgnotify", msg.controlType, msg.subtype);

            // With a nonzero msg.subtype, the server's subtype is used as is, or mapped through
            // generateSubTypeByScene. The locally derived subType applies only when msg.subtype is
            // 0.
            if (msg.subtype != 0) {
                // Non-hosts asked for camera control get a confirm dialog instead of an automatic
                // ack.
                if (msg.controlType == 3 && WwUtil.hasBit(msg.subtype, 2L) && !isMeetingHostMan()) {
                    handleMeetingcontrolmsgnotifyOpenCamera(msg.controlType, msg.subtype, msg.scene);
                    return;
                }

                meetingControlAck(msg.controlType, generateSubTypeByScene(msg.controlType, msg.subtype), new CommonResultCallBack() {
                    @Override
                    public void onResult(int errorCode) {
                        ToastUtil.showDebugToast("handleMeetingcontrolmsgnotify meetingControlAck errorCode " + errorCode + " controlType " + msg.controlType);
                        WwLog.d("VoipSdkStub", "handleMeetingcontrolmsgnotify errorCode:", errorCode, " groupid: ", curGroupId, " controlType: ", msg.controlType, " isMeetingHostMan: ", isMeetingHostMan(), msg.scene);
                        // isMeetingHostMan() is read again when the ack returns, not when the
                        // notice arrived.
                        if (errorCode == 0 && !isMeetingHostMan()) {
                            // In this path the second event argument is the pre-ack camera-closed
                            // flag. The zero-subtype path below sends controlType there instead.
                            WwUtil.getEventCenter().dispatchEvent("topic_meeting_event",
                                    1, isVideoCloseBeforeAck ? 1 : 0, isMuteBeforeAck ? 1 : 0, msg);
                        }
                    }
                });

                return;
            }

            // controlType 3 for a non-host opens the camera dialog with subType 3. controlType 10
            // for the host opens the presenter dialog. Every other case is acked directly.
            if (msg.controlType == 3 && !isMeetingHostMan()) {
                handleMeetingcontrolmsgnotifyOpenCamera(msg.controlType, subType, msg.scene);
                return;
            } else if (msg.controlType == 10 &&
                    isMeetingHostMan()) {
                handleMeetingcontrolmsgnotifyPresenterPushStart(msg.controlType);
                return;
            }

            meetingControlAck(msg.controlType, subType, new CommonResultCallBack() {

                @Override
                public void onResult(int errorCode) {
                    ToastUtil.showDebugToast("handleMeetingcontrolmsgnotify meetingControlAck errorCode " + errorCode + " controlType " + msg.controlType);
                    WwLog.d("VoipSdkStub", "handleMeetingcontrolmsgnotify errorCode:", errorCode, " groupid: ", curGroupId, " controlType: ", msg.controlType, " isMeetingHostMan: ", isMeetingHostMan());
                    if (errorCode == 0 && !isMeetingHostMan()) {
                        WwUtil.getEventCenter().dispatchEvent("topic_meeting_event",
                                1, msg.controlType, isMuteBeforeAck ? 1 : 0, msg);
                    }
                }
            });


        } catch (Throwable e) {
            WwLog.w("VoipSdkStub", "handleMeetingcontrolmsgnotify ", e);
            return;
        }
    }

    /**
     * May return null, and callers then take the background dialog path.
     */
    private Activity getVoipActivity() {
        Activity activity = WwUtil.getTopActivity();
        return activity;
    }

    /**
     * The dialog shows on the top activity when there is one. Otherwise DialogActivityUtil.pop
     * supplies an activity to host it.
     */
    private void handleMeetingcontrolmsgnotifyPresenterPushStart(int controlType) {
        if (!isWorking()) {
            Log.w("VoipSdkStub", "handleMeetingcontrolmsgnotifyPresenterPushStart isWorking false");
            return;
        }
        dispatchUIEvent(VoipEvent.STATE_MEETING_TIME_READY);

        final DialogInterface.OnClickListener confirmOpen = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button starts the meeting. Cancel and other buttons just log.
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    WwLog.w("VoipSdkStub", "handleMeetingcontrolmsgnotifyPresenterPushStart which=", which);
                    return;
                }

                WwLog.d("VoipSdkStub", "handleMeetingcontrolmsgnotifyPresenterPushStart controlType: ", controlType);
                activeMeeting();
            }
        };

        Activity activity = getVoipActivity();
        if (activity != null) {
            Log.d("VoipSdkStub", "handleMeetingcontrolmsgnotifyPresenterPushStart is not isBackground");
            BaseDialogUtil.showCommonDialogNoCancelOutside(activity, null, WwUtil.getString(com.veltevio.wxwork.R.string.meeting_time_start),
                    WwUtil.getString(com.veltevio.wxwork.R.string.meeting_time_start_confirm), WwUtil.getString(com.veltevio.wxwork.R.string.meeting_time_start_cancel), confirmOpen);
        } else {
            Log.d("VoipSdkStub", "handleMeetingcontrolmsgnotifyPresenterPushStart is isBackground");
            DialogActivityUtil.DialogActivityCallbacks dialogActivityCallbacks = new DialogActivityUtil.DialogActivityCallbacks() {
                @Override
                public void onDialogShow(SuperActivity activity) {
                    BaseDialogUtil.showCommonDialogNoCancelOutside(activity, null, WwUtil.getString(com.veltevio.wxwork.R.string.meeting_time_start),
                            WwUtil.getString(com.veltevio.wxwork.R.string.meeting_time_start_confirm), WwUtil.getString(com.veltevio.wxwork.R.string.meeting_time_start_cancel), confirmOpen);
                }
            };
            DialogActivityUtil.pop(dialogActivityCallbacks);
        }

    }

    /**
     * The same listener serves both the foreground and the popped dialog. Confirming sends
     * applyMeetingControl with 1 as the third argument, and its result is ignored.
     */
    private void handleMeetingcontrolmsgnotifyOpenCamera(final int controlType, final int subType, final int scene) {
        if (!isWorking()) {
            Log.w("VoipSdkStub", "handleMeetingcontrolmsgnotifyOpenCamera isWorking false");
            return;
        }
        final DialogInterface.OnClickListener confirmOpen = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    WwLog.w("VoipSdkStub", "handleMeetingcontrolmsgnotifyOpenCamera which=", which);
                    return;
                }

                WwLog.d("VoipSdkStub", "handleMeetingcontrolmsgnotifyOpenCamera applyMeetingControl controlType: ", controlType, " subType: ", subType);
                applyMeetingControl(controlType, subType, 1, new ICommonStringIntCallback() {
                    @Override
                    public void onResult(int errCode, String errMsg, int camera) {
                    }
                });
            }
        };

        // scene 为 11 时使用申请通过的文案
        String open = WwUtil.getString(com.veltevio.wxwork.R.string.meeting_video_invite_open);
        if (scene == 11) {
            // Both bits set selects the combined camera-and-mic accept text. Otherwise the
            // camera-only accept text is used.
            if (WwUtil.hasBit(subType, 2L) &&
                    WwUtil.hasBit(subType, 1L)) {
                open = WwUtil.getString(com.veltevio.wxwork.R.string.meeting_video_mic_open_apply_accept);
            } else {
                open = WwUtil.getString(com.veltevio.wxwork.R.string.meeting_video_open_apply_accept);
            }
        }

        final String finalTips = open;

        Activity activity = getVoipActivity();
        if (activity != null) {
            Log.d("VoipSdkStub", "handleMeetingcontrolmsgnotifyOpenCamera is not isBackground");
            BaseDialogUtil.showCommonDialogNoCancelOutside(activity, null, finalTips,
                    WwUtil.getString(com.veltevio.wxwork.R.string.meeting_video_invite_open_confirm), WwUtil.getString(com.veltevio.wxwork.R.string.meeting_video_invite_open_cancel), confirmOpen);
        } else {
            Log.d("VoipSdkStub", "handleMeetingcontrolmsgnotifyOpenCamera is isBackground");
            DialogActivityUtil.DialogActivityCallbacks dialogActivityCallbacks = new DialogActivityUtil.DialogActivityCallbacks() {
                @Override
                public void onDialogShow(SuperActivity activity) {
                    BaseDialogUtil.showCommonDialogNoCancelOutside(activity, null, finalTips,
                            WwUtil.getString(com.veltevio.wxwork.R.string.meeting_video_invite_open_confirm), WwUtil.getString(com.veltevio.wxwork.R.string.meeting_video_invite_open_cancel), confirmOpen);
                }
            };
            DialogActivityUtil.pop(dialogActivityCallbacks);
        }
    }


    /**
     * The third event argument is always 0 here, unlike the captured mute flag used in
     * handleMeetingcontrolmsgnotify.
     */
    private void doMeetingControlAck(final VoipConference.PVControlMsg msg, int act, final String curGroupId) {
        meetingControlAck(msg.controlType, act, new CommonResultCallBack() {
            @Override
            public void onResult(int errorCode) {
                ToastUtil.showDebugToast("handleMeetingcontrolmsgnotify meetingControlAck errorCode " + errorCode + " controlType " + msg.controlType);
                WwLog.i("VoipSdkStub", "handleMeetingcontrolmsgnotify errorCode:", errorCode, " groupid: ", curGroupId, " controlType: ", msg.controlType, " isMeetingHostMan: ", isMeetingHostMan());
                if (errorCode == 0 && !isMeetingHostMan()) {
                    WwUtil.getEventCenter().dispatchEvent("topic_meeting_event",
                            1, msg.controlType, 0, msg);
                }
            }
        });
    }

    /**
     * Same guards as the control notice: the talk must be running and the group id must match.
     */
    private void handleMeetingcontrolApplymsgnotify(final byte[] data) {
        try {
            final VoipConference.PVControlApplyMsg msg = VoipConference.PVControlApplyMsg.parseFrom(data);

            if (msg == null) {
                WwLog.w("VoipSdkStub", "handleMeetingcontrolApplymsgnotify msg is null");
                return;
            }

            if (!isWorking()) {
                WwLog.w("VoipSdkStub", "handleMeetingcontrolApplymsgnotify isWorking false");
                return;
            }

            final String curGroupId = com.tencent.android.support.util.StringUtil.utf8String(msg.groupid);

            if (!StringUtil.equals(SubCoreVoip.getTalkRoomService().getGroupId(), curGroupId)) {
                WwLog.w("VoipSdkStub", "handleMeetingcontrolApplymsgnotify GroupId is not same", SubCoreVoip.getTalkRoomService().getGroupId(), curGroupId);
                return;
            }

            WwLog.i("VoipSdkStub", "handleMeetingcontrolApplymsgnotify applyVid: ", msg.applyVid, " hostmanvid: ", getHostmanVid(), " controlType: ", msg.controlType, " groupid: ", curGroupId);
            // Applications whose applyVid equals the host's vid are ignored, and everything else
            // is added to the apply list.
            if (msg.applyVid == getHostmanVid()) {
                return;
            }

            addApplyMemberList(ModelConverterUtil.convertToSaasPVControlApplyMsg(msg));
        } catch (Throwable e) {
            WwLog.w("VoipSdkStub", "handleMeetingcontrolApplymsgnotify ", e);
            return;
        }
    }

    private void handleMeetingAppointChangeMsgNotify(byte[] data) {
        try {
            final Gap.MeetingAppointChangeNotify meetingAppointChangeNotify = Gap.MeetingAppointChangeNotify.parseFrom(data);
            if (meetingAppointChangeNotify == null) {
                WwLog.w("VoipSdkStub", "handleMeetingAppointChangeMsgNotify meetingAppointChangeNotify is null");
                return;
            }

            //先通知会议列表刷新页面
            WwUtil.getEventCenter().dispatchEvent("CLOUD_MEETING_TOPIC", 102, 0, 0, meetingAppointChangeNotify.meetingids);
            //有变动的会议id如果包含当前会议，需要刷新当前会议信息
            if (state.mMeetingInfo != null && meetingAppointChangeNotify.meetingids != null && meetingAppointChangeNotify.meetingids.length > 0) {
                boolean needUpdateCurrentMeeting = false;
                for (long changeMeetingId : meetingAppointChangeNotify.meetingids) {
                    // The break stops the scan at the first match, so a repeated id still triggers
                    // only one refresh.
                    if (changeMeetingId == state.mMeetingInfo.meetingId) {
                        needUpdateCurrentMeeting = true;
                        break;
                    }
                }

                if (needUpdateCurrentMeeting) {
                    refreshMeetingAppointInfoByChangeNotify();
                }

            }


            WwLog.i("VoipSdkStub", "handleMeetingAppointChangeMsgNotify meetingId: ", meetingAppointChangeNotify.meetingids);
        } catch (Throwable e) {
            WwLog.w("VoipSdkStub", "handleMeetingAppointChangeMsgNotify ", e);
        }
    }

    /**
     * 检查重新发起前是否需要弹框确认
     */
    @Override
    public boolean shouldRecallConfirm() {
        WwLog.w("VoipSdkStub", "shouldRecallConfirm ignoreCheckShouldRecallConfirm=", holdState.ignoreCheckShouldRecallConfirm, " isMultiTalk=", holdState.isMultiTalk, " diff size=", holdState.initVids.size(), holdState.updateVids.size());
        if (holdState.ignoreCheckShouldRecallConfirm || !holdState.isMultiTalk) {
            return false;
        }
        if (holdState.updateVids.size() != holdState.initVids.size()) {
            return false;
        }
        if (VoipCallState.containsFlag(state.mVoipStateFlag, 8)) {
            return false;
        }
        if (VoipCallState.containsFlag(state.mVoipStateFlag, 16384)) {
            return false;
        }
        WwLog.w("VoipSdkStub", "shouldRecallConfirm true, initVids=", holdState.initVids.toString(), " updateVids=", holdState.updateVids);
        return true;
    }

    @Override
    public boolean recall(Activity act, IOutCallCallback callback) {
        // outCall gets a copy of initVids, so changes it makes do not reach the hold state. This
        // method returns false on every path.
        outCall(act, holdState.convId, holdState.inviteType, holdState.isMultiTalk, new ArrayList<>(holdState.initVids), null, callback);
        return false;
    }


    /**
     * This stays null until set, and clear() resets it to null.
     */
    Boolean mAllowTrans2Phone = null;

    boolean reportNetBad = false;

    @Override
    public boolean isLocalConvPvActive(long convId) {
        // When no talk is running this is false, even if the stored conv id matches.
        if (!isWorking()) {
            return false;
        }
        return getConvId() == convId;
    }

    @Override
    public void queryConvPvActiveState(long convId, VoipTopBannerViewModel viewModel) {
        PvMergeService mPvMergeService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPvMergeService();
        WwLog.i("queryConvPvActiveState", " queryConvPvActiveState convId: ", convId);
        mPvMergeService.asyncGetConvPvActiveRoomInfo(convId, new PvMergeService.PVMergeGetConvPvActiveRoomInfoCallbackAdapter() {
            @Override
            public void onGetConvPvActiveRoomInfoResult(long convId, WwPvmerge.PVMergeCreateMsg info) {
                WwLog.i("queryConvPvActiveState", " queryConvPvActiveState Result convId: ", convId, info);
                // The banner is visible exactly when room info is non-null. The callback's convId
                // is used, not the outer argument.
                viewModel.setBannerVisibility(convId, info, info != null);
            }
        });
    }

    /**
     * With no active room info the voice value is returned. The video value 805306368 (0x30000000)
     * is the voice value 536870912 (0x20000000) plus 0x10000000.
     */
    @Override
    public int getConvPvType(long convId) {
        int typeVoip = 536870912;
        WwPvmerge.PVMergeCreateMsg info = getConvPvActiveRoomInfo(convId);

        if (null == info) {
            return typeVoip;
        }

        boolean isVideo = VoipUtil.isVideoTalk(info.invitetype);
        if (isVideo) {
            typeVoip = 805306368;
        } else {
            typeVoip = 536870912;
        }

        return typeVoip;
    }
}
