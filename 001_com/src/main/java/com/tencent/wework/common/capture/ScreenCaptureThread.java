package com.tencent.wework.common.capture;

import android.os.Handler;
import android.os.HandlerThread;

import java.lang.ref.WeakReference;

/**
 * The thread on which a recording is set up and torn down. Events published here reach the
 * subscribed recorder one at a time, in order, off the main thread.
 */
public class ScreenCaptureThread {

    public enum Event {
        START,
        STOP
    }

    public interface ICallbacks {
        void onScreenCaptureStart();

        void onScreenCaptureStop();
    }

    private final HandlerThread mThread;
    private final Handler mHandler;
    private WeakReference<ICallbacks> mCallbacks = new WeakReference<>(null);

    public ScreenCaptureThread() {
        mThread = new HandlerThread("ScreenCaptureThread");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /** Makes the callbacks the receiver of later events, replacing any earlier one. */
    public synchronized ScreenCaptureThread subscribe(ICallbacks callbacks) {
        mCallbacks = new WeakReference<>(callbacks);
        return this;
    }

    /** Queues the event. After STOP has been handled the thread ends and later events are dropped. */
    public void publish(final Event event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ICallbacks callbacks;
                synchronized (ScreenCaptureThread.this) {
                    callbacks = mCallbacks.get();
                }
                if (callbacks != null) {
                    if (event == Event.START) {
                        callbacks.onScreenCaptureStart();
                    } else {
                        callbacks.onScreenCaptureStop();
                    }
                }
                if (event == Event.STOP) {
                    mThread.quitSafely();
                }
            }
        });
    }
}
