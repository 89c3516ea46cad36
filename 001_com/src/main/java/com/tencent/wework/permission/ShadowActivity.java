package com.tencent.wework.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * A transparent activity that only asks the system for permissions on behalf of
 * {@link RxPermissions} and finishes with the answer.
 */
public class ShadowActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 42;

    private String[] mPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (mPermissions == null || mPermissions.length == 0) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(mPermissions, REQUEST_CODE);
            } else {
                int[] granted = new int[mPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                answer(mPermissions, granted);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // An interrupted request comes back empty: the asked permissions count as refused.
            answer(permissions.length == 0 ? mPermissions : permissions, grantResults);
        }
    }

    private void answer(String[] permissions, int[] grantResults) {
        RxPermissions.getInstance(this).onRequestPermissionsResult(permissions, grantResults);
        finish();
        overridePendingTransition(0, 0);
    }
}
