/*
 * Shows and edits the rest settings: a short rest length in hours, the work start and off-work
 * times, the work days, and two switches, one for go-home no-disturb mode and one for pushes from
 * starred contacts. initData copies each value from SettingEngine into a field, bindView finds the
 * rows, and refreshView writes the fields into each row's second button text. The hour and time
 * pickers store their result through SettingEngine and redraw. A week-day result only updates the
 * field, and onResume reloads the work days from SettingEngine. The off-work time row is shown
 * only while no-disturb mode is on.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.mail.calendar.view.DatePickerViewGroup;
import com.tencent.wework.common.controller.DatePickerHelper;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SettingResetActivity extends SuperActivity implements
        View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "SettingResetActivity";

    private TopBarView mTopBarView = null;

    private CommonItemView mShortTimeItem;

    private CommonItemView mLongTimeItem;

    private CommonItemView mRestNoDisturbView = null;

    private CommonItemView mAllowImportantContactView = null;

    /**
     * Request codes that onActivityResult uses to tell the short-time hour result apart from the
     * week-day result.
     */
    private static final int REQUEST_SELECT_SHORT_TIME_HOUR = 1000;
    private static final int REQUEST_SELECT_WEEK_DAY = 1001;

    /**
     * Filled from SettingEngine in initData and edited in place by the pickers and switches;
     * refreshView renders these copies.
     */
    private int mShortTimeHour = 0;
    /**
     * Two-element arrays, with index 0 the hour and index 1 the minute; refreshView and both time
     * pickers read and write both slots, so each array must hold at least two entries.
     */
    private int[] mWorkTimeHHMM = null;
    private int[] mWorkOffTimeHHMM = null;
    private CommonItemView mWorkTimeItem;
    private CommonItemView mWorkOffTimeItem;

    private boolean mAllowStarContactPush = false;
    private boolean mOpenGoHomeNoDisturb = false;

    /**
     * Created lazily on the first tap of each time row and reused afterwards, so each title is set
     * only once.
     */
    private DatePickerHelper mWorkDatePickerHelper;
    private DatePickerHelper mOffWorkDatePickerHelper;

    /**
     * Bit mask of work days as read by getWorkDayDisplayStr: bit 0 is Monday up to bit 6 Sunday,
     * and 0 means none chosen.
     */
    private int mWorkDayValue = 0b0;
    private CommonItemView mWorkDayItem;

    // bit index of the work day value -> weekday name, Monday first
    private static final Map<Integer, String> mWeekdayStrMap;
    static {
        // The names are looked up once, when the class loads, and kept for every later display.
        mWeekdayStrMap = new HashMap<>();
        mWeekdayStrMap.put(0, WwUtil.getString(R.string.monday));
        mWeekdayStrMap.put(1, WwUtil.getString(R.string.tuesday));
        mWeekdayStrMap.put(2, WwUtil.getString(R.string.wednesday));
        mWeekdayStrMap.put(3, WwUtil.getString(R.string.thursday));
        mWeekdayStrMap.put(4, WwUtil.getString(R.string.friday));
        mWeekdayStrMap.put(5, WwUtil.getString(R.string.saturday));
        mWeekdayStrMap.put(6, WwUtil.getString(R.string.sunday));
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mShortTimeHour = SettingEngine.getShortTimeHour();
        // The current array, which is still null on this first call, is passed in, and the
        // returned array is kept.
        mWorkTimeHHMM = SettingEngine.getWorkTimeHourMinArray(mWorkTimeHHMM);
        mWorkOffTimeHHMM = SettingEngine.getWorkOffTimeHourMinArray(mWorkOffTimeHHMM);
        mAllowStarContactPush = SettingEngine.isAllowStarContactPush();
        mOpenGoHomeNoDisturb = SettingEngine.isGoHomeNoDisturbMode();
        mWorkDayValue = SettingEngine.getGetWorkDayValue();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the content view directly and returns null instead of an inflated view.
        setContentView(R.layout.setting_reset_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mShortTimeItem = (CommonItemView) findViewById(R.id.setting_reset_short_time);
        mRestNoDisturbView = (CommonItemView) findViewById(R.id.rest_no_disturb_view);
        mAllowImportantContactView = (CommonItemView) findViewById(R.id.rest_important_contact_view);
        mWorkTimeItem = (CommonItemView) findViewById(R.id.setting_work_time_view);
        mWorkOffTimeItem = (CommonItemView) findViewById(R.id.setting_work_off_time_view);
        mWorkDayItem = (CommonItemView) findViewById(R.id.setting_work_day);
    }

    @Override
    public void initView() {
        initTopBarView();
        initItemView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Work days are reloaded from SettingEngine on every resume before all rows are redrawn;
        // initView writes no row text itself, so this call is what fills the rows.
        mWorkDayValue = SettingEngine.getGetWorkDayValue();
        refreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initTopBarView() {
        // The back icon sits in LEFT_BUTTON1, the only button onTopBarViewButtonClicked acts on;
        // LEFT_BUTTON2 carries the page title text.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
                R.string.conversation_menu_rest);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initItemView() {
        // Routes clicks on these rows, found under the root view, to onClick.
        ViewUtil.bindViewOnClickListener(
                findViewById(com.tenpay.R.id.root_view),
                this,
                R.id.setting_reset_long_time,
                R.id.setting_reset_short_time,
                R.id.setting_work_time_view,
                R.id.setting_work_off_time_view,
                R.id.setting_work_day
        );

        // Sets the off-work row to match the loaded no-disturb flag before any toggle happens.
        updateWorkOffItemVisible();
        mRestNoDisturbView.showTopDivider(true);
        mRestNoDisturbView.setAccessoryChecked(mOpenGoHomeNoDisturb, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs before the flip, so the record is added only when the switch goes
                // from off to on.
                if(!mOpenGoHomeNoDisturb) {
                    StatisticsUtil.addCommonRecordByVid(78502137, "open_setting_off_work", 1);
                }
                ConfigFactory.getInstance();
                // Marked as a manual change whichever way the switch moves.
                ConfigFactory.setManualOpenDisturbModeByGid(true);
                // Flip the flag, update the check, store it, then show or hide the off-work row,
                // so the field, the switch, storage and the row stay in step.
                mOpenGoHomeNoDisturb = !mOpenGoHomeNoDisturb;
                mRestNoDisturbView.setChecked(mOpenGoHomeNoDisturb);
                SettingEngine.setGoHomeNoDisturbMode(mOpenGoHomeNoDisturb);
                updateWorkOffItemVisible();
            }
        });


        mAllowImportantContactView.showTopDivider(true);
        mAllowImportantContactView.setAccessoryChecked(mAllowStarContactPush, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs before the flip, so the record is added only when the switch is
                // turned off.
                if(mAllowStarContactPush) {
                    StatisticsUtil.addCommonRecordByVid(78502137, "close_keyman_tips", 1);
                }
                mAllowStarContactPush = !mAllowStarContactPush;
                mAllowImportantContactView.setChecked(mAllowStarContactPush);
                SettingEngine.setAllowStarContactPush(mAllowStarContactPush);
            }
        });
        mAllowImportantContactView.setContentInfoMarginRight(WwUtil.dip2px(60.0F));

    }

    private void doBackClicked() {
        finish();
    }


    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType) {
        switch (buttonType) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;

            default:
                break;
        }
    }

    /**
     * Handles the rows registered in initItemView; an id without a case, such as the long-time
     * row, falls to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_reset_short_time:{
                // Opens the hour picker; its answer comes back through onActivityResult under
                // REQUEST_SELECT_SHORT_TIME_HOUR.
                SettingHourPickerActivity.startSettingHourPickerActivity(this, REQUEST_SELECT_SHORT_TIME_HOUR,
                        getString(com.tencent.wework.setting.R.string.rest_setting_hour),
                        getString(com.tencent.wework.setting.R.string.reminder_hour),
                        1, mShortTimeHour, 3);
            }
            break;
            case R.id.setting_work_time_view:{
                onSelectWorkTime();

            }
            break;
            case R.id.setting_work_off_time_view:{
                onSelectWorkOffTime();

            }
            break;
            case R.id.setting_work_day:{
                openWorkDaySetting();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Sends the current mask as the preselection. The result can come back two ways, through the
     * callback built with IntentFactory and through onActivityResult under
     * REQUEST_SELECT_WEEK_DAY; both end in onSelectWeekDayResult.
     */
    private void openWorkDaySetting(){
        Intent intent = new Intent(SettingResetActivity.this, SettingWorkDayPickerActivity.class);
        intent.putExtra("extra_picked_week_day_number", mWorkDayValue);
        intent.putExtra("extra_title", getString(com.tencent.wework.setting.R.string.rest_setting_week_day));
        intent.putExtra("extra_on_select_week_day_result_callback",
                IntentFactory.build(new SettingWorkDayPickerActivity.IOnSelectWeekDayResultCallback() {
                    @Override
                    protected void onSelectWeekDayResult(int weekDayNumber) {
                        SettingResetActivity.this.onSelectWeekDayResult(weekDayNumber);
                    }
                }));
        startActivityForResult(intent, REQUEST_SELECT_WEEK_DAY);
    }

    private void goSettingWorkTimePage(){
        Intent settingWorkTimeIntent = new Intent(this, SettingWorkTimeActivity.class);
        startActivity(settingWorkTimeIntent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_SELECT_SHORT_TIME_HOUR == requestCode) {
            // A cancel or missing data leaves the hour untouched; a missing extra falls back to
            // the current hour, which is then stored again unchanged.
            if (Activity.RESULT_OK == resultCode && null != data) {
                mShortTimeHour = data.getIntExtra(
                        "extra_picked_hour_number",
                        mShortTimeHour);
                SettingEngine.setShortTimeHour(mShortTimeHour);
                refreshView();
            }
        }else if(REQUEST_SELECT_WEEK_DAY == requestCode){
            if (Activity.RESULT_OK == resultCode && null != data) {
                // A missing extra gives 0, which is displayed as the please-select text.
                int workDayValue = data.getIntExtra("extra_picked_week_day_number", 0);
                onSelectWeekDayResult(workDayValue);
            }
        }
    }

    private void updateWorkOffItemVisible() {
        if (mOpenGoHomeNoDisturb) {
            mWorkOffTimeItem.setVisibility(View.VISIBLE);
        } else {
            mWorkOffTimeItem.setVisibility(View.GONE);
        }
    }

    /**
     * Only updates the field and redraws; nothing is stored through SettingEngine here.
     */
    private void onSelectWeekDayResult(int weekDayResult){
        mWorkDayValue = weekDayResult;
        refreshView();
    }

    @Override
    public void refreshView() {
        if(mShortTimeItem != null) {
            mShortTimeItem.setButtonTwo(getString(com.tencent.wework.setting.R.string.rest_hour, mShortTimeHour));
        }

        if (mWorkTimeItem != null) {
            mWorkTimeItem.setButtonTwo(getString(com.tencent.wework.setting.R.string.rest_setting_to_time_desc, mWorkTimeHHMM[0], mWorkTimeHHMM[1]));
        }

        if (mWorkOffTimeItem != null) {
            mWorkOffTimeItem.setButtonTwo(getString(com.tencent.wework.setting.R.string.rest_setting_work_off_time_desc, mWorkOffTimeHHMM[0], mWorkOffTimeHHMM[1]));
        }

        if(mWorkDayItem != null){
            mWorkDayItem.setButtonTwo(getWorkDayDisplayStr());
        }

    }

    /**
     * Builds the work-day label: 0 gives the please-select text and 127, all seven bits set, gives
     * the everyday text. Otherwise each set bit from 0 to 6 adds a separator and then its name,
     * Monday first; bits above 6 are ignored. For 5, bits 0 and 2 are set, so the builder holds a
     * separator, Monday, a separator and Wednesday before trimming.
     */
    private String getWorkDayDisplayStr(){
        WwLog.d(TAG, "getWorkDayDisplayStr()" , mWorkDayValue);
        if (mWorkDayValue == 0) {
            return getString(R.string.select_please);
        }
        if(mWorkDayValue == 127){//1111111
            return getString(com.tencent.wework.setting.R.string.everyday);
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((mWorkDayValue & (1 << i)) > 0) {
                stringBuilder.append(WwUtil.getString(R.string.common_comma));
                stringBuilder.append(mWeekdayStrMap.get(i));
            }
        }
        String result;
        // substring(1) drops the first character, where the leading separator starts; if no bit
        // from 0 to 6 is set, the result is empty.
        if(stringBuilder.length() > 0){
            result = stringBuilder.substring(1);
        }else{
            result = stringBuilder.toString();
        }
        return result;
    }

    /**
     * Shows a time picker preset to the stored work start time. On confirm, only the hour and
     * minute of the chosen Calendar are kept; they are stored through SettingEngine and the rows
     * are redrawn. Cancel changes nothing.
     */
    private void onSelectWorkTime() {
         if ( mWorkDatePickerHelper == null) {
             mWorkDatePickerHelper = new DatePickerHelper(this,new DatePickerViewGroup.SimpleDatePickerListener() {
                 @Override
                 public void onPickConfirm(Calendar calendar) {
                     mWorkTimeHHMM[0] = calendar.get(Calendar.HOUR_OF_DAY);
                     mWorkTimeHHMM[1] = calendar.get(Calendar.MINUTE);
                     SettingEngine.setWorkTimeHourSec(mWorkTimeHHMM[0], mWorkTimeHHMM[1]);
                     refreshView();
                 }

                 @Override
                 public void onPickCancle(Calendar calendar) {

                 }
             });
             mWorkDatePickerHelper.setTitle(getString(R.string.rest_setting_work_time), true);
         }

        // The current date and time with the stored hour and minute set over it; seconds keep
        // their current value, which the confirm handler ignores.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, mWorkTimeHHMM[0]);
        calendar.set(Calendar.MINUTE, mWorkTimeHHMM[1]);
        mWorkDatePickerHelper.show(0, calendar.getTimeInMillis(), 5, false);
    }

    /**
     * Same flow as onSelectWorkTime, applied to the off-work time; here the rows are redrawn
     * before the new value is stored.
     */
    private void onSelectWorkOffTime() {
        if (mOffWorkDatePickerHelper == null) {
            mOffWorkDatePickerHelper = new DatePickerHelper(this, new DatePickerViewGroup.SimpleDatePickerListener() {
                @Override
                public void onPickConfirm(Calendar calendar) {
                    mWorkOffTimeHHMM[0] = calendar.get(Calendar.HOUR_OF_DAY);
                    mWorkOffTimeHHMM[1] = calendar.get(Calendar.MINUTE);
                    refreshView();
                    SettingEngine.setWorkOffTimeHourSec(mWorkOffTimeHHMM[0], mWorkOffTimeHHMM[1]);
                }

                @Override
                public void onPickCancle(Calendar calendar) {

                }
            });
            mOffWorkDatePickerHelper.setTitle(getString(R.string.rest_setting_work_off_time), true);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, mWorkOffTimeHHMM[0]);
        calendar.set(Calendar.MINUTE, mWorkOffTimeHHMM[1]);
        mOffWorkDatePickerHelper.show(0, calendar.getTimeInMillis(), 5, false);
    }


}
