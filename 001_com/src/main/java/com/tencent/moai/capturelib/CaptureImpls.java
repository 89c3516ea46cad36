package com.tencent.moai.capturelib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.tencent.moai.capturelib.inject.GlobalLayoutInjector;
import com.tencent.moai.capturelib.inject.ViewInjector;
import com.tencent.moai.capturelib.rpc.Bridge;
import com.tencent.moai.capturelib.rpc.RPCService;
import com.tencent.moai.capturelib.util.WindowCallbackWrapper;
import com.tencent.moai.capturelib.util.WindowSize;

import java.lang.ref.WeakReference;

/**
 * The capture library in this process: it follows the activity in front, instruments its views
 * and keys, and hands the recorded actions to the RPC bridge.
 */
public class CaptureImpls implements Application.ActivityLifecycleCallbacks {

    private static volatile CaptureImpls sInstance;

    private final GlobalLayoutInjector mGlobalLayoutInjector = new GlobalLayoutInjector();
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    public static CaptureImpls instance() {
        if (sInstance == null) {
            synchronized (CaptureImpls.class) {
                if (sInstance == null) {
                    sInstance = new CaptureImpls();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts recording: the RPC server for this process, and the tracking of its activities.
     */
    public void start(Application application, String processName) {
        application.registerActivityLifecycleCallbacks(this);
        RPCService service = Bridge.instance().connect(processName);
        if (service != null) {
            ViewInjector.instance().setActionOutput(service);
        }
    }

    /**
     * The resumed activity, null when none is in front.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    public int getWidth() {
        return WindowSize.getWidth();
    }

    public int getmHeight() {
        return WindowSize.getHeight();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        WindowSize.init(activity);
        if (!(activity.getWindow().getCallback() instanceof WindowCallbackWrapper)) {
            activity.getWindow().setCallback(new WindowCallbackWrapper(activity));
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutInjector);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutInjector);
        ViewInjector.instance().watch();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mCurrentActivity.get() == activity) {
            mCurrentActivity = new WeakReference<>(null);
        }
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutInjector);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
