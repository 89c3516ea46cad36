/*
 * Runs a runtime permission request in a fully transparent activity and reports the outcome
 * through a PendingMethod taken from the launching Intent. The callback gets 0 when the first
 * requested permission is granted and -1 in every other case: an empty list, a denial, or the
 * activity being destroyed before any answer. The called flag makes sure onDestroy does not report
 * a second time.
 */
package com.tencent.wework.common.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.tencent.android.support.util.Log;

import java.util.Arrays;

public class PermissionActivity extends Activity {

    private static final String TAG = "PermissionActivity";

    /**
     * Restored from the "callback" extra; PendingMethod's creator returns the same instance only
     * when it was parcelled in this process, and null otherwise.
     */
    PendingMethod callback;
    /**
     * Set once a result has been reported, so onDestroy reports -1 only when no result was given.
     * After an exception in onCreate it stays false, so onDestroy still reports -1.
     */
    private boolean called = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Alpha 0 hides this activity's window, leaving only the system permission dialog visible.
        params.alpha = 0.f;
        window.setAttributes(params);
        try {
            callback = getIntent().getParcelableExtra("callback");
            final String[] permissions = getIntent().getStringArrayExtra("permissions");
            Log.d(TAG, "onCreate", Arrays.toString(permissions));

            // A missing or empty permission list is answered at once with -1 and a cancelled
            // result.
            if (permissions == null || permissions.length <= 0) {
                if (callback != null) {
                    callback.call(-1);
                }
                called = true;
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // Request code 0 is not checked when the result comes back.
                ActivityCompat.requestPermissions(this, permissions, 0);
            }

        } catch (Throwable e) {
            Log.d(TAG, "onCreate", e);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            Log.d(TAG, "onRequestPermissionsResult", Arrays.toString(permissions), Arrays.toString(grantResults));
            // Only the first entry of grantResults decides the outcome. For example, with two
            // permissions and results {granted, denied}, the callback still gets 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (callback != null) {
                    callback.call(0);
                }
                called = true;
                setResult(RESULT_OK);
                finish();
                return;
            } else {
                if (callback != null) {
                    callback.call(-1);
                }
            }
        } catch (Throwable e) {
        }
        // Reached on denial, and also when the callback throws on the granted path; either way the
        // result is cancelled.
        called = true;
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Covers the user leaving or the system destroying the activity before
        // onRequestPermissionsResult, so the caller still gets -1.
        if (!called) {
            try {
                if (callback != null) {
                    callback.call(-1);
                }
            } catch (Throwable e) {

            }
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent delivered to this instance is only logged; its extras are not read and no
        // new request is made.
        Log.d(TAG, "onNewIntent");
    }
}
