/*
 * Shows the work start and end times, edits each with a time picker, and can return the seconds
 * left until the next work start. initData loads both hour and minute pairs from SettingEngine.
 * Tapping a row builds a DatePickerHelper on first use; its confirm handler writes the new pair
 * into the shared array, stores it through SettingEngine and refreshes the row text. The done
 * button records a statistic, computes the seconds from now to the next occurrence of the work
 * start time, and returns them with RESULT_OK under EXTRA_RESET_TIME. The ignore and back buttons
 * finish without setting a result.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.mail.calendar.view.DatePickerViewGroup;
import com.tencent.wework.common.controller.DatePickerHelper;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.config.SettingResetConfig;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SettingWorkTimeActivity extends SuperActivity
        implements android.view.View.OnClickListener,
        TopBarView.IOnButtonClickedListener {
    private static final String TAG = "SettingAppActivity";

    private TopBarView mTopBarView = null;
    private CommonItemView mWorkTimeItem;
    private CommonItemView mWorkOffTimeItem;
    private TextView mOpenModeBtn = null;
    private TextView mIgnoreModeBtn = null;

    private DatePickerHelper mWorkDatePickerHelper;
    private DatePickerHelper mWorkOffDatePickerHelper;

    /**
     * Each array holds the hour at index 0 and the minute at index 1; pickers, refreshView and
     * openWorkOffRestMode read and write these same arrays.
     */
    private int[] mWorkTimeHHMM = null;
    private int[] mWorkOffTimeHHMM = null;


    public static class Extra_Name {
        /**
         * Key for the int number of seconds until the next work start, set only by
         * openWorkOffRestMode.
         */
        public static final String EXTRA_RESET_TIME = "EXTRA_RESET_TIME";
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // The still-null fields go in and the returned arrays are kept. Every other method indexes
        // [0] and [1], so the arrays need at least two elements.
        mWorkTimeHHMM = SettingEngine.getWorkTimeHourMinArray(mWorkTimeHHMM);
        mWorkOffTimeHHMM = SettingEngine.getWorkOffTimeHourMinArray(mWorkOffTimeHHMM);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.setting_work_time_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mWorkTimeItem = (CommonItemView) findViewById(R.id.setting_work_time_view);
        mWorkOffTimeItem = (CommonItemView) findViewById(R.id.setting_work_off_time_view);
        mOpenModeBtn = (TextView) findViewById(R.id.setting_work_off_time_mode_done);
        mIgnoreModeBtn = (TextView) findViewById(R.id.setting_work_off_time_mode_ignore);
    }

    @Override
    public void initView() {
        initTopBarView();
        initItemView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-renders both rows on every resume so that their text matches the arrays.
        refreshView();
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.setting.R.string.rest_work_off_no_disturb_mode);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initItemView() {
        // Both time rows share this activity as click listener and are resolved under the root
        // view.
        ViewUtil.bindViewOnClickListener(findViewById(com.tenpay.R.id.root_view), this,
                R.id.setting_work_time_view,
                R.id.setting_work_off_time_view);

        mOpenModeBtn.setOnClickListener(this);
        mIgnoreModeBtn.setOnClickListener(this);
    }

    private void doBackClicked() {
        finish();
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
        }
    }

    private void onSelectWorkTime() {
        // The helper and its listener are built once and reused on later taps, so the title is set
        // only at creation.
        if (null == mWorkDatePickerHelper) {
            mWorkDatePickerHelper = new DatePickerHelper(this, new DatePickerViewGroup.SimpleDatePickerListener() {
                @Override
                public void onPickConfirm(Calendar selectedTime) {
                    // The shared array is updated before storing so that refreshView and the next
                    // picker open show the confirmed time.
                    mWorkTimeHHMM[0] = selectedTime.get(Calendar.HOUR_OF_DAY);
                    mWorkTimeHHMM[1] = selectedTime.get(Calendar.MINUTE);
                    SettingEngine.setWorkTimeHourSec(mWorkTimeHHMM[0], mWorkTimeHHMM[1]);
                    refreshView();
                }

                @Override
                public void onPickCancle(Calendar pickedCalendar) {
                }
            });

            mWorkDatePickerHelper.setTitle(getString(R.string.rest_setting_work_time), true);
        }

        // Starts from the current moment and replaces only the hour and minute, so the picker
        // opens at the stored start time.
        final Calendar selCalendar = Calendar.getInstance();
        selCalendar.set(Calendar.HOUR_OF_DAY, mWorkTimeHHMM[0]);
        selCalendar.set(Calendar.MINUTE, mWorkTimeHHMM[1]);
        mWorkDatePickerHelper.show(0, selCalendar.getTimeInMillis(), 5, false);
    }

    private void onSelectWorkOffTime() {
        if (null == mWorkOffDatePickerHelper) {
            // Mirrors the work-time picker but reads and writes the end-time array and its
            // SettingEngine setter.
            mWorkOffDatePickerHelper = new DatePickerHelper(this, new DatePickerViewGroup.SimpleDatePickerListener() {
                @Override
                public void onPickConfirm(Calendar selectedTime) {
                    mWorkOffTimeHHMM[0] = selectedTime.get(Calendar.HOUR_OF_DAY);
                    mWorkOffTimeHHMM[1] = selectedTime.get(Calendar.MINUTE);
                    SettingEngine.setWorkOffTimeHourSec(mWorkOffTimeHHMM[0], mWorkOffTimeHHMM[1]);
                    refreshView();
                }

                @Override
                public void onPickCancle(Calendar pickedCalendar) {
                }
            });

            mWorkOffDatePickerHelper.setTitle(getString(R.string.rest_setting_work_off_time), true);
        }

        final Calendar selCalendar = Calendar.getInstance();
        selCalendar.set(Calendar.HOUR_OF_DAY, mWorkOffTimeHHMM[0]);
        selCalendar.set(Calendar.MINUTE, mWorkOffTimeHHMM[1]);
        mWorkOffDatePickerHelper.show(0, selCalendar.getTimeInMillis(), 5, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_work_time_view:
                onSelectWorkTime();
                break;
            case R.id.setting_work_off_time_view:
                onSelectWorkOffTime();
                break;
            case R.id.setting_work_off_time_mode_done:
                openWorkOffNoDisturbMode();
                break;
            case R.id.setting_work_off_time_mode_ignore:
                doIgnore();
                break;
            default:
                break;
        }
    }

    private void doIgnore() {
        finish();
    }

    private void openWorkOffNoDisturbMode() {
        openWorkOffRestMode();
    }

    @Override
    public void refreshView() {
        if (null != mWorkTimeItem) {
            // Both rows use the same format string, filled with the hour and then the minute.
            mWorkTimeItem.setButtonTwo(getString(com.tencent.wework.setting.R.string.rest_work_time, mWorkTimeHHMM[0], mWorkTimeHHMM[1]));
        }

        if (null != mWorkOffTimeItem) {
            mWorkOffTimeItem.setButtonTwo(getString(com.tencent.wework.setting.R.string.rest_work_time, mWorkOffTimeHHMM[0], mWorkOffTimeHHMM[1]));
        }
    }

    private void openWorkOffRestMode() {
        // Counts one use of the off-duty mode before the result is computed.
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.REST_OFF_DUTY, 1);

        final Date currentDate = new Date();
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(currentDate.getTime());
        final int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int currentMin = calendar.get(Calendar.MINUTE);
        // Both times become seconds since midnight, so only the time of day is compared and the
        // date is ignored.
        final int currentTimes = SettingResetConfig.toSeconds(currentHour, currentMin);
        final int workStartTimes = SettingResetConfig.toSeconds(mWorkTimeHHMM);

        Date restDate = new Date();
        GregorianCalendar calendarTmp = new GregorianCalendar();
        calendarTmp.setTimeInMillis(currentDate.getTime());
        // The target is the next work start: at 19:30 with a 09:00 start it moves to tomorrow
        // 09:00, while at 08:00 it stays today 09:00. An equal time also rolls to tomorrow.
        if (currentTimes >= workStartTimes) {
            calendarTmp.add(Calendar.DATE, 1);
        }

        calendarTmp.set(Calendar.HOUR_OF_DAY, mWorkTimeHHMM[0]);
        calendarTmp.set(Calendar.MINUTE, mWorkTimeHHMM[1]);
        // Zeroing seconds and milliseconds makes the target exactly hh:mm:00 rather than carrying
        // over the current seconds.
        calendarTmp.set(Calendar.SECOND, 0);
        calendarTmp.set(Calendar.MILLISECOND, 0);
        restDate.setTime(calendarTmp.getTimeInMillis());

        // Converts milliseconds to whole seconds: from 08:00:30 to 09:00:00 gives 3570.
        final long diff = (restDate.getTime() - currentDate.getTime()) / 1000L;
        // Any non-positive difference is returned as 0.
        final int resetSecond = (diff > 0) ? (int) diff : 0;

        Intent intent = new Intent();
        intent.putExtra(Extra_Name.EXTRA_RESET_TIME, resetSecond);
        // This is the only path that sets RESULT_OK; the other exits finish without a result.
        setResult(RESULT_OK, intent);

        finish();
    }
}
