package com.tencent.wework.multitalk.model;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkSdkApi;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wecall.talkroom.model.TalkStatReport;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwNotification;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.IOnVoipEventLisnter;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.sharedoc.model.IShareDocCallback;
import com.tencent.wework.sharedoc.model.ShareDocEngine;
import com.tencent.wework.sharedoc.model.shape.IShareDocShape;
import com.tencent.wework.sharedoc.model.shape.ShareDocUtil;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.observer.IPVMergeServiceObserver;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class VoipSdkStub extends AbstractVoipSdkApi implements Handler.Callback, IMultiTalkCallBack, ITPFEventListener, TalkRoomService.IOnEngineClosedListener, MMAudioManager.IOnAudioStatChange {
    private int subType;

    static class HoldProperty {
        /**
         * This defaults to true, and clear() resets it to true.
         */
        public boolean ignoreCheckShouldRecallConfirm = true;
        public boolean reasonExitConfirm = false;
        public long convId = 0;
        public int inviteType = 0;
        public boolean isMultiTalk = false;
        public ArrayList<Long> initVids = new ArrayList<Long>(16);
        /**
         * Being a LinkedHashSet, this ignores duplicate vids and keeps the order in which they
         * were first added.
         */
        public LinkedHashSet<Long> updateVids = new LinkedHashSet<Long>(16);

        /**
         * clear() restores every field to its initial value. ignoreCheckShouldRecallConfirm goes
         * back to true, not false.
         */
        public void clear() {
            ignoreCheckShouldRecallConfirm = true;
            reasonExitConfirm = false;
            initVids.clear();
            updateVids.clear();
            convId = 0;
            inviteType = 0;
            isMultiTalk = false;
        }
    }

    public static final int VOIP_INVITE_RINGTONE_RES_ID = com.veltevio.wxwork.R.raw.voip_phonering;
    public static final int VOIP_ENDCALL_RINGTONE_RES_ID = com.veltevio.wxwork.R.raw.voip_playend;
    public static final int VOIP_MEMBER_CHANGE = com.veltevio.wxwork.R.raw.memberchange_enter;
    public static final int VOIP_REMOTE_HOLD_ON = com.veltevio.wxwork.R.raw.peer_enter_syscall;
    public static final long DUMMY_CONV_ID = 99;
    private static final String TAG = "VoipSdkStub";
    private static final String LOG_DUMP = "VoipDumpStat";
    private static final boolean DEBUG = WwUtil.APP_DEBUG;

    /**
     * Timeouts are in milliseconds: 60 s for an outgoing call and 45 s for an incoming one.
     */
    private static final int OUT_CALL_WAIT_TIMEOUT = 60 * 1000;
    private static final int IN_CALL_WAIT_TIMEOUT = 45 * 1000;
    private static final int MSG_WAIT_TIMEOUT = 0x01;
    private static final String PVMERGE_APPID = "YOUR_PVMERGE_APPID";

    private WwNotification mNotification = null;
    private Bitmap mLargeLogo = null;

    private static final String[] TPF_TOPICS = new String[] {
            "wework.login.event",
            "GLOBAL_TOPIC_NETWORK_CHANGE",
            "TOPIC_SHARE_DOC_SELECT",
    };

    private ShareDocCallbackDispatcher mShareDocCallbackDispatcher = new ShareDocCallbackDispatcher();

    private ShareDocUtil.IOnShareDocOperationRunnable mShareDocOps = new ShareDocUtil.IOnShareDocOperationRunnable() {
        @Override
        public void setPage(int currentPage) {
            // The page reported by operation parsing is kept on the shared document state.
            sharedoc.currentPage = currentPage;
        }

        @Override
        public boolean filter(int operType) {
            // Every operation type except 1 passes this filter.
            return operType != 1;
        }

        @Override
        public void draw(final IShareDocShape shps) {
        }
    };
    private IShareDocCallback mShareDocCallback = new IShareDocCallback() {
        @Override
        public void onSendShareDocCallback(int triggerFrom, ProtocolContacts.DSRetInfo sdkRetInfo, ProtocolContacts.DSFileInfo dsFileInfo) {
            // Listeners are called in the dispatcher's iteration order, on whatever thread
            // delivered the callback.
            Iterator iter = mShareDocCallbackDispatcher.iterator();
            while(iter.hasNext()) {
                IShareDocCallback cb = (IShareDocCallback) iter.next();
                cb.onSendShareDocCallback(triggerFrom, sdkRetInfo, dsFileInfo);
            }
        }

        @Override
        public void onNotifiShareDocMsg(ProtocolContacts.DSRetInfo notifiResult, ProtocolContacts.DSFileInfo fileinfo,
                ProtocolContacts.DSPicsInfo shareInfo, int openType) {
            // The topic comes from the file name bytes and is empty when no file info is sent.
            if (fileinfo != null) {
                sharedoc.topic = StringUtil.getStringFromUTF8ByteString(fileinfo.name);
            } else {
                sharedoc.topic = "";
            }
            // The share engine starts only for a notification that passes the validity check.
            // Registered listeners are called in every case.
            if (SimpleShareDocCallback.checkNotifyShareDocValid("VoipSdkStub", notifiResult)) {
                boolean succ = ShareDocEngine.getSingleInstance().startShareDocMg(sharedoc.topic, shareInfo);
                WwLog.w("VoipSdkStub", "onNotifiShareDocMsg startShareDocMg:", succ);
                sharedoc.shareInfo = shareInfo;
                // The call-level share-doc flag (64) is added only when the call state already
                // carries 128.
                if (VoipCallState.containsFlag(state.mVoipStateFlag, 128)) {
                    state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 64, "FLAG_STATE_VOIP_SHARE_DOC", true);
                }
            }
            Iterator iter = mShareDocCallbackDispatcher.iterator();
            while(iter.hasNext()) {
                IShareDocCallback cb = (IShareDocCallback) iter.next();
                cb.onNotifiShareDocMsg(notifiResult, fileinfo, shareInfo, openType);
            }
        }

        @Override
        public void onNotifiShareDocStartMsg(final int uuid, final int memberid, final int type, final String fileid, final ProtocolContacts.DSPicsInfo shareInfo, final ProtocolContacts.ShareDocOperation[] ops) {
            // The type and topic are written on the calling thread, before the main-thread part
            // runs. Code reading them before that task runs already sees the new values.
            sharedoc.type = type;
            if (fileid == null) {
                sharedoc.topic = "";
            } else {
                sharedoc.topic = fileid;
            }
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The uuid lookup is preferred, and the member id lookup is used only when the
                    // uuid resolves to 0. A vid of 0 means no member was found, and the
                    // notification is dropped.
                    long vidByUuid = getVidByMemberUuid(uuid);
                    long vidByMemberid = getVidByMemberId(memberid);
                    WwLog.w(TAG, "onNotifiShareDocStartMsg, [uuid:vid, memberId:vid]", uuid, vidByUuid, memberid, vidByMemberid, (vidByUuid == vidByMemberid));
                    if (0 == vidByUuid) { // fall back to the member id lookup
                        vidByUuid = vidByMemberid;
                    }
                    if (0 == vidByUuid) {
                        WwLog.w("onNotifiShareDocStartMsg ignore memberId: ", memberid);
                        return;
                    }
                    // A member with no entry starts from no flags. The put below then creates the
                    // entry.
                    Integer memstat = state.mMemberStateSet.get(vidByUuid);
                    if (memstat == null) {
                        memstat = 0;
                    }
                    // Type 3 marks the member as sharing video (flag 128). If the local user is
                    // the sharer, sharing is stopped and the method returns before the member
                    // flag, sharer vid or callbacks are stored or invoked.
                    if (type == 3) {
                        memstat = VoipCallState.addMemberFlag(memstat, 128, vidByUuid, "FLAG_MEMBER_STATE_VOIP_SHARE_VIDEO", false);
                        state.mCachedVideoBuffer.remove(vidByUuid);
                        if (vidByUuid == AccountHelper.getVid()) {
                            WwLog.w(TAG, "onNotifiShareDocStartMsg share screen not support");
                            stopShareDoc(true);
                            return;
                        }
                    } else {
                        // A local document share sets 192 on the call state instead of setting a
                        // member flag. This covers both the 64 and 128 bits.
                        if (vidByUuid == AccountHelper.getVid()) {
                            state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 192, "FLAG_STATE_VOIP_SHARE_DOC crash?", true);
                        } else {
                            memstat = VoipCallState.addMemberFlag(memstat, 64, vidByUuid, "FLAG_MEMBER_STATE_VOIP_SHARE_DOC", false);
                        }
                    }
                    state.mMemberStateSet.put(vidByUuid, memstat);
                    WwLog.w(TAG, "onNotifiShareDocStopMsg: ", sharedoc.shareVid, vidByUuid);
                    sharedoc.shareVid = vidByUuid;
                    autoChangeOnShareVideo = true;
                    sharedoc.shareInfo = shareInfo;
                    ShareDocUtil.parseShareDocOperation(memberid, ops, mShareDocOps);
                    TalkStatReport.shareDocReport.put(8, System.currentTimeMillis() / 1000);
                    TalkStatReport.shareVideoReport.put(6, System.currentTimeMillis() / 1000);
                    TalkStatReport.shareVideoReport.put(4, -20000);
                    Iterator iter = mShareDocCallbackDispatcher.iterator();
                    while (iter.hasNext()) {
                        IShareDocCallback cb = (IShareDocCallback) iter.next();
                        cb.onNotifiShareDocStartMsg(uuid, memberid, type, fileid, shareInfo, ops);
                    }
                    dispatchUIEvent(VoipEvent.STATE_SCENE_CHANGE_SHARE_DOC);
                    return;
                }
            });
        }

        @Override
        public void onNotifiShareDocStopMsg(final int uuid, final int memberid, final int type) {
            // A stop notification is ignored while the current user is the sharer.
            if (sharedoc != null && sharedoc.shareVid == AccountUtil.getVid()) {
                WwLog.w(TAG, "onNotifiShareDocStopMsg", "当前用户正在分享，后台通知要停止共享文档，跳过这条消息", sharedoc.shareVid, AccountUtil.getVid());
                return;
            }
            // The start type is captured here because the next lines overwrite sharedoc.type with
            // the stop type. The main-thread report needs the start type to tell video sharing (3
            // or 4) from document sharing.
            final int shareDocTypeFinal = sharedoc.type;
            // Start/stop pairs are expected to be 1 with 2 and 3 with 4. A mismatched pair is only
            // logged, and the stop is still processed.
            if (sharedoc.type == 1 && type != 2) {
                WwLog.w(TAG, "onNotifiShareDocStopMsg bad START/END:", sharedoc.type, type);
            } else if (sharedoc.type == 3 && type != 4) {
                WwLog.w(TAG, "onNotifiShareDocStopMsg bad START/END:", sharedoc.type, type);
            }

            sharedoc.type = type;
            if (sharedoc.type == 3) {
                state.mCachedVideoBuffer.remove(sharedoc.shareVid);
            }
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    long vidByUuid = getVidByMemberUuid(uuid);
                    long vidByMemberid = getVidByMemberId(memberid);
                    WwLog.w(TAG, "onNotifiShareDocStopMsg, [uuid:vid, memberId:vid]", uuid, vidByUuid, memberid, vidByMemberid, (vidByUuid == vidByMemberid));
                    if (0 == vidByUuid) { // fall back to the member id lookup
                        vidByUuid = vidByMemberid;
                    }

                    // If neither lookup finds a member, the sharer is unknown, so both share flags
                    // (192 = 64 | 128) are cleared on every member. The new values are collected
                    // in a separate map and written back after the loop, so the member map is
                    // never written while its entries are being iterated.
                    if (0 == vidByUuid) {
                        WwLog.w("onNotifiShareDocStopMsg ignore: ", memberid);
                        HashMap<Long, Integer> map = new HashMap<Long, Integer>();
                        for(Map.Entry<Long, Integer> entry : state.mMemberStateSet.entrySet()) {
                            Long vid = entry.getKey();
                            Integer memstat = entry.getValue();
                            memstat = VoipCallState.removeMemberFlag(memstat, 192,
                                    vid, "FLAG_MEMBER_STATE_VOIP_SHARE_", false);
                            map.put(vid, memstat);
                        }
                        state.mMemberStateSet.putAll(map);
                    } else {
                        // Only a member already in the state map is updated. An unknown vid is not
                        // added.
                        Integer memstat = state.mMemberStateSet.get(vidByUuid);
                        if (memstat != null) {
                            memstat = VoipCallState.removeMemberFlag(memstat, 192,
                                    vidByUuid, "FLAG_MEMBER_STATE_VOIP_SHARE_", false);
                            state.mMemberStateSet.put(vidByUuid, memstat);
                        }
                    }
                    WwLog.w(TAG, "onNotifiShareDocStopMsg: ", sharedoc.shareVid, vidByUuid);
                    TalkStatReport.shareDocReport.put(9, System.currentTimeMillis() / 1000);
                    TalkStatReport.shareVideoReport.put(7, System.currentTimeMillis() / 1000);
                    TalkStatReport.sendShareDocReport(!isOtherShareDoc(), !(shareDocTypeFinal == 3 || shareDocTypeFinal == 4));
                    // The report runs before clear() because isOtherShareDoc() reads the share
                    // state. The listeners that follow see the cleared state.
                    sharedoc.clear();
                    Iterator iter = mShareDocCallbackDispatcher.iterator();
                    while (iter.hasNext()) {
                        IShareDocCallback cb = (IShareDocCallback) iter.next();
                        cb.onNotifiShareDocStopMsg(uuid, memberid, type);
                    }
                    dispatchUIEvent(VoipEvent.STATE_SCENE_CHANGE_SHARE_DOC);
                    return;
                }
            });
        }

        @Override
        public void onNotifiShareDocOpsMsg(final int uuid, final int memberid, final ProtocolContacts.ShareDocOperation[] ops) {
            // Operations are parsed and forwarded on the main thread, where the start and stop
            // handlers also change share state.
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ShareDocUtil.parseShareDocOperation(memberid, ops, mShareDocOps);
                    Iterator iter = mShareDocCallbackDispatcher.iterator();
                    while (iter.hasNext()) {
                        IShareDocCallback cb = (IShareDocCallback) iter.next();
                        cb.onNotifiShareDocOpsMsg(uuid, memberid, ops);
                    }
                    return;
                }
            });
        }
    };

    static SimpleShareDocCallback nullAsDummy = new SimpleShareDocCallback();

    public static boolean autoChangeOnShareVideo = true;
    public static boolean landscapeOnPause = false;
    /**
     * One instance is created, with subType 1. INSTANCE refers to that same object.
     */
    static final VoipSdkStub InstanceWithSubType = new VoipSdkStub(1);
    public static final AbstractVoipSdkApi INSTANCE = InstanceWithSubType;
    private static long sLastCallTime = 0;
    static String SHAREDOC_TOPIC_IMAGE = WwUtil.getString(com.veltevio.wxwork.R.string.collection_type_image);

    private boolean isHWOpenTalk;
    private final HoldProperty holdState = new HoldProperty();

    private IMultiTalkSdkApi mSdkApi = null;

    private Handler mHandler = null;

    private final LinkedHashMap<String, String> ext = new LinkedHashMap<String, String>();

    WeakObserverList<IOnVoipEventLisnter> weakObserverList = new WeakObserverList<IOnVoipEventLisnter>();
    private int initSdkApiTaskId = 0;

    IPVMergeServiceObserver mServiceObserver = new IPVMergeServiceObserver() {

        @Override
        public void onRecvPVMergeCreateNotify(byte[] rev,
                                              long getCreateVid, int inviteType, byte[] sdkBuff,
                                              int inviteOperType, boolean localInterior) {
            WwLog.w(TAG, "onRecvPVMergeCreateNotify ----- ", "createVid", getCreateVid, "inviteType", inviteType, "concreateType", inviteOperType, "localInterior", localInterior);
            // Create notifications that arrive within 500 ms of the last accepted one are dropped.
            // sLastCallTime moves only when a notification is accepted, so with notifications 400
            // ms apart at t=0, 400 and 800, the first and third are handled and the second is
            // skipped.
            if (System.currentTimeMillis() - sLastCallTime < 500) { // fix Repeat call !
                WwLog.w(TAG, "onRecvPVMergeCreateNotify DAMN! double call! skip it!");
                return;
            } else {
                sLastCallTime = System.currentTimeMillis();
            }
            // The debounce timestamp is already updated at this point, so a create notification
            // whose buffer fails to parse still suppresses a valid one arriving within the next
            // 500 ms.
            ProtocolContacts.PVMergeSdkBuff pvSdkBuff = parseSdkBuff(sdkBuff);
            if (pvSdkBuff == null) {
                WwLog.w(TAG, "onRecvPVMergeCreateNotify() sdkbuf == null!", getCreateVid, inviteType);
                return;
            }
            WwLog.w(TAG, "onRecvPVMergeCreateNotify()", getCreateVid, inviteType, pvSdkBuff.serverGroupId, pvSdkBuff.serverGroupId);
            // while this state flag is set, invites to any room but the current one are rejected
            if (VoipCallState.containsFlag(state.mVoipStateFlag, 262144)) {
                // If the room check throws, the error is only logged and the return below is
                // skipped, so the invite falls through to handleInCall as if the flag were not
                // set.
                try {
                    if (!SubCoreVoip.getTalkRoomService().isCurrentRoom(pvSdkBuff.serverGroupId, pvSdkBuff.roomid, pvSdkBuff.routeId, true)) {
                        rejectInCall(inviteType, pvSdkBuff);
                    }
                    return;
                } catch (Throwable e) {
                    Log.w(TAG, "onRecvPVMergeCreateNotify err:", e);
                }
            }
            WwLog.w(TAG, "onRecvPVMergeCreateNotify begin to handle in call");
            handleInCall(rev, getCreateVid, inviteType, pvSdkBuff, inviteOperType, localInterior);
        }

        @Override
        public void onRecvPVMergeAddNotify(byte[] rev, long createVid,
                                           int inviteType, byte[] roomsdkbuf, boolean localInterior) {
            ProtocolContacts.PVMergeSdkBuff pvSdkBuff = parseSdkBuff(roomsdkbuf);
            if (pvSdkBuff == null) {
                WwLog.w(TAG, "onRecvPVMergeAddNotify() sdkbuf == null!", createVid, inviteType);
                return;
            }
            WwLog.i(TAG, "onRecvPVMergeAddNotify()", createVid, inviteType, pvSdkBuff.openGroupId, pvSdkBuff.serverGroupId);
            // Add notifications carry no operation type, so 0 is passed where create notifications
            // pass theirs.
            handleInCall(rev, createVid, inviteType, pvSdkBuff, 0, localInterior);
        }

        @Override
        public void onRecvPVMergeAcceptNotify(byte[] sdkBuff) {
            WwLog.i(TAG, "onRecvPVMergeAcceptNotify()");
            ProtocolContacts.PVMergeSdkBuff pvSdkBuff = parseSdkBuff(sdkBuff);
            if (pvSdkBuff == null) {
                return;
            }
            onVoipAcceptNotify(pvSdkBuff);
        }

        @Override
        public void onRecvPVMergeRejectNotify(byte[] sdkBuff) {
            WwLog.i(TAG, "onRecvPVMergeRejectNotify()");
            ProtocolContacts.PVMergeSdkBuff pvSdkBuff = parseSdkBuff(sdkBuff);
            if (pvSdkBuff == null) {
                return;
            }
            onVoipRejectNotify(pvSdkBuff);
        }

        @Override
        public void onRecvPVMergeMissCallNotify(long convId, int ts, byte[] extra, byte[] sdkBuff) {
            WwLog.i(TAG, "onRecvPVMergeMissCallNotify()", convId, ts);
            ProtocolContacts.PVMergeSdkBuff pvSdkBuff = parseSdkBuff(sdkBuff);
            if (pvSdkBuff == null) {
                return;
            }

            // ts is in seconds and is widened to long before scaling, because ts * 1000 in int
            // arithmetic overflows for any current epoch time. For example, 1,700,000,000 * 1000
            // needs about 41 bits. Missed calls stamped earlier than the local login time are
            // dropped.
            long currTimeInMilli = (ts * 1000L);
            if (AccountHelper.sLoginTimeLocal > currTimeInMilli) {
                WwLog.w(TAG, "WARNING: onRecvPVMergeMissCallNotify() invliad time!", AccountHelper.sLoginTimeLocal, currTimeInMilli);
                return;
            }
            String extStr = StringUtil.getStringFromUTF8ByteString(extra);
            onVoipMissCallNotify(convId, currTimeInMilli, extStr, pvSdkBuff);
        }

        @Override
        public void onRecvPvMergeRoomStatusChangeNotify(long convId) {
            WwLog.i(TAG, "onRecvPvMergeRoomStatusChangeNotify2 convId=", convId);
            VoipConversationManager.notifyBannerUpdate();
        }

        @Override
        public void onRecvMeetingControlMsgNotify(byte[] buf) {
            WwLog.i(TAG, "onRecvMeetingControlMsgNotify convId=");
            handleMeetingcontrolmsgnotify(buf);
        }

        @Override
        public void onRecvMeetingControlApplyMsgNotify(byte[] buf) {
            WwLog.i(TAG, "onRecvMeetingControlApplyMsgNotify convId=");
            handleMeetingcontrolApplymsgnotify(buf);
        }

        @Override
        public void onRecvMeetingAppointChangeMsgNotify(byte[] bt) {
            WwLog.i(TAG, "onRecvMeetingAppointChangeMsgNotify convId=");
            handleMeetingAppointChangeMsgNotify(bt);
        }

        @Override
        public void onAyncGetConvPvActiveRoomInfoCallback(long convId, byte[] buf,
                                                          String str) {
        }
    };
}
