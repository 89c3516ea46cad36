/*
 * Shows a short-lived tips screen. onCreate calls WwGlobalEvent.showSafeTips, schedules a
 * self-finish with a delay of 3000, and enables tap-to-close with a delay of 1000. Touches that
 * arrive before the flag flips go to the default handler; after that, any touch finishes the
 * activity.
 */
package com.tencent.wework.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.WeakReference;

public class WwSafeTipsActivity
        extends Activity {
    private static final String TAG = "WwSafeTipsActivity";

    /**
     * Starts false, so touches are ignored until the runnable scheduled in onCreate sets it.
     */
    private boolean mCanTouchFinish;

    /**
     * Holds the activity only weakly and finishes it if it is still reachable when run; a cleared
     * reference makes run do nothing.
     */
    class FinishTask
            implements Runnable {
        private WeakReference<Activity> mOut;

        FinishTask(Activity activity) {
            mOut = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            Activity activity = mOut.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WwGlobalEvent.showSafeTips();
        Threads.runOnMainThread(new FinishTask(this), 3000);
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mCanTouchFinish = true;
            }
        }, 1000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WwLog.log(Log.INFO, TAG, "onTouchEvent, event: " + event.getAction() + ", canTouchFinish: " + mCanTouchFinish);
        if (mCanTouchFinish) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * NEW_TASK lets this intent be started from the non-Activity context it is built with.
     */
    public static Intent createIntent() {
        return new Intent(WwUtil.APPLICATION_CONTEXT, WwSafeTipsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
