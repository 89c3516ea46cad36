/*
 * Builds the call-status text shown during a voice or video call and pushes it to a bound TextView
 * and to weakly held listeners. updateView picks the multi-person or one-to-one path. Each path
 * joins an optional first line with a second line. The first line comes from getNetStateText and
 * is a queued toast or a network tip. The second line is end text, hold, connecting, ringing, or
 * the elapsed time or share title. Refreshes come from the SDK timer through onTick and from
 * onVoipEvent. The network-connected result is cached in static fields that every instance shares.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.controller.VoipTimer;
import com.tencent.wework.multitalk.controller.base.IVoipCallFragmentFactory;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.data.VoipToastEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.multitalk.util.VoipWordingUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 通话过程中的通话状态更新
 */
public class VoipCallStateViewModel implements VoipTimer.ITimerCallback, IVoipViewModel<TextView> {
    private static final String TAG = "VoipCallStateViewModel";

    /**
     * Character budget for a shared document's topic, read from configuration; it caps topic
     * truncation in every share-title format below.
     */
    private static final int SHARE_TOPIC_MAX_LENGTH = WwUtil.getConfInt(R.integer.voip_sharedoc_topic_max_count);
    private static final int SHARE_OWNER_MAX_LENGTH = 12;
    /**
     * Budget, measured with TextUtil.getChineseLength, for a whole remote-share title before the
     * owner or topic gets shortened with an ellipsis.
     */
    private static final int SHARE_OWNER_TOPIC_MAX_LENGTH = 48;

    /**
     * Last computed text, starting empty. It is handed to the VoipUtil end-text helpers and
     * returned as the fallback when no state branch matches, so the display keeps its previous
     * value instead of going blank.
     */
    private CharSequence mCallStateText = "";

    private AbstractVoipSdkApi mSdkApi;
    private TextView mTextView;

    /**
     * Static, so shared by all instances and by external callers of getNetStateText. It caches
     * NetworkUtil.isNetworkConnected and starts as true, so no offline tip appears before the
     * first real check.
     */
    private static boolean lastIsNetworkConnected = true;
    /**
     * Uptime in milliseconds after which the next network check may run; the starting value of 0
     * makes the very first call perform a check.
     */
    private static long checkNetworkConnectedTimeoutWindow = 0L;

    /**
     * Computed once in bindView from the fragment factory; when true, the one-to-one
     * answer-connecting phase shows an empty second line instead of the connecting wording.
     */
    private boolean isInCallFrag;

    public interface CallStateChangeListener {
        void onCallStateUpdate();
    }

    /**
     * Listeners are held weakly so registering here does not keep them alive; cleared entries are
     * skipped when notifying and pruned by removeCallStateChangeListener.
     */
    private ArrayList<WeakReference<CallStateChangeListener>> mCallStateChangeListeners = new ArrayList<>();

    public VoipCallStateViewModel(AbstractVoipSdkApi sdkApi) {
        mSdkApi = sdkApi;
    }

    /**
     * 只执行一次：绑定显示区域
     *
     * @param view TextView引用
     */
    @Override
    public void bindView(TextView view) {
        mTextView = view;

        final int callState = mSdkApi.getVoipCallState();
        // Ticking starts at bind time only if the timer has already counted time and the state has
        // none of the bits in mask 61456; otherwise it begins later on STATE_TALK_READY in
        // onVoipEvent.
        if (0L < mSdkApi.getTimeUpMillis() && VoipCallState.containsFlag(callState, 61456) == false) {
            mSdkApi.getTimer().addTimerCallback(this, true);
        }

        if (null != mTextView) {
            // The fragment choice is read only here, so isInCallFrag is not refreshed by later
            // updates.
            final IVoipCallFragmentFactory factory = VoipCallActivity.obtain(mTextView.getContext());
            this.isInCallFrag = factory.isInCall(factory.chooseFragment());
        }

        updateView();
    }

    public void addCallStateChangeListener(CallStateChangeListener listener) {
        // A listener that is already registered is not added a second time.
        for (WeakReference<CallStateChangeListener> i : mCallStateChangeListeners) {
            if (null == i || listener == i.get()) {
                return;
            }
        }
        mCallStateChangeListeners.add(new WeakReference<CallStateChangeListener>(listener));
    }

    public void removeCallStateChangeListener(CallStateChangeListener listener) {
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // would throw ConcurrentModificationException; entries whose referent was collected are
        // pruned in the same pass.
        final ArrayList<WeakReference<CallStateChangeListener>> listToRemove = new ArrayList<>();
        for (WeakReference<CallStateChangeListener> i : mCallStateChangeListeners) {
            if (i == null || i.get() == null || listener == i.get()) {
                listToRemove.add(i);
            }
        }
        mCallStateChangeListeners.removeAll(listToRemove);
    }

    /**
     * 执行多次：更新显示，包含显示呼叫状态和通话时间
     */
    @Override
    public void updateView() {
        // The text is recomputed and listeners are notified even when no TextView is bound, so
        // listeners still hear about each tick.
        mCallStateText = getCallStateText();

        for (WeakReference<CallStateChangeListener> i : mCallStateChangeListeners) {
            if (i != null && i.get() != null) {
                i.get().onCallStateUpdate();
            }
        }

        if (null == mTextView) {
            return;
        }
        mTextView.setText(mCallStateText);
        // Once the exit flag appears the view is disabled; nothing in this class enables it again.
        if (VoipCallState.containsFlag(mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_EXIT)) {
            mTextView.setEnabled(false);
        }
    }

    /**
     * 获取多人通话和一对一通话的呼叫状态
     *
     * @return 多人通话和一对一通话显示的呼叫状态
     */
    private CharSequence getCallStateText() {
        if (mSdkApi.isMultiTalkType()) {
            return getCallStateTextForMultiTalk();
        }
        return getCallStateTextForSingleTalk();
    }

    /**
     * 多人通话时的呼叫状态
     *
     * @return 多人通话时的呼叫状态
     */
    private CharSequence getCallStateTextForMultiTalk() {
        // When the first line is null only the second line is shown; any non-null first line, even
        // an empty one, gets its own line joined by a newline.
        final CharSequence netState = getNetStateLn1(true);
        final CharSequence callState = getCallStateTextForMultiTalkLn2();
        if (null == netState) {
            return callState;
        }
        return String.format("%s\n%s", netState, callState);
    }

    /**
     * 多人通话时第二行的呼叫状态
     *
     * @return 多人通话时的呼叫状态
     */
    private CharSequence getCallStateTextForMultiTalkLn2() {
        final int callState = mSdkApi.getVoipCallState();
        // A non-null end text from VoipUtil wins over every state checked below.
        final CharSequence endText = VoipUtil.getCallStateEndTextForMultiTalk(callState, mSdkApi.getOtherMemberCallState(), mCallStateText);
        if (null != endText) {
            return endText;
        }

        // Order matters: hold is tested before the answering and talk-ready states, so a held call
        // shows the hold wording instead of the timer.
        if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_HOLD_ON)) {
            // 通话是否处于保持状态中
            return WwUtil.getString(R.string.voip_state_hold_on);
        }
        if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_ACTION_VOIP_ANSWER_CALL) && false == VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_TALK_READY)) {
            // 显示"双方正在建立音视频连接..."
            return WwUtil.getString(R.string.voip_state_answer_connecting);
        }
        // Passing false makes getTimeCountString return the share title with time, because the
        // multi-person path never reports a network tip here.
        if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_TALK_READY)) {
            return getTimeCountString(callState, false);
        } else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_ACTION_VOIP_RECALL)) {
            return WwUtil.getString(R.string.voip_state_answer_connecting);
        } else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_ACTION_VOIP_CALL_OUT)) {
            if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_CREATE_DUPLICATED_ROOM)) {
                return WwUtil.getString(R.string.voip_state_answer_connecting);
            } else {
                return WwUtil.getString(R.string.voip_state_out_call);
            }
        } else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_ACTION_VOIP_CALL_IN)) {
            if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_TYPE_VOIP_VIDEO)) {
                return mSdkApi.isMeetingType() ? WwUtil.getString(R.string.voip_state_in_call_multi_video) : WwUtil.getString(R.string.voip_state_in_call_multi_video_2);
            } else {
                return mSdkApi.isMeetingType() ? WwUtil.getString(R.string.voip_state_in_call_multi_audio) : WwUtil.getString(R.string.voip_state_in_call_multi_audio_2);
            }
        } else {
            // No recognised flag: keep whatever was shown last.
            return mCallStateText;
        }
    }

    /**
     * 一对一通话时的呼叫状态
     *
     * @return 一对一通话时的呼叫状态
     */
    private CharSequence getCallStateTextForSingleTalk() {
        final CharSequence netState = getNetStateLn1(false);
        // If the first line carries text, the second line falls back to a plain timer instead of a
        // share title, so the two lines stay short.
        final CharSequence callState = getCallStateTextForSingleTalkLn2(!TextUtil.isNullOrEmptyWithoutTrim(netState));
        if (null == netState) {
            return callState;
        }
        return String.format("%s\n%s", netState, callState);
    }

    private CharSequence getNetStateLn1(boolean isMultiTalk) {
        // The host activity is null unless the TextView's context is a VoipCallActivity; in that
        // case both toast checks are skipped. Neither share-doc flag is set here.
        return getNetStateText(getVoipCallActivity(), mSdkApi, isMultiTalk, false, false);
    }

    @Deprecated
    private static boolean hasToast(VoipToastEvent.ToastHostActivity hostActivity) {
        return hostActivity.toastQueue().hasNext(0);
    }

    @Deprecated
    private static CharSequence getToastText(VoipToastEvent.ToastHostActivity hostActivity) {
        VoipToastEvent toast = hostActivity.toastQueue().dequeue(0);
        // dequeue consumes the toast, so each toast is shown for a single refresh; a null result
        // yields an empty string.
        return toast == null ? "" : toast.text;
    }

    /**
     * Precedence: a share-doc toast (only with the local share-doc flag and SDK type 5), then any
     * queued toast, then null when at most one member has entered or any bit of 61456 is set, then
     * a low-network tip. Null means no first line.
     */
    public static CharSequence getNetStateText(VoipToastEvent.ToastHostActivity hostActivity, AbstractVoipSdkApi sdkApi, boolean isMultiTalk, boolean isShareDocActivityLocal, boolean isMiniCallTitle) {

        // 手机共享文档场景，优先显示文档共享状态消息
        if (isShareDocActivityLocal && hostActivity != null && sdkApi.getType() == 5) {
            VoipToastEvent toast = hostActivity.toastQueue().dequeue(5);
            if (null != toast) {
                return toast.text;
            }
        }

        if (hostActivity != null && hasToast(hostActivity)) {
            return getToastText(hostActivity);
        }

        final int memberCount = sdkApi.getEnterRoomMemberCount();
        if (memberCount <= 1) { // 没有其他用户加入了房间（正在呼叫其他人）,不提示网络状态
            return null;
        }

        final int callState = sdkApi.getVoipCallState();
        // Sharing counts as active when the own state has bits of mask 192 or another member is
        // sharing a document.
        final boolean isVideoShareOrDocShareIng = VoipCallState.containsFlag(callState, 192) || sdkApi.isOtherShareDoc();
        if (VoipCallState.containsFlag(callState, 61456)) {
            return null;
        }

        // 每秒最多检查一次网络连接
        final long CHECK_NETWORK_TIMEOUT_1S = 1000L; // 1s
        final long curTime = SystemClock.uptimeMillis();
        // The throttle runs before the tip conditions. For example, a call at uptime 5000 with
        // window 0 checks and sets the window to 6000. A call at 5500 then reuses the cached
        // value, and one at 6001 checks again.
        if (curTime > checkNetworkConnectedTimeoutWindow) {
            checkNetworkConnectedTimeoutWindow = curTime + CHECK_NETWORK_TIMEOUT_1S;
            lastIsNetworkConnected = NetworkUtil.isNetworkConnected();
        }

        // 对方或者自己网络状态
        if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_TALK_READY)
                && (false == VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_HOLD_ON))
                && (isMultiTalk || (false == sdkApi.isOtherAnyContainsFlag(24)))) {
            // The two branches mirror each other. In the share-doc screen, tips show only while
            // sharing; elsewhere, only while not sharing; a mini title always allows them. Own low
            // network (FLAG_STATE_VOIP_MY_NET_LEVEL_LOW or offline) wins over the other side's (FLAG_STATE_VOIP_OTHER_NET_LEVEL_LOW).
            if (isShareDocActivityLocal) {
                if (isMiniCallTitle || true == isVideoShareOrDocShareIng) {
                    if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_MY_NET_LEVEL_LOW) || lastIsNetworkConnected == false) {
                        return VoipWordingUtil.autoString(R.string.pvmerge_voip_talk_my_net_level_low_tips_for_docshare);
                    } else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_OTHER_NET_LEVEL_LOW)) {
                        return VoipWordingUtil.autoString(R.string.pvmerge_voip_talk_other_net_level_low_tips);
                    }
                }
            } else {
                if (isMiniCallTitle || false == isVideoShareOrDocShareIng) {
                    if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_MY_NET_LEVEL_LOW) || lastIsNetworkConnected == false) {
                        // Multi-person and one-to-one calls use different wording for one's own
                        // weak network.
                        int res = isMultiTalk ? R.string.pvmerge_voip_talk_my_net_level_low_tips : R.string.pvmerge_voip_talk_my_net_level_low_tips_2phone;
                        return VoipWordingUtil.autoString(res);
                    } else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_OTHER_NET_LEVEL_LOW)) {
                        return VoipWordingUtil.autoString(R.string.pvmerge_voip_talk_other_net_level_low_tips);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the activity only when the bound TextView's context is a VoipCallActivity; an
     * unbound view or any other context gives null.
     */
    VoipCallActivity getVoipCallActivity() {
        if (mTextView == null) return null;
        if (mTextView.getContext() == null) return null;
        if (mTextView.getContext() instanceof VoipCallActivity) {
            return (VoipCallActivity)mTextView.getContext();
        }
        return null;
    }

    /**
     * 获取一对一通话时第二行的呼叫状态
     *
     * @return 一对一通话时的呼叫状态
     */
    private CharSequence getCallStateTextForSingleTalkLn2(boolean hasNetTip) {
        final int callState = mSdkApi.getVoipCallState();
        final int callStateOther = mSdkApi.getOtherMemberCallState();
        final CharSequence endText = VoipUtil.getCallStateEndTextForSingleTalk(callState, callStateOther, mCallStateText);
        if (null != endText) {
            return endText;
        }

        // In the in-call fragment the connecting phase shows an empty line instead of the
        // connecting wording.
        if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_ACTION_VOIP_ANSWER_CALL) && false == VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_TALK_READY)) {
            // 显示"双方正在建立音视频连接..."
            if (isInCallFrag) {
                return "";
            } else {
                return WwUtil.getString(R.string.voip_state_answer_connecting);
            }
        }

        if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_HOLD_ON)) {
            // 通话是否处于保持状态中
            return WwUtil.getString(R.string.voip_state_hold_on);
        } else if (VoipCallState.containsFlag(callStateOther, 8)) {
            return WwUtil.getString(R.string.voip_state_end_call_remote_telephone);
        } else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_TALK_READY)) {
            return getTimeCountString(callState, hasNetTip);
        } else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_ACTION_VOIP_CALL_OUT)) {
            // For outgoing calls a recall is checked first, then a duplicated room; both show the
            // connecting text, otherwise the outgoing wording.
            if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_ACTION_VOIP_RECALL)) {
                return WwUtil.getString(R.string.voip_state_answer_connecting);
            } else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_CREATE_DUPLICATED_ROOM)) {
                return WwUtil.getString(R.string.voip_state_answer_connecting);
            } else {
                return WwUtil.getString(R.string.voip_state_out_call);
            }
        } else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_ACTION_VOIP_CALL_IN)) {
            if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_TYPE_VOIP_VIDEO)) {
                return mSdkApi.isMeetingType() ? WwUtil.getString(R.string.voip_state_in_call_video_meeting) : WwUtil.getString(R.string.voip_state_in_call_video);
            } else {
                return mSdkApi.isMeetingType() ? WwUtil.getString(R.string.voip_state_in_call_audio_meeting) : WwUtil.getString(R.string.voip_state_in_call_audio);
            }
        } else {
            return mCallStateText;
        }
    }

    /**
     * 获取计时的形式
     *
     * @return 计时的形式 如00:35 或者分享状态
     */
    private CharSequence getTimeCountString(final int callState, boolean hasNetTip) {
        // With a network tip already on the first line, only the elapsed time is shown; otherwise
        // the share-doc title with time.
        if (hasNetTip) {
            return VoipUtil.toTimeCountString(mSdkApi.getTimeUpMillis());
        } else {
            return getShareDocTitleTime(mSdkApi, callState, true);
        }
    }

    /**
     * When hasNetTip is true the elapsed time is appended, and when false time stays empty.
     * Precedence: own share (bits 192), then the time alone if no other member shares, then image
     * or video formats for doc share types 1 and 2, then the owner-and-topic format.
     */
    public static String getShareDocTitleTime(AbstractVoipSdkApi sdkApi, final int callState, boolean hasNetTip) {
        String time = "";
        if (hasNetTip) {
            time = VoipUtil.toTimeCountString(sdkApi.getTimeUpMillis()).toString();
        }

        // 已经开始分享，优先显示当前分享状态
        if (VoipCallState.containsFlag(callState, 192)) {
            return String.format(WwUtil.getString(R.string.voip_state_share_doc_local_format), TextUtil.toEndWithEllipsis(sdkApi.getShareDocTopic(), SHARE_TOPIC_MAX_LENGTH), time);
        }

        // 发起人 共享了 共享文档名
        if (!sdkApi.isOtherAnyContainsFlag(192)) {
            return time;
        }

        int docShareType = sdkApi.getDocShareType();
        if (docShareType == 1 || docShareType == 2) {

            int format = R.string.voip_state_share_doc_remote_format_image;
            if (docShareType == 2) {
                format = R.string.voip_state_share_doc_remote_format_video;
            }

            String shareDocOwner = sdkApi.getShareDocOwner();
            // Formatting with an empty time first measures only the title; if it fits the 48
            // budget, the time is appended unchanged.
            String formatString = String.format(WwUtil.getString(format), shareDocOwner, "");
            int myLen = TextUtil.getChineseLength(formatString);
            if (myLen <= SHARE_OWNER_TOPIC_MAX_LENGTH) {
                return formatString + time;
            }

            int offset = shareDocOwner == null ? 0 : shareDocOwner.length();
            // The owner is cut to its own length minus the overflow. For example, a measured title
            // of 60 with a 20-character owner allows 48 - 60 + 20 = 8 characters, and the time
            // goes into the second format slot.
            return String.format(WwUtil.getString(format), TextUtil.toEndWithEllipsis(shareDocOwner, SHARE_OWNER_TOPIC_MAX_LENGTH - myLen + offset), time);
        }

        String formatString = String.format(WwUtil.getString(R.string.voip_state_share_doc_remote_format), sdkApi.getShareDocOwner(), sdkApi.getShareDocTopic(), "");
        int myLen = TextUtil.getChineseLength(formatString);
        if (myLen <= SHARE_OWNER_TOPIC_MAX_LENGTH) {
            return formatString + time;
        }

        // 优先显示key(分享人)
        int myLen3 = TextUtil.getChineseLength(String.format(WwUtil.getString(R.string.voip_state_share_doc_remote_format), TextUtil.toEndWithEllipsis(sdkApi.getShareDocOwner(), SHARE_OWNER_MAX_LENGTH), "", ""));
        // The topic budget is 48 minus the measured title with the owner cut to 12 and an empty
        // topic, rounded up to even. Measured 21 gives (27 + 1) >> 1 << 1 = 28, and measured 20
        // also gives 28. It is then capped by SHARE_TOPIC_MAX_LENGTH.
        int topicMaxLength = ((SHARE_OWNER_TOPIC_MAX_LENGTH - myLen3 + 1) >> 1) << 1;// 向偶数对齐

        return String.format(WwUtil.getString(R.string.voip_state_share_doc_remote_format), TextUtil.toEndWithEllipsis(sdkApi.getShareDocOwner(), SHARE_OWNER_MAX_LENGTH), TextUtil.toEndWithEllipsis(sdkApi.getShareDocTopic(), Math.min(SHARE_TOPIC_MAX_LENGTH, topicMaxLength)), time);
    }

    /**
     * 接收定时更新事件，定时刷新viewmodel
     */
    @Override
    public void onTick() {
        // Once the SDK stops working, this instance unregisters from the timer and skips the
        // refresh.
        if (mSdkApi.isWorking() == false) {
            mSdkApi.getTimer().removeTimerCallback(this);
            return;
        }
        if (checkInvalid()) return;
        updateView();
    }

    /**
     * Treats this instance as stale when the global SDK differs from mSdkApi and its UI holds a
     * different callStateViewModel. A stale instance unregisters from the timer and returns true.
     * Any exception, such as a null global SDK, counts as valid.
     */
    private boolean checkInvalid() {
        try {
            AbstractVoipSdkApi sdkApi = VoipSdkFactory.getVoipSdkapi();
            if (sdkApi == mSdkApi) return false;
            if (this == sdkApi.ui().callStateViewModel) return false;
            mSdkApi.getTimer().removeTimerCallback(this);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * 接收所有通话事件，通话开始时开启定时器；通话未进行时关闭定时器并且更新view
     *
     * @param event 通话事件
     */
    @Override
    public void onVoipEvent(VoipEvent event) {
        // Talk-ready starts ticking and leaving the room stops it; entering the room and member
        // changes only refresh, and other events are ignored.
        if (VoipEvent.STATE_TALK_READY == event) {
            // 开始计时
            mSdkApi.getTimer().addTimerCallback(this, true);
            updateView();
        } else if (VoipEvent.STATE_EXIT_ROOM == event) {
            // 退出房间时移除计时器并显示通话状态
            mSdkApi.getTimer().removeTimerCallback(this);
            updateView();
        } else if (VoipEvent.STATE_ENTER_ROOM == event || VoipEvent.STATE_MEMBER_CHANGE == event) {
            updateView();
        }
    }

    /**
     * Empty parts are dropped, and when the second text already begins with the first, only the
     * second is returned. For example, "A" and "A 00:35" give "A 00:35".
     */
    private static String joinLine2(CharSequence netState, CharSequence callState) {
        final boolean isNetStateEmpty = TextUtils.isEmpty(netState);
        final boolean isCallStateEmpty = TextUtils.isEmpty(callState);

        if (isNetStateEmpty && isCallStateEmpty) {
            return "";
        }
        if (isNetStateEmpty) {
            return callState.toString();
        }
        if (isCallStateEmpty) {
            return netState.toString();
        }

        final String netStateText = netState.toString();
        final String callStateText = callState.toString();
        if (callStateText.startsWith(netStateText)) {
            return callStateText;
        }

        return String.format("%s\n%s", netStateText, callStateText);
    }
}
