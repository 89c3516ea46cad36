package com.tencent.wework.multitalk.view.floating;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.wework.common.capture.ScreenCaptureManager;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.views.floating.FloatingView;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.multitalk.controller.remotectrl.RemoteCtrlPopupHelper;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.model.VoipSdkStub;

/**
 * Remote-control icon that stays hidden for the helper side of the call and, after each show,
 * re-enables remote control through a delayed, throttled main-thread task. The delay starts at one
 * second and grows fivefold after every run, and no task is posted while one is pending or a
 * screen capture is recording. The menu builder given to the popup helper is null.
 */
public class FloatingViewRemoteCtrlFactory extends FloatingViewMenuCtrlFactory {
    /**
     * True from posting a task until that task runs; blocks further posts meanwhile.
     */
    private boolean restartCaptureWait = false;
    /**
     * Delay in milliseconds; 1000, then 5000, 25000 and so on as each task multiplies it by 5.
     */
    private int restartCaptureInternal = 1 * 1000;

    public FloatingViewRemoteCtrlFactory(VoipSdkStub api) {
        super(api, FloatingStatedIcon.RemoteCtrl);
    }

    @Override
    public @NonNull
    FloatingStatedView create(@NonNull Context context) {
        // Evaluated before super.create, which attaches the view, so a helper's view can be set
        // GONE before it is returned.
        boolean isHelper = isHelper();
        FloatingStatedView view = super.create(context);
        if (isHelper && view instanceof View) {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected void onCreateFloatingViewShow(FloatingView view) {
        super.onCreateFloatingViewShow(view);

        restartCaptureThrottle(new Runnable() {
            @Override
            public void run() {
                // The flag clears and the delay grows even when the task then returns without
                // enabling anything.
                restartCaptureWait = false;
                restartCaptureInternal = restartCaptureInternal * 5;
                WwActivityManager.getInstance();
                // Remote control is enabled only with an activity in the foreground, a working
                // call and a non-helper role.
                if (!WwActivityManager.hasForegroundActivity) {
                    return;
                }
                if (api.isWorking() && !isHelper()) {
                    api.enableRemoteCtrl();
                }
            }
        });
    }

    @Override
    protected boolean alwaysHide() {
        return isHelper();
    }

    private boolean isHelper() {
        boolean isHelper;
        final int type = api.getInviteType();
        // The flag test is the default; invite type 6 inverts it, type 5 keeps it, and any other
        // type counts as helper, so type 6 with the flag set yields false.
        isHelper = VoipCallState.containsFlag(api.getVoipCallState(), 16777216);
        switch (type) {
            case 6:
                isHelper = !isHelper;
                break;
            case 5:
                break;
            default:
                isHelper = true;
                break;
        }
        return isHelper;
    }

    private void restartCaptureThrottle(Runnable task) {
        if (restartCaptureWait) {
            return;
        }
        if (ScreenCaptureManager.isRecording()) {
            return;
        }
        restartCaptureWait = true;
        ThreadUtils.runOnMainThread(task, restartCaptureInternal);
    }

    @Override
    protected RemoteCtrlPopupHelper.Builder onCreateMenuBuilder() {
        return null;
    }
}
