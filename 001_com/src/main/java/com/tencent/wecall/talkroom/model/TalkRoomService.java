package com.tencent.wecall.talkroom.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.protobuf.nano.MessageNano;
import com.tencent.mm.plugin.talkroom.component.v2engine;
import com.tencent.pb.common.network.IOnNetSceneEnd;
import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkCheckInviteCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkErrorCodeDefine;
import com.tencent.wecall.audio.AudioPlayDevCallBack;
import com.tencent.wecall.audio.AudioPlayer;
import com.tencent.wecall.audio.MMPcmRecorder;
import com.tencent.wecall.talkroom.dao.GroupInfoEntity;
import com.tencent.wecall.talkroom.net.NetSceneGetVoiceLivePlay;
import com.tencent.wecall.talkroom.net.NetSceneRejectVoiceGroup;
import com.tencent.wecall.talkroom.net.NetSceneStopVoiceLivePlay;
import com.tencent.wecall.talkroom.net.NetSceneSubscribeLargeVideo;
import com.tencent.wecall.talkroom.net.NetSceneTalkHoldOn;
import com.tencent.wecall.talkroom.net.NetSceneVoiceSyncMember;
import com.tencent.wecall.talkroom.net.VoiceClientSceneBase;
import com.tencent.wecall.talkroom.parcel.IVoipExtraBundle;
import com.tencent.wecall.talkroom.util.VoiceGroupUtil;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wecall.voip.controller.TalkRoomEngine;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.veltevio.wxwork.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The talk room of this client: creates, enters and leaves the room on the server, opens the
 * talk engine (the meeting engine for meeting rooms) with the room the server answers, runs the
 * audio devices and the remote video thread, and hands every event to the TalkServerCallback.
 * One room at a time; SubCoreVoip holds the only instance.
 */
public class TalkRoomService implements v2engine.ILiveConEngineCallback, IMultiTalkErrorCodeDefine {
    private static final String TAG = "TalkRoomService";

    /** States of the room: none, being created, being entered, being left, and talking. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_CREATING = 1;
    public static final int STATE_ENTERING = 2;
    public static final int STATE_EXITING = 3;
    public static final int STATE_TALKING = 4;

    /** The room's type on the server: a plain talk room, a meeting, a meeting with data channel. */
    private static final int TM_TYPE_NONE = 0;
    private static final int TM_TYPE_DATA = 2;

    private static final int CMD_CREATE = 177;
    private static final int CMD_CREATE_TM = 417;
    private static final int CMD_ENTER = 179;
    private static final int CMD_ENTER_TM = 419;
    private static final int CMD_EXIT = 183;
    private static final int CMD_EXIT_TM = 423;

    /** Client scenes reported to the server: hold on, and the seize or release of the mic. */
    private static final int SCENE_HOLD_ON_END = 2;
    private static final int SCENE_EXT_TYPE_MIC = 4;

    public enum ENTER_FAIL_REASONS {
        OK,
        NOT_INIT,
        BUSY,
        ROOM_NOT_EXIST,
        NET_FAIL
    }

    /** Told before the talk engine closes, so the caller can drop what draws from it. */
    public interface IOnEngineClosedListener {
        void onPreEngineClosed();
    }

    /** The last audio device error, for the callers' error tips; 0 when none. */
    public static int sAudioErrCode = 0;

    public static void setAudioErrCode(int errCode) {
        sAudioErrCode = errCode;
    }

    public int ErrorType = 0;
    public int ErrorCode = 0;
    public final TalkStatReport report = new TalkStatReport();
    /** False while a system phone call holds the line. */
    public boolean mIsSysCallEnd = true;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TalkServerCallback mServerCallback = new TalkServerCallback();
    private IOnEngineClosedListener mOnEngineClosedListener;
    private ITalkRoomContext mContext;
    private MultiVideoThread mVideoThread;
    private AudioPlayer mPlayer;
    private MMPcmRecorder mRecorder;

    private int mState = STATE_IDLE;
    private String mGroupId;
    private String mOpenGroupId;
    private int mRoomId;
    private long mRoomKey;
    private int mRouteId;
    private int mTmType = TM_TYPE_NONE;
    private boolean mIsOutCall;
    private boolean mIsVideoRoom;
    private ProtocolContacts.PVConference mPVConference;
    private byte[] mInviteData;
    private long mTalkBeginTime;

    private boolean mIsMute;
    private boolean mIsSpeakerOn;
    private boolean mIsTalkReady;
    private boolean mIsTalkMute;
    private boolean mIsHoldOn;
    private boolean mIsFrontCamera = true;
    private boolean mIsMultiVideoOpen;
    private boolean mIsUseHDSound;
    private boolean mIsForceAudioAnswer;
    private boolean mIsPstnMode;
    private int mVoiceMode;

    public TalkRoomService() {
        Log.d(TAG, "construct");
    }

    // ---------------------------------------------------------------- state

    public int getState() {
        return mState;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getOpenGroupId() {
        return mOpenGroupId;
    }

    public int getRoomId() {
        return mRoomId;
    }

    public long getRoomKey() {
        return mRoomKey;
    }

    public int getRouteId() {
        return mRouteId;
    }

    public boolean isWorking() {
        return mState != STATE_IDLE;
    }

    /** The audio path is up or coming up: the room is being created, entered or talked in. */
    public boolean isConnecting() {
        return mState == STATE_CREATING || mState == STATE_ENTERING || mState == STATE_TALKING;
    }

    /** Whether this client has entered the room and talks. */
    public boolean isAck() {
        return mState == STATE_TALKING;
    }

    public boolean ismIsOutCall() {
        return mIsOutCall;
    }

    public boolean isTencentMeeting() {
        return mTmType != TM_TYPE_NONE;
    }

    public boolean isTencentMeetingDataType() {
        return mTmType == TM_TYPE_DATA;
    }

    public boolean isVideoMeeting() {
        return mIsVideoRoom;
    }

    public boolean isMeetingLocalInterior() {
        TalkRoom room = TalkRoomManager.getInstance().getTalkRoom(mGroupId);
        return room != null && room.getRoomInfo() != null && room.getRoomInfo().localInterior;
    }

    public long getCreatevid() {
        TalkRoom room = TalkRoomManager.getInstance().getTalkRoom(mGroupId);
        return room == null ? 0 : room.getCreateVid();
    }

    /** Seconds talked in the current room, 0 before it was entered. */
    public int getTalkDuration() {
        return mTalkBeginTime == 0 ? 0 : (int) ((System.currentTimeMillis() - mTalkBeginTime) / 1000);
    }

    /**
     * Whether the room named is the current one. With onlyGroup the third value (a route id on
     * some callers) is not compared, only the group and room id.
     */
    public boolean isCurrentRoom(String groupId, int roomId, long roomKey, boolean onlyGroup) {
        if (!isWorking() || !StringUtil.isStringsEqual(groupId, mGroupId) || roomId != mRoomId) {
            return false;
        }
        return onlyGroup || roomKey == mRoomKey;
    }

    public byte[] getInviteData() {
        return mInviteData;
    }

    public ITalkRoomServerCallback getCallback() {
        return mServerCallback;
    }

    public void setCallabck(IMultiTalkCallBack callback) {
        mServerCallback.setCallback(callback);
    }

    public void removeCallbackRunnable() {
        mServerCallback.removeCallbackRunnable();
    }

    /** Drops every pending step (delayed creation, enter timeout) and the talking-member poll. */
    public void clearPendingCallbacks() {
        mHandler.removeCallbacksAndMessages(null);
        mServerCallback.removeCallbackRunnable();
    }

    public void setOnEngineClosedListener(IOnEngineClosedListener listener) {
        mOnEngineClosedListener = listener;
    }

    public void onErr(int errCode) {
        Log.w(TAG, "onErr ", errCode, " groupId: ", mGroupId);
        mServerCallback.onErr(errCode);
    }

    // ---------------------------------------------------------------- create, enter, leave

    /**
     * Creates a room with the users given; the room is sent after createDelayMillis. Returns the
     * client group id the room goes by until the server names it, or null when another room is
     * busy.
     */
    public String createTalkRoom(String tmpId, List<Integer> uuidList, int scene, int type, String openGroupId,
                                 long createDelayMillis, IVoipExtraBundle bundle, boolean isVideo,
                                 ProtocolContacts.PVConference pvConference) {
        if (isWorking()) {
            Log.w(TAG, "createTalkRoom busy groupId: ", mGroupId, " state: ", mState);
            return null;
        }
        final ProtocolContacts.CSCreateVoiceGroupReq req = new ProtocolContacts.CSCreateVoiceGroupReq();
        req.scene = scene;
        req.type = type;
        req.isVideo = isVideo;
        if (pvConference != null) {
            req.pvConference = pvConference;
        }
        if (bundle != null) {
            bundle.fill(req);
        }
        return startCreate(tmpId, uuidList, openGroupId, createDelayMillis, bundle == null ? 0 : bundle.genRouteId(), isVideo, pvConference, req);
    }

    /** Creates a single talk from the single-talk SDK (optionally for two mail addresses). */
    public String createTalkRoomFromSingleSdk(List<Integer> uuidList, byte[] interiorExtraInfo, String callerMail,
                                              String calleeMail, byte[] vid, byte[] encryptInfo) {
        if (isWorking()) {
            Log.w(TAG, "createTalkRoomFromSingleSdk busy groupId: ", mGroupId, " state: ", mState);
            return null;
        }
        ProtocolContacts.CSCreateVoiceGroupReq req = new ProtocolContacts.CSCreateVoiceGroupReq();
        if (interiorExtraInfo != null) {
            req.interiorExtraInfo = interiorExtraInfo;
        }
        if (callerMail != null) {
            req.callerMail = callerMail;
        }
        if (calleeMail != null) {
            req.calleeMail = calleeMail;
        }
        if (vid != null) {
            req.mailVid = vid;
        }
        if (encryptInfo != null) {
            req.encryptInfo = encryptInfo;
        }
        return startCreate(null, uuidList, null, 0, 0, false, null, req);
    }

    private String startCreate(String tmpId, List<Integer> uuidList, String openGroupId, long delayMillis, int routeId,
                               boolean isVideo, ProtocolContacts.PVConference pvConference,
                               final ProtocolContacts.CSCreateVoiceGroupReq req) {
        final String clientGroupId = TextUtils.isEmpty(tmpId) ? VoiceGroupUtil.newClientGroupId(AccountEngine.getUuid()) : tmpId;
        resetRoom();
        mGroupId = clientGroupId;
        mOpenGroupId = openGroupId;
        mRouteId = routeId;
        mIsOutCall = true;
        mIsVideoRoom = isVideo;
        mPVConference = pvConference;
        mState = STATE_CREATING;
        TalkRoomManager.getInstance().newTalkRoom(clientGroupId, routeId).setRoomPVConference(pvConference);

        req.tmpId = clientGroupId;
        req.routeId = routeId;
        if (openGroupId != null) {
            req.openGroupId = openGroupId;
        }
        if (uuidList != null) {
            int[] uuids = new int[uuidList.size()];
            for (int i = 0; i < uuids.length; i++) {
                uuids[i] = uuidList.get(i);
            }
            req.uuidList = uuids;
        }
        Log.w(TAG, "createTalkRoom clientGroupId: ", clientGroupId, " openGroupId: ", openGroupId, " routeId: ", routeId, " delay: ", delayMillis);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != STATE_CREATING || !clientGroupId.equals(mGroupId)) {
                    return;
                }
                int ret = new VoiceRoomScene(isTencentMeeting() ? CMD_CREATE_TM : CMD_CREATE, 201, "Cmd_V_CSCreateVoiceGroupReq", req, mRouteId)
                        .doScene(new IOnNetSceneEnd() {
                            @Override
                            public void onNetSceneEnd(int errType, int errCode, String errMsg, NetSceneBase scene) {
                                onRoomAnswer(clientGroupId, true, errCode, (GroupInfoEntity.VoiceGroupInfoItem) scene.getRespObj());
                            }
                        });
                if (ret < 0) {
                    onRoomAnswer(clientGroupId, true, -1, null);
                }
            }
        }, Math.max(0, delayMillis));
        return clientGroupId;
    }

    public ENTER_FAIL_REASONS enterTalkRoom(String tmpId, String groupId, int waitTimeout) {
        return enterTalkRoom(tmpId, groupId, waitTimeout, false, null, false);
    }

    /**
     * Enters a room the server knows. waitTimeout (seconds) bounds the wait for the answer; after
     * it the enter fails with MULTITALK_ERRORCODE_ENTER_FAIL.
     */
    public ENTER_FAIL_REASONS enterTalkRoom(String tmpId, final String groupId, int waitTimeout, boolean isRedirect,
                                            ProtocolContacts.PVMergeWWMember wwMember, boolean isCreate) {
        if (TextUtils.isEmpty(groupId)) {
            return ENTER_FAIL_REASONS.ROOM_NOT_EXIST;
        }
        if (isWorking() && !StringUtil.isStringsEqual(groupId, mGroupId)) {
            Log.w(TAG, "enterTalkRoom busy groupId: ", mGroupId, " new: ", groupId);
            return ENTER_FAIL_REASONS.BUSY;
        }
        if (mState == STATE_TALKING && !isRedirect) {
            return ENTER_FAIL_REASONS.OK;
        }
        TalkRoom room = TalkRoomManager.getInstance().getTalkRoom(groupId);
        mGroupId = groupId;
        if (room != null) {
            mRoomId = room.getRoomId();
            mRoomKey = room.getRoomKey();
            mRouteId = room.getRouteId();
            if (room.getRoomInfo() != null) {
                mTmType = room.getRoomInfo().tmType;
            }
        }
        mIsOutCall = isCreate;
        mState = STATE_ENTERING;
        ProtocolContacts.CSEnterVoiceRoomReq req = new ProtocolContacts.CSEnterVoiceRoomReq();
        req.groupId = groupId;
        req.roomid = mRoomId;
        req.roomkey = mRoomKey;
        req.isCreate = isCreate;
        if (wwMember != null) {
            req.wwmember = wwMember;
        }
        if (mInviteData != null) {
            req.inviteData = mInviteData;
        }
        Log.w(TAG, "enterTalkRoom groupId: ", groupId, " tmpId: ", tmpId, " roomId: ", mRoomId, " waitTimeout: ", waitTimeout);
        int ret = new VoiceRoomScene(isTencentMeeting() ? CMD_ENTER_TM : CMD_ENTER, 202, "Cmd_V_CSEnterVoiceRoomReq", req, mRouteId)
                .doScene(new IOnNetSceneEnd() {
                    @Override
                    public void onNetSceneEnd(int errType, int errCode, String errMsg, NetSceneBase scene) {
                        onRoomAnswer(groupId, false, errCode, (GroupInfoEntity.VoiceGroupInfoItem) scene.getRespObj());
                    }
                });
        if (ret < 0) {
            mState = STATE_IDLE;
            return ENTER_FAIL_REASONS.NET_FAIL;
        }
        if (waitTimeout > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mState == STATE_ENTERING && StringUtil.isStringsEqual(groupId, mGroupId)) {
                        Log.w(TAG, "enterTalkRoom timeout groupId: ", groupId);
                        report.setStopStatus(312);
                        closeVoiceGroup(groupId, mRoomId, mRoomKey, true, mIsOutCall, true, false);
                        onErr(MULTITALK_ERRORCODE_ENTER_FAIL);
                    }
                }
            }, waitTimeout * 1000L);
        }
        return ENTER_FAIL_REASONS.OK;
    }

    /** The server's answer to a create or enter: the room is kept and the engine opened. */
    private void onRoomAnswer(String groupId, boolean isCreate, int errCode, GroupInfoEntity.VoiceGroupInfoItem item) {
        if (!StringUtil.isStringsEqual(groupId, mGroupId) || (mState != STATE_CREATING && mState != STATE_ENTERING)) {
            Log.w(TAG, "onRoomAnswer ignore groupId: ", groupId, " current: ", mGroupId, " state: ", mState);
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        if (errCode != 0 || item == null) {
            Log.w(TAG, "onRoomAnswer fail groupId: ", groupId, " errCode: ", errCode);
            ErrorType = ConstantsTalkRoom.MM_TALK_ERRTYPE;
            ErrorCode = errCode;
            TalkStatReport.sendNetSceneStat(errCode);
            TalkRoomManager.getInstance().removeTalkRoom(groupId);
            resetRoom();
            onErr(MULTITALK_ERRORCODE_ENTER_FAIL);
            return;
        }
        TalkRoom room = TalkRoomManager.getInstance().updateTalkRoom(item);
        if (room == null) {
            resetRoom();
            onErr(MULTITALK_ERRORCODE_ENTER_FAIL);
            return;
        }
        if (room.getRoomPVConference() == null) {
            room.setRoomPVConference(mPVConference);
        }
        takeRoom(room);
        if (!openEngine(room)) {
            exitTalkRoom(mGroupId, mRoomId, mRoomKey, 0, true, 0);
            onErr(MULTITALK_ERRORCODE_ENGINE_FAIL);
            return;
        }
        mState = STATE_TALKING;
        mTalkBeginTime = System.currentTimeMillis();
        TalkStatReport.setupShareDocReport(mGroupId, mRoomId, mRoomKey);
        if (isCreate) {
            mServerCallback.onCreateRoom(mGroupId, mIsVideoRoom);
        } else {
            mServerCallback.onEnterRoom(mGroupId, mIsVideoRoom, room.getRoomInfo());
        }
        mServerCallback.onMemberChange(mGroupId, room, false);
        mServerCallback.onInitSeccess();
    }

    private void takeRoom(TalkRoom room) {
        mGroupId = room.getGroupId();
        mRoomId = room.getRoomId();
        mRoomKey = room.getRoomKey();
        if (room.getRouteId() != 0) {
            mRouteId = room.getRouteId();
        }
        ProtocolContacts.VoiceGroupInfo info = room.getRoomInfo();
        if (info != null) {
            mTmType = info.tmType;
            mIsVideoRoom = mIsVideoRoom || info.isVideo;
        }
    }

    /**
     * Leaves the room: tells the server (reason and seconds talked), closes the engine and the
     * devices and forgets the room.
     */
    public void exitTalkRoom(String groupId, int roomId, long roomKey, int reason, boolean closeEngine, int talkDuration) {
        Log.w(TAG, "exitTalkRoom groupId: ", groupId, " roomId: ", roomId, " reason: ", reason, " duration: ", talkDuration);
        ProtocolContacts.CSExitVoiceRoomReq req = new ProtocolContacts.CSExitVoiceRoomReq();
        req.groupId = groupId == null ? "" : groupId;
        req.roomid = roomId;
        req.roomkey = roomKey;
        req.reason = reason;
        req.talkDuration = talkDuration;
        new VoiceRoomScene(isTencentMeeting() ? CMD_EXIT_TM : CMD_EXIT, 203, "Cmd_V_CSExitVoiceRoomReq", req, mRouteId).doScene(null);
        closeVoiceGroup(groupId, roomId, roomKey, false, mIsOutCall, closeEngine, false);
    }

    /**
     * Closes the room locally. With sendExit the server is told first; keepRoom keeps the room's
     * members in TalkRoomManager (for a later look at who was there).
     */
    public void closeVoiceGroup(String groupId, int roomId, long roomKey, boolean sendExit, boolean isOutCall,
                                boolean closeEngine, boolean keepRoom) {
        if (!StringUtil.isStringsEqual(groupId, mGroupId)) {
            Log.w(TAG, "closeVoiceGroup not current groupId: ", groupId, " current: ", mGroupId);
            return;
        }
        Log.w(TAG, "closeVoiceGroup groupId: ", groupId, " isOutCall: ", isOutCall, " stat: ", report);
        mState = STATE_EXITING;
        if (sendExit) {
            exitTalkRoom(groupId, roomId, roomKey, 0, closeEngine, getTalkDuration());
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        mServerCallback.removeCallbackRunnable();
        if (closeEngine) {
            closeEngine();
        }
        if (!keepRoom) {
            TalkRoomManager.getInstance().removeTalkRoom(groupId);
        }
        resetRoom();
    }

    /** Ends the current talk: an invite not yet answered is rejected, a room entered is left. */
    public void finishCurrentTalk(String groupId, int rejectReason, int exitReason) {
        if (TextUtils.isEmpty(groupId) || !StringUtil.isStringsEqual(groupId, mGroupId)) {
            Log.w(TAG, "finishCurrentTalk not current groupId: ", groupId, " current: ", mGroupId);
            return;
        }
        if (mState == STATE_TALKING || mState == STATE_CREATING) {
            exitTalkRoom(groupId, mRoomId, mRoomKey, exitReason, true, getTalkDuration());
        } else {
            rejectInCall(groupId, mRoomId, mRoomKey, rejectReason, 0);
            closeVoiceGroup(groupId, mRoomId, mRoomKey, false, mIsOutCall, true, false);
        }
    }

    /** Refuses an invite to a room (reason and the scene it was refused in). */
    public boolean rejectInCall(String groupId, int roomId, long roomKey, int reason, int sceneExt) {
        int ret = new NetSceneRejectVoiceGroup(groupId, roomId, roomKey, reason, sceneExt).doScene(null);
        Log.w(TAG, "rejectInCall groupId: ", groupId, " roomId: ", roomId, " reason: ", reason, " ret: ", ret);
        return ret >= 0;
    }

    /**
     * Checks an invite: the room is looked up on the server and handed to the callback, and the
     * invite is kept for the enter that follows. An invite for another room while this one talks
     * fails with ERR_IS_NOT_CURRENT_ROOM.
     */
    public boolean handlerCreateGroupChange(boolean isGroupChange, long sessionId, final ProtocolContacts.PVMergeSdkBuff sdkBuff,
                                            final IMultiTalkCheckInviteCallBack callBack) {
        if (sdkBuff == null || TextUtils.isEmpty(sdkBuff.serverGroupId)) {
            Log.w(TAG, "handlerCreateGroupChange no group");
            return false;
        }
        if (isGroupChange && isWorking() && !isCurrentRoom(sdkBuff.serverGroupId, sdkBuff.roomid, sdkBuff.roomkey, false)) {
            if (callBack != null) {
                callBack.onCheckInviteFail(IMultiTalkCheckInviteCallBack.ERR_IS_NOT_CURRENT_ROOM);
            }
            return false;
        }
        final String groupId = sdkBuff.serverGroupId;
        if (TalkRoomManager.getInstance().getTalkRoom(groupId) == null) {
            TalkRoomManager.getInstance().newTalkRoom(groupId, (int) sdkBuff.routeId);
        }
        Log.d(TAG, "handlerCreateGroupChange groupId: ", groupId, " sessionId: ", sessionId, " isGroupChange: ", isGroupChange);
        int ret = new NetSceneVoiceSyncMember(0, 0, groupId).doScene(new IOnNetSceneEnd() {
            @Override
            public void onNetSceneEnd(int errType, int errCode, String errMsg, NetSceneBase scene) {
                GroupInfoEntity.VoiceGroupInfoItem item = toGroupInfoItem((ProtocolContacts.SCVoiceSyncMemberResp) scene.getRespObj());
                TalkRoom room = errCode == 0 ? TalkRoomManager.getInstance().updateTalkRoom(item) : null;
                if (room == null) {
                    if (callBack != null) {
                        callBack.onCheckInviteFail(errCode == 0 ? SINGLE_ERRORCODE_CHECKINVITE_FAIL_CALLER_EXIT : errCode);
                    }
                    return;
                }
                mInviteData = MessageNano.toByteArray(sdkBuff);
                if (callBack != null) {
                    callBack.onCheckInviteResult(room);
                }
                mServerCallback.onCheckInviteSucc(mInviteData);
            }
        });
        return ret >= 0;
    }

    /** Whether a talk other than the one in the invite buffer keeps this client busy. */
    public boolean checkWorking(byte[] buff) {
        if (!isWorking()) {
            return false;
        }
        try {
            ProtocolContacts.PVMergeSdkBuff sdkBuff = ProtocolContacts.PVMergeSdkBuff.parseFrom(buff);
            return !isCurrentRoom(sdkBuff.serverGroupId, sdkBuff.roomid, sdkBuff.roomkey, false);
        } catch (Exception e) {
            Log.w(TAG, "checkWorking ", e);
            return true;
        }
    }

    // ---------------------------------------------------------------- server notices

    /** A member list of some room changed on the server: the current room is synced. */
    public void onVoiceGroupChange(ProtocolContacts.QcMsgItem item) {
        if (item == null || item.group == null) {
            return;
        }
        Log.d(TAG, "onVoiceGroupChange groupId: ", item.group.groupid, " current: ", mGroupId);
        if (TalkRoomManager.getInstance().getTalkRoom(item.group.groupid) != null) {
            syncMember(item.group.groupid);
        }
    }

    public void sync() {
        if (isWorking() && !VoiceGroupUtil.isClientGroupId(mGroupId)) {
            syncMember(mGroupId);
        }
    }

    private void syncMember(final String groupId) {
        new NetSceneVoiceSyncMember(0, 0, groupId).doScene(new IOnNetSceneEnd() {
            @Override
            public void onNetSceneEnd(int errType, int errCode, String errMsg, NetSceneBase scene) {
                if (errCode != 0) {
                    Log.w(TAG, "syncMember fail groupId: ", groupId, " errCode: ", errCode);
                    return;
                }
                TalkRoom room = TalkRoomManager.getInstance().updateTalkRoom(toGroupInfoItem((ProtocolContacts.SCVoiceSyncMemberResp) scene.getRespObj()));
                if (room == null) {
                    return;
                }
                boolean isCurrent = StringUtil.isStringsEqual(room.getGroupId(), mGroupId);
                if (isCurrent && mContext != null) {
                    mContext.OnMembersChanged(room.getInRoomMemberIds(), room.getGroupId().getBytes(), 0);
                }
                mServerCallback.onMemberChange(room.getGroupId(), room, !isCurrent);
                mServerCallback.onSingleMemberChange(room.getGroupId(), room.getSingleTalkMembers(), !isCurrent);
            }
        });
    }

    /** The room of a member sync answer in the form TalkRoomManager keeps; null for no answer. */
    private static GroupInfoEntity.VoiceGroupInfoItem toGroupInfoItem(ProtocolContacts.SCVoiceSyncMemberResp resp) {
        if (resp == null) {
            return null;
        }
        GroupInfoEntity.VoiceGroupInfoItem item = new GroupInfoEntity.VoiceGroupInfoItem();
        item.groupId = resp.groupId;
        item.routeId = resp.routeId;
        item.roomInfo = resp.roomInfo;
        item.memberInfo = new GroupInfoEntity.VoiceGroupMemberInfoItem[resp.members.length];
        for (int i = 0; i < resp.members.length; i++) {
            item.memberInfo[i] = new GroupInfoEntity.VoiceGroupMemberInfoItem();
            item.memberInfo[i].memInfo = resp.members[i];
        }
        return item;
    }

    /** Quality data the server sent for the current room goes to the engine. */
    public void onTalkQosMsg(ProtocolContacts.QcMsgItem item) {
        if (item == null || mContext == null || item.group == null || !StringUtil.isStringsEqual(item.group.groupid, mGroupId)) {
            return;
        }
        mContext.SetQosData(item.msgData);
    }

    /** Tells the server that a client scene of this member changed (video 3, pstn 5, ...). */
    public void notifyClientSenceChanged(int sceneType, boolean isOpen) {
        if (mState != STATE_TALKING) {
            Log.w(TAG, "notifyClientSenceChanged not talking ", sceneType, isOpen);
            return;
        }
        ProtocolContacts.VoiceClientScene scene = new ProtocolContacts.VoiceClientScene();
        scene.sceneType = sceneType;
        ProtocolContacts.VoiceClientSceneExt ext = new ProtocolContacts.VoiceClientSceneExt();
        ext.sceneExtType = sceneType;
        ext.sceneExtStatus = isOpen ? 1 : 0;
        new VoiceClientSceneBase(mGroupId, mRoomId, mRoomKey, getSelfMemberId(), 0, mRouteId, scene, ext).doNotify();
    }

    public int followTalkRoom(String openGroupId, int playType) {
        final String groupId = TextUtils.isEmpty(openGroupId) ? mOpenGroupId : openGroupId;
        return new NetSceneGetVoiceLivePlay(groupId, mRouteId, playType).doScene(new IOnNetSceneEnd() {
            @Override
            public void onNetSceneEnd(int errType, int errCode, String errMsg, NetSceneBase scene) {
                mServerCallback.onFollowLive(groupId, 1, errCode == 0 ? 0 : MULTITALK_ERRORCODE_FOLLOW_PLAYER_FAIL);
            }
        });
    }

    public void unFollowTalkRoom(String openGroupId, int playType) {
        final String groupId = TextUtils.isEmpty(openGroupId) ? mOpenGroupId : openGroupId;
        new NetSceneStopVoiceLivePlay(groupId, mRouteId, mRoomId, mRoomKey, 0, getSelfMemberId(), playType).doScene(new IOnNetSceneEnd() {
            @Override
            public void onNetSceneEnd(int errType, int errCode, String errMsg, NetSceneBase scene) {
                mServerCallback.onFollowLive(groupId, 2, errCode == 0 ? 0 : MULTITALK_ERRORCODE_UNFOLLOW_PLAYER_FAIL);
            }
        });
    }

    public boolean seizeMultTalkMic(int seizeTime) {
        return sendMicAction(ConstantsTalkRoom.MM_TALKMIC_ACTION_SEIZE, seizeTime);
    }

    public boolean releaseMultTalkMic() {
        return sendMicAction(ConstantsTalkRoom.MM_TALKMIC_ACTION_PUTAWAY, 0);
    }

    private boolean sendMicAction(final int action, int seizeTime) {
        if (mState != STATE_TALKING) {
            return false;
        }
        ProtocolContacts.VoiceClientSceneExt ext = new ProtocolContacts.VoiceClientSceneExt();
        ext.sceneExtType = SCENE_EXT_TYPE_MIC;
        ext.sceneExtStatus = action;
        final int memberId = getSelfMemberId();
        Log.d(TAG, "sendMicAction action: ", action, " seizeTime: ", seizeTime);
        int ret = new NetSceneTalkHoldOn(mGroupId, mRoomId, mRoomKey, memberId, null, new ProtocolContacts.VoiceClientSceneExt[]{ext}, memberId)
                .doScene(new IOnNetSceneEnd() {
                    @Override
                    public void onNetSceneEnd(int errType, int errCode, String errMsg, NetSceneBase scene) {
                        boolean seize = action == ConstantsTalkRoom.MM_TALKMIC_ACTION_SEIZE;
                        if (errCode != 0) {
                            onErr(seize ? MULTITALK_ERRORCODE_SEIZEMULTTALKMIC_FAIL : MULTITALK_ERRORCODE_RELEASEMULTTALKMIC_FAIL);
                        } else if (seize) {
                            if (mContext != null) {
                                mContext.OnMemberGrapedMic(memberId);
                            }
                            mServerCallback.onSeizeMultTalkMicSucc();
                        } else {
                            if (mContext != null) {
                                mContext.OnMemberGrapedMic(0);
                            }
                            mServerCallback.onReleaseMultTalkMicSucc();
                        }
                    }
                });
        return ret >= 0;
    }

    private int getSelfMemberId() {
        return TalkRoomManager.getInstance().getSelfMemberId(mGroupId);
    }

    // ---------------------------------------------------------------- engine and devices

    private ITalkRoomContext ensureContext() {
        if (mContext == null || (mContext instanceof TMTalkRoomContext) != isTencentMeeting()) {
            mContext = isTencentMeeting() ? new TMTalkRoomContext() : new TalkRoomContext();
        }
        return mContext;
    }

    private boolean openEngine(TalkRoom room) {
        ITalkRoomContext context = ensureContext();
        int ret = context.protocalInit(mIsUseHDSound, null);
        if (ret < 0) {
            Log.w(TAG, "openEngine protocalInit ret: ", ret);
            return false;
        }
        ProtocolContacts.VoiceGroupInfo info = room.getRoomInfo();
        ret = context.OpenV2(this, info == null ? null : info.voiceConf, info == null ? null : info.engineData);
        Log.w(TAG, "openEngine OpenV2 ret: ", ret, " groupId: ", room.getGroupId());
        if (ret < 0) {
            context.uninitLive();
            return false;
        }
        context.setAppCmd(TalkRoomContext.EMethodSetConnectType, mVoiceMode);
        context.OnMembersChanged(room.getInRoomMemberIds(), room.getGroupId().getBytes(), 0);
        context.setIsMute(mIsMute);
        startDevices(context);
        if (mIsMultiVideoOpen || mIsVideoRoom) {
            startVideoThread();
        }
        return true;
    }

    private void closeEngine() {
        if (mOnEngineClosedListener != null) {
            mOnEngineClosedListener.onPreEngineClosed();
        }
        stopVideoThread();
        stopDevices();
        if (mContext != null) {
            mContext.Close(false);
            mContext.uninitLive();
            mContext = null;
        }
    }

    private void startDevices(final ITalkRoomContext context) {
        stopDevices();
        mPlayer = new AudioPlayer();
        mPlayer.setTalkReady(mIsTalkReady);
        mPlayer.setTalkMute(mIsTalkMute);
        mPlayer.setPlayerFormat(ConstantsTalkRoom.VOICE_SAMPLE_RATE, 1, ConstantsTalkRoom.VOICE_FRAME_DURATION);
        mPlayer.initPlayer(mIsSpeakerOn);
        final AtomicInteger audioLength = new AtomicInteger();
        final AtomicInteger flag = new AtomicInteger();
        mPlayer.setDevCallBack(new AudioPlayDevCallBack() {
            @Override
            public int PlayDevDataCallBack(byte[] buffer, int buffLen) {
                try {
                    return context.GetAudioData(buffer, buffLen, audioLength, flag) < 0 ? -1 : 0;
                } catch (Throwable e) {
                    return -1;
                }
            }
        });
        if (mPlayer.startPlayer() <= 0) {
            setAudioErrCode(9);
            report.deviceFailed |= 0x2;
            TalkStatReport.sendDeviceStat(9);
        }
        mRecorder = new MMPcmRecorder(ConstantsTalkRoom.VOICE_SAMPLE_RATE, 1, ConstantsTalkRoom.VOICE_FRAME_DURATION, false, 2);
        mRecorder.setOnRecDataListener(new MMPcmRecorder.OnRecDataListener() {
            @Override
            public void OnRecPcmDataReady(byte[] recBuf, int recLen) {
                try {
                    // While muted or not yet ready, silence is sent so the engine keeps its timing.
                    if (mIsMute || !mIsTalkReady) {
                        for (int i = 0; recBuf != null && i < recBuf.length; i++) {
                            recBuf[i] = 0;
                        }
                    }
                    context.Send(recBuf, (short) recLen, 0);
                } catch (Throwable e) {
                }
            }
        });
        if (!mRecorder.startRecord()) {
            setAudioErrCode(10);
            report.deviceFailed |= 0x1;
            TalkStatReport.sendDeviceStat(10);
            onErr(MULTITALK_ERRORCODE_DEVICE_START_FAIL);
        }
    }

    private void stopDevices() {
        if (mRecorder != null) {
            try {
                mRecorder.stopRecord();
                mRecorder.setOnRecDataListener(null);
            } catch (Throwable e) {
            }
            mRecorder = null;
        }
        if (mPlayer != null) {
            try {
                mPlayer.stopPlayer();
                mPlayer.unInit();
                mPlayer.setDevCallBack(null);
            } catch (Throwable e) {
            }
            mPlayer = null;
        }
    }

    private void startVideoThread() {
        stopVideoThread();
        mVideoThread = new MultiVideoThread(mContext, new ITalkRoomRemoteVideoCallBack() {
            @Override
            public void onVideoDecodeReady(TalkRoomContext.VideoDecodeInfo info) {
                mServerCallback.onVideoDecodeReady(info);
            }
        });
        mVideoThread.start();
    }

    private void stopVideoThread() {
        if (mVideoThread != null) {
            mVideoThread.forceStop();
            mVideoThread = null;
        }
    }

    private void resetRoom() {
        mState = STATE_IDLE;
        mGroupId = null;
        mOpenGroupId = null;
        mRoomId = 0;
        mRoomKey = 0;
        mRouteId = 0;
        mTmType = TM_TYPE_NONE;
        mIsVideoRoom = false;
        mPVConference = null;
        mInviteData = null;
        mTalkBeginTime = 0;
        mIsHoldOn = false;
        mIsMultiVideoOpen = false;
        report.reset();
    }

    public int getAudioStreamType() {
        return mPlayer == null ? AudioManager.STREAM_VOICE_CALL : mPlayer.getStreamType();
    }

    public void setTalkReady(boolean talkReady) {
        mIsTalkReady = talkReady;
        if (mPlayer != null) {
            mPlayer.setTalkReady(talkReady);
        }
    }

    public void setTalkMute(boolean isMute) {
        mIsTalkMute = isMute;
        if (mPlayer != null) {
            mPlayer.setTalkMute(isMute);
        }
        mServerCallback.onStreamMuteStateChange(isMute);
    }

    public void setMute(boolean isMute) {
        mIsMute = isMute;
        if (mContext != null) {
            mContext.setIsMute(isMute);
        }
        mServerCallback.onMuteStateChange(isMute);
    }

    public boolean isMute() {
        return mIsMute;
    }

    public void setMicOpen(boolean open) {
        setMute(!open);
    }

    public boolean isMicOpen() {
        return !mIsMute;
    }

    public void switchSpeakerPhone(boolean isSpeakerOn, MMAudioManager.From from) {
        MMAudioManager audioManager = SubCoreVoip.getAudioManager();
        Log.d(TAG, "switchSpeakerPhone ", isSpeakerOn, " from: ", from);
        // A wired headset takes the sound whatever is asked.
        if (TalkRoomEngine.getInstance().ismIsHeadsetOn()) {
            isSpeakerOn = false;
        }
        if (audioManager.isSpeakerphoneOn() != isSpeakerOn) {
            audioManager.doShiftSpeaker(isSpeakerOn, isConnecting(), true);
        }
        mIsSpeakerOn = audioManager.isSpeakerphoneOn();
        if (mPlayer != null) {
            mPlayer.switchSpeakerPhone(mIsSpeakerOn);
        }
        if (mContext != null) {
            mContext.setSpeakerOn(mIsSpeakerOn);
        }
        mServerCallback.onSpeakerStateChange(mIsSpeakerOn);
    }

    public boolean isSpeakerOn() {
        return mIsSpeakerOn;
    }

    public void adjustVolume(boolean isUp, int volFlags) {
        if (!isConnecting()) {
            return;
        }
        Log.d(TAG, "adjustVolume up: ", isUp, " flags: ", volFlags);
        if (isUp) {
            SubCoreVoip.getAudioManager().volumUp(getAudioStreamType(), volFlags);
        } else {
            SubCoreVoip.getAudioManager().volumDown(getAudioStreamType(), volFlags);
        }
    }

    public boolean isHoldOn() {
        return mIsHoldOn;
    }

    /** The system call that held the talk is over: the talk resumes and the server is told. */
    public void endHoldOn() {
        if (!mIsHoldOn) {
            return;
        }
        mIsHoldOn = false;
        mIsSysCallEnd = true;
        if (mContext != null) {
            mContext.pauseOrResumeAudio(false);
        }
        new NetSceneTalkHoldOn(mGroupId, mRoomId, mRoomKey, getSelfMemberId(), SCENE_HOLD_ON_END, mRouteId).doScene(null);
        mServerCallback.onSelfHoldOnEnd();
    }

    public void setmIsUseHDSound(boolean isUseHDSound) {
        mIsUseHDSound = isUseHDSound;
    }

    public void setVoiceMode(int mode) {
        mVoiceMode = mode;
        if (mContext != null) {
            mContext.setAppCmd(TalkRoomContext.EMethodSetConnectType, mode);
        }
    }

    public void setForceAudioAnswer(boolean isForce) {
        mIsForceAudioAnswer = isForce;
    }

    public void switchPstnMode(boolean isOpen, boolean wxCall) {
        Log.d(TAG, "switchPstnMode ", isOpen, " wxCall: ", wxCall);
        mIsPstnMode = isOpen;
        if (mContext != null) {
            mContext.switchPstnMode(isOpen);
        }
    }

    public void getNetUsageBytes(AtomicInteger txBytes, AtomicInteger rxBytes) {
        if (mContext != null) {
            mContext.getTotalWWANBytes(txBytes, rxBytes);
        }
    }

    /** The client ids of the members the engine hears talking now. */
    public List<String> getTalkingMember() {
        List<String> talking = new ArrayList<>();
        TalkRoom room = TalkRoomManager.getInstance().getTalkRoom(mGroupId);
        if (room == null || mContext == null || mState != STATE_TALKING) {
            return talking;
        }
        for (TalkRoomMember member : room.getMembers()) {
            if (!member.isExit() && mContext.getVoiceTalk(member.getMemberId())) {
                talking.add(member.getClientId());
            }
        }
        return talking;
    }

    public int blockTalking(String clientId, boolean isBlock) {
        TalkRoom room = TalkRoomManager.getInstance().getTalkRoom(mGroupId);
        TalkRoomMember member = room == null ? null : room.getMemberByClientId(clientId);
        if (member == null || mContext == null) {
            return -1;
        }
        return mContext.blockTalking(member.getMemberId(), isBlock);
    }

    // ---------------------------------------------------------------- video

    public void setMultiVideoOpen(boolean isOpen) {
        mIsMultiVideoOpen = isOpen;
        if (mContext != null) {
            mContext.setVideoOutCmd(isOpen);
        }
        if (isOpen && mState == STATE_TALKING && mVideoThread == null) {
            startVideoThread();
        }
    }

    public boolean isMultiVideoOpen() {
        return mIsMultiVideoOpen;
    }

    public void setIsFrontCamera(boolean front) {
        mIsFrontCamera = front;
    }

    public int setFrontOrBackCamera(boolean front) {
        mIsFrontCamera = front;
        if (mContext == null) {
            return -1;
        }
        return mContext.SetFrontOrBackCamera(toJsonBytes("front", front ? 1 : 0));
    }

    public boolean isFrontCamera() {
        if (isTencentMeeting() && mContext != null) {
            return mContext.IsFrontCamera() == 1;
        }
        return mIsFrontCamera;
    }

    public void startTmVideo() {
        if (mContext != null) {
            mContext.StartVideo(toJsonBytes("front", mIsFrontCamera ? 1 : 0));
        }
    }

    public void stopTmVideo() {
        if (mContext != null) {
            mContext.StopVideo(toJsonBytes("tinyid", TalkRoomManager.getInstance().getSelfTmtinyid(mGroupId)));
        }
    }

    public void requestShareScreen(long src) {
        if (mContext != null) {
            mContext.WatchVideo(toJsonBytes("screen", src));
        }
    }

    public void unRequestShareScreen() {
        if (mContext != null) {
            mContext.StopVideo(toJsonBytes("screen", 0));
        }
    }

    public int requestVideo(Set<Long> srcList, long mainSrc) {
        return requestVideo(srcList, mainSrc, true);
    }

    /**
     * Asks for the big video of mainSrc and the small ones of srcList. In a meeting the server is
     * asked; with retry the video thread asks again until the pictures come.
     */
    public int requestVideo(Set<Long> srcList, long mainSrc, boolean retry) {
        if (mState != STATE_TALKING || mContext == null) {
            return -1;
        }
        if (retry && mVideoThread != null) {
            mVideoThread.setCurReqVideoVid(srcList, mainSrc);
        }
        if (isTencentMeeting() && !isTencentMeetingDataType()) {
            return new NetSceneSubscribeLargeVideo(mGroupId, mRoomId, mRoomKey, mainSrc, srcList).doScene(null);
        }
        return mContext.RequestVideo(toVideoRequest(srcList, mainSrc));
    }

    public int unRequestVideo(Set<Long> srcList, long mainSrc) {
        if (mContext == null) {
            return -1;
        }
        return mContext.StopVideo(toVideoRequest(srcList, mainSrc));
    }

    public int encodeVideoToSend(byte[] dataSrc, int srcWidth, int srcHeight, int rotation, int format) {
        return mContext == null ? -1 : mContext.encodeVideoToSend(dataSrc, rotation, format, srcWidth, srcHeight);
    }

    public int encodeVideoToLocal(byte[] dataSrc, int srcWidth, int srcHeight, int rotation, int format, int[] outDesBuffers, int dstLenMax) {
        return mContext == null ? -1 : mContext.encodeVideoToLocal(dataSrc, rotation, format, srcWidth, srcHeight, outDesBuffers, dstLenMax);
    }

    public int SendVideo(int idx, byte[] dataSrc, int srcWidth, int srcHeight, int rotation, int format) {
        return mContext == null ? -1 : mContext.SendVideo(idx, dataSrc, rotation, format, srcWidth, srcHeight);
    }

    public int SendVideoByteBuffer(int idx, ByteBuffer dataSrc, int srcWidth, int srcHeight, int rotation, int format) {
        return mContext == null ? -1 : mContext.SendVideoByteBuffer(idx, dataSrc, rotation, format, srcWidth, srcHeight);
    }

    /** Opens the camera preview of the meeting engine before the room is entered. */
    public void previewBeforeOpen(ICommonStringCallback callback) {
        if (mContext == null) {
            mContext = new TMTalkRoomContext();
        }
        String result = mContext.PreviewBeforeOpen();
        if (callback != null) {
            callback.onResult(result == null ? -1 : 0, result);
        }
    }

    private static byte[] toVideoRequest(Set<Long> srcList, long mainSrc) {
        try {
            JSONObject json = new JSONObject();
            json.put("big", mainSrc);
            JSONArray small = new JSONArray();
            if (srcList != null) {
                for (Long src : srcList) {
                    small.put(src);
                }
            }
            json.put("small", small);
            return json.toString().getBytes();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static byte[] toJsonBytes(String key, long value) {
        try {
            return new JSONObject().put(key, value).toString().getBytes();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    // ---------------------------------------------------------------- permission tips

    public static void showAudioPermissionDlg(Activity activity, boolean isFinish, View.OnClickListener listener) {
        showPermissionDlg(activity, WwUtil.getString(R.string.voip_audio_permission_tips), isFinish, listener);
    }

    public static void showCapturePermissionDlg(Activity activity, boolean isFinish, View.OnClickListener listener) {
        showPermissionDlg(activity, WwUtil.getString(R.string.camera_permission_tips), isFinish, listener);
    }

    private static void showPermissionDlg(final Activity activity, String tips, final boolean isFinish, final View.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUtil.showCommonDialog(activity, null, tips, WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(null);
                }
                if (isFinish) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * A create, enter or exit request of the talk room; the server answers with the room as
     * GroupInfoEntity.VoiceGroupInfoItem.
     */
    private static class VoiceRoomScene extends NetSceneBase {
        private final int mType;
        private final String mCmdTag;

        VoiceRoomScene(int cmd, int type, String cmdTag, MessageNano req, int routeId) {
            mType = type;
            mCmdTag = cmdTag;
            setUseNetType(NET_TYPE_BOTH);
            setRouteId(routeId);
            setReqData(cmd, req);
        }

        @Override
        public Object data2Resp(int code, byte[] data) {
            if (data == null) {
                return null;
            }
            try {
                return GroupInfoEntity.VoiceGroupInfoItem.parseFrom(data);
            } catch (Exception e) {
                Log.w(TAG2, "data2Resp ", mCmdTag, e.getMessage());
                return null;
            }
        }

        @Override
        public String getCmdTag() {
            return mCmdTag;
        }

        @Override
        public int getType() {
            return mType;
        }
    }
}
