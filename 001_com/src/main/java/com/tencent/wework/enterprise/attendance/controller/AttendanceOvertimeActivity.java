/*
 * Hosts an AttendanceFragment in overtime mode (mode 1, isOvertimeCheckIn true) and feeds it
 * location and timer updates from the base activity. onCreate reads the check-in type from the
 * intent, reuses a fragment restored after recreation or creates a new one, then registers it for
 * location and timer callbacks. It then starts the location request and the timer. onDestroy stops
 * the timer and removes both registrations, and a custom transition is applied on opening and on
 * finishing.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;

public class AttendanceOvertimeActivity extends AttendanceBaseActivity {
    private static final String LOG_TAG = "AttendanceOvertimeActivity";
    private AttendanceFragment mFragment = null;
    /**
     * Overwritten by parseIntent, where -1 means the extra was missing.
     */
    private int mCheckInType = 1;

    public static class Param {
        public int checkInType = 1;
        private static final String KEY_CHECK_IN_TYPE = "key_check_in_type";

        public static String toString(Param param) {
            if (null == param) {
                return "Param: null";
            }
            return param.toString();
        }

        @Override
        public String toString() {
            return "Param:"
                    + "(checkInType: "
                    + Attendances.ToString.toString_CheckInType(checkInType)
                    + ")";

        }
    }

    /**
     * A null param yields an intent without the check-in type, which parseIntent then treats as
     * invalid.
     */
    public static Intent obtainIntent(Context context, Param param) {
        Intent intent = new Intent();
        intent.setClass(context, AttendanceOvertimeActivity.class);
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), Param.toString(param));
        if (null != param) {
            intent.putExtra(Param.KEY_CHECK_IN_TYPE, param.checkInType);
        }
        return intent;
    }

    public void parseIntent() {
        final Intent intent = getIntent();
        // -1 marks a missing extra and leads to finish().
        mCheckInType = intent.getIntExtra(Param.KEY_CHECK_IN_TYPE, -1);
        if (mCheckInType == -1) {
            WwLog.w(LOG_TAG, WwLog.ClassMethodName(),
                    "checkInType is not valid:", mCheckInType);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_attendance);

        Attendances.overrideTransition(this);

        parseIntent();
        AttendanceFragment.Param param = new AttendanceFragment.Param();
        param.mode = 1;
        param.isOvertimeCheckIn = true;
        param.tag = "overtime";
        // After recreation the FragmentManager has already restored the fragment into the
        // container; reusing it keeps a second copy from being created.
        final Fragment restored = savedInstanceState != null
                ? getSupportFragmentManager().findFragmentById(R.id.fragment_container) : null;
        mFragment = restored instanceof AttendanceFragment
                ? (AttendanceFragment) restored : AttendanceFragment.newInstance(param);
        addLocationCallback(mFragment);
        addTimerListener(mFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // Only a newly created fragment is added, because a restored one is already attached.
        if (!mFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_container, mFragment);
        }
        fragmentTransaction.commit();

        requestLocation();
        startTimer();
    }

    @Override
    public void onDestroy() {
        // Releases what onCreate set up so the fragment stops receiving timer and location
        // callbacks.
        super.onDestroy();
        stopTimer();
        clearLocationCallback();
        clearTimerListener();
    }

    public void onClick_closeBtn(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish() so the transition applies to this screen closing.
        Attendances.overrideTransition(this);
    }

}
