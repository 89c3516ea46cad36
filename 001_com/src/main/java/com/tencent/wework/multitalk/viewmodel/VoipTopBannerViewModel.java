/*
 * Keeps a one-line banner at the top of a RelativeLayout that offers to rejoin a call or meeting
 * that is active remotely for one conversation, and hides it while that same conversation is
 * active locally. attach builds the model, and bindView finds or adds the VoipTopBanner. From then
 * on the banner follows the parent's activity: on resume it registers for TOPIC_VOIP_BANNER events
 * and refreshes, and on pause it unregisters. updateView shows the last known remote state at once
 * and asks VoipConversationManager for a fresh one; answers come in through onUpdate, which hops
 * to the main thread to fill in text and icon. While the banner is shown, the state is queried
 * again every three seconds until detach cancels that.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.model.Callback;
import com.tencent.wework.multitalk.model.VoipConversationManager;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.multitalk.view.ViewLifecycleCallback;
import com.tencent.wework.multitalk.view.VoipTopBanner;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.voip.api.IVoipTopBannerViewModel;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

public class VoipTopBannerViewModel implements View.OnClickListener, ITPFEventListener, VoipConversationManager.BannerUpdateCallbacks, IVoipTopBannerViewModel {
    private static final String TAG = "VoipTopBannerViewModel";
    /**
     * This is the topic set registered and unregistered with the event center; onTPFEvent reacts
     * only to its single entry.
     */
    private static final String[] TOPICS = new String[]{"TOPIC_VOIP_BANNER"};

    /**
     * Stays null until bindView runs, and updateView returns early while it is null.
     */
    private VoipTopBanner mTopBanner;
    /**
     * Created on first need and reused afterwards; it reads mConvId and mMsg when it runs, not
     * when it is created.
     */
    private Callback<CharSequence> mCallback;
    /**
     * Last create message for this conversation, null until the first matching onUpdate; meeting
     * checks treat null as invite type 0.
     */
    private WwPvmerge.PVMergeCreateMsg mMsg;
    /**
     * Remembered so that bindView can skip a second bind to the same parent.
     */
    private RelativeLayout mViewParent;

    /**
     * Ties event registration to the hosting activity, so banner events are only taken while it is
     * in the foreground.
     */
    private final ViewLifecycleCallback lifecycleObserver = new ViewLifecycleCallback() {
        @Override
        public boolean skipOnActive() {
            return false;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.w(TAG, "onActivityPaused:", activity);
            // Events that arrive while paused are not received; the refresh on resume catches up
            // with them.
            WwUtil.getEventCenter().unregisterEventListener(VoipTopBannerViewModel.this, TOPICS);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.w(TAG, "onActivityResumed:", activity);
            WwUtil.getEventCenter().registerEventListener(VoipTopBannerViewModel.this, TOPICS);

            updateView();
        }
    };

    private long mConvId = 0;
    /**
     * mMeetingId and mProviderType are only stored here and passed on to reenter when the banner
     * is clicked.
     */
    private long mMeetingId = 0;
    private int mProviderType = 0;
    /**
     * Last remote state received; updateView uses it to show the banner right away, before a fresh
     * query answers.
     */
    private boolean mIsRemoteConvPvActive = false;

    /**
     * Repeating poll that the banner callback schedules and detach cancels.
     */
    private Runnable updateStatus = new Runnable() {
        @Override
        public void run() {
            VoipConversationManager.queryConvPvActiveState(mConvId, VoipTopBannerViewModel.this);
        }
    };

    /**
     * 不要自己new
     */
    public VoipTopBannerViewModel(long convId){
        // Fixes the conversation this banner serves; onUpdate and setBannerVisibility ignore
        // updates for any other id.
        mConvId = convId;
    }

    @Override
    public void onTPFEvent(String topic, int errorCode, int intArg1, int intArg2, Object data) {
        Log.w(TAG, "meeting_bar on tpf event topic:", topic);
        // Only this topic with error code 1000 triggers a refresh; every other event is just
        // logged.
        if ("TOPIC_VOIP_BANNER".equals(topic) &&
                errorCode == 1000) {
            // The event may arrive off the main thread, and updateView touches views.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    updateView();
                }
            });
        }
    }

    @Override
    public void onUpdate(long convId, WwPvmerge.PVMergeCreateMsg msg, long meetingId, int providerType, boolean active) {
        if (convId == mConvId) {
            mMeetingId = meetingId;
            mProviderType = providerType;
            mMsg = msg;
        }
        // These fields are stored only for this banner's conversation, and setBannerVisibility
        // drops updates for any other one.
        setBannerVisibility(convId, msg, active);
    }

    /**
     * visible is the remote state; asyncUpdateView may still hide the banner if the conversation
     * is also active locally.
     */
    public void setBannerVisibility(long convId, WwPvmerge.PVMergeCreateMsg msg, final boolean visible){
        if(convId != mConvId) {
            Log.w("setBannerVisibility", "queryConvPvActiveState convId is not same ", convId, mConvId);
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                asyncUpdateView(visible, msg);
            }
        });
    }
    /**
     * Each call creates a new model bound to viewParent; pair it with detach to stop the polling.
     */
    public static VoipTopBannerViewModel attach(RelativeLayout viewParent, long convId){
        VoipTopBannerViewModel viewModel = new VoipTopBannerViewModel(convId);
        viewModel.bindView(viewParent);
        return viewModel;
    }

    /**
     * Only cancels a pending poll, and a null model is accepted.
     */
    public static void detach(VoipTopBannerViewModel viewModel){
        if(viewModel != null) {
            ThreadUtils.cancleAction(viewModel.updateStatus);
        }
    }

    public void bindView(RelativeLayout viewParent){
        if(viewParent == null) {
            return;
        }
        // Binding the same parent twice is a no-op, so the lifecycle observer is not added again.
        if(mViewParent == viewParent) {
            return;
        }
        // Reuses a banner already in the parent; if there are several, the last one found wins.
        int count = viewParent.getChildCount();
        for(int i = 0; i < count; ++ i) {
            View child = viewParent.getChildAt(i);
            if(child != null && child instanceof  VoipTopBanner) {
                mTopBanner = (VoipTopBanner)child;
            }
        }
        if(mTopBanner == null) {
            // The new banner is full width, pinned to the parent's top and hidden until a state
            // says otherwise.
            mTopBanner = new VoipTopBanner(viewParent.getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            viewParent.addView(mTopBanner, params);
            setTopBannerVisibility(View.GONE);
        }

        // Clicks on the banner view are routed to onClick.
        mTopBanner.setOnClickListener(this);
        mViewParent = viewParent;
        lifecycleObserver.observe(mViewParent);
        // Initial refresh, which also starts the first state query.
        updateView();
    }

    /**
     * 刷新视图，在onResume调用
     */
    @Override
    public final void updateView() {
        if(mTopBanner == null) {
            return;
        }

        // Local activity wins: the banner is hidden and the remote flag cleared, so a later
        // updateView will not show a stale banner.
        if(VoipConversationManager.isLocalConvPvActive(mConvId, mMsg)) {
            Log.d("updateView", "updateView queryConvPvActiveState isLocalConvPvActive is true");
            setTopBannerVisibility(View.GONE);
            mIsRemoteConvPvActive = false;
        }else {
            // Shows the cached remote state at once, then queries a fresh state, whose answer goes
            // through onUpdate.
            if(mIsRemoteConvPvActive) {
                setTopBannerVisibility(View.VISIBLE);
            }else {
                setTopBannerVisibility(View.GONE);
            }
            VoipConversationManager.queryConvPvActiveState(mConvId, this);
        }
    }

    private void setTopBannerVisibility(int visibility) {
        // The show count only goes up on a real change to VISIBLE; two VISIBLE calls in a row
        // count once.
        if(visibility == View.VISIBLE && mTopBanner != null && mTopBanner.getVisibility() != View.VISIBLE) {
            SS.addCommonRecordCount(SS.EmCountReportItem.GROUP_BANNER_SHOW, 1);
        }
        Log.w(TAG, "setTopBannerVisibility", visibility == View.VISIBLE);
        ViewUtil.setViewVisibility(mTopBanner, visibility);
    }

    /**
     * Runs on the main thread, posted there by setBannerVisibility.
     */
    private void asyncUpdateView(boolean active, WwPvmerge.PVMergeCreateMsg msg) {
        try {
            // Stored even when the banner ends up hidden, so that updateView can use it later.
            mIsRemoteConvPvActive = active;

            boolean isLocalConvPvActive = VoipConversationManager.isLocalConvPvActive(mConvId, mMsg);

            // Shown only when active remotely and not locally; every other combination hides the
            // banner.
            if(mIsRemoteConvPvActive && !isLocalConvPvActive) {
                if (mCallback == null) {
                    mCallback = new Callback<CharSequence>() {
                        @Override
                        public void call(CharSequence desc) {
                            final boolean isVideo = VoipConversationManager.isVideo(mConvId);

                            // A null desc means the inviter is the current user, so the self
                            // strings are used and no name is added.
                            boolean isInviterSelf = desc == null;
                             // The meeting text is chosen from mMsg's invite type, which is 0 when
                             // mMsg is null.
                             if(VoipConversationManager.isMeeting(mMsg == null ? 0 : mMsg.invitetype)) {
                                if (isInviterSelf) {
                                    mTopBanner.setText(WwUtil.getString(isVideo ?
                                            R.string.voip_state_reenter_meeting_video_self :
                                            R.string.voip_state_reenter_meeting_audio_self));
                                }else {
                                    // The inviter's name has spans removed and is shortened by
                                    // toEndWithEllipsis with a limit of 20 before it is put into
                                    // the string.
                                    mTopBanner.setText(WwUtil.getString(isVideo ?
                                                    R.string.voip_state_reenter_meeting_video_other :
                                                    R.string.voip_state_reenter_meeting_audio_other,
                                            TextUtil.toEndWithEllipsis(TextUtil.trimSpan(desc), 20)));
                                }
                            }else {
                                 if (isInviterSelf) {
                                     mTopBanner.setText(WwUtil.getString(isVideo ?
                                             R.string.voip_state_reenter_video_self :
                                             R.string.voip_state_reenter_audio_self));
                                 }else {
                                     mTopBanner.setText(WwUtil.getString(isVideo ?
                                             R.string.voip_state_reenter_video_other :
                                             R.string.voip_state_reenter_audio_other,
                                             TextUtil.toEndWithEllipsis(TextUtil.trimSpan(desc), 20)));
                                 }
                            }

                            mTopBanner.setIcon(isVideo ? R.drawable.ic_voip_video_banner :
                                    R.drawable.ic_voip_audio_banner);
                            setTopBannerVisibility(View.VISIBLE);

                            // Cancelling first keeps a single poll pending; each time the banner
                            // is shown, the next query is scheduled 3000 ms later, so polling goes
                            // on while it stays visible.
                            ThreadUtils.cancleAction(updateStatus);
                            ThreadUtils.runOnMainThread(updateStatus, 3000L);
                            // Keeps the banner above any siblings added to the parent after it.
                            mTopBanner.bringToFront();
                        }
                    };
                }
                // getConvPvInviter is handed msg and mCallback; the callback does the text, icon
                // and showing.
                VoipUtil.getConvPvInviter(msg, mCallback);
            }else {
                Log.w(TAG, "asyncUpdateView queryConvPvActiveState asyncUpdateView mIsRemoteConvPvActive: ", mIsRemoteConvPvActive,
                        " isLocalConvPvActive: ", isLocalConvPvActive);
                setTopBannerVisibility(View.GONE);
            }
        }catch (Throwable t) {
            Log.w(TAG, "asyncUpdateView queryConvPvActiveState t: ", t);
        }
    }
    @Override
    public void onClick(View v) {
        // Every click is counted, even one whose reenter is refused below.
        SS.addCommonRecordCount(SS.EmCountReportItem.GROUP_BANNER_CLICK, 1);

        // The cast requires the view's context to be an Activity.
        Activity activity = (Activity) v.getContext();
        try {
            // A refusal is counted as an enter failure; an exception also returns, but without
            // that count.
            if (VoipUtil.shouldExceptionInterruptOutCall(activity)) {
                Log.w(TAG, "onClick interrupt reenter");
                SS.addCommonRecordCount(SS.EmCountReportItem.GROUP_BANNER_ENTER_FAIL, 1);
                return;
            }
        }catch (Exception e) {
            Log.w(TAG, "onClick interrupt reenter err: ", e);
            return;
        }
        if(v.getId() == R.id.voip_top_banner_btn_enter) {
            // acquireState is 5 when the invite type counts as a meeting, else 1; a null mMsg
            // gives invite type 0.
            int acquireState = VoipConversationManager.isMeeting(mMsg == null ?
                    0 : mMsg.invitetype) ?
                    5 : 1;

            VoipSdkFactory.acquireLocked(acquireState);
            VoipConversationManager.reenter(activity, mConvId, mMeetingId, mProviderType, mMsg);
            // Refreshes after reentering, so the banner hides once the conversation is active
            // locally.
            updateView();
        }
    }
}
