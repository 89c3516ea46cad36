/*
 * Hosts screen recording in an Activity that stays alive in the background instead of finishing.
 * onCreate registers the instance in ScreenCaptureManager.activityRef and handles the launching
 * intent's action. A START action asks for capture permission, or only hides if a recorder already
 * exists, and a STOP action truly finishes. When permission is granted, onActivityResult gets a
 * recorder from ScreenCaptureManager and starts it. Back presses and finish calls only move the
 * task to the back unless finishDirectly ran first. onDestroy clears the shared reference and
 * stops the recorder.
 */
package com.tencent.wework.common.capture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

import androidx.annotation.Nullable;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.utils.Log;

import java.lang.ref.SoftReference;

/**
 * 用于录屏的 Activity
 * <p>
 * 快速开始: {@link ScreenCaptureManager#requestCapturePermission}
 * <p>
 * 核心控制机制：
 * <p>
 * 通过处理 onBackPressed 和 finish，在未请求销毁时调用 moveTaskToBack(true) 把 Activity 推到后台，而不是结束它。
 */

public class ScreenRecordActivity extends Activity {
    private static final String TAG = "ScreenRecordActivity";

    // 请求销毁当前的 Activity ，否则按下返回键则会隐藏至后台
    private boolean requestDestroy = false;

    /**
     * Set once permission yields a recorder and cleared in onDestroy; its presence decides whether
     * START asks for permission again or only hides.
     */
    @Nullable
    private ScreenRecorder recorder = null;

    // 强制使 Activity 透明
    private boolean isTransparent = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy replaces this with an empty SoftReference rather than null, so readers must
        // check get() for null.
        ScreenCaptureManager.activityRef = new SoftReference<>(this);
        setContentView(R.layout.screen_record_layout);
        if (getIntent() != null) {
            handleAction(getIntent().getAction());
        }
        Log.w(TAG, "onCreate");
    }

    // 强制透明
    private void forceTransparent() {
        // The guard makes the view walk run only once, on the first onResume.
        if (isTransparent) return;
        Window window = getWindow();
        if (window == null) return;

        // 设置透明背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 避免 DecorView 有背景
        View decorView = window.getDecorView();
        if (decorView != null) decorView.setBackgroundColor(Color.TRANSPARENT);
        // 避免 ContentView 可能导致顶层有背景
        ViewParent cur = findViewById(android.R.id.content).getParent();

        // Walks up from the content view's parent through each View ancestor and stops at the
        // first parent that is not a View.
        while (cur != null && cur instanceof View) {
            ((View) cur).setBackgroundColor(Color.TRANSPARENT);
            cur = cur.getParent();
        }

        isTransparent = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            handleAction(intent.getAction());
        }
        Log.w(TAG, "onNewIntent");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.w(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        forceTransparent();

        // 当前正在录制，直接退到后台
        if (recorder != null) {
            hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.RequestCapturePermission) {
            ScreenRecorder recorder;
            // A null recorder means no usable capture was produced; finishDirectly sets
            // requestDestroy first, so the finish really ends the activity.
            if ((recorder = ScreenCaptureManager.handleCaptureAllowed(this, data)) == null) {
                // 没有拿到录屏器，直接结束
                finishDirectly();
            } else {
                onAvailable(recorder);
            }
        }
    }

    private void onAvailable(ScreenRecorder recorder) {
        this.recorder = recorder;
        recorder.start();
    }

    /**
     * A null or unknown action, as from a plain launch, falls to the default branch and only hides
     * the task.
     */
    private void handleAction(String action) {
        if (Action.ACTION_STOP.equals(action)) {
            finishDirectly();
        } else if (Action.ACTION_START.equals(action)) {
            if (recorder == null) {
                ScreenCaptureManager.requestCapturePermission(this, RequestCode.RequestCapturePermission);
            } else { // 仅重新唤起，不新建
                hide();
            }
        } else { // default - init
            hide();
        }
    }

    void finishDirectly() {
        this.requestDestroy = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        // The shared reference is cleared before super.onDestroy, so ScreenCaptureManager stops
        // seeing this instance before teardown.
        ScreenCaptureManager.activityRef = new SoftReference<>(null);
        super.onDestroy();
        // stop publishes a STOP event, which releases the projection, encoder and renderer.
        if (null != recorder) {
            recorder.stop();
            recorder = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (!requestDestroy) {
            hide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Any caller of finish, including the framework, only hides the task until finishDirectly has
     * set requestDestroy.
     */
    @Override
    public void finish() {
        if (!requestDestroy) {
            hide();
        } else {
            super.finish();
        }
    }

    /**
     * moveTaskToBack(true) moves the whole task back even when this activity is not the task's
     * root.
     */
    private void hide() {
        this.moveTaskToBack(true);
    }

    interface RequestCode {
        /**
         * 请求 CapturePermission 码
         */
        int RequestCapturePermission = 1000;
    }

    interface Action {
        /**
         * 启动/continue 录屏的动作
         */
        String ACTION_START = "com.tencent.wework.common.capture.START";

        /**
         * 关闭当前录屏 Activity 的动作
         */
        String ACTION_STOP = "com.tencent.wework.common.capture.STOP";
    }
}
