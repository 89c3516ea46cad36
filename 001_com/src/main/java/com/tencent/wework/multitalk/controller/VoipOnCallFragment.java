package com.tencent.wework.multitalk.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.config.FeatureSwitchConfig;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TouchDelegateRelativeLayout;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.data.VoipExtra;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipViewUtil;
import com.tencent.wework.multitalk.viewmodel.VoipLayoutViewModel;

/**
 * The in-call screen. bindView binds the call controls to VoipUI's view models and sets layout
 * type 0. It shows the share-doc button by a feature switch. It also connects AnimInOutHelper, so
 * taps on the member grid fade the header and footer in and out. A touch delegate on the root
 * pauses the auto-hide while a finger is down. layoutChange is registered in onResume and removed
 * in onPause. It changes the backgrounds and turns fading on only for layout type 3. On member
 * changes, checkAndToastBadNetTip either shows the bad-network tip, schedules a delayed recheck
 * through mMainHandler, or dismisses the tip.
 */
public class VoipOnCallFragment extends VoipCallFragment {
    private static final String TAG = "VoipOnCallFragment";

    /**
     * Both fields are set in bindView and are null before that, which is why the layout listener
     * checks them.
     */
    private View ctrlHeaderLayout = null;
    private View ctrlFooterLayout = null;

    /**
     * One helper lives as long as the fragment. The layout listener enables and disables it, and
     * the touch delegate reads its state and drives its timer.
     */
    private final AnimInOutHelper animInOutHelper = new AnimInOutHelper();
    private VoipLayoutViewModel.LayoutTypeChangeListener layoutChange = new VoipLayoutViewModel.LayoutTypeChangeListener() {
        @Override
        public void onLayoutTypeChanged(int layoutType) {
            if (null != ctrlHeaderLayout) {
                // The header background depends only on the call type, not on layoutType. It is
                // cleared for single voice calls and gets a mask in all other cases.
                if (VoipSdkFactory.getVoipSdkapi().isSingleVoiceType()) {
                    ctrlHeaderLayout.setBackgroundDrawable(null);
                } else {
                    ctrlHeaderLayout.setBackgroundResource(R.drawable.voip_topbg_mask);
                }
            }
            if (null != ctrlFooterLayout) {
                // The footer gets its background only in layout type 3. Every other type clears
                // it.
                if (3 != layoutType) {
                    ctrlFooterLayout.setBackgroundDrawable(null);
                } else {
                    ctrlFooterLayout.setBackgroundResource(R.drawable.bg_voip_ctrl_footer);
                }
            }
            // Fading works only in layout type 3. In any other type the helper is disabled,
            // pending fades are cancelled, and the header and footer are forced fully visible. For
            // example, switching from 3 to 0 while they are hidden restores them to alpha 1.
            if (3 == layoutType) {
                animInOutHelper.setAnimEnabled(true);
            } else {
                animInOutHelper.setAnimEnabled(false);
                animInOutHelper.toAnimInEnd();
            }

            // The listener may run when the activity or its UI is gone. Nulls make it return
            // early, and exceptions are logged at level 5 so they do not escape the callback.
            try {
                VoipCallActivity voipCallActivity = getVoipCallActivity();
                if (voipCallActivity == null) return;
                VoipUI ui = voipCallActivity.getVoipUI();
                if (ui == null) return;
                if (ui.backgroundViewModel != null) {
                    ui.backgroundViewModel.updateView();
                }
            } catch (Exception err) {
                WwLog.log(5, TAG, "onLayoutTypeChanged err:" + err);
            }
        }
    };

    @Override
    public View initLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.voip_on_call_fragment_layout, null);
        return view;
    }

    @Override
    public void bindView() {
        VoipUI voipui = getVoipCallActivity().getVoipUI();

        VoipViewUtil.bindView(mRootView, voipui.hideViewModel, R.id.voip_hide);
        VoipViewUtil.bindView(mRootView, voipui.addViewModel, R.id.voip_add);
        VoipViewUtil.bindView(mRootView, voipui.shareDocViewModel, R.id.voip_share_doc);
        if (voipui.layoutViewModel != null) {
            // Each bind resets the layout type to 0 before the grid is bound.
            voipui.layoutViewModel.setLayoutType(0, false);
        }

        VoipViewUtil.bindView(mRootView, voipui.layoutViewModel, R.id.voip_member_grid);
        VoipViewUtil.bindView(mRootView, voipui.ctrlViewModel, R.id.ctrl_layout);
        VoipViewUtil.bindView(mRootView, voipui.muteViewModel, R.id.voip_mic);
        VoipViewUtil.bindView(mRootView, voipui.cameraViewModel, R.id.voip_camera);
        VoipViewUtil.bindView(mRootView, voipui.cameraChangeViewModel, R.id.voip_camera_change);
        VoipViewUtil.bindView(mRootView, voipui.switchAudioViewModel, R.id.voip_switch_audio);
        VoipViewUtil.bindView(mRootView, voipui.teleCallViewModel, R.id.voip_telecall);
        VoipViewUtil.bindView(mRootView, voipui.speakerViewModel, R.id.voip_speaker);
        VoipViewUtil.bindView(mRootView, voipui.callStateViewModel, R.id.voip_state);
        VoipViewUtil.bindView(mRootView, voipui.endCallViewModel, R.id.voip_end_call);
        VoipViewUtil.bindView(mRootView, voipui.answerCallViewModel, R.id.voip_answer_call);
        VoipViewUtil.bindView(mRootView, voipui.holdCallViewModel, R.id.hold_ctrl_layout);
        VoipViewUtil.bindView(mRootView, voipui.backgroundViewModel, com.tenpay.R.id.root_view);

        // The share-doc button is visible only when the feature switch is on. Otherwise it is GONE
        // and takes no space.
        if (FeatureSwitchConfig.isShareDocEnable()) {
            ViewUtil.setViewVisibility(mRootView.findViewById(R.id.voip_share_doc), View.VISIBLE);
        } else {
            ViewUtil.setViewVisibility(mRootView.findViewById(R.id.voip_share_doc), View.GONE);
        }
        // These are looked up before the listener's first run in onResume, so the background
        // choices can apply to them.
        this.ctrlHeaderLayout = mRootView.findViewById(R.id.voip_ctrl_header);
        this.ctrlFooterLayout = mRootView.findViewById(R.id.voip_ctrl_footer);

        // attach has to come before addView because attach empties the view list. It also arms the
        // first 3000 ms fade-out.
        animInOutHelper.attach(mRootView.findViewById(R.id.voip_member_grid))
                .addView(mRootView, R.id.voip_ctrl_header, R.id.voip_ctrl_footer);

        // The delegate is installed only when the root is a TouchDelegateRelativeLayout.
        if (mRootView instanceof TouchDelegateRelativeLayout) {
            TouchDelegateRelativeLayout touchFilterLayout = (TouchDelegateRelativeLayout) mRootView;
            touchFilterLayout.setTouchDelegate(new TouchDelegateRelativeLayout.ITouchDelegate() {

                @Override
                public boolean onInterceptTouchEvent(MotionEvent event) {
                    return false;
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    return false;
                }

                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    // Once fading is off, the delegate removes itself on the next event. It is not
                    // reinstalled if layout type 3 returns, unless bindView runs again.
                    if (!animInOutHelper.isAnimEnabled()) { // 对象失效，无论如何都要把事件分发给上层
                        touchFilterLayout.removeTouchDelegate(this);
                        return false;
                    }

                    // Masking removes the pointer-index bits so that only the action code is
                    // compared.
                    int action = event.getAction() & MotionEvent.ACTION_MASK;
                    switch (action) {
                        // A finger going down cancels pending fades so the controls stay put while
                        // touching. ACTION_UP or ACTION_CANCEL restarts the 3000 ms timer. false
                        // is always returned, so the events still reach the children.
                        case MotionEvent.ACTION_DOWN:
                            animInOutHelper.cancelDelayEvent();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            animInOutHelper.postAnimOutDelay();
                            break;
                        case MotionEvent.ACTION_OUTSIDE:

                            break;
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkNetworkAndWarn(false);
        // This flag is reset to false every time the activity is created.
        VoipSdkFactory.getVoipSdkapi().setFlags(VoipExtra.EXTRA_VOIP_SHARE_DOC_CTRL_PAD_COLLAPSED, false);

        // The video swap below applies only to single video calls.
        if (!VoipSdkFactory.getVoipSdkapi().isSingleVideoType()) {
            return;
        }

        // 只调用点一次
        if (!VoipSdkFactory.getVoipSdkapi().getFlags(VoipExtra.EXTRA_VOIP_HAS_INIT_SWAP_VIDEO, false)) {
            // The SDK flag is set before the swap. Because it lives in the SDK object, recreating
            // the fragment does not swap the large video again.
            VoipSdkFactory.getVoipSdkapi().setFlags(VoipExtra.EXTRA_VOIP_HAS_INIT_SWAP_VIDEO, true);
            // 显示对端全屏画面
            VoipSdkFactory.getVoipSdkapi().setLargeVideo(VoipSdkFactory.getVoipSdkapi().getOtherMemberVid());
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is called right after being registered so the UI matches any layout change
        // made while this fragment was paused.
        getVoipCallActivity().getVoipUI().layoutViewModel.addLayoutTypeChangeListener(layoutChange);
        layoutChange.onLayoutTypeChanged(getVoipCallActivity().getVoipUI().layoutViewModel.getLayoutType());
        toastBadNetTip();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener stops layout callbacks while the fragment is not resumed.
        getVoipCallActivity().getVoipUI().layoutViewModel.removeLayoutTypeChangeListener(layoutChange);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the pending check keeps the handler from touching the fragment after it is
        // destroyed.
        mMainHandler.removeMessages(MSG_CHECK_AND_TOAST_BAD_NET_TIP);
    }

    /**
     * 音视频事件监听处理
     *
     * @param event 事件
     */
    @Override
    public void onVoipEvent(VoipEvent event) {
        super.onVoipEvent(event);

        if (VoipEvent.STATE_MEMBER_CHANGE == event) {
            checkAndToastBadNetTip();
        }
    }

    /**
     * This value equals AnimInOutHelper's MSG_ANIM_IN, but each one is sent to its own handler, so
     * they do not clash.
     */
    static final int MSG_CHECK_AND_TOAST_BAD_NET_TIP = 1000;

    /**
     * Handles three cases. A very bad network shows the tip now. A call state containing flag
     * 65536 schedules one recheck after 4150 ms. Any other state cancels the recheck and dismisses
     * the tips. Because of hasMessages, repeated member changes do not push the timer back:
     * changes at 0 ms and 2000 ms both lead to one check at about 4150 ms.
     */
    private void checkAndToastBadNetTip () {
        if (VoipSdkFactory.getVoipSdkapi().isVeryBadNetwork()) {
            toastBadNetTip();
        } else if (VoipCallState.containsFlag(VoipSdkFactory.getVoipSdkapi().getVoipCallState(),
                65536)) {
            // 使用定时器，延迟后再检查网络状态
            if (!mMainHandler.hasMessages(MSG_CHECK_AND_TOAST_BAD_NET_TIP)) {
                mMainHandler.sendEmptyMessageDelayed(MSG_CHECK_AND_TOAST_BAD_NET_TIP, 4150L);
            }
        } else {
            mMainHandler.removeMessages(MSG_CHECK_AND_TOAST_BAD_NET_TIP);
            getVoipCallActivity().dismissTips();
        }
    }

    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_AND_TOAST_BAD_NET_TIP) {
                // The delayed check goes straight to toastBadNetTip, which shows or dismisses the
                // tip based on the network state at that moment.
                toastBadNetTip();
            }
        }
    };

    private void toastBadNetTip() {
        // All exceptions are swallowed, for example when the activity is no longer attached. Both
        // branches end by refreshing the call-state view.
        try {
            if (VoipSdkFactory.getVoipSdkapi().isVeryBadNetwork()) {
                // The tip appears only while flag EXTRA_VOIP_VERY_BAD_NET_TIP_HAS_SHOWN is unset. Setting it afterwards limits the
                // tip to once, while later calls still refresh the state view.
                if (!VoipSdkFactory.getVoipSdkapi().getFlags(VoipExtra.EXTRA_VOIP_VERY_BAD_NET_TIP_HAS_SHOWN, false)) {
                    getVoipCallActivity().showTips(R.id.voip_telecall, WwUtil.getString(R.string.pvmerge_voip_talk_popup_tip), touchCallback);
                }
                VoipSdkFactory.getVoipSdkapi().setFlags(VoipExtra.EXTRA_VOIP_VERY_BAD_NET_TIP_HAS_SHOWN, true);
            } else {
                getVoipCallActivity().dismissTips();
            }
            getVoipCallActivity().getVoipUI().callStateViewModel.updateView();
        } catch (Exception e) {
        }
    }

    /**
     * Touching the tip dismisses it and refreshes the call-state view. It returns false, so the
     * touch is not consumed.
     */
    View.OnTouchListener touchCallback = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            try {
                getVoipCallActivity().dismissTips();
                getVoipCallActivity().getVoipUI().callStateViewModel.updateView();
            } catch (Exception e) {

            }
            return false;
        }
    };
}
