package com.tencent.wework.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.mail.calendar.view.TimePicker;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.setting.model.SettingEngine;

public class RestOffWorkGuideDialog extends Dialog implements
        View.OnClickListener {

    private static final String TAG = "RestOffWorkGuideDialog";
    private final Activity mHostActivity;
    private TimePicker mTimePicker;
    private int[] mWorkOffTimeHHMM = new int[2];

    public RestOffWorkGuideDialog(Activity activity) {
        super(activity, R.style.RestDialog);

        mHostActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rest_off_work_guide_dialog);

        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    RestOffWorkGuideDialog.this.cancel();
                    return true;
                }
                return false;
            }
        });

        final View rootView = findViewById(com.tenpay.R.id.root_view);
        if (rootView != null) {
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    RestOffWorkGuideDialog.this.cancel();
                    return false;
                }
            });
        }

        ViewUtil.consumeTouchEvent(rootView.findViewById(R.id.content_view));

        ViewUtil.bindViewOnClickListener(rootView, this, R.id.set_enable,
                R.id.set_cancel);

        mWorkOffTimeHHMM = SettingEngine
                .getWorkOffTimeHourMinArray(mWorkOffTimeHHMM);
        WwLog.w(TAG, "onCreate SettingEngine.getWorkOffTimeHourMinArray HH:",
                mWorkOffTimeHHMM[0], " MM:", mWorkOffTimeHHMM[1]);

        mTimePicker = (TimePicker) rootView.findViewById(R.id.time_picker_view);
        mTimePicker.setMinuteSpan(5);
        mTimePicker.setCurrentHour(mWorkOffTimeHHMM[0]);
        mTimePicker.setCurrentMinute(mWorkOffTimeHHMM[1]);
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                mWorkOffTimeHHMM[0] = hourOfDay;
                mWorkOffTimeHHMM[1] = minute;
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.set_enable:
            WwLog.w(TAG, "onDismiss mWorkOffTimeChanged HH:",
                    mWorkOffTimeHHMM[0], " MM:", mWorkOffTimeHHMM[1]);
            SettingEngine.setWorkOffTimeHourSec(mWorkOffTimeHHMM[0], mWorkOffTimeHHMM[1]);

            SettingEngine.setGoHomeNoDisturbMode(true);

            StatisticsUtil.addCommonRecordByVid(
                    78502137, "open_in_off_work", 1);
            break;

        case R.id.set_cancel:

            break;
        }
        dismiss();
    }
}
