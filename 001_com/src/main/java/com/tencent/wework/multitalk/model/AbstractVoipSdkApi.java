/*
 * Base controller shared by call and meeting implementations. It keeps all per-call data in four
 * holder objects (state, ui, room, sharedoc) and turns that data into answers for the call screen,
 * the ongoing notification, the floating window, and key and remote-touch handling. Event-center
 * notices, timer ticks and delayed handler messages update these holders and then usually end in
 * dispatchUIEvent, which passes each VoipEvent to the capture view model, the floating window and
 * the attached VoipUI. Members are keyed by vid in ui.mPVMergeMemberList, ordered through
 * state.mInviteOrder, carry state bits in state.mMemberStateSet, and move to state.mZobieSet when
 * removed. Meeting views are rebuilt on demand by inflateMeetingMember, and the shared maps use no
 * locking.
 */
package com.tencent.wework.multitalk.model;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.multitalk.sdk.ISearchVoiceRoomInfoCallback;
import com.tencent.pb.multitalk.sdk.MultiTalkMember;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecall.talkroom.model.RingPlayer;
import com.tencent.wecall.talkroom.model.TalkRoomContext;
import com.tencent.wework.common.capture.ScreenCaptureManager;
import com.tencent.wework.common.capture.ScreenRecordCallbacks;
import com.tencent.wework.common.sharedpreference.SPManager;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.BrandUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.VoipAccounts;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwNotification;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.foundation.callback.ICommonStringIntCallback;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.controller.VoipTimer;
import com.tencent.wework.multitalk.controller.VoipUI;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.multitalk.data.IOnVoipEventLisnter;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipCorpName;
import com.tencent.wework.multitalk.data.VoipDisplayName;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.data.meeting.ApplyMember;
import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.wework.multitalk.data.VoipExtra;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.multitalk.util.VoipWatchDog;
import com.tencent.wework.multitalk.view.VoipMiniHolder;
import com.tencent.wework.multitalk.viewmodel.VoipCaptureViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipLayoutViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipTopBannerViewModel;
import com.tencent.wework.setting.controller.GesturePwdActivity;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.wework.sharedoc.model.IShareDocCallback;
import com.tencent.wework.voip.remote.RemoteCtrl;
import com.tencent.wework.voip.remote.RemoteEvent;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.CommonResultCallBack;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.PvMergeService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.foundation.model.pb.Wxvoip;
import com.tencent.weworklocal.foundation.model.pb.Wxvoipsdk;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdeferred.Promise;

import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;

/*
 * Voip controller
 * */
abstract public class AbstractVoipSdkApi implements ITPFEventListener, IShareDocApi, IVoipHideCallbacks, IVoipMeetingApi, IVoipSdkApi, IVoipSdkMutexLock
{
    public static final String TAG = "AbstractVoipSdkApi";
    protected static final String TAG_LOCK = ".IVoipSdkMutexLock";
    protected static final int CALLING_DELAY_TIME = 2000;
    /**
     * One RemoteCtrl for the whole process, built in the static block below from the application
     * context. enableRemoteCtrl registers it for activity lifecycle callbacks, and
     * dispatchRemoteTouchEvent feeds it synthesized MotionEvents.
     */
    private static final RemoteCtrl remoteCtrl;
    /**
     * onTPFEvent uses this delay with WHAT_REFRESH_UI to coalesce member-order notices. Each
     * notice removes any pending refresh and posts a new one 1000 ms later, so a burst of notices
     * yields a single STATE_MEMBER_CHANGE dispatch.
     */
    private static final int REFRESH_UI_DELAY = 1000;
    private static final int WHAT_REFRESH_UI = 100;

    /**
     * Op code posted with TOPIC_MEMBER_STATE_CHANGE by StateProperty.initDisplayOrder. onTPFEvent
     * reacts to that topic only when the op equals this value.
     */
    private static final int TYPE_MEMBER_ORDER = 100;
    private static final String SP_NAME = "voip_guide";
    /**
     * Preference flag in the SP_NAME file. startVoipActivity sets it when the call screen has not
     * reached the top after the delay, and checkShowOppoStartupGuideDialog reads it and clears it
     * before showing its dialog.
     */
    private static final String KEY_STARTUP_APP_GUIDE = "self_startup_app_guide";
    /**
     * A delayed member removal uses the message code MSG_REMOVE_MEMBER_DELAY | (vid &
     * MSG_REMOVE_MEMBER_VID_MASK): bit 28 marks it, and the low 28 bits come from the vid. For vid
     * 5 the code is 268435456 | 5 = 268435461. willRemoveMember and cancelRemoveMember rebuild the
     * same code to find the message.
     */
    static final int MSG_REMOVE_MEMBER_DELAY = 1 << 28;
    static final int MSG_REMOVE_MEMBER_VID_MASK = (1 << 28) - 1;

    private static final String TOPIC_MEMBER_STATE_CHANGE = "memberStateChange";

    /**
     * Raw audio resources played through mRingPlayer. playBingRing uses VOIP_MEMBER_CHANGE, and
     * the rest are referenced from outside the code shown here.
     */
    public final static int VOIP_INVITE_RINGTONE_RES_ID = R.raw.voip_phonering;
    public final static int VOIP_ENDCALL_RINGTONE_RES_ID = R.raw.voip_playend;

    public final static int VOIP_MEMBER_CHANGE = R.raw.memberchange_enter;
    public final static int VOIP_REMOTE_HOLD_ON = R.raw.peer_enter_syscall;


    /**
     * Topics this object subscribes to in its constructor. The onTPFEvent here acts only on the
     * network-change topic and on TOPIC_MEMBER_STATE_CHANGE, and passes over the others.
     */
    protected final static String[] TPF_TOPICS =
            new String[]{
                    "wework.login.event",
                    "GLOBAL_TOPIC_NETWORK_CHANGE",
                    "TOPIC_SHARE_DOC_SELECT",
                    TOPIC_MEMBER_STATE_CHANGE
            };
    /**
     * Local sequence value handed to the OrderBy of each newly added member in
     * updatePVMergeMemberList and incremented once per member. It is static, so it keeps growing
     * across calls and across instances.
     */
    static int AUTO_INCR_LOCAL_MEMBER_ID = 1073741823;
    /**
     * Process id recorded by firstStartWork. A value of 0 means it has not been recorded yet.
     */
    public long voipWorkerPid = 0;
    RingPlayer mRingPlayer = null;
    WwNotification mNotification = null;
    Bitmap mLargeLogo = null;
    /**
     * Room sequence stamped into arg1 of every delayed removal message. mRemoveHandler drops any
     * message whose stamp is below the current value, so once this counter is raised, removals
     * scheduled under the older value do nothing.
     */
    int mAutoIncrRoomSeqc = 0;
    /**
     * Vids marked for removal. removeMemberDelay takes a vid out of this set before scheduling its
     * message, and removeMemberInternal takes it out unless the wait-exit transform applies to
     * type 5. willRemoveMember consults this set before it looks for a queued message.
     */
    Set<Long> mWillRemoveVidList = new LinkedHashSet<>();
    /**
     * Only these events are forwarded to the floating window. dispatchUIEvent also skips an event
     * that repeats the previous one forwarded, so two STATE_RING events in a row reach the window
     * once.
     */
    private List<VoipEvent> mFloatCareEvent = Arrays.asList(VoipEvent.STATE_ENTER_ROOM, VoipEvent.STATE_RING
            , VoipEvent.STATE_MEMBER_TALK_CHANGE, VoipEvent.STATE_EXIT_ROOM, VoipEvent.ACTION_SWITCH_AUDIO);
    /**
     * Runs the delayed removals posted by removeMemberDelay. The message code only identifies the
     * message, and the vid itself travels boxed in msg.obj.
     */
    Handler mRemoveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This drops a removal scheduled under an older room sequence.
            if (msg.arg1 < mAutoIncrRoomSeqc) {
                return;
            }
            Long vid = (Long) msg.obj;
            removeMemberByVid(vid);
        }
    };
    /**
     * Receives the debounced WHAT_REFRESH_UI posted by onTPFEvent and turns it into one
     * member-change dispatch. Other what codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_REFRESH_UI) {
                WwLog.i(TAG, "dispatchUIEvent STATE_MEMBER_CHANGE");
                dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
            }
        }
    };

    static {
        // Installs the factory so that every member object created through VoipMemberAbstract is a
        // VoipMember. getMember depends on this when it casts voipMemberAbstract.
        VoipMemberAbstract.Factory.INSTANCE = new VoipMemberAbstract.Factory() {
            @Override
            public VoipMemberAbstract create() {
                return new VoipMember();
            }
        };
    }
    /**
     * Two uses in handleKeyUp. A hook press is accepted only if its down time is more than this
     * many milliseconds after the previous press, and an incoming call is ended rather than
     * answered when the key is held longer than this.
     */
    protected long HEADSET_HOOK_CLICK_MIN_INTERVAL = 2000; //defaule is 2000
    /**
     * Down time of the last headset-hook key-up. It is updated on every hook key-up, including
     * presses that were ignored, so rapid repeated presses keep getting rejected.
     */
    protected long mHeadsetHookLastClickTime;
    /**
     * Registered on the call timer by showNotification. Each tick rewrites the notification with
     * the current text; updateNotification skips the rebuild when the text is unchanged. Once the
     * call stops working, a tick cancels the notification, but the callback stays registered until
     * clearNotification removes it.
     */
    protected VoipTimer.ITimerCallback mNotiCallback = new VoipTimer.ITimerCallback() {
        @Override
        public void onTick() {
            if (!isVoipWorking()) {
                VoipNotificationManager.cancel("VOIP", 1000);
                return;
            }
            updateNotification(VoipUtil.getVoipNotiText(), true);
        }
    };
    // 录屏回调
    private ScreenRecordCallbacks screenRecordCallbacks = new ScreenRecordCallbacks() {
        @Override
        public void onStateChanged() {
            dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
            if (AbstractVoipSdkApi.this instanceof ScreenRecordCallbacks) {
                ((ScreenRecordCallbacks) AbstractVoipSdkApi.this).onStateChanged();
            }
        }

        @Override
        public void onSampleDataAvailable(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, int width, int height) {
            if (AbstractVoipSdkApi.this instanceof ScreenRecordCallbacks) {
                ((ScreenRecordCallbacks) AbstractVoipSdkApi.this).onSampleDataAvailable(buffer, bufferInfo, width, height);
            }
        }
    };

    /*
    Field
     * */
    final StateProperty state = new StateProperty();
    /**
     * Each holder, together with state above, has its own clear() to reset it between calls. The
     * fields are final, so the holders are reset in place rather than replaced.
     */
    final UIProperty ui = new UIProperty();
    final RoomProperty room = new RoomProperty();
    final ShareDocProperty sharedoc = new ShareDocProperty();

    static {
        remoteCtrl = new RemoteCtrl(WwUtil.APPLICATION_CONTEXT);
    }

    /**
     * Orders members for display. When either side is null the result is 0. Otherwise the earlier
     * inviteTime comes first, and ties fall back to the smaller vid; for example (inviteTime 5,
     * vid 9) sorts before (5, 12), which sorts before (6, 1).
     */
    protected Comparator<VoipSdkStub.OrderBy> mComparatorOrderBy = new Comparator<VoipSdkStub.OrderBy>() {

        @Override
        public int compare(VoipSdkStub.OrderBy orderBy, VoipSdkStub.OrderBy orderBy1) {
            if (orderBy == orderBy1) {
                return 0;
            }
            if (orderBy == null || orderBy1 == null) {
                return 0;
            }
            int ret = orderBy.inviteTime - orderBy1.inviteTime;
            if (ret != 0) {
                return ret;
            }

            if (orderBy.vid == orderBy1.vid) {
                return 0;
            } else if (orderBy.vid < orderBy1.vid) {
                return -1;
            } else {
                return 1;
            }
        }
    };
    private VoipTimer timer;
    private FloatWindowUtils mFloatWindowUtils = FloatWindowUtils.getInstance();
    @NonNull
    protected VoipMeetingManager meetingManager;
    /**
     * Down time shared by every MotionEvent of the current synthesized remote gesture. It is 0
     * until the first remote event arrives.
     */
    private long downTime = 0;
    /**
     * Copy of the last remote event forwarded. dispatchRemoteTouchEvent uses it to close a gesture
     * that never received its end slot.
     */
    private final RemoteEvent lastEvent = new RemoteEvent();
    /**
     * Last event forwarded to the floating window, used to skip consecutive repeats.
     */
    private VoipEvent mLastVoipEvent;

    /**
     * Creates the per-instance helpers and subscribes to TPF_TOPICS. If the launcher drawable is
     * not a BitmapDrawable, the exception is swallowed and mLargeLogo stays null;
     * updateNotification uses mLargeLogo only on releases before API 23.
     */
    AbstractVoipSdkApi() {
        this.timer = new VoipTimer();
        this.meetingManager = new VoipMeetingManager();
        mRingPlayer = new RingPlayer(WwUtil.APPLICATION_CONTEXT);
        mNotification = WwNotification.create();
        try {
            mLargeLogo = ((BitmapDrawable) WwUtil.getDrawable(R.drawable.app_launcher)).getBitmap();
        } catch (Exception e) {
        }
        WwUtil.getEventCenter().registerEventListener(this, TPF_TOPICS);
    }

    /**
     * Shows the startup-permission guide dialog at most once per raising of the flag. The flag is
     * cleared before the dialog is shown. If there is no top activity, the flag stays set, so a
     * later call can still show the dialog.
     */
    public static void checkShowOppoStartupGuideDialog() {
        if (SPManager.getSp(SP_NAME).getBoolean(KEY_STARTUP_APP_GUIDE, false)) {
            final Activity activity = WwActivityManager.getInstance().getTopActivity();
            if (activity != null) {
                SPManager.getEditor(SP_NAME).putBoolean(KEY_STARTUP_APP_GUIDE, false).apply();
                DialogUtil.showCommonDialog(activity, null,
                        WwUtil.getString(R.string.voip_fail_startup_app),
                        WwUtil.getString(R.string.common_goto_start),
                        WwUtil.getString(R.string.common_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The settings screen
                                // differs at API 23, and a failure to start it is only logged.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    try {
                                        Intent intent;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            intent = new Intent().setClassName("com.coloros.safecenter",
                                                    "com.coloros.privacypermissionsentry.PermissionTopActivity");
                                        } else {
                                            intent = new Intent().setClassName("com.coloros.safecenter",
                                                    "com.coloros.safecenter.startupapp.StartupAppListActivity");
                                        }
                                        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    } catch (Throwable e) {
                                        WwLog.log(5, TAG, "start setting activity failed", e);
                                    }
                                }
                            }
                        }).setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * Removes a member immediately and dispatches a member change. The history guard in
     * removeMemberInternal still applies, so interrupt is false here.
     */
    public void removeMemberByVid(long vid) {
        removeMemberInternal(vid, true, false);
    }

    /**
     * Moves a member from the live maps into the zombie set. Early returns still pass through the
     * finally block, so a member-change dispatch can happen even when nothing was removed. The
     * interrupt flag bypasses only the history-member guard.
     */
    void removeMemberInternal(long vid, boolean dispatch, boolean interrupt) {
        try {
            // In either branch the mark in mWillRemoveVidList cannot make the willRemoveMember
            // check below true: either the vid is taken out here, or willRemoveMember ignores the
            // mark for type 5 in transform mode. That check therefore stops removal only while a
            // delayed removal message for the vid is still queued.
            boolean supportTransform = MeetingMember.SupportWaitExitStateTransform && getType() == 5;
            if (!supportTransform) {
                mWillRemoveVidList.remove(vid);
            }

            if (!interrupt && isHistoryMember(vid)) {
                return;
            }
            if (willRemoveMember(vid)) {
                return;
            }

            // While an open talk is finishing, the member maps are kept as they are.
            if (willOpenTalkFinish()) {
                return;
            }
            // The removed record is parked in mZobieSet so getPvMemberByVid can still resolve the
            // vid. If the member was already gone from the live list, the earlier zombie entry is
            // kept rather than overwritten with null.
            WwPvmerge.PVMergeMember member = ui.mPVMergeMemberList.remove(vid);
            WwLog.i(TAG, "removeMemberInternal 181 ui.mPVMergeMemberList.remove", vid, "after size", ui.mPVMergeMemberList.size());
            room.mMultiTalkMemberList.remove(vid);
            if (member == null) {
                member = state.mZobieSet.get(vid);
            }
            state.mZobieSet.put(vid, member);
            state.mMemberStateSet.remove(vid);
            state.mInviteOrder.remove(vid);
            state.mCachedVideoBuffer.remove(vid);
        } finally {
            // Once the exit flag is set, member-change dispatches stop so a closing screen is not
            // refreshed.
            if (dispatch && !VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_EXIT)) {
                dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
            }
        }
    }

    @Override
    public void disableRemoteCtrl() {
        ((Application) WwUtil.APPLICATION_CONTEXT).unregisterActivityLifecycleCallbacks(remoteCtrl);
        ScreenCaptureManager.stopScreenCapture(WwUtil.APPLICATION_CONTEXT);
    }

    /**
     * Registers remoteCtrl for lifecycle callbacks and starts screen capture only if none is
     * already running, so calling this twice does not restart a running capture.
     */
    @Override
    public void enableRemoteCtrl() {
        ((Application) WwUtil.APPLICATION_CONTEXT).registerActivityLifecycleCallbacks(remoteCtrl);
        if (!ScreenCaptureManager.isRecording()) {
            ScreenCaptureManager.startScreenCapture(WwUtil.APPLICATION_CONTEXT, screenRecordCallbacks);
        }
    }

    /**
     * Returns null when there is no meeting info. It also returns null when the vid is not in the
     * member list, because inflateMeetingMember then receives null and throws, and the catch turns
     * that into null.
     */
    @Deprecated
    @Nullable
    public MeetingMember findMeetingMember(long vid) {
        try {
            if (state.mMeetingInfo == null)
                return null;
            return inflateMeetingMember(ui.mPVMergeMemberList.get(vid));
        } catch (Throwable e) {
            return null;
        }
    }


    /**
     * Converts the foundation-package message into the local WwPvmerge type and calls the
     * overload, which in this base class returns false.
     */
    @Override
    public boolean reenter(com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeCreateMsg createMsg) {
        return reenter(ModelConverterUtil.mergeFrom(new WwPvmerge.PVMergeCreateMsg(), createMsg));
    }

    /**
     * True when the vid is marked in mWillRemoveVidList, unless the wait-exit transform applies to
     * type 5, in which case the answer is false. A vid that is not marked is true only while its
     * delayed removal message is still queued.
     */
    @Override
    public boolean willRemoveMember(long vid) {
        if (mWillRemoveVidList.contains(vid)) {
            return !MeetingMember.SupportWaitExitStateTransform || getType() != 5;
        }
        return mRemoveHandler.hasMessages((int) (MSG_REMOVE_MEMBER_DELAY | (MSG_REMOVE_MEMBER_VID_MASK & vid)));
    }

    /**
     * Cancels only the queued message and leaves any mark in mWillRemoveVidList in place.
     */
    public void cancelRemoveMember(long vid) {
        mRemoveHandler.removeMessages((int) (MSG_REMOVE_MEMBER_DELAY | (MSG_REMOVE_MEMBER_VID_MASK & vid)));
    }


    /**
     * Takes the vid out of the mark set so that willRemoveMember from now on depends on the queued
     * message alone. The message is stamped with the current room sequence so mRemoveHandler can
     * discard it if that sequence moves on.
     */
    protected void removeMemberDelay(long vid, long delayMillis) {
        mWillRemoveVidList.remove(vid);
        Message msg = Message.obtain();
        msg.what = MSG_REMOVE_MEMBER_DELAY | (int) (MSG_REMOVE_MEMBER_VID_MASK & vid);
        msg.obj = Long.valueOf(vid);
        msg.arg1 = mAutoIncrRoomSeqc;
        mRemoveHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * For the local account the result is the inverse of isMicOpen(), which this base returns as
     * false, so the result is true. For anyone else it is the inverse of the stored
     * state.mMicState entry. It is false when no entry exists or anything throws.
     */
    public boolean isMeetingVideoMute(long uin) {
        try {
            if (uin == AccountUtil.getVid()) {
                return !isMicOpen();
            }

            Boolean videoState = state.mMicState.get(uin);
            if (videoState == null) {
                return false;
            }

            return !videoState;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * For the local account the result comes from isMute(). For others it is true when bit 1 is
     * absent from the member's control bits. A vid with no entry unboxes null and throws, and the
     * catch turns that into false.
     */
    public boolean isMeetingAudioMute(long uin) {
        try {
            if (uin == AccountUtil.getVid()) {
                return isMute();
            }
            int pvControl = state.mPvControlBits.get(uin);
            return !VoipCallState.containsFlag(pvControl, 1);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Null when no UI has been attached, when it was detached, or when the weak reference has been
     * collected.
     */
    @Nullable
    public VoipUI ui() {
        if (ui.mVoipUI == null || ui.mVoipUI.get() == null) {
            return null;
        }
        return ui.mVoipUI.get();
    }

    /**
     * Reads the status of the ST member entry. An absent vid counts as not waiting, and
     * isExitMember below treats an absent vid the same way.
     */
    @Deprecated
    private boolean isWaitingMember(long vid) {
        MultiTalkMember member = room.mMultiTalkMemberList.get(vid);
        return member != null && member.status == 1;
    }

    @Deprecated
    private boolean isExitMember(long vid) {
        MultiTalkMember member = room.mMultiTalkMemberList.get(vid);
        return member != null && member.status == 20;
    }

    /**
     * Unboxes with a fallback so that a missing map entry does not throw. For example,
     * nullBoolAsDefault(null, true) gives true.
     */
    protected static boolean nullBoolAsDefault(Boolean aBoolean, boolean d) {
        return null == aBoolean ? d : aBoolean;
    }

    protected static <T extends Number> T nullAsDefault(T aBoolean, T d) {
        return null == aBoolean ? d : aBoolean;
    }

    /**
     * Builds a MeetingMember view from the state maps. x must not be null, because x.vid is read
     * right away. Missing control bits count as 0. Camera and mic default to the video-man bit
     * when no explicit state is stored. The result is a fresh object on every call.
     */
    MeetingMember inflateMeetingMember(WwPvmerge.PVMergeMember x) {
        MeetingMember member = new MeetingMember(x);
        Integer ctrl = state.mPvControlBits.get(x.vid);
        if (ctrl == null) {
            ctrl = 0;
        }
        member.hostman = getHostmanVid() == x.vid;
        member.spokesman = VoipCallState.containsFlag(ctrl, 1);
        member.isVideoman = VoipCallState.containsFlag(ctrl, 2);
        member.isOpenCamera = nullBoolAsDefault(state.mVideoState.get(x.vid), member.isVideoman);
        member.isOpenMic = nullBoolAsDefault(state.mMicState.get(x.vid), member.isVideoman);
        member.waiting = isWaitingMember(x.vid);
        int memberState = getMemberState(x.vid);
        // willExit is computed only in transform mode. It stays true only when the member is
        // pending removal and its state also passes containsFlag against 65280.
        if (MeetingMember.SupportWaitExitStateTransform) {
            member.willExit = willRemoveMember(x.vid);
            if (member.willExit) {
                member.willExit = VoipCallState.containsFlag(memberState, 65280);
            }
        }

        member.waitForHostmanInvite = isExitMember(x.vid) && isMeetingInviteMember(x.vid);
        // The local account's attendance comes from its own state flag, while a remote member's
        // attendance comes from its entry in mMemberStateSet.
        if (AccountUtil.getVid() == x.vid) {
            member.attending = VoipCallState.containsFlag(getVoipStateFlag(), 2);
        } else {
            member.attending = !VoipCallState.containsFlag(memberState, 65284)
                    && VoipCallState.containsFlag(memberState, 2);
        }
        // Attending overrides waiting and willExit. A member who is not attending cannot be shown
        // as spokesman.
        if (member.attending) {
            member.waiting = false;
            member.willExit = false;
        } else {
            member.spokesman = false;
        }

        // The open-voice timestamp wins when it is positive. For example, enter time 100 with
        // open-voice 0 gives orderTime 100, while open-voice 250 gives 250.
        int orderTime1 = getOrDefault(state.mEntertime, x.vid, 0);
        int orderTime2 = getOrDefault(state.mOpenVoiceTimestamp, x.vid, 0);
        if (orderTime2 > 0) {
            member.orderTime = orderTime2;
        } else {
            member.orderTime = orderTime1;
        }

        member.displayOrder = getOrDefault(state.mDisplayOrder, x.vid, 0);
        return member;
    }

    /**
     * Re-fetches the appointment and replaces mMeetingInfo. Unlike refreshMeetingAppointInfo, it
     * does not rebuild the display order. A non-zero error code is only logged.
     */
    public void refreshMeetingAppointInfoByChangeNotify() {
        PvMergeService proxy = PvMergeService.getInstance();
        if (proxy == null || state.mMeetingInfo == null) {
            return;
        }

        proxy.getMeetingAppointInfo(state.mMeetingInfo.meetingId, state.mMeetingInfo.providerType, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errCode, String msg, byte[] result) {
                try {
                    if (errCode != 0) {
                        WwLog.d(TAG, "refreshMeetingAppointInfo  errCode:", errCode, state.mMeetingInfo.meetingId);
                        return;
                    }
                    VoipConference.StartMeetingAppointRsp rsp = VoipConference.StartMeetingAppointRsp.parseFrom(result);
                    state.mMeetingInfo = rsp.appoint;
                    dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
                    WwLog.d(TAG, "refreshMeetingAppointInfo  meetingId: ", rsp.appoint.meetingId, " status: ", rsp.appoint.status);
                } catch (Throwable e) {
                    WwLog.w(TAG, "refreshMeetingAppointInfo:", e);
                }
            }
        });
    }

    /**
     * When the creator's decimal form begins with "10", the appointment is fetched from the server
     * first, and the display order is rebuilt when the reply arrives. Otherwise the order is
     * rebuilt at once from the current meeting info. StateProperty.setPvConference calls this.
     */
    public void refreshMeetingAppointInfo() {
        PvMergeService proxy = PvMergeService.getInstance();
        if (proxy == null || state.mMeetingInfo == null) {
            return;
        }

        if (String.valueOf(state.mMeetingInfo.creator).startsWith("10")) {
            WwLog.i(TAG, "setPvConference start getMeetingAppointInfo ");
            proxy.getMeetingAppointInfo(state.mMeetingInfo.meetingId, state.mMeetingInfo.providerType, new ICommonPbDataCallback() {
                @Override
                public void onResult(int errCode, String msg, byte[] result) {
                    if (errCode == 0) {
                        try {
                            VoipConference.StartMeetingAppointRsp rsp = VoipConference.StartMeetingAppointRsp.parseFrom(result);
                            state.mMeetingInfo = rsp.appoint;
                            if (state.mMeetingInfo != null) {
                                state.initDisplayOrder();
                            }
                            WwLog.i(TAG, "setPvConference convert vid");
                            dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        WwLog.i(TAG, "setPvConference getMeetingInfo result error = " + errCode + "," + msg);
                    }
                }
            });
        } else {
            if (state.mMeetingInfo != null) {
                state.initDisplayOrder();
            }
        }
    }

    @Override
    public boolean reenter(WwPvmerge.PVMergeCreateMsg createMsg) {
        return false;
    }

    @Override
    public boolean reenter(WwPvmerge.PVMergeCreateMsg createMsg, long vid) {
        return false;
    }

    /**
     * ANDs stateFlag with every entry of mMemberStateSet, so the mask keeps only the bits that all
     * members share. For example, flag 6 with states 7 and 2 leaves 6 & 7 & 2 = 2, which is then
     * tested with containsFlag. An empty set gives false.
     */
    @Override
    public boolean isOtherAllContainsFlag(int stateFlag) {
        if (state.mMemberStateSet == null || state.mMemberStateSet.isEmpty())
            return false;

        int mask = stateFlag;
        for (int x : state.mMemberStateSet.values()) {
            mask &= x;
        }
        return VoipCallState.containsFlag(mask, stateFlag);
    }

    /**
     * True when every member shares at least one bit with stateFlag. For example, flag 6 with
     * states 4 and 2 gives true, while states 4 and 1 give false because 1 & 6 is 0. An empty set
     * gives false.
     */
    @Override
    public boolean isOtherAllContainsAnyFlag(int stateFlag) {
        if (state.mMemberStateSet == null || state.mMemberStateSet.isEmpty())
            return false;

        for (int x : state.mMemberStateSet.values()) {
            if ((x & stateFlag) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any member shares a bit with stateFlag. An empty set gives false.
     */
    @Override
    public boolean isOtherAnyContainsFlag(int stateFlag) {
        if (state.mMemberStateSet == null || state.mMemberStateSet.isEmpty())
            return false;

        for (int x : state.mMemberStateSet.values()) {
            if ((x & stateFlag) != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setFlags(int key, boolean value) {
        state.mSavedStateFlags.put(key, value);
    }

    /**
     * A key that was never set, or was reset by StateProperty.clear, returns defaultVal.
     */
    @Override
    public boolean getFlags(int key, boolean defaultVal) {
        Boolean value = state.mSavedStateFlags.get(key);
        return value == null ? defaultVal : value;
    }

    /**
     * Volume keys are always consumed. Every other key is reported as unhandled so the caller's
     * default handling runs.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true; // consumed by default
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                handleVolumeUpKey();
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                handleVolumeDownKey();
                break;

            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * When the combined state passes containsAllFlag for 33554433 and fails containsFlag for
     * 1048578, the key silences the ring instead of changing volume. handleVolumeUpKey below
     * applies the same test.
     */
    private void handleVolumeDownKey() {
        int currVoipState = getVoipCallState();
        if (VoipCallState.containsAllFlag(currVoipState, 33554433)
                && !VoipCallState.containsFlag(currVoipState, 1048578)) {
            keepSilentCallIn();
        } else {
            rawApi().adjustTalkingVolume(false);
        }
    }

    private void handleVolumeUpKey() {
        int currVoipState = getVoipCallState();
        if (VoipCallState.containsAllFlag(currVoipState, 33554433)
                && !VoipCallState.containsFlag(currVoipState, 1048578)) {
            keepSilentCallIn();
        } else {
            rawApi().adjustTalkingVolume(true);
        }
    }

    private void keepSilentCallIn() {
        stopRing();
    }

    /**
     * Idempotent: the flag is set once per call, so later calls neither log the flag again nor
     * stop the player again. StateProperty.clear resets it.
     */
    protected void stopRing() {
        if (!VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_STOP_RING)) {
            state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_STOP_RING, "FLAG_STATE_VOIP_STOP_RING", true);
            mRingPlayer.stopRing();
        }
    }

    /**
     * A vid with no recorded state, or any failure, returns 1.
     */
    @Override
    public int getMemberState(long vid) {
        try {
            Integer state = this.state.mMemberStateSet.get(vid);
            return state != null ? state : 1;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Three checks in order: the combined call state against 134279184; then, except for type 5,
     * every other member carrying bit 4; then the open-talk finishing test.
     */
    @Override
    public boolean willExitRoom() {
        if (VoipCallState.containsFlag(getVoipCallState(), 134279184)) {
            WwLog.d(TAG, "willExitRoom 942", true);
            return true;
        }

        if (getType() != 5 && isOtherAllContainsFlag(4)) {
            WwLog.d(TAG, "willExitRoom 947", true);
            return true;
        }

        boolean ret = willOpenTalkFinish();
        WwLog.d(TAG, "willExitRoom 952", ret);
        return ret;
    }

    /**
     * True only when this is an open talk that is talk-ready and whose single remaining current
     * member is this client. The base isOpenTalk returns false, so here this is false unless a
     * subclass overrides it.
     */
    private boolean willOpenTalkFinish() {
        int callState = getVoipCallState();
        if (isOpenTalk() && VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_TALK_READY) && room.mCurrMemberList != null && room.mCurrMemberList.size() == 1) {
            MultiTalkMember member = room.mCurrMemberList.get(0);
            boolean ret = member != null && TextUtil.equalsString(member.clientId, room.mClientId);
            WwLog.d(TAG, "willOpenTalkFinish 963", ret);
            return ret;

        } else {
            WwLog.d(TAG, "willOpenTalkFinish 968", false);
        }
        return false;
    }

    /**
     * Returns null when the vid has no ST member or no member object, because the resulting
     * NullPointerException is caught. Any other member type would fail the cast, which is not
     * caught.
     */
    @Nullable
    public VoipMember getMember(long uin) {
        try {
            return (VoipMember) room.mMultiTalkMemberList.get(uin).voipMemberAbstract;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Created once and reused across activities; each call attaches it to the given activity.
     * UIProperty.release drops it, so the next call creates a new one.
     */
    @Override
    public VoipCaptureViewModel obtainVoipCaptureViewModel(VoipCallActivity activity) {
        if (null == ui.mCaptureViewModel) {
            ui.mCaptureViewModel = new VoipCaptureViewModel(this);
        }
        ui.mCaptureViewModel.attachVoipCallActivity(activity);
        return ui.mCaptureViewModel;
    }

    /*
     *  视频相关
     ********************************************************************************
     * */
    @Override
    public boolean isVideoOpen(long vid) {
        return Boolean.TRUE.equals(state.mVideoState.get(vid));
    }

    /**
     * True while a frame is waiting in the live buffer. Once getVideoFrame consumes it, this
     * returns false until the next frame arrives.
     */
    @Override
    public boolean isVideoFrameReady(long vid) {
        return state.mVideoBuffer.get(vid) != null;
    }

    @Override
    public TalkRoomContext.VideoDecodeInfo getCachedVideoFrame(long vid) {
        return state.mCachedVideoBuffer.get(vid);
    }

    /**
     * Consume-once read. The live frame is returned, copied into the cache, and always removed in
     * the finally block. A second call returns null until a new frame arrives, while
     * getCachedVideoFrame still returns the last one.
     */
    @Override
    public TalkRoomContext.VideoDecodeInfo getVideoFrame(long vid) {
        TalkRoomContext.VideoDecodeInfo image = null;
        try {
            image = state.mVideoBuffer.get(vid);
            if (image != null) {
                state.mCachedVideoBuffer.put(vid, image);
            }
            return image;
        } finally {
            state.mVideoBuffer.remove(vid);
        }
    }

    /*
     * 呼叫状态
     ********************************************************************************
     * */
    @Override
    public int getVoipCallState() {
        return getVoipTypeFlag() | getVoipActionFlag() | getVoipStateFlag();
    }


    private int getVoipStateFlag() {
        return state.mVoipStateFlag;
    }

    /**
     * room.clear() sets mInviteVid to 0, so after a reset the call reads as incoming unless the
     * account vid is also 0.
     */
    int getVoipActionFlag() {
        if (AccountUtil.getVid() == room.mInviteVid) {
            // Exactly one of the two action bits is always set: FLAG_ACTION_VOIP_CALL_OUT when this account is the
            // inviter, FLAG_ACTION_VOIP_CALL_IN otherwise. isOutCall and the key handlers depend on this.
            return 16777216;
        }
        return 33554432;
    }

    @Override
    public boolean isOutCall() {
        return VoipCallState.containsFlag(getVoipActionFlag(), VoipCallState.FLAG_ACTION_VOIP_CALL_OUT);
    }

    /**
     * Each bit is added independently. A call that is both multi-talk and video gives 536870912 |
     * 268435456 = 805306368.
     */
    private int getVoipTypeFlag() {
        int flag = 0;
        if (isMultiTalkType()) {
            flag = flag | 536870912;
        }
        if (isVideoTalkType()) {
            flag = flag | 0x10000000;
        }
        return flag;
    }

    /**
     * Counts members with status 1 or 10. If the current list is null, the loop throws and the
     * count falls back to the size of the PV member list.
     */
    public int getActiveMemberCount() {
        try {
            int count = 0;
            for (MultiTalkMember member : room.mCurrMemberList) {
                //状态已经在群里  或者 状态是 上线  就算加入 聊天群成功
                if (member.status == 1 || member.status == 10) {
                    count++;
                }
            }
            return count;
        } catch (Exception e) {
        }
        return getMemberCount();
    }

    /**
     * ORs every member state together, so states 2 and 8 give 10. An empty set gives 0.
     */
    @Override
    public int getOtherMemberCallState() {
        int memberState = 0;
        for (int x : state.mMemberStateSet.values()) {
            memberState |= (0xFFFFFFFF & x);
        }
        return memberState;
    }

    /*
     * 网络状态
     ********************************************************************************
     * */

    @Override
    public String[] getAttendeeUrls(boolean ipDirect, boolean lteDirect) {
        return new String[0];
    }

    @Override
    public boolean isVeryBadNetwork() {
        return 0 == state.mBadNetUntilMillis ? false
                : (state.mBadNetUntilMillis < SystemClock.uptimeMillis());
    }

    /*
     *  计时器
     ********************************************************************************
     * */
    @Override
    public long getTimeUpMillis() {
        if (state.mStartMillis <= 0) {
            return 0;
        }

        boolean isMeeting = VoipSdkFactory.isMeeting();
        if (isMeeting) {
            return state.meetingStartDiffTime + SystemClock.uptimeMillis() - state.mStartMillis;
        }
        return (SystemClock.uptimeMillis() - state.mStartMillis) - state.mHoldSumMillis;
    }

    @Override
    public VoipTimer getTimer() {
        return timer;
    }

    @Override
    public void attachUI(VoipUI ui) {
        this.ui.firstStartUI = true;
        if (this.ui.mVoipUI != null && this.ui.mVoipUI.get() != null) {
            this.ui.mVoipUI.get().release();
        }
        this.ui.mVoipUI = new WeakReference<>(ui);
    }

    @Override
    public void detachUI(VoipUI ui) {
        if (this.ui.mVoipUI == null || this.ui.mVoipUI.get() == null) {
            return;
        }
        if (this.ui.mVoipUI.get() == ui) {
            this.ui.mVoipUI = null;
        }
    }

    /**
     * When gesture unlock is pending, only the floating view and notification are shown. Otherwise
     * the call screen is opened, with the main activity launched first when absent and the call
     * screen started 750 ms later. Two delayed checks follow: at 750 ms a full-screen notification
     * if no UI ever attached, and at 2000 ms the startup-guide flag.
     */
    public void startVoipActivity(final Activity activity) {
        if (isNeedGesturesUnlock()) {
            VoipSdkStub.asVoipHideInterface().showFloatingView();
            VoipSdkStub.asVoipHideInterface().showNotification();
            return;
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // If no call UI has attached and the call screen is not on top after 750 ms, the
                // notification is raised with a full-screen intent instead.
                if (!ui.firstStartUI && !(WwActivityManager.getInstance().getTopActivity() instanceof VoipCallActivity)) {
                    showNotification(false, true);
                }
            }
        }, 750L);
        if (!WwActivityManager.getInstance().existActivity(WwMainActivity.class)) {
            WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(true));
            Threads.runInBackground(new Runnable() {
                @Override
                public void run() {
                    WwUtil.startActivitySafely(VoipCallActivity.obtainIntent(activity));
                }
            }, 750L);

        } else {
            WwLog.w(TAG, "startVoipActivity");
            if (activity != null) {
                activity.startActivity(VoipCallActivity.obtainIntent(activity));
            } else {
                WwUtil.startActivitySafely(VoipCallActivity.obtainIntent(activity));
            }
        }
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // This marks the startup-guide flag only when the call screen still is not on top
                // after CALLING_DELAY_TIME and the BrandUtil check passes.
                if (!(WwActivityManager.getInstance().getTopActivity() instanceof VoipCallActivity) && BrandUtil.isColorOSV3()) {
                    SPManager.getEditor(SP_NAME).putBoolean(KEY_STARTUP_APP_GUIDE, true).apply();
                }
            }
        }, CALLING_DELAY_TIME);
    }

    /**
     * Besides answering, it moves the task to the front when the app is in the background with
     * gesture lock enabled. It also returns true when the gesture-password screen is the first
     * activity.
     */
    private boolean isNeedGesturesUnlock() {
        if (SharedPreferenceUtil.isGesturePswEnabled() && AppStatusUtil.isAppInBackground()) {
            WwUtil.tryMoveStackToFront(WwUtil.APPLICATION_CONTEXT); // 手势解锁
            return true;
        } else {
            Activity topActivity = WwActivityManager.getInstance().getFirstActivity();
            if (null != topActivity && topActivity.getClass() == GesturePwdActivity.class) { // 手势解锁
                return true;
            }
        }
        return false;
    }

    /**
     * Adds members only: existing vids are skipped and absent ones are never removed. Each new
     * member gets an OrderBy with a fresh local sequence value and is taken out of the zombie set.
     */
    public void updatePVMergeMemberList(List<WwPvmerge.PVMergeMember> memberList) {
        WwLog.i(TAG, "updatePVMergeMemberList: " + Thread.currentThread().getName());
        List<Long> uinList = new ArrayList<>();
        for (WwPvmerge.PVMergeMember member : memberList) {
            if (ui.mPVMergeMemberList.containsKey(member.vid)) {
                continue;
            }
            ui.mPVMergeMemberList.put(member.vid, member);
            uinList.add(member.vid);
            VoipSdkStub.OrderBy by = new VoipSdkStub.OrderBy(member.vid, AUTO_INCR_LOCAL_MEMBER_ID++,
                    Integer.MAX_VALUE,
                    member.username);
            state.mInviteOrder.put(member.vid, by);
            state.mZobieSet.remove(member.vid);
        }
    }

    @Override
    public void addApplyMemberList(com.tencent.wework.foundation.model.pb.VoipConference.PVControlApplyMsg applyMsg) {
        long vid = applyMsg.applyVid;
        if (ui.mPVMergeMemberList.containsKey(vid)) {
            ApplyMember member = ui.mApplyMemberList.get(vid);
            WwPvmerge.PVMergeMember pv = ui.mPVMergeMemberList.get(vid);
            if (pv == null) {
                return;
            }
            if (member == null) {
                ui.mApplyMemberList.put(vid, new ApplyMember(inflateMeetingMember(pv), applyMsg));
            } else {
                // The subtypes merge by OR, so an earlier request with subtype 1 followed by one
                // with subtype 2 leaves subtype 3 in the new record.
                applyMsg.subtype |= member.getApplyMsg().subtype;
                ui.mApplyMemberList.put(vid, new ApplyMember(inflateMeetingMember(pv), applyMsg));
            }
        }
        WwUtil.getEventCenter().dispatchEvent("topic_meeting_event", 2, applyMsg.controlType, 0, Long.valueOf(applyMsg.applyVid));
    }

    @Override
    public void removeApplyMember(long vid, int subType) {
        ApplyMember member = ui.mApplyMemberList.get(vid);
        if (member != null && member.getApplyMsg().subtype == subType) {
            ui.mApplyMemberList.remove(vid);
        } else if (member != null) {
            com.tencent.wework.foundation.model.pb.VoipConference.PVControlApplyMsg applyMsg = member.getApplyMsg();
            if (subType == 1) {
                applyMsg.subtype = 2;
            } else {
                applyMsg.subtype = 1;
            }
        }
        WwUtil.getEventCenter().dispatchEvent("topic_meeting_event", 2, 0, 0, Integer.valueOf(0));
    }

    @Override
    public void removeApplyMember(long vid) {
        ui.mApplyMemberList.remove(vid);
        WwUtil.getEventCenter().dispatchEvent("topic_meeting_event", 2, 0, 0, Integer.valueOf(0));
    }

    @Override
    public void updateApplyMemberListOnMemberChange() {
        Map<Long, ApplyMember> newMap = new LinkedHashMap<>();
        for (Long l : ui.mApplyMemberList.keySet()) {
            ApplyMember member = ui.mApplyMemberList.get(l);
            int memberState = getMemberState(l);
            boolean attendingMember;
            if (VoipAccounts.getVid() == l) {
                attendingMember = VoipCallState.containsFlag(getVoipStateFlag(), 2);
            } else {
                attendingMember = !VoipCallState.containsFlag(memberState, 65284)
                        && VoipCallState.containsFlag(memberState, 2);
            }
            if (member != null && attendingMember) {
                newMap.put(l, member);
            }
        }
        ui.mApplyMemberList = newMap;
        WwUtil.getEventCenter().dispatchEvent("topic_meeting_event", 2, 0, 0, Integer.valueOf(0));
    }

    /**
     * Same fan-out as dispatchUIEvent, but any exception from a listener is swallowed.
     */
    public void dispatchUIEventSafely(VoipEvent event) {
        try {
            dispatchUIEvent(event);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Fan-out order: capture view model first, then the floating window for events in
     * mFloatCareEvent, then the attached UI if any. With no UI attached the first two still
     * receive the event.
     */
    public void dispatchUIEvent(VoipEvent event) {
        if (null != ui.mCaptureViewModel) {
            ui.mCaptureViewModel.onVoipEvent(event);
        }
        if (mFloatCareEvent.contains(event) && mLastVoipEvent != event && mFloatWindowUtils != null) {
            mLastVoipEvent = event;
            mFloatWindowUtils.onVoipEvent(event);
        }
        if (ui.mVoipUI == null || ui.mVoipUI.get() == null) {
            return;
        }
        ui.mVoipUI.get().dispatchUIEvent(event);
    }

    /**
     * True when the combined state passes the exit mask 134279184 or the call is no longer
     * working.
     */
    public boolean isExit() {
        if (VoipCallState.containsFlag(getVoipCallState(), 134279184)) {
            return true;
        }
        return !isVoipWorking();
    }

    @Override
    public void clearNotification() {
        ui.mNotificationText = null;
        VoipNotificationManager.cancel("VOIP", 1000);
        getTimer().removeTimerCallback(mNotiCallback);
    }

    protected void updateNotification(CharSequence title, boolean ticker) {
        updateNotification(title, ticker, false);
    }

    /**
     * Builds and posts the call notification under tag "VOIP" and id 1000. It cancels instead when
     * the call has exited, does nothing for an empty title, and skips a rebuild when the title
     * equals the last one posted. Any exception is swallowed.
     */
    protected void updateNotification(final CharSequence title, boolean ticker, boolean fullScreenIntent) {
        try {
            if (isExit()) {
                VoipNotificationManager.cancel("VOIP", 1000);
                return;
            }

            if (TextUtils.isEmpty(title)) {
                return;
            }

            if (ui.mNotification != null && ui.mNotificationText != null) {
                if (title.equals(ui.mNotificationText)) {
                    return;
                }
            }

            ui.mNotificationText = title;
            Notification.Builder builder = new Notification.Builder(WwUtil.APPLICATION_CONTEXT);
            // The uptime cast to int serves as the request code, so each rebuild normally gets its
            // own PendingIntent slot.
            final PendingIntent contentIntent = PendingIntent.getActivity(WwUtil.APPLICATION_CONTEXT, (int) SystemClock.uptimeMillis(), VoipCallActivity.obtainIntent(null), PendingIntent.FLAG_UPDATE_CURRENT);

            // From API 23 only the oval small icon is set. Earlier releases also get the large
            // logo, which may be null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.setSmallIcon(R.drawable.ic_launcher_notifi_oval);
            } else {
                builder.setSmallIcon(R.drawable.ic_stat_notify).setLargeIcon(mLargeLogo);
            }

            String secondtTitle = WwUtil.getString(R.string.app_name_launcher);
            builder.setContentTitle(title).setContentText(secondtTitle)
                    .setContentIntent(contentIntent).setOngoing(true)
                    .setPriority(Notification.PRIORITY_HIGH);

            builder.setVisibility(Notification.VISIBILITY_PUBLIC).setCategory(Notification.CATEGORY_CALL)
                    .setGroup("voip");

            if (ticker) {
                builder.setTicker(title);
            }

            if (fullScreenIntent) {
                builder.setFullScreenIntent(contentIntent, true);
            }
            WwNotification.setVoipChannel(builder);
            ui.mNotification = builder.build();
            VoipNotificationManager.notify("VOIP", 1000, ui.mNotification);
        } catch (Exception e) {
        }
    }

    @Override
    public void hideFloatingView() {
        if (ui.mVoipMini != null) {
            ui.mVoipMini.hideFloatingCallView(false);
        }
    }

    @Override
    public void setMultiTalkVedio(boolean enable) {
        rawApi().setMultiTalkVedio(enable);
        dispatchUIEvent(VoipEvent.ACTION_LOCAL_VIDEO_SWITCH);
        if (!isMultiTalkType()) {
            dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
        }
    }

    @Override
    public boolean isMute() {
        return rawApi().isMultiTalkMute();

    }

    @Override
    public boolean isCameraOn() {
        if (VoipLayoutViewModel.canOpenVideo()) {
            return rawApi().isMultiVideoOpen();
        } else {
            return false;
        }
    }

    @Override
    public void setMultiTalkSpeaker(boolean enable) {
        rawApi().setMultiTalkSpeaker(enable);
    }

    @Override
    public boolean isSpeakerOn() {
        if (!VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_ENTER)) {
            WwLog.w(TAG, "isSpeakerOn not contain VoipCallState.FLAG_STATE_VOIP_ENTER");
            return false;
        }
        return rawApi().isMultiTalkSpeakerOn();
    }

    @Override
    public void outCall(Activity activity, long toVid, int openToken, boolean codecInfoMust, List<Long> dictVids, ProtocolContacts.PVConference pvConference) {
        outCall(activity, toVid, openToken, codecInfoMust, dictVids);
    }

    /**
     * Matches on the open group id, then the server group id, then the room id. Blank ids and a
     * room id of 0 never match, so an empty room is never treated as the same room.
     */
    public boolean isRoomTheSame(String groupId, long roomId) {
        if (!TextUtil.isNullOrEmptyWithTrim(room.mOpenGroupId) && TextUtil.equalsString(room.mOpenGroupId, groupId)) {
            return true;
        }
        if (!TextUtil.isNullOrEmptyWithTrim(room.mServerGroupId) && TextUtil.equalsString(room.mServerGroupId, groupId)) {
            return true;
        }
        return room.mRoomId != 0 && room.mRoomId == roomId;
    }

    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK: {
                if (event.getDownTime() - mHeadsetHookLastClickTime > HEADSET_HOOK_CLICK_MIN_INTERVAL && event.getRepeatCount() == 0) {
                    int voipCallState = getVoipCallState();
                    // The call ends when the state passes containsFlag for 83886088. Otherwise an
                    // incoming call is ended if the key was held longer than the interval and
                    // answered if it was not.
                    if (VoipCallState.containsFlag(voipCallState, 83886088)) {
                        endCallByUser();
                    } else if (VoipCallState.containsFlag(voipCallState, VoipCallState.FLAG_ACTION_VOIP_CALL_IN)) {
                        if (event.getEventTime() - event.getDownTime() > HEADSET_HOOK_CLICK_MIN_INTERVAL) {
                            endCallByUser();
                        } else {
                            answerCall(false);
                        }
                    }
                }
                mHeadsetHookLastClickTime = event.getDownTime();
                handled = true;
            }
            break;
        }
        return handled;
    }

    @Override
    public final WwPvmerge.PVMergeMember getInviter() {
        WwPvmerge.PVMergeMember member = ui.mPVMergeMemberList.get(room.mInviteVid);
        return member == null ? ui.mInviteMember : member;
    }

    @Override
    public WwPvmerge.PVMergeMember getOtherMember() {
        return ui.mPVMergeMemberList.get(getOtherMemberVid());
    }

    protected void clearVoipCallActivity() {
        try {
            WwActivityManager.getInstance().clearActivityByClass(VoipCallActivity.class);
        } catch (Exception e) {
        }
    }

    @Override
    public List<WwPvmerge.PVMergeMember> getPvMemberList(boolean callerFirst) {
        List<VoipSdkStub.OrderBy> orderByList = getOrderByList(callerFirst, sharedoc.shareVid);
        List<WwPvmerge.PVMergeMember> pvMembers = new ArrayList<>();
        for (VoipSdkStub.OrderBy orderbyMember : orderByList) {
            WwPvmerge.PVMergeMember pvMember = ui.mPVMergeMemberList.get(orderbyMember.vid);
            if (pvMember == null) {
                continue;
            }
            pvMembers.add(pvMember);
        }
        return pvMembers;
    }

    /**
     * Sorts with mComparatorOrderBy, then optionally moves the local account to the front, then
     * moves the document sharer to the front. The sharer therefore ends up ahead of self. For
     * example, [A, B, me] becomes [me, A, B], and with B sharing it becomes [B, me, A].
     */
    protected List<VoipSdkStub.OrderBy> getOrderByList(boolean callerFirst, long uinSharedoc) {
        List<VoipSdkStub.OrderBy> listMember = new LinkedList<>(state.mInviteOrder.values());
        Collections.sort(listMember, mComparatorOrderBy);
        if (callerFirst) {
            long vid = AccountUtil.getVid();
            VoipSdkStub.OrderBy vidOrder = null;
            for (VoipSdkStub.OrderBy x : listMember) {
                if (vid == x.vid) {
                    vidOrder = x;
                    break;
                }
            }

            if (vidOrder != null) {
                listMember.remove(vidOrder);
                listMember.add(0, vidOrder);
            }
        }

        // While the state passes the exit mask, the sharer is not pinned to the front.
        if (0 != uinSharedoc && !VoipCallState.containsFlag(state.mVoipStateFlag, 134279184)) {

            VoipSdkStub.OrderBy sharedocMember = null;
            for (VoipSdkStub.OrderBy x : listMember) {
                if (uinSharedoc == x.vid) {
                    sharedocMember = x;
                    break;
                }
            }

            if (sharedocMember != null) {
                listMember.remove(sharedocMember);
                listMember.add(0, sharedocMember);
            }
        }

        return listMember;
    }

    @Override
    public int getCurrMemberCount() {
        try {
            int count = 0;
            for (MultiTalkMember member : room.mCurrMemberList) {
                if (member.status == 10) {
                    count++;
                }
            }
            return count;
        } catch (Exception e) {
        }
        return getMemberCount();
    }

    @Override
    public int getMemberCount() {
        return ui.mPVMergeMemberList.size();
    }

    @Override
    public long[] getMemberVids() {
        return VoipUtil.toLongArray(ui.mPVMergeMemberList.keySet());
    }

    @Override
    public long getOtherMemberVid() {
        long ret = 0;
        Set<Long> vidList = ui.mPVMergeMemberList.keySet();
        long myVid = AccountUtil.getVid();
        for (long vid : vidList) {
            if (vid != myVid) {
                ret = vid;
                break;
            }
        }

        return ret;
    }

    @Override
    public long[] getOrderedMemberVids(boolean all, boolean grid, Set<Long> sharedocVoiceMembers) {

        List<VoipSdkStub.OrderBy> mListMember = getOrderByList(all, sharedoc.shareVid);
        int size = mListMember.size();

        LinkedList<Long> dicts = new LinkedList<>();
        for (int i = 0; i < size; i++) {
            dicts.add(mListMember.get(i).vid);
        }

        if (!grid && !isMultiTalkType()) {
            long fromVid = AccountUtil.getVid();
            boolean filterSelf = VoipCallState.containsFlag(getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_HOLD_ON);
            if (filterSelf
                    || !(isCameraOn() || isVideoOpen(getOtherMemberVid()))
                    || isSingleVoiceType()) {
                filterSelf = true;
            } else {
                filterSelf = false;
            }
            if (filterSelf && isExit() && sharedocVoiceMembers != null && 2 == sharedocVoiceMembers.size()) {
                filterSelf = false;
            }

            if (filterSelf) {
                // fromVid is a long, so this resolves to remove(Object) and drops the element
                // equal to the vid rather than removing by index.
                dicts.remove(fromVid);
            }
        }

        return VoipUtil.toLongArray(dicts);
    }

    /*
     *  音效相关
     ********************************************************************************
     * */
    @Override
    public int getAudioErrCode() {
        return state.mAudioErrCode;
    }

    /**
     * 获取st错误码
     *
     * @return 默认为0
     */
    @Override
    public int getMultiTalkErrCode() {
        return state.mMultiTalkErrCode;
    }

    /**
     * 获取st错误码
     *
     * @return 默认为0
     */
    @Override
    public int getSingleTalkErrCode() {
        return isMultiTalkType() ? 0 : state.mSingleTalkErrCode;
    }

    @Override
    public void resetAudioErrCode() {
        state.mAudioErrCode = 0;
    }

    /*
     *  其他
     ********************************************************************************
     * */
    @Override
    public WwPvmerge.PVMergeMember getMineInfo() {
        long vid = AccountUtil.getVid();
        return ui.mPVMergeMemberList.get(vid);
    }

    @Override
    public boolean isAuthDlgShown() {
        return ui.mIsAuthDlgShown;
    }

    /*
     * 权限
     ********************************************************************************
     * */
    @Override
    public void setAuthDlgShown(boolean isAuthDlgShown) {
        this.ui.mIsAuthDlgShown = isAuthDlgShown;
    }

    @Override
    public void onAuthDlgClosed(boolean authorized) {
        if (authorized && getAudioErrCode() != 0) {
            setAuthDlgShown(false);
            dispatchUIEvent(VoipEvent.STATE_DEVICE_ERR);
        }
    }

    @Override
    public int getEnterRoomMemberCount() {
        int count = 0;
        if (room.mCurrMemberList != null)
            for (MultiTalkMember member : room.mCurrMemberList) {
                if (member.status == 10) {
                    count++;
                }
            }
        return count;
    }

    @Override
    public void onTPFEvent(String topic, int op, int arg1, int arg2, Object obj) {
        if ("GLOBAL_TOPIC_NETWORK_CHANGE".equals(topic)) {
            // Flag EXTRA_VOIP_ON_RESUME_CAMERA_ON_NOT_WIFI_SHOW_TIP is true only on a connected non-Wi-Fi network.
            if (NetworkUtil.isNetworkConnected() && !NetworkUtil.isWifiConnected()) {
                setFlags(VoipExtra.EXTRA_VOIP_ON_RESUME_CAMERA_ON_NOT_WIFI_SHOW_TIP, true);
            } else {
                setFlags(VoipExtra.EXTRA_VOIP_ON_RESUME_CAMERA_ON_NOT_WIFI_SHOW_TIP, false);
            }
            dispatchUIEvent(VoipEvent.STATE_NETWORK_CHANGE);
        } else if (TOPIC_MEMBER_STATE_CHANGE.equals(topic) && op == TYPE_MEMBER_ORDER) {
            mHandler.removeMessages(WHAT_REFRESH_UI);
            mHandler.sendEmptyMessageDelayed(WHAT_REFRESH_UI, REFRESH_UI_DELAY);
        }
    }

    /**
     * Records the pid only the first time; later calls keep the first value until voipWorkerPid is
     * reset elsewhere.
     */
    public void firstStartWork(String method) {
        if (0 != voipWorkerPid) {
            return;
        }
        voipWorkerPid = android.os.Process.myPid();
    }

    @Override
    public void showNotification() {
        if (!ui.firstStartUI) {
            return;
        }
        showNotification(false);
    }

    @Override
    public void forceShowNotification() {
        showNotification(true);
    }

    public void showNotification(boolean forece) {
        showNotification(forece, false);
    }

    /**
     * Cancels the notification on exit and does nothing during document sharing. Otherwise it
     * posts, with a ticker unless forced, and registers the refresh callback once, since
     * hasTimerCallback prevents duplicates.
     */
    private void showNotification(boolean forece, boolean fullScreenIntent) {
        if (isExit()) {
            VoipNotificationManager.cancel("VOIP", 1000);
            return;
        }
        if (isInShareDoc()) {
            return;
        }
        updateNotification(VoipUtil.getVoipNotiText(), !forece, fullScreenIntent);
        if (!getTimer().hasTimerCallback(mNotiCallback)) {
            getTimer().addTimerCallback(mNotiCallback, true);
        }
    }

    @Override
    public void forceShowFloatingView() {
        ui.mNotificationText = "";
        if (!AppStatusUtil.isAppInBackground()) {
            try {
                String topName = VoipWatchDog.getTopActivity(WwUtil.APPLICATION_CONTEXT);
                if (!TextUtil.isNullOrEmptyWithTrim(topName)) {
                    Activity topActivity = WwActivityManager.getInstance().peekActivityByName(topName);
                    VoipWatchDog.watchOnForegroundActivityChanged(topActivity, true);
                } else {
                    WwLog.i(TAG, "forceShowFloatingView topName is empty!");
                }
            } catch (Throwable e) {
                WwLog.e(TAG, "forceShowFloatingView err: ", e);
            }
        } else {
            showNotification(true);
        }
    }

    @Override
    public boolean showFloatingView() {
        if (isExit()) {
            hideFloatingView();
            return false;
        }

        if (ui.mVoipMini != null) {
            ui.mVoipMini.showFloatingCallView(getTimeUpMillis(), getType() == 3);
            return true;
        }
        return false;
    }

    @Override
    public void setLargeVideo(long vid) {
        ui.vidOfLargeVideo = vid;
        dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
    }

    @Override
    public long vidOfLargeVideo() {
        return ui.vidOfLargeVideo;
    }

    @Override
    public void setSmallVideoPos(Point xy) {
        ui.posOfSmallVideo = xy;
    }

    @Override
    public Point getSmallVideoPos() {
        return ui.posOfSmallVideo;
    }

    /**
     * Base behaviour: the promise is always rejected with "no impl".
     */
    public Promise<Void, String, Void> enterOpenTalk(String roomId, String numberString) {
        Deferred deferred = new DeferredObject<>();
        deferred.reject("no impl");
        return deferred.promise();
    }

    /**
     * All events of one gesture share downTime. When a new gesture starts, or on the first event,
     * an unfinished previous gesture is first force-ended and sent, so the receiver never sees two
     * overlapping gestures. downTime is then restarted from uptime, and the event is converted and
     * forwarded.
     */
    protected final void dispatchRemoteTouchEvent(@NonNull RemoteEvent event) {
        if (0 == downTime || event.isStartSlot()) {
            if (!lastEvent.isEndSlot()) {
                lastEvent.forceEnd();
                MotionEvent last = lastEvent.toMotionEvent(downTime, RemoteEventConverter.obtainDeviceInfo());
                remoteCtrl.dispatchTouchEvent(last);
            }
            downTime = SystemClock.uptimeMillis();
        }

        MotionEvent mEvent = event.toMotionEvent(downTime, RemoteEventConverter.obtainDeviceInfo());
        remoteCtrl.dispatchTouchEvent(mEvent);

        // The forwarded event is remembered so that the next start slot can detect an unfinished
        // gesture.
        lastEvent.copyFrom(event);
    }

    private static int getOrDefault(Map<Long, Integer> map, long key, int defaultVal) {
        Integer value = map.get(key);
        return null == value ? defaultVal : value;
    }

    @Override
    @NonNull
    public List<MeetingMember> getMeetingMemberList() {
        List<WwPvmerge.PVMergeMember> pvMembers = getPvMemberList(false);
        List<MeetingMember> retMembers = new LinkedList<>();
        for (WwPvmerge.PVMergeMember pv : pvMembers) {
            MeetingMember meetingMember = this.inflateMeetingMember(pv);
            retMembers.add(meetingMember);
        }
        return retMembers;
    }

    @Override
    public boolean isManualOrder() {
        try {
            if (state.mMeetingInfo == null) {
                return false;
            }
            return state.mMeetingInfo.orderType == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public MeetingMember getHostman() {
        try {
            if (state.mMeetingInfo == null) {
                return null;
            }
            return inflateMeetingMember(ui.mPVMergeMemberList.get(getHostmanVid()));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The local account uses the hold-on call state. Others use bit 8 of their member state, and
     * an unknown vid has state 1, so it reads as not held.
     */
    public boolean isSysCallHold(long vid) {

        if (AccountUtil.getVid() == vid) {
            return VoipCallState.containsFlag(getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_HOLD_ON);
        }

        int memberState = getMemberState(vid);
        return VoipCallState.containsFlag(memberState, 8);
    }

    @Override
    public long getHostmanVid() {
        try {
            long pvVid = state.mPvConference.presenterVid;
            if (!ui.mPVMergeMemberList.containsKey(pvVid)) {
                // 主持人不在群成员中
                WwLog.w(TAG, "getHostmanVid bad presenterVid, using creator", pvVid, state.mMeetingInfo.creator);
                return state.mMeetingInfo.creator;
            }
            return pvVid;
        } catch (Throwable e) {
            WwLog.w(TAG, "getHostmanVid err, using my vid");
            return AccountUtil.getVid();
        }
    }

    @Override
    public MeetingMember myMeetingInfo() {
        return inflateMeetingMember(getMineInfo());
    }

    @Override
    public boolean isMeetingHostMan() {
        try {
            return AccountUtil.getVid() == getHostmanVid();
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String getMeetingTitle() {
        if (state.mMeetingInfo != null) {
            return StringUtil.utf8String(state.mMeetingInfo.theme);
        }
        return "";
    }

    @Override
    public int getMeetingMemberCount() {
        return getMemberCount();
    }

    @Override
    public String getDetailNote() {
        if (state.mMeetingInfo == null) {
            return "";
        }
        return com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(state.mMeetingInfo.remark);
    }

    @Override
    public Class<? extends VoipCallActivity> chooseUIContainer() {
        return VoipCallActivity.class;
    }

    @Override
    public int getMeetingInviteType() {
        return room.mConcreatetype;
    }

    @Deprecated
    @Nullable
    public WwPvmerge.PVMergeMember getPvMemberByVid(long vid) {
        WwPvmerge.PVMergeMember member = ui.mPVMergeMemberList.get(vid);
        if (member != null) {
            return member;
        }
        return state.mZobieSet.get(vid);
    }

    /**
     * Plays the member-change sound only once the talk is ready, and not when the delegate's
     * meeting no-voice switch is on.
     */
    public void playBingRing() {
        boolean isTalkReady = VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_TALK_READY);        // 是否准备过好
        WwLog.w(TAG, "playBingRing isTalkReady=", isTalkReady);
        if (isTalkReady) {
            if (WwUtil.IWWUTIL_DELEGATE.ww253MeetingNovoice()) {
                WwLog.w(TAG, "playBingRing ww253MeetingNovoice open");
                return;
            }
            mRingPlayer.startRing(VOIP_MEMBER_CHANGE, false, false, true);

        }
    }

    public void playBingRing(int memCount) {
        if (needPlayNoticeRing(memCount)) {
            playBingRing();
        }
    }

    /**
     * Compares against the configured maximum. If that maximum were 20, a count of 20 would ring
     * and 21 would not.
     */
    public boolean needPlayNoticeRing(int memCount) {
        boolean should = memCount <= Meetinghelper.getVoipMeetingRingNoticeMaxMembers();
        Log.d("AbstractVoipSdkApi", "needPlayNoticeRing", should);
        return should;
    }

    @Override
    public boolean hasNoOtherMembers(boolean ignoreNonAttendingMarks) {
        int attendingCount = 0;
        List<WwPvmerge.PVMergeMember> pvMemberList = getPvMemberList(false);
        for (WwPvmerge.PVMergeMember member : pvMemberList) {
            boolean isMineAttending;
            if (AccountUtil.getVid() == member.vid) {
                isMineAttending = VoipCallState.containsFlag(getVoipStateFlag(), 2);
                if (ignoreNonAttendingMarks && !isMineAttending) {
                    return false;
                }
            } else {
                int memberState = getMemberState(member.vid);
                isMineAttending = !VoipCallState.containsFlag(memberState, 65284)
                        && VoipCallState.containsFlag(memberState, 2);
            }
            if (isMineAttending && ++attendingCount > 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int getInviteType() {
        return room.getInviteType();
    }

    @Override
    public VoipConference.MeetingAppoint getMeetingInfo() {
        if (state.mMeetingInfo == null) {
            return null;
        }
        return state.mMeetingInfo;
    }

    @Override
    public void updateMeetingInfo(VoipConference.MeetingAppoint meetingInfo) {
        if (state.mMeetingInfo != null && meetingInfo != null) {
            if (state.mMeetingInfo.meetingId == meetingInfo.meetingId) {
                if (meetingInfo.orderType == 1) {
                    state.mMeetingInfo = meetingInfo;
                    state.initDisplayOrder();
                }
            }
        }
    }

    @Override
    public VoipMeetingManager getMeetingManager() {
        return meetingManager;
    }

    /**
     * Returns 0 for a vid with no mapping.
     */
    public int getUuidByVid(long uin) {
        Integer uuid = state.mMemVid2Uuid.get(uin);
        return uuid == null ? 0 : uuid;
    }


    @Override
    public void shareToWx(Context context) {
    }

    @Override
    public void shareToWx(Context context, boolean showJoinGroupBtn) {
    }

    /**
     * Looks up users by vid and copies new display names, company short names and avatars into
     * live or mock members. It also updates the name caches and dispatches a member change only if
     * something changed. An empty list returns at once.
     */
    protected final void asyncUpdateDisplayName(ArrayList<Long> vids) {
        try {
            if (vids.isEmpty()) {
                return;
            }
            final long[] fVids = VoipUtil.toLongArray(vids);
            IGetUserByIdCallback iGetUserByIdCallback = new IGetUserByIdCallback() {
                @Override
                public void onResult(int errorCode, User[] users) {
                    try {
                        // The reply must contain at least one user per requested vid; otherwise it
                        // is ignored as a whole.
                        if (errorCode != 0 || users == null || users.length < fVids.length) {
                            return;
                        }

                        boolean update = false;
                        for (int i = 0; i != fVids.length; ++i) {
                            User user = users[i];
                            if (user != null) {
                                long remoteId = user.getRemoteId();
                                // Users are matched to members by remoteId, so the order of the
                                // reply does not matter for which member is updated. The name
                                // caches, however, are keyed by the vid at the same index.
                                WwPvmerge.PVMergeMember member = ui.mPVMergeMemberList.get(remoteId);
                                if (member == null) {
                                    member = ui.mMockCachedList.get(remoteId);
                                }
                                if (member != null) {
                                    String displayName = user.getDisplayName("", false, 0, false);
                                    if (!TextUtil.isNullOrEmptyWithTrim(displayName) &&
                                            !TextUtil.equalsString(member.username, displayName)) {
                                        member.username = displayName;
                                        // 更新显示的昵称缓存
                                        VoipDisplayName.put(fVids[i], member.username);
                                        update = true;
                                    }
                                    String corpShortName = EnterpriseManagerEngine.getMaskedCorpShortName(user);
                                    if (!TextUtil.isNullOrEmptyWithTrim(corpShortName) &&
                                            !TextUtil.equalsString(member.corpname, corpShortName)) {
                                        member.corpname = corpShortName;
                                        // 更新公司缓存
                                        VoipCorpName.put(fVids[i], member.corpname);
                                        update = true;
                                    }
                                    if (!TextUtil.isNullOrEmptyWithTrim(user.getHeadUrl()) &&
                                            !TextUtil.equalsString(member.headurl, user.getHeadUrl())) {
                                        member.headurl = user.getHeadUrl();
                                        update = true;
                                    }
                                }
                            }
                        }

                        if (update) {
                            dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
                        }
                    } catch (Throwable e) {
                        Log.w(TAG, "asyncUpdateDisplayName callback error:", e.getMessage());
                    }
                }
            };
            UserManager.getUserByIdWithScene(fVids, 11, 0L, iGetUserByIdCallback);
            asyncFetchUser(vids, iGetUserByIdCallback);
        } catch (Throwable e) {
            Log.w(TAG, "asyncUpdateDisplayName error:", e.getMessage());
        }
    }

    @NonNull
    public List<MeetingMember> getMeetingNotReadyList() {
        com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint info = getMeetingAppoint();
        if (info == null) {
            return new LinkedList<>();
        }

        if (info.members == null) {
            return new LinkedList<>();
        }

        List<MeetingMember> meetingMembers = new LinkedList<>();
        ArrayList<Long> vids = new ArrayList<>();
        final long myVid = VoipAccounts.getVid();
        for (com.tencent.wework.foundation.model.pb.VoipConference.MeetingMember member : info.members) {
            if (member.memberVid == myVid) {
                continue;
            }
            // The base isMeetingInviteMember returns false, so here this list stays empty unless a
            // subclass overrides it.
            if (!isMeetingInviteMember(member.memberVid)) {
                continue;
            }

            WwPvmerge.PVMergeMember mergeMember = getPvMemberByVid(member.memberVid);

            if (null == mergeMember) {
                mergeMember = ui.mMockCachedList.get(member.memberVid);
                // A cached mock without a name is refilled from the name caches on every call.
                if (mergeMember != null && TextUtil.isNullOrEmptyWithTrim(mergeMember.username)) {
                    mergeMember.username = VoipDisplayName.get(member.memberVid, "");
                    mergeMember.corpname = VoipCorpName.get(member.memberVid, "");
                }
            }

            if (mergeMember == null) {
                mergeMember = new WwPvmerge.PVMergeMember();
                mergeMember.vid = member.memberVid;
                mergeMember.areacode = member.areacode;
                mergeMember.phonenum = member.phonenum;
                mergeMember.username = VoipDisplayName.get(member.memberVid, "");
                mergeMember.corpname = VoipCorpName.get(member.memberVid, "");
                ui.mMockCachedList.put(member.memberVid, mergeMember);
                if (TextUtil.isNullOrEmptyWithTrim(mergeMember.username)) {
                    vids.add(member.memberVid);
                }
            }
            MeetingMember meetingMember = inflateMeetingMember(mergeMember);
            meetingMembers.add(meetingMember);
        }
        asyncUpdateDisplayName(vids);
        return meetingMembers;
    }

    /**
     * Returns 0 when there is no appointment.
     */
    public long getMeetingBeginTime() {
        com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint info = getMeetingAppoint();
        if (info == null) {
            return 0;
        }

        return info.beginTime;
    }

    @Override
    public int getVideoManCount() {
        List<MeetingMember> all = getMeetingMemberList();
        if (all == null) {
            WwLog.i(TAG, "getVideoManCount is 0");
            return 0;
        }
        int count = 0;
        for (MeetingMember member : all) {
            if (member == null) {
                continue;
            }
            if (member.isVideoman && member.isOpenCamera) {
                count++;
            }
        }
        WwLog.i(TAG, "getVideoManCount" , count);
        return count;
    }

    @Override
    public com.tencent.wework.foundation.model.pb.VoipConference.MeetingSummary getMeetingSummary() {
        try {
            com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint meetingAppoint = getMeetingAppoint();
            if (meetingAppoint == null) {
                return null;
            }
            return meetingAppoint.meetingSummary;
        } catch (Throwable e) {

        }
        return null;
    }

    @Override
    public com.tencent.wework.foundation.model.pb.VoipConference.MeetingAttach getMeetingAttachment() {
        try {
            com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint meetingAppoint = getMeetingAppoint();
            if (meetingAppoint == null) {
                return null;
            }
            return meetingAppoint.meetingAttach;
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public boolean hasMemberApply() {
        return !WwUtil.isEmpty(ui.mApplyMemberList);
    }

    @Override
    public com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint getMeetingAppoint() {
        return state.mMeetingInfo == null ?
                null : ModelConverterUtil.mergeFrom(new com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint(), state.mMeetingInfo);
    }

    @Override
    public void clearAllApplyMemberList() {
        ui.mApplyMemberList.clear();
    }

    @Override
    public ApplyMember getApplyMember(long vid) {
        return ui.mApplyMemberList.get(vid);
    }

    @Override
    public List<ApplyMember> getApplyMemberList() {
        return WwUtil.toUnemptyList(ui.mApplyMemberList.values());
    }

    @Override
    public boolean isMemberHasApply(long vid) {
        return ui.mApplyMemberList.containsKey(vid);
    }

    @Override
    public boolean isHasMeetingSummary() {
        com.tencent.wework.foundation.model.pb.VoipConference.MeetingSummary summary = getMeetingSummary();
        return summary != null && summary.attach != null && summary.attach.type == 35;
    }

    @Override
    public boolean isHasMeetingAttachment() {
        com.tencent.wework.foundation.model.pb.VoipConference.MeetingAttach attach = getMeetingAttachment();
        if (attach != null && attach.items != null && attach.items.length > 0) {
            return true;
        } else
            return false;
    }

    @Override
    public boolean isForbiddenMemberSpoke() {
        if (state.mPvConference != null)
            return WwUtil.hasBit(4L, state.mPvConference.tmmeetingstatus);
        return false;
    }

    @Override
    public boolean isForbiddenMemberOpenCamera() {
        if (state.mPvConference != null)
            return WwUtil.hasBit(8L, state.mPvConference.tmmeetingstatus);
        return false;
    }

    @Override
    public boolean isMemberAllMute() {
        if (state.mPvConference != null)
            return WwUtil.hasBit(1L, state.mPvConference.tmmeetingstatus);
        return false;
    }

    @Override
    public boolean isMemberAllCameraClose() {
        if (state.mPvConference != null) {
            return WwUtil.hasBit(16L, state.mPvConference.tmmeetingstatus);
        }
        return false;
    }

    @Override
    public void clearApplyMemberList(int type) {
        if (type != 11 && type != 15) {
            Map<Long, ApplyMember> newMap = new LinkedHashMap<>();
            for (Long memberVid : ui.mApplyMemberList.keySet()) {
                ApplyMember member = ui.mApplyMemberList.get(memberVid);
                if (member == null) continue;
                com.tencent.wework.foundation.model.pb.VoipConference.PVControlApplyMsg applyMsg = member.getApplyMsg();
                if (applyMsg.applyType == 0) {
                    newMap.put(memberVid, member);
                    continue;
                }
                if (type == 18) {
                    continue;
                } else if (type == 16 && applyMsg.subtype != 2) {
                    applyMsg.subtype = 1;
                    newMap.put(memberVid, member);
                } else if (type == 12 && applyMsg.subtype != 1) {
                    applyMsg.subtype = 2;
                    newMap.put(memberVid, member);
                }
            }
            ui.mApplyMemberList = newMap;
            WwUtil.getEventCenter().dispatchEvent("topic_meeting_event", 2, 0, 0, Integer.valueOf(0));
        }
    }

    private void asyncFetchUser(ArrayList<Long> vids, IGetUserByIdCallback iGetUserByIdCallback) {
        if (vids == null) {
            return;
        }
    }

    /**
     * From here down to the nested holder classes, every method is a base default that does
     * nothing or returns a fixed value. Several of these defaults feed logic above, for example
     * isInShareDoc, isHistoryMember, isMicOpen, isOpenTalk and isMeetingInviteMember.
     */
    @Override
    public void addMember(long user, User... ext) {
    }

    @Override
    public void activeMeeting() {
    }

    @Override
    public boolean recall(Activity activity, IOutCallCallback callback) {
        return false;
    }

    @Override
    public void startVoipByMessage(WwPvmerge.PVMergeCreateMsg pvConference) {
    }

    @Override
    public boolean allowTrans2Phone() {
        return false;
    }

    @Override
    public void changeToSysCall() {
    }

    @Override
    public void previewBeforeOpen(ICommonStringCallback callback) {
    }

    @Override
    public void queryConvPvActiveState(long vid, VoipTopBannerViewModel model) {
    }

    @Override
    public void getCloudConvId(GetCloudConvIdCallback callback) {
    }

    @Override
    public void changeToPstn() {
    }

    @Override
    public void addOnVoipEventLisnter(IOnVoipEventLisnter lisnter) {

    }

    @Override
    public void removeOnVoipEventLisnter(IOnVoipEventLisnter lisnter) {

    }

    @Override
    public boolean reenter(long vid) {
        return false;
    }

    @Override
    public void startTmVideo() {
    }

    @Override
    public void stopTmVideo() {
    }

    @Override
    public int setFrontOrBackCamera(boolean isFront) {
        return 0;
    }

    @Override
    public boolean isFrontCamera() {
        return true;
    }

    @Override
    public boolean isLocalConvPvActive(long conversationId) {
        return false;
    }

    @Override
    public void addShareDocCallback(IShareDocCallback callback) {

    }

    @Override
    public void removeShareDocCallback(IShareDocCallback callback) {

    }

    @Override
    public int getConvPvType(long convId) {
        return 0;
    }

    @Override
    public long getConvId() {
        return 0;
    }

    @Override
    public void getConvPvInviter(long convId, com.tencent.wework.multitalk.model.Callback<CharSequence> callback) {
    }

    @Override
    public long getCreator() {
        return 0;
    }

    @Override
    public long getMeetingConvId() {
        return 0;
    }

    @Override
    public void sendRemoteTouchEvent(@NonNull MotionEvent event, @NonNull RectF rect) {
    }

    public int getMeetingProviderType() {
        return 0;
    }

    @Override
    public boolean isInShareDoc() {
        return false;
    }

    @Override
    public boolean shouldRecallConfirm() {
        return false;
    }

    @Override
    public boolean isFromWechatOrBanner() {
        return false;
    }

    @Override
    public boolean isHistoryMember(long vid) {
        return false;
    }

    @Override
    public boolean isEnterMember(long vid) {
        return false;
    }

    @Override
    public boolean recallMember(long vid) {
        return false;
    }

    @Override
    public boolean batchRecallMember(long... vids) {
        return false;
    }

    @Override
    public int requestVideo(Set<Long> sendSet, long recvVid) {
        return 0;
    }

    @Override
    public int unRequestVideo(Set<Long> sendSet, long recvVid) {
        return 0;
    }

    @Override
    public void stopShareDoc(boolean notifyPeer) {

    }

    @Override
    public boolean isOtherShareDoc() {
        return false;
    }

    @Override
    public int getDocShareType() {
        return 0;
    }

    @Override
    public long getShareVid() {
        return 0;
    }

    @Override
    public int getShareDocPage() {
        return 0;
    }

    @Override
    public ProtocolContacts.DSPicsInfo getDocShareInfo() {
        return null;
    }

    @Override
    public void setShareDocPage(int page) {
    }

    @Override
    public String getShareDocTopic() {
        return null;
    }

    @Override
    public String getShareDocOwner() {
        return null;
    }

    @Override
    public boolean isGroupMeeting() {
        return false;
    }

    @Override
    public boolean startShareDoc(MessageItem item, String topic) {
        return false;
    }

    @Override
    public boolean startSharePaintPad() {
        return false;
    }

    @Override
    public boolean stopSharePaintPad() {
        return false;
    }

    public boolean batchInviteMember(long... vids) {
        return false;
    }

    @Override
    public boolean searchVoiceRoomInfo(String data, ISearchVoiceRoomInfoCallback callback) {
        return false;
    }

    public int generateSubTypeByScene(int controlType, int scene) {
        return 0;
    }

    public boolean applyMeetingControl(VoipConference.PVControlReq req, ICommonStringIntCallback callback) {
        return false;
    }

    public boolean handleMeetingControl(VoipConference.PVControlReq req, ICommonStringIntCallback callback) {
        return false;
    }

    @Override
    public void setCurrentVid(String data, boolean isReport) {
    }

    @Override
    public void setMicOpen(boolean toOpen) {

    }

    @Override
    public boolean isMicOpen() {
        return false;
    }

    @Override
    public void meetingControlAck(int subType, int errCode, CommonResultCallBack callBack) {
    }

    @Override
    public boolean isMeetingNotStart() {
        return false;
    }

    @Override
    public boolean isMeetingTimeReady() {
        return false;
    }

    @Override
    public void applyMeetingControl(int subtype, int ctrlType, int scene, ICommonStringIntCallback callback) {

    }

    @Override
    public void applyMeetingControl(int subtype, int ctrlType, int scene, int extra, ICommonStringIntCallback callback) {

    }

    @Override
    public void handleMeetingControl(int subtype, int ctrlType, int scene, long[] vids, ICommonStringIntCallback callback) {

    }

    @Override
    public void handleMeetingControl(int subtype, int ctrlType, int scene, int extra, long[] vids, ICommonStringIntCallback callback) {

    }

    @Override
    public long getRoomId() {
        return 0;
    }

    @Override
    public long getMeetingId() {
        return 0;
    }

    @Override
    public boolean isVideoMeeting() {
        return false;
    }

    @Override
    public boolean isVideoMode() {
        return true;
    }

    @Override
    public boolean isMeetingType() {
        return false;
    }

    @Override
    public boolean isSupportFaceBeauty() {
        return false;
    }

    @Override
    public int getMeetingBOpenVideo() {
        return 0;
    }

    @Override
    public void onNetLevelChange(int newLevel, int oldLevel, boolean poor) {

    }

    @Override
    public boolean isMemberNoAudioAuth(long remoteUin) {
        return false;
    }

    public String getEnterOpenTalkTicket() {
        return "";
    }

    public boolean needConfirmBeforeExit() {
        return false;
    }

    @Override
    public boolean isStartNowSubtype() {
        return false;
    }

    @Override
    public int getRemoteCtrlMemberId() {
        return 0;
    }

    @Override
    public List<MultiTalkMember> getTalkMemberList(boolean p) {
        return null;
    }

    @Override
    public Set<Long> getTalkingSet() {
        return null;
    }

    public boolean isOpenTalk() {
        return false;
    }

    @Override
    public boolean isOtherAllPstn() {
        return false;
    }

    @Override
    public boolean isOtherShareScreen() {
        return false;
    }

    @Override
    public boolean isHostmanReadyMode() {
        return false;
    }

    @Override
    public boolean isTimerMeeting() {
        return false;
    }

    public boolean isLocalInterior() {
        return false;
    }

    @Override
    public boolean isTencentMeetingDataType() {
        return false;
    }

    @Override
    public boolean isMeetingTencentCloudImpl() {
        return false;
    }

    @Override
    public boolean isMeetingInviteMember(long vid) {
        return false;
    }

    /**
     * Document-share data for the current call. A shareVid of 0 means nobody is sharing, and
     * getOrderByList pins the sharer to the front only when this value is non-zero.
     */
    static class ShareDocProperty {
        public long shareVid = 0;
        /**
         * -1 means no page has been selected; clear() restores it, as it does type.
         */
        public int currentPage = -1;
        public ProtocolContacts.DSPicsInfo shareInfo;
        public String topic = "";
        public int type = -1;

        public void clear() {
            shareVid = 0;
            currentPage = -1;
            shareInfo = null;
            topic = "";
            type = -1;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("sharedoc vid:").append(shareVid).append("topic:").append(topic);
            ProtocolContacts.DSPicsInfo info = shareInfo;
            if (info != null) {
                builder.append(" count:").append(info.picCnt);
                builder.append(" baseUrl:").append(info.urlPrefix);
            }
            return builder.toString();
        }
    }

    /**
     * Per-call state read by most methods of the outer class. Each field is reset by clear()
     * between calls, except the report object, which is replaced with a new one there.
     */
    static class StateProperty {
        private IVoipReport report = new VoipReportImpl();
        boolean isAlreadyPlayAuditTips;//是否播放过外部联系人特殊通知 true:是播放过
        boolean isAlreadyRecAuditTips;//是否收到过已通过外部群聊请求 true:是有收到过外部群聊请求已通过外部联系人特殊通知
        boolean isAlreadyHasOutContact;//是否收到过外部群聊请求 true:是有收到过外部群聊请求
        boolean isNeedPlayAuditTips; //是否需要播放外部联系人特殊通知
        public static final int EM_MEETING_MEETING_EXIT_INITIAL = 1005;
        @NonNull
        LinkedHashSet<Long> vidsOfNeedRefreshUser = new LinkedHashSet<>();
        /**
         * @see AbstractVoipSdkApi#setFlags(int, boolean)
         */
        SparseArray<Boolean> mSavedStateFlags = new SparseArray<>();
        /**
         * Bit set of call state flags. getVoipCallState ORs it with the type and action bits, and
         * stopRing adds its bit here only once.
         */
        int mVoipStateFlag = 0;
        long mBadNetUntilMillis = 0;
        /**
         * Uptime at the start of talking; getTimeUpMillis returns 0 while this is 0 or below. The
         * two hold arrays below store [start, end] pairs, and resetHoldTimeMillis zeroes all four
         * entries.
         */
        long mStartMillis; // 开始通话的时间，用于计算时长
        int mStartTime;
        long mHoldSumMillis; //通话暂停的总时长
        long meetingStartDiffTime;//会议中本地时间与服务器时间的差值
        long[] mHoldLocalMillis = new long[2]; //本地hold时间点 [startMillis,endMillis]
        long[] mHoldRemoteMillis = new long[2]; //本地接收到远程hold时间点 [startMillis,endMillis]
        int memberchangeIndex;
        int mAudioErrCode;
        int mSingleTalkErrCode;
        int mMultiTalkErrCode;
        int mVideoManCount;
        boolean mLocalTalkReady = false; //本地应答
        boolean mRemoteTalkReady = false; //远端应答
        boolean mRecvFirstData = false; //是否收到音频数据
        boolean mNotifyTalkReady = false; //服务器通知客户端开始计费
        boolean mIsRemoteHangUp = false; //是否对方挂断电话
        boolean mIsRemoteReject = false; //是否对方拒绝接听
        boolean mIsRemoteBusy = false; //是对方占线
        boolean mCanBtEndCall = false; //是否有蓝牙耳机结束通话
        boolean mIsAnswerTimeout = false;
        boolean mIsInviteTimeout = false;
        /**
         * Members removed by removeMemberInternal, kept so their records can still be resolved.
         * updatePVMergeMemberList takes a vid out again when the member returns.
         */
        LinkedHashMap<Long, WwPvmerge.PVMergeMember> mZobieSet = new LinkedHashMap<>();
        /**
         * Remote member state bits by vid. getMemberState treats a missing vid as 1.
         */
        Map<Long, Integer> mMemberStateSet = new HashMap<>(); //人员状态字录
        Set<Long> mTalkingSet = new HashSet<>(); //正在说话的人，不分设备
        SparseArray<Long> mMemId2Vid = new SparseArray<>(); //accountid 和 vid 映射
        SparseArray<Long> mMemUuid2Vid = new SparseArray<>(); //uuid 和 vid 映射
        Map<Long, Integer> mMemVid2Uuid = new HashMap<>(); //vid 和 uuid 映射
        /**
         * Ordering entries by vid. getOrderByList sorts these values, and removal deletes them.
         */
        Map<Long, VoipSdkStub.OrderBy> mInviteOrder = new HashMap<>(); //vid 对应的邀请时间 + 本地uuid
        Map<Long, Boolean> mVideoState = new HashMap<>(); //远端视频状态
        Map<Long, Boolean> mMicState = new HashMap<>(); //远端麦克风状态
        /**
         * Latest undisplayed frame per vid. getVideoFrame moves it into mCachedVideoBuffer and
         * deletes it from here.
         */
        Map<Long, TalkRoomContext.VideoDecodeInfo> mVideoBuffer = new HashMap<>();//实时视频buffer
        Map<Long, TalkRoomContext.VideoDecodeInfo> mScreenBuffer = new HashMap<>();
        Map<Long, TalkRoomContext.VideoDecodeInfo> mCachedVideoBuffer = new HashMap<>();

        /**
         * Per-member control bits: bit 1 is read as speaking permission and bit 2 as video man in
         * inflateMeetingMember.
         */
        Map<Long, Integer> mPvControlBits = new HashMap<>();
        boolean mHasVideoFrameRecv = false;//是否收到过有效视频数据

        @Nullable
        ProtocolContacts.PVConference mPvConference;
        @Nullable
        VoipConference.MeetingAppoint mMeetingInfo;
        /**
         * Display positions from the appointment, filled by initDisplayOrder. A non-empty map
         * makes setPvConference force manual order.
         */
        Map<Long, Integer> mDisplayOrder = new HashMap<>();
        ProtocolContacts.VoiceGroupInfo mRoomInfo;
        ProtocolContacts.VoiceGroupMem[] mVoiceGroupMems;
        Map<Long, Integer> mEntertime = new HashMap<>();
        Map<Long, Integer> mOpenVoiceTimestamp = new HashMap<>();
        Map<Long, Integer> uinToMemberId = new HashMap<>();
        Map<Long, Long> uinToVid = new HashMap<>();
        Map<Long, Long> mDeviceAbnormalStatusList = new HashMap<>(); // 存储音视频设备状态异常的人的状态列表（包括本机和远端）,其中value为状态
        /**
         * Resets every per-call field. setPvConference(null) also drops the meeting info and the
         * display order. The saved flags are cleared, so getFlags returns its defaults afterwards.
         */
        public void clear() {
            report = new VoipReportImpl();
            vidsOfNeedRefreshUser = new LinkedHashSet<>();
            mSavedStateFlags.clear();
            VoipCallState.removeFlag(mVoipStateFlag, -1, "clear", true);
            mVoipStateFlag = 0;
            mBadNetUntilMillis = 0;
            mStartMillis = 0;
            mStartTime = 0;
            mHoldSumMillis = 0;
            resetHoldTimeMillis();
            mAudioErrCode = 0;
            mSingleTalkErrCode = 0;
            mMultiTalkErrCode = 0;
            mVideoManCount = 0;
            mLocalTalkReady = false;
            mRemoteTalkReady = false;
            mRecvFirstData = false;
            mNotifyTalkReady = false;
            mIsRemoteHangUp = false;
            mIsRemoteReject = false;
            mIsRemoteBusy = false;
            mCanBtEndCall = false;
            mIsAnswerTimeout = false;
            mIsInviteTimeout = false;
            mZobieSet.clear();
            mMemberStateSet.clear();
            mTalkingSet.clear();
            mMemId2Vid.clear();
            mMemUuid2Vid.clear();
            mInviteOrder.clear();
            mVideoState.clear();
            mMicState.clear();
            mVideoBuffer.clear();
            mScreenBuffer.clear();
            mCachedVideoBuffer.clear();
            mHasVideoFrameRecv = false;
            mPvControlBits.clear();
            setPvConference(null);
            meetingStartDiffTime = 0;
            mOpenVoiceTimestamp.clear();
            mEntertime.clear();
            mDisplayOrder.clear();
            uinToMemberId.clear();
            uinToVid.clear();
            mDeviceAbnormalStatusList.clear();
            isNeedPlayAuditTips = false;
            isAlreadyPlayAuditTips = false;
            isAlreadyRecAuditTips = false;
            isAlreadyHasOutContact = false;
            memberchangeIndex = 0;
            mRoomInfo = null;
            mVoiceGroupMems = null;
        }

        /**
         * A null argument clears the conference, the meeting info and the display order. Otherwise
         * it parses the embedded meeting info and asks the current SDK instance to refresh it. If
         * parsing fails, the meeting info is set to null while the conference stays set.
         */
        void setPvConference(ProtocolContacts.PVConference pvConference) {
            if (pvConference == null) {
                mPvConference = null;
                mMeetingInfo = null;
                mDisplayOrder.clear();
            } else {
                mPvConference = pvConference;
                try {
                    mMeetingInfo = VoipConference.MeetingAppoint.parseFrom(pvConference.meetingInfo);

                    // If a display order already exists, the parsed info is forced to manual order
                    // so that the existing order survives.
                    boolean orderEverFailed = mDisplayOrder.size() > 0;
                    if (orderEverFailed) {
                        mMeetingInfo.orderType = 1;
                    }
                    VoipSdkFactory.getVoipSdkapi().refreshMeetingAppointInfo();
                } catch (Throwable e) {
                    WwLog.i(TAG, "error :" + e.toString());
                    mMeetingInfo = null;
                }
            }
        }

        /**
         * Rebuilds the order map from the appointment. The creator is written last, so its
         * position overrides any member entry with the same vid. The posted notice reaches
         * onTPFEvent, which debounces it into a member-change dispatch. An orderType of 0 simply
         * empties the map.
         */
        void initDisplayOrder() {
            if (mMeetingInfo == null || mMeetingInfo.orderType == 0) {
                mDisplayOrder.clear();
                return;
            }

            for (VoipConference.MeetingMember member : mMeetingInfo.members) {
                mDisplayOrder.put(member.memberVid, (int) member.dispOrder);
            }
            mDisplayOrder.put(mMeetingInfo.creatorInfo.memberVid, (int) mMeetingInfo.creatorInfo.dispOrder);

            WwUtil.getEventCenter().dispatchEvent(TOPIC_MEMBER_STATE_CHANGE, TYPE_MEMBER_ORDER, 0, 0, null);
            WwLog.i(TAG, "initDisplayOrder displayOrder end:" + mDisplayOrder.toString());
        }

        public void resetHoldTimeMillis() {
            mHoldLocalMillis[0] = 0;
            mHoldLocalMillis[1] = 0;
            mHoldRemoteMillis[0] = 0;
            mHoldRemoteMillis[1] = 0;
        }
    }

    /**
     * UI-side per-call data: member records, apply requests, notification state, the floating view
     * holder and the attached UI.
     */
    static class UIProperty {
        /**
         * Placeholder members for invited people who are not yet in the call.
         * getMeetingNotReadyList creates them, and asyncUpdateDisplayName fills in their names.
         */
        Map<Long, WwPvmerge.PVMergeMember> mMockCachedList = new LinkedHashMap<>();
        /**
         * Main member map, keyed by vid in insertion order. Member counts, vid lists and
         * getOtherMemberVid all read it.
         */
        Map<Long, WwPvmerge.PVMergeMember> mPVMergeMemberList = new LinkedHashMap<>(); //参加会的人
        Map<Long, ApplyMember> mApplyMemberList = new LinkedHashMap<>();
        WwPvmerge.PVMergeMember mInviteMember = null; // 呼叫人
        Notification mNotification;
        CharSequence mNotificationText;
        VoipMiniHolder mVoipMini = new VoipMiniHolder();
        WeakReference<VoipUI> mVoipUI;
        boolean mIsAuthDlgShown;
        /**
         * Set by attachUI and required by showNotification() before it posts.
         */
        boolean firstStartUI = false;
        long vidOfLargeVideo = 0;
        Point posOfSmallVideo = null;
        VoipCaptureViewModel mCaptureViewModel;

        /**
         * Besides resetting the fields, it hides the floating view, drops the UI reference and
         * releases the capture view model, which in turn releases the camera.
         */
        public void clear() {
            mNotificationText = null;
            mIsAuthDlgShown = false;
            mMockCachedList.clear();
            mPVMergeMemberList.clear();
            mApplyMemberList.clear();
            mVoipMini.hideFloatingCallView(true);
            mVoipUI = null;
            release();
            mInviteMember = null;
            firstStartUI = false;
            vidOfLargeVideo = 0;
            posOfSmallVideo = null;
        }

        /**
         * Releases the camera before dropping the reference, so a later obtainVoipCaptureViewModel
         * starts from a new model.
         */
        public void release() {
            if (null != mCaptureViewModel) {
                mCaptureViewModel.releaseCameraSafely();
            }
            mCaptureViewModel = null; //优先释放底层camera
        }
    }

    /**
     * Room identity and membership for the current call. isRoomTheSame, getVoipActionFlag and the
     * member counts read these fields.
     */
    static class RoomProperty {
        String mCurrentClientId = "";
        String mOpenGroupCheckId = "";
        String mOpenGroupId = ""; //开放群的id
        String mServerGroupId = "";
        int mInviteType;
        int mInitInvieType; // 界面展示的contact type
        int mFromType;
        long mInviteVid;
        long mCallToVid; //接收者
        long mMyVid; //我的ID
        String mClientId; //我的ID
        long mRoomId;
        long meetingId; // 会议的meetingId
        int mConcreatetype;
        boolean mPstnMergeState = false;//pstn呼叫模式设置状态
        Map<Long, MultiTalkMember> mMultiTalkMemberList = new LinkedHashMap<>(); //参加ST的人
        List<MultiTalkMember> mCurrMemberList = null; //参加ST的人
        List<MultiTalkMember> mLastMemberList = null; //参加ST的人
        Map<Long, MultiTalkMember> mLastMemberMap = null; //参加ST的人 Map VID
        Wxvoip.WXVoipMember[] mWXVoipMembers = null; //PSTN参加ST3的人
        Wxvoipsdk.VoipCallInfo mVoipCallInfo = null;
        boolean isCustomerServiceTalkInCall = false;//是否是客服通知/回复呼出，默认false
        int sceneInCall = 0;
        boolean mVoiplocalInterior = false;// true表示本地是内部群

        /**
         * mMyVid is reloaded from the current account and mClientId is set to its decimal string.
         * willOpenTalkFinish compares members against that client id.
         */
        public void clear() {
            mCurrentClientId = "";
            mOpenGroupCheckId = "";
            mOpenGroupId = "";
            mServerGroupId = "";
            mInviteType = 0;
            mInitInvieType = 0;
            mFromType = 0;
            mInviteVid = 0;
            mCallToVid = 0;
            mMyVid = AccountHelper.getVid();
            mClientId = String.valueOf(mMyVid);
            mRoomId = 0;
            mMultiTalkMemberList.clear();
            mCurrMemberList = null;
            mLastMemberList = null;
            mLastMemberMap = null;
            mWXVoipMembers = null;
            mPstnMergeState = false;
            mVoipCallInfo = null;
            meetingId = 0;
            mConcreatetype = 0;
            isCustomerServiceTalkInCall = false;
            sceneInCall = 0;
            mVoiplocalInterior = false;
        }

        public int getInviteType() {
            return mInviteType;
        }

        /**
         * Logs the old value, the new value and the reason before storing the new invite type.
         */
        public void setInviteType(int inviteType, String from) {
            WwLog.w(TAG, "setInviteType type:", mInviteType, inviteType, " for reason:", from);
            mInviteType = inviteType;
        }

    }

}
