/*
 * Hosts the call and meeting screen: VoIP SDK events reach onVoipEvent and TPF topics reach
 * onTPFEvent, and each event may swap the single hosted call fragment, retune the screen guard,
 * queue a toast or start the exit path. The fragment class comes from a factory picked lazily by
 * whether the SDK reports a meeting, and changeToCallFragment commits each swap with a state-loss
 * retry. A VoipUI is built in initView2, attached to the SDK and detached in onDestroy, so
 * view-model calls check it for null first. willFinish guards closing: finish() closes after 2 or
 * 5 seconds, finishNoDelay closes at once, and a recall dialog can keep the activity open after a
 * call ends.
 */
package com.tencent.wework.multitalk.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.base.ActivityBackStack;
import com.tencent.wework.common.model.ScreenGuard;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.PhoneStateUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.multitalk.controller.base.BaseShareDocFragment;
import com.tencent.wework.multitalk.controller.base.IVoipCallFragmentFactory;
import com.tencent.wework.multitalk.controller.meeting.MeetingFragmentFactory;
import com.tencent.wework.multitalk.controller.meeting.MeetingMainFragment;
import com.tencent.wework.multitalk.controller.meeting.MeetingShareDocFragment;
import com.tencent.wework.multitalk.controller.meeting.MeetingToastManager;
import com.tencent.wework.multitalk.controller.normal.VoipCallFragmentFactory;
import com.tencent.wework.multitalk.data.IOnVoipEventLisnter;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.data.VoipToastEvent;
import com.tencent.wework.multitalk.data.VoipExtra;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.IOutCallCallback;
import com.tencent.wework.multitalk.model.VoipMeetingManager;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.model.VoipSdkStub;
import com.tencent.wework.multitalk.util.VoipViewUtil;
import com.tencent.wework.multitalk.view.floating.IVoipFloatingViewCallbacks;
import com.tencent.wework.multitalk.viewmodel.VoipLayoutViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMultiTalkVideoViewModel;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

import it.sephiroth.android.library.tooltip.Tooltip;

public class VoipCallActivity extends SuperActivity implements ITPFEventListener, ScreenGuard.ICallback, IVoipActivity, IOnVoipEventLisnter, VoipToastEvent.ToastHostActivity, IVoipFloatingViewCallbacks, VoipMultiTalkVideoViewModel.VideoPreviewCallbacks {
    private static final String ACTION_FINISH_SELF = "finishSelf";
    private static final int CALL_FRAGMENT_ENTER_ANIM = 0;
    private static final int CALL_FRAGMENT_EXIT_ANIM = 0;
    private static final String EXTRA_SOURCE_FROM = "VoipCallActivity.sourceFrom";
    /**
     * Mask of window flag bits that resetWindowParams clears by and-ing lp.flags with its bitwise
     * complement, -4719617.
     */
    private static final int FLAG_UNLOCK_SCREEN = 4719616;
    /**
     * Message code that toast(text, delay) schedules and mHandler answers by refreshing the call
     * state view model.
     */
    static final int MSG_UPDATE_CALL_STATE = 1000;
    public static final String TAG = "VoipCallActivity";
    /**
     * Static, so every instance shares it. onResume sets it and onPause clears it. The exit path
     * reads it to choose between finishing this screen and clearing the back stack, and
     * STATE_NETWORK_CHANGE shows the non-Wi-Fi tip only while it is true.
     */
    public static boolean mVisibleToUser = false;
    /**
     * Used by obtain when the given context is not a VoipCallActivity, so callers always get a
     * factory, and this one always picks VoipCallFragment.
     */
    private static final IVoipCallFragmentFactory NullFactory = new IVoipCallFragmentFactory() {
        @Override
        public Class<? extends IVoipCallFragment> chooseFragment() {
            return VoipCallFragment.class;
        }
    };
    private static SparseArray<String> memberCtrlWordings = new SparseArray<>();
    /**
     * Created on the first getFragmentFactory call and kept afterwards, so the meeting-or-normal
     * choice in create() is made once per activity.
     */
    private IVoipCallFragmentFactory fragmentFactory;
    /**
     * Set at STATE_ENTER_ROOM. Together with isFirst it limits the mic check toast to the first
     * member change after entering the room.
     */
    private boolean hasEnter;
    /**
     * Set by the recall callback's onInterrupt. Its onClick then shows the recall dialog again
     * instead of finishing.
     */
    private boolean interruptRecall;
    private boolean isFirst;
    CharSequence mLastToastText;
    private ScreenGuard mScreenGuard;
    private ImageView mScreenOffMaskView;

    @Nullable
    private ScreenOrientationSensor mScreenOrientationSensor;
    private AbstractVoipSdkApi mSdkApi;
    /**
     * Set by nothing in this class. Only the no-op tip methods at the end would relate to these
     * tip fields.
     */
    private int mTipAuchorViewId;
    private String mTipText;
    private Tooltip.TooltipView mTipView;
    private View.OnTouchListener mTouchCallback;
    private final MeetingToastManager toastManager = new MeetingToastManager();
    /**
     * True from the moment the recall dialog is shown until onNewIntent handles the new intent.
     * While it is true, finishSelf in onStart does not close the activity, so the dialog stays on
     * screen.
     */
    private boolean onShowRecallConfirm = false;
    /**
     * Set when the SDK reports the recall as complete. onNewIntent then rebuilds the UI with a
     * fresh fragment, and the recall callback's onClick clears it again.
     */
    private boolean willRecall = false;
    private CustomDialog recallDialog = null;
    /**
     * Set by every finish path before closing. A later finish() returns at once, so only one
     * delayed close is ever posted.
     */
    private boolean willFinish = false;
    private VoipUI mVoipUI = null;
    private IVoipCallFragment mCurrentFragment = null;
    /**
     * Uptime in milliseconds at which the last text passed to toast(text, delay) should expire.
     * For example, uptime 10000 with a delay of 2000 stores 12000.
     */
    long mLastToastDismissMillis = 0;
    /**
     * toast(text, delay) posts MSG_UPDATE_CALL_STATE so the call state view
     * refreshes once the text's display time is over.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_CALL_STATE && VoipCallActivity.this.mVoipUI != null && VoipCallActivity.this.mVoipUI.callStateViewModel != null) {
                VoipCallActivity.this.mVoipUI.callStateViewModel.updateView();
            }
        }
    };
    /**
     * Holds the events given to toast(VoipToastEvent). It is separate from toastManager's queue,
     * and that manager queue is the one toastQueue() returns.
     */
    private final VoipToastEvent.PriorityQueue toastQueue = new VoipToastEvent.PriorityQueue();

    static {
        try {
            System.loadLibrary("xcast");
            WwLog.w(TAG, "pre-init loadLibrary 'xcast' for xml layout inflate");
        } catch (Throwable e) {
        }
    }

    /**
     * Attaches the same refresh observer to both toast queues, so a queue turning active or
     * inactive updates the call and meeting state views. It also refills the shared static wording
     * table under keys 1 and 2.
     */
    public VoipCallActivity() {
        this.toastManager.toastQueue().setObserver(new VoipToastEvent.Observer() {
            @Override
            public void onActive() {
                refreshState();
            }

            @Override
            public void onInactive() {
                refreshState();
            }

            // Both view models are checked because mVoipUI is null before initView2 runs and again
            // after onDestroy.
            private void refreshState() {
                if (VoipCallActivity.this.mVoipUI != null) {
                    if (VoipCallActivity.this.mVoipUI.callStateViewModel != null) {
                        VoipCallActivity.this.mVoipUI.callStateViewModel.updateView();
                    }
                    if (VoipCallActivity.this.mVoipUI.meetingStateViewModel != null) {
                        VoipCallActivity.this.mVoipUI.meetingStateViewModel.updateView();
                    }
                }
            }
        });
        this.hasEnter = false;
        this.isFirst = true;
        this.interruptRecall = false;
        this.toastQueue.setObserver(new VoipToastEvent.Observer() {
            @Override
            public void onActive() {
                refreshState();
            }

            @Override
            public void onInactive() {
                refreshState();
            }

            // Same refresh as the manager queue's observer. Either queue changing state redraws
            // both state views.
            private void refreshState() {
                if (VoipCallActivity.this.mVoipUI != null) {
                    if (VoipCallActivity.this.mVoipUI.callStateViewModel != null) {
                        VoipCallActivity.this.mVoipUI.callStateViewModel.updateView();
                    }
                    if (VoipCallActivity.this.mVoipUI.meetingStateViewModel != null) {
                        VoipCallActivity.this.mVoipUI.meetingStateViewModel.updateView();
                    }
                }
            }
        });
        memberCtrlWordings.put(1, WwUtil.getString(R.string.voip_meeting_pvct_open_audio));
        memberCtrlWordings.put(2, WwUtil.getString(R.string.voip_meeting_pvct_close_audio));
    }

    @NonNull
    public static IVoipCallFragmentFactory obtain(Context context) {
        // A null context or any other Activity gets NullFactory. A VoipCallActivity returns its
        // own lazily built factory.
        return (context == null || !(context instanceof VoipCallActivity)) ? NullFactory : ((VoipCallActivity) context).getFragmentFactory();
    }

    @NonNull
    public IVoipCallFragmentFactory getFragmentFactory() {
        if (this.fragmentFactory == null) {
            this.fragmentFactory = create();
        }
        return this.fragmentFactory;
    }

    @NonNull
    public static IVoipCallFragmentFactory create() {
        // The call state result is discarded. Only isMeeting decides between the meeting factory
        // and the normal call factory.
        VoipSdkFactory.getVoipSdkapi().getVoipCallState();
        if (VoipSdkFactory.isMeeting()) {
            return new MeetingFragmentFactory();
        }
        return new VoipCallFragmentFactory();
    }

    @Override
    public void onVoipEvent(VoipEvent event) {
        // Runs before the STATE_ENTER_ROOM check below, so the mic toast needs a member change
        // that arrives after the room was entered. isFirst then stops any repeat.
        if (VoipEvent.STATE_MEMBER_CHANGE == event && this.hasEnter && this.isFirst) {
            this.toastManager.toastIfMicNotOpenWhenMeeting();
            this.isFirst = false;
        }
        if (VoipEvent.STATE_ENTER_ROOM == event) {
            this.hasEnter = true;
        }
        if (VoipEvent.ACTION_SWITCH_AUDIO_TIPS == event) {
            try {
                // The switch-to-voice tip stays for 3000 ms. A failure to load the string or to
                // queue the toast is only logged.
                toastSwitchVideoTips(getString(R.string.voip_remote_switch_voice), 3000);
            } catch (Throwable th) {
                WwLog.w(TAG, "toast action switch audio tips error");
            }
        } else if (VoipEvent.ACTION_NETWORK_POOR_TIPS == event) {
            try {
                toast(getString(R.string.pvmerge_voip_talk_my_net_level_low_tips_for_docshare), 2000);
            } catch (Throwable th2) {
            }
        } else if (VoipEvent.STATE_ANSWER_CALL_CONNECTINT == event || VoipEvent.STATE_TALK_READY == event || VoipEvent.STATE_PHONE_CALL_CHANGE == event || VoipEvent.STATE_REMOTE_PHONE_CALL_CHANGE == event) {
            WwLog.w(TAG, "onVoipEvent changeToCallFragment event: ", event);
            // getFragment returns the current instance when the chosen class still matches. In
            // that case changeToCallFragment sees the same object and commits nothing.
            changeToCallFragment(getFragment());
        } else if (VoipEvent.STATE_EXIT_ROOM == event) {
            onVoipEventExit();
        } else if (VoipEvent.STATE_DEVICE_ERR == event) {
            showAudioPermissionDialog();
        } else if (VoipEvent.STATE_MEMBER_CHANGE == event || VoipEvent.ACTION_LOCAL_VIDEO_SWITCH == event || VoipEvent.ACTION_SPEAKER_SWITCH == event) {
            adjustScreenGuard();
            if (VoipEvent.STATE_MEMBER_CHANGE == event) {
                changeToCallFragment(getFragment());
            }
        } else if (VoipEvent.STATE_NETWORK_CHANGE == event) {
            // The tip is skipped while the screen is in the background. onResume calls
            // showNotWifiTopIfNeeded again, so the check happens when the screen next shows.
            if (mVisibleToUser) {
                showNotWifiTopIfNeeded();
            }
        } else if (VoipEvent.STATE_SCENE_CHANGE_SET.contains(event)) {
            // Scene changes may need both a different fragment and a new screen guard state. The
            // fragment is swapped first, because adjustScreenGuard reads mCurrentFragment.
            changeToCallFragment(getFragment());
            adjustScreenGuard();
        }
        IVoipCallFragment current = getFragment();
        if (current != null) {
            current.onVoipEvent(event);
        }
    }

    /**
     * Shown after a call times out. The negative button (-2) closes the screen at once. The
     * positive button (-1) needs acquireLocked(1) to succeed and then asks the SDK to recall. Its
     * callbacks record the recall progress in interruptRecall and willRecall, which onNewIntent
     * and finishSelf read.
     */
    private void onShowRecallConfirm() {
        WwLog.w(TAG, "onShowRecallConfirm");
        this.onShowRecallConfirm = true;
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.VOIP_RECALL_POP, 1);
        this.recallDialog = DialogUtil.showCommonDialogNoCancelOutside(this, null, WwUtil.getString(R.string.voip_timeout_warn_recall), WwUtil.getString(R.string.voip_timeout_warn_recall_ok), WwUtil.getString(R.string.voip_timeout_warn_recall_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case -2:
                        WwLog.w(VoipCallActivity.TAG, "onShowRecallConfirm cancel");
                        VoipCallActivity.this.finishNoDelay();
                        return;
                    case -1:
                        WwLog.w(VoipCallActivity.TAG, "onShowRecallConfirm ok");
                        // If the SDK lock cannot be taken, the recall is not attempted. The user
                        // sees the failure toast and the screen closes.
                        if (!VoipSdkFactory.acquireLocked(1)) {
                            ToastUtil.showToast(R.string.voip_timeout_warn_recall_fail, Toast.LENGTH_SHORT);
                            VoipCallActivity.this.finishNoDelay();
                            return;
                        }
                        VoipSdkFactory.getVoipSdkapi().recall(VoipCallActivity.this, new IOutCallCallback() {
                            @Override
                            public void onClick(DialogInterface dialog2, int which2) {
                                boolean died;
                                // A callback that arrives after the activity is finishing or
                                // destroyed does nothing, so a dead window is never touched.
                                if (VoipCallActivity.this.isDestroyed() || VoipCallActivity.this.isFinishing()) {
                                    died = true;
                                } else {
                                    died = false;
                                }
                                WwLog.w(VoipCallActivity.TAG, "onClick died=", Boolean.valueOf(died));
                                if (!died) {
                                    // Finishing happens only after the recall flags have been reset
                                    boolean finishNow = false;
                                    try {
                                        // A VoipInCallFragment means the recalled call is already
                                        // in progress. The dialog is dropped and the screen stays
                                        // open, and the finally block still clears both recall
                                        // flags before returning.
                                        if (VoipCallActivity.this.mCurrentFragment != null && (VoipCallActivity.this.mCurrentFragment instanceof VoipInCallFragment)) {
                                            if (VoipCallActivity.this.recallDialog != null) {
                                                VoipCallActivity.this.recallDialog.dismiss();
                                                VoipCallActivity.this.recallDialog = null;
                                            }
                                            WwLog.w(VoipCallActivity.TAG, "onInterrupt onClick is VoipInCallFragment");
                                            return;
                                        } else if (VoipCallActivity.this.interruptRecall && VoipCallActivity.this.recallDialog != null) {
                                            // After an interrupt, any other common dialog is
                                            // dismissed and the recall dialog is shown again, so
                                            // the user can retry.
                                            DialogUtil.dismiss();
                                            VoipCallActivity.this.recallDialog.show();
                                            WwLog.w(VoipCallActivity.TAG, "onInterrupt onClick show again");
                                        } else {
                                            finishNow = true;
                                        }
                                    } catch (Exception e) {
                                        // Any error while choosing the outcome is treated as a
                                        // request to close the screen.
                                        finishNow = true;
                                    } finally {
                                        VoipCallActivity.this.willRecall = false;
                                        VoipCallActivity.this.interruptRecall = false;
                                    }
                                    if (finishNow) {
                                        WwLog.w(VoipCallActivity.TAG, "onInterrupt onClick finishNoDelay");
                                        VoipCallActivity.this.finishNoDelay();
                                    }
                                }
                            }

                            @Override
                            public void onInterrupt() {
                                WwLog.w(VoipCallActivity.TAG, "onShowRecallConfirm recall onInterrupt");
                                VoipCallActivity.this.interruptRecall = true;
                            }

                            @Override
                            public void onCancel() {
                                WwLog.w(VoipCallActivity.TAG, "onShowRecallConfirm recall onCancel");
                                ToastUtil.showToast(R.string.voip_timeout_warn_recall_fail, Toast.LENGTH_SHORT);
                                VoipCallActivity.this.finishNoDelay();
                            }

                            @Override
                            public void onComplete() {
                                WwLog.w(VoipCallActivity.TAG, "onShowRecallConfirm recall onComplete");
                                // Marks the recall as issued. The intent that the recall delivers
                                // then reaches onNewIntent, which rebuilds the UI.
                                VoipCallActivity.this.willRecall = true;
                                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.VOIP_RECALL_CLICK, 1);
                            }
                        });
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * The guard is enabled only when an on-call or out-call fragment is shown and the camera is
     * off. Every other case disables it and forces the screen-off mask away through
     * keepScreenOff(false).
     */
    private void adjustScreenGuard() {
        if (this.mScreenGuard != null) {
            IVoipCallFragment current = this.mCurrentFragment;
            if (current != null && (current instanceof VoipOnCallFragment)) {
                if (isVideoOpen()) {
                    this.mScreenGuard.setEnable(false);
                    keepScreenOff(false);
                    return;
                } else {
                    this.mScreenGuard.setEnable(true);
                    return;
                }
            }
            IVoipCallFragment current2 = this.mCurrentFragment;
            if (current2 != null && (current2 instanceof VoipOutCallFragment)) {
                if (isVideoOpen()) {
                    this.mScreenGuard.setEnable(false);
                    keepScreenOff(false);
                    return;
                } else {
                    this.mScreenGuard.setEnable(true);
                    return;
                }
            }
            this.mScreenGuard.setEnable(false);
            keepScreenOff(false);
        }
    }

    @Override
    public void onRequestBackStackClear() {
        // mOnDestroy comes from SuperActivity. Once destruction has started, a back-stack clear
        // request does not call finish again.
        if (this.mOnDestroy) {
            return;
        }
        finish();
    }

    public boolean isVideoOpen() {
        return VoipSdkFactory.getVoipSdkapi().isCameraOn();
    }

    /**
     * Closes the screen at once, then shows the floating view and the notification, so the call
     * goes on without this screen.
     */
    public void hide() {
        finishNoDelay();
        VoipSdkStub.asVoipHideInterface().showFloatingView();
        VoipSdkStub.asVoipHideInterface().showNotification();
    }

    /**
     * Sets willFinish before closing, so a later finish() call returns early and posts no second,
     * delayed close.
     */
    public void finishNoDelay() {
        WwLog.i(TAG, "finishNoDelay()...");
        this.willFinish = true;
        super.finish();
    }

    @Override
    public void finish() {
        WwLog.i(TAG, "finish()...", Boolean.valueOf(this.willFinish));
        if (this.willFinish) {
            return;
        }
        this.willFinish = true;
        PhoneStateUtil.releaseLockAndLight();
        boolean longDelay = shouldFinishDelayLong(false);
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                VoipCallActivity.super.finish();
            }
        }, longDelay ? 5000L : 2000L);
    }

    /**
     * Returns false whenever allowTrans2Phone is false, or when the local state matches the ignore
     * mask (8 for a user exit, 134217736 otherwise). Only outgoing calls whose remote state does
     * not match 34 can return true. Example: an outgoing call where the other device is not
     * talking and the remote state matches 512 returns true, so finish waits 5000 ms.
     */
    public boolean shouldFinishDelayLong(boolean fromUserExit) {
        if (!VoipSdkFactory.getVoipSdkapi().allowTrans2Phone()) {
            return false;
        }
        int flags = VoipSdkFactory.getVoipSdkapi().getVoipCallState();
        int ignoreFlags = 134217736;
        if (fromUserExit) {
            ignoreFlags = 8;
        }
        if (VoipCallState.containsFlag(flags, ignoreFlags)) {
            return false;
        }
        int remoteFlags = VoipSdkFactory.getVoipSdkapi().getOtherMemberCallState();
        // Every case that is not an outgoing call, or whose remote state matches 34, falls through
        // to false and gets the short delay.
        if (VoipCallState.containsFlag(flags, VoipCallState.FLAG_ACTION_VOIP_CALL_OUT) && !VoipCallState.containsFlag(remoteFlags, 34)) {
            if (VoipCallState.containsFlag(flags, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_TALKING)) {
                return false;
            }
            if (VoipCallState.containsFlag(remoteFlags, 256)) {
                return false;
            }
            if (VoipCallState.containsFlag(remoteFlags, 512)) {
                return true;
            }
            // A user exit always gets the long delay at this point. Otherwise the delay is long
            // only when the state lacks the FLAG_ACTION_VOIP_END_CALL bit.
            boolean longDelay = fromUserExit || !VoipCallState.containsFlag(flags, VoipCallState.FLAG_ACTION_VOIP_END_CALL);
            return longDelay;
        }
        return false;
    }

    public static Intent obtainIntent(Activity from, String sourceFrom) {
        // A null activity falls back to the application context. FLAG_ACTIVITY_NEW_TASK below lets
        // the intent start from that non-activity context.
        Context context = WwUtil.APPLICATION_CONTEXT;
        Context source = from == null ? context : from;
        // The SDK picks the container class, so the started activity need not be VoipCallActivity
        // itself.
        Intent intent = new Intent(source, VoipSdkFactory.getVoipSdkapi().chooseUIContainer());
        // A null source is recorded as "unknown", so the extra is always present.
        intent.putExtra(EXTRA_SOURCE_FROM, sourceFrom == null ? "unknown" : sourceFrom);
        intent.putExtra("popupAnimation", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return intent;
    }

    /**
     * Same as the two-argument version, but with no source extra.
     */
    public static Intent obtainIntent(Activity from) {
        Context context = WwUtil.APPLICATION_CONTEXT;
        Context source = from == null ? context : from;
        Intent intent = new Intent(source, VoipSdkFactory.getVoipSdkapi().chooseUIContainer());
        intent.putExtra("popupAnimation", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return intent;
    }

    @Override
    public void initView() {
        this.mScreenGuard = new ScreenGuard(this);
        View topLayer = findViewById(R.id.top_layer);
        if (topLayer != null) {
            topLayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (VoipCallActivity.this.mTouchCallback != null) {
                        VoipCallActivity.this.mTouchCallback.onTouch(v, event);
                    } else {
                        VoipCallActivity.this.dismissTips();
                    }
                    return false;
                }
            });
        }
        // The fragment is chosen only after the ScreenGuard exists, because committing a fragment
        // can lead to adjustScreenGuard.
        initView2(getFragment());
    }

    /**
     * Runs from initView and again from onNewIntent. Each run builds a new VoipUI and attaches it
     * to the SDK. If the SDK already reports the exit flag, the screen closes before any fragment
     * is committed.
     */
    private void initView2(IVoipCallFragment fragment) {
        this.mVoipUI = new VoipUI(this, VoipSdkFactory.getVoipSdkapi());
        VoipSdkFactory.getVoipSdkapi().attachUI(this.mVoipUI);
        if (VoipCallState.containsFlag(VoipSdkFactory.getVoipSdkapi().getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_EXIT)) {
            finishNoDelay();
            return;
        }
        changeToCallFragment(fragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so a screen brought back after the call has ended closes itself.
        finishSelf();
    }

    /**
     * Does nothing while the recall dialog is pending. With the VoipSdkStub implementation, a
     * worker pid of 0 or a state that has the exit flag closes the screen at once. Errors are only
     * logged.
     */
    private void finishSelf() {
        try {
            if (this.onShowRecallConfirm) {
                return;
            }
            if (VoipSdkFactory.getVoipSdkapi() instanceof VoipSdkStub) {
                if (((VoipSdkStub) VoipSdkFactory.getVoipSdkapi()).voipWorkerPid == 0 || VoipCallState.containsFlag(VoipSdkFactory.getVoipSdkapi().getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_EXIT)) {
                    finishNoDelay();
                }
            }
        } catch (Exception e) {
            WwLog.w(TAG, "finishSelf err: ", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before anything else, so the screen can show over the lock screen
        // when the device is locked.
        initWindowParams();
        if (!PhoneStateUtil.isSytemSecurelock()) {
            PhoneStateUtil.unLockAndLightOn();
        }
        // Paired with unregisterEventListener in onDestroy.
        registerEventListener();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.voip_call_activity_layout);
        if (WwUtil.IWWUTIL_DELEGATE.ww244VoipmeetingWaterMark()) {
            showWaterMaskWindow();
        }
        final VoipCallActivity activity = this;
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity.getVoipSdkApi() != null
                        && (activity.getVoipSdkApi().isVideoMeeting() || activity.getVoipSdkApi().isVideoTalkType())) {
                    VoipLayoutViewModel.showFloatPermissionDialog(activity);
                }
            }
        }, 2000L);
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a pending or completed recall triggers a rebuild. getFragment(true) forces a new
        // fragment instance even if the class is unchanged, and both recall flags are cleared
        // afterwards.
        if (this.onShowRecallConfirm || this.willRecall) {
            try {
                if (this.recallDialog != null) {
                    this.recallDialog.dismiss();
                    this.recallDialog = null;
                }
            } catch (Exception e) {
                WwLog.w(TAG, "onNewIntent recallDialog.dismiss() err:", e);
            }
            initView2(getFragment(true));
            this.onShowRecallConfirm = false;
            this.willRecall = false;
        }
    }

    /**
     * The bits in 131200 are always added. The bits in 6816768 are added only when isScreenLocked
     * reports the device as locked.
     */
    private void initWindowParams() {
        WwLog.i(TAG, "initWindowParams");
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags |= 131200;
        if (isScreenLocked()) {
            lp.flags |= 6816768;
        }
        window.setAttributes(lp);
    }

    private void resetWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The attributes are rewritten only if at least one mask bit is set, and the old and new
        // values are logged in hex.
        boolean hasFlag = (lp.flags & FLAG_UNLOCK_SCREEN) != 0;
        if (hasFlag) {
            int oldFlags = lp.flags;
            lp.flags &= -4719617;
            WwLog.i(TAG, "resetWindowParams oldFlags=", Integer.toHexString(oldFlags), Integer.toHexString(FLAG_UNLOCK_SCREEN), " flags=", Integer.toHexString(lp.flags));
            window.setAttributes(lp);
        }
    }

    @SuppressLint({"NewApi"})
    private boolean isScreenLocked() {
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService("keyguard");
        if (mKeyguardManager != null && mKeyguardManager.inKeyguardRestrictedInputMode()) {
            return true;
        }
        PowerManager pm = (PowerManager) getSystemService("power");
        if (pm == null) {
            return false;
        }
        boolean screenOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() : pm.isScreenOn();
        return !screenOn;
    }

    @Override
    public void onResume() {
        mVisibleToUser = true;
        super.onResume();
        // The guard is recreated if it is missing, so the onStart and onStop calls on it stay
        // paired across resume and pause.
        if (this.mScreenGuard == null) {
            this.mScreenGuard = new ScreenGuard(this);
        }
        this.mScreenGuard.onStart(TAG);
        adjustScreenGuard();
        if (checkNeedShowAudioPermissionDialog()) {
            showAudioPermissionDialog();
        }
        showNotWifiTopIfNeeded();
        // Runs after the audio permission check and the non-Wi-Fi tip, so the share-doc conflict
        // dialog is the last one raised on resume.
        onResumeStateCheck();
        if (!(getVoipUI() == null || getVoipUI().captureViewModel == null)) {
            getVoipUI().captureViewModel.restartCaptureIfNeeded();
        }
        // Only when the watermark setting is on are the layout and the meeting video permissions
        // refreshed on resume. This assumes meetingVideoViewModel exists whenever layoutViewModel
        // does.
        if (WwUtil.IWWUTIL_DELEGATE.ww244VoipmeetingWaterMark() && getVoipUI() != null && getVoipUI().layoutViewModel != null) {
            getVoipUI().layoutViewModel.justUpdateView();
            getVoipUI().meetingVideoViewModel.updateStatusByPermission();
        }
        FloatWindowUtils.getInstance().hideIconLayout();
        try {
            WwUtil.hideSoftInput(this);
        } catch (Throwable th) {
        }
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // The sensor field is nullable. Every use below checks it first, and orientation control
        // is skipped when the sensor is null.
        this.mScreenOrientationSensor = ScreenOrientationSensor.init(this);
    }

    @Override
    public void onDestroy() {
        this.willFinish = true;
        try {
            super.onDestroy();
        } catch (Throwable th) {
        }
        getVoipSdkApi().detachUI(this.mVoipUI);
        this.mVoipUI = null;
        getVoipSdkApi().showNotification();
        unregisterEventListener();
    }

    @Override
    public void onBackPressed() {
        hide();
    }

    @Override
    public void onHomeKeyPressed() {
        WwLog.w(TAG, "onHomeKeyPressed");
        VoipSdkFactory.getVoipSdkapi().showNotification();
        FloatWindowUtils.getInstance().showFloatVVWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the call instead of ending it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else if (VoipSdkFactory.getVoipSdkapi().handleKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (VoipSdkFactory.getVoipSdkapi().handleKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Logs an error when the UI is missing but still returns null, so callers must check the
     * result.
     */
    public VoipUI getVoipUI() {
        if (this.mVoipUI == null) {
            WwLog.e(TAG, "getVoipUI null, not init or already destroy?");
        }
        return this.mVoipUI;
    }

    public IVoipCallFragment getFragment() {
        return getFragment(false);
    }

    /**
     * With refresh false the current fragment is reused when its class still matches. With refresh
     * true a new instance is always attempted.
     */
    public IVoipCallFragment getFragment(boolean refresh) {
        return create(chooseFragment(), refresh);
    }

    /**
     * Reuses the current fragment's class without asking the factory. The factory is asked only
     * when no fragment is shown yet.
     */
    public Class<? extends IVoipCallFragment> fastChooseFragment() {
        IVoipCallFragment current = this.mCurrentFragment;
        if (current == null) {
            return chooseFragment();
        }
        return current.getClass();
    }

    public Class<? extends IVoipCallFragment> chooseFragment() {
        return getFragmentFactory().chooseFragment();
    }

    /**
     * Creates the fragment with newInstance, so each fragment class needs a public no-argument
     * constructor. If creation fails, the current fragment is returned instead, which may be null.
     */
    IVoipCallFragment create(Class<? extends IVoipCallFragment> clazz, boolean needReflection) {
        try {
            if (!needReflection && this.mCurrentFragment != null && clazz.isInstance(this.mCurrentFragment)) {
                return this.mCurrentFragment;
            }
            return clazz.newInstance();
        } catch (Exception ignore) {
            return this.mCurrentFragment;
        }
    }

    @Override
    public void onPause() {
        mVisibleToUser = false;
        super.onPause();
        if (this.mScreenGuard != null) {
            this.mScreenGuard.onStop(TAG);
        }
        // Stores the orientation in a static field of VoipSdkStub, so it is still available after
        // this activity is gone.
        VoipSdkStub.landscapeOnPause = isLandscape();
    }

    /**
     * Removes the current fragment and adds the target to content_layer in one transaction.
     * mCurrentFragment changes only after a commit that did not throw. A plain commit throws once
     * the state has been saved, and that makes this return false so the caller can retry with
     * state loss allowed.
     */
    private boolean commitChange(final IVoipCallFragment target, boolean allowingStateLoss) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (this.mCurrentFragment == null && target != null) {
            trans.setCustomAnimations(0, 0);
        } else if (this.mCurrentFragment != null && target == null) {
            trans.setCustomAnimations(0, 0);
        }
        if (this.mCurrentFragment != null) {
            trans.remove(this.mCurrentFragment.asFragment());
        }
        if (target != null) {
            trans.add(R.id.content_layer, target.asFragment());
        }
        try {
            if (allowingStateLoss) {
                trans.commitAllowingStateLoss();
            } else {
                trans.commit();
            }
            this.mCurrentFragment = target;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean checkNeedShowAudioPermissionDialog() {
        // Any positive audio error code from the SDK means the audio permission dialog is due.
        return VoipSdkFactory.getVoipSdkapi().getAudioErrCode() > 0;
    }

    /**
     * The SDK's shown flag limits the dialog to one display. The error code is reset first, so the
     * next onResume check does not show it again. On a meeting main fragment the dialog's button
     * also performs the mic click.
     */
    private void showAudioPermissionDialog() {
        if (VoipSdkFactory.getVoipSdkapi().isAuthDlgShown()) {
            return;
        }
        VoipSdkFactory.getVoipSdkapi().resetAudioErrCode();
        VoipSdkFactory.getVoipSdkapi().setAuthDlgShown(true);
        VoipSdkFactory.getVoipSdkapi().rawApi().showAudioPermissionDlg(this, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VoipCallActivity.this.mCurrentFragment instanceof MeetingMainFragment) {
                    ((MeetingMainFragment) VoipCallActivity.this.mCurrentFragment).performClickMeetingMic();
                }
            }
        });
    }

    @Override
    public void keepScreenOff(boolean screenOff) {
        boolean adjustedScreenOff = adjustScreenOff(screenOff);
        if (this.mScreenOffMaskView == null) {
            WwLog.i(TAG, "keepScreenOff: init mScreenOffMaskView");
            this.mScreenOffMaskView = VoipViewUtil.getScreenOffMaskView(this);
        }
        boolean isScreenOff = true;
        if (this.mScreenOffMaskView.getVisibility() != View.VISIBLE) {
            isScreenOff = false;
        }
        if (adjustedScreenOff && isScreenOff) {
            return;
        }
        if (adjustedScreenOff || isScreenOff) {
            ViewUtil.setSystemStatusBarVisible(this, !adjustedScreenOff);
            VoipViewUtil.keepScreenOff(adjustedScreenOff, this.mScreenOffMaskView, this, R.id.top_layer);
        }
    }

    /**
     * Returns false, keeping the screen on, whenever the speaker is on, a share-doc fragment is
     * shown, the camera is on, or any video is showing. An incoming call whose state does not
     * match 67108872 also keeps it on. Otherwise the requested value is returned unchanged.
     */
    private boolean adjustScreenOff(boolean initScreenOff) {
        if (!initScreenOff || getVoipSdkApi().isSpeakerOn()) {
            return false;
        }
        if (getFragmentFactory().isShareDoc(IVoipCallFragmentFactory.asType(this.mCurrentFragment))) {
            return false;
        }
        int flags = getVoipSdkApi().getVoipCallState();
        if (VoipCallState.containsFlag(flags, VoipCallState.FLAG_ACTION_VOIP_CALL_IN) && !VoipCallState.containsAnyFlag(flags, 67108872)) {
            return false;
        }
        if (getVoipSdkApi().isCameraOn()) {
            return false;
        }
        // mSdkApi is not null here, because the getVoipSdkApi calls above have already cached it.
        if (this.mSdkApi.isVideoMeeting()) {
            if (this.mSdkApi.isVideoMode()) {
                return false;
            }
        } else {
            // Outside video meetings, any member with open video keeps the screen on.
            for (long vid : getVoipSdkApi().getMemberVids()) {
                if (getVoipSdkApi().isVideoOpen(vid)) {
                    return false;
                }
            }
        }
        return initScreenOff;
    }

    @Override
    public void forwardIntentExtra(Intent intent) {
        super.forwardIntentExtra(intent);
        if (intent != null) {
            intent.putExtra("disallow_floating_view", true);
        }
    }

    private void onResumeStateCheck() {
        // Flag EXTRA_VOIP_SHARE_DOC_SELECT_CONFLICT_CHECK is consumed once: it is cleared before the dialog is considered.
        if (VoipSdkFactory.getVoipSdkapi().getFlags(VoipExtra.EXTRA_VOIP_SHARE_DOC_SELECT_CONFLICT_CHECK, false)) {
            VoipSdkFactory.getVoipSdkapi().setFlags(VoipExtra.EXTRA_VOIP_SHARE_DOC_SELECT_CONFLICT_CHECK, false);
            // Only if another member shares a document does the user see a dialog naming the
            // owner. The flag was already cleared above in either case.
            if (VoipSdkFactory.getVoipSdkapi().isOtherShareDoc()) {
                DialogUtil.showCommonDialogNoCancelOutside(this, null, WwUtil.getString(R.string.voip_share_doc_err_other_fmt, VoipSdkFactory.getVoipSdkapi().getShareDocOwner()), WwUtil.getString(R.string.common_ok), null, null);
            }
        }
    }

    @Deprecated
    public boolean hasToast() {
        return this.toastManager.toastQueue().hasNext(0);
    }

    @Deprecated
    public CharSequence getToastText() {
        // Removes the event from the queue and returns an empty string when there is none.
        VoipToastEvent event = this.toastManager.toastQueue().dequeue(0);
        if (event == null) {
            return "";
        }
        return event.text;
    }

    /**
     * Example with delay 2000: the text is queued for 2000 ms, the dismiss time becomes now plus
     * 2000, and the call state view is refreshed now and again 2000 ms later through mHandler. The
     * long delay is cast to int for the event duration.
     */
    public void toast(CharSequence text, long delay) {
        this.mLastToastText = text;
        toastSwitchVideoTips(text, (int) delay);
        this.mLastToastDismissMillis = SystemClock.uptimeMillis() + delay;
        if (this.mVoipUI != null && this.mVoipUI.callStateViewModel != null) {
            this.mVoipUI.callStateViewModel.updateView();
        }
        this.mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_STATE, delay);
    }

    /**
     * Any error while building or queueing the toast is swallowed, so a failed tip never
     * interrupts the caller.
     */
    public void toastSwitchVideoTips(CharSequence text, int duration) {
        try {
            VoipToastEvent event = new VoipToastEvent();
            event.text = text;
            event.duration = duration;
            this.toastManager.toast(event);
        } catch (Throwable th) {
        }
    }

    public void toast(VoipToastEvent event) {
        try {
            // Events with null or empty text are dropped, so the queue holds only displayable
            // toasts.
            if (!TextUtils.isEmpty(event.text)) {
                this.toastQueue.enqueue(event);
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public VoipToastEvent.PriorityQueue toastQueue() {
        return this.toastManager.toastQueue();
    }

    @Override
    public boolean isClickable() {
        IVoipCallFragmentFactory factory = getFragmentFactory();
        Class<? extends IVoipCallFragment> clazz = chooseFragment();
        if (factory.isOnCall(clazz) || factory.isShareDoc(clazz)) {
            return true;
        }
        return false;
    }

    @Override
    public void updateOrientation() {
        IVoipCallFragment current = this.mCurrentFragment;
        boolean orientationUser;
        if (current == null) {
            orientationUser = isOrientationUser();
        } else {
            orientationUser = current.isOrientationUser();
        }
        WwLog.d(TAG, "updateOrientation mCurrentFragment=" + this.mCurrentFragment + ",isOrientationUser=" + orientationUser);
        // Tablets follow the user orientation. Phones are locked to
        // portrait.
        if (orientationUser) {
            if (WwUtil.isPad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                WwLog.d(TAG, "updateOrientation SCREEN_ORIENTATION_USER");
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                WwLog.d(TAG, "updateOrientation SCREEN_ORIENTATION_PORTRAIT");
            }
        } else if (this.mCurrentFragment != null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WwLog.d(TAG, "updateOrientation SCREEN_ORIENTATION_PORTRAIT");
        }
    }

    private void registerEventListener() {
        // The same three topics must be listed in unregisterEventListener, or the event center
        // keeps a reference to this activity.
        WwUtil.getEventCenter().registerEventListener(this, "topic_meeting_event", "TOPIC_LOCAL_TALKING_VOLUME", "meeting_ui_event");
    }

    private void unregisterEventListener() {
        WwUtil.getEventCenter().unregisterEventListener(this, "topic_meeting_event", "TOPIC_LOCAL_TALKING_VOLUME", "meeting_ui_event");
    }

    @Override
    public void onTPFEvent(String topic, int action, int result, int type, Object object) {
        super.onTPFEvent(topic, action, result, type, object);
        if ("TOPIC_LOCAL_TALKING_VOLUME".equals(topic)) {
            if (object != null) {
                try {
                    if (AccountUtil.getVid() != ((Long) object).longValue()) {
                        return;
                    }
                } catch (Throwable th) {
                }
            }
            VoipMeetingManager manager = getVoipSdkApi().getMeetingManager();
            VoipMeetingManager.TalkingInfo talking = new VoipMeetingManager.TalkingInfo(SystemClock.uptimeMillis());
            talking.vid = AccountUtil.getVid();
            talking.uin = VoipMeetingManager.UIN_LOCAL;
            talking.amplitude = ((float) result) / 100.0f;
            manager.updateTalkingInfo(talking);
        } else if ("topic_meeting_event".equals(topic)) {
            this.toastManager.handleVoipMeetingEvent(topic, action, result, type, object);
        } else if ("meeting_ui_event".equals(topic) && action == 1000) {
            // For action 1000 the object is shown as the dialog message string.
            DialogUtil.showCommonDialog(this, null, (String) object, WwUtil.getString(R.string.common_ok), null);
        }
    }

    private void toastIfMicNotOpenWhenMeeting() {
        if (getVoipSdkApi().getType() != 5) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AbstractVoipSdkApi sdk = VoipCallActivity.this.getVoipSdkApi();
                if (!(sdk instanceof VoipSdkStub)) {
                    return;
                }
                boolean isMute = ((VoipSdkStub) sdk).isMuteControl();
                if (isMute) {
                    VoipToastEvent event = new VoipToastEvent();
                    event.scene = 5;
                    event.text = WwUtil.getString(R.string.voip_meeting_memberchange_init_mute_you);
                    event.duration = 3000;
                    event.group = R.string.voip_meeting_memberchange_init_mute_you;
                    event.animation = true;
                    event.priority = 500;
                    VoipCallActivity.this.toast(event);
                }
            }
        }, 500);
    }

    private static String getPvMemberDispalyName(long vid) {
        WwPvmerge.PVMergeMember mergeMember = VoipSdkFactory.getVoipSdkapi().getPvMemberByVid(vid);
        if (mergeMember != null && mergeMember.username != null) {
            if (mergeMember.username.length() <= 10) {
                return mergeMember.username;
            }
            return TextUtil.toEndWithEllipsis(mergeMember.username, 20);
        }
        return "";
    }

    /**
     * Cached on first use, so later calls, and direct reads of mSdkApi after them, see the same
     * SDK object.
     */
    public AbstractVoipSdkApi getVoipSdkApi() {
        if (this.mSdkApi == null) {
            this.mSdkApi = VoipSdkFactory.getVoipSdkapi();
        }
        return this.mSdkApi;
    }

    /**
     * If the SDK wants a confirmation, the fragment is refreshed and the dialog decides. Otherwise
     * a visible screen either closes at once for PSTN, asks about a recall, or shows the final
     * fragment and closes after the delay. A hidden screen clears the back stack.
     */
    private void onVoipEventExit() {
        if (getVoipSdkApi().needConfirmBeforeExit()) {
            changeToCallFragment(getFragment());
            onConfirmBeforeExit(new Runnable() {
                @Override
                public void run() {
                    // Visibility is read when the callback runs, after any confirmation dialog has
                    // been dismissed, not when the exit event arrived.
                    if (VoipCallActivity.mVisibleToUser) {
                        VoipCallActivity.this.finishNoDelay();
                    } else {
                        ActivityBackStack.clearTop(VoipCallActivity.this);
                    }
                }
            });
        } else if (mVisibleToUser) {
            // With state bit FLAG_TYPE_PSTN set, the activity closes at once with no recall prompt.
            boolean showTimeoutDialog = VoipCallState.containsFlag(getVoipSdkApi().getVoipCallState(), VoipCallState.FLAG_TYPE_PSTN);
            if (showTimeoutDialog) {
                finishNoDelay();
            } else if (getVoipSdkApi().shouldRecallConfirm()) {
                onShowRecallConfirm();
            } else {
                changeToCallFragment(getFragment());
                finish();
            }
        } else {
            ActivityBackStack.clearTop(this);
        }
    }

    /**
     * Only in a meeting with error code -401 does the user see a dialog, and doneCallback then
     * runs when OK is pressed. Every other case runs doneCallback at once.
     */
    private void onConfirmBeforeExit(final Runnable doneCallback) {
        if (VoipSdkFactory.isMeeting()) {
            if (getVoipSdkApi().getMultiTalkErrCode() == -401) {
                String toast = WwUtil.getString(R.string.meeting_end_exitroom);
                DialogUtil.showCommonDialogNoCancelOutside(this, null, toast, WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doneCallback.run();
                    }
                });
                return;
            }
            doneCallback.run();
            return;
        }
        doneCallback.run();
    }

    /**
     * Does nothing when the target is the current instance. The orientation check is posted before
     * the commit, so it runs after mCurrentFragment has changed. A normal commit that fails is
     * retried once with state loss allowed, and a second failure is only logged.
     */
    private void changeToCallFragment(IVoipCallFragment target) {
        WwLog.i(TAG, "changeToCallFragment", target.toString());
        if (this.mCurrentFragment != null || target != null) {
            if (this.mCurrentFragment != target) {
                postOrientationChange();
                if (commitChange(target, false)) {
                    return;
                }
                Log.w(TAG, "changeToCallFragment commitChange failed");
                if (commitChange(target, true)) {
                    return;
                }
                Log.w(TAG, "changeToCallFragment commitChange with allowingStateLoss also failed");
            }
        }
    }

    public void toggleScreen() {
        // Toggling needs both the sensor and a fragment that implements IVoipOrientationSensor.
        if (this.mScreenOrientationSensor != null && (this.mCurrentFragment instanceof IVoipOrientationSensor)) {
            this.mScreenOrientationSensor.toggleScreen();
        }
    }

    public boolean isLandscape() {
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        return getResources().getConfiguration().orientation == 2;
    }

    public boolean requestLandscape() {
        // Returns false when the sensor is missing or the fragment does not follow the sensor.
        // Otherwise it forces the toggle and returns true.
        if (this.mScreenOrientationSensor == null || !(this.mCurrentFragment instanceof IVoipOrientationSensor)) {
            return false;
        }
        this.mScreenOrientationSensor.forceToggleScreen(false);
        return true;
    }

    /**
     * Maps the sensor reading as follows: -90 becomes 90, 90 becomes 270, 180 stays 180, and any
     * other value, or a missing sensor or non-sensor fragment, becomes 0.
     */
    public int getRotationDegree() {
        if (this.mCurrentFragment == null || !(this.mCurrentFragment instanceof IVoipOrientationSensor) || this.mScreenOrientationSensor == null) {
            return 0;
        }
        int degree = this.mScreenOrientationSensor.getRotationDegree();
        if (degree == -90) {
            return 90;
        }
        if (degree != 90) {
            return degree != 180 ? 0 : 180;
        }
        return 270;
    }

    /**
     * Posted to run on a later main-thread pass, after the commit has set mCurrentFragment. It
     * forces portrait unless the new fragment is a share-doc fragment or follows the orientation
     * sensor.
     */
    private void postOrientationChange() {
        try {
            if (this.mScreenOrientationSensor != null) {
                ThreadUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (VoipCallActivity.this.mCurrentFragment != null && VoipCallActivity.this.mScreenOrientationSensor != null) {
                                if (!(VoipCallActivity.this.mCurrentFragment instanceof BaseShareDocFragment) && !(VoipCallActivity.this.mCurrentFragment instanceof IVoipOrientationSensor)) {
                                    VoipCallActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                            }
                        } catch (Throwable th) {
                        }
                    }
                });
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public boolean controlOrientationBySelf() {
        // The meeting share-doc fragment handles rotation itself. Every other fragment uses the
        // base class behaviour.
        if (this.mCurrentFragment instanceof MeetingShareDocFragment) {
            WwLog.i(TAG, "MeetingShareDocFragment 横竖屏切换不走系统");
            return true;
        }
        return super.controlOrientationBySelf();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "isScreenPortrait", "onConfigurationChanged", Boolean.valueOf(isLandscape()), Boolean.valueOf(newConfig.orientation == 2));
        if (getFragment() instanceof IVoipOrientationSensor) {
            if (this.mVoipUI != null) {
                this.mVoipUI.dispatchUIEvent(VoipEvent.STATE_ACTIVITY_ORIENTATION_CHANGE);
            }
            changeToCallFragment(getFragment(true));
        }
    }

    @Override
    public Boolean isStatusBarLightColor() {
        // Returns null outside meetings and uses the base class setting inside them.
        if (!VoipSdkFactory.isMeeting()) {
            return null;
        }
        return super.isStatusBarLightColor();
    }

    @Override
    public boolean isVisibleToUserPriority() {
        return false;
    }

    @Override
    public boolean isOrientationUser() {
        return false;
    }

    @Override
    public boolean ignoreVoipFloatingView() {
        return false;
    }

    private void showNotWifiTopIfNeeded() {
        // Flag EXTRA_VOIP_ON_RESUME_CAMERA_ON_NOT_WIFI_SHOW_TIP is true only on a connected non-Wi-Fi network; the tip shows while the camera
        // is on.
        AbstractVoipSdkApi api = getVoipSdkApi();
        // The tip needs both the SDK flag and the camera to be on. It shows for 3000 ms through
        // the manager's toast queue.
        if (api.getFlags(VoipExtra.EXTRA_VOIP_ON_RESUME_CAMERA_ON_NOT_WIFI_SHOW_TIP, false) && api.isCameraOn()) {
            toastSwitchVideoTips(getString(R.string.voip_mobile_network_warn_incall_video), 3000);
        }
    }

    public void dismissTips() {
    }

    public boolean isShowTip(int resId) {
        return false;
    }

    public void showTips(int targetViewId, String tips, View.OnTouchListener callback) {
    }
}
