/*
 * Runs one VoIP call or meeting session. It takes room pushes through mServiceObserver,
 * authenticates and drives the IMultiTalkSdkApi held in mSdkApi, and turns SDK callbacks into bit
 * flags in the inherited state, room, ui and sharedoc holders before announcing them with
 * dispatchUIEvent. Outgoing calls go outCall, initSdkApi, createMultiTalk; incoming ones go
 * handleInCall, handleCreateNotify, checkInvite, onVoipInviteNotify; re-joins go reenter,
 * reenterInternal. Each of these arms message 1 on the main-looper mHandler as a wait timeout,
 * which ends the call unless setTalkReady cancels it first. SDK member lists pass through
 * updateGroupInfo, which rebuilds id maps and per-member flag words and then diffs the old and new
 * lists. Most exits pass through endCallInternal, which runs once, tears the SDK down 500 ms later
 * and releases the factory lock, while document sharing, meeting control and file preparation
 * share the same holders.
 */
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
import com.tencent.wework.multitalk.data.VoipExtra;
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
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.multitalk.sdk.MultiTalkSdkApiFactory;
import com.tencent.tpf.event.TPFEvent;
import com.tencent.wework.common.controller.FileDownloadEngine;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.thread.WwSchedulers;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.weworklocal.foundation.callback.IFtnProgressCallback;
import com.tencent.weworklocal.foundation.callback.IFtnUploadCallback;
import com.tencent.weworklocal.foundation.callback.IPVMergeSdkAddMemberCallBack;
import com.tencent.weworklocal.foundation.logic.Application;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.pb.multitalk.sdk.MultiTalkMember;
import com.tencent.wecall.talkroom.model.TalkRoom;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.GlideRequest;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.VoipAccounts;
import com.tencent.wework.foundation.callback.ICommonStringIntCallback;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.weworklocal.foundation.callback.CommonResultCallBack;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.PvMergeService;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import java.io.File;
import java.util.List;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.foundation.model.User;
import java.util.Set;
import android.content.DialogInterface;
import com.google.common.primitives.Longs;
import com.tencent.wecall.talkroom.model.TalkRoomManager;
import com.tencent.wework.common.controller.DialogActivityUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.multitalk.viewmodel.VoipTopBannerViewModel;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.pb.Gap;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.multitalk.sdk.IMultiTalkAuthCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkCheckInviteCallBack;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.multitalk.view.IVoipLayoutHolder;
import com.tencent.wework.voip.utils.CommonUtil;
import com.tencent.weworklocal.foundation.callback.IPVMergeSdkNativeCallBack;
import java.util.LinkedList;
import com.google.protobuf.nano.MessageNano;
import com.tencent.wecall.talkroom.parcel.WwVoipExtraBundle;
import com.tencent.wecall.talkroom.util.VoiceGroupUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.multitalk.util.MeetingUtil;
import java.util.Arrays;
import java.util.HashSet;
import android.content.Context;
import android.os.SystemClock;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.multitalk.view.ShareDocOverlayView;
import com.tencent.wework.setting.model.SettingEngine;
import com.veltevio.wxwork.R;
import com.tencent.wework.multitalk.util.VoipWordingUtil;
import com.tencent.weworklocal.foundation.callback.IConvertCloudServiceIdsCallback;
import com.tencent.pb.multitalk.sdk.SingleTalkMember;
import com.tencent.wecall.talkroom.model.TalkRoomContext;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import java.util.Collection;
import android.graphics.drawable.BitmapDrawable;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.common.network.IOnNetSceneEnd;
import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.pb.multitalk.sdk.ISearchVoiceRoomInfoCallback;
import com.tencent.wecall.talkroom.net.SearchVoiceRoomInfo;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.msg.controller.MessageListActivity;
import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import java.lang.ref.WeakReference;

/**
 * One object fills every listener role listed here: Handler.Callback for the wait timeout on
 * mHandler, the SDK's IMultiTalkCallBack, the event-bus ITPFEventListener, the engine-close
 * listener set on mSdkApi and the audio-state listener added to the audio manager. All of these
 * entry points therefore read and write the same inherited state, room, ui and sharedoc holders.
 */
public class VoipSdkStub extends AbstractVoipSdkApi implements Handler.Callback, IMultiTalkCallBack, ITPFEventListener, TalkRoomService.IOnEngineClosedListener, MMAudioManager.IOnAudioStatChange {
    /**
     * Written only by setSubType and read through getType, isMeetingType and dispatchCommonEvent.
     * The value passed to the constructor is not stored here, so the field keeps its default 0
     * until setSubType runs; subtype 3 is open talk and 5 a meeting.
     */
    private int subType;

    /**
     * Remembers how the last outgoing call was placed, so recall can dial it again and
     * shouldRecallConfirm can decide whether to ask first. outCall fills it right after clear(),
     * and clear() puts every field back to the defaults shown here.
     */
    static class HoldProperty {
        /**
         * While true, shouldRecallConfirm answers false. endCallInternal overwrites it with its
         * own argument on each end, and the wait timeout leaves it false after ending the call.
         */
        public boolean ignoreCheckShouldRecallConfirm = true;
        /**
         * Set by SDK errors -401 and -402 when a call UI is attached, and reported by
         * needConfirmBeforeExit so that UI can ask before closing.
         */
        public boolean reasonExitConfirm = false;
        public long convId = 0;
        public int inviteType = 0;
        public boolean isMultiTalk = false;
        /**
         * The callees given to outCall, with duplicates and this account removed; recall dials a
         * copy of this list.
         */
        public ArrayList<Long> initVids = new ArrayList<Long>(16);
        /**
         * Starts equal to initVids and also collects every other member seen by
         * updateOtherMemberState, added by addMember or recalled. Being a set, a repeated vid
         * counts once, so a size equal to initVids means nobody beyond the first callees showed
         * up.
         */
        public LinkedHashSet<Long> updateVids = new LinkedHashSet<Long>(16);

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
    /**
     * Conversation id that outCall, recallMember, batchRecallMember and addMember treat specially;
     * those methods compare against the literal 99.
     */
    public static final long DUMMY_CONV_ID = 99;
    private static final String TAG = "VoipSdkStub";
    private static final String LOG_DUMP = "VoipDumpStat";
    private static final boolean DEBUG = WwUtil.APP_DEBUG;

    /**
     * These match the literal delays used when message 1 is armed: 60 000 ms for outgoing calls,
     * re-entry and open talk, and 45 000 ms for incoming invites.
     */
    private static final int OUT_CALL_WAIT_TIMEOUT = 60 * 1000;
    private static final int IN_CALL_WAIT_TIMEOUT = 45 * 1000;
    private static final int MSG_WAIT_TIMEOUT = 0x01;
    private static final String PVMERGE_APPID = "YOUR_PVMERGE_APPID";

    private WwNotification mNotification = null;
    private Bitmap mLargeLogo = null;

    /**
     * Topics that onTPFEvent acts on: login events may end the call and a share selection starts
     * document sharing; the network topic is only passed to the superclass.
     */
    private static final String[] TPF_TOPICS = new String[] {
            "wework.login.event",
            "GLOBAL_TOPIC_NETWORK_CHANGE",
            "TOPIC_SHARE_DOC_SELECT",
    };

    /**
     * Listeners registered through addShareDocCallback. They are held weakly, so a listener no
     * longer referenced elsewhere stops receiving events even without removeShareDocCallback.
     */
    private ShareDocCallbackDispatcher mShareDocCallbackDispatcher = new ShareDocCallbackDispatcher();

    /**
     * Receives what ShareDocUtil.parseShareDocOperation extracts from start and operation
     * messages. Only the page number is kept, in sharedoc.currentPage; shapes passed to draw are
     * ignored.
     */
    private ShareDocUtil.IOnShareDocOperationRunnable mShareDocOps = new ShareDocUtil.IOnShareDocOperationRunnable() {
        @Override
        public void setPage(int currentPage) {
            sharedoc.currentPage = currentPage;
        }

        @Override
        public boolean filter(int operType) {
            // Answers false only for operation type 1 and true for every other type.
            return operType != 1;
        }

        @Override
        public void draw(final IShareDocShape shps) {
        }
    };
    /**
     * Registered with ShareDocEngine by the constructor. Each notification first updates sharedoc,
     * the call flags or the member flags, then hands the same arguments to every listener of
     * mShareDocCallbackDispatcher, so listeners see the already updated state.
     */
    private IShareDocCallback mShareDocCallback = new IShareDocCallback() {
        @Override
        public void onSendShareDocCallback(int triggerFrom, ProtocolContacts.DSRetInfo sdkRetInfo, ProtocolContacts.DSFileInfo dsFileInfo) {
            // A send result changes no local state and is passed straight on; startShareDoc also
            // calls this with code 1002 to report an encrypted message.
            Iterator iter = mShareDocCallbackDispatcher.iterator();
            while(iter.hasNext()) {
                IShareDocCallback cb = (IShareDocCallback) iter.next();
                cb.onSendShareDocCallback(triggerFrom, sdkRetInfo, dsFileInfo);
            }
        }

        @Override
        public void onNotifiShareDocMsg(ProtocolContacts.DSRetInfo notifiResult, ProtocolContacts.DSFileInfo fileinfo,
                ProtocolContacts.DSPicsInfo shareInfo, int openType) {
            // The topic becomes the file name decoded from UTF-8, or an empty string when the
            // notify carries no file info.
            if (fileinfo != null) {
                sharedoc.topic = StringUtil.getStringFromUTF8ByteString(fileinfo.name);
            } else {
                sharedoc.topic = "";
            }
            // Only a notify with a non-null result whose retCode is 0 starts the document view and
            // stores shareInfo; a rejected notify still reaches the listeners below.
            if (SimpleShareDocCallback.checkNotifyShareDocValid("VoipSdkStub", notifiResult)) {
                boolean succ = ShareDocEngine.getSingleInstance().startShareDocMg(sharedoc.topic, shareInfo);
                WwLog.w("VoipSdkStub", "onNotifiShareDocMsg startShareDocMg:", succ);
                sharedoc.shareInfo = shareInfo;
                // The share flag is added only while the wait flag set by startShareDoc is
                // present, so without a pending startShareDoc the call flags stay untouched.
                if (VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_SHARE_DOC_WAIT)) {
                    state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_SHARE_DOC, "FLAG_STATE_VOIP_SHARE_DOC", true);
                }
            }
            // Listeners are told in every case, including a notify rejected by
            // checkNotifyShareDocValid.
            Iterator iter = mShareDocCallbackDispatcher.iterator();
            while(iter.hasNext()) {
                IShareDocCallback cb = (IShareDocCallback) iter.next();
                cb.onNotifiShareDocMsg(notifiResult, fileinfo, shareInfo, openType);
            }
        }

        @Override
        public void onNotifiShareDocStartMsg(final int uuid, final int memberid, final int type, final String fileid, final ProtocolContacts.DSPicsInfo shareInfo, final ProtocolContacts.ShareDocOperation[] ops) {
            // type and topic are written at once on the calling thread; the member lookup and flag
            // changes below are posted to the main thread.
            sharedoc.type = type;
            if (fileid == null) {
                sharedoc.topic = "";
            } else {
                sharedoc.topic = fileid;
            }
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The sharer is looked up by uuid first and by member id as fallback;
                    // updateGroupInfo refills both maps on every refresh.
                    long vidByUuid = getVidByMemberUuid(uuid);
                    long vidByMemberid = getVidByMemberId(memberid);
                    WwLog.w(TAG, "onNotifiShareDocStartMsg, [uuid:vid, memberId:vid]", uuid, vidByUuid, memberid, vidByMemberid, (vidByUuid == vidByMemberid));
                    if (0 == vidByUuid) { // fall back to the member id lookup
                        vidByUuid = vidByMemberid;
                    }
                    // When neither map knows the member, the start is dropped completely: no flags
                    // change, no listener is called and no UI event is sent.
                    if (0 == vidByUuid) {
                        WwLog.w("onNotifiShareDocStartMsg ignore memberId: ", memberid);
                        return;
                    }
                    // A member with no stored flag word yet starts from 0.
                    Integer memstat = state.mMemberStateSet.get(vidByUuid);
                    if (memstat == null) {
                        memstat = 0;
                    }
                    // Type 3 marks a screen share: the member gets the share-video flag and its
                    // entry in the cached video buffer is removed. A screen share started by this
                    // account is stopped at once with stopShareDoc(true) and nothing else here
                    // runs.
                    if (type == 3) {
                        memstat = VoipCallState.addMemberFlag(memstat, VoipCallState.FLAG_MEMBER_STATE_VOIP_SHARE_VIDEO, vidByUuid, "FLAG_MEMBER_STATE_VOIP_SHARE_VIDEO", false);
                        state.mCachedVideoBuffer.remove(vidByUuid);
                        if (vidByUuid == AccountHelper.getVid()) {
                            WwLog.w(TAG, "onNotifiShareDocStartMsg share screen not support");
                            stopShareDoc(true);
                            return;
                        }
                    } else {
                        // For the other types, a share by this account adds bits 192 to the call
                        // flags rather than to a member word; a share by another member adds the
                        // share-doc member flag.
                        if (vidByUuid == AccountHelper.getVid()) {
                            state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 192, "FLAG_STATE_VOIP_SHARE_DOC crash?", true);
                        } else {
                            memstat = VoipCallState.addMemberFlag(memstat, VoipCallState.FLAG_MEMBER_STATE_VOIP_SHARE_DOC, vidByUuid, "FLAG_MEMBER_STATE_VOIP_SHARE_DOC", false);
                        }
                    }
                    // The word is written back in every case, so the sharer now has an entry even
                    // if it had none.
                    state.mMemberStateSet.put(vidByUuid, memstat);
                    WwLog.w(TAG, "onNotifiShareDocStopMsg: ", sharedoc.shareVid, vidByUuid);
                    // shareVid is the key that isOtherShareDoc, getShareDocOwner and
                    // updateOtherMemberState use to find the sharer.
                    sharedoc.shareVid = vidByUuid;
                    autoChangeOnShareVideo = true;
                    sharedoc.shareInfo = shareInfo;
                    // A start message can already carry operations; parsing them here sets the
                    // current page before listeners run.
                    ShareDocUtil.parseShareDocOperation(memberid, ops, mShareDocOps);
                    // Report timestamps are whole seconds; e.g. 1 234 567 ms is stored as 1234.
                    TalkStatReport.shareDocReport.put(8, System.currentTimeMillis() / 1000);
                    TalkStatReport.shareVideoReport.put(6, System.currentTimeMillis() / 1000);
                    TalkStatReport.shareVideoReport.put(4, -20000);
                    Iterator iter = mShareDocCallbackDispatcher.iterator();
                    while (iter.hasNext()) {
                        IShareDocCallback cb = (IShareDocCallback) iter.next();
                        cb.onNotifiShareDocStartMsg(uuid, memberid, type, fileid, shareInfo, ops);
                    }
                    // The UI is told after all listeners have run.
                    dispatchUIEvent(VoipEvent.STATE_SCENE_CHANGE_SHARE_DOC);
                    return;
                }
            });
        }

        @Override
        public void onNotifiShareDocStopMsg(final int uuid, final int memberid, final int type) {
            // A stop for a share owned by this account is dropped here, before any state change
            // and without telling listeners; the local share is left as it is.
            if (sharedoc != null && sharedoc.shareVid == AccountUtil.getVid()) {
                WwLog.w(TAG, "onNotifiShareDocStopMsg", "当前用户正在分享，后台通知要停止共享文档，跳过这条消息", sharedoc.shareVid, AccountUtil.getVid());
                return;
            }
            // The type from before this message is kept, because sharedoc.type is overwritten next
            // and the report below must know whether a screen share ended.
            final int shareDocTypeFinal = sharedoc.type;
            // A start of type 1 is expected to end with 2 and a start of 3 with 4; a mismatch is
            // only logged and handling continues.
            if (sharedoc.type == 1 && type != 2) {
                WwLog.w(TAG, "onNotifiShareDocStopMsg bad START/END:", sharedoc.type, type);
            } else if (sharedoc.type == 3 && type != 4) {
                WwLog.w(TAG, "onNotifiShareDocStopMsg bad START/END:", sharedoc.type, type);
            }

            sharedoc.type = type;
            // This tests the type just copied from the message, so the sharer's cached video entry
            // is dropped when the stop itself carries type 3.
            if (sharedoc.type == 3) {
                state.mCachedVideoBuffer.remove(sharedoc.shareVid);
            }
            // As with the start message, lookups and flag changes run on the main thread.
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    long vidByUuid = getVidByMemberUuid(uuid);
                    long vidByMemberid = getVidByMemberId(memberid);
                    WwLog.w(TAG, "onNotifiShareDocStopMsg, [uuid:vid, memberId:vid]", uuid, vidByUuid, memberid, vidByMemberid, (vidByUuid == vidByMemberid));
                    if (0 == vidByUuid) { // fall back to the member id lookup
                        vidByUuid = vidByMemberid;
                    }

                    // An unknown sharer clears bits 192 from every member. Updated words go into a
                    // copy that is merged after the loop, so the map is not changed while it is
                    // being iterated.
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
                        // A known sharer loses bits 192 only if it has an entry; no entry is
                        // created here.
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
                    // This report must come before sharedoc.clear(), since isOtherShareDoc still
                    // reads shareVid here. The first argument is true when the sharer is not
                    // another current member; the second is false when the earlier type was 3 or
                    // 4.
                    TalkStatReport.sendShareDocReport(!isOtherShareDoc(), !(shareDocTypeFinal == 3 || shareDocTypeFinal == 4));
                    // Clearing also resets shareVid, so isOtherShareDoc answers false from here
                    // on.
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
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Page operations go through mShareDocOps first, so sharedoc.currentPage is
                    // current by the time listeners run.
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

    /**
     * No-op listener the dispatcher hands out for a cleared or missing entry, so loops over
     * listeners never receive null.
     */
    static SimpleShareDocCallback nullAsDummy = new SimpleShareDocCallback();

    /**
     * Set to true on every share start in onNotifiShareDocStartMsg.
     */
    public static boolean autoChangeOnShareVideo = true;
    /**
     * Reset to false by clear().
     */
    public static boolean landscapeOnPause = false;
    /**
     * Built when the class is loaded. Subtype 1 makes the constructor register mShareDocCallback;
     * INSTANCE exposes the same object through the abstract type.
     */
    static final VoipSdkStub InstanceWithSubType = new VoipSdkStub(1);
    public static final AbstractVoipSdkApi INSTANCE = InstanceWithSubType;
    /**
     * Time of the last accepted create notify. It is static, so it survives clear() and every
     * session.
     */
    private static long sLastCallTime = 0;
    /**
     * Text of the image collection type, resolved once at class load; getDocShareType answers 1
     * when the share topic equals it.
     */
    static String SHAREDOC_TOPIC_IMAGE = WwUtil.getString(com.veltevio.wxwork.R.string.collection_type_image);

    /**
     * True only while the subtype is 3. It turns off history members, phone transfer and
     * PvMergeService access, and makes enterOpenTalk use its own path.
     */
    private boolean isHWOpenTalk;
    private final HoldProperty holdState = new HoldProperty();

    /**
     * Created once in the constructor and never replaced; every call, meeting and video operation
     * goes through it.
     */
    private IMultiTalkSdkApi mSdkApi = null;

    /**
     * Runs on the main looper with this object as callback. Message 1 is the wait timeout handled
     * by handleMessage, and runnables posted here run on the main thread.
     */
    private Handler mHandler = null;

    /**
     * Per-session extra values; only the open-talk ticket is kept, under HWOpenTalk_Ticket, and
     * clear() empties the map.
     */
    private final LinkedHashMap<String, String> ext = new LinkedHashMap<String, String>();

    /**
     * Holds event listeners weakly, as added by addOnVoipEventLisnter and removed by
     * removeOnVoipEventLisnter.
     */
    WeakObserverList<IOnVoipEventLisnter> weakObserverList = new WeakObserverList<IOnVoipEventLisnter>();
    /**
     * Incremented on each initSdkApi call and returned as that call's result.
     */
    private int initSdkApiTaskId = 0;

    /**
     * Receives room pushes once setCurrentVid has registered it. Each handler decodes the SDK
     * buffer with parseSdkBuff and drops the event when that returns null, so a missing or
     * malformed buffer never reaches the call logic.
     */
    IPVMergeServiceObserver mServiceObserver = new IPVMergeServiceObserver() {

        @Override
        public void onRecvPVMergeCreateNotify(byte[] rev,
                                              long getCreateVid, int inviteType, byte[] sdkBuff,
                                              int inviteOperType, boolean localInterior) {
            WwLog.w(TAG, "onRecvPVMergeCreateNotify ----- ", "createVid", getCreateVid, "inviteType", inviteType, "concreateType", inviteOperType, "localInterior", localInterior);
            // Drops a create notify that arrives within 500 ms of the last accepted one, and
            // otherwise renews the timestamp. E.g. notifies at 10 000 and 10 300 ms keep only the
            // first, while one at 10 600 ms is handled; a dropped notify does not move the
            // timestamp.
            if (System.currentTimeMillis() - sLastCallTime < 500) { // fix Repeat call !
                WwLog.w(TAG, "onRecvPVMergeCreateNotify DAMN! double call! skip it!");
                return;
            } else {
                sLastCallTime = System.currentTimeMillis();
            }
            ProtocolContacts.PVMergeSdkBuff pvSdkBuff = parseSdkBuff(sdkBuff);
            if (pvSdkBuff == null) {
                WwLog.w(TAG, "onRecvPVMergeCreateNotify() sdkbuf == null!", getCreateVid, inviteType);
                return;
            }
            WwLog.w(TAG, "onRecvPVMergeCreateNotify()", getCreateVid, inviteType, pvSdkBuff.serverGroupId, pvSdkBuff.serverGroupId);
            // while this state flag is set, invites to any room but the current one are rejected
            if (VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_CREATE_DUPLICATED_ROOM)) {
                // With the duplicated-room flag set, the notify ends here once isCurrentRoom
                // answers: an invite for another room is rejected and one for the current room is
                // ignored. Only when that check throws does the code fall through to handleInCall.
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
            // The create type is passed on as concreatetype.
            handleInCall(rev, getCreateVid, inviteType, pvSdkBuff, inviteOperType, localInterior);
        }

        @Override
        public void onRecvPVMergeAddNotify(byte[] rev, long createVid,
                                           int inviteType, byte[] roomsdkbuf, boolean localInterior) {
            // An add notify skips the 500 ms guard and the duplicated-room check, and passes
            // concreatetype 0.
            ProtocolContacts.PVMergeSdkBuff pvSdkBuff = parseSdkBuff(roomsdkbuf);
            if (pvSdkBuff == null) {
                WwLog.w(TAG, "onRecvPVMergeAddNotify() sdkbuf == null!", createVid, inviteType);
                return;
            }
            WwLog.i(TAG, "onRecvPVMergeAddNotify()", createVid, inviteType, pvSdkBuff.openGroupId, pvSdkBuff.serverGroupId);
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

            // ts is in seconds and becomes milliseconds here; a notify stamped before the local
            // login time is dropped. E.g. ts 5 becomes 5000 ms and is dropped when the login time
            // is later.
            long currTimeInMilli = (ts * 1000L);
            if (AccountHelper.sLoginTimeLocal > currTimeInMilli) {
                WwLog.w(TAG, "WARNING: onRecvPVMergeMissCallNotify() invliad time!", AccountHelper.sLoginTimeLocal, currTimeInMilli);
                return;
            }
            // The extra bytes are decoded as UTF-8 and become the notification text.
            String extStr = StringUtil.getStringFromUTF8ByteString(extra);
            onVoipMissCallNotify(convId, currTimeInMilli, extStr, pvSdkBuff);
        }

        @Override
        public void onRecvPvMergeRoomStatusChangeNotify(long convId) {
            WwLog.i(TAG, "onRecvPvMergeRoomStatusChangeNotify2 convId=", convId);
            // A room status change only refreshes the conversation banner.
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
    /**
     * Last speaker state requested through setMultiTalkSpeaker; initSpeakerOnEnterFuture prefers
     * it over the default. firstStartWork resets it to null for meetings.
     */
    @Nullable
    private Boolean meetingSpeakerUIStatePendingChange = null;
    /**
     * Meeting speaker default set by firstStartWork: on unless a Bluetooth headset is connected.
     * setMultiTalkSpeaker drops it to null once the SDK reports the requested state.
     */
    @Nullable
    private Boolean meetingSpeakerUIStateDefault = null;

    /**
     * Result of the first invite that onEnterMultiTalk sends for an outgoing call; the error code
     * is kept in state.mSingleTalkErrCode in every case.
     */
    private IPVMergeSdkAddMemberCallBack mInviteCallback = new IPVMergeSdkAddMemberCallBack() {
        @Override
        public void onResult(boolean needHandleFail, int errCode, byte[] data) {
            WwLog.w("VoipSdkStub", "NETTASK_RECV", "mInviteCallback onResult: ", needHandleFail, errCode);
            state.mSingleTalkErrCode = errCode;
            // With needHandleFail, the failed members are handled with checkResult true, which may
            // end the call. Any other non-zero code marks the call failed and ends it with reason
            // 1, code 100 and the end sound.
            if (needHandleFail) {
                handleAddFail(data, true);
            } else if (errCode != 0) {
                ToastUtil.showDebugToastAtUIThread("invite error", 2);
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_CALL_FAILED, "mInviteCallback() invite error", true);
                endCallInternal(false, false, true, 1, 100);
            }
        }
    };

    /**
     * Result of later additions made by addMember, recallMember and batchRecallMember. Failed
     * members go to handleAddFail without the full-list check; a plain error only shows a toast.
     */
    private IPVMergeSdkAddMemberCallBack mAddCallback = new IPVMergeSdkAddMemberCallBack() {
        @Override
        public void onResult(boolean needHandleFail, int errCode, byte[] data) {
            WwLog.w("VoipSdkStub", "NETTASK_RECV", "mAddCallback onResult: ", needHandleFail, errCode);
            if (needHandleFail) {
                handleAddFail(data, false);
            } else if (errCode != 0) {
                ToastUtil.showLongToastAtMainThread(com.veltevio.wxwork.R.string.pvmerge_multi_voip_invite_member_failed);
            }
        }
    };

    // Picks the initial speaker state once the call has been entered
    private final Runnable initSpeakerOnEnterFuture = new Runnable() {
        @Override
        public void run() {
            WwLog.i("VoipSdkStub", "initSpeakerOnEnterFuture, isMeetingType: ", isMeetingType(),
                    "isVideoTalkType: ", isVideoTalkType(), "isRemoteCtrl: ", isRemoteCtrl());
            // Meetings: a pending request wins, then the stored default, then speaker on. Other
            // calls that are neither video nor remote control use the earpiece; the rest use the
            // speaker unless a Bluetooth headset is connected.
            if (isMeetingType()) {
                if (meetingSpeakerUIStatePendingChange != null) {
                    setMultiTalkSpeaker(meetingSpeakerUIStatePendingChange.booleanValue(), MMAudioManager.From.UserOperation);
                } else if (meetingSpeakerUIStateDefault != null) {
                    setMultiTalkSpeaker(meetingSpeakerUIStateDefault.booleanValue(), MMAudioManager.From.UserOperation);
                } else {
                    setMultiTalkSpeaker(true, MMAudioManager.From.UserOperation);
                }
            } else if (!isVideoTalkType() && !isRemoteCtrl()) {
                setMultiTalkSpeaker(false, MMAudioManager.From.UserOperation);
            } else {
                setMultiTalkSpeaker(!MMAudioManager.isConnectBluetoothHeadset(), MMAudioManager.From.UserOperation);
            }
        }
    };

    /**
     * null means the phone-transfer check has not finished yet; allowTrans2Phone reads null as
     * false until updateAllowTrans2PhoneStatus stores an answer.
     */
    Boolean mAllowTrans2Phone = null;
    /**
     * Makes the self-bad-network statistic count once per bad stretch: set when it is reported,
     * cleared when the own level recovers and by clear().
     */
    boolean reportNetBad = false;

    /**
     * Only the static InstanceWithSubType is built this way. The SDK is created here, and this
     * object is attached to it as engine-close listener and to the audio manager as audio
     * listener.
     */
    private VoipSdkStub(int subType) {
        Log.d("VoipSdkStub", "VoipSdkStub init");
        mHandler = new Handler(Looper.getMainLooper(), this);
        mSdkApi = MultiTalkSdkApiFactory.createMultiTalkSdkApi(WwUtil.APPLICATION_CONTEXT);
        if (1 == subType) {
            ShareDocEngine.getSingleInstance().registShareDocCallback(mShareDocCallback);
        }
        SubCoreVoip.getAudioManager().add(this);
        mSdkApi.setOnEngineClosedListener(this);
    }

    /**
     * With the cloud-service switch on, the fixed app id is returned; otherwise APPID_ followed by
     * the corp id, e.g. corp 1001 gives APPID_1001.
     */
    public static String getPvmergeAppid() {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            return "YOUR_PVMERGE_APPID";
        }
        return "APPID_" + AccountHelper.getCorpId();
    }

    @Override
    public void onPreEngineClosed() {
    	// Also called from endCallInternal. The UI hears about the closing engine before the
    	// cached video frames are dropped.
    	dispatchUIEvent(VoipEvent.STATE_ON_PRE_ENGINE_CLOSED);
        state.mCachedVideoBuffer.clear();
        WwLog.w("VoipSdkStub", "did clear onPreEngineClosed");
    }

    @Override
    public boolean onRequestLockReleased() {
        // Answers whether the session is exiting.
        boolean exit = this.isExit();
        this.isVoipWorking();
        return exit;
    }

    @Override
    public int getType() {
        return subType;
    }

    @Override
    public void onRecvRemoteTouchEvent(ProtocolContacts.RemoteAssistUIEvent event) {
        this.dispatchRemoteTouchEvent(RemoteEventConverter.convert(event));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1, the wait timeout, is handled; returning false lets the Handler run its
        // own handleMessage as well.
        if (msg.what == 1) {
            handlerWaitTimeOut(msg.obj);
        }
        return false;
    }

    /**
     * Runs when talk readiness did not arrive in time. The call ends with reason 7 and code 119;
     * the end sound plays only when the phone is ringing and the action flags lack
     * FLAG_ACTION_VOIP_CALL_IN.
     */
    private void handlerWaitTimeOut(Object obj) {
        WwLog.i("VoipSdkStub", "handlerWaitTimeOut():");
        boolean hasOnConnectTimer = VoipCallState.containsFlag(getVoipActionFlag(), VoipCallState.FLAG_ACTION_VOIP_CALL_IN);
        boolean isJoinAction = VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_RING);

        endCallInternal(false, false, !hasOnConnectTimer && isJoinAction, 7, 119);
        // After a timeout, recall confirmation stays enabled, so shouldRecallConfirm can offer to
        // dial again.
        holdState.ignoreCheckShouldRecallConfirm = false;
    }

    @Override
    public void onTPFEvent(TPFEvent event) {
        // A login event with code 1 whose obj2 is Boolean true is swallowed: neither the
        // superclass nor the call logic sees it.
        if ("wework.login.event".equals(event.topic) && 1 == event.msgCode) {
            if (event.obj2 != null && event.obj2 instanceof Boolean) {
                if ((Boolean) event.obj2) {
				    return;
                }
            }
		}
        this.onTPFEvent(event.topic, event.msgCode, event.arg1, event.arg2, event.obj);
    }

    @Override
    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object obj) {
        super.onTPFEvent(topic, msgCode, arg1, arg2, obj);

        // Login codes 1, 2, 3, 7, 8, 9 and 10 end any call with reason 1 and code 100, without the
        // end sound and with recall confirmation suppressed.
        if ("wework.login.event".equals(topic)) {
            if (1 == msgCode
                    || 2 == msgCode
                    || 3 == msgCode
					|| 7 == msgCode
					|| 8 == msgCode
					|| 10 == msgCode
					|| 9 == msgCode) {
                this.endCallInternal(false, true, false, 1, 100);
            }
        }
        else if ("TOPIC_SHARE_DOC_SELECT".equals(topic)) {
            // A document picked for sharing arrives here as the event object.
            checkAndStartShareDoc(obj);
        }
    }

    /**
     * Shows the text through event 1000 on the meeting_ui_event topic.
     */
    private void tip(String str) {
        WwUtil.getEventCenter().dispatchEvent("meeting_ui_event"
                        , 1000, 0, 0, str);
    }
    /**
     * Documents (pdf, doc, docx, ppt, pptx, xls, xlsx) may be up to 50 MB, images (png, jpg, jpeg,
     * bmp, gif) up to 30 MB and txt up to 2 MB; anything else is refused with a tip. E.g. a 40 MB
     * pptx passes while a 40 MB png is refused with the image tip. An empty name or size 0 is
     * refused without a tip.
     */
    private boolean checkFileCanShare(String fileName, long fileSize)
    {
        WwLog.i("VoipSdkStub", "checkFileCanShare", fileName, fileSize);

        if( TextUtils.isEmpty(fileName ) || fileSize == 0 )
        {
            return false;
        }

    	// Lower-casing first lets REPORT.PDF match pdf.
    	fileName = fileName.toLowerCase();
        String exName = FileUtil.getFileExtName(fileName);
        WwLog.i("VoipSdkStub", "checkFileCanShare", "extName", exName);

        if( exName.equals("pdf") || exName.equals("doc" ) || exName.equals("ppt") || exName.equals("xls") ||
            exName.equals("docx") || exName.equals("pptx") || exName.equals("xlsx") )
        {
            // The limit is 52 428 800 bytes and only a larger file fails, so a file of exactly 50
            // MB passes.
            if( fileSize > 50 * 1024 * 1024 )
            {
                tip( WwUtil.getString(com.veltevio.wxwork.R.string.meeting_too_big_doc));
                return false;
            }

            return true;
        }
        else if( exName.equals("png") || exName.equals("jpg") || exName.equals("jpeg") || exName.equals("bmp") || exName.equals("gif") )
        {
            // 30 MB is 31 457 280 bytes; again only a larger file fails.
            if( fileSize > 30 * 1024 * 1024 )
            {
                tip( WwUtil.getString(com.veltevio.wxwork.R.string.meeting_too_big_img));
	            return false;
            }

            return true;
        }
        else if( exName.equals("txt") )
        {
            // 2 MB is 2 097 152 bytes; again only a larger file fails.
            if( fileSize > 2 * 1024 * 1024 )
            {
                tip( WwUtil.getString(com.veltevio.wxwork.R.string.meeting_too_big_txt));
                return false;
            }

            return true;
        }
        else
        {
            tip( WwUtil.getString(com.veltevio.wxwork.R.string.meeting_unsupported_file));
            return false;
        }
    }

    /**
     * Starts a share for a picked file: checks the session, opens the call screen, validates
     * network and file, then gets a local copy and uploads it; the uploaded file id finally goes
     * to startShareDoc. Every failure stops the chain with at most a toast or tip.
     */
    private void checkAndStartShareDoc( Object obj )
    {
        // Only a CollectionEntity is handled; the instanceof test also rejects null.
        if( obj != null && obj instanceof CollectionEntity )
        {
	        if( !isWorking() )
            {
                WwLog.w("VoipSdkStub", "checkAndStartShareDoc not isWorking");
                return;
            }

            // The conflict-check flag is raised on the shared instance before the call screen
            // opens.
            INSTANCE.setFlags(VoipExtra.EXTRA_VOIP_SHARE_DOC_SELECT_CONFLICT_CHECK, true);

            // The call screen is brought forward before the network and file checks, so it opens
            // even when the share is then refused.
            Intent intent = VoipCallActivity.obtainIntent(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);

            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtil.showToast(com.veltevio.wxwork.R.string.wording_no_network_text, Toast.LENGTH_SHORT);
                return;
            }

            CollectionEntity entity = (CollectionEntity)obj;

            MessageItem msgItem = entity.mForwardMsg;
	        // The URL or file id of the forwarded message keys both the download and the cached
	        // local path.
	        final String fileId = msgItem.getUrlOrFileId();
            WwLog.w("VoipSdkStub", "checkAndStartShareDoc fileName", com.tencent.android.support.util.StringUtil.utf8String(msgItem.getFileContent().fileName),
                    "fileSize", msgItem.getFileSize(), "fileId", fileId);

            if( !checkFileCanShare( com.tencent.android.support.util.StringUtil.utf8String(msgItem.getFileContent().fileName), msgItem.getFileSize() ) )
            {
                return;
            }

            // Without a current profile nothing is uploaded and no message is shown.
            if( !AccountHelper.isProfileExist() )
            {
                return;
            }

            // With the cloud-service switch on, the upload goes through the cloud file service
            // after a cloud login check; otherwise it goes through the conversation service.
            if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                final CollectionEntity  finalEntity = entity;
                WwLog.w("VoipSdkStub", "checkAndStartShareDoc use saasLogic");
                downloadAndGetImageOrFilePath(entity, msgItem, fileId)
                        .doOnNext(new Action1<String>() {
                            @Override
                            public void call(final String filePath) {
                                // The login check needs an activity; with no top activity the
                                // upload runs without it. A non-zero login result stops the share
                                // silently.
                                Activity context = getVoipActivity();
                                if (context != null) {
                                    LoginSaasManager.getInstance().checkSaasLoginWithSence(context, 100, new LoginSaasManager.ISaasLoginCallback() {
                                        @Override
                                        public void onResult(int errCode, int subErrCode, String errStr, LoginSaasParm actionLoginSaasParm) {
                                            if (errCode != 0) {
                                                return;
                                            }
                                            UploadFileToSaas(filePath, finalEntity);
                                        }
                                    });
                                } else {
                                    UploadFileToSaas(filePath, finalEntity);
                                }
                            }
                        })
                                .subscribe();
            } else {
                // The local path uploads through the conversation service; error code 0 starts the
                // share with the uploaded file id and any other code shows the upload-failure
                // toast.
                downloadAndGetImageOrFilePath(entity, msgItem, fileId)
                        .doOnNext(new Action1<String>() {
                            @Override
                            public void call(String filepath) {
                                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService()
                                        .WWFtnUploadFileOnPath(true, filepath, new IFtnUploadCallback() {
                                    @Override
                                    public void onResult(int errorCode, String fileOnFtnId, byte[] fileMessage, String clientMsgId) {
                                        WwLog.w("VoipSdkStub", "checkAndStartShareDoc FtnUploadFileOnPath", errorCode, fileOnFtnId, clientMsgId);
                                        if( errorCode == 0 )
                                        {
                                            startShareDoc(entity.mForwardMsg, fileOnFtnId);
                                        }
                                        else
                                        {
                                            ToastUtil.showToast(com.veltevio.wxwork.R.string.cloud_disk_upload_fail, Toast.LENGTH_SHORT);
                                        }
                                    }
                                }, new IFtnProgressCallback() {
                                    @Override
                                    public void onProgress(String ftnPath, int finished, int total) {

                                    }
                                });
                            }
                        })
                        .subscribe();
            }
        }
        else
        {
            WwLog.w("VoipSdkStub", "checkAndStartShareDoc null obj");
        }
    }

    /**
     * Uploads the prepared local file through the cloud file service; error code 0 starts the
     * share with the returned id and any other code shows the upload-failure toast. Progress
     * reports are ignored.
     */
    private void UploadFileToSaas(String filePath, final CollectionEntity entity) {
        com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getFileService().FtnUploadFileOnPath(true, filePath, new com.tencent.wework.foundation.callback.IFtnUploadCallback() {
            @Override
            public void onResult(int errorCode, String fileOnFtnId, String clientMsgId) {
                WwLog.w("VoipSdkStub", "checkAndStartShareDoc Saas_FtnUploadFileOnPath", errorCode, fileOnFtnId, clientMsgId);
                if( errorCode == 0 )
                {
                    startShareDoc(entity.mForwardMsg, fileOnFtnId);
                }
                else
                {
                    ToastUtil.showToast(com.veltevio.wxwork.R.string.cloud_disk_upload_fail, Toast.LENGTH_SHORT);
                }
            }
        }, new com.tencent.wework.foundation.callback.IFtnProgressCallback() {
            @Override
            public void onProgress(String fileId, int finished, int total) {

            }
        });
    }

    /**
     * Cold Observable: nothing is fetched until subscribe. It emits one local path, or an empty
     * string on failure, and completes. Content type 2 goes through the image loader; other
     * content picks the cloud or local download by the conversation of the message.
     */
    @NonNull
    private Observable<String> downloadAndGetImageOrFilePath(final CollectionEntity entity, final MessageItem msgItem, final String fileId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> ftnUploadSubscriber) {
                if (entity.mContentType == 2) {
                    WwLog.w("VoipSdkStub", "checkAndStartShareDoc msgItem is Image");
                    downLoadAndGetImagePath(ftnUploadSubscriber, fileId, msgItem);
                } else {
                    long conversationRemoteId = msgItem.getConversationID().getConversationRemoteId();
                    long conversationLocalId = msgItem.getConversationID().getConversationLocalId();
                    WwLog.w("VoipSdkStub", "checkAndStartShareDoc msgItem.remoteId ", conversationRemoteId, " localId ", conversationLocalId);
                    // A remote id of 0 falls back to the local id for the conversation lookup.
                    if (conversationRemoteId == 0) {
                        conversationRemoteId = conversationLocalId;
                    }
                    ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(conversationRemoteId);
                    // A conversation that cannot be found counts as not cloud, so the local
                    // download is used.
                    boolean isSaasMessage = conversationItem != null && conversationItem.getConversation().isSaasConversation();
                    WwLog.w("VoipSdkStub", "checkAndStartShareDoc downloadAndGetImageOrFilePath isSaasMessage ", isSaasMessage, " fileId ", fileId);
                    if (isSaasMessage) {
                        downloadAndGetFilePathFromSaas(ftnUploadSubscriber, entity, fileId);
                    } else {
                        downloadAndGetFilePath(ftnUploadSubscriber, entity, fileId);
                    }
                }
            }
        });
    }

    /**
     * Computes the expected local path on a background thread, then on the main thread downloads
     * only when no file is there yet. Success emits the path from getDownloadFilePath(fileId,
     * name, false) to the outer subscriber and failure emits an empty string; both complete it.
     */
    private void downloadAndGetFilePathFromSaas(final Subscriber<? super String> ftnUploadSubscriber, final CollectionEntity entity, final String fileId) {
        String fileName = "";
        // The file name stays empty when the message has no file content.
        if (entity.mMsgItem != null && entity.mMsgItem.getFileContent() != null) {
            fileName = StringUtil.getStringFromUTF8ByteString(entity.mMsgItem.getFileContent().fileName);
        }
        final long fileSize = entity.mMsgItem.getFileSize();
        final byte[] aesKey = entity.mMsgItem.getmAesKey();
        final int contentType = entity.mMsgItem.getContentType();
        WwLog.w("VoipSdkStub", "downloadAndGetFilePathFromSaas fileSize", fileSize, "fileName", fileName, "contentType", contentType);
        final String finalFileName = fileName;
        FileDownloadPreviewActivity.getLocalDownloadPath(fileId, fileName, fileSize)
                .subscribeOn(WwSchedulers.background())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final String decriptPath) {
                        return Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(final Subscriber<? super Boolean> subscriber) {
                                WwLog.d("VoipSdkStub", "file download path is decriptPath: ", decriptPath);
                                // An existing file at the computed path is reused without a new
                                // download.
                                if (FileUtil.isFileExist(decriptPath)) {
                                    WwLog.w("VoipSdkStub", "downloadAndGetFilePathFromSaas previewKnownFile fail isFileExist is not exist: ", decriptPath);
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                } else {
                                    // The AES key bytes are handed over as a String built with the
                                    // platform default charset.
                                    FileDownloadEngine.getInstance().downloadFile(fileId, finalFileName, FileUpAndDownLoadEngine.getFileTypeByContentType(contentType)
                                            , entity.mMsgItem.getFileEncryptSize(), new String(aesKey), entity.mMsgItem.getFileEncryptKey()
                                            , entity.mMsgItem.getFileRandomKey(), entity.mMsgItem.getFileSessionId()
                                            , "", StringUtil.getStringFromUTF8ByteString(entity.mMsgItem.getMd5()), new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                                        @Override
                                        public void onProgressChanged(String symbolKey, int progress, int state) {
                                            WwLog.w("VoipSdkStub", "downloadAndGetFilePathFromSaas onProgressChanged", symbolKey, progress, state);
                                        }

                                        @Override
                                        public void onDownloadCompleted(String symbolKey, int errorCode) {
                                            WwLog.w("VoipSdkStub", "downloadAndGetFilePathFromSaas onDownloadCompleted ", symbolKey, errorCode);
                                            // Error code 0 counts as success; any other code
                                            // becomes false, which the next step turns into an
                                            // empty path.
                                            if (errorCode == 0) {
                                                subscriber.onNext(true);
                                                subscriber.onCompleted();
                                            } else {
                                                WwLog.e("VoipSdkStub", "downloadAndGetFilePathFromSaas onDownloadCompleted File item error, callback null, and src key", symbolKey, errorCode);
                                                subscriber.onNext(false);
                                                subscriber.onCompleted();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean b) {
                        if (b) {
                            // The emitted path is rebuilt from file id and name rather than taken
                            // from the path checked above.
                            String forwardLocalPath = FileUpAndDownLoadEngine.getDownloadFilePath(fileId, finalFileName, false);
	                        WwLog.w("VoipSdkStub", "downloadAndGetFilePathFromSaas file download path is ", forwardLocalPath);
                            ftnUploadSubscriber.onNext(forwardLocalPath);
                        } else {
                            WwLog.w("VoipSdkStub", "downloadAndGetFilePathFromSaas open failed");
                            ftnUploadSubscriber.onNext("");
                        }
                        ftnUploadSubscriber.onCompleted();
                    }
                })
                .subscribe();
    }

    /**
     * Returns the presenter vid, or 0 when reading the conference throws, e.g. because it is null.
     */
    protected final long getHostmanVidInStrictMode() {
        try {
            return state.mPvConference.presenterVid;
        } catch (Throwable e) {

        }
        return 0;
    }

    /**
     * Meetings only. When the stored presenter and the new one are both non-zero and differ, event
     * 5 on topic_meeting_event carries the new vid. updateGroupInfo calls this before
     * setPvConference, because that call replaces the value compared here.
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
     * One member's entry in state.mInviteOrder, the source for getOrderByList. equals and hashCode
     * use only vid, so entries for the same vid are equal whatever their name or times.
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
            // The cast keeps only the low 32 bits, so different vids may share a hash; equal vids
            // still hash equal, which is what equals needs.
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
            // inviteTime is in seconds and multiplied by 1000 for formatting; e.g. 60 becomes 60
            // 000 ms.
            return "u:" + name + "#" + memberId + "/" + vid +
                    "@" + DateUtil.formatDateString(inviteTime * 1000L);
        }
    }

    /**
     * Local counterpart of the cloud download: it checks the decrypted download path and, when no
     * file is there, downloads and encrypts through the local FileDownloadEngine. Success emits
     * getDownloadFilePath(fileId, name, true) and failure an empty string; both complete the outer
     * subscriber.
     */
    private void downloadAndGetFilePath(final Subscriber<? super String> ftnUploadSubscriber, final CollectionEntity entity,
                                        final String fileId) {
        String fileName = "";
        if (null != entity.mMsgItem && null != entity.mMsgItem.getFileContent()) {
            fileName = StringUtil
                    .getStringFromUTF8ByteString(entity.mMsgItem.getFileContent().fileName);
        }
        final long fileSize = entity.mMsgItem.getFileSize();
        final String finalName = fileName;
        final byte[] aesKey = entity.mMsgItem.getmAesKey();
        final int contentType = entity.mMsgItem.getContentType();
        WwLog.w("VoipSdkStub", "downloadAndGetFilePath fileSize", fileSize, "fileName", fileName, "contentType", contentType);
        FileDownloadPreviewActivity
                .getLocalDecryptDownloadPath(fileId, fileName, fileSize)
                .subscribeOn(WwSchedulers.background())
                .observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final String decriptPath) {
                return Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> subscriber) {
                        // An existing decrypted file is reused without a download.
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
                                        public void onProgressChanged(final String fileId, final int finished, final int total) {
                                            WwLog.w("VoipSdkStub", "downloadAndGetFilePath onProgressChanged", fileId, finished, total);
                                        }

                                        @Override
                                        public void onDownloadCompleted(final String s, final int i) {
                                            WwLog.w("VoipSdkStub", "downloadAndGetFilePath onDownloadCompleted LOCAL_FILE_DOWNLOAD", s, i);
                                            // Code 0 means success; the subscriber completes in
                                            // both cases.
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
        }).doOnNext(new Action1<Boolean>() {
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
        }).subscribe();
    }

    /**
     * Size class passed into ImageFileId: 0 for FTN picture content, 3 when the message has an HD
     * copy, 2 otherwise.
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
     * Fetches the image file through the image loader and emits its absolute path, or an empty
     * string when loading fails; both complete the subscriber.
     */
    private void downLoadAndGetImagePath(final Subscriber<? super String> ftnUploadSubscriber, final String fileId,
                                         final MessageItem messageItem) {
        // Looks the conversation up by remote id only, without the local-id fallback used for
        // other files.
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
        // onlyRetrieveFromCache(false) allows a network fetch. The listener methods return false,
        // so Glide continues its normal handling, and submit() starts the request without a view
        // target.
        request
            .onlyRetrieveFromCache(false)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<File> target, boolean b) {
                        WwLog.w("VoipSdkStub", "downLoadAndGetImagePath onLoadFailed loadFiled");
                        ftnUploadSubscriber.onNext("");
                        ftnUploadSubscriber.onCompleted();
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
     * Central member refresh, used for SDK member changes, incoming invites and re-entry. It
     * rebuilds the id maps and per-vid state from the room list, recomputes each other member's
     * flag word, schedules removal of members that left, updates mute and video, names,
     * applicants, PSTN merge and remote hold, and finally compares the previous and current lists.
     * A null room or member list changes nothing.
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
        // top is call-state bit 8; silent is true when this account hosts a meeting. Both are read
        // before any state below changes and steer the removal scheduling.
        final boolean top = VoipCallState.containsFlag(getVoipCallState(),
                8);
        final boolean silent = isMeetingType() &&
                AccountUtil.getVid() == getHostmanVidInStrictMode();

        // The memberId and uuid maps are rebuilt from this list, so members missing now lose those
        // mappings; mMemVid2Uuid is not cleared here.
        state.mMemId2Vid.clear();
        state.mMemUuid2Vid.clear();

        // Must run before setPvConference so the stored presenter is still the old one.
        checkHostManChange(talkRoom.getRoomPVConference());
        state.setPvConference(talkRoom.getRoomPVConference());
        state.mRoomInfo = talkRoom.getRoomInfo();
        state.mVoiceGroupMems = talkRoom.getmVoiceGroupMems();

        // Outside host-ready mode, a member with status 20 and reason 1005 is treated as status 1
        // by everything below; the change is written into the member object itself.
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
                // clientId carries the vid as decimal text; text that does not parse leaves 0 and
                // the member is skipped.
                vid = Long.parseLong(mem.clientId);
            } catch (final Throwable tr) {
            }

            if (0 == vid) {
                WwLog.w("VoipSdkStub", "updateGroupInfo ignore vid==0: ", mem);
                continue;
            }

            // A member of another corp counts as external only while its status is 10.
            if (mem.corpId != VoipAccounts.getCorpId()) {
                if (mem.status == 10) {
                    otherMemberIsExternalMember = true;
                }
            }

            // The audit tip needs a member with isAuditMem, auditVoip 1 and auditType 2, and is
            // only played when an external member with status 10 is also present.
            final boolean isAuditScene = (mem.isAuditMem && mem.auditVoip == 1
                    && mem.auditType == 2);
            if (isAuditScene) needShowAuditTips = true;

            // The previous object for this vid is kept for the status comparison further down.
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

            // Runs after the per-vid maps are filled; with isNewInConfig false, the member's
            // previous flag word is merged in.
            updateOtherMemberState(vid, mem, false);

            final WwPvmerge.PVMergeMember memInfo = mem.getMemberInfo();
            if (null != memInfo) {
                orderBy.name = memInfo.username;
                // Members with info also feed the display-name refresh, which uses the local vid
                // cached for the cloud vid, or the cloud vid itself when the cache has none or 0.
                ui.mPVMergeMemberList.put(vid, memInfo);
                //云会议本地化VID转换
                Long localVid = DepartmentService.getDepartmentService().GetCacheLocalVidBySaasVid(new long[]{vid})
                        .get(vid);
                if (null == localVid || localVid.longValue() == 0) {
                    localVid = vid;
                }
                unCacheMembers.add(localVid);

                // Counts members with video open and control bit 2; once the count passes 9, the
                // upgrade tip check runs for each further member, e.g. at the 10th and again at
                // the 11th.
                if (mem.isVideoOpen && VoipCallState.containsFlag(mem.pvControlBit, 2)) {
                    videoManNum++;
                    if (videoManNum > 9) {
                        Meetinghelper.checkVideoConferenceUpgradeTips();
                    }
                }
            }

            // Status 20 schedules removal in 2 s in two cases: with bit 8 set, whenever the
            // previous status was not 20; without it, only when the previous status was positive
            // and not 20. A member first seen here counts as previous 0, or 1 when this account
            // hosts the meeting, so without bit 8 only the host schedules new status-20 members.
            // Any other status cancels a pending removal.
            if (20 == mem.status) {
                final long oldStatus = (null != oldMem) ? oldMem.status
                        : (silent ? 1 : 0);

                if (top) {
                    if (20 != oldStatus) {
                        removeMemberDelay(vid, 2000L);
                    }
                } else if (oldStatus > 0 &&
                        20 != oldStatus) {
                    removeMemberDelay(vid, 2000L);
                }
            } else {
                cancelRemoveMember(vid);
            }
        }

        // Counter bumped on every refresh.
        state.memberchangeIndex++;
        // Recomputed on each refresh, while isAlreadyHasOutContact below only ever turns true.
        state.isNeedPlayAuditTips = needShowAuditTips && otherMemberIsExternalMember;
        state.mVideoManCount = videoManNum;
        if (!state.isAlreadyHasOutContact && otherMemberIsExternalMember) {
            state.isAlreadyHasOutContact = otherMemberIsExternalMember;
        }

        WwLog.i("VoipSdkStub", "updateGroupInfo mPVMergeMemberList.size", ui.mPVMergeMemberList.size());

        // Mute and video now follow the control bits stored above.
        updateMuteState();
        updateVideoModelState();

        // Names are refreshed for the local vids collected above.
        asyncUpdateDisplayName(unCacheMembers);
        updateApplyMemberListOnMemberChange();

        // mPstnMergeState is only ever set here, never reset: when the SDK reports a PSTN member,
        // or an entered member has pvtype 2.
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

        // The remote hold check reads the flag words just rebuilt.
        onRemoteHoldOnChanged();

        // The first refresh only stores the list; later ones move the current list to last before
        // the diff.
        if (null == room.mCurrMemberList) {
            room.mCurrMemberList = memList;
        } else {
            room.mLastMemberList = room.mCurrMemberList;
            room.mCurrMemberList = memList;
        }
        diffMultiTalkMemberList();

        // When the other members' combined state has bit 2 but talk ready was never announced, the
        // remote side is marked ready, which lets setTalkReady finish once local readiness and
        // first data are in.
        if (!state.mNotifyTalkReady && VoipCallState.containsFlag(getOtherMemberCallState(),
                2)) {
            //保护机制
            WwLog.i("VoipSdkStub", "updateGroupInfo -> setTalkReady");
            setTalkReady(null, true, null);
        }
    }

    /**
     * Video meetings only. In video mode the camera and microphone follow this account's video and
     * mic bits from the last refresh; outside video mode the front camera is restored and both are
     * switched off.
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
     * Audio-only meetings: the SDK mute follows isMuteControl. super.isMute is read because this
     * class's isMute already answers true under mute control and would hide the mismatch.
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
        // Defaults identity to 2.
        applyMeetingControl(controlType, openSubtype, scene, 2, callback);
    }

    @Override
    public void applyMeetingControl(int controlType, int openSubtype, int scene, int identity, ICommonStringIntCallback callback) {
        try {
            // Builds a request that controls only this account and names the current presenter;
            // any exception while building is swallowed and the callback is not called.
            VoipConference.PVControlReq reqData = new VoipConference.PVControlReq();
            reqData.controlType = controlType;
            reqData.controlVids = new long[]{AccountUtil.getVid()};
            reqData.groupid = (SubCoreVoip.getTalkRoomService().getGroupId().getBytes());
            reqData.identity = identity;
            reqData.presenterVid = getHostmanVid();
            reqData.subtype = openSubtype;
            reqData.scene = scene;

            applyMeetingControl(reqData, callback);
        } catch (Throwable tr) {

        }
    }

    @Override
    public boolean applyMeetingControl(@NonNull VoipConference.PVControlReq reqData, final ICommonStringIntCallback callback) {
        try {
            final int controlType = reqData.controlType;
            final int openSubtype = reqData.subtype;
            PvMergeService.getInstance().applyMeetingControl(isMeetingTencentCloudImpl(), reqData, new ICommonPbDataCallback() {
                @Override
                public void onResult(int errorCode, final String errMsg, final byte[] data) {
                    try {
                        VoipConference.PVControlResp resp = VoipConference.PVControlResp.parseFrom(data);
                        ToastUtil.showDebugToast("applyMeetingControl errorCode " + errorCode + " resultType " + resp.resultType);
                        final int subType = generateSubTypeByScene(controlType, openSubtype);
                        WwLog.d("VoipSdkStub", "applyMeetingControl errCode: ", errorCode, " errMsg: ", errMsg,
                                " controlType", resp.controlType, " resultType", resp.resultType, " control_type: ", controlType,
                                " openSubtype: ", openSubtype,  "subType:", subType);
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
        // Only video meetings change the value, and only by adding 2 or 1 where hasBit reports
        // them absent. For controlType 3, 2 is added when video is on and 1 when the mic is open;
        // for other types, 2 when video is off and 1 when the mic is closed. E.g. controlType 3
        // and subtype 0 with camera on and mic off give 2.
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
        handleMeetingControl(controlType, subtype, meetingStatus, 0, controlVids, callback);
    }

    @Override
    public void handleMeetingControl(int controlType, int subtype, int meetingStatus, int controlTypeShadow, long[] controlVids, final ICommonStringIntCallback addRoomCallBack) {
        try {
            // Host-side request: identity 1, this account as presenter, with the meeting status
            // and shadow type; any exception while building is swallowed.
            VoipConference.PVControlReq req = new VoipConference.PVControlReq();
            req.controlType = controlType;
            req.controlVids = controlVids;
            req.groupid = SubCoreVoip.getTalkRoomService().getGroupId().getBytes();
            req.identity = 1;
            req.presenterVid = AccountUtil.getVid();
            req.meetingStatus = meetingStatus;
            req.subtype = subtype;
            req.controlTypeShadow = controlTypeShadow;
            handleMeetingControl(req, addRoomCallBack);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean handleMeetingControl(VoipConference.PVControlReq req, final ICommonStringIntCallback addRoomCallBack) {
        try {
            final long[] vids = req.controlVids;
            final int openSubtype = req.subtype;
            PvMergeService.getInstance().applyMeetingControl(VoipSdkStub.this.isMeetingTencentCloudImpl(), req, new ICommonPbDataCallback() {
                @Override
                public void onResult(int errCode, String errMsg, byte[] data) {
                    try {
                        VoipConference.PVControlResp resp = VoipConference.PVControlResp.parseFrom(data);
                        ToastUtil.showDebugToast("handleMeetingControl errorCode " + errCode + " resultType " + resp.resultType);
                        WwLog.d("VoipSdkStub", "applyMeetingControl errCode: ", errCode, " errMsg: ", errMsg, " resultType: ", resp.resultType, " controlType: ", resp.controlType, " openSubtype: ", openSubtype);
                        // A successful controlType 9 with at least one vid moves the presenter to
                        // the first vid at once and announces event 5, without waiting for a
                        // member refresh.
                        if (0 == errCode && 9 == resp.controlType && !WwUtil.isEmpty(vids)) {
                            if (state.mPvConference.presenterVid != vids[0]) {
                                WwLog.d("VoipSdkStub", "handleMeetingControl checkHostManChange old host: ", getHostmanVid(), " new host: ", vids[0]);
                                state.mPvConference.presenterVid = vids[0];
                                WwUtil.getEventCenter().dispatchEvent("topic_meeting_event", 5, 0, 0, state.mPvConference.presenterVid);
                            }
                        }

                        if (addRoomCallBack != null) {
                            addRoomCallBack.onResult(errCode, resp.resultMsg, resp.resultType);
                        }
                    } catch (Throwable tr) {
                        WwLog.w("VoipSdkStub", "handleMeetingControl ", tr);
                    }
                }
            });
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void meetingControlAck(int controlType, int subtype, CommonResultCallBack addRoomCallBack) {
        // An exception while building or sending is logged and the callback is not called.
        try {
            VoipConference.PVControlAckReq req = new VoipConference.PVControlAckReq();
            req.controlType = controlType;
            req.groupid = SubCoreVoip.getTalkRoomService().getGroupId().getBytes();
            req.subtype = subtype;
            PvMergeService.getInstance().meetingControlAck(VoipSdkStub.this.isMeetingTencentCloudImpl(), req, addRoomCallBack);
        } catch (Throwable e) {
            WwLog.log(Log.ERROR, "VoipSdkStub", "meetingControlAck " + e);
        }
    }

    @Override
    public boolean isMute() {
        // Mute control makes the answer true whatever the SDK state.
        if (isMuteControl()) {
            return true;
        }
        return super.isMute();
    }

    public boolean isMuteControl() {
        // Only meetings can mute by control. A vid without a control-bit entry makes the unboxing
        // throw, which is caught and read as not muted; e.g. bits 2 read as muted and bits 3 as
        // not.
        if (!this.isMeetingType()) {
            return false;
        }
        if (null != state.mPvControlBits) {
            try {
                // Bit 0 of the own control bits cleared means muted by the meeting control
                int mControlBits = state.mPvControlBits.get(AccountUtil.getVid());
                WwLog.i("VoipSdkStub", "isMuteControl mPvControlBits: ", mControlBits);
                if (0 == (mControlBits & 1)) {
                    return true;
                }

                return false;
            } catch (Throwable ex) {
                Log.d("VoipSdkStub", "isMuteControl: ", ex);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isMeetingType() {
        return 5 == subType;
    }

    @Override
    int getVoipActionFlag() {
        // Meetings answer a fixed action word of 33554432 instead of the inherited one.
        if (this.isMeetingType()){
            return 33554432;
        }
        return super.getVoipActionFlag();
    }

    private void updateOtherMemberState(long vid, MultiTalkMember talkRoomMember, boolean isNewInConfig) {
        // Rebuilds one other member's flag word: a base flag from status, exit-reason flags for
        // status 20, the previous word merged in unless the member is new, then PSTN, hold and
        // share adjustments, and stores it. Self and vid 0 are skipped.
        if (0 == vid || null == talkRoomMember) {
            return;
        }

        if (AccountUtil.getVid() == vid) {
            return;
        }
        // Every other member seen here joins updateVids, which shouldRecallConfirm compares with
        // initVids.
        holdState.updateVids.add(vid);

        int flag = 0;
        //基本状态
        flag = VoipCallState.addMemberFlag(
                flag,
                    VoipCallState.getFlagByProtocolStateInt(talkRoomMember.status),
                vid, " member.status", true);
        if (20 == talkRoomMember.status) {
            if (DEBUG) {
                WwLog.w("VoipSdkStub", "updateOtherMemberState vid=", talkRoomMember.clientId, " reason=", talkRoomMember.reason);
            }
            //被拒绝，挂起等原因
            if (VoipCallState.MEMBER_STATE_EXIT_REASON_REJECT.contains(talkRoomMember.reason)) {
                //拒绝/挂起
                flag = VoipCallState.addMemberFlag(flag, VoipCallState.FLAG_MEMBER_STATE_EXIT_REJECT, vid, " FLAG_MEMBER_STATE_EXIT_REJECT", false);
            }

            if (VoipCallState.MEMBER_STATE_EXIT_REASON_BUSY.contains(talkRoomMember.reason)) {
                flag = VoipCallState.addMemberFlag(flag, VoipCallState.FLAG_MEMBER_STATE_EXIT_BUSY, vid, " FLAG_MEMBER_STATE_EXIT_BUSY", false);
            }

            if (VoipCallState.MEMBER_STATE_EXIT_REASON_TIMEOUT.contains(talkRoomMember.reason)) {
                //超时未接听
                flag = VoipCallState.addMemberFlag(flag, VoipCallState.FLAG_MEMBER_STATE_EXIT_TIMEOUT, vid, " FLAG_MEMBER_STATE_EXIT_TIMEOUT", false);
            }

            if (VoipCallState.MEMBER_STATE_EXIT_REASON_OFFLINE.contains(talkRoomMember.reason)) {
                //离线
                flag = VoipCallState.addMemberFlag(flag, VoipCallState.FLAG_MEMBER_STATE_EXIT_OFFLINE, vid, " FLAG_MEMBER_STATE_EXIT_OFFLINE", false);
            }
            // Any exit-reason bit within 65280 queues the vid for removal. The merge step below
            // takes it out again when the previous word already had such bits, so a vid stays
            // queued only when these bits are new.
            if (VoipCallState.containsFlag(flag, 65280)) {
                mWillRemoveVidList.add(vid);
            }
            //版本低
            if (VoipCallState.MEMBER_STATE_EXIT_REASON_OLD_VERSION.contains(talkRoomMember.reason)) {
                flag = VoipCallState.addMemberFlag(flag, VoipCallState.FLAG_MEMBER_STATE_EXIT_OLD_VERSION, vid, " MEMBER_STATE_EXIT_REASON_OLD_VERSION", false);
            }
            if (VoipCallState.MEMBER_STATE_EXIT_REASON_ROOMCLOSE.contains(talkRoomMember.reason)) {
                //多人会议销毁
                flag = VoipCallState.addMemberFlag(flag, VoipCallState.FLAG_MEMBER_STATE_EXIT_ROOMCLOSE, vid, " MEMBER_STATE_EXIT_REASON_ROOMCLOSE", false);
            }
            if (VoipCallState.MEMBER_STATE_EXIT_REASON_EXITROOM.contains(talkRoomMember.reason)) {
                //主动退会
                flag = VoipCallState.addMemberFlag(flag, VoipCallState.FLAG_MEMBER_STATE_EXIT_EXITROOM, vid, " MEMBER_STATE_EXIT_REASON_EXITROOM", false);
            }
        }
        // flag before merging with the last one, used when the merge is reset below
        int stateFlag = flag;

        //原有数据
        Integer lastFlag;
        // A new member's word is built from its current status alone; any previous word is
        // ignored.
        if (isNewInConfig || null == (lastFlag = state.mMemberStateSet.get(vid))) {
        } else {
            if (VoipCallState.containsFlag(lastFlag, 65280)) {
                mWillRemoveVidList.remove(vid);
            }

            flag = VoipCallState.addMemberFlag(flag, lastFlag, vid, " merge lastFlag", false);
        }

        //电话兼容
        WwPvmerge.PVMergeMember member = talkRoomMember.getMemberInfo();
        if (null != member) {
            // For PSTN members (pvtype 2) lacking bit 16 after the merge, the merge is discarded
            // and the pre-merge word used, with 0x20 added when the member is not new and the
            // merged word had bit 2. The PSTN flag is then set; non-PSTN members have it cleared,
            // and members without info keep it as merged.
            if (2 == member.pvtype) {
                if (!VoipCallState.containsFlag(flag, 16)) {
                    WwLog.i("VoipSdkStub", "updateOtherMemberState reset mergeFlag = flag: ", talkRoomMember.clientId);
                    if (!isNewInConfig && VoipCallState.containsFlag(flag, 2)) {
                        flag = stateFlag | 0x20;
                    } else {
                        flag = stateFlag;
                    }
                }

                flag = VoipCallState.addMemberFlag(flag, VoipCallState.FLAG_MEMBER_STATE_PSTN, vid, " FLAG_MEMBER_STATE_PSTN", false);
            } else {
                flag = VoipCallState.removeMemberFlag(flag, VoipCallState.FLAG_MEMBER_STATE_PSTN, vid, " FLAG_MEMBER_STATE_PSTN", false);
            }
        }

        //hold on（保持）
        if (1 == talkRoomMember.isHoldOn) {
            flag = VoipCallState.addMemberFlag(flag, VoipCallState.FLAG_MEMBER_STATE_HOLD_ON, vid, " FLAG_MEMBER_STATE_HOLD_ON", false);
        } else {
            flag = VoipCallState.removeMemberFlag(flag, VoipCallState.FLAG_MEMBER_STATE_HOLD_ON, vid, " FLAG_MEMBER_STATE_HOLD_ON", false);
        }

        //共享状态
        boolean reset = false;
        // When the sharer leaves with status 20, the share is cleared and bits 192 removed; the UI
        // event waits until the new word is stored.
        if (sharedoc.shareVid == vid && 20 == talkRoomMember.status) {
            sharedoc.clear();
            flag = VoipCallState.removeMemberFlag(
                    flag,
                    192,
                    vid, " FLAG_MEMBER_STATE_VOIP_SHARE_", true);
            reset = true;
        }

        WwLog.d("VoipSdkStub", "updateOtherMemberState member.isHoldOn: ", talkRoomMember.isHoldOn, talkRoomMember.clientId, Long.toHexString(flag));
        //到此综合保存
        state.mMemberStateSet.put(vid, flag);

        //收回分享流程支持
        if (reset) {
            dispatchUIEvent(VoipEvent.STATE_SCENE_CHANGE_SHARE_DOC);
        }
    }

    private boolean updateOtherMemberFailState(WwPvmerge.PVMergeMember failMember) {
        // Tells handleAddFail whether to schedule removal: true for a null member or vid 0, with
        // nothing stored; false for this account or a member whose previous word has bit 2.
        // Otherwise the fail-reason flag, plus the exit flag when non-zero, is merged with the
        // previous word and stored.
        if (null == failMember || 0 == failMember.vid) {
            return true;
        }

        if (AccountUtil.getVid() == failMember.vid) {
            return false;
        }

        int flag = 0;
        flag = VoipCallState.addMemberFlag(flag,
                VoipCallState.getFlagByProtocolAddFailReasonInt(failMember.failreason),
                failMember.vid,
                " member.failreason", true);

        if (0 != flag) {
            if (DEBUG) {
                WwLog.w("VoipSdkStub", "updateOtherMemberFailState vid=", failMember.vid, " reason=", failMember.failreason);
            }

            flag = VoipCallState.addMemberFlag(flag, VoipCallState.FLAG_MEMBER_STATE_EXIT, failMember.vid, " FLAG_MEMBER_STATE_EXIT", false);
        }

        Integer lastFlag;
        if (null == (lastFlag = state.mMemberStateSet.get(failMember.vid))) {
        } else {
            if (VoipCallState.containsFlag(lastFlag, 2)) {
                WwLog.w("VoipSdkStub", "updateOtherMemberFailState ignore added flag=", flag, ", curr flag=", lastFlag);
                return false;
            }
            flag = VoipCallState.addMemberFlag(flag, lastFlag, failMember.vid, " merge lastFlag", false);
        }

        state.mMemberStateSet.put(failMember.vid, flag);
        return true;
    }

    private final void diffMultiTalkMemberList() {
        // Classifies vids between the last and current lists. diffMap holds the negated status for
        // last members; current members then get 1 when new or back from status 20, else 0.
        // Negative means removed, 0 updated, positive new. E.g. last {A:10, B:20} and current
        // {B:10, C:1} give A removed, B and C new; a last-only member with status 0 lands in
        // updated.
        if (null == room.mLastMemberList || null == room.mCurrMemberList) {
            return;
        }

        final Map<Long, MultiTalkMember> lastMemberMap = new HashMap<Long, MultiTalkMember>();
        final Map<Long, MultiTalkMember> currMemberMap = new HashMap<Long, MultiTalkMember>();

        Map<String, Integer> diffMap = new LinkedHashMap<String, Integer>();
        WwLog.d("VoipSdkStub", "diffMultiTalkMemberList ----- last member");
        for (MultiTalkMember member : room.mLastMemberList) {
            WwLog.d("VoipSdkStub", "diffMultiTalkMemberList", member.clientId, member.getMemberInfo().username, "status", member.status);
            lastMemberMap.put(Long.parseLong(member.clientId), member);
            diffMap.put(member.clientId, -member.status);
        }

        WwLog.d("VoipSdkStub", "diffMultiTalkMemberList ----- curr member");
        for (MultiTalkMember member : room.mCurrMemberList) {
            WwLog.d("VoipSdkStub", "diffMultiTalkMemberList", member.clientId, member.getMemberInfo().username, "status", member.status);
            currMemberMap.put(Long.parseLong(member.clientId), member);
            Integer status = diffMap.get(member.clientId);
            if(null == status){
                diffMap.put(member.clientId, 1);
            } else {
                if(20 == -status && 20 != member.status){
                    diffMap.put(member.clientId, 1);
                } else {
                    diffMap.put(member.clientId, 0);
                }
            }
        }

        final Set<Long> removedMemberVids = new LinkedHashSet<Long>();
        final Set<Long> updateMemberVids = new LinkedHashSet<Long>();
        final Set<Long> newComingVids = new LinkedHashSet<Long>();
        for (Map.Entry<String, Integer> diffItem : diffMap.entrySet()) {
            int diff = diffItem.getValue();
            if (diff < 0) {
                removedMemberVids.add(Long.parseLong(diffItem.getKey()));
            } else if (diff == 0) {
                updateMemberVids.add(Long.parseLong(diffItem.getKey()));
            } else {
                newComingVids.add(Long.parseLong(diffItem.getKey()));
            }
        }
        WwLog.w("VoipSdkStub", "diffMultiTalkMemberList removed: ", removedMemberVids, " updated: ", updateMemberVids, " added: ", newComingVids);

        final int enterMemberSize = getEnterMemberSize(currMemberMap);

        // In meetings, each removed member is announced as event 4 with the entered count and
        // removed at once; onDiffMultiTalkMemberList removes it again later with the other flag.
        if (shouldRemoveMemberNoPlaceHold()) {
            Iterator<Long> memberIterator = removedMemberVids.iterator();
            while (memberIterator.hasNext()) {
                long removedVid = memberIterator.next();
                dispatchCommonEvent(
                        5,
                        "topic_meeting_event",
                        4,
                        enterMemberSize,
                        0, removedVid);
                removeMemberInternal(removedVid, false, true);
            }
        }

        onDiffMultiTalkMemberList(lastMemberMap, currMemberMap, removedMemberVids, updateMemberVids, newComingVids);
    }

    private boolean shouldRemoveMemberNoPlaceHold(){
        // Meetings remove departed members at once instead of keeping a placeholder.
        if ((this.isMeetingType())){
            return true;
        }
        return false;
    }

    protected void dispatchCommonEvent(int sceneType, String topic, int event, int arg1, int arg2, Object data) {
        // Publishes only when sceneType equals getType(); callers here pass 5, so only meeting
        // sessions publish.
        if(sceneType != getType()){
            return;
        }
        WwUtil.getEventCenter().dispatchEvent(topic, event, arg1, arg2, data);
    }

    private void onDiffMultiTalkMemberList(
            Map<Long, MultiTalkMember> lastMemberMap,
            Map<Long, MultiTalkMember> currMemberMap,
            Set<Long> removedMemberVids,
            Set<Long> updateMemberVids,
            Set<Long> newComingVids) {
        // Acts on the diff: newcomers get fresh flags and may trigger the join sound, updated
        // members are checked for leave and join transitions, then removed and zombie members are
        // removed.
        room.mLastMemberMap = lastMemberMap;

        final int enterMemberSize = getEnterMemberSize(currMemberMap);

        boolean hasNewComing = false;

        long selfVid = AccountHelper.getVid();

        // Newcomers leave the zombie set and get a word built from their current status. The first
        // one that is not self, lacks bit 32 and looks merged (bit 16, or bit 2 without bit 4)
        // sets hasNewComing.
        for (long newVid : newComingVids) {
            //zombieMode
            state.mZobieSet.remove(newVid);

            updateOtherMemberState(newVid, currMemberMap.get(newVid), true);
            if (!hasNewComing) {
                int flag = getMemberState(newVid);
                boolean isMerge = VoipCallState.containsFlag(flag, 16)
                        || (VoipCallState.containsFlag(flag, 2) && !VoipCallState.containsFlag(flag, 4));

                if (selfVid != newVid
                        && !VoipCallState.containsFlag(flag, 32)
                        && (isMerge)) {
                    hasNewComing = true;
                }
            }
        }

        // Only while the room is not about to be exited. An updated member now at status 20 is
        // removed when it was 10 before or had bit 32, whose pending removal is cancelled first; a
        // 10 to 20 change without bit 32 also publishes event 4. A 1 to 10 change of another
        // member publishes event 3 and counts as newcomer when none was found yet.
        if (!willExitRoom()) {
            for (long updateVid : updateMemberVids) {
                //更新状态后，对比状态看是否有新的进入
                MultiTalkMember last = lastMemberMap.get(updateVid);
                MultiTalkMember curr = currMemberMap.get(updateVid);
                if (null == last || null == curr) {
                    continue;
                }

                boolean maybeRemoved = VoipCallState.containsFlag(getMemberState(updateVid), 32);
                if (20 == curr.status) {
                    boolean exitFromEnter = 10 == last.status;

                    if (maybeRemoved) {
                        cancelRemoveMember(updateVid);
                    }

                    if (exitFromEnter || maybeRemoved) {
                        WwLog.v("VoipSdkStub", "onDiffMultiTalkMemberList -> rm: ", updateVid);
                        removedMemberVids.add(updateVid);
                    }

                    if (exitFromEnter && !maybeRemoved) {
                        dispatchCommonEvent(
                                5,
                                "topic_meeting_event",
                                4,
                                enterMemberSize,
                                0, updateVid);
                    }
                    continue;
                }

                if (!hasNewComing && selfVid != updateVid && !maybeRemoved && 10 == curr.status && 1 == last.status) {
                    dispatchCommonEvent(
                            5,
                            "topic_meeting_event",
                            3,
                            enterMemberSize,
                            0, updateVid);
                    hasNewComing = true;
                }
            }
        } else {
            // When the room will be exited, pending delayed removals are cancelled instead.
            mRemoveHandler.removeMessages(268435456);
        }

        // The join sound needs multi-talk, a newcomer, talk ready and needPlayNoticeRing for the
        // entered count, and is skipped while the delegate's no-voice switch is on.
        boolean needPlayNoticeRing = needPlayNoticeRing(enterMemberSize);
        if (isMultiTalkType() && hasNewComing) {
            boolean isTalkReady = VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_TALK_READY);
            WwLog.w("VoipSdkStub",
                    "isMultiTalkType=", isMultiTalkType(),
                    ", hasNewComing=", hasNewComing,
                    ", isTalkReady=", isTalkReady,
                    ", needPlayNoticeRing=", needPlayNoticeRing);

            if (isTalkReady) {
                if (needPlayNoticeRing) {
                    if(WwUtil.IWWUTIL_DELEGATE.ww253MeetingNovoice()){
                        WwLog.w("VoipSdkStub","playBingRing ww253MeetingNovoice open");
                    } else {
                        mRingPlayer.startRing(com.veltevio.wxwork.R.raw.memberchange_enter, false, false, true);
                    }
                }
            }
        }

        for (long removedVid : removedMemberVids) {
            removeMemberInternal(removedVid, false, false);
        }

        // Zombie members are removed on every diff.
        for (long zomVid : state.mZobieSet.keySet()) {
            removeMemberInternal(zomVid, false, false);
        }

    }


    @Override
    public boolean isHistoryMember(long vid) {
        // Open talk never reports history members.
        if(isHWOpenTalk){
            return false;
        }
        MultiTalkMember multiTalkMember = room.mMultiTalkMemberList.get(vid);
        if (null != multiTalkMember) {
            if (multiTalkMember.isHistoryMember)
                return true;
        }

        return false;
    }

    @Override
    public boolean recallMember(long vid) {
        // Re-invites one known member through addMemberNotify with mAddCallback; its state becomes
        // 1 and it joins updateVids. convid rule: recalling the person whose vid equals my convid
        // sends my own vid; if my convid is 99 or the member belongs to that conversation, my
        // convid is sent; otherwise 0. Returns false for vid 0, an unknown member or any
        // exception, e.g. a null getMineInfo().
        try {
            WwPvmerge.PVMergeMember member = ui.mPVMergeMemberList.get(vid);
            if (0 == vid || null == member) {
                WwLog.w("VoipSdkStub", "recallMember bad member, vid=", vid);
                return false;
            }

            state.mMemberStateSet.put(vid, 1);
            holdState.updateVids.add(vid);

            long lastVid = this.getMineInfo().convid;
            List<Long> historyVids = VoipUtil.getVidsFrom(lastVid);
            long newConvId = AccountUtil.getVid();

            member.pvtype = 1;
            if (0 != lastVid && member.vid == lastVid) {
                member.convid = newConvId;
            } else if (99L == lastVid || historyVids.contains(member.vid)) {
                member.convid = lastVid;
            } else {
                member.convid = 0;
            }

            member.convtype = isMultiTalkType() ? 1 : 0;
            member.convtype = VoipUtil.adjustConvType(member.vid, member.convid, member.convtype);

            WwPvmerge.PVMergeMemberList multiMembersInfo = new WwPvmerge.PVMergeMemberList();
            multiMembersInfo.memberList = new WwPvmerge.PVMergeMember[]{member};

            dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);

            addMemberNotify(multiMembersInfo, null, room.mInviteType,
                    mAddCallback);
            return true;
        } catch (Throwable th) {

        }

        return false;
    }

    private void updatePVMergeMemberList(WwPvmerge.PVMergeMemberList mergeMemberList) {
        // Members for which User.isWeixinXidUser is true are dropped before the list overload
        // stores the rest.
        if (mergeMemberList == null || mergeMemberList.memberList == null) {
            return;
        }

        final List<WwPvmerge.PVMergeMember> filterMemberList = new ArrayList<WwPvmerge.PVMergeMember>();

        for (WwPvmerge.PVMergeMember mergeMember : mergeMemberList.memberList) {
            if (User.isWeixinXidUser(mergeMember.vid)) {
                continue;
            }
            filterMemberList.add(mergeMember);
        }

        updatePVMergeMemberList(filterMemberList);
    }

    final VoipSdkStub setSubType(int subType) {
        // Subtype 3 also turns on open-talk mode; returns this for chaining.
        WwLog.i("VoipSdkStub", "setSubType ----- ", "type", subType);
        this.subType = subType;
        this.isHWOpenTalk = subType == 3;
        return this;
    }

    private void clear() {
        // Resets the session: bumps mAutoIncrRoomSeqc, empties caches and holders, cancels the
        // wait timeout and all delayed removals, and closes the call activity only when it is not
        // visible. Errors from the notification, floating view or SDK reset are logged and
        // ignored.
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

        mRemoveHandler.removeCallbacksAndMessages(null);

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

    public static void updateUsersToLocalCache(byte[] data, ICommonResultCallback callback) {
        // Parses a member list, loads those users with scene 4 and stores them in
        // ConversationEngine. The callback gets 0 for an empty list, otherwise the load's error
        // code; a parse failure is logged and never calls back.
        try {
            WwPvmerge.PVMergeMemberList.parseFrom(data);
            WwPvmerge.PVMergeMember[] memberList = WwPvmerge.PVMergeMemberList.parseFrom(data).memberList;
            if (memberList.length == 0) {
                WwLog.d("VoipSdkStub", "updateUsersToLocalCache member empty");
                callback.onResult(0);
                return;
            }
            ArrayList<Long> vids = new ArrayList<>();
            for (int i = 0; i != memberList.length; i++) {
                vids.add(Long.valueOf(memberList[i].vid));
            }
            UserManager.getUserByIdWithScene(Longs.toArray(vids), 4, 0L, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errorCode, User[] users) {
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

    private void handleMeetingcontrolmsgnotify(final byte[] data) {
        // Handles a host control push, only while working and only for the current group. Mute and
        // video state are captured before the ack, so event 1 reports the state from before it.
        // Non-zero subtype: a camera request with bit 2 for a non-host asks first, anything else
        // is acked with generateSubTypeByScene. Subtype 0: type 3 for a non-host asks first, type
        // 10 for the host asks to start, the rest are acked with 3 for type 3 or 1 otherwise.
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

            final boolean isMuteBeforeAck = rawApi().isMultiTalkMute();
            final boolean isVideoCloseBeforeAck = !rawApi().isMultiVideoOpen();

            final int subType;
            if (msg.controlType == 3) {
                subType = 3;
            } else {
                subType = 1;
            }

            WwLog.d("VoipSdkStub", "handleMeetingcontrolmsgnotify", msg.controlType, msg.subtype);

            if (msg.subtype != 0) {
                if (msg.controlType == 3 && WwUtil.hasBit(msg.subtype, 2L) && !isMeetingHostMan()) {
                    handleMeetingcontrolmsgnotifyOpenCamera(msg.controlType, msg.subtype, msg.scene);
                    return;
                }

                meetingControlAck(msg.controlType, generateSubTypeByScene(msg.controlType, msg.subtype), new CommonResultCallBack() {
                    @Override
                    public void onResult(int errorCode) {
                        ToastUtil.showDebugToast("handleMeetingcontrolmsgnotify meetingControlAck errorCode " + errorCode + " controlType " + msg.controlType);
                        WwLog.d("VoipSdkStub", "handleMeetingcontrolmsgnotify errorCode:", errorCode, " groupid: ", curGroupId, " controlType: ", msg.controlType, " isMeetingHostMan: ", isMeetingHostMan(), msg.scene);
                        // Only participants hear event 1, with the video-closed and muted flags as
                        // arguments.
                        if (errorCode == 0 && !isMeetingHostMan()) {
                            WwUtil.getEventCenter().dispatchEvent("topic_meeting_event",
                                    1, isVideoCloseBeforeAck ? 1 : 0, isMuteBeforeAck ? 1 : 0, msg);
                        }
                    }
                });

                return;
            }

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
                    // Here event 1 carries controlType and the muted flag.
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

    private Activity getVoipActivity() {
        // Any top activity of the app, not necessarily the call screen; null makes the dialogs go
        // through DialogActivityUtil.
        return WwUtil.getTopActivity();
    }

    private void handleMeetingcontrolmsgnotifyPresenterPushStart(int controlType) {
        // Asks the host whether to start the scheduled meeting; only the positive button calls
        // activeMeeting. With no top activity a helper activity hosts the dialog.
        if (!isWorking()) {
            Log.w("VoipSdkStub", "handleMeetingcontrolmsgnotifyPresenterPushStart isWorking false");
            return;
        }
        dispatchUIEvent(VoipEvent.STATE_MEETING_TIME_READY);

        final DialogInterface.OnClickListener confirmOpen = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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

    private void handleMeetingcontrolmsgnotifyOpenCamera(final int controlType, final int subType, final int scene) {
        // Asks before opening the camera; the positive button sends applyMeetingControl with the
        // given type and subtype and scene 1, and the result is ignored.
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
        // Scene 11 uses the accept wording: with both bits 2 and 1 it names video and mic,
        // otherwise video only.
        if (scene == 11) {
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


    private void doMeetingControlAck(final VoipConference.PVControlMsg msg, int act, final String curGroupId) {
        // Acks with the given act; on success a participant receives event 1 with controlType and
        // muted flag 0.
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

    private void handleMeetingcontrolApplymsgnotify(final byte[] data) {
        // Adds a control application to the applicant list, only while working, only for the
        // current group, and never for the host's own application.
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
        // Refreshes the meeting list first, then the current meeting's info when the changed ids
        // include it; an empty id list only refreshes the list.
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
        // Asks only after a multi-talk out call whose confirmation is not suppressed, when no
        // member beyond the first callees appeared, talk never became ready and no other device
        // took the call. E.g. calling three people who never answer until the timeout gives true.
        if (holdState.ignoreCheckShouldRecallConfirm || !holdState.isMultiTalk) {
            return false;
        }
        if (holdState.updateVids.size() != holdState.initVids.size()) {
            return false;
        }
        if (VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_TALK_READY)) {
            return false;
        }
        if (VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_TALKING)) {
            return false;
        }
        WwLog.w("VoipSdkStub", "shouldRecallConfirm true, initVids=", holdState.initVids.toString(), " updateVids=", holdState.updateVids);
        return true;
    }

    @Override
    public boolean recall(Activity act, IOutCallCallback callback) {
        // A copy is passed because outCall calls clear(), which empties initVids. The method
        // always answers false.
        outCall(act, holdState.convId, holdState.inviteType, holdState.isMultiTalk, new ArrayList<>(holdState.initVids), null, callback);
        return false;
    }

    @Override
    public boolean isLocalConvPvActive(long convId) {
        if (!isWorking()) {
            return false;
        }
        // True only while working on the same conversation id as getConvId.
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
                // The banner shows when the room info is non-null.
                viewModel.setBannerVisibility(convId, info, info != null);
            }
        });
    }

    @Override
    public int getConvPvType(long convId) {
        // 805306368 for an active video room; 536870912 for any other room or no active room.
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

    @Override
    public void getConvPvInviter(long convLocalId, final com.tencent.wework.multitalk.model.Callback<CharSequence> callback) {
        if(callback == null) {
            return;
        }
        WwPvmerge.PVMergeCreateMsg pvMergeCreateMsg = getConvPvActiveRoomInfo(convLocalId);
        // Empty text when no room is active, null when this account started it, the creator's name
        // from the room member list when listed, else a user lookup with scene 13 whose result is
        // delivered on the main thread, falling back to empty text.
        if(pvMergeCreateMsg == null) {
            callback.call("");
            return;
        }
        if(AccountHelper.getVid() == pvMergeCreateMsg.createvid) {
            callback.call(null);
            return;
        }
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
        // A new meeting forgets any pending speaker request and defaults to speaker on unless a
        // Bluetooth headset is connected.
        if(isMeetingType()) {
            meetingSpeakerUIStatePendingChange = null;
            meetingSpeakerUIStateDefault = !MMAudioManager.isConnectBluetoothHeadset();
        }
    }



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

    private void handleInCall(byte[] data, long createVid, int inviteType, ProtocolContacts.PVMergeSdkBuff sdkbuf, int concreatetype, boolean localInterior) {
        WwLog.i("VoipSdkStub", "handleInCall ----- ", "createVid", createVid, "inviteType", inviteType
                , "PVMergeSdkBuff", VoipUtil.toString(sdkbuf), "concreatetype", concreatetype, "localInterior", localInterior);
        // firstStartWork runs before the checks. A working session rejects the invite; a lock that
        // cannot be taken (5 for meeting invite types, else 1) drops it silently; otherwise it
        // continues with needClear and fromType 0.
        firstStartWork("handleInCall");

        if (isWorking()) {
            Log.w("VoipSdkStub", "handleInCall Failed! isWorking...");
            rejectInCall(inviteType, sdkbuf);
            return;
        }

        if (!VoipSdkFactory.acquireLocked(isMeetingInviteType(inviteType) ? 5 : 1)) {
            WwLog.w("VoipSdkStub", "handleInCall Failed! acquireLocked... inviteType: ", inviteType);
            return;
        }
        handleCreateNotify(data, createVid, inviteType, sdkbuf, 0, true, concreatetype, localInterior);
    }

    private boolean isMeetingInviteType(int type) {
        return VoipConversationManager.isMeeting(type);
    }

    private void rejectInCall(int inviteType, ProtocolContacts.PVMergeSdkBuff sdkbuf) {
        int reason;
        // Reason 4 for invite types 1 and 2 and 5 otherwise, replaced by 3 whenever PSTN is busy;
        // e.g. invite type 3 with a busy PSTN line gives 3.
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
        // Repeating the current vid is skipped unless called on account init. The observer is
        // registered on init or while logged in.
        if (!accountOnInit && TextUtil.equalsString(room.mCurrentClientId, currentVid)) {
            return;
        }
        room.mCurrentClientId = currentVid;
        if(accountOnInit || accountLogin) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPvMergeService().addPvMergeServiceObserver(mServiceObserver);
            WwLog.w("VoipSdkStub", "setCurrentVid addPvMergeServiceObserver vid=", currentVid);
        }
    }
    
    private ProtocolContacts.PVMergeSdkBuff parseSdkBuff(byte[] data) {
        // Returns null for null input or for a buffer that fails to parse; the error is logged.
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

    public void handleCreateNotify(byte[] data, final long createVid, final int inviteType,
                                   final ProtocolContacts.PVMergeSdkBuff sdkbuf,
                                   final int fromType,
                                   boolean needClear,
                                   final int concreatetype,
                                   final boolean localInterior) {
        // Shared by incoming pushes (fromType 0) and calls started from a message (fromType 1).
        // State is cleared only when asked and neither this nor the VoipSdkByWx session is
        // working. After authentication, an incoming push is rejected if the other session is now
        // working, the lock for the current subtype is taken, and the SDK checks the invite;
        // success makes this the SDK callback and continues in onVoipInviteNotify, failure goes to
        // VoipUtil.handleCheckFail.
        WwLog.i("VoipSdkStub", "handleCreateNotify()", "createVid", createVid,
                "inviteType", inviteType, "fromType", fromType, "needClear", needClear,
                "concreatetype", concreatetype, "localInterior", localInterior);

        if(needClear) {
            if ( !VoipSdkByWx.INSTANCE.isWorking() && !isWorking() ) {
                clear();
            }
        }

        // The scene and open group id are kept so later rejects and accepts can be matched to this
        // call.
        if (sdkbuf != null) {
            room.sceneInCall = sdkbuf.scene;
            room.mOpenGroupCheckId = sdkbuf.openGroupId;
        }

        initSdkApi(inviteType, new IMultiTalkAuthCallBack() {
            @Override
            public void onAuthSucceed() {
                WwLog.i("VoipSdkStub", "onAuthSucceed(inner)...");
                try {
                    if (fromType == 0 && VoipSdkByWx.INSTANCE.isWorking() ) {
                        Log.w("VoipSdkStub", "onAuthSucceed Failed! isWorking...");
                        rejectInCall(inviteType, sdkbuf);
                        return;
                    }
                    if (!VoipSdkFactory.acquireLocked(subType)) {
                        Log.w("VoipSdkStub", "onAuthSucceed Failed! acquireLocked...");
                        return;
                    }

                    // Meetings get the SDK callback before the check, other calls only after it
                    // succeeds.
                    if(isMeetingType()) {
                        mSdkApi.setMultiTalkCallBack(VoipSdkStub.this);
                    }
                    mSdkApi.checkInvite(true, createVid, sdkbuf, new IMultiTalkCheckInviteCallBack() {
                        @Override
                        public void onCheckInviteResult(TalkRoom talkroom) {
                            WwLog.i("VoipSdkStub", "onCheckInviteResult...");
                            mSdkApi.setMultiTalkCallBack(VoipSdkStub.this);
                            onVoipInviteNotify(createVid, inviteType, sdkbuf, talkroom, fromType, concreatetype, localInterior);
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

    private void initSdkApi(int inviteType, IMultiTalkAuthCallBack callback) {
        initSdkApi(inviteType,true, callback);
    }
    private int initSdkApi(int inviteType, boolean supportUseCache, IMultiTalkAuthCallBack callback) {
        // Registers the observer for the current vid and inits the SDK with it. A new auth code is
        // fetched when init fails or REFRESH_UUID is set; otherwise success is posted to mHandler.
        // A failed fetch or rejected submit posts failure to mHandler; a submitted code reports
        // through the callback passed to reqAuth. Returns a running task id.
        final IMultiTalkAuthCallBack authCallback = callback;

        String currentVid = String.valueOf(AccountUtil.getVid());
        setCurrentVid(currentVid, false);
        // Switching cloud support on for the first time also forces a fresh auth through
        // REFRESH_UUID.
        if(WwUtil.IWWUTIL_DELEGATE.ww248CloudService() && !WwSetting.SUPPORT_CLOUD_SERVICE.get()) {
            WwSetting.SUPPORT_CLOUD_SERVICE.set(true);
            WwSetting.REFRESH_UUID.set(true);
        }

        boolean initInTarget = mSdkApi.init(currentVid);
        if ( !initInTarget || WwSetting.REFRESH_UUID.get()) {
            WwLog.i("VoipSdkStub", "initSdkApi() need Req Auth!");
            // Lets onAudioStatChange end or answer the call; endCallInternal turns it off.
            state.mCanBtEndCall = true;
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPvMergeService()
                    .ReqSdkAuthCode(getPvmergeAppid(), new IPVMergeSdkNativeCallBack() {
                        @Override
                        public void onResult(boolean isOk, int response, String authContent) {
                            WwLog.i("VoipSdkStub", "ReqSdkAuthCode onResult",isOk, response);
                            boolean reqAuth = false;
                            if(isOk && response == 0) {
                                reqAuth = mSdkApi.reqAuth(authContent, authCallback);
                                // REFRESH_UUID is cleared after any successful code fetch,
                                // whatever reqAuth returns.
                                WwSetting.REFRESH_UUID.set(false);
                            }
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

            // Called for its side effect of starting the phone-transfer lookup; the answer is not
            // used here.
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


    private void inviteMemberNotify(WwPvmerge.PVMergeMemberList memberList, int inviteType, IPVMergeSdkAddMemberCallBack callBack) {
        PvMergeService pvMergeService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPvMergeService();
        // The room is created with the SDK's invite data and the local-interior flag of the member
        // list.
        pvMergeService.createPVMergeRoom(memberList, inviteType, 0, mSdkApi.getInviteData(), CommonUtil.isLocalInterior(memberList), callBack);
        WwLog.w("NETTASK_SEND", "inviteMemberNotify ", inviteType, memberList.memberList.length);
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
        // Turns the call into multi-talk, records the new vids, builds the member list from the
        // given users, refreshes the UI, then sends regular members in the member list and xid
        // users as MeetingWxId entries through addMemberNotify with mAddCallback.
        changeInviteTypeToMuliTalk();

        long addLocalId = 99L == localId ? 0L : localId; // localId 99 is passed on as 0
        final ArrayList<Long> addedVids = new ArrayList<>();
        for(User u : members) {
            addedVids.add(u.getRemoteId());
        }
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
                if(memlist != null && memlist.memberList != null) {
                    for(int i = 0; i < memlist.memberList.length; i++) {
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
        // Meetings only: invites external xid users by id through addVoipMeetingMember. Answers
        // true once the request is sent; false for an empty list, a missing service or a
        // non-meeting session.
        if(externalXidUser == null || externalXidUser.length == 0) {
            return false;
        }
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
        pvMergeService.addVoipMeetingMember(mSdkApi.isMeetingTencentCloudImpl(), new com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeMember[0],
                wxIdList.toArray(new com.tencent.wework.foundation.model.pb.WwPvmerge.MeetingWxId[wxIdList.size()]), room.meetingId, new com.tencent.wework.foundation.callback.ICommonPbDataCallback() {
                    @Override
                    public void onResult(int i, String s, byte[] data) {
                        try {
                            ToastUtil.showDebugToast("addVoipMeetingMember errorCode "+i);
                            com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeMemberList memberList = new com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeMemberList();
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

    public static IVoipHideCallbacks asVoipHideInterface() {
        return VoipSdkFactory.getVoipSdkapi();
    }

    private void addMemberNotify(WwPvmerge.PVMergeMemberList pvMergeMemberList, WwPvmerge.MeetingWxId[] meetingOutId, int reason, final IPVMergeSdkAddMemberCallBack addRoomCallBack) {
        // Does nothing without a PvMergeService, as in open talk. Meetings move xid vids into the
        // wx id list and use addVoipMeetingMember; the reply's failed members reach the callback
        // with needHandleFail equal to errCode == 0, so a successful reply still runs the fail
        // handling on its list. Other calls use addPVMergeRoom.
        PvMergeService pvMergeService = getPvMergeService();
        if (pvMergeService == null) {
            return;
        }
        if (isMeetingType()) {
            if (pvMergeMemberList == null) {
                return;
            }
            // Copies into linked lists, so removing xid members does not touch the array being
            // looped over.
            List<WwPvmerge.PVMergeMember> pvMeetingMembers = pvMergeMemberList.memberList == null ? new LinkedList<WwPvmerge.PVMergeMember>() : new LinkedList<>(Arrays.asList(pvMergeMemberList.memberList));
            List<WwPvmerge.MeetingWxId> wxIds = meetingOutId == null ? new LinkedList<WwPvmerge.MeetingWxId>() : new LinkedList<>(Arrays.asList(meetingOutId));
            for (WwPvmerge.PVMergeMember member : pvMergeMemberList.memberList) {
                if (MeetingUtil.isXid(member.vid)) {
                    pvMeetingMembers.remove(member);//Xid用户不添加到pvMeetingMembers,而是添加到MeetingWxId中
                    WwPvmerge.MeetingWxId meetingWxId = new WwPvmerge.MeetingWxId();
                    meetingWxId.xid = member.vid;
                    wxIds.add(meetingWxId);
                }
            }
            pvMergeService.addVoipMeetingMember(mSdkApi.isMeetingTencentCloudImpl(),
                    pvMeetingMembers.toArray(new WwPvmerge.PVMergeMember[pvMeetingMembers.size()]),
                    wxIds.toArray(new WwPvmerge.MeetingWxId[wxIds.size()]),
                    room.meetingId, new ICommonPbDataCallback() {

                @Override
                public void onResult(int errCode, String errMsg, byte[] data) {
                    try {
                        WwLog.i("VoipSdkStub", "addMemberNotify errCode: ", errCode, " errMsg: ", errMsg, " data size: ", WwUtil.getLength(data));
                        ToastUtil.showDebugToast("addVoipMeetingMember errorCode " + errCode);
                        WwPvmerge.PVMergeMemberList failMembers = new WwPvmerge.PVMergeMemberList();
                        try {
                            WwPvmerge.VoipMeetingAddMemberRsp rsp = WwPvmerge.VoipMeetingAddMemberRsp.parseFrom(data);
                            if (rsp != null) {
                                failMembers.memberList = rsp.failMembers;
                            }
                        } catch (Throwable e) {
                            // ignore
                        }
                        addRoomCallBack.onResult(errCode == 0, errCode, MessageNano.toByteArray(failMembers));
                    } catch (Throwable e) {
                        WwLog.w("VoipSdkStub", "addMemberNotify ", e);
                    }
                }
            });
        } else {
            pvMergeService.addPVMergeRoom(pvMergeMemberList, reason, mSdkApi.getInviteData(), addRoomCallBack);
        }
        WwLog.w("NETTASK_SEND", "addMemberNotify ", reason, pvMergeMemberList.memberList.length);
    }

    @Override
    public void setMultiTalkVedio(boolean isVedio) {
        if (!isVedio) {//关闭视频时切换为语音
            roomSwitchVoice();
        }
        // Meetings also record the own video bit, which isCameraBitOpen reads.
        if (isMeetingType()) {
            state.mVideoState.put(AccountUtil.getVid(), isVedio);
        }
        super.setMultiTalkVedio(isVedio);
    }

    private void roomSwitchVoice() {
        // Does nothing unless VoIP is supported and the call is a single video call; then the
        // invite type becomes 2, every member's video state false and the earpiece is used.
        if (!WwUtil.isSupportVoip()) {
            return;
        }
        if (VoipUtil.isSingleVideoTalk(room.mInviteType)) {
            room.mInviteType = 2;
            Set<Long> keys = state.mVideoState.keySet();
            if (keys != null) {
                Iterator<Long> iterator = keys.iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        state.mVideoState.put(iterator.next(), false);
                    }
                }
            }
            rawApi().setMultiTalkSpeaker(false);
        }
    }

    private void setMultiTalkSpeaker(boolean on, MMAudioManager.From from) {
        // The requested state is stored before calling the SDK, and SDK errors are logged and
        // ignored.
        if (from != null) {
            WwLog.w("VoipSdkStub", "setMultiTalkSpeaker:", on, from);
        }
        try {
            meetingSpeakerUIStatePendingChange = on;
            //底层实际可能什么都没有做，所以先记录优先切换,等onSpeakerStateChange回调通知,最终还原准确的Ui显示
            mSdkApi.setMultiTalkSpeaker(on, from);
        } catch (Throwable ignoreEx) {
            WwLog.w("VoipSdkStub", "setMultiTalkSpeaker fail:", on, from, ignoreEx.getMessage());
        }
        //修复状态不一致
        if (meetingSpeakerUIStateDefault != null) {
            if (mSdkApi.isMultiTalkSpeakerOn() == on) {
                if (meetingSpeakerUIStateDefault.booleanValue() != on) {
                    onSpeakerStateChange(on);//回调通知状态变更
                }
                meetingSpeakerUIStateDefault = null;
            }
        }
    }

    @Override
    public void setMultiTalkSpeaker(boolean isSpeaker) {
        setMultiTalkSpeaker(isSpeaker, MMAudioManager.From.UserOperation);
    }

    @Override
    public boolean isVideoTalkType() {
        // Video by invite type, or any video meeting.
        return VoipUtil.isVideoTalk(this.room.getInviteType()) || isVideoMeeting();
    }

    @Override
    public boolean reenter(WwPvmerge.PVMergeCreateMsg p) {
        return reenter(p, 0L);
    }

    @Override
    public boolean reenter(com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeCreateMsg modelDev) {
        return reenter(ModelConverterUtil.mergeFrom(new WwPvmerge.PVMergeCreateMsg(), modelDev));
    }

    @Override
    public boolean reenter(final WwPvmerge.PVMergeCreateMsg msg, final long convId) {
        // When any session is working, only a meeting re-entry into the same room reopens the call
        // screen and answers true; all else answers false. Otherwise state is cleared, the SDK
        // authenticated and the invite checked without the create flag, continuing in
        // reenterInternal. true only means the steps were started.
        firstStartWork("reenter");

        if (msg == null) {
            WwLog.w("VoipSdkStub", "reenter fail, null PVMergeCreateMsg");
            return false;
        }

        if (this.isWorking() || VoipSdkByWx.INSTANCE.isWorking()) {
            WwLog.w("VoipSdkStub", "reenter ignore, pv isWorking");
            try {
                if (this.isMeetingType()) {
                    ProtocolContacts.PVMergeSdkBuff local = parseSdkBuff(msg.buff);
                    if (isRoomTheSame(local.serverGroupId, local.roomid)) {
                        startVoipActivity(null);
                        WwLog.w("VoipSdkStub", "reenter meeting, hit and start ui");
                        return true;
                    }
                }
            } catch (Throwable ignoreEx) {
            }
            return false;
        }

        final ProtocolContacts.PVMergeSdkBuff sdkbuf = parseSdkBuff(msg.buff);
        if (sdkbuf == null) {
            WwLog.w("VoipSdkStub", "reenter fail, null PVMergeSdkBuff");
            return false;
        }

        WwLog.i("VoipSdkStub", "reenter info:", msg.createvid, msg.invitetype, sdkbuf);
        clear();

        initSdkApi(msg.invitetype, new IMultiTalkAuthCallBack() {

            @Override
            public void onAuthSucceed() {
                WwLog.i("VoipSdkStub", "reenter onAuthSucceed");
                try {
                    VoipSdkStub.this.mSdkApi.checkInvite(false, msg.createvid, sdkbuf, new IMultiTalkCheckInviteCallBack() {
                        @Override
                        public void onCheckInviteResult(TalkRoom r) {
                            WwLog.i("VoipSdkStub", "reenter checkInvite");
                            VoipSdkStub.this.mSdkApi.setMultiTalkCallBack(VoipSdkStub.this);

                            reenterInternal(msg, sdkbuf, r, convId);
                        }

                        @Override
                        public void onCheckInviteFail(int errCode) {
                            WwLog.i("VoipSdkStub", "reenter checkInvite false errorCode: ", errCode);
                            VoipUtil.handleCheckFail(errCode, true);
                        }
                    });
                } catch (Exception e) {
                    WwLog.e("VoipSdkStub", "reenter onAuthSucceed err:", e);
                }
            }

            @Override
            public void onAuthFailed() {
                WwLog.i("VoipSdkStub", "reenter onAuthFailed");
            }
        });
        return true;
    }

    @Override
    public boolean isMultiTalkType() {
        // Multi-talk by invite type, or more than two members in the list.
        return VoipUtil.isMultiTalk(room.mInviteType) || (ui.mPVMergeMemberList.size() > 2);
    }

    @Override
    public boolean isSingleVideoType() {
        return VoipUtil.isSingleVideoTalk(room.mInviteType);
    }

    @Override
    public boolean isSingleVoiceType() {
        return VoipUtil.isSingleVoiceTalk(room.mInviteType);
    }

    @Override
    public String[] getAttendeeUrls(boolean isContainCaller, boolean isContainSelf) {
        // Head URLs in the order of getPvMemberList(true), leaving out the inviter and this
        // account when asked.
        int nMemSize = ui.mPVMergeMemberList.size();
        List<String> urlList = new ArrayList<String>();
        long selfVid = AccountHelper.getVid();

        WwLog.w("VoipSdkStub", "getAttendeeUrls()", "selfVid", selfVid, "size", nMemSize, "room.mInviteVid", room.mInviteVid);

        for (WwPvmerge.PVMergeMember pvMergeMember : getPvMemberList(true)) {
            WwLog.w("VoipSdkStub", "getAttendeeUrls() in loop pvMergeMember member.vid", pvMergeMember.vid);
            // 按参数过滤掉呼叫者和自己的 URL
            if ((!isContainCaller && room.mInviteVid == pvMergeMember.vid) || (!isContainSelf && selfVid == pvMergeMember.vid)) {
                continue;
            }
            urlList.add(pvMergeMember.headurl);
        }

        return urlList.toArray(new String[urlList.size()]);
    }

    @Override
    public void outCall(final Activity activity, final long convId, final int invitetype, final boolean isMultiTalk, final List<Long> outlist) {
        outCall(activity, convId, invitetype, isMultiTalk, outlist, null);
    }

    @Override
    public void outCall(final Activity activity, final long convId, final int invitetype, final boolean isMultiTalk, final List<Long> outlist, final ProtocolContacts.PVConference pvConference) {
        // The mobile-data warning shows for video calls on a connected non-Wi-Fi network until
        // VoipUtil.netDialogNotified is set; only the positive button places the call.
        if (!VoipUtil.netDialogNotified && NetworkUtil.isNetworkConnected() && !NetworkUtil.isWifiConnected() && VoipUtil.isVideoTalk(invitetype)) {
            DialogUtil.showCommonDialog(
                    activity,
                    null,
                    WwUtil.getString(com.veltevio.wxwork.R.string.voip_mobile_network_warn_outcall),
                    WwUtil.getString(com.veltevio.wxwork.R.string.common_resume),
                    WwUtil.getString(com.veltevio.wxwork.R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                VoipSdkStub.this.outCall(activity, convId, invitetype, isMultiTalk, outlist, pvConference, null);
                            }
                        }
                    }
            );
        } else {
            VoipSdkStub.this.outCall(activity, convId, invitetype, isMultiTalk, outlist, pvConference, null);
        }
    }

    public void outCall(final Activity activity, final long convId, final int invitetype, final boolean isMultiTalk, final List<Long> outlist, final ProtocolContacts.PVConference pvConference, @Nullable IOutCallCallback callback) {
        // The callback gets exactly one result from the finally block: onInterrupt when
        // shouldExceptionInterruptOutCall stops the call, onComplete once the member lookup is
        // started, onCancel for any other early return or exception. onComplete means started, not
        // connected.
        boolean completed = false;
        boolean interrupted = false;
        try {
            firstStartWork("outCall");

            if (null == outlist) {
                return;
            }

            // Conversation ids 0 and 99 skip the deleted-member check.
            if (0 != convId && 99 != convId//避免误伤系统会话
                    && ConversationEngine.checkOtherMemberDeleted(convId,
                    VoipUtil.buildOnCheckOtherMemberDeletedCallback(activity))) {
                return;
            }

            if (VoipUtil.shouldExceptionInterruptOutCall(activity, callback)) {
                interrupted = true;
                return;
            }

            // Callees are deduplicated and this account removed; e.g. [me, A, A] leaves {A}, and
            // an empty result ends here.
            Set<Long> outUniSet = new HashSet<>();
            for (Long u : outlist) {
                outUniSet.add(u);
            }
            outUniSet.remove(AccountHelper.getVid());
            if (outUniSet.size() == 0) {
                WwLog.w("VoipSdkStub", "outCall ignore none or self callee: ", isMultiTalk, outlist);
                return;
            }

            // start from clear first
            clear();

            // clear() just ran and reset holdState, so it is filled here for a later recall.
            holdState.convId = convId;
            holdState.inviteType = invitetype;
            holdState.isMultiTalk = isMultiTalk;
            holdState.initVids.addAll(outUniSet);
            holdState.updateVids.addAll(outUniSet);

            final long vid = AccountUtil.getVid();
            // A fresh client group id names the new room.
            room.mOpenGroupId = VoiceGroupUtil.newClientGroupId(AccountUtil.getVid());
            WwLog.w("VoipSdkStub", "cloud_service,opengroupID", room.mOpenGroupId);
            room.mInviteVid = vid;
            room.mInviteType = invitetype;

            long loginVid = AccountHelper.getVid();
            // This account is put first in the caller's own list when missing, so that list is
            // changed.
            if (!outlist.contains(loginVid)) {
                outlist.add(0, loginVid);
            }
            final long[] arrVids = new long[outlist.size()];
            for (int i = 0; i != arrVids.length; ++i) {
                arrVids[i] = (long) outlist.get(i);
            }

            WwLog.w("VoipSdkStub", "outCall: ", convId, invitetype, isMultiTalk, Arrays.toString(arrVids));

            // This check runs after clear() and the holdState writes, so a rejected id has already
            // reset the session.
            if (convId <= 0) {
                ToastUtil.showDebugToastAtUIThread(WwUtil.getString(com.veltevio.wxwork.R.string.voip_state_end_call_conversation_invalid, convId), 3);
                return;
            }

            VoipUtil.toPVMergeMemberList(convId, arrVids, null, 1, isMultiTalk, new VoipUtil.IGetPVMergeMemberListCallback() {
                @Override
                public void onResult(boolean suc, WwPvmerge.PVMergeMemberList pvMergeMemberList, Throwable e) {
                    if (!suc) {
                        WwLog.w("VoipSdkStub", "onResult fail: ", e);
                        return;
                    }

                    if (pvMergeMemberList == null || pvMergeMemberList.memberList == null || pvMergeMemberList.memberList.length == 0) {
                        return;
                    }
                    // The member list is stored before authentication starts.
                    updatePVMergeMemberList(pvMergeMemberList);
                    room.mVoiplocalInterior = CommonUtil.isLocalInterior(pvMergeMemberList);

                    WwLog.w("VoipSdkStub", "outCall initSdkApi start");
                    initSdkApi(invitetype, new IMultiTalkAuthCallBack() {

                        @Override
                        public void onAuthSucceed() {
                            mSdkApi.setMultiTalkCallBack(VoipSdkStub.this);
                            WwVoipExtraBundle bundle = VoipUtil.buildVoipExtraBundle(arrVids, VoipUtil.createLoginPvMergeMember(isMultiTalk, convId));
                            // Single calls pass 2000 and multi-talk 0 as the third argument.
                            VoipSdkStub.this.mSdkApi.createMultiTalk(room.mOpenGroupId, bundle, isMultiTalk ? 0L : 2000L, VoipUtil.isVideoTalk(invitetype), pvConference);
                            WwLog.w("VoipSdkStub", "outCall initSdkApi end");
                            startVoipActivity(null);
                            // Arms the 60 s wait timeout after the call screen starts, replacing
                            // any earlier one.
                            VoipSdkStub.this.mHandler.removeMessages(1);
                            Message msg = Message.obtain();
                            msg.what = 1;
                            // 60s 后投递消息 1
                            VoipSdkStub.this.mHandler.sendMessageDelayed(msg, 1000 * 60);
                        }

                        @Override
                        public void onAuthFailed() {
                            WwLog.log(5, "VoipSdkStub", "voip initSdkApi onAuthFailed.");
                        }
                    });
                }
            }, new VoipUtil.WithUserToPVMergeMemberListHandler() {
                @Override
                public void run(final VoipUtil.WithUserToPVMergeMemberListCallback callback) {
                    UserManager.getUserByIdWithConversation(arrVids, isMultiTalk ? 1 : 0, convId, new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errCode, User[] users) {
                            callback.onResult(errCode, users);
                        }
                    });
                }
            });
            completed = true;
        } finally {
            if (callback != null) {
                if (completed) {
                    callback.onComplete();
                } else if (interrupted) {
                    callback.onInterrupt();
                } else {
                    callback.onCancel();
                }
            }
        }

    }

    @Override
    public void endCallByUser() {
        // The end sound plays only when containsFlag finds 83886084 in the call state.
        WwLog.w("VoipSdkStub", "endCallByUser()");
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_ACTION_VOIP_END_CALL, "FLAG_ACTION_VOIP_END_CALL", true);
        endCallInternal(false, true, VoipCallState.containsFlag(getVoipCallState(), 83886084), 1, 100);
    }

    private void closeCallInternal() {
        // Used for SDK error -20002. The end sound plays only when a group id exists and the exit
        // flag is not yet set; the SDK exits with 0, 0 and uninits 500 ms later.
        WwLog.i("VoipSdkStub", "closeCallInternal()");

        stopRing();
        if (!TextUtil.isNullOrEmptyWithTrim(room.mOpenGroupId) && !VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_EXIT)) {
            this.mRingPlayer.startRing(com.veltevio.wxwork.R.raw.voip_playend, false, false, false);
        }

        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_EXIT, "FLAG_STATE_VOIP_EXIT", true);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSdkApi.exitMultiTalk(0, 0);
                mSdkApi.unInit();
            }
        }, 500);

        dispatchUIEvent(VoipEvent.STATE_EXIT_ROOM);

        clearNotification();

        hideFloatingView();
    }

    private void dump() {
        // Logs network state on a background thread, including a reachability probe, so the caller
        // does not wait for it.
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    WwLog.w("VoipDumpStat", "net stat:", NetworkUtil.isNetworkConnected(), " wifi:", NetworkUtil.isWifiConnected());
                    WwLog.w("VoipDumpStat", "sdk longlink:", com.tencent.pb.common.network.NetworkUtil.sLonglinkState);
                    WwLog.w("VoipDumpStat", "ping www.qq.com:", com.tencent.pb.common.network.NetworkUtil.isQQReachableViaSocket());
                } catch (Throwable ignore) {
                    WwLog.w("VoipDumpStat", "dump err: ", ignore);
                }

            }
        });
    }

    private void endCallInternal(final boolean onlyEndPstnOnServer, final boolean ignoreCheckShouldRecallConfirm, final boolean playEndSound, final int reason, final int rspCode) {
        // The single exit path, run once: the exit flag makes later calls return. It stops sharing
        // and ringing, clears pending SDK callbacks, exits and uninits the SDK after 500 ms, tells
        // the UI, plays the end sound when asked, and releases the factory lock.
        // onlyEndPstnOnServer, as from changeToPstn, skips the exit flag and SDK teardown but
        // still cleans the UI and releases the lock.
        WwLog.i("VoipSdkStub", "endCallInternal", onlyEndPstnOnServer, ignoreCheckShouldRecallConfirm, playEndSound);
        state.mCanBtEndCall = false;
        if (VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_EXIT)) {
            WwLog.w("VoipSdkStub", "endCallInternal duplicate!");
            return;
        }

        isVoipWorking();
        // Leaving the call drops the duplicated-room flag, so later create notifies get normal
        // handling.
        state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_CREATE_DUPLICATED_ROOM,
                "endCallInternal", true);
        // The wait timeout is cancelled so it cannot fire into the next call.
        mHandler.removeMessages(1);
        // Stores the caller's choice for shouldRecallConfirm.
        holdState.ignoreCheckShouldRecallConfirm = ignoreCheckShouldRecallConfirm;
        dump();

        // onPreEngineClosed tells the UI and drops cached video before the timer is cleared.
        onPreEngineClosed();
        getTimer().clear();

        if (VoipCallState.containsFlag(getVoipCallState(), 192)) {
            WwLog.w("VoipSdkStub", "endCallInternal stopShareDoc");
            stopShareDoc(true);
        }
        boolean firstEndCall = !VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_EXIT);
        stopRing();
        if (!onlyEndPstnOnServer) {
            state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_EXIT,
                    "FLAG_STATE_VOIP_EXIT", true);
            // Pending SDK callbacks are cleared right after the exit flag is set.
            mSdkApi.clearPendingCallbacks();
            getOtherMemberCallState();

            // The SDK exit and uninit run 500 ms later on the main thread, after the UI exit event
            // below.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSdkApi.exitMultiTalk(reason, rspCode);
                    mSdkApi.unInit();
                }
            }, 500L);
        }
        dispatchUIEvent(VoipEvent.STATE_EXIT_ROOM);
        if (!onlyEndPstnOnServer) {
            if (playEndSound && firstEndCall) {
                mRingPlayer.startRing(com.veltevio.wxwork.R.raw.voip_playend, false, false, false);
            }
        }
        clearNotification();
        hideFloatingView();
        ShareDocOverlayView.clearBitmap();
        ui.release();
        // The factory lock is released on every path that gets this far.
        VoipSdkFactory.releaseLocked();
    }

    @Override
    public void answerCall(final Context context, final boolean forceAudio) {
        final VoipSdkStub stub = this;
        // Checks cloud login first. Result 3 in a meeting resets the UI; another non-zero result
        // ends a meeting and does nothing for other calls; 0 answers.
        LoginSaasManager.getInstance().checkSaasLoginWithSence(context,
                CommonUtil.getSenceForAcceptVoipOrMeeting(isMeetingType(), isLocalInterior()),
                (result, errCode, errMsg, accountSaas) -> {
                    if (result == 3 && stub.isMeetingType()) {
                        stub.dispatchUIEvent(VoipEvent.STATE_RESET);
                    } else {
                        if (result != 0) {
                            if (stub.isMeetingType()) {
                                stub.endCallByUser();
                            }
                        } else {
                            stub.answerCall(forceAudio);
                        }
                    }
                });
    }

    @Override
    public void answerCall(final boolean forceAudio) {
        // Joins the room as this account, with video only for single video calls or video meetings
        // unless audio is forced, stops ringing, uses the earpiece for non-video calls and marks
        // the answer action.
        WwLog.w("VoipSdkStub", "answerCall()", forceAudio);
        mSdkApi.setForceAudioAnswer(forceAudio);
        ProtocolContacts.PVMergeWWMember member = getLoginPvMergeMember();
        mSdkApi.enterPvMergeTalk(member, null, 1, !forceAudio && (isSingleVideoType() || isVideoMeeting()));
        stopRing();
        if (!isVideoTalkType()) {
            mSdkApi.setMultiTalkSpeaker(false, MMAudioManager.From.UserOperation);
        }
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag,
                67108864, "FLAG_ACTION_VOIP_ANSWER_CALL", true);
        dispatchUIEvent(VoipEvent.STATE_ANSWER_CALL_CONNECTINT);
    }

    private ProtocolContacts.PVMergeWWMember getLoginPvMergeMember() {
        // convId and convType come from this account's entry in the current list. For multi-talk
        // with a known convId, convType is 0 when the inviter's vid equals convId and 1 otherwise;
        // e.g. inviter 42 with convId 42 gives 0.
        final String vidStr = String.valueOf(AccountHelper.getVid());
        long convId = 0;
        int convType = 0;
        if (room.mCurrMemberList != null) {
            for (MultiTalkMember member : room.mCurrMemberList) {
                WwPvmerge.PVMergeMember memberInfo = member.getMemberInfo();
                if (memberInfo != null && TextUtil.equalsString(vidStr, member.clientId)) {
                    convId = memberInfo.convid;
                    convType = memberInfo.convtype;
                    break;
                }
            }
        }
        if (isMultiTalkType() && 0 != convId) {
            convType = room.mInviteVid == convId ? 0 : 1;
        }
        final int realConvType = VoipUtil.adjustConvType(0L, convId, convType);
        return VoipUtil.getLoginPvMergeMember(realConvType, convId);
    }

    private void startRing() {
        this.startRing(true);
    }

    private void startRing(boolean speaker) {
        // Other apps' music is interrupted every time, but the ring starts once per session: the
        // ring flag or the stop-ring flag returns early.
        VoipUtil.interruptOtherAppAudioStreamMusic();
        if (VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_RING)) {
            return;
        }
        if (VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_STOP_RING)) {
            return;
        }

        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_RING,
                "FLAG_STATE_VOIP_RING", true);
        mRingPlayer.startRing(com.veltevio.wxwork.R.raw.voip_phonering, true, speaker, true);
        dispatchUIEvent(VoipEvent.STATE_RING);
    }

    @Override
    public boolean isOutCall() {
        int flag = getVoipCallState();
        // Flag FLAG_ACTION_VOIP_RECALL also makes isFromWechatOrBanner true, so such calls never count as
        // outgoing.
        return VoipCallState.containsFlag(flag, VoipCallState.FLAG_ACTION_VOIP_CALL_OUT)
                && !VoipCallState.containsFlag(flag, VoipCallState.FLAG_ACTION_VOIP_RECALL);
    }

    @Override
    public void changeToPstn() {
        WwLog.w("VoipSdkStub", "changeToPstn");
        // Switches to PSTN in the SDK and ends only the local VoIP side, with onlyEndPstnOnServer
        // true.
        this.mSdkApi.changeToPstn();
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_TYPE_PSTN,
                "FLAG_TYPE_PSTN", true);
        endCallInternal(true, true, false, 0, 0);
    }

    @Override
    public void changeToSysCall() {
        WwLog.w("VoipSdkStub", "changeToSysCall");
        int otherPhoneState = getVoipCallState();
        // The three statistics are counted from the state before ending; the call then ends with
        // reason 1 and code 0x64, without sound.
        if (VoipCallState.containsFlag(otherPhoneState, VoipCallState.FLAG_ACTION_VOIP_CALL_OUT)
                && !VoipCallState.containsFlag(otherPhoneState, 10)) {
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SIGLE_PHONE_ACCESS_CLICK, 1);
        }
        if (VoipCallState.containsFlag(otherPhoneState, VoipCallState.FLAG_ACTION_VOIP_CALL_OUT)
                && VoipCallState.containsFlag(otherPhoneState, 61456)
                && !VoipCallState.containsFlag(otherPhoneState, VoipCallState.FLAG_STATE_VOIP_TALK_READY)) {
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SIGLE_PHONE_ACCESS_END_CLICK, 1);
        }
        if (VoipCallState.containsFlag(otherPhoneState, VoipCallState.FLAG_STATE_VOIP_TALK_READY)
                && !VoipCallState.containsFlag(otherPhoneState, VoipCallState.FLAG_STATE_VOIP_EXIT)) {
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SIGLE_PHONE_ACCESS_CONNECT_CLICK, 1);
        }
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag,
                134217728, "FLAG_ACTION_VOIP_END_CALL", true);
        endCallInternal(false, true, false, 1, 0x64);
    }

    @Override
    public boolean isFromWechatOrBanner() {
        // fromType 1 is what startVoipByMessage passes; the recall flag also counts.
        return (room.mFromType == 1) || VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_ACTION_VOIP_RECALL);
    }

    @Override
    public IMultiTalkSdkApi rawApi() {
        return mSdkApi;
    }

    public void onRemoteHoldOnChanged() {
        // Two-party only. The first hold stamps the remote start and plays the hold sound; the
        // release stamps the end, adds the duration to mHoldSumMillis and clears the low-network
        // flags when it is positive.
        if (this.isMultiTalkType()) {
            return;
        }
        int flag = getOtherMemberCallState();
        boolean holdOnRemote = VoipCallState.containsFlag(flag, 8);
        if (holdOnRemote && state.mHoldRemoteMillis[0] <= 0) {
            WwLog.i("VoipSdkStub", "onRemoteHoldOnChanged FLAG_MEMBER_STATE_HOLD_ON");
            state.mHoldRemoteMillis[0] = SystemClock.uptimeMillis();
            state.mHoldRemoteMillis[1] = 0;
            mRingPlayer.startRing(com.veltevio.wxwork.R.raw.peer_enter_syscall, false, false, true);
        } else if (!holdOnRemote && state.mHoldRemoteMillis[0] > 0) {
            state.mHoldRemoteMillis[1] = SystemClock.uptimeMillis();
            long ms = computeHoldTimeMillis();
            WwLog.i("VoipSdkStub", "onRemoteHoldOnChanged: ", ms);
            state.mHoldSumMillis += ms;
            if (ms > 0) {
                state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag,
                        196608,
                        "onMySysCallEnd FLAG_STATE_VOIP_*_NET_LEVEL_LOW", false);
            }
        }
        dispatchUIEvent(VoipEvent.STATE_REMOTE_PHONE_CALL_CHANGE);
    }

    @Override
    public void onSelfHoldOnBegin() {
        // Sharing stops before the local hold begins.
        if (VoipCallState.containsFlag(state.mVoipStateFlag, 192)) {
            stopShareDoc(true);
        }
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_HOLD_ON,
                "FLAG_STATE_VOIP_HOLD_ON", true);
        state.mHoldLocalMillis[0] = SystemClock.uptimeMillis();
        state.mHoldLocalMillis[1] = 0;
        dispatchUIEvent(VoipEvent.STATE_PHONE_CALL_CHANGE);
    }

    @Override
    public void onMySysCallEnd() {
        dispatchUIEvent(VoipEvent.STATE_PHONE_CALL_CHANGE);
        state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag,
                196608,
                "onMySysCallEnd FLAG_STATE_VOIP_*_NET_LEVEL_LOW", false);
    }

    @Override
    public void onSelfHoldOnEnd() {
        WwLog.i("VoipSdkStub", "onSelfHoldOnEnd()");
        state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_HOLD_ON,
                "FLAG_STATE_VOIP_HOLD_ON", true);
        state.mHoldLocalMillis[1] = SystemClock.uptimeMillis();
        // Adds the hold duration from computeHoldTimeMillis.
        state.mHoldSumMillis += computeHoldTimeMillis();
        dispatchUIEvent(VoipEvent.STATE_PHONE_CALL_CHANGE);
    }

    private long computeHoldTimeMillis() {
        // Multi-talk counts only the local span. Two-party calls run from the earliest start to
        // the latest end of local and remote holds; e.g. local 1000 to 5000 and remote 2000 to
        // 6000 give 5000 ms. A non-zero result resets the stamps, and a negative one is returned
        // as 0.
        long ms = 0;
        if (isMultiTalkType()) {
            if (state.mHoldLocalMillis[1] > 0 && state.mHoldLocalMillis[0] > 0) {
                ms = state.mHoldLocalMillis[1] - state.mHoldLocalMillis[0];
            }
        } else {
            long startMillis;
            if (state.mHoldLocalMillis[0] <= 0) {
                startMillis = state.mHoldRemoteMillis[0];
            } else if (state.mHoldRemoteMillis[0] <= 0) {
                startMillis = state.mHoldLocalMillis[0];
            } else {
                startMillis = Math.min(state.mHoldRemoteMillis[0], state.mHoldLocalMillis[0]);
            }
            long endMillis;
            if (state.mHoldLocalMillis[1] <= 0) {
                endMillis = state.mHoldRemoteMillis[1];
            } else if (state.mHoldRemoteMillis[1] <= 0) {
                endMillis = state.mHoldLocalMillis[1];
            } else {
                endMillis = Math.max(state.mHoldRemoteMillis[1], state.mHoldLocalMillis[1]);
            }

            if (startMillis > 0 && endMillis > 0) {
                ms = endMillis - startMillis;
            }
        }
        if (ms != 0) {
            state.resetHoldTimeMillis();
        }
        return ms < 0 ? 0 : ms;
    }

    @Override
    public void onAuthSucceed() {
        WwLog.w("VoipSdkStub", "onAuthSucceed");
    }

    private void handleAddFail(byte[] bytesPVMergeMemberList, boolean checkResult) {
        // Marks each failed member and schedules its removal in 2 s when
        // updateOtherMemberFailState allows. With checkResult, as for the first invite, the call
        // ends only when willExitRoom holds and every listed member other than this account has a
        // state entry; otherwise the UI gets a member change.
        if (bytesPVMergeMemberList == null) return;

        WwLog.i("VoipSdkStub", "handleAddFail()");

        try {
            final WwPvmerge.PVMergeMemberList members = WwPvmerge.PVMergeMemberList.parseFrom(bytesPVMergeMemberList);
            final WwPvmerge.PVMergeMember[] memberList = members.memberList;
            if (0 == memberList.length) return;

            for (int i = 0; i != memberList.length; ++i) {
                WwPvmerge.PVMergeMember member = memberList[i];
                if (member.failreason != 0) {
                    WwLog.i("VoipSdkStub", "cloud_service if updateOtherMemberFailState(member)");
                    if (updateOtherMemberFailState(member)) {
                        WwLog.i("VoipSdkStub", "cloud_service remove member delay vid is", member.vid);
                        removeMemberDelay(member.vid, 2000L);
                    }
                }
            }

            boolean exitRoom = willExitRoom();
            if (exitRoom && checkResult) {
                List<Long> currentMemberList = new ArrayList<>(ui.mPVMergeMemberList.keySet());
                List<Long> waitToCheckList = new ArrayList<>(state.mMemberStateSet.keySet());
                currentMemberList.removeAll(waitToCheckList);
                currentMemberList.remove(Long.valueOf(AccountHelper.getVid()));
                boolean containsAll = currentMemberList.isEmpty();
                WwLog.w("VoipSdkStub", "handleAddFail willEndCall=", exitRoom, " containsAll=", containsAll, " checkResult=", exitRoom & containsAll);
                exitRoom = exitRoom & containsAll;
            }
            if (exitRoom) {
                this.endCallInternal(false, false, true, 1, 100);
            } else {
                dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
            }
        } catch (Exception e) {
            WwLog.w("VoipSdkStub", "handleAddFail err: ", e);
        }
    }

    @Override
    public void onEnterMultiTalk(final boolean restart, ProtocolContacts.VoiceGroupInfo voiceGroupInfo) {
        WwLog.w("VoipSdkStub", "onEnterMultiTalk():", restart, isVideoTalkType());
        // An outgoing call sends its invite once the room is entered.
        if (this.isOutCall()) {
            WwLog.w("VoipSdkStub", "cloud_service inviteMemberNofity():", restart, isVideoTalkType());
            inviteMemberNotify(VoipUtil.toPVMergeMemberList(getPvMemberList(true)),
                    this.room.getInviteType(), mInviteCallback);
        }
        // A fresh video entry opens the camera, in video meetings only when the own video bit is
        // set; a restart in the wx VoIP setting mode closes it.
        if (!restart && isVideoTalkType()) {
            if (isVideoMeeting()) {
                if (isCameraBitOpen()) {
                    setMultiTalkVedio(true);
                } else {
                    setMultiTalkVedio(false);
                }
            } else {
                setMultiTalkVedio(true);
            }
        } else if (restart && SettingEngine.isOpenWxVoipMode()) {
            setMultiTalkVedio(false);
        }
        initSpeakerOnEnter();
        if (null != voiceGroupInfo && null != voiceGroupInfo.confInfo) {
            WwLog.i("VoipSdkStub", "talktime", voiceGroupInfo.confInfo.talktime);
            ConversationEngine.getInstance();
            // Meeting start offset in ms: estimated server time minus talktime, both in seconds;
            // e.g. 1000 and 940 give 60 000.
            state.meetingStartDiffTime = (ConversationEngine.estimateCurrentServerTime() - voiceGroupInfo.confInfo.talktime) * 1000L;
        }
        // Open talk starts ringing 500 ms after entering.
        if (isHWOpenTalk) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    startRing();
                }
            }, 500L);
        }
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_ENTER,
                "FLAG_STATE_VOIP_ENTER", true);
        dispatchUIEvent(VoipEvent.STATE_ENTER_ROOM);
    }

    private boolean isRemoteCtrl() {
        return isRemoteCtrl(room.getInviteType());
    }

    private void initSpeakerOnEnter() {
        // Meetings run the speaker setup at once.
        if (isMeetingType()) {
            // When flag FLAG_ACTION_VOIP_RECALL is set, the speaker setup is deferred 500 ms on the main thread.
            initSpeakerOnEnterFuture.run();
        } else if (VoipCallState.containsFlag(getVoipCallState(), VoipCallState.FLAG_ACTION_VOIP_RECALL)) {
            ThreadUtils.runOnMainThread(initSpeakerOnEnterFuture, 500L);
        } else {
            initSpeakerOnEnterFuture.run();
        }
    }

    @Override
    public void onEnterDuplicatedRoom(final boolean restart) {
        // An outgoing call stops ringing on entering the duplicated room.
        if (this.isOutCall()) {
            this.stopRing();
        }
        if (!restart && isVideoTalkType()) {
            this.setMultiTalkVedio(true);
        }
        initSpeakerOnEnter();
        // The speaker is set explicitly after initSpeakerOnEnter. In the FLAG_ACTION_VOIP_RECALL case the deferred
        // setup still runs 500 ms later, after this.
        if (isVideoTalkType()) {
            mSdkApi.setMultiTalkSpeaker(true, MMAudioManager.From.UserOperation);
        } else {
            mSdkApi.setMultiTalkSpeaker(false, MMAudioManager.From.UserOperation);
        }
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag,
                262148,
                "FLAG_STATE_VOIP_ENTER|FLAG_STATE_VOIP_CREATE_DUPLICATED_ROOM", true);
        this.dispatchUIEvent(VoipEvent.STATE_ENTER_ROOM);
    }

    @Override
    public void onMemberChange(TalkRoom talkRoom) {
        // More than two members grow the invite into multi-talk; otherwise the two-party voice
        // switch is checked. Then members are refreshed, PSTN mode kept, and the call ends when
        // willExitRoom holds.
        List<MultiTalkMember> talkMembers = (talkRoom == null) ? null : talkRoom.getMultiTalkMembers();
        WwLog.w("VoipSdkStub", "onMemberChange", talkMembers);

        if (talkMembers != null && talkMembers.size() > 2) {
            changeInviteTypeToMuliTalk();
        } else {
            handleSwitchVoiceRoom(talkMembers);
        }

        updateGroupInfo(talkRoom);
        if (this.room.mPstnMergeState) {
            mSdkApi.switchPstnMode(true, false);
        }
        boolean exitRoom = willExitRoom();
        if (exitRoom) {
            // The end sound plays when flag FLAG_ACTION_VOIP_CALL_IN is absent or the answer/enter flags 67108868
            // are present.
            boolean playEndSound = !VoipCallState.containsFlag(getVoipCallState(), VoipCallState.FLAG_ACTION_VOIP_CALL_IN)
                    || VoipCallState.containsFlag(getVoipCallState(), 67108868);
            this.endCallInternal(false, false, playEndSound, 1, 100);
        } else {
            dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
        }
    }

    private void handleSwitchVoiceRoom(List<MultiTalkMember> talkMembers) {
        // Two-member calls only. In a single video call, when the other member has entered (status
        // 10) with video off, this account's video is turned off and the UI is told, with a tip
        // only after entering. In a single voice call both members are marked video off.
        if (!WwUtil.isSupportVoip()) {
            return;
        }
        if (talkMembers == null) {
            return;
        }
        if (talkMembers.size() == 2 && isSingleVideoType()) {
            MultiTalkMember selfMember = null;
            MultiTalkMember otherMember = null;
            for (MultiTalkMember member : talkMembers) {
                if (member == null) {
                    continue;
                }
                if (StringUtil.equals(member.clientId, String.valueOf(AccountUtil.getVid()))) {
                    selfMember = member;
                } else {
                    otherMember = member;
                }
            }
            if (selfMember == null || otherMember == null) {
                return;
            }
            if (otherMember.status == 10 && !otherMember.isVideoOpen) {
                selfMember.isVideoOpen = false;
                this.setMultiTalkVedio(selfMember.isVideoOpen);
                if (VoipCallState.containsFlag(getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_ENTER)) {
                    this.dispatchUIEvent(VoipEvent.ACTION_SWITCH_AUDIO_TIPS);
                }
                this.dispatchUIEvent(VoipEvent.ACTION_SWITCH_AUDIO);
            }
        } else if (talkMembers.size() == 2 && isSingleVoiceType()) {
            MultiTalkMember selfMember = null;
            MultiTalkMember otherMember = null;
            for (MultiTalkMember member : talkMembers) {
                if (member == null) {
                    continue;
                }
                if (StringUtil.equals(member.clientId, String.valueOf(AccountUtil.getVid()))) {
                    selfMember = member;
                    continue;
                }
                otherMember = member;
            }
            if (selfMember != null) {
                selfMember.isVideoOpen = false;
            }
            if (otherMember != null) {
                otherMember.isVideoOpen = false;
            }
        }
    }

    @Override
    public boolean isOtherShareScreen() {
        return sharedoc.type == 3;
    }

    @Override
    public int getDocShareType() {
        // Screen shares (types 3 and 4) give 3 with a non-blank topic and 2 without; other types
        // give 1 when the topic equals the image text and 0 otherwise.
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
        // True when someone other than this account shares and is still among the member vids.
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
        // A two-party call with exactly two vids returns the other vid; otherwise this account's
        // convid, or 0 without member info.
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

        final WwPvmerge.PVMergeMember mine = getMineInfo();
        if (null != mine) {
            return mine.convid;
        }
        return 0;
    }

    @Override
    public void getCloudConvId(final GetCloudConvIdCallback callback) {
        // Without cloud service, or for a conversation with more than one member, the id is
        // returned at once; otherwise it is converted, falling back to the original when
        // conversion fails or gives 0. The callback always gets code 0.
        if (!WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            long convId = getConvId();
            WwLog.w("VoipSdkStub","getCloudConvId don't open cloud service,convid",convId);
            callback.OnResult(0, convId);
            return;
        }
        final long convId = getConvId();
        ConversationEngine engine = ConversationEngine.getInstance();
        ConversationItem conversation = engine.getConversationItemByRemoteId(convId);
        if(conversation != null && conversation.getConversation() != null && conversation.getConversation().getmMembers() != null && conversation.getConversation().getmMembers().length > 1) {
            WwLog.w("VoipSdkStub","getCloudConvId after convid", convId);
            callback.OnResult(0, convId);
            return;
        }
        DepartmentService.getDepartmentService().ConvertCloudServiceIds(2, new long[]{convId}, new IConvertCloudServiceIdsCallback() {
            @Override
            public void onResult(int i, long[] srcs, long[] dsts) {
                com.tencent.wework.common.utils.Log.d("VoipSdkStub", "onResult: ", i);
                long afterConvId;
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
        // Refused for a null message, while someone else shares, or for an encrypted message.
        // Switching documents reports the previous one first; then sharedoc is set to this account
        // and the wait flag raised until the server notifies.
        if (null == mi) {
            return false;
        }

        if (isOtherShareDoc()) {
            return false;
        }

        if (mi.isEncryptMessage()) {
            // no encrypted document
            mShareDocCallback.onSendShareDocCallback(1002, null, null);
            return false;
        }

        boolean docChange = VoipCallState.containsFlag(state.mVoipStateFlag, 192);
        WwLog.w("VoipSdkStub", "startShareDoc changeDoc:", docChange, sharedoc);
        if (docChange) {
            TalkStatReport.shareDocReport.put(9, System.currentTimeMillis() / 1000L);
            TalkStatReport.sendShareDocReport(true, true);
        }
        // Any previous share or wait bits are cleared before the new wait flag is set.
        state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, 192, "FLAG_STATE_VOIP_SHARE_DOC|_WAIT", true);

        sharedoc.clear();
        TalkRoomService talkRoomService = SubCoreVoip.getTalkRoomService();
        TalkStatReport.setupShareDocReport(talkRoomService.getGroupId(), talkRoomService.getRoomId(), talkRoomService.getRoomKey());

        sharedoc.shareVid = AccountHelper.getVid();
        sharedoc.topic = mi.getNameWithoutExt();
        sharedoc.type = 1;
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_SHARE_DOC_WAIT, "FLAG_STATE_VOIP_SHARE_WAIT", true);

        // The UI is told only when the send succeeds; the wait flag stays either way.
        boolean sent = ShareDocEngine.getSingleInstance().sendShareDoc(mi, docChange, thumnail);

        if (sent) {
            dispatchUIEvent(VoipEvent.STATE_SCENE_CHANGE_SHARE_DOC);
        }
        return sent;
    }

    @Override
    public void stopShareDoc(boolean volition) {
        // Clears bits 192; with volition the engine is told to stop and the own share is reported.
        // sharedoc is kept while another member shares.
        state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, 192, "FLAG_STATE_VOIP_SHARE_DOC|_WAIT", true);

        if (volition) {
            ShareDocEngine.getSingleInstance().stopShareDocMsg();
            if (!isOtherShareDoc()) {
                TalkStatReport.sendShareDocReport(true, true);
            }
        }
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
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_SHARE_PAINT_POD, "FLAG_STATE_VOIP_SHARE_PAINT_POD", true);
        dispatchUIEvent(VoipEvent.STATE_SCENE_CHANGE_SHARE_PAINT_PAD);
        return true;
    }

    @Override
    public boolean stopSharePaintPad() {
        state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_SHARE_PAINT_POD, "FLAG_STATE_VOIP_SHARE_PAINT_POD", true);
        dispatchUIEvent(VoipEvent.STATE_SCENE_CHANGE_SHARE_PAINT_PAD);
        return true;
    }

    @Override
    public boolean isInShareDoc() {
        // Any of bits 448 in this call, or bits 192 on any other member.
        return VoipCallState.containsFlag(getVoipCallState(), 448) || VoipSdkFactory.getVoipSdkapi().isOtherAnyContainsFlag(192);
    }

    @Override
    public void onRemoteTalkReady() {
        WwLog.i("VoipSdkStub", "onRemoteTalkReady");
        setTalkReady(null, null, true);
    }

    @Override
    public void onMultiTalkReady() {
        // Rings one second later unless this is an incoming call, then marks local readiness.
        WwLog.w("VoipSdkStub", "onMultiTalkReady");

        // Unless flag FLAG_ACTION_VOIP_CALL_IN is set, ringing starts one second later on mHandler.
        if (!VoipCallState.containsFlag(INSTANCE.getVoipCallState(), VoipCallState.FLAG_ACTION_VOIP_CALL_IN)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VoipSdkStub.this.startRing(false);
                }
            }, 1000L);
        }

        setTalkReady(true, null, null);
        if (room.mPstnMergeState) {
            mSdkApi.switchPstnMode(true, true);
        }
    }

    private void setTalkReady(Boolean local, Boolean remote, Boolean recvData) {
        // Merges three readiness parts and fires once: meetings need only local readiness, other
        // calls all three. Firing stamps the start time, sets talk ready, cancels the wait
        // timeout, stops ringing and tells UI and SDK.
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
        if ((isMeetingType() && state.mLocalTalkReady && !state.mNotifyTalkReady)
                || (state.mLocalTalkReady && state.mRemoteTalkReady && state.mRecvFirstData && !state.mNotifyTalkReady)) {
            state.mNotifyTalkReady = true;
            state.mStartMillis = SystemClock.uptimeMillis();
            state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_TALK_READY, "FLAG_STATE_VOIP_TALK_READY", true);
            if (null != mHandler) {
                mHandler.removeMessages(1);
            }
            WwLog.w("VoipSdkStub", "setTalkReady: ", state.mStartMillis, Long.toHexString(state.mVoipStateFlag));
            stopRing();
            dispatchUIEvent(VoipEvent.STATE_TALK_READY);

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
        // Records the code, counts banner failures for recalls, then maps the code: most codes end
        // the call, -20002 closes it, and -300 only reports a device error.
        WwLog.w("VoipSdkStub", "onErr: ", mMultiTalkErrCode);

        state.mMultiTalkErrCode = mMultiTalkErrCode;
        // Flag FLAG_ACTION_VOIP_RECALL makes any error count as a group banner entry failure.
        if (VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_ACTION_VOIP_RECALL)) {
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.GROUP_BANNER_ENTER_FAIL, 1);
        }

        switch (mMultiTalkErrCode) {
            default:
                break;
            case -20001: {
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_CALL_FAILED, "FLAG_STATE_VOIP_CALL_FAILED", true);
                com.tencent.wework.common.utils.Log.w("VoipSdkStub", "endCallInternal talk multitalk_errorcode_talking_timeout");
                // The third argument is true only when action flag FLAG_ACTION_VOIP_CALL_IN is absent and state
                // flag 1 is set.
                endCallInternal(false, false, !VoipCallState.containsFlag(getVoipActionFlag(), VoipCallState.FLAG_ACTION_VOIP_CALL_IN) && (VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_RING)), mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -20003: {
                com.tencent.wework.common.utils.Log.w("VoipSdkStub", "endCallInternal talk multitalk_errorcode_talking_timeout_by_system_call");
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -20000: {
                com.tencent.wework.common.utils.Log.w("VoipSdkStub", "endCallInternal talk multitalk_errorcode_talking_cancel");
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -20002: {
                closeCallInternal();
                break;
            }
            case -1000:
            case -1001: {
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_TALKING, "FLAG_STATE_VOIP_OTHER_DEVICE_TALKING", true);
                com.tencent.wework.common.utils.Log.w("VoipSdkStub", "endCallInternal talk FAIL_FOR_OTHER_TALKING errorcode ", mMultiTalkErrCode);
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -200: {
                ToastUtil.showDebugToastAtUIThread("engine fail." + mMultiTalkErrCode, 3);
                com.tencent.wework.common.utils.Log.w("VoipSdkStub", "endCallInternal engine fail");
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_CALL_FAILED, "FLAG_STATE_VOIP_CALL_FAILED", true);
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -100: {
                ToastUtil.showDebugToastAtUIThread("enter fail." + mMultiTalkErrCode, 3);
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_CALL_FAILED, "FLAG_STATE_VOIP_CALL_FAILED", true);
                com.tencent.wework.common.utils.Log.w("VoipSdkStub", "endCallInternal enter fail");
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -300: {
                ToastUtil.showDebugToastAtUIThread("device start fail." + mMultiTalkErrCode, 3);
                // The SDK's audio error code is kept for the UI; the call continues.
                state.mAudioErrCode = mSdkApi.getAudioErrCode();
                com.tencent.wework.common.utils.Log.w("VoipSdkStub", "onErr() DEVICE_START_FAIL", state.mAudioErrCode);
                dispatchUIEvent(VoipEvent.STATE_DEVICE_ERR);
                break;
            }
            case -400: {
                ToastUtil.showDebugToastAtUIThread("talk break." + mMultiTalkErrCode, 3);
                com.tencent.wework.common.utils.Log.w("VoipSdkStub", "endCallInternal talk break");
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -401: {
                ToastUtil.showDebugToastAtUIThread("talk break." + mMultiTalkErrCode, 3);
                if (ui() != null) {
                    // the visible call UI asks for confirmation before it exits
                    holdState.reasonExitConfirm = true;
                } else {
                    DialogActivityUtil.pop(new DialogActivityUtil.DialogActivityCallbacks() {
                        @Override
                        public void onDialogShow(SuperActivity activity) {
                            BaseDialogUtil.showCommonDialogNoCancelOutside(activity, null, VoipWordingUtil.autoString(R.string.meeting_end_exitroom), WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    com.tencent.wework.common.utils.Log.w("VoipSdkStub", "MULTITALK_ERRORCODE_TALKING_BREAK_MEETING_FORCE_EXITROOM confirm outside");
                                    activity.finish();
                                }
                            });
                        }
                    });
                }
                com.tencent.wework.common.utils.Log.w("VoipSdkStub", "endCallInternal talk break_meeting_force_exitroom");
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
            case -403: {
                com.tencent.wework.common.utils.Log.w("VoipSdkStub", "endCallInternal MULTITALK_ERRORCODE_TALKING_BREAK_MEETING_END");
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_EXIT_ROOMCLOSE, "FLAG_STATE_VOIP_EXIT_ROOMCLOSE", true);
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
                                    com.tencent.wework.common.utils.Log.w("VoipSdkStub", "meeting_president_cancel MULTITALK_ERRORCODE_TALKING_BREAK_MEETING_FORCE_EXITROOM confirm outside");
                                    activity.finish();
                                }
                            });
                        }
                    });
                }
                com.tencent.wework.common.utils.Log.w("VoipSdkStub", "endCallInternal talk meeting_president_cancel");
                endCallInternal(false, false, true, mMultiTalkErrCode, mMultiTalkErrCode);
                break;
            }
        }
    }

    @Override
    public void onTalkingMember(List<String> vids) {
        if (vids == null) {
            return;
        }
        // Ignored before talk ready; otherwise the talking set is replaced, skipping ids that are
        // not numbers.
        if (!VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_TALK_READY)) {
            return;
        }
        state.mTalkingSet.clear();
        for (String s : vids) {
            try {
                long vid = Long.parseLong(s);
                state.mTalkingSet.add(vid);
            } catch (NumberFormatException e) {
                WwLog.e("VoipSdkStub", "Invalid onTalkingMember. ");
            }
        }
        dispatchUIEvent(VoipEvent.STATE_MEMBER_TALK_CHANGE);
    }

    @Override
    public void onSeizeMultTalkMicSucc() {
        WwLog.w("VoipSdkStub", "onSeizeMultTalkMicSucc");
    }

    @Override
    public void onReleaseMultTalkMicSucc() {
        WwLog.w("VoipSdkStub", "onReleaseMultTalkMicSucc");
    }

    @Override
    public void onCheckInviteSucc(byte[] strMeetingName) {
        WwLog.w("VoipSdkStub", "onCheckInviteSucc");
    }


    @Override
    public void onSingleMemberChange(List<SingleTalkMember> stml) {
        WwLog.w("VoipSdkStub", "onSingleMemberChange");
    }

    @Override
    public boolean allowTrans2Phone() {
        // Open talk and multi-talk never allow it. Otherwise the cached answer is returned at once
        // and a lookup may refresh it in the background; with cloud service the lookup runs only
        // while no answer is cached, and a user of another corp sets false directly.
        if (isHWOpenTalk) {
            return false;
        }
        if (isMultiTalkType()) {
            return false;
        }

        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            final long originVid = getOtherMemberVid();
            if (0 == originVid) {
                return false;
            }
            if (mAllowTrans2Phone == null) {
                UserManager.getUserByIdWithConversation(new long[]{originVid}, 0, originVid, new IGetUserByIdCallback() {
                    @Override
                    public void onResult(int errorCode, User[] users) {
                        if (users == null || users.length < 1) {
                            return;
                        }
                        if (users[0].getSaasUser() != null
                                && !Meetinghelper.selfCorp(users[0].getSaasUser().getInfo().corpid)) {
                            mAllowTrans2Phone = false;
                            return;
                        }

                        DepartmentService.getDepartmentService().ConvertCloudServiceIds(2, new long[]{originVid}, new IConvertCloudServiceIdsCallback() {
                            @Override
                            public void onResult(int resCode, long[] conversationVids, long[] cloudServiceVids) {
                                com.tencent.wework.common.utils.Log.d("VoipSdkStub", "onResult: ", resCode);
                                long vid = originVid;
                                if (resCode == 0 && cloudServiceVids.length != 0) {
                                    vid = cloudServiceVids[0];
                                }
                                com.tencent.wework.common.utils.Log.d("VoipSdkStub", "checkAndCall vid=", vid);
                                if (0 == vid) {
                                    return;
                                }
                                updateAllowTrans2PhoneStatus(vid);
                            }
                        });
                    }
                });
            }
        } else {
            final long vid = getOtherMemberVid();
            if (0 == vid) {
                return false;
            }
            updateAllowTrans2PhoneStatus(vid);
        }

        return Boolean.TRUE.equals(mAllowTrans2Phone);
    }

    private void updateAllowTrans2PhoneStatus(final long vid) {
        // Sets false first and true only when the user has a usable, visible mobile number:
        // non-empty or filtered, not hidden for contacts, and for internal users not hidden, blank
        // or behind hidden department info.
        UserManager.getUserByIdWithConversation(new long[]{vid}, 0, vid, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
                com.tencent.wework.common.utils.Log.w("VoipSdkStub", "checkAndCall onResult errorCode=", errCode, " users.len=", (users == null ? 0 : users.length));
                if (errCode != 0) {
                    return;
                }
                if (users == null || users.length < 1) {
                    return;
                }

                final User u = users[0];
                try {
                    mAllowTrans2Phone = false;
                    if (errCode != 0 || u == null) {
                        return;
                    }

                    if (TextUtil.isNullOrEmptyWithTrim(u.getMobilePhone())
                            && !u.isUserMobileFilterModeOn()) {
                        return;
                    }

                    ConversationEngineDefine.UserAbstract abUser = ConversationEngineDefine.UserAbstract.getTemp(u);
                    if (abUser.isContactHideMobile()) {
                        return;
                    }
                    if (!abUser.isExternal() && (abUser.isHideMobile() || abUser.isMobileBlank()
                            || VoipUtil.isDepartmentInfoHidden(u))) {
                        return;
                    }
                    mAllowTrans2Phone = true;
                } finally {
                    WwLog.w("VoipSdkStub", "allowTrans2Phone init mAllowTrans2Phone=", mAllowTrans2Phone);
                }
            }
        });
    }

    private boolean isTransPstnEnabled(boolean isVideo) {
        // True when some member has none of bits 65284 and none of the ban bits, 56 for video and
        // 48 otherwise; an empty map gives false.
        int ban_flag = isVideo ? 56 : 48;

        Collection<Integer> states = state.mMemberStateSet.values();
        for (Integer state : states) {
            long code = state;
            if ((code & 65284) != 0) {
                continue;
            }
            if ((code & ban_flag) != 0) {
                continue;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onNetLevelChange(int selfLevel, int otherLevel, boolean isSelf) {
        // Ignored while state.mStartMillis, stamped by setTalkReady and activeMeeting, is below
        // 3000.
        WwLog.w("VoipSdkStub", "onNetLevelChange: ", selfLevel, otherLevel, isSelf);

        if (state.mStartMillis < 3000L) {
            WwLog.w("VoipSdkStub", "onNetLevelChange ignore first 5s: ", state.mStartMillis);
            return;
        }

        // A level of 1 or less counts as low. When no other member can be moved to PSTN, the level
        // is forced to 3, so no low warning shows.
        int minLevel = otherLevel;
        if (isMultiTalkType()) {
            if (!isTransPstnEnabled(true)) {
                minLevel = 3;
            }
        } else {
            if (isOtherAnyContainsFlag(24)) {
                minLevel = 3;
            }
        }

        if (minLevel <= 1) {
            // A low level only matters when some other member has bit 2.
            if (!isOtherAnyContainsFlag(2)) {
                return;
            }
            if (isSelf) {
                if (!reportNetBad) {
                    StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.VOIP_NET_BAD_SELF_NOTICE, 1);
                }
                reportNetBad = true;
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_MY_NET_LEVEL_LOW, "FLAG_STATE_VOIP_MY_NET_LEVEL_LOW", false);
            } else {
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_OTHER_NET_LEVEL_LOW, "FLAG_STATE_VOIP_OTHER_NET_LEVEL_LOW", false);
            }
        } else {
            if (isSelf) {
                reportNetBad = false;
                state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_MY_NET_LEVEL_LOW, "FLAG_STATE_VOIP_MY_NET_LEVEL_LOW", false);
            } else {
                state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_OTHER_NET_LEVEL_LOW, "FLAG_STATE_VOIP_OTHER_NET_LEVEL_LOW", false);
            }
        }

        // With more than two entered members the other-side warning is cleared.
        if (getEnterRoomMemberCount() > 2) {
            state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_OTHER_NET_LEVEL_LOW, "FLAG_STATE_VOIP_OTHER_NET_LEVEL_LOW cnt>2", false);
        }

        dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
    }

    @Override
    public void onVideoDecodeReady(TalkRoomContext.VideoDecodeInfo info) {
        if (info == null) {
            return;
        }

        // Frames from members missing in the id map are dropped.
        long vid = getVidByMemberId(info.memberId);
        if (0 == vid) {
            WwLog.w("onVideoDecodeReady ignore: ", (info.memberId));
            return;
        }
        state.mVideoBuffer.put(vid, info);
        dispatchUIEvent(VoipEvent.STATE_VIDEO_FRAME_READY);
    }

    @Override
    public void onTmRecvVideo(String streamid, long uin, boolean isShareVideo) {
        try {
            VoipMeetingManager.VideoInfo videoInfo = new VoipMeetingManager.VideoInfo();
            // Unknown uins map to member id 0 and vid 0.
            videoInfo.memberId = nullAsDefault(state.uinToMemberId.get(uin), 0);
            videoInfo.vid = nullAsDefault(state.uinToVid.get(uin), 0L);
            videoInfo.uin = uin;
            videoInfo.streamId = streamid;

            if (isShareVideo) {
                meetingManager.updateShareVideoInfo(videoInfo);
                dispatchUIEvent(VoipEvent.STATE_SCENE_CHANGE_SHARE_VIDEO);
            } else {
                meetingManager.updateVideoInfo(videoInfo);
                dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
            }

            long recvVidFirst = 0L;

            try {
                recvVidFirst = state.uinToVid.get(uin);
            } catch (Throwable e) {
            }

            WwLog.i("VoipSdkStub", "onTmRecvVideo uin ", uin,
                    " vid: ", state.uinToVid.get(uin),
                    " memrberId", state.uinToMemberId.get(uin),
                    " stream_id: ", streamid,
                    " isSelf: ", (recvVidFirst == AccountUtil.getVid()),
                    " isScreenShare: ", isShareVideo);
        } catch (Throwable e) {
            WwLog.w("VoipSdkStub", "onTmRecvVideo ", e);
        }
    }

    private long getVidByMemberId(int id) {
        Long vid = state.mMemId2Vid.get(id);
        if (vid == null) {
            return 0L;
        }
        return vid;
    }

    private long getVidByMemberUuid(int uuid) {
        Long vid = state.mMemUuid2Vid.get(uuid);
        if (vid == null) {
            return 0;
        }
        return vid;
    }

    @Override
    public Set<Long> getTalkingSet() {
        return state.mTalkingSet;
    }

    @Override
    public List<MultiTalkMember> getTalkMemberList(boolean onlyJoined) {
        // Members in getOrderByList order with the sharer passed in; vids without a member object
        // are skipped.
        List<OrderBy> orderByList = getOrderByList(onlyJoined, sharedoc.shareVid);

        List<MultiTalkMember> compList = new ArrayList<>();

        for (OrderBy orderBy : orderByList) {
            MultiTalkMember memberInfo = room.mMultiTalkMemberList.get(orderBy.vid);
            if (memberInfo == null) {
                WwLog.w("VoipSdkStub", "getTalkMemberList null member: ", orderBy.vid);
            } else {
                compList.add(memberInfo);
            }
        }
        return compList;
    }

    @Override
    public boolean isLocalInterior() {
        WwLog.i("VoipSdkStub", "is meeting: ", VoipConversationManager.isMeeting(room.mInviteType), "meeting local interior: ",
                mSdkApi.isMeetingLocalInterior(), "voip local interior: ", room.mVoiplocalInterior);
        // Meetings ask the SDK; other calls use the flag stored at invite or re-entry.
        if (VoipConversationManager.isMeeting(room.mInviteType)) {
            return mSdkApi.isMeetingLocalInterior();
        } else {
            return room.mVoiplocalInterior;
        }
    }

    public void onVoipInviteNotify(final long vid, int inviteType, ProtocolContacts.PVMergeSdkBuff pvMergeSdkBuff, TalkRoom talkRoom, int fromType, int concreatetype, boolean localInterior) {
        List<MultiTalkMember> groupInfo = talkRoom == null ? null : talkRoom.getMultiTalkMembers();
        // Stores the room from a checked invite, refreshes members and inviter, then joins at once
        // for fromType 1 or rings 1 s later, opens the call screen and arms the 45 s timeout. An
        // invite for the own open group id, or while an exit bit in 61440 is set, is ignored.
        WwLog.w("VoipSdkStub", "onVoipInviteNotify: ", vid, inviteType, pvMergeSdkBuff, groupInfo, fromType, room.mOpenGroupId, "concreatetype", concreatetype, "local interior:", localInterior);
        WwLog.w("VoipSdkStub", "onVoipInviteNotify: groupInfo Size", groupInfo.size());

        if (!TextUtil.isNullOrEmptyWithTrim(pvMergeSdkBuff.openGroupId)
                && pvMergeSdkBuff.openGroupId.equals(room.mOpenGroupId)) {
            return;
        }
        final int callState = getVoipCallState();
        WwLog.w("VoipSdkStub", "onVoipInviteNotify: callState ", callState);
        if (VoipCallState.containsFlag(callState, 61440)) {
            WwLog.w("VoipSdkStub", "onVoipInviteNotify other exit reason: ", pvMergeSdkBuff, (callState & 0xf000));
            return;
        }

        room.mOpenGroupId = pvMergeSdkBuff.openGroupId;
        room.mServerGroupId = pvMergeSdkBuff.serverGroupId;
        room.mRoomId = pvMergeSdkBuff.routeId;
        room.mInviteVid = getInviteId(vid, talkRoom);
        room.mInviteType = inviteType;
        room.mFromType = fromType;
        room.meetingId = talkRoom.getMeetingId();
        room.mConcreatetype = concreatetype;
        room.mVoiplocalInterior = localInterior;
        WwLog.i("VoipSdkStub", "onVoipInviteNotify  meetingId: ", room.meetingId, " inviteType: ", inviteType, " concreatetype: ", concreatetype);
        updateGroupInfo(talkRoom);
        updateInviteInfo(vid, null);
        WwPvmerge.PVMergeMember createLogin = getMineInfo();
        final long convid = createLogin == null ? 0L : createLogin.convid;
        final long[] vids = new long[]{vid};
        // The inviter's info is loaded in the background and the UI refreshed when it arrives.
        VoipUtil.toPVMergeMemberList(convid, vids, null, 1, isMultiTalkType(),
                new VoipUtil.IGetPVMergeMemberListCallback() {
                    @Override
                    public void onResult(boolean result, WwPvmerge.PVMergeMemberList list, Throwable tr) {
                        WwLog.w("VoipSdkStub", "onVoipInviteNotify updateInviteInfo: onResult", vid, result);
                        updateInviteInfo(vid, list);
                        dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
                    }
                }, new VoipUtil.WithUserToPVMergeMemberListHandler() {
                    @Override
                    public void run(final VoipUtil.WithUserToPVMergeMemberListCallback callback) {
                        UserManager.getUserByIdWithConversation(vids, isMultiTalkType() ? 1 : 0, convid, new IGetUserByIdCallback() {
                            @Override
                            public void onResult(int errCode, User[] userList) {
                                callback.onResult(errCode, userList);
                            }
                        });
                    }
                });


        if (fromType == 1) {
            mSdkApi.enterPvMergeTalk(getLoginPvMergeMember(), null, 1, false);
            state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_ACTION_VOIP_ANSWER_CALL,
                    "FLAG_ACTION_VOIP_ANSWER_CALL", true);
        } else {
            mSdkApi.setMultiTalkSpeaker(true, MMAudioManager.From.Unknown);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRing();
                }
            }, 1000L);
        }

        startVoipActivity(null);

        mHandler.removeMessages(1);
        Message message = Message.obtain();
        message.what = 1;
        mHandler.sendMessageDelayed(message, 45000L);
    }

    private void reenterInternal(WwPvmerge.PVMergeCreateMsg pvMergeCreateMsg, ProtocolContacts.PVMergeSdkBuff pvMergeSdkBuff, TalkRoom talkRoom, long convid) {
        if (pvMergeCreateMsg == null) {
            WwLog.w("VoipSdkStub", "reenterInternal null createMsg");
            return;
        }
        // Stores the room, makes sure this account is listed with status 1 and the given convid,
        // refreshes, joins with code 100 and arms the 60 s timeout; with type 0 only the timeout
        // is cancelled.
        final long vid = pvMergeCreateMsg.createvid;
        final int inviteType = pvMergeCreateMsg.invitetype;
        List<MultiTalkMember> groupInfo = talkRoom == null ? null : talkRoom.getMultiTalkMembers();
        WwLog.w("VoipSdkStub", "reenterInternal: ", vid, inviteType, pvMergeSdkBuff, groupInfo);
        if (pvMergeSdkBuff == null) {
            return;
        }
        if (pvMergeSdkBuff.openGroupId != null
                && pvMergeSdkBuff.openGroupId.equals(room.mOpenGroupId)) {
            WwLog.w("VoipSdkStub", "reenterInternal bad openGroupId: ", pvMergeSdkBuff.openGroupId, room.mOpenGroupId);
            return;
        }
        room.mOpenGroupId = pvMergeSdkBuff.openGroupId;
        room.mServerGroupId = pvMergeSdkBuff.serverGroupId;
        room.mRoomId = pvMergeSdkBuff.routeId;
        room.mInviteVid = vid;
        room.meetingId = talkRoom.getMeetingId();
        room.mVoiplocalInterior = pvMergeCreateMsg.localInterior;
        room.setInviteType(inviteType, "reenterInternal");
        WwLog.i("VoipSdkStub", "reenterInternal meetingId: ", room.meetingId, " inviteType: ", inviteType, " serverGroupId: ", pvMergeSdkBuff.serverGroupId, " roomid: ", pvMergeSdkBuff.roomid);


        final String self = String.valueOf(AccountUtil.getVid());
        MultiTalkMember oldMine = null;
        // This account's old entry is reset to status 1, no hold and the call's video type.
        for (MultiTalkMember member : groupInfo) {
            if (self.equals(member.clientId)) {
                oldMine = member;
                oldMine.status = 1;
                oldMine.isVideoOpen = isVideoTalkType();
                oldMine.isHoldOn = 0;
                WwLog.w("VoipSdkStub", "reenterInternal self.getMemberInfo null?", (oldMine.getMemberInfo() == null));
                if (oldMine.getMemberInfo() != null) {
                    oldMine.getMemberInfo().convid = convid;
                    oldMine.getMemberInfo().convtype = 1;
                }
                break;
            }
        }

        ProtocolContacts.PVMergeWWMember loginMember = VoipUtil.createLoginPvMergeMember(true, convid);
        // Without an old entry a new one is put first.
        if (oldMine == null) {
            oldMine = new MultiTalkMember();
            oldMine.clientId = self;
            oldMine.status = 1;
            oldMine.isVideoOpen = isVideoTalkType();
            oldMine.setMemberInfo(loginMember);
            groupInfo.add(0, oldMine);
        }
        updateGroupInfo(talkRoom);

        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 1048578,
                "reenterInternal", true);

        boolean withVideo = isSingleVideoType() || isVideoMeeting();
        mSdkApi.enterPvMergeTalk(loginMember, pvMergeSdkBuff.serverGroupId, 100, withVideo);

        if (getType() == 0) {
            mHandler.removeMessages(1);
            return;
        }

        startVoipActivity(null);
        mHandler.removeMessages(1);
        Message message = Message.obtain();
        message.what = 1;
        mHandler.sendMessageDelayed(message, 60000L);
    }

    private void updateInviteInfo(long inviteVid, WwPvmerge.PVMergeMemberList enterpriseMemberList) {
        // Uses the list member for the inviter, or the first member of the enterprise list when
        // given.
        WwLog.i("VoipSdkStub", "updateInviteInfo():", inviteVid, enterpriseMemberList == null);
        if (inviteVid == 0) {
            return;
        }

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
        // Matches by open group check id, or for meetings by current room. An accept elsewhere
        // ends a call not yet entered with 204 and 203; a meeting in room state 3 or 4 and a local
        // answer are ignored.
        if ((null != buffData.openGroupId && buffData.openGroupId.equals(room.mOpenGroupCheckId))
                || (isMeetingType() && SubCoreVoip.getTalkRoomService().isCurrentRoom(buffData.serverGroupId, buffData.roomid, buffData.roomkey, false))) {
            if (isMeetingType() && (SubCoreVoip.getTalkRoomService().getState() == 3 || SubCoreVoip.getTalkRoomService().getState() == 4)) {
                WwLog.w("VoipSdkStub", "onVoipAcceptNotify ignore, local isCurrentRoom");
                return;
            }
            if (VoipCallState.containsFlag(this.state.mVoipStateFlag, VoipCallState.FLAG_ACTION_VOIP_ANSWER_CALL)) {
                WwLog.w("VoipSdkStub", "onVoipAcceptNotify ignore, local answer: FLAG_ACTION_VOIP_ANSWER_CALL", buffData.openGroupId, room.mOpenGroupCheckId, room.mOpenGroupId);
                return;
            }

            this.state.mVoipStateFlag = VoipCallState.addFlag(this.state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_ACCEPT, "FLAG_STATE_VOIP_OTHER_DEVICE_ACCEPT", true);
            // Without flag 4 the call ends locally with codes 204 and 203. The third argument is
            // true only when state flag 1 is set and action flag FLAG_ACTION_VOIP_CALL_IN is not.
            if (!VoipCallState.containsFlag(this.state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_ENTER)) {
                endCallInternal(false, false, !VoipCallState.containsFlag(getVoipActionFlag(), VoipCallState.FLAG_ACTION_VOIP_CALL_IN) && VoipCallState.containsFlag(this.state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_RING), 204, 203);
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
        // Same matching as accept; a local end call ignores it, and a reject elsewhere ends a call
        // not yet entered.
        if ((buffData.openGroupId == null || !buffData.openGroupId.equals(room.mOpenGroupCheckId))
                && (!isMeetingType() || !SubCoreVoip.getTalkRoomService().isCurrentRoom(buffData.serverGroupId, buffData.roomid, buffData.roomkey, false))) {
            WwLog.w("VoipSdkStub", "onVoipRejectNotify not current talk", buffData.openGroupId, room.mOpenGroupCheckId, room.mOpenGroupId);
            return;
        }

        if (VoipCallState.containsFlag(this.state.mVoipStateFlag, VoipCallState.FLAG_ACTION_VOIP_END_CALL)) {
            WwLog.w("VoipSdkStub", "onVoipRejectNotify ignore, local reject: FLAG_ACTION_VOIP_END_CALL", buffData.openGroupId, room.mOpenGroupCheckId, room.mOpenGroupId);
            return;
        }

        this.state.mVoipStateFlag = VoipCallState.addFlag(this.state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_REJECT, "FLAG_STATE_VOIP_OTHER_DEVICE_REJECT", true);
        if (!VoipCallState.containsFlag(this.state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_ENTER)) {
            endCallInternal(false, false, !VoipCallState.containsFlag(getVoipActionFlag(), VoipCallState.FLAG_ACTION_VOIP_CALL_IN) && VoipCallState.containsFlag(this.state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_RING), 204, 203);
            WwLog.w("VoipSdkStub", "onVoipRejectNotify other device accept. ", buffData.openGroupId, room.mOpenGroupId, buffData.serverGroupId);
            return;
        }

        if (room.getInviteType() == 1 || room.getInviteType() == 0) {
        }

    }

    public void onVoipMissCallNotify(final long talkInviteVid, final long msgSessionId, final String talkContext, ProtocolContacts.PVMergeSdkBuff buffData) {
        WwLog.i("VoipSdkStub", "onVoipMissCallNotify():", talkInviteVid, talkContext, msgSessionId);
        // Non-positive inviters are ignored.
        if (talkInviteVid <= 0) {
            return;
        }

        showVoipMissCallNotification(talkInviteVid, talkContext, msgSessionId);
    }

    private void showVoipMissCallNotification(final long talkInviteVid, final String talkContext, final long msgSessionId) {

        // Needs a local conversation for the inviter; without one no notification is shown.
        ConversationItem conversationItem = ConversationEngine.getInstance()
                .getConversationItemByRemoteId(talkInviteVid);
        long conversationId = conversationItem == null ? 0 : conversationItem.getId();

        WwLog.i("VoipSdkStub", "showVoipMissCallNotification():", talkInviteVid, conversationId);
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
        final long postTime = msgSessionId;
        final int smallIcon = R.drawable.app_launcher;
        final boolean ongoing = false;
        final boolean playSound = false;
        ConversationEngine.getInstance().showMessageNotifation(intent, title, summary, description, icon, postTime, smallIcon, conversationId, ongoing, playSound);
    }

    @Override
    public void shareToWx(Context context) {
        // Joins the single talk to get a share URL; an empty URL stops here.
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
        // Sends when the app is installed, otherwise shows the install dialog.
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
        BitmapDrawable bd = (BitmapDrawable) WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.rtx_logo);
        return bd.getBitmap();
    }

    @Override
    public void startVoipByMessage(final WwPvmerge.PVMergeCreateMsg createMsg) {
        // Starts a call from a message: reopens the screen for the current room, refuses while
        // busy, otherwise clears, builds the list and continues with fromType 1.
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
        if (mSdkApi.isCurrentRoom(buffData.serverGroupId, buffData.roomid, buffData.roomkey)) {
            startVoipActivity(null);
            return;
        }
        if (mSdkApi.isWorking() || VoipSdkByWx.INSTANCE.isWorking()) {
            WwLog.w("VoipSdkStub", "startVoipByMessage Failed! isWorking...");
            ToastUtil.showLongToastAtMainThread(R.string.pvmerge_voip_talk_isworking, 3);
            return;
        }

        clear();
        mSdkApi.clearMultiTalkCallBack();

        final int invitetype = createMsg.invitetype;
        final long createvid = createMsg.createvid;
        WwLog.i("VoipSdkStub", "startVoipByMessage():", invitetype, createvid, buffData == null);
        buildMemberList(createMsg);
        handleCreateNotify(null, createvid, invitetype, buffData, 1, false, createMsg.concreatetype, createMsg.localInterior);
    }

    private void buildMemberList(WwPvmerge.PVMergeCreateMsg createMsg) {
        // The message's members, PSTN ones given their phone number as vid, then this account
        // last.
        List<WwPvmerge.PVMergeMember> memberList = new ArrayList<>();
        AccountHelper.getVid();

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
        // A member with vid 0 gets its phone number as vid when numeric; otherwise unchanged.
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
            // A busy PSTN line counts only on the main thread; otherwise the SDK decides.
            return true;
        }

        // (2) SDK是否繁忙
        return isVoipWorking();
    }

    @Override
    public boolean isVoipWorking() {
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
        return !isTransPstnEnabled(false);
    }

    @Override
    public boolean searchVoiceRoomInfo(String groupId, final ISearchVoiceRoomInfoCallback callback) {
        // Needs an authed account; answers false when the scene fails to start. The callback gets
        // room open, in-room and buffer, or false values on error.
        if (!AccountEngine.isAuthed()) {
            WwLog.w("VoipSdkStub", "searchVoiceRoomInfo fail isAuthed false groupId: ", groupId);
            return false;
        }

        SearchVoiceRoomInfo netScene = new SearchVoiceRoomInfo(groupId);
        int ret = netScene.doScene(new IOnNetSceneEnd() {
            @Override
            public void onNetSceneEnd(int type, int errorCode, String errMsg, NetSceneBase scene) {
                WwLog.i("VoipSdkStub", "searchVoiceRoomInfo onNetSceneEnd errorCode: ", errorCode);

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
                callback.onResult(resp.roomstatus == 0, resp.isInRoom == 1, resp.sdkBuff);
                WwLog.i("VoipSdkStub", "searchVoiceRoomInfo onNetSceneEnd succ ", resp);
            }
        });

        WwLog.i("VoipSdkStub", "searchVoiceRoomInfo groupId: ", groupId, " ret: ", ret);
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
        // State 2 with mCanBtEndCall ends an active call or answers an incoming one.
        if (aState == 2 && state.mCanBtEndCall) {
            int state = getVoipCallState();
            if (VoipCallState.containsFlag(state, 83886088)) {
                endCallByUser();
            } else if ((VoipCallState.containsFlag(state, VoipCallState.FLAG_ACTION_VOIP_CALL_IN)) && !VoipCallState.containsFlag(state, 68157448)) {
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
        // Non-open-talk subtypes use the superclass. A working session resolves only for the same
        // group, updating the ticket; otherwise it clears, authenticates and creates a video room
        // with this account alone, resolving after the screen opens.
        if (!isHWOpenTalk) {
            return super.enterOpenTalk(openGroupId, ticket);
        }
        final Deferred<Void, String, Void> deferred = new DeferredObject<>();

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
        initSdkApi(1, new IMultiTalkAuthCallBack() {
            @Override
            public void onAuthSucceed() {
                mSdkApi.setMultiTalkCallBack(VoipSdkStub.this);
                final long myVid = AccountHelper.getVid();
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
        if (!isHWOpenTalk) {
            return "";
        }
        String ticket = ext.get("HWOpenTalk_Ticket");
        return ticket == null ? "" : ticket;
    }

    @Nullable
    private PvMergeService getPvMergeService() {
        // Open talk has no PvMergeService.
        if (isHWOpenTalk) {
            return null;
        }

        return Application.getInstance()
                .GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetPvMergeService();
    }

    private int getEnterMemberSize(Map<Long, MultiTalkMember> memberList) {
        // Counts members with status 10.
        int num = 0;
        for (MultiTalkMember m : memberList.values()) {
            if (m.status == 10) ++num;
        }
        return num;
    }

    @Override
    public boolean isEnterMember(long vid) {
        MultiTalkMember member = room.mMultiTalkMemberList.get(vid);
        if (member != null) {
            return member.status == 10;
        }
        return false;
    }

    @Override
    public boolean batchRecallMember(long... vids) {
        // Like recallMember for several vids; unknown ones are skipped and an empty set answers
        // false.
        try {
            List<WwPvmerge.PVMergeMember> members = new LinkedList<>();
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
                state.mMemberStateSet.put(talkMemberVid, 1);
                holdState.updateVids.add(talkMemberVid);
                pvm.pvtype = 1;

                if (0L != mineConvid && pvm.vid == mineConvid) {
                    pvm.convid = currentVid;
                } else {
                    if (99L == mineConvid || tempvids.contains(pvm.vid)) {
                        pvm.convid = mineConvid;
                    } else {
                        pvm.convid = 0;
                    }
                }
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
        // Sets the flag when any member has voipFlag 1; a parse failure leaves the earlier value.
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
        // When the new entry has no amplitude, it becomes index / 100; e.g. 45 gives 0.45. Own
        // volume is also published.
        try {
            long calledByVid = nullAsDefault(state.uinToVid.get(uin), 0L);
            boolean self = (calledByVid == AccountUtil.getVid());
            if (calledByVid == 0) {
                return;
            }
            long timeMillis = SystemClock.uptimeMillis();
            VoipMeetingManager.TalkingInfo talkingInfo = new VoipMeetingManager.TalkingInfo(timeMillis);
            talkingInfo.vid = calledByVid;
            talkingInfo.uin = uin;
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
        // isSelf is true when the uin maps to this account; unknown uins throw and the update is
        // dropped.
        try {
            WwLog.i("VoipSdkStub", "onTmNetworkState uin ", uin, " vid: ", state.uinToVid.get(uin),
                    state.uinToVid.get(uin) == AccountUtil.getVid(),
                    " memrberId", state.uinToMemberId.get(uin), " quality: ", quality);
            onNetLevelChange(state.uinToMemberId.get(uin), transQualityToNetLevel(quality), state.uinToVid.get(uin) == AccountUtil.getVid());
        } catch (Throwable e) {}
    }

    @Override
    public void onLockReleased(boolean success) {}

    private int transQualityToNetLevel(int quality) {
        // 5 gives 1, 4 gives 2, everything else 3; only 5 reaches the low threshold.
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
        // Non-meetings are always in video mode; meetings need control bit 2.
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

    public boolean isCameraBitOpen() {
        boolean cameraOpen = false;
        // False when there is no entry.
        try {
            cameraOpen = state.mVideoState.get(AccountUtil.getVid());
        } catch (Throwable e) {}
        return cameraOpen;
    }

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
                if (!TextUtil.isNullOrEmptyWithTrim(streamId)) {
                    long vid = AccountUtil.getVid();
                    VoipMeetingManager.VideoInfo videoInfo = meetingManager.getVideoInfo(vid);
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

    private static long getInviteId(long anchor, TalkRoom room) {
        // The room argument is not read.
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
        // Status 5 marks the meeting time as ready.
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
        // The host is never an invited member; others count when listed with a status other than
        // 3.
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
        return isMeetingType() && getMeetingConvId() > 0;
    }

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
            // Bit 1 of the status means no audio permission; a missing entry gives false.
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
            return state.mMeetingInfo.startNowSubtype == 2;
        } catch (Throwable e) {}

        return false;
    }

    @Override
    public void activeMeeting() {
        // Starts the meeting; on success stamps the start time, resets the offset and tells the
        // UI; ACTION_HOSTMAN_READY fires right after sending.
        try {
            com.tencent.wework.foundation.model.pb.VoipConference.TmVoipMeetingOpImmStartReq req =
                    new com.tencent.wework.foundation.model.pb.VoipConference.TmVoipMeetingOpImmStartReq();
            req.groupid = SubCoreVoip.getTalkRoomService().getGroupId();
            req.roomid = SubCoreVoip.getTalkRoomService().getRoomId();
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
                    if (WwUtil.getLength(data) == 0) {
                        Log.w("VoipSdkStub", "activeMeeting rsp data is null");
                        return;
                    }
                    try {
                        com.tencent.wework.foundation.model.pb.VoipConference.TmVoipMeetingOpImmStartResp rsp =
                                com.tencent.wework.foundation.model.pb.VoipConference.TmVoipMeetingOpImmStartResp.parseFrom(data);
                        WwLog.d("VoipSdkStub", "activeMeeting rsp meetingId: ",
                                rsp.meetingAppint.meetingId, " status: ", rsp.meetingAppint.status);
                    } catch (Exception ignored) {}
                    state.mStartMillis = SystemClock.uptimeMillis();
                    state.meetingStartDiffTime = 0;
                    dispatchUIEvent(VoipEvent.STATE_MEETING_START);
                }
            });
            dispatchUIEvent(VoipEvent.ACTION_HOSTMAN_READY);
        } catch (Throwable e) {}
    }

    /**
     * Weak list that is its own iterator: iterator() rewinds one shared cursor, so loops over it
     * must not nest. next() returns nullAsDummy for cleared entries.
     */
    class ShareDocCallbackDispatcher implements Iterable<IShareDocCallback>, Iterator<IShareDocCallback> {

        List<WeakReference<IShareDocCallback>> impl = new ArrayList<>();
        int index = 0;

        public void add(IShareDocCallback callback) {
            impl.add(new WeakReference<IShareDocCallback>(callback));
        }

        public void remove(IShareDocCallback callback) {
            // Removes the given listener and any cleared entries.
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
            // Valid when ops is 0 and retInfo is null or has code 0.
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
            // A null result counts as invalid.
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
        // Only shows a progress dialog.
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
        if (wxsdkEngine.isWXInstalled()) {
            // Falls back to the logo when no bitmap is given.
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
        // Status 0 or 5 counts as not started.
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
