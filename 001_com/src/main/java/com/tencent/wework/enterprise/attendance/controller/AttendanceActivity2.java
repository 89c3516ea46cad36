/*
 * Runs the attendance check-in screen with two tabbed fragments and drives the requests they
 * depend on. Mode 1 shows the work fragment and mode 2 shows the outside fragment. onCreate reads
 * launch options from the intent and restores the last chosen mode from single-process config. It
 * then builds the views, attaches both fragments hidden, starts the manage-info request and starts
 * a timer whose ticks check both requests for timeout. When manage info arrives it is stored in
 * mData, the tabs and the matching fragment are shown, location is requested, the info goes to the
 * fragments, and only then is today's attendance requested and forwarded. Both fragments are
 * registered with both requests, location updates and timer ticks, and onDestroy drops all of
 * these registrations.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceRecordsCallBack;
import com.tencent.weworklocal.foundation.model.Attendance;
import com.tencent.weworklocal.foundation.model.CalendarCheckinDataPairInfo;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;
import com.tencent.weworklocal.foundation.notification.INotificationObserver;
import com.tencent.weworklocal.foundation.notification.NotificationInfo;
import com.tencent.weworklocal.foundation.notification.WeworkNotificationListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own top bar, tab click and notification listener; observers for types 24 and
 * 25 are added in onCreate and removed in onDestroy.
 */
public class AttendanceActivity2 extends AttendanceBaseActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener, INotificationObserver {
    private final static String LOG_TAG = "AttendanceActivity2";
    /**
     * Config key holding the last selected tab mode, 1 or 2; it is written on every tab switch and
     * when a launch forces mode 1.
     */
    private final static String SP_KEY_CURRENT_MODE = "SP_KEY_CURRENT_MODE";
    /**
     * Its successful result decides which fragment shows and starts mReqTodayAttendance.
     */
    private ReqManageInfo mReqManageInfo = new ReqManageInfo();
    /**
     * Started only from a successful manage-info result, never directly from onCreate.
     */
    private ReqTodayAttendance mReqTodayAttendance = new ReqTodayAttendance();
    private ViewHolder mViews = new ViewHolder();
    private Data mData = new Data();
    /**
     * Stays null until updateFragment or a tab click picks a fragment, so callers null-check it.
     */
    private AttendanceFragment mCurrentFragment = null;
    private AttendanceFragment mWorkAttendanceFragment = null;
    private AttendanceFragment mOutsideAttendanceFragment = null;
    private WeworkNotificationListener mWeworkNotificationListener = null;

    /**
     * Skips start() while a manage-info request is in flight, so a repeated call does not issue a
     * second request.
     */
    private void requestManageInfo() {
        if (!mReqManageInfo.isRequesting()) {
            mReqManageInfo.start();
        }
    }

    /**
     * Screen state shared by the activity and its inner request classes.
     */
    static class Data {
        Param param = new Param();
        /**
         * onCreate overwrites this from config, so 1 only holds before that read.
         */
        int mode = 1;
        /**
         * Null until a successful manage-info result; while null, updateView hides the tabs and
         * tab clicks are ignored.
         */
        WwAttendance.ManageInfo manageInfo = null;
        boolean getManageInfoError = false;
        /**
         * Last list accepted by ReqTodayAttendance, stored as received even when null or empty.
         */
        Attendance[] todayAttendanceArr = null;

        private Data() {
        }
    }

    /**
     * Launch options carried as intent extras by obtainIntent; the field defaults below are also
     * the fallbacks onCreate uses when an extra is absent.
     */
    public static final class Param {
        final public static int FROM_PUSH = 1;
        final public static int FROM_CARD = 2;
        final public static int FROM_TABLE = 3;
        final public static int FROM_SETTING = 4;
        final public static int FROM_FAST = 5;
        final public static int FROM_VIRTUAL_CORP = 6;
        final public static String KEY_FROM = "key_from";
        final public static String KEY_IS_FORCE_SELECT_DUTY_CHECK = "key_is_force_select_duty_check";
        final public static String KEY_NEED_CLEAR_UNREAD = "key_need_clear_unread";

        /**
         * One of the FROM_ constants; FROM_PUSH records an extra statistic on entry, and the value
         * is handed to the work fragment's param.
         */
        public int from = FROM_TABLE;
        public boolean isForceSelectDutyCheck = false;
        public boolean needClearUnread = false;
    }

    static class ViewHolder {
        TopBarView topBarView;
        View tabContainer;
        ConfigurableTextView tabWorkAttendance;
        ConfigurableTextView tabOutsideAttendance;
        ConfigurableTextView status;

        private ViewHolder() {
        }
    }

    /**
     * Puts every Param field into an extra under its KEY_ constant; param must be non-null because
     * its fields are read directly.
     */
    public static Intent obtainIntent(Context context,
                                      Param param) {
        final Intent intent = new Intent();
        intent.setClass(context, AttendanceActivity2.class);
        intent.putExtra(Param.KEY_FROM,param.from);
        intent.putExtra(Param.KEY_IS_FORCE_SELECT_DUTY_CHECK,param.isForceSelectDutyCheck);
        intent.putExtra(Param.KEY_NEED_CLEAR_UNREAD,param.needClearUnread);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AttendancePerformance.startAttendanceActivity2();

        {
            mData.param.from = getIntent().getIntExtra(Param.KEY_FROM, mData.param.from);
            mData.param.isForceSelectDutyCheck = getIntent().getBooleanExtra(Param.KEY_IS_FORCE_SELECT_DUTY_CHECK, mData.param.isForceSelectDutyCheck);
            mData.param.needClearUnread = getIntent().getBooleanExtra(Param.KEY_NEED_CLEAR_UNREAD, mData.param.needClearUnread);
        }

        {
            // A forced selection stores mode 1 before the read, so mode becomes 1; otherwise the
            // stored mode is used, or 2 when none was saved yet, e.g. on a first launch.
            if (mData.param.isForceSelectDutyCheck) {
                ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(SP_KEY_CURRENT_MODE, 1);
            }
            mData.mode = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(SP_KEY_CURRENT_MODE, 2);
        }

        if (mData.param.from == Param.FROM_PUSH) {
            StatisticsUtil.addCommonRecordByVid(78502610,
                    "enter_push",
                    1);
        }

        {
            // Any failure while marking read, including a null conversation item whose getId()
            // throws, is only logged and never stops the screen from opening.
            if (mData.param.needClearUnread) {
                try {
                    MessageManager.getInstance().markRead(ConversationEngine.getInstance().getConversationItemByRemoteId(10011L).getId());
                } catch (Throwable th) {
                    WwLog.e(LOG_TAG, "onCreate clear unread ", th);
                }
            }
        }

        // initUI must come first because initFragment needs the container in the content view and
        // updateView uses the ViewHolder it fills; at this point manageInfo is still null, so
        // updateView hides the tabs.
        initUI();
        initFragment();
        updateView();
        mWeworkNotificationListener = new WeworkNotificationListener();
        mWeworkNotificationListener.addObserver(24, this);
        mWeworkNotificationListener.addObserver(25, this);

        // Requested after the fragments are registered as callbacks so they receive the result;
        // the timer then drives the timeout checks.
        requestManageInfo();
        startTimer();
    }

    @Override
    public void onTimer() {
        super.onTimer();
        mReqManageInfo.checkTimeOut();
        mReqTodayAttendance.checkTimeOut();
    }

    @Override
    public void onResume() {
        super.onResume();
        WwLog.i(LOG_TAG, "onResume");
        StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_enter", 1);
        // Location is re-requested on resume unless the shown fragment has turned that off, and
        // only once manage info is known; with no current fragment yet, the else branch still
        // waits for manage info.
        if (mCurrentFragment != null && !mCurrentFragment.enableOnResumeRequestLocation()) {
            WwLog.i(LOG_TAG, " enableOnResumeRequestLocation is false");
        } else {
            if (mData.manageInfo != null) {
                requestLocationIfNotDoing();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Creates or reuses both fragments and registers each with both requests and with the base
     * activity's location and timer dispatch. It attaches them hidden, so nothing is visible until
     * manage info picks one.
     */
    private void initFragment() {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        {
            final AttendanceFragment.Param param = new AttendanceFragment.Param();
            param.from = mData.param.from;
            param.mode = 1;
            param.tag = "work";
            // After a recreation the fragment manager may already hold a fragment under this tag;
            // reusing it avoids stacking a second copy in the container.
            final Fragment restored = getSupportFragmentManager().findFragmentByTag("work");
            mWorkAttendanceFragment = restored instanceof AttendanceFragment
                    ? (AttendanceFragment) restored : AttendanceFragment.newInstance(param);
            mReqManageInfo.addCallback(mWorkAttendanceFragment);
            mReqTodayAttendance.addCallback(mWorkAttendanceFragment);
            AttendanceActivity2.this.addLocationCallback(mWorkAttendanceFragment);
            AttendanceActivity2.this.addTimerListener(mWorkAttendanceFragment);
            // Only an unattached fragment is added; a restored one is already in the container.
            if (!mWorkAttendanceFragment.isAdded()) {
                transaction.add(R.id.fragment_container, mWorkAttendanceFragment, "work");
            }
        }
        {
            final AttendanceFragment.Param param = new AttendanceFragment.Param();
            param.mode = 2;
            param.tag = "outside";
            final Fragment restored = getSupportFragmentManager().findFragmentByTag("outside");
            mOutsideAttendanceFragment = restored instanceof AttendanceFragment
                    ? (AttendanceFragment) restored : AttendanceFragment.newInstance(param);
            mReqManageInfo.addCallback(mOutsideAttendanceFragment);
            mReqTodayAttendance.addCallback(mOutsideAttendanceFragment);
            AttendanceActivity2.this.addLocationCallback(mOutsideAttendanceFragment);
            AttendanceActivity2.this.addTimerListener(mOutsideAttendanceFragment);
            if (!mOutsideAttendanceFragment.isAdded()) {
                transaction.add(R.id.fragment_container, mOutsideAttendanceFragment, "outside");
            }
        }
        // Both start hidden; updateFragment or a tab click shows one.
        transaction.hide(mWorkAttendanceFragment);
        transaction.hide(mOutsideAttendanceFragment);
        try {
            // A synchronous commit applies the hides at once, before later show or hide
            // transactions. If it throws, the same transaction is queued with
            // commitAllowingStateLoss unless the activity is already destroyed, and a second
            // failure is only logged.
            transaction.commitNowAllowingStateLoss();
        } catch (Throwable th) {
            try {
                if (!isDestroyed()) {
                    transaction.commitAllowingStateLoss();
                }
            } catch (Throwable th1) {
                WwLog.w(LOG_TAG, "AttendanceActivity2 commitAllowingStateLoss: ", th1);
            }
        }
    }

    /**
     * Precondition: manageInfo is non-null, since it is dereferenced at once. Without work
     * check-in, mCurrentFragment becomes the outside fragment.
     */
    private void updateFragment() {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mData.manageInfo.workCheckin) {
            // A mode other than 1 or 2 leaves the transaction empty and mCurrentFragment
            // unchanged.
            switch (mData.mode) {
                case 1:
                    mCurrentFragment = mWorkAttendanceFragment;
                    transaction.show(mCurrentFragment);
                    transaction.hide(mOutsideAttendanceFragment);
                    break;
                case 2:
                    mCurrentFragment = mOutsideAttendanceFragment;
                    transaction.hide(mWorkAttendanceFragment);
                    transaction.show(mOutsideAttendanceFragment);
                    break;
                default:
                    break;
            }
        } else {// 无考勤，就显示外勤
            // The work fragment is not hidden here; it stays hidden from initFragment.
            mCurrentFragment = mOutsideAttendanceFragment;
            transaction.show(mOutsideAttendanceFragment);
        }
        // A failed commit is only logged, so the visible fragment may stay as it was while
        // mCurrentFragment already points at the new one.
        try {
            transaction.commitNowAllowingStateLoss();
        } catch (Throwable th) {
            WwLog.i(LOG_TAG, "AttendanceActivity2.updateFragment ", th);
        }
    }

    /**
     * Builds the content view and caches its children in mViews; the activity handles both tab
     * clicks and the top bar buttons.
     */
    private void initUI() {
        setContentView(R.layout.activity_attendance2);
        mViews.topBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mViews.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mViews.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.attendance_checkin_general);
        mViews.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.attendance_record_icon, "");
        mViews.topBarView.setOnButtonClickedListener(this);

        mViews.tabContainer = findViewById(R.id.ll_tab_container);

        mViews.tabWorkAttendance = (ConfigurableTextView) findViewById(R.id.tab_work_attendance);
        mViews.tabWorkAttendance.setOnClickListener(this);

        mViews.tabOutsideAttendance = (ConfigurableTextView) findViewById(R.id.tab_outside_attendance);
        mViews.tabOutsideAttendance.setOnClickListener(this);

        mViews.status = (ConfigurableTextView) findViewById(com.tenpay.R.id.status);
    }

    /**
     * Recomputes tab and status visibility from network state, manageInfo and mode; call it after
     * any of these change.
     */
    private void updateView() {
        // update tab
        {
            // Tabs show only when online and manage info has workCheckin set; the selection
            // follows mode, e.g. mode 2 selects the outside tab and deselects the work tab.
            if (NetworkUtil.isNetworkConnected()) {
                if (mData.manageInfo == null) {
                    mViews.tabContainer.setVisibility(View.GONE);
                    mViews.tabOutsideAttendance.setVisibility(View.GONE);
                    mViews.tabWorkAttendance.setSelected(false);
                    mViews.tabOutsideAttendance.setSelected(false);
                } else {
                    if (mData.manageInfo.workCheckin) {
                        mViews.tabContainer.setVisibility(View.VISIBLE);
                        mViews.tabOutsideAttendance.setVisibility(View.VISIBLE);
                        switch (mData.mode) {
                            case 1:
                                mViews.tabWorkAttendance.setSelected(true);
                                mViews.tabOutsideAttendance.setSelected(false);
                                break;
                            case 2:
                                mViews.tabWorkAttendance.setSelected(false);
                                mViews.tabOutsideAttendance.setSelected(true);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Without work check-in, both tabs and their container are hidden, and
                        // updateFragment shows only the outside fragment.
                        mViews.tabContainer.setVisibility(View.GONE);
                        mViews.tabOutsideAttendance.setVisibility(View.GONE);
                        mViews.tabWorkAttendance.setVisibility(View.GONE);
                        mViews.tabOutsideAttendance.setTextColor(getResources().getColor(R.color.attendance_white));
                    }
                }
            } else {
                mViews.tabContainer.setVisibility(View.GONE);
                mViews.tabOutsideAttendance.setVisibility(View.GONE);
                mViews.tabWorkAttendance.setSelected(false);
                mViews.tabOutsideAttendance.setSelected(false);
            }
        }
        // 更新提示
        {
            // While manage info is missing, a timeout outranks a failure and a failure outranks
            // the loading text; once info is present the status line is hidden.
            if (NetworkUtil.isNetworkConnected()) {
                if (mData.manageInfo == null) {
                    if (mReqManageInfo.isTimeOut()) {
                        mViews.status.setVisibility(View.VISIBLE);
                        mViews.status.setText(R.string.attendance_requesting_manageinfo_time_out);
                    } else {
                        mViews.status.setVisibility(View.VISIBLE);
                        if (mData.getManageInfoError) {
                            mViews.status.setText(R.string.attendance_request_manageinfo_failure);
                        } else {
                            mViews.status.setText(R.string.attendance_requesting_manageinfo);
                        }
                    }
                } else {
                    mViews.status.setVisibility(View.GONE);
                }
            } else {
                mViews.status.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onObserve(int type, NotificationInfo info) {
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int id) {
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                // Turning off the resume-time location request before leaving means that, on
                // return from the record screen, onResume skips location for the current fragment
                // as long as it still reports the flag off.
                setEnableOnResumeRequestLocation(false);
                {
                    StatisticsUtil.addCommonRecordByVid(78502610,
                            "check_data",
                            1);
                    StatisticsUtil.addCommonRecordByVid(78502610,
                            "attendance_checkin_calendarclick",
                            1);
                }
                startActivity(AttendanceRecordActivity.obtainIntent(this, null));
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing before a fragment is current, that is, before manage info has arrived.
     */
    private void setEnableOnResumeRequestLocation(boolean enable) {
        if (mCurrentFragment != null) {
            mCurrentFragment.setEnableOnResumeRequestLocation(enable);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks are ignored while offline or before manage info arrives, matching the states
        // where updateView hides the tabs.
        switch (v.getId()) {
            case R.id.tab_work_attendance:
                if (!NetworkUtil.isNetworkConnected()) {
                    return;
                }
                if (mData.manageInfo == null) {
                    return;
                }
                mData.mode = 1;
                {
                    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    mCurrentFragment = mWorkAttendanceFragment;
                    transaction.show(mCurrentFragment);
                    transaction.hide(mOutsideAttendanceFragment);
                    // Asynchronous commit, unlike updateFragment's commitNow; mCurrentFragment is
                    // set before the transaction applies.
                    transaction.commit();
                }
                // Persisting the mode makes the next launch open on this tab unless the launch
                // forces mode 1.
                ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(SP_KEY_CURRENT_MODE, mData.mode);
                updateView();
                break;
            case R.id.tab_outside_attendance:
                if (!NetworkUtil.isNetworkConnected()) {
                    return;
                }
                if (mData.manageInfo == null) {
                    return;
                }
                // The outside tab can be chosen only when work check-in is on; without it, the
                // outside fragment is already the only one shown.
                if (mData.manageInfo != null) {
                    if (!mData.manageInfo.workCheckin) {
                        return;
                    }
                }
                mData.mode = 2;
                {
                    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    mCurrentFragment = mOutsideAttendanceFragment;
                    transaction.show(mCurrentFragment);
                    transaction.hide(mWorkAttendanceFragment);
                    transaction.commit();
                }
                ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(SP_KEY_CURRENT_MODE, mData.mode);
                updateView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The timer stops first so no tick reaches the requests during teardown. Then location,
        // timer and request callbacks are cleared so no result reaches fragments being destroyed,
        // and mReqManageInfo is unregistered from the engine.
        stopTimer();
        clearLocationCallback();
        clearTimerListener();
        AttendanceEngine.getInstance().removeGetManageInfoCallback(mReqManageInfo);
        mReqManageInfo.removeAllCallback();
        mReqTodayAttendance.removeAllCallback();
        mWeworkNotificationListener.removeObserver(24, this);
        mWeworkNotificationListener.removeObserver(25, this);

        {
            // Fragment references are dropped before super.onDestroy so the activity holds none
            // afterwards.
            mCurrentFragment = null;
            mOutsideAttendanceFragment = null;
            mWorkAttendanceFragment = null;
        }
        super.onDestroy();
    }

    /**
     * Requests today's records and passes each accepted result to the registered callbacks; the
     * list holds strong references and skips duplicates by equals.
     */
    final class ReqTodayAttendance extends AbsReq implements IQueryAttendanceRecordsCallBack {
        private List<IQueryAttendanceRecordsCallBack> mCallbackList = new ArrayList<>();

        private ReqTodayAttendance() {
        }

        public void addCallback(IQueryAttendanceRecordsCallBack callBack) {
            if (!mCallbackList.contains(callBack)) {
                mCallbackList.add(callBack);
            }
        }

        public void removeCallback(IQueryAttendanceRecordsCallBack callBack) {
            mCallbackList.remove(callBack);
        }

        public void removeAllCallback() {
            mCallbackList.clear();
        }

        @Override
        public void work() {
            AttendancePerformance.startRequestTodayRecord();
            AttendanceEngine.getInstance().requestTodayAttendance(this);
        }

        @Override
        public void onResult(int i, Attendance[] attendanceArr, CalendarCheckinDataPairInfo[] calendarCheckinDataPairInfoArr, int source) {
            WwLog.i(LOG_TAG, "ReqTodayAttendance.onResult errorCode:", i, "source:", source);
            // A result with source 0 is dropped before end(), timing or forwarding are reached.
            if (source == 0) {
                return;
            }
            // When end() returns true, the result is dropped without statistics or forwarding.
            if (end()) {
                WwLog.i(LOG_TAG, "ReqTodayAttendance.onResult skip");
                return;
            }
            // -1 means there is no timing sample, so no duration statistic is recorded.
            final long performance = AttendancePerformance.endRequestTodayRecord();
            if (i == 0) {
                {
                    if (performance != -1) {
                        StatisticsUtil.addCommonRecordByVid(78502376,
                                "attendance_checkin_recordsuccess",
                                performance);
                    }
                }
                // An empty or null list is only logged; it is still stored and forwarded like any
                // other success.
                if (attendanceArr == null || attendanceArr.length == 0) {
                    WwLog.i(LOG_TAG, "ReqTodayAttendance.onResult received today record is empty");
                }
                mData.todayAttendanceArr = attendanceArr;
                for (IQueryAttendanceRecordsCallBack callBack : mCallbackList) {
                    callBack.onResult(i, attendanceArr, calendarCheckinDataPairInfoArr, source);
                }
            } else {
                // On an error nothing is stored or forwarded; only the error code and timing are
                // recorded, so fragments keep their previous data.
                StatisticsUtil.addCommonRecordByVid(78502376,
                        "attendance_checkin_errorcode",
                        i);
                if (performance != -1) {
                    StatisticsUtil.addCommonRecordByVid(78502376,
                            "attendance_checkin_recordfail",
                            performance);
                }
            }
        }
    }

    /**
     * Fetches manage info and on success drives the screen: views, fragment choice, location,
     * fragment callbacks and the follow-up today's request. Callbacks are held weakly, so one
     * whose referent has been collected is skipped during dispatch.
     */
    class ReqManageInfo extends AbsReq implements AttendanceEngine.GetManageInfoCallback {
        private List<WeakReference<AttendanceEngine.GetManageInfoCallback>> mCallbackList = new ArrayList<>();

        private ReqManageInfo() {

        }

        /**
         * Null is ignored, and a callback already held by a live reference is not added again,
         * compared by identity.
         */
        public void addCallback(AttendanceEngine.GetManageInfoCallback callback) {
            if (callback != null) {
                boolean bFound = false;
                for (WeakReference<AttendanceEngine.GetManageInfoCallback> tmp : mCallbackList) {
                    if (tmp.get() == callback) {
                        bFound = true;
                    }
                }
                if (!bFound) {
                    mCallbackList.add(new WeakReference<AttendanceEngine.GetManageInfoCallback>(callback));
                }
            }
        }

        public void removeAllCallback() {
            mCallbackList.clear();
        }

        @Override
        protected void onTimeOut() {
            // After the base timeout handling, the rule-failure duration is recorded when timed,
            // and updateView refreshes the status line.
            super.onTimeOut();
            final long performance = AttendancePerformance.endManageInfo();
            if (performance != -1) {
                StatisticsUtil.addCommonRecordByVid(78502376,
                        "attendance_checkin_rulefail",
                        performance);
            }
            updateView();
        }

        @Override
        protected void work() {
            WwLog.i(LOG_TAG, "work start request manage info...");
            // Starts the timing sample that endManageInfo closes in onGetManageInfo or onTimeOut.
            AttendancePerformance.startManageInfo();
            AttendanceEngine.getInstance().getManageInfoIfNotDoing(this);
        }

        @Override
        public void onGetManageInfo(int rescode, WwAttendance.ManageInfo manageInfo) {
            WwLog.i(LOG_TAG, "ReqManageInfo.onGetManageInfo start errorCode:", rescode);
            // When end() returns true, the result is dropped and mData stays unchanged.
            if (end()) {
                WwLog.i(LOG_TAG, "ReqManageInfo.onGetManageInfo skip");
                return;
            }
            final long performance = AttendancePerformance.endManageInfo();
            if (rescode == 0) {
                WwLog.i(LOG_TAG, "onGetManageInfo callback", Attendances.ToString.toString_ManageInfo(manageInfo));
                {
                    if (performance != -1) {
                        StatisticsUtil.addCommonRecordByVid(78502376,
                                "attendance_checkin_rulesuccess",
                                performance);
                    }
                }
                mData.getManageInfoError = false;
                mData.manageInfo = manageInfo;
                // A success carrying null info clears the error flag and stores null without
                // refreshing views or starting the next request.
                if (mData.manageInfo != null) {
                    updateView();
                    // The visible fragment is chosen before the fragments receive the info;
                    // today's request starts last, so its results reach fragments that already
                    // have manage info.
                    updateFragment();
                    requestLocationIfNotDoing();
                    {
                        for (WeakReference<AttendanceEngine.GetManageInfoCallback> weakRef : mCallbackList) {
                            if (weakRef.get() != null) {
                                weakRef.get().onGetManageInfo(rescode, manageInfo);
                            }
                        }
                    }
                    mReqTodayAttendance.start();
                }
            } else {
                {
                    if (performance != -1) {
                        StatisticsUtil.addCommonRecordByVid(78502376,
                                "attendance_checkin_rulefail",
                                performance);
                    }
                }
                // A failure clears earlier info, so the tabs hide and the status shows the failure
                // text, unless the request already counts as timed out.
                mData.getManageInfoError = true;
                mData.manageInfo = null;
                updateView();
            }
        }
    }
}
