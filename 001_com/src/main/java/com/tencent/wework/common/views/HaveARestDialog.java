/*
 * Shows a rest picker dialog with two choices, a short rest lasting a configured number of hours
 * or an off-duty rest lasting until the next workday's start time, and passes the chosen length in
 * seconds to an OnRestListener. onCreate builds both option labels from the same inputs that
 * openWorkOffRestMode later uses for the countdown: the work start time and the workday bitmask
 * from SettingEngine. Each choice records statistics, dismisses the dialog and only then calls the
 * listener, if one is set. The static getRestTime computes a similar countdown without any dialog.
 */
package com.tencent.wework.common.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.config.SettingResetConfig;
import com.tencent.wework.setting.controller.SettingWorkTimeActivity;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class HaveARestDialog extends Dialog {
    /**
     * 休息监听
     */
    public interface OnRestListener {
        /**
         * 选择休息的秒数
         * @param seconds 休息的秒数
         */
        void onSelectRestTime(long seconds);
    }

    private static final String TAG = "HaveARestDialog";

    public static class RequestCode {
        /**
         * Request code passed to startActivityForResult when the work-time settings screen is
         * opened, so the owning fragment can recognise that result.
         */
        public static final int REQUEST_CODE_SETTING_WORK_OFF_MODE = 200;
    }

    private Fragment mFragment = null;
    private OnRestListener mListener;
    /**
     * Work start time read as [hour, minute]. It is fetched from SettingEngine in onCreate and
     * fetched again in openWorkOffRestMode, so the countdown uses the setting as it stands at
     * click time.
     */
    private int[] mWorkTimeHHMM = null;

    /**
     * Shared click handler for the two option regions wired up in onCreate; any other view id is
     * ignored.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                // 小憩一下-1小时
                case R.id.click_region_1:
                    openRestShortTimeHour();
                    break;
                // 下班勿扰
                case R.id.click_region_2:
                    openWorkOffRestMode();
                    break;
            }
        }
    };

    public HaveARestDialog(Fragment owner) {
        // The fragment's activity is the dialog's context, and the fragment itself is kept to host
        // the guide dialog and to start the settings screen for a result.
        super(owner.getActivity(), R.style.RestDialog);
        mFragment = owner;
    }

    /**
     * 显示下班执勤模式引导dialog
     */
    private void showRestOffWorkGuideDialog() {
        final RestOffWorkGuideDialog guideDialog = new RestOffWorkGuideDialog(mFragment.getActivity());
        guideDialog.show();
    }

    /**
     * 打开工作时间引导
     */
    @Deprecated
    private void openWorkTimeSettingGuide() {
        // Dismisses before the null check, so the dialog closes even when no fragment is held. The
        // activity is started from the fragment, so its result returns to the fragment's
        // onActivityResult with REQUEST_CODE_SETTING_WORK_OFF_MODE.
        dismiss();
        if (null == mFragment) {
            return;
        }

        Intent intent = new Intent(mFragment.getActivity(), SettingWorkTimeActivity.class);
        mFragment.startActivityForResult(intent, RequestCode.REQUEST_CODE_SETTING_WORK_OFF_MODE);
    }

    public void setRestListener(OnRestListener listener) {
        mListener = listener;
    }

    /**
     * 打开短时间休息时切换消息勿扰模式
     */
    private void openRestShortTimeHour() {
        // 小憩休息一下选中的计数
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.REST_FOR_SHORT_TIME, 1);
        StatisticsUtil.addCommonRecordByVid(78502137, "short_break", 1);

        // The configured hours become seconds: 1 hour gives 3600 and 2 hours give 7200.
        int restCountDown = getResetShortTimeHour() * 3600;

        // The dialog is already dismissed when the listener runs.
        dismiss();

        if (null != mListener) {
            mListener.onSelectRestTime(restCountDown);
        }
    }


    /**
     * 打开下班休息模式
     */
    private void openWorkOffRestMode() {
        // 判断是否进行指引打开消息勿扰模式(策略：打开对话框一次后：下次免提示手动打开消息勿扰)
        boolean isGoHomeNoDisturbMode = ConfigFactory.getInstance().isManualOpenDisturbModeByGid(false);

        // The guide counter key includes the corp id and the vid, so each account keeps its own
        // count.
        String keyOperateCount = "key_work_off_disturb_mode_guide_open_count"
                + "_" + AccountHelper.getCorpId() + "_" + AccountHelper.getVid();

        // A missing key reads as 1, and the value is stored incremented on every call. It is
        // therefore 1 only on the first call for this account, then 2, 3 and so on.
        int operateCount = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(
                keyOperateCount, 1);

        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(
                keyOperateCount, operateCount + 1);

        // 首次指引确认打开消息勿扰
        if (operateCount == 1 && !isGoHomeNoDisturbMode && !SettingEngine.getInstance().isGoHomeNoDisturbMode()) {
            // 打开下班执勤模式对话框，首次：指引下班信息勿扰模式，后续：默认下班执勤模式
            StatisticsUtil.addCommonRecordByVid(78502137, "in_off_work", 1);
            // The guide appears only on that first call, and only when neither
            // isManualOpenDisturbModeByGid(false) nor SettingEngine's isGoHomeNoDisturbMode() is
            // true. It opens over this dialog, which is dismissed further down, and the countdown
            // is still computed and delivered either way.
            showRestOffWorkGuideDialog();
        }

        // 下班休息计数
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.REST_OFF_DUTY, 1);
        StatisticsUtil.addCommonRecordByVid(78502137, "off_work", 1);

        // The date and both calendars start from the same instant, so the countdown is measured
        // from the moment used to pick the target day.
        Date date = new Date();
        GregorianCalendar calendarNow = new GregorianCalendar();
        calendarNow.setTimeInMillis(date.getTime());

        // Current time of day from hour and minute, converted by the same toSeconds helper as the
        // work start time so the two compare directly.
        int nNowTotalSeconds = SettingResetConfig.toSeconds(calendarNow.get(Calendar.HOUR_OF_DAY),
                calendarNow.get(Calendar.MINUTE));

        Date dateHaveARest = new Date();
        GregorianCalendar calendarHaveARest = new GregorianCalendar();
        calendarHaveARest.setTimeInMillis(date.getTime());

        //获取当前休息日距离下一个工作日的秒数，关于日期真是各种坑啊。。。
        mWorkTimeHHMM = SettingEngine.getWorkTimeHourMinArray(mWorkTimeHHMM);
        int nWorkTimeSeconds = SettingResetConfig.toSeconds(mWorkTimeHHMM);

        // At or after today's start time the search begins tomorrow; before it, today is still a
        // candidate. With a 09:00 start, 08:30 keeps today and 09:00 moves on one day.
        if (nNowTotalSeconds >= nWorkTimeSeconds) {
            calendarHaveARest.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Moves the target on to the next workday, with the same bit mapping as isTodayWorkday.
        int nWorkDayValue = SettingEngine.getGetWorkDayValue();
        // Bit (DAY_OF_WEEK + 5) % 7 puts Monday at bit 0 through Sunday at bit 6, so a
        // Monday-to-Friday mask is 31. The loop advances at most 7 days; with mask 0 it ends on
        // the same weekday one week later.
        for (int i = 0; i < 7
                && (nWorkDayValue & (1 << ((calendarHaveARest.get(Calendar.DAY_OF_WEEK) + 5) % 7))) == 0; i++) {
            calendarHaveARest.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Example: Friday 18:00, start 09:00, mask 31. The day moves to Saturday (bit 5 clear),
        // then Sunday (bit 6 clear), then Monday (bit 0 set), and the target becomes Monday
        // 09:00:00.000.
        calendarHaveARest.set(Calendar.HOUR_OF_DAY, mWorkTimeHHMM[0]);
        calendarHaveARest.set(Calendar.MINUTE, mWorkTimeHHMM[1]);
        calendarHaveARest.set(Calendar.SECOND, 0);
        calendarHaveARest.set(Calendar.MILLISECOND, 0);
        dateHaveARest.setTime(calendarHaveARest.getTimeInMillis());

        // Integer division truncates to whole seconds. The Friday example gives 63 hours, which is
        // 226800 seconds, and a target not after now yields 0.
        long diffSecond = (dateHaveARest.getTime() - date.getTime()) / 1000L;
        int restCountDown = diffSecond > 0 ? (int) diffSecond : 0;
        dismiss();

        if (null != mListener) {
            mListener.onSelectRestTime(restCountDown);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.have_a_rest_dialog);

        // Any touch that reaches the root view's listener cancels the dialog; returning false
        // leaves the event unconsumed.
        View rootView = findViewById(com.tenpay.R.id.root_view);
        if (null != rootView) {
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    cancel();
                    return false;
                }
            });
        }

        // Back cancels the dialog and is consumed; every other key falls through to default
        // handling.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    cancel();
                    return true;
                }
                return false;
            }
        });

        TextView shortRestTipsTv = (TextView) findViewById(R.id.tv_reset_short_time);
        // The label shows the same hour count that openRestShortTimeHour multiplies by 3600.
        shortRestTipsTv.setText(WwUtil.getString(R.string.rest_one_hour, getResetShortTimeHour()));

        TextView noRestTipTv = (TextView) findViewById(R.id.tomorrow_9);

        Date date = new Date();
        GregorianCalendar calendarNow = new GregorianCalendar();
        calendarNow.setTimeInMillis(date.getTime());

        int nNowTotalSeconds = SettingResetConfig.toSeconds(calendarNow.get(Calendar.HOUR_OF_DAY),
                calendarNow.get(Calendar.MINUTE));


        mWorkTimeHHMM = SettingEngine.getWorkTimeHourMinArray(mWorkTimeHHMM);
        int nTodayWorkTimeBeginSeconds = SettingResetConfig.toSeconds(mWorkTimeHHMM);

        // Before today's start time on a workday, the label names today. Otherwise getNextWorkDay
        // picks the tomorrow or weekday string, and either format is filled with the start hour
        // and minute.
        if (nNowTotalSeconds < nTodayWorkTimeBeginSeconds && isTodayWorkday()) {
            noRestTipTv.setText(WwUtil.getString(
                    R.string.rest_to_today_9, mWorkTimeHHMM[0], mWorkTimeHHMM[1]));
        } else {
            noRestTipTv.setText(WwUtil.getString(
                    getNextWorkDay(calendarNow), mWorkTimeHHMM[0], mWorkTimeHHMM[1]));
        }

        findViewById(R.id.click_region_1).setOnClickListener(mClickListener);
        findViewById(R.id.click_region_2).setOnClickListener(mClickListener);

        // 对话框底部提示文案
        final TextView dialogTipsTv = (TextView)findViewById(R.id.rest_dialog_bottom_tip);

        // The bottom tip switches to the VIP-mode text when SettingEngine.isAllowStarContactPush()
        // returns true.
        if (SettingEngine.isAllowStarContactPush()) {
            dialogTipsTv.setText(R.string.rest_dialog_bottom_vip_mode_tip);
        } else {
            dialogTipsTv.setText(R.string.rest_dialog_bottom_tip);
        }
    }

    private boolean isTodayWorkday() {
        boolean isTodayWorkday = false;
        int nGetWorkDayValue = SettingEngine.getGetWorkDayValue();

        Date date = new Date();
        GregorianCalendar calendarNow = new GregorianCalendar();
        calendarNow.setTimeInMillis(date.getTime());
        // Same bit mapping as the loop in openWorkOffRestMode: Sunday (1) gives (1 + 5) % 7 = 6,
        // Monday (2) gives 0 and Saturday (7) gives 5.
        int nNowDayOfWeek = (calendarNow.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int nNowDayOfWeekState = 1 << nNowDayOfWeek;
        int nResult = nGetWorkDayValue & nNowDayOfWeekState;

        // Only one bit, at most 64, is tested, so the AND is either 0 or that positive bit.
        if (nResult > 0) {
            isTodayWorkday = true;
        }

        return isTodayWorkday;
    }

    /**
     * Returns a string resource naming the next workday after the given day, looking 1 to 7 days
     * ahead in the workday mask.
     */
    private int getNextWorkDay(GregorianCalendar calendarNow) {
        int nNextDayResId = R.string.rest_to_tomorrow_9;

        int nGetWorkDayValue = SettingEngine.getGetWorkDayValue();

        int forCount = 1;
        for (; forCount <= 7; forCount++) {
            int nNowDayOfWeek = calendarNow.get(Calendar.DAY_OF_WEEK);

            // (DAY_OF_WEEK + forCount + 5) % 7 is the mask bit of the day that is forCount days
            // ahead.
            int nNowDayOfWeekState = 1 << ((nNowDayOfWeek + forCount + 5) % 7);
            int nResult = nGetWorkDayValue & nNowDayOfWeekState;

            if (nResult > 0) {
                break;
            }
        }

        // A workday on the very next day gives the tomorrow string. If no bit is set, the loop
        // leaves forCount at 8.
        if (forCount == 1) {
            return nNextDayResId;
        }

        // Calendar numbers Sunday 1 to Saturday 7, so after % 7 Saturday becomes 0. Example:
        // Friday (6) with mask 31 stops at forCount 3, and (6 + 3) % 7 = 2 is Monday. With
        // forCount 8 the value is (DAY_OF_WEEK + 1) % 7, which is tomorrow's weekday.
        int nNextDayOfWeek = calendarNow.get(Calendar.DAY_OF_WEEK) + forCount;
        nNextDayOfWeek = nNextDayOfWeek % 7;

        // 取模后 0 对应周六
        switch (nNextDayOfWeek) {
            case Calendar.SUNDAY: {
                nNextDayResId = R.string.rest_to_sunday_9;
            }
            break;
            case 0: {
                nNextDayResId = R.string.rest_to_saturday_9;
            }
            break;
            case Calendar.MONDAY: {
                nNextDayResId = R.string.rest_to_monday_9;
            }
            break;
            case Calendar.TUESDAY: {
                nNextDayResId = R.string.rest_to_tuesday_9;
            }
            break;
            case Calendar.WEDNESDAY: {
                nNextDayResId = R.string.rest_to_wednesday_9;
            }
            break;
            case Calendar.THURSDAY: {
                nNextDayResId = R.string.rest_to_thursday_9;
            }
            break;
            case Calendar.FRIDAY: {
                nNextDayResId = R.string.rest_to_friday_9;
            }
            break;
        }

        return nNextDayResId;
    }

    /**
     * Configured short-rest length in hours, used both by the label in onCreate and by the
     * countdown in openRestShortTimeHour.
     */
    private int getResetShortTimeHour() {
        return SettingResetConfig.getShortTimeHour();
    }

    /**
     * 获取小憩时间
     * @param nNextGetWorkDay 需要判定的时间
     * @return 小憩时间
     */
    public static int getRestTime(Integer nNextGetWorkDay) {
        // Records the same off-duty statistics as openWorkOffRestMode on every call. It then
        // returns the seconds until the start time that SettingEngine gives for nNextGetWorkDay:
        // today if now is still before it, otherwise tomorrow, with no workday mask consulted. The
        // result is 0 when the target is not in the future.
        int restSecond = 0;

        // 下班休息计数
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.REST_OFF_DUTY, 1);
        StatisticsUtil.addCommonRecordByVid(78502137, "off_work", 1);

        Date date = new Date();
        GregorianCalendar calendarNow = new GregorianCalendar();
        calendarNow.setTimeInMillis(date.getTime());

        int nNowTotalSeconds = SettingResetConfig.toSeconds(calendarNow.get(Calendar.HOUR_OF_DAY),
                calendarNow.get(Calendar.MINUTE));

        Date dateHaveARest = new Date();
        GregorianCalendar calendarHaveARest = new GregorianCalendar();
        calendarHaveARest.setTimeInMillis(date.getTime());

        //获取当前休息日距离下一个工作日的秒数，关于日期真是各种坑啊。。。
        int[] mWorkTimeHHMM = SettingEngine.getWorkTimeHourMinArray(new int[2], nNextGetWorkDay);
        int nWorkTimeSeconds = SettingResetConfig.toSeconds(mWorkTimeHHMM);

        // Example: start 09:00 and now 22:00 gives tomorrow at 09:00, 11 hours away, which is
        // 39600 seconds.
        if (nNowTotalSeconds >= nWorkTimeSeconds) {
            calendarHaveARest.add(Calendar.DAY_OF_MONTH, 1);
        }

        calendarHaveARest.set(Calendar.HOUR_OF_DAY, mWorkTimeHHMM[0]);
        calendarHaveARest.set(Calendar.MINUTE, mWorkTimeHHMM[1]);
        calendarHaveARest.set(Calendar.SECOND, 0);
        calendarHaveARest.set(Calendar.MILLISECOND, 0);
        dateHaveARest.setTime(calendarHaveARest.getTimeInMillis());

        long diffSecond = (dateHaveARest.getTime() - date.getTime()) / 1000L;
        if (diffSecond > 0) {
            restSecond = (int) diffSecond;
        }

        return restSecond;
    }
}
