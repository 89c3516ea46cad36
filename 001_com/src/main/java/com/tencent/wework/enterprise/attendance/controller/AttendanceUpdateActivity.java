/*
 * Opens an attendance screen for editing one existing check-in record. The record arrives in the
 * intent as nano protobuf bytes, is parsed in onCreate and is handed to an AttendanceFragment set
 * to update mode; without a parsable record the activity closes at once. The fragment is
 * registered for the base class's location and timer callbacks, and location and the timer start
 * only after it is attached. onDestroy stops the timer and unregisters both callbacks before the
 * base teardown runs.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;

public class AttendanceUpdateActivity extends AttendanceBaseActivity {

    private final static String LOG_TAG = "AttendanceUpdateActivity";

    public static class Param {
        final static String KEY_CHECK_IN_DATA = "key_check_in_data"; // 要修改的打卡记录

        WwAttendance.CheckinData checkinData = null;
    }

    public static Intent obtainIntent(Context context, Param param) {
        Intent intent = new Intent();
        intent.setClass(context, AttendanceUpdateActivity.class);

        // A null param or record yields an intent without the extra, which makes onCreate finish
        // immediately.
        if (param != null && param.checkinData != null) {
            intent.putExtra(Param.KEY_CHECK_IN_DATA, MessageNano.toByteArray(param.checkinData));
        }

        return intent;
    }

    private AttendanceFragment mFragment = null;
    private WwAttendance.CheckinData mCheckInData = null;

    public void onClick_closeBtn(View v) {
        finish();
    }

    private void parseIntent() {
        byte[] data = getIntent().getByteArrayExtra(Param.KEY_CHECK_IN_DATA);
        if (data != null) {
            // Throwable is caught so malformed bytes leave mCheckInData null instead of crashing,
            // and onCreate then treats the record as missing.
            try {
                mCheckInData = WwAttendance.CheckinData.parseFrom(data);
            } catch (Throwable ex) {
                WwLog.w(LOG_TAG, ex);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The transition is applied both here and in finish, so opening and closing both go
        // through Attendances.overrideTransition.
        Attendances.overrideTransition(this);

        parseIntent();

        if (mCheckInData == null) {
            WwLog.w(LOG_TAG, "checkInData is null, can't start this activity");
            finish();
            return;
        }

        setContentView(R.layout.activity_update_attendance);

        AttendanceFragment.Param param = new AttendanceFragment.Param();
        param.mode = 1;
        param.isUpdateCheckIn = true;
        param.tag = "updateCheckIn";
        param.oldCheckInDataForUpdate = mCheckInData;

        // After recreation the fragment manager has already restored the fragment into the
        // container, so that instance is reused instead of making a second one; any other fragment
        // type falls back to a new instance.
        final Fragment restored = savedInstanceState != null
                ? getSupportFragmentManager().findFragmentById(R.id.fragment_container) : null;
        mFragment = restored instanceof AttendanceFragment
                ? (AttendanceFragment) restored : AttendanceFragment.newInstance(param);

        addLocationCallback(mFragment);
        addTimerListener(mFragment);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment mComposeFragment = mFragment;
        // isAdded guards against adding a restored fragment a second time, which the fragment
        // manager rejects with an exception.
        if (!mComposeFragment.isAdded()) {
            ft.add(R.id.fragment_container, mComposeFragment);
        }
        ft.show(mComposeFragment);
        ft.commit();

        requestLocation();
        startTimer();
    }

    @Override
    public void onDestroy() {
        stopTimer();
        clearTimerListener();
        clearLocationCallback();

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();

        Attendances.overrideTransition(this);
    }
}
