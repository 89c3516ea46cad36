/*
 * Turns network-detection stage callbacks into a progress percentage that climbs toward a target
 * set by each stage and is pushed to registered listeners on the main thread. Each stage callback
 * calls updateProcess, which runs on a background thread: the first caller claims the mIsUpdating
 * flag and loops, raising mCurrentProcess by one every 800 ms until it meets mTargetProcess. A
 * stage that arrives while that loop runs only moves the numbers and leaves the climbing to the
 * running loop. init() bumps mGeneration so a loop from an earlier run stops at its next check.
 * One shared instance is created lazily by the synchronized static getter.
 */
package com.tencent.wework.msg.controller;

import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DefaultNetworkDetectProcessCallback implements NetworkDetectEngine.NetworkDetectProcessCallback {
    private static DefaultNetworkDetectProcessCallback INSTANCE;
    private static final String TAG = "DefaultNetworkDetectPCB";

    /**
     * Percentage last sent to listeners; the loop reads and writes it outside the lock.
     */
    private int mCurrentProcess = 0;
    private int mTargetProcess = 0;
    /**
     * True while a background loop owns the climb, so later stages hand over their target instead
     * of starting a second loop.
     */
    private volatile boolean mIsUpdating = false;
    /**
     * Captured by each loop at start; once init() changes it, that loop stops stepping and leaves
     * mIsUpdating alone.
     */
    private volatile int mGeneration = 0;
    /**
     * Guarded by locking on the set itself, not on this object, so notifying listeners never waits
     * on the progress lock.
     */
    private Set<SetProcessCallback> mSetProcessCallbacks = new HashSet<>();

    private DefaultNetworkDetectProcessCallback() {
    }

    public synchronized static DefaultNetworkDetectProcessCallback getDefaultNetworkDetectProcessInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DefaultNetworkDetectProcessCallback();
        }
        return INSTANCE;
    }

    /**
     * Resets progress to 0 for a new run; the generation bump also makes any running loop exit
     * without clearing the flag that this reset already cleared.
     */
    public synchronized void init() {
        mGeneration++;
        mCurrentProcess = 0;
        mTargetProcess = 0;
        mIsUpdating = false;
    }

    @Override
    public void onNetworkType() {
        WwLog.i(TAG, "DefaultNetworkDetectProcessCallback onNetworkType");
        // Stage targets rise 1, 34, 64, 79, 99, then 100 on finish.
        updateProcess(1);
    }

    @Override
    public void onPingPublicNetwork() {
        WwLog.i(TAG, "DefaultNetworkDetectProcessCallback onPingPublicNetwork");
        updateProcess(34);
    }

    @Override
    public void onDns() {
        WwLog.i(TAG, "DefaultNetworkDetectProcessCallback onDns");
        updateProcess(64);
    }

    @Override
    public void onConnectServer() {
        WwLog.i(TAG, "DefaultNetworkDetectProcessCallback onConnectServer");
        updateProcess(79);
    }

    @Override
    public void onConnectServerQuality() {
        WwLog.i(TAG, "DefaultNetworkDetectProcessCallback onConnectServerQuality");
        updateProcess(99);
    }

    @Override
    public void onFinish() {
        WwLog.i(TAG, "DefaultNetworkDetectProcessCallback onFinish");
        updateProcess(100);
    }

    private void updateProcess(final int targetProcess) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // 同一时刻只允许一条线程进行设置进度
                final int generation;
                synchronized (DefaultNetworkDetectProcessCallback.this) {
                    // A loop is already running: snap current to the old target, so the skipped
                    // range is not climbed slowly, and set the new target. For example, if the
                    // loop is at 10 toward 34 and onDns arrives, current becomes 34 and the loop
                    // goes on from 35 toward 64.
                    if (mIsUpdating) {
                        mCurrentProcess = mTargetProcess;
                        mTargetProcess = targetProcess;
                        return;
                    }
                    mIsUpdating = true;
                    mTargetProcess = targetProcess;
                    generation = mGeneration;
                }
                // Rechecks the generation on each step so init() can stop an old loop.
                while (generation == mGeneration && mCurrentProcess < mTargetProcess) { // 一步一步追上最终进度
                    // Below 100 it moves one step per 800 ms; going from 1 to 34 takes 33 steps,
                    // about 26 s, unless another stage arrives.
                    if (mTargetProcess < 100) {
                        mCurrentProcess ++;
                        setProcess();
                        // 若在等待间隙进度变化时，可在上面加上mTargetProcess原地判断，跳过等待，以加快处理
                        try{
                            Thread.sleep(800);
                        }catch (InterruptedException e){
                            // An interrupted sleep is only printed and the loop goes on.
                            e.printStackTrace();
                        }

                    } else {
                        // Target 100 (finish) jumps straight to 100 and ends the loop.
                        mCurrentProcess = 100;
                        setProcess();
                        break;
                    }
                }
                synchronized (DefaultNetworkDetectProcessCallback.this) {
                    // If the generation changed, init() already reset the flag and a newer loop
                    // may own it.
                    if (generation == mGeneration) {
                        mIsUpdating = false;
                    }
                }
            }
        });
    }

    public interface SetProcessCallback {
        void setProcess(int process);
    }

    public void addListener(SetProcessCallback setProcessCallback) {
        synchronized (mSetProcessCallbacks) {
            mSetProcessCallbacks.add(setProcessCallback);
        }
    }

    public void removeListener(SetProcessCallback setProcessCallback) {
        synchronized (mSetProcessCallbacks) {
            mSetProcessCallbacks.remove(setProcessCallback);
        }
    }

    public void clearListener() {
        synchronized (mSetProcessCallbacks) {
            mSetProcessCallbacks.clear();
        }
    }

    /**
     * Holds the listener lock so iteration does not race with add, remove or clear.
     */
    private void setProcess() {
        synchronized (mSetProcessCallbacks) {
            setProcessLocked();
        }
    }

    private void setProcessLocked() {
        Iterator<SetProcessCallback> iterator = mSetProcessCallbacks.iterator();
        while (iterator.hasNext()) {
            final SetProcessCallback setProcessCallback = iterator.next();
            // The set can hold a null added through addListener; such entries are dropped here.
            if (setProcessCallback == null) {
                // removing through the iterator keeps the iteration valid
                iterator.remove();
                continue;
            }
            // The lambda reads mCurrentProcess when it runs on the main thread, not when posted,
            // so a listener may see a later value.
            ThreadUtils.runOnMainThread(() -> setProcessCallback.setProcess(mCurrentProcess));
        }
    }

    /**
     * Both getters read without the lock and may return a value mid-climb.
     */
    public int getCurrentProcess() {
        return mCurrentProcess;
    }

    public int getTargetProcess() {
        return mTargetProcess;
    }
}
