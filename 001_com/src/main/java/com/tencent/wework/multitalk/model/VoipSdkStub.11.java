package com.tencent.wework.multitalk.model;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import androidx.annotation.Nullable;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.common.network.IOnNetSceneEnd;
import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.pb.multitalk.sdk.IMultiTalkAuthCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkSdkApi;
import com.tencent.pb.multitalk.sdk.ISearchVoiceRoomInfoCallback;
import com.tencent.pb.multitalk.sdk.MultiTalkMember;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wecall.talkroom.net.SearchVoiceRoomInfo;
import com.tencent.wecall.talkroom.parcel.WwVoipExtraBundle;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.PvMergeService;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * Bridges the multi-talk SDK to the app. It handles accept, reject and missed-call notifications
 * that arrive from other devices, starting a call from a message, the open-talk entry, room lookup
 * and recalling members.
 */
public class VoipSdkStub extends AbstractVoipSdkApi implements Handler.Callback, IMultiTalkCallBack, ITPFEventListener, TalkRoomService.IOnEngineClosedListener, MMAudioManager.IOnAudioStatChange {

    private final HoldProperty holdState = new HoldProperty();  // 用户状态相关变量

    private IMultiTalkSdkApi mSdkApi = null;
    private Handler mHandler = null;

    /**
     * Holds extra values for the open talk. The ticket is stored under "HWOpenTalk_Ticket".
     */
    private final LinkedHashMap<String, String> ext = new LinkedHashMap<>();
    private boolean isHWOpenTalk;

    private void updateInviteInfo(long inviteVid, WwPvmerge.PVMergeMemberList enterpriseMemberList) {
        WwLog.i("VoipSdkStub", "updateInviteInfo():", inviteVid, enterpriseMemberList == null);
        // Vid 0 means there is no inviter, so nothing is updated.
        if (inviteVid == 0) {
            return;
        }

        // The local member list is preferred. The first enterprise member is used only when the
        // local entry is missing and the enterprise list is non-empty. Otherwise mInviteMember is
        // left unchanged.
        WwPvmerge.PVMergeMember inviteInfo = ui.mPVMergeMemberList.get(inviteVid);
        if (inviteInfo != null) {
            ui.mInviteMember = inviteInfo;
        } else {
            // 由企业后台提供的成员信息
            WwLog.i("VoipSdkStub", "updateInviteInfo(): from enterprise memeber!");
            if (null != enterpriseMemberList && enterpriseMemberList.memberList.length > 0) {
                ui.mInviteMember = enterpriseMemberList.memberList[0];
            }
        }
    }

    public void onVoipAcceptNotify(ProtocolContacts.PVMergeSdkBuff buffData) {
        // A notification belongs to the current talk when its openGroupId equals
        // room.mOpenGroupCheckId, or, for meeting type, when the talk room service matches its
        // server group id, room id and room key.
        if ((null != buffData.openGroupId && buffData.openGroupId.equals(room.mOpenGroupCheckId))
                || (isMeetingType() && SubCoreVoip.getTalkRoomService().isCurrentRoom(buffData.serverGroupId, buffData.roomid, buffData.roomkey, false))) {
            if (isMeetingType() && (SubCoreVoip.getTalkRoomService().getState() == 3 || SubCoreVoip.getTalkRoomService().getState() == 4)) {
                WwLog.w("VoipSdkStub", "onVoipAcceptNotify ignore, local isCurrentRoom");
                return;
            }
            // If this device already set FLAG_ACTION_VOIP_ANSWER_CALL, the accept is ignored so
            // the local call is not ended.
            if (VoipCallState.containsFlag(this.state.mVoipStateFlag, 67108864)) {
                WwLog.w("VoipSdkStub", "onVoipAcceptNotify ignore, local answer: FLAG_ACTION_VOIP_ANSWER_CALL", buffData.openGroupId, room.mOpenGroupCheckId, room.mOpenGroupId);
                return;
            }

            // The other-device flag is recorded before the flag 4 check, so it stays set whether
            // or not the call ends here.
            this.state.mVoipStateFlag = VoipCallState.addFlag(this.state.mVoipStateFlag, 4096, "FLAG_STATE_VOIP_OTHER_DEVICE_ACCEPT", true);
            // Without flag 4 the call ends locally with codes 204 and 203. The third argument is
            // true only when state flag 1 is set and action flag 33554432 is not.
            if (!VoipCallState.containsFlag(this.state.mVoipStateFlag, 4)) {
                endCallInternal(false, false, !VoipCallState.containsFlag(getVoipActionFlag(), 33554432) && VoipCallState.containsFlag(this.state.mVoipStateFlag, 1), 204, 203);
                WwLog.w("VoipSdkStub", "onVoipAcceptNotify other device accept. ", buffData.openGroupId, room.mOpenGroupId, buffData.serverGroupId);
                return;
            }

            if (room.getInviteType() == 1 || room.getInviteType() == 0) {
            }

        } else {
            WwLog.w("VoipSdkStub", "onVoipAcceptNotify not current talk", buffData.openGroupId, room.mOpenGroupCheckId, room.mOpenGroupId);
        }
    }

    public void onVoipRejectNotify(ProtocolContacts.PVMergeSdkBuff buffData) {
        if ((buffData.openGroupId == null || !buffData.openGroupId.equals(room.mOpenGroupCheckId))
                && (!isMeetingType() || !SubCoreVoip.getTalkRoomService().isCurrentRoom(buffData.serverGroupId, buffData.roomid, buffData.roomkey, false))) {
            WwLog.w("VoipSdkStub", "onVoipRejectNotify not current talk", buffData.openGroupId, room.mOpenGroupCheckId, room.mOpenGroupId);
            return;
        }

        // If this device already set FLAG_ACTION_VOIP_END_CALL, the reject is ignored so the local
        // end path is not run twice.
        if (VoipCallState.containsFlag(this.state.mVoipStateFlag, 134217728)) {
            WwLog.w("VoipSdkStub", "onVoipRejectNotify ignore, local reject: FLAG_ACTION_VOIP_END_CALL", buffData.openGroupId, room.mOpenGroupCheckId, room.mOpenGroupId);
            return;
        }

        this.state.mVoipStateFlag = VoipCallState.addFlag(this.state.mVoipStateFlag, 8192, "FLAG_STATE_VOIP_OTHER_DEVICE_REJECT", true);
        if (!VoipCallState.containsFlag(this.state.mVoipStateFlag, 4)) {
            endCallInternal(false, false, !VoipCallState.containsFlag(getVoipActionFlag(), 33554432) && VoipCallState.containsFlag(this.state.mVoipStateFlag, 1), 204, 203);
            WwLog.w("VoipSdkStub", "onVoipRejectNotify other device accept. ", buffData.openGroupId, room.mOpenGroupId, buffData.serverGroupId);
            return;
        }

        if (room.getInviteType() == 1 || room.getInviteType() == 0) {
        }

    }

    public void onVoipMissCallNotify(final long talkInviteVid, final long msgSessionId, final String talkContext, ProtocolContacts.PVMergeSdkBuff buffData) {
        WwLog.i("VoipSdkStub", "onVoipMissCallNotify():", talkInviteVid, talkContext, msgSessionId);
        // A non-positive inviter vid shows no notification.
        if (talkInviteVid <= 0) {
            return;
        }

        showVoipMissCallNotification(talkInviteVid, talkContext, msgSessionId);
    }

    private void showVoipMissCallNotification(final long talkInviteVid, final String talkContext, final long msgSessionId) {

        ConversationItem conversationItem = ConversationEngine.getInstance()
                .getConversationItemByRemoteId(talkInviteVid);
        long conversationId = conversationItem == null ? 0 : conversationItem.getId();

        WwLog.i("VoipSdkStub", "showVoipMissCallNotification():", talkInviteVid, conversationId);
        // Without a conversation for the inviter, no missed-call notification is shown.
        if (conversationId <= 0) {
            return;
        }
        final Intent intent = conversationId > 0
                ? MessageListActivity.getStartIntent(conversationId)
                : WeworkUtil.getMainActivityIntent(false, false);
        final String title = WwUtil.getString(R.string.app_name_launcher);
        final String summary = talkContext;
        final String description = talkContext;
        final Bitmap icon = null;
        // The message session id is passed as the notification post time.
        final long postTime = msgSessionId;
        final int smallIcon = R.drawable.app_launcher;
        final boolean ongoing = false;
        final boolean playSound = false;
        ConversationEngine.getInstance().showMessageNotifation(intent, title, summary, description, icon, postTime, smallIcon, conversationId, ongoing, playSound);
    }

    @Override
    public void shareToWx(Context context) {
        // The share url is read after entering single talk. A null or empty url only shows a debug
        // toast and shares nothing.
        mSdkApi.enterSingleTalk();
        final String inviteUrl = mSdkApi.getShareUrl();

        if (StringUtil.isNullOrEmpty(inviteUrl)) {
            WwLog.w("VoipSdkStub", "shareToWx() inviteUrl is null!");
            ToastUtil.showDebugToastAtUIThread("inviteUrl is null!", 3);
            return;
        }

        String shareTitle = WwUtil.getString(context.getString(R.string.pvmerge_share_wx_title));
        String shareContent = WwUtil.getString(context.getString(R.string.pvmerge_share_wx_content));
        inviteFromWx(context, inviteUrl, shareTitle, shareContent);
    }

    public void inviteFromWx(Context context, String inviteUrl, String shareTitle, String shareContent) {
        // Without WeChat installed, the install dialog is shown instead of sending.
        if (WXSDKEngine.getSingleInstance().isWXInstalled()) {
            WXSDKEngine.getSingleInstance().sendMsgToWX(
                    inviteUrl,
                    shareTitle,
                    shareContent,
                    getWwShareBitMap(),
                    false,
                    null);
        } else {
            WXSDKEngine.getSingleInstance().showWxInstallDialog(context);
        }
    }

    private Bitmap getWwShareBitMap() {
        // The cast throws ClassCastException if this resource is not bitmap-backed.
        BitmapDrawable bd = (BitmapDrawable) WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.rtx_logo);
        Bitmap bit = bd.getBitmap();
        return bit;
    }

    @Override
    public void startVoipByMessage(final WwPvmerge.PVMergeCreateMsg createMsg) {
        // firstStartWork runs before any check, so it happens even when the message is then
        // rejected.
        firstStartWork("startVoipByMessage");

        if (createMsg == null || createMsg.buff == null) {
            WwLog.w("VoipSdkStub", "WARNING: startVoipByMessage createMsg == null");
            return;
        }
        ProtocolContacts.PVMergeSdkBuff buffData = parseSdkBuff(createMsg.buff);
        if (buffData == null) {
            ToastUtil.showDebugToastAtUIThread("start fail.", 3);
            WwLog.w("VoipSdkStub", "WARNING: startVoipByMessage buffData == null");
            return;
        }
        // If the message points to the room already joined, the call UI is reopened instead of
        // starting a new call.
        if (mSdkApi.isCurrentRoom(buffData.serverGroupId, buffData.roomid, buffData.roomkey)) {
            startVoipActivity(null);
            return;
        }
        // A call busy in either this SDK or VoipSdkByWx refuses the start and shows a toast.
        if (mSdkApi.isWorking() || VoipSdkByWx.INSTANCE.isWorking()) {
            WwLog.w("VoipSdkStub", "startVoipByMessage Failed! isWorking...");
            ToastUtil.showLongToastAtMainThread(R.string.pvmerge_voip_talk_isworking, 3);
            return;
        }

        // Previous state and callbacks are cleared before building members, so the new call does
        // not mix with the old one.
        clear();
        mSdkApi.clearMultiTalkCallBack();

        final int invitetype = createMsg.invitetype;
        final long createvid = createMsg.createvid;
        WwLog.i("VoipSdkStub", "startVoipByMessage():", invitetype, createvid, buffData == null);
        buildMemberList(createMsg);
        handleCreateNotify(null, createvid, invitetype, buffData, 1, false, createMsg.concreatetype, createMsg.localInterior);
    }

    private void buildMemberList(WwPvmerge.PVMergeCreateMsg createMsg) {
        List<WwPvmerge.PVMergeMember> memberList = new ArrayList<>();
        AccountHelper.getVid();

        // Selected members come first and the login user is appended last, and only if the
        // conversion returns non-null.
        WwPvmerge.PVMergeMember[] selfSelectedMembers = createMsg.memlist;
        if (selfSelectedMembers != null && selfSelectedMembers.length > 0) {
            for (WwPvmerge.PVMergeMember member : selfSelectedMembers) {
                memberList.add(infaltePstnMember(member));
            }
        }

        // 主人
        WwPvmerge.PVMergeMember member = VoipUtil.toPVMergeMember(0, AccountHelper.getLoginUser(), -1, 1, true);
        if (null != member) {
            memberList.add(member);
        }

        WwLog.i("VoipSdkStub", "buildMemberList():", memberList.size());
        updatePVMergeMemberList(memberList);
    }

    // 电话成员vid转化
    private WwPvmerge.PVMergeMember infaltePstnMember(WwPvmerge.PVMergeMember member) {
        // A member with vid 0 takes its vid from its phone number parsed as a long, so "12345"
        // becomes 12345. A null, non-numeric or out-of-range number leaves vid at 0, and the
        // member is still returned.
        if (member.vid != 0) {
            return member;
        }

        try {
            member.vid = Long.valueOf(member.phonenum);   // 电话vid
            WwLog.w("VoipSdkStub", "infaltePstnMember converted vid:", member.vid, " pstn phone:", member.phonenum);
        } catch (Exception e) {
        }
        return member;
    }

    @Override
    public boolean isWorking() {
        // (1) 判断是否语音通话是否繁忙
        if (Threads.isOnMainThread() && PstnEngine.getInstance().isPstnBusyOnly()) {
            return true;
        }

        // (2) SDK是否繁忙
        return isVoipWorking();
    }

    @Override
    public boolean isVoipWorking() {
        // Before the SDK is set up, this reports not working.
        if (mSdkApi == null) {
            return false;
        }
        return mSdkApi.isWorking();
    }

    @Override
    public int myMemberId() {
        return mSdkApi.myMemberId();
    }

    @Override
    public boolean isOtherAllPstn() {
        // Simply the negation of isTransPstnEnabled(false).
        return !isTransPstnEnabled(false);
    }

    @Override
    public boolean searchVoiceRoomInfo(String groupId, final ISearchVoiceRoomInfoCallback callback) {
        // When not authenticated it returns false and the callback is never called.
        if (!AccountEngine.isAuthed()) {
            WwLog.w("VoipSdkStub", "searchVoiceRoomInfo fail isAuthed false groupId: ", groupId);
            return false;
        }

        SearchVoiceRoomInfo netScene = new SearchVoiceRoomInfo(groupId);
        int ret = netScene.doScene(new IOnNetSceneEnd() {
            @Override
            public void onNetSceneEnd(int type, int errorCode, String errMsg, NetSceneBase scene) {
                WwLog.i("VoipSdkStub", "searchVoiceRoomInfo onNetSceneEnd errorCode: ", errorCode);

                // With a null callback the result is only logged and dropped.
                if (null == callback) {
                    WwLog.w("VoipSdkStub", "searchVoiceRoomInfo callback is null");
                    return;
                }

                if (errorCode != 0) {
                    callback.onResult(false, false, null);
                    WwLog.w("VoipSdkStub", "searchVoiceRoomInfo fail errorCode is ", errorCode);
                    return;
                }

                ProtocolContacts.SCPVSearchVoiceRoomInfoResp resp = (ProtocolContacts.SCPVSearchVoiceRoomInfoResp) scene.getRespObj();
                // The first argument is true when roomstatus is 0, and the second is true when
                // isInRoom is 1.
                callback.onResult(resp.roomstatus == 0, resp.isInRoom == 1, resp.sdkBuff);
                WwLog.i("VoipSdkStub", "searchVoiceRoomInfo onNetSceneEnd succ ", resp);
            }
        });

        WwLog.i("VoipSdkStub", "searchVoiceRoomInfo groupId: ", groupId, " ret: ", ret);
        // The return value tells only whether the request was sent (ret >= 0). The outcome arrives
        // through the callback.
        if (ret < 0) {
            return false;
        }

        return true;
    }

    //////////////////////////////////////////
    /// @from： MMAudioManager.IOnAudioStatChange
    // 音频模式状态改变回调
    @Override
    public void onAudioStatChange(int aState) {
        WwLog.i("VoipSdkStub", "onAudioStatChange:", aState, state.mCanBtEndCall);
        // Only audio state 2 triggers anything, and only while mCanBtEndCall is set.
        if (aState == 2 && state.mCanBtEndCall) {
            // This local int shadows the state field, so from here on in this block state means
            // the call-state flags.
            int state = getVoipCallState();
            // The end check runs first, so when both tests would pass the call is ended rather
            // than answered.
            if (VoipCallState.containsFlag(state, 83886088)) {
                endCallByUser();
            } else if ((VoipCallState.containsFlag(state, 33554432)) && !VoipCallState.containsFlag(state, 68157448)) {
                answerCall(false);
            }
        }
    }

    ////////////////////////////////////////////////////////////////
	/*-------------------------------------------------------*
	 |																										|
	 | 	OPEN TALK																									|
	 |																										|
	 *------------------------------------------------------*/

    // OpenTalk相关
    @Override
    public boolean isOpenTalk() {
        return isHWOpenTalk;
    }

    @Override
    public Promise<Void, String, Void> enterOpenTalk(final String openGroupId, final String ticket) {
        // Outside HW open talk, the base class flow is used.
        if (!isHWOpenTalk) {
            return super.enterOpenTalk(openGroupId, ticket);
        }
        final Deferred<Void, String, Void> deferred = new DeferredObject<>();

        // During a call the same group gets its ticket replaced, the UI reopened and the promise
        // resolved. A different group is rejected as busy.
        if (isVoipWorking()) {
            if (TextUtil.equalsString(room.mOpenGroupId, openGroupId)) {
                ext.put("HWOpenTalk_Ticket", ticket);
                startVoipActivity(null);
                deferred.resolve(null);
            } else {
                deferred.reject("enterOpenTalk fail, busy");
            }
            return deferred.promise();
        }

        firstStartWork("enterOpenTalk");
        clear();
        Log.w("VoipSdkStub", "enterOpenTalk initSdkApi start");
        // The promise returned below stays pending until one of these auth callbacks settles it.
        initSdkApi(1, new IMultiTalkAuthCallBack() {
            @Override
            public void onAuthSucceed() {
                mSdkApi.setMultiTalkCallBack(VoipSdkStub.this);
                final long myVid = AccountHelper.getVid();
                // Room fields are set before createMultiTalk, which reads room.mOpenGroupId.
                room.mOpenGroupId = openGroupId;
                room.mInviteVid = myVid;
                room.mInviteType = 1;

                ext.put("HWOpenTalk_Ticket", ticket);

                ProtocolContacts.PVMergeWWMember pvMergeWWMember = VoipUtil.createLoginPvMergeMember(false, 0);

                // 自己
                WwPvmerge.PVMergeMember pvMergeMember = VoipUtil.toPVMergeMember(0, AccountHelper.getLoginUser(), -1, 1, false);

                List<WwPvmerge.PVMergeMember> newMemberList = new ArrayList<>(1);
                newMemberList.add(pvMergeMember);
                updatePVMergeMemberList(newMemberList);

                WwVoipExtraBundle extraBundle = VoipUtil.buildVoipExtraBundle(new long[]{myVid}, pvMergeWWMember);
                if (null != extraBundle) {
                    extraBundle.isOpenTalk = true;
                }
                mSdkApi.createMultiTalk(room.mOpenGroupId, extraBundle, 0, true, null);

                Log.w("VoipSdkStub", "enterOpenTalk initSdkApi end");

                startVoipActivity(null);
                // Removing first keeps at most one pending message 1. It fires 60 * 1000 = 60000
                // ms after entry.
                mHandler.removeMessages(1);
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessageDelayed(msg, 60*1000);

                deferred.resolve(null);
            }

            @Override
            public void onAuthFailed() {
                deferred.reject("enterOpenTalk fail, bad auth");
                Log.w("VoipSdkStub", "enterOpenTalk initSdkApi fail");
            }
        });
        return deferred.promise();
    }

    @Override
    public String getEnterOpenTalkTicket() {
        // Outside HW open talk, and when no ticket is stored, an empty string is returned.
        if (!isHWOpenTalk) {
            return "";
        }
        String ticket = ext.get("HWOpenTalk_Ticket");
        return ticket == null ? "" : ticket;
    }

    @Nullable
    private PvMergeService getPvMergeService() {
        // Returns null in HW open talk, so callers must handle null.
        if (isHWOpenTalk) {
            return null;
        }

        return Application.getInstance()
                .GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetPvMergeService();
    }

    /**
     * Counts members with status 10. An empty map gives 0.
     */
    private int getEnterMemberSize(Map<Long, MultiTalkMember> memberList) {
        int num = 0;
        for (MultiTalkMember m : memberList.values()) {
            if (m.status == 10) ++num;
        }
        return num;
    }

    @Override
    public boolean isEnterMember(long vid) {
        // An unknown vid returns false.
        MultiTalkMember member = room.mMultiTalkMemberList.get(vid);
        if (member != null) {
            return member.status == 10;
        }
        return false;
    }

    @Override
    public boolean batchRecallMember(long... vids) {
        try {
            List<WwPvmerge.PVMergeMember> members = new LinkedList<>();
            // Vids that are not in ui.mPVMergeMemberList are skipped. If none remain, it returns
            // false and changes nothing.
            for (long vid : vids) {
                WwPvmerge.PVMergeMember m = ui.mPVMergeMemberList.get(vid);
                if (m != null) {
                    members.add(m);
                }
            }
            if (members.isEmpty()) {
                WwLog.w("VoipSdkStub", "recallMember bad member, vids=", vids);
                return false;
            }

            WwPvmerge.PVMergeMemberList list = new WwPvmerge.PVMergeMemberList();
            list.memberList = new WwPvmerge.PVMergeMember[members.size()];
            long mineConvid = getMineInfo().convid;
            List<Long> tempvids = VoipUtil.getVidsFrom(mineConvid);
            long currentVid = AccountUtil.getCurrentVid();

            for (int i = 0; i < members.size(); i++) {
                WwPvmerge.PVMergeMember pvm = members.get(i);
                long talkMemberVid = pvm.vid;
                // Each recalled member is marked with state 1 and queued in updateVids before the
                // UI event and the add notify.
                state.mMemberStateSet.put(talkMemberVid, 1);
                holdState.updateVids.add(talkMemberVid);
                pvm.pvtype = 1;

                // Rule for convid. If mineConvid is non-zero and equals the member vid, convid
                // becomes the current vid. Otherwise it becomes mineConvid when mineConvid is 99
                // or the member vid is among its vids, and 0 in any other case. For example, with
                // mineConvid 5 and member vid 5, convid is the current vid.
                if (0L != mineConvid && pvm.vid == mineConvid) {
                    pvm.convid = currentVid;
                } else {
                    if (99L == mineConvid || tempvids.contains(pvm.vid)) {
                        pvm.convid = mineConvid;
                    } else {
                        pvm.convid = 0;
                    }
                }
                // The base convtype is 1 for multi talk and 0 otherwise, then adjustConvType may
                // change it.
                pvm.convtype = isMultiTalkType() ? 1 : 0;
                pvm.convtype = VoipUtil.adjustConvType(pvm.vid, pvm.convid, pvm.convtype);
                list.memberList[i] = pvm;
            }
            dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
            addMemberNotify(list, null, room.getInviteType(), mAddCallback);
            return true;
        } catch (Throwable tr) {
            return false;
        }
    }

    public boolean isCustomerServiceTalkInCall() {
        return room.isCustomerServiceTalkInCall;
    }

}
