/*
 * Base activity for a one-step hop. onCreate asks the subclass for an Intent. The hop ends
 * cancelled if the Intent is null, unless the subclass already finished or flagged its own launch.
 * Otherwise the Intent is started for a result with Transition_requestCode. onActivityResult sends
 * an OK result with that code to onComplete and anything else to onCancel, then finishes with no
 * animation.
 */
package com.tencent.weworklocal.local.appbrand;

import android.content.Intent;
import android.os.Bundle;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwLog;

public abstract class ActivityTransition extends SuperActivity {
    private static final String TAG = "ActivityTransition";

    protected static final int Transition_requestCode = 1000;

    /**
     * Set through setStartActivityForResult when the subclass keeps the activity open for its own
     * work inside onTransition. This stops onCreate from finishing or launching anything.
     */
    private boolean hasStartActivityForResult = false;

    protected abstract Intent onTransition(Intent intent);

    protected abstract void onComplete(Intent data);

    @Override
    final public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WwLog.d(TAG, "current transition  activity start: ",getClass().getCanonicalName());

        Intent intent = onTransition(getIntent());
        // Checked after onTransition, because the subclass may have finished or set the flag while
        // it ran.
        if (isFinishing() || hasStartActivityForResult) {
            // the transition already finished or started its own activity
        } else if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            startActivityForResult(intent, Transition_requestCode, null);
        }
    }

    @Override
    final public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code or result code goes to onCancel, and the activity finishes either
        // way.
        if (Transition_requestCode == requestCode && RESULT_OK == resultCode) {
            onComplete(data);
        } else {
            onCancel(data);
        }
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    protected final void setStartActivityForResult() {
        hasStartActivityForResult = true;
    }

    /**
     * The default sets RESULT_CANCELED. An override that skips super leaves whatever result was
     * set earlier.
     */
    protected void onCancel(Intent data) {
        setResult(RESULT_CANCELED);
    }


}
