package com.tencent.wework.multitalk.model;
import android.os.Handler;
import android.util.Log;
import androidx.annotation.Nullable;
import com.google.common.primitives.Longs;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.multitalk.sdk.IMultiTalkAuthCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkCheckInviteCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkSdkApi;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecall.talkroom.model.TalkRoom;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.multitalk.view.IVoipLayoutHolder;
import com.tencent.wework.voip.utils.CommonUtil;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IPVMergeSdkAddMemberCallBack;
import com.tencent.weworklocal.foundation.callback.IPVMergeSdkNativeCallBack;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.PvMergeService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VoipSdkStub extends AbstractVoipSdkApi implements Handler.Callback,
        IMultiTalkCallBack, ITPFEventListener,
        TalkRoomService.IOnEngineClosedListener, MMAudioManager.IOnAudioStatChange {
    public static final AbstractVoipSdkApi INSTANCE = VoipSdkStub.InstanceWithSubType;

    private final HoldProperty holdState = new HoldProperty();
    private IMultiTalkSdkApi mSdkApi = null;
    private Handler mHandler = null;
    private int subType;
    /**
     * Incremented by each initSdkApi call and returned as that call's task id.
     */
    private int initSdkApiTaskId = 0;
    /**
     * Null means no pending change to the meeting speaker UI; firstStartWork resets it for meeting
     * rooms.
     */
    @Nullable
    private Boolean meetingSpeakerUIStatePendingChange = null;
    /**
     * Set by firstStartWork for meeting rooms: true when no Bluetooth headset is connected. Null
     * until then.
     */
    @Nullable
    private Boolean meetingSpeakerUIStateDefault = null;

    /**
     * Reports the room creator's display name. The callback gets an empty string when there is no
     * active room or the name cannot be resolved, and null when the current user is the creator.
     */
    @Override
    public void getConvPvInviter(long convLocalId, final com.tencent.wework.multitalk.model.Callback<CharSequence> callback) {
        if(callback == null) {
            return;
        }
        WwPvmerge.PVMergeCreateMsg pvMergeCreateMsg = getConvPvActiveRoomInfo(convLocalId);
        // With no active PvMerge room for the conversation, the result is an empty string rather
        // than null.
        if(pvMergeCreateMsg == null) {
            callback.call("");
            return;
        }
        if(AccountHelper.getVid() == pvMergeCreateMsg.createvid) {
            callback.call(null);
            return;
        }
        // The room's own member list is tried first; a user lookup runs only when the creator is
        // not in it.
        if(pvMergeCreateMsg.memlist != null) {
            for(WwPvmerge.PVMergeMember memberLastMsg : pvMergeCreateMsg.memlist) {
                if(memberLastMsg != null && memberLastMsg.vid == pvMergeCreateMsg.createvid) {
                    callback.call(IVoipLayoutHolder.Util.getDisplayName(memberLastMsg, true));
                    return;
                }
            }
        }
        UserManager.getUserByIdWithScene(new long[]{pvMergeCreateMsg.createvid},
                13, 0L, new IGetUserByIdCallback() {
                    @Override
                    public void onResult(final int errCode, final User[] users) {
                        // The lookup result arrives on another thread; the callback is always
                        // invoked on the main thread.
                        Threads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                UserInfo userInfo = null;
                                if(errCode == 0 && users != null && users.length >= 1) {
                                    for(int i = 0; i != users.length && (userInfo = UserInfo.getUserInfoFromUser(users[i], null)) != null; i++) { }
                                }
                                if(userInfo != null) {
                                    callback.call(userInfo.getDisplayName(false));
                                } else {
                                    callback.call("");
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void firstStartWork(String from) {
        super.firstStartWork(from);
        if(isMeetingType()) {
            meetingSpeakerUIStatePendingChange = null;
            meetingSpeakerUIStateDefault = !MMAudioManager.isConnectBluetoothHeadset();
        }
    }



    /**
     * Returns false when the conversation has no active PvMerge room.
     */
    @Override
    public boolean reenter(long convLocalId) {
        WwPvmerge.PVMergeCreateMsg pvMergeCreateMsg = getConvPvActiveRoomInfo(convLocalId);
        if(pvMergeCreateMsg == null) {
            WwLog.w("VoipSdkStub", "reenter fail, null PVMergeCreateMsg");
            return false;
        }
        WwLog.w("VoipSdkStub", "reenter suc, PVMergeCreateMsg");
        return reenter(pvMergeCreateMsg, convLocalId);
    }

    @Nullable
    private WwPvmerge.PVMergeCreateMsg getConvPvActiveRoomInfo(long convLocalId) {
        PvMergeService pvMergeService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPvMergeService();
        if(pvMergeService == null) {
            return null;
        }
        return pvMergeService.getConvPvActiveRoomInfo(convLocalId);
    }

    /**
     * Entry point for an incoming invite: it resets state, rejects when busy, takes the lock and
     * then runs the create flow with fromType 0 and needClear true.
     */
    private void handleInCall(byte[] data, long createVid2, int inviteType2, ProtocolContacts.PVMergeSdkBuff sdkbuf, int concreatetype, boolean localInterior) {
        WwLog.i("VoipSdkStub", "handleInCall ----- ", "createVid", createVid2, "inviteType", inviteType2
                , "PVMergeSdkBuff", VoipUtil.toString(sdkbuf), "concreatetype", concreatetype, "localInterior", localInterior);
        // firstStartWork runs before the busy check, so meeting speaker defaults are reset even
        // for a call that is then rejected.
        firstStartWork("handleInCall");

        if (isWorking()) {
            Log.w("VoipSdkStub", "handleInCall Failed! isWorking...");
            rejectInCall(inviteType2, sdkbuf);
            return;
        }

        // Meeting invites take lock subtype 5 and all others subtype 1; when the lock is refused
        // the call is dropped without a reject being sent.
        if (!VoipSdkFactory.acquireLocked(isMeetingInviteType(inviteType2) ? 5 : 1)) {
            WwLog.w("VoipSdkStub", "handleInCall Failed! acquireLocked... inviteType: ", inviteType2);
            return;
        }
        handleCreateNotify(data, createVid2, inviteType2, sdkbuf, 0, true, concreatetype, localInterior);
    }

    private boolean isMeetingInviteType(int type) {
        return VoipConversationManager.isMeeting(type);
    }

    private void rejectInCall(int inviteType, ProtocolContacts.PVMergeSdkBuff sdkbuf) {
        int reason;
        // Reject reason 4 is for the two-party invite types 1 and 2 and 5 for every other type; a
        // PSTN-only busy state overrides both with 3.
        if (inviteType == 1 || inviteType == 2) {
            reason = 4;
        } else {
            reason = 5;
        }
        if(PstnEngine.getInstance().isPstnBusyOnly()) {
            reason = 3;
        }
        rejectInCall(inviteType, sdkbuf, reason);
    }

    /**
     * sdkbuf must be non-null here, and room.sceneInCall should already hold the scene copied in
     * handleCreateNotify.
     */
    private void rejectInCall(int inviteType, ProtocolContacts.PVMergeSdkBuff sdkbuf, int reason) {
        String serverGroupId = sdkbuf.serverGroupId;
        int roomid = sdkbuf.roomid;
        long roomkey = sdkbuf.roomkey;
        WwLog.w("VoipSdkStub", "rejectInCall:", serverGroupId, roomid, roomkey, reason);
        mSdkApi.rejectInCall(serverGroupId, roomid, roomkey, reason, room.sceneInCall);
    }

    @Override
    public void setCurrentVid(String currentVid, boolean accountOnInit) {
        boolean accountLogin = AccountHelper.isCurrentProfileLogin();
        WwLog.w("VoipSdkStub", "setCurrentVid accountOnInit=", accountOnInit, " isLogin=", accountLogin, " vid=", currentVid);
        // An unchanged vid is ignored unless the account is being initialised, so the observer is
        // not registered twice for the same account.
        if (!accountOnInit && TextUtil.equalsString(room.mCurrentClientId, currentVid)) {
            return;
        }
        room.mCurrentClientId = currentVid;
        // The PvMerge observer is added only during account init or while the current profile is
        // logged in.
        if(accountOnInit || accountLogin) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPvMergeService().addPvMergeServiceObserver(mServiceObserver);
            WwLog.w("VoipSdkStub", "setCurrentVid addPvMergeServiceObserver vid=", currentVid);
        }
    }
    
    /**
     * Returns null both for null input and for bytes that fail to parse; the parse exception is
     * logged, not rethrown.
     */
    private ProtocolContacts.PVMergeSdkBuff parseSdkBuff(byte[] data) {
        if(data == null) {
            return null;
        }

        ProtocolContacts.PVMergeSdkBuff sdkbuf = null;
        try {
            sdkbuf = ProtocolContacts.PVMergeSdkBuff.parseFrom(data);
        } catch (Exception e) {
            WwLog.e("VoipSdkStub", "Exception parseSdkBuff():", data.length, e);
        }
        return sdkbuf;
    }

    private WwPvmerge.PVPushkitMissCallData parsePvMergeMissCallBuff(byte[] data) {
        if(data == null) {
            return null;
        }

        WwPvmerge.PVPushkitMissCallData missCallData = null;
        try {
            missCallData = WwPvmerge.PVPushkitMissCallData.parseFrom(data);
        } catch (Exception e) {
            WwLog.e("VoipSdkStub", "Exception parsePvMergeMissCallBuff():", data.length, e);
        }

        return missCallData;
    }

    public void handleCreateNotify(byte[] data, final long createVid2, final int inviteType2,
                                   final ProtocolContacts.PVMergeSdkBuff sdkbuf,
                                   final int fromType,
                                   boolean needClear,
                                   final int concreatetype,
                                   final boolean localInterior) {
        WwLog.i("VoipSdkStub", "handleCreateNotify()", "createVid", createVid2,
                "inviteType", inviteType2, "fromType", fromType, "needClear", needClear,
                "concreatetype", concreatetype, "localInterior", localInterior);

        // Stale room state is cleared only when neither this SDK nor the Weixin one has a call
        // running, so a live call is never wiped.
        if(needClear) {
            if ( !VoipSdkByWx.INSTANCE.isWorking() && !isWorking() ) {
                clear();
            }
        }

        // Scene and open group id are stored before auth starts because rejectInCall reads
        // room.sceneInCall later.
        if (sdkbuf != null) {
            room.sceneInCall = sdkbuf.scene;
            room.mOpenGroupCheckId = sdkbuf.openGroupId;
        }

        initSdkApi(inviteType2, new IMultiTalkAuthCallBack() {
            @Override
            public void onAuthSucceed() {
                WwLog.i("VoipSdkStub", "onAuthSucceed(inner)...");
                try {
                    // fromType 0 is the incoming path; such a call is rejected if the Weixin SDK
                    // took a call while auth was pending.
                    if (fromType == 0 && VoipSdkByWx.INSTANCE.isWorking() ) {
                        Log.w("VoipSdkStub", "onAuthSucceed Failed! isWorking...");
                        rejectInCall(inviteType2, sdkbuf);
                        return;
                    }
                    // The lock is taken again with this instance's own subType after auth
                    // completes.
                    if (!VoipSdkFactory.acquireLocked(subType)) {
                        Log.w("VoipSdkStub", "onAuthSucceed Failed! acquireLocked...");
                        return;
                    }

                    // Meeting rooms register the callback before checkInvite so that events raised
                    // during the check are delivered; other types register only once the check
                    // succeeds.
                    if(isMeetingType()) {
                        mSdkApi.setMultiTalkCallBack(VoipSdkStub.this);
                    }
                    mSdkApi.checkInvite(true, createVid2, sdkbuf, new IMultiTalkCheckInviteCallBack() {
                        @Override
                        public void onCheckInviteResult(TalkRoom talkroom) {
                            WwLog.i("VoipSdkStub", "onCheckInviteResult...");
                            mSdkApi.setMultiTalkCallBack(VoipSdkStub.this);
                            onVoipInviteNotify(createVid2, inviteType2, sdkbuf, talkroom, fromType, concreatetype, localInterior);
                        }

                        @Override
                        public void onCheckInviteFail(int resultCode) {
                            WwLog.i("VoipSdkStub", "onCheckInviteFail...", resultCode);
                            VoipUtil.handleCheckFail(resultCode, false);
                        }
                    });
                } catch (Exception e) {
                    WwLog.e("VoipSdkStub", "Exception. handleCreateNotify()->checkInvite():", e);
                }
            }

            @Override
            public void onAuthFailed() {
                WwLog.i("VoipSdkStub", "onAuthFailed()...");
            }
        });


    }

    private void initSdkApi(int inviteType2, IMultiTalkAuthCallBack callback) {
        initSdkApi(inviteType2,true, callback);
    }
    /**
     * Both auth outcomes are posted through mHandler, so the callback never runs inside this call
     * and mHandler must already be set. Returns a task id that grows by one per call, with 1 for
     * the first call.
     */
    private int initSdkApi(int inviteType2, boolean supportUseCache, IMultiTalkAuthCallBack callback) {
        final IMultiTalkAuthCallBack authCallback = callback;

        String currentVid = String.valueOf(AccountUtil.getVid());
        // The current vid must be set before mSdkApi.init reads it.
        setCurrentVid(currentVid, false);
        // Turning on cloud service for the first time forces REFRESH_UUID, so the next check below
        // always asks the server for a new auth code.
        if(WwUtil.IWWUTIL_DELEGATE.ww248CloudService() && !WwSetting.SUPPORT_CLOUD_SERVICE.get()) {
            WwSetting.SUPPORT_CLOUD_SERVICE.set(true);
            WwSetting.REFRESH_UUID.set(true);
        }

        boolean initInTarget = mSdkApi.init(currentVid);
        // A fresh auth code is requested when init fails for this vid or a UUID refresh is
        // pending.
        if ( !initInTarget || WwSetting.REFRESH_UUID.get()) {
            WwLog.i("VoipSdkStub", "initSdkApi() need Req Auth!");
            state.mCanBtEndCall = true;
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPvMergeService()
                    .ReqSdkAuthCode(getPvmergeAppid(), new IPVMergeSdkNativeCallBack() {
                        @Override
                        public void onResult(boolean isOk, int response, String authContent) {
                            WwLog.i("VoipSdkStub", "ReqSdkAuthCode onResult",isOk, response);
                            boolean reqAuth = false;
                            if(isOk && response == 0) {
                                reqAuth = mSdkApi.reqAuth(authContent, authCallback);
                                // REFRESH_UUID is cleared only after the server returns an auth
                                // code, so a failed request is retried on the next init.
                                WwSetting.REFRESH_UUID.set(false);
                            }
                            // Covers both a server error and a reqAuth call that returned false;
                            // either way the caller gets onAuthFailed.
                            if(!reqAuth) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        authCallback.onAuthFailed();
                                    }
                                });
                            }
                        }
                    });

            allowTrans2Phone();
        } else {
            WwLog.i("VoipSdkStub", "initSdkApi() noNeed Req Auth!");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    authCallback.onAuthSucceed();
                }
            });
        }

        return ++initSdkApiTaskId;
    }


    private void inviteMemberNotify(WwPvmerge.PVMergeMemberList memberList, int inviteType2, IPVMergeSdkAddMemberCallBack callBack) {
        PvMergeService pvMergeService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPvMergeService();
        pvMergeService.createPVMergeRoom(memberList, inviteType2, 0, mSdkApi.getInviteData(), CommonUtil.isLocalInterior(memberList), callBack);
        WwLog.w("NETTASK_SEND", "inviteMemberNotify ", inviteType2, memberList.memberList.length);
    }

    private void changeInviteTypeToMuliTalk() {
        // two-party invite types 1 and 2 become their multi-talk types 3 and 4
        if (room.mInviteType == 1) {
            room.mInviteType = 3;
        }
        if (room.mInviteType == 2) {
            room.mInviteType = 4;
        }
    }
    @Override
    public void addMember(final long localId, final User... members) {
        changeInviteTypeToMuliTalk();

        // A localId of 99 is passed on as 0; later steps still use the original localId.
        long addLocalId = 99L == localId ? 0L : localId; // localId 99 is passed on as 0
        final ArrayList<Long> addedVids = new ArrayList<>();
        for(User u : members) {
            addedVids.add(u.getRemoteId());
        }
        // The vids are recorded in holdState before the async member lookup, so they are tracked
        // even if the lookup result comes back empty.
        holdState.updateVids.addAll(addedVids);
        VoipUtil.toPVMergeMemberList(addLocalId
                , Longs.toArray(addedVids)
                , null, 1, true, new VoipUtil.IGetPVMergeMemberListCallback() {
            @Override
            public void onResult(boolean memberUpdated, WwPvmerge.PVMergeMemberList memlist, Throwable throwable) {
                updatePVMergeMemberList(memlist);
                dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
                List<WwPvmerge.MeetingWxId> wxIdList = new ArrayList<>();
                List<WwPvmerge.PVMergeMember> userMemberList = new ArrayList<>();
                // Weixin xid users are sent as MeetingWxId entries and all other users as
                // PVMergeMember entries, both in the same addMemberNotify call.
                if(memlist != null && memlist.memberList != null) {
                    for(int i = 0; i < memlist.memberList.length; i++) {
                        // Null entries in the resolved list are skipped.
                        if(memlist.memberList[i] == null) {
                            continue;
                        }
                        if (User.isWeixinXidUser(memlist.memberList[i].vid)) {
                            WwPvmerge.MeetingWxId wxId = new WwPvmerge.MeetingWxId();
                            wxId.xid = memlist.memberList[i].vid;
                            wxIdList.add(wxId);
                        } else {
                            ConversationEngine.getInstance().updateUsers(members, localId, true);
                            userMemberList.add(memlist.memberList[i]);
                        }
                    }
                }
                WwPvmerge.PVMergeMember[] pvMergeMembers = userMemberList.toArray(new WwPvmerge.PVMergeMember[userMemberList.size()]);
                WwPvmerge.PVMergeMemberList memlistNew  = new WwPvmerge.PVMergeMemberList();
                memlistNew.memberList = pvMergeMembers;

                WwPvmerge.MeetingWxId[] wxids = wxIdList.toArray(new WwPvmerge.MeetingWxId[wxIdList.size()]);
                addMemberNotify(memlistNew, wxids, room.getInviteType(), mAddCallback);
            }
        }, new VoipUtil.WithUserToPVMergeMemberListHandler() {
            @Override
            public void run(VoipUtil.WithUserToPVMergeMemberListCallback callback) {
                callback.onResult(0, members);
            }
        });
    }

    @Override
    public boolean batchInviteMember(long... externalXidUser) {
        // Returns false for a null or empty list, a missing service or a non-meeting room; true
        // only means the request was sent.
        if(externalXidUser == null || externalXidUser.length == 0) {
            return false;
        }
        // This uses the wework.foundation service and protobuf types, not the weworklocal ones
        // used elsewhere in this class.
        com.tencent.wework.foundation.logic.PvMergeService pvMergeService = com.tencent.wework.foundation.logic.Application.getInstance()
                .GetProfileManager().GetCurrentProfile().getServiceManager().GetPvMergeService();
        if(pvMergeService == null) {
            return false;
        }
        if(!isMeetingType()) {
            return false;
        }
        List<com.tencent.wework.foundation.model.pb.WwPvmerge.MeetingWxId> wxIdList = new LinkedList<>();
        for(long xid : externalXidUser) {
            com.tencent.wework.foundation.model.pb.WwPvmerge.MeetingWxId wxId = new com.tencent.wework.foundation.model.pb.WwPvmerge.MeetingWxId();
            wxId.xid = xid;
            wxIdList.add(wxId);
        }
        // Only xid invitees are sent; the regular member array is always empty.
        pvMergeService.addVoipMeetingMember(mSdkApi.isMeetingTencentCloudImpl(), new com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeMember[0],
                wxIdList.toArray(new com.tencent.wework.foundation.model.pb.WwPvmerge.MeetingWxId[wxIdList.size()]), room.meetingId, new com.tencent.wework.foundation.callback.ICommonPbDataCallback() {
                    @Override
                    public void onResult(int i, String s, byte[] data) {
                        try {
                            ToastUtil.showDebugToast("addVoipMeetingMember errorCode "+i);
                            com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeMemberList memberList = new com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeMemberList();
                            // A response that fails to parse is ignored and raises no error.
                            try {
                                memberList.memberList = com.tencent.wework.foundation.model.pb.WwPvmerge.VoipMeetingAddMemberRsp.parseFrom(data).failMembers;
                            } catch (Throwable th3) {

                            }
                        } catch (Throwable th) {
                            com.tencent.wework.common.utils.Log.w("VoipSdkStub", "addMemberNotify ", th);
                        }
                    }
                });
        return true;
    }
}
