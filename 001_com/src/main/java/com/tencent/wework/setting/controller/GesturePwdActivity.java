/*
 * Gesture-password screen that keeps the soft keyboard hidden, closes itself when gesture
 * passwords are turned off, and turns off swipe-back. Once the window gains focus, it moves
 * gesturePasswordView relative to mCorpName, using window coordinates on phones and screen
 * coordinates on pads. Every focus change also schedules finishing the main activity's splash.
 */
package com.tencent.wework.setting.controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.setting.model.GesturePasswordManager;

public class GesturePwdActivity extends SettingGestureActivity {

    /**
     * Scratch arrays reused for the x,y pairs written by getLocationInWindow and
     * getLocationOnScreen.
     */
    private int[] mCorpNameLocation = new int[2];
    private int[] mGesturePasswordViewLocation = new int[2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on the main thread 500 ms after resume, in addition to the always-hidden soft-input
        // mode set in onCreate.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WwUtil.hideSoftInput(GesturePwdActivity.this);
            }
        }, 500);

        // Page types 16 and 8 leave the status bar state untouched here
        final boolean delayHStatusBar = (page_type == 16 || page_type == 8);
        if (!delayHStatusBar) {
            QMUIDisplayHelper.showStatusBar(this, false);
        }

        // Checked on every resume, so turning gesture passwords off elsewhere closes this screen
        // the next time it comes to the front.
        if (!GesturePasswordManager.getInstance().isGesturePwdEnable()) {
            this.finish();
        }
    }

    private void adjustGesturePasswordViewHeight() {
        mCorpName.getLocationInWindow(mCorpNameLocation);
        // Skips the move while the name's window y is 0 or less. Otherwise, for example, y 300 and
        // height 90 give a top margin of 330.
        if (mCorpNameLocation[1] > 0) {
            FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) gesturePasswordView.getLayoutParams();
            lps.topMargin = mCorpNameLocation[1] + mCorpName.getHeight() / 3;
            gesturePasswordView.setLayoutParams(lps);
        }
    }

    private void adjustGesturePasswordViewHeightPad() {
        mCorpName.getLocationOnScreen(mCorpNameLocation);
        gesturePasswordView.getLocationOnScreen(mGesturePasswordViewLocation);
        int mCorpNameHeight = mCorpNameLocation[1];
        int mGesturePasswordViewHeight = mGesturePasswordViewLocation[1];

        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // In landscape the x coordinates are compared instead of y, so the same logic runs along
        // the other axis.
        final boolean land = (ori == Configuration.ORIENTATION_LANDSCAPE);

        if(land){
            mCorpNameHeight = mCorpNameLocation[0];
            mGesturePasswordViewHeight = mGesturePasswordViewLocation[0];
        }

        if (mCorpNameHeight > 0 && mGesturePasswordViewHeight > 0) {
            int corpNameViewHeight = mCorpName.getHeight();
            mCorpNameHeight += corpNameViewHeight;
            // heightDiff is how far the name's bottom edge lies past the top of the gesture view.
            int heightDiff = mCorpNameHeight - mGesturePasswordViewHeight;

            WwLog.i("adjustGesturePasswordViewHeight", " mCorpNameHeight: " + mCorpNameHeight
                    + " mGesturePasswordViewHeight: " + mGesturePasswordViewHeight
                    + " corpNameViewHeight: " + corpNameViewHeight +
                    " heightDiff: " + heightDiff);

            // Example: name top 400, height 100 and view top 450 give a diff of 50. That is under
            // 1.6 × 100, so the margin grows by px2dip(50); a diff of 160 or more leaves the view
            // where it is.
            if (heightDiff > 0) {
                if (heightDiff - corpNameViewHeight * 1.6f < 0) {
                    FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) gesturePasswordView.getLayoutParams();
                    lps.topMargin = lps.topMargin + WwUtil.px2dip(GesturePwdActivity.this, (float) heightDiff);
                    gesturePasswordView.setLayoutParams(lps);
                }
            }
            // Example: with the same name, a view top of 700 gives a diff of -200. 200 minus half
            // the name height (50) is 150, so the margin shrinks by px2dip(150).
            if (heightDiff < 0) {
                heightDiff = Math.abs(heightDiff) - corpNameViewHeight / 2;
                if (heightDiff > 0) {
                    FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) gesturePasswordView.getLayoutParams();
                    lps.topMargin = lps.topMargin - WwUtil.px2dip(GesturePwdActivity.this, heightDiff);
                    gesturePasswordView.setLayoutParams(lps);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs 200 ms later on every focus change, whether gaining or losing, and does nothing if
        // no WwMainActivity is found.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WwMainActivity wwMainActivity = (WwMainActivity) WwActivityManager.getInstance().getActivityByClass(WwMainActivity.class);
                if (wwMainActivity != null) {
                    wwMainActivity.finishSplash();
                }
            }
        }, 200);
        // Layout is adjusted only on gaining focus, when the views have positions to read.
        if (hasFocus) {
            if (WwUtil.isPad()) {
                adjustGesturePasswordViewHeightPad();
            } else {
                adjustGesturePasswordViewHeight();
            }
        }
    }

    @Override
    public boolean isSwipeBackSupported() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
