/*
 * Shows and hides the minimized call indicator through two separate windows. The one-argument
 * showFloatingCallView lazily creates a MultiPstnFloatingCallView, while the two-argument form
 * drives the shared FloatWindowUtils voice/video window. Both do nothing unless the current
 * profile is logged in. Tapping either one runs tryStartVoipCallActivity, which reopens the call
 * screen or, after logout, hides both windows through hideFloatingCallView.
 */
package com.tencent.wework.multitalk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.pb.pstn.view.MultiPstnFloatingCallView;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.setting.controller.GesturePwdActivity;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;

/**
 * 视频电话迷你布局
 */

public class VoipMiniHolder {
    /**
     * Static and weak, so it keeps no Activity alive. When it holds nothing, the floating view is
     * built on the application context.
     */
    private static WeakReference<Activity> sContextRef = new WeakReference<>(null);
    private MultiPstnFloatingCallView mFloatingCallView;
    private FloatWindowUtils mFloatWindowUtils = FloatWindowUtils.getInstance();

    public VoipMiniHolder() {
    }

    public void showFloatingCallView(long start) {
        if (!AccountHelper.isCurrentProfileLogin())
            return;

        // The view is created and attached to the window once per holder; later calls only update
        // and show it.
        if (mFloatingCallView == null) {
            Context context = sContextRef.get();
            if (context == null) {
                context = WwUtil.APPLICATION_CONTEXT;
            }
            mFloatingCallView = new MultiPstnFloatingCallView(context);
            mFloatingCallView.setImageResource(R.drawable.pstn_freecall_front_call);
            mFloatingCallView.setOnClickListener(mFloatingCallViewClickListener);
            mFloatingCallView.attachToWindow();
        }
        updateFloatingCallView(start);
        mFloatingCallView.show();
    }

    public void updateFloatingCallView(long start) {

    }

    private void tryStartVoipCallActivity() {
        Activity activity = WwActivityManager.getInstance().getFirstActivity();
        // Exact class match: the call screen is not launched over the gesture password screen.
        if (activity != null && activity.getClass() == GesturePwdActivity.class) {
            WwLog.i("tryStartVoipCallActivity top activity is GesturePwdActivity.");
            return;
        }

        boolean isCurrentProfileLogin = AccountHelper.isCurrentProfileLogin();

        if (isCurrentProfileLogin) {
            Context context = WwUtil.APPLICATION_CONTEXT;
            Intent intent = VoipCallActivity.obtainIntent(null);
            context.startActivity(intent);

        } else {
            // Passing true also resets the float window's voice/video state before dismissing.
            hideFloatingCallView(true);
        }
    }

    private View.OnClickListener mFloatingCallViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            tryStartVoipCallActivity();
        }
    };

    public void showFloatingCallView(long start, boolean isVideo) {
        if (!AccountHelper.isCurrentProfileLogin())
            return;

        //视频类型
        mFloatWindowUtils.setOnVoiceClickListener(mFloatingCallViewClickListener);
        // The video flag is true when either the caller says so or the SDK reports a video talk
        // type.
        mFloatWindowUtils.setVoiceOrVideo(true, (isVideo || VoipSdkFactory.getVoipSdkapi().isVideoTalkType()), false);
        mFloatWindowUtils.showFloatVVWindow();
    }

    public void hideFloatingCallView(boolean unchange) {
        if (unchange)
            mFloatWindowUtils.setVoiceOrVideo(false, false, false);
        // Both windows are hidden, since either show path may have been used.
        mFloatWindowUtils.dismissVoiceVideoWindow();
        if (mFloatingCallView != null)
            mFloatingCallView.hide();
    }


}
