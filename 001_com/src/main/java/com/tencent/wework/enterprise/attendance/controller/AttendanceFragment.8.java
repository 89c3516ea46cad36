package com.tencent.wework.enterprise.attendance.controller;

import android.animation.Animator;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceRecordsCallBack;

public class AttendanceFragment extends SuperFragment
        implements Animator.AnimatorListener, View.OnClickListener,
        ITPFEventListener, AttendanceEngine.GetManageInfoCallback,
        AttendanceEngine.IRequestNextScheduleCallBack, Attendances.TimerListener,
        RequestLocationSession.OnLocationCallback, IQueryAttendanceRecordsCallBack
{
    /**
     * Created once per fragment. The ViewHolder update methods read these fields directly.
     */
    private ViewHolder mViewHolder = new ViewHolder();
    private Data mData = new Data();

    /**
     * The isRequesting() state of these two request objects drives the disabled cover and the
     * loading title.
     */
    private ReqCheckException mReqCheckException = new ReqCheckException();
    private ReqCreateAttendance mReqCreateAttendance = new ReqCreateAttendance();

    /**
     * This is an inner class because the update methods read the fragment's mData and request
     * objects and call its resource and string lookups.
     */
    final class ViewHolder
    {
        View checkInFinishedContainer;
        View animationEndContainer;
        View mainBox;
        View whiteListContainer;

        View checkInBtnOuter;
        ImageView checkInBtnCover;
        View checkInBtnCoverBg;
        View checkInBtnDisableCover;

        ConfigurableTextView addressTitle = null;
        ConfigurableTextView currentTimeHour = null;
        ConfigurableTextView currentTimeMinute = null;
        ConfigurableTextView tip = null;
        View overtimeCheckIn;

        // mode: 1 = work check-in, 2 = outside check-in; dutyMode 0/1 = scheduled shifts, 2 = free shift
        private void updateView_overtimeCheckIn()
        {
            // The overtime entry shows only in mode 1, when this is not already an overtime
            // check-in, dutyMode is 0, off-workday check-in is allowed, and today is not a work
            // check-in day. Any mode other than 1 or 2 leaves its visibility untouched.
            switch(mData.param.mode){
                case 2: {
                    mViewHolder.overtimeCheckIn.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    if (mData.param.isOvertimeCheckIn) {
                        mViewHolder.overtimeCheckIn.setVisibility(View.GONE);
                        break;
                    }

                    // Only dutyMode 0 passes. Modes 1 and 2 both hide the overtime entry.
                    if (mData.dutyMode != 0) {
                        mViewHolder.overtimeCheckIn.setVisibility(View.GONE);
                        break;
                    }

                    // Mode 1 reads manageInfo here and in the other update methods, so it must be
                    // set before they run in that mode.
                    if (mData.manageInfo.allowCheckinOffworkday) {
                        if (mData.manageInfo.isWorkCheckinToday) {
                            mViewHolder.overtimeCheckIn.setVisibility(View.GONE);
                        } else {
                            mViewHolder.overtimeCheckIn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mViewHolder.overtimeCheckIn.setVisibility(View.GONE);
                    }

                    break;
                }
                default: {
                    break;
                }
            }
        }

        private void updateView_checkInBtnOuter()
        {
            // The outer background follows the rotation flag, so this must run again whenever the
            // flag changes or the loading background stays.
            if (mData.isCheckInBtnRotationAnimationRunning) {
                mViewHolder.checkInBtnOuter.setBackgroundResource(R.drawable.attendance_check_in_btn_outer_bg_loading);
            } else {
                mViewHolder.checkInBtnOuter.setBackgroundResource(R.drawable.attendance_check_in_btn_outer_bg);
            }
        }

        private void updateView_checkInBtnDisableCover()
        {
            // Start hidden, so that in mode 1 with no request in flight, and in any mode other
            // than 1 or 2, the cover stays hidden.
            mViewHolder.checkInBtnDisableCover.setVisibility(View.GONE);

            switch (mData.param.mode) {
                case 2: {
                    // Any one of the location request, the create request or the exception check
                    // being in flight disables the button. The order only picks which test decides
                    // first; the result is the same.
                    if (isRequestLocation()) {
                        mViewHolder.checkInBtnDisableCover.setVisibility(View.VISIBLE);
                    } else if (mReqCreateAttendance.isRequesting()) {
                        mViewHolder.checkInBtnDisableCover.setVisibility(View.VISIBLE);
                    } else if (mReqCheckException.isRequesting()) {
                        mViewHolder.checkInBtnDisableCover.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.checkInBtnDisableCover.setVisibility(View.GONE);
                    }
                    break;
                }
                case 1: {
                    if (isRequestLocation()) {
                        mViewHolder.checkInBtnDisableCover.setVisibility(View.VISIBLE);
                    } else if (mReqCreateAttendance.isRequesting()) {
                        mViewHolder.checkInBtnDisableCover.setVisibility(View.VISIBLE);
                    } else if (mReqCheckException.isRequesting()) {
                        mViewHolder.checkInBtnDisableCover.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        private void updateView_checkInBtnCoverBg()
        {
            switch (mData.param.mode) {
                case 1: {
                    // The success background is set first and the checks below override it, so the
                    // last true flag wins. Wifi or location exception beats time exception.
                    // Location and wifi exceptions share one background.
                    mViewHolder.checkInBtnCoverBg.setBackgroundResource(R.drawable.attendance_check_in_status_icon_bg_success);

                    if (mData.isTimeException) {
                        mViewHolder.checkInBtnCoverBg.setBackgroundResource(R.drawable.attendance_check_in_status_icon_bg_time_exception);
                    }

                    if (mData.isLocationException) {
                        mViewHolder.checkInBtnCoverBg.setBackgroundResource(R.drawable.attendance_check_in_status_icon_bg_location_exception);
                    }

                    if (mData.isWifiException) {
                        mViewHolder.checkInBtnCoverBg.setBackgroundResource(R.drawable.attendance_check_in_status_icon_bg_location_exception);
                    }

                    break;
                }
                case 2: {
                    mViewHolder.checkInBtnCoverBg.setBackgroundResource(R.drawable.attendance_check_in_status_icon_bg_success);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        private void updateView_checkInBtnCover()
        {
            switch (mData.param.mode) {
                case 1: {
                    // Same override order as the background: the success icon is replaced by the
                    // bad-time icon, and that by the out-of-company icon if a location or wifi
                    // exception is set.
                    mViewHolder.checkInBtnCover.setImageResource(R.drawable.attendance_check_in_success);

                    if (mData.isTimeException) {
                        mViewHolder.checkInBtnCover.setImageResource(R.drawable.attendance_bad_time);
                    }

                    if (mData.isLocationException) {
                        mViewHolder.checkInBtnCover.setImageResource(R.drawable.attendance_out_of_company);
                    }

                    if (mData.isWifiException) {
                        mViewHolder.checkInBtnCover.setImageResource(R.drawable.attendance_out_of_company);
                    }

                    break;
                }
                case 2: {
                    mViewHolder.checkInBtnCover.setImageResource(R.drawable.attendance_check_in_success);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        private void updateView_currentTime()
        {
            // Time comes from the engine's server clock, not the device clock. Hour and minute are
            // formatted separately into two views.
            mViewHolder.currentTimeHour.setText(StringUtil.timestamp2string("HH", AttendanceEngine.getInstance().getCurrentServerTime()));
            mViewHolder.currentTimeMinute.setText(StringUtil.timestamp2string("mm", AttendanceEngine.getInstance().getCurrentServerTime()));
        }

        /**
         * A whitelisted user in mode 1 sees only the whitelist container. The main box, the
         * animation-end container and the tip are hidden. updateView_tip also sets the tip's
         * visibility, so whichever runs later decides.
         */
        private void updateView_whiteListContainer()
        {
            switch (mData.param.mode) {
                case 2: {
                    mViewHolder.whiteListContainer.setVisibility(View.GONE);
                    mViewHolder.mainBox.setVisibility(View.VISIBLE);
                    mViewHolder.animationEndContainer.setVisibility(View.VISIBLE);
                    mViewHolder.tip.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    if (mData.manageInfo.isInWorkWhitelist) {
                        mViewHolder.whiteListContainer.setVisibility(View.VISIBLE);
                        mViewHolder.mainBox.setVisibility(View.GONE);
                        mViewHolder.animationEndContainer.setVisibility(View.GONE);
                        mViewHolder.tip.setVisibility(View.GONE);
                    } else {
                        mViewHolder.whiteListContainer.setVisibility(View.GONE);
                        mViewHolder.mainBox.setVisibility(View.VISIBLE);
                        mViewHolder.animationEndContainer.setVisibility(View.VISIBLE);
                        mViewHolder.tip.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        /**
         * The finished container shows only when today's check-in is complete and did not just
         * happen, and never for a whitelisted user or in mode 2.
         */
        private void updateView_checkInFinishedContainer()
        {
            switch (mData.param.mode){
                case 2: {
                    mViewHolder.checkInFinishedContainer.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    if (mData.manageInfo.isInWorkWhitelist) {
                        mViewHolder.checkInFinishedContainer.setVisibility(View.GONE);
                    } else {
                        if (mData.isTodayCheckInFinished) {
                            if (mData.isCheckInFinishedJustNow) {
                                mViewHolder.checkInFinishedContainer.setVisibility(View.GONE);
                            } else {
                                mViewHolder.checkInFinishedContainer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mViewHolder.checkInFinishedContainer.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        private void updateView_addressTitle()
        {
            ColorStateList stateList_0 = AttendanceFragment.this.getResources().getColorStateList(R.color.attendance_address_title_selector_normal);
            ColorStateList stateList_1 = AttendanceFragment.this.getResources().getColorStateList(R.color.attendance_address_title_selector_loading);
            ColorStateList stateList_2 = AttendanceFragment.this.getResources().getColorStateList(R.color.attendance_address_title_selector_fail);

            // Reset to the normal colour first. Branches that set no colour, such as the
            // in-company text, rely on this to drop a loading or fail colour left by an earlier
            // call.
            mViewHolder.addressTitle.setTextColor(stateList_0);

            switch (mData.param.mode) {
                case 1: {
                    // In mode 1 a pending exception check counts as loading, the same as a
                    // location request. Mode 2 only waits on the location request.
                    if (isRequestLocation() || mReqCheckException.isRequesting()) {
                        mViewHolder.addressTitle.setTextColor(stateList_1);
                        mViewHolder.addressTitle.setText(R.string.attendance_location_requesting2);
                        // Clear the right-hand icon so a reload icon from an earlier failure does
                        // not stay beside the loading text.
                        mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mViewHolder.addressTitle.setClickable(false);
                    } else {
                        if (isLocateSuccess()) {
                            // When wifi is required, only the wifi result decides the title.
                            // Location timeout and location exception are not consulted.
                            if (mData.manageInfo.needWifi) {
                                if (mData.isWifiException) {
                                    mViewHolder.addressTitle.setTextColor(stateList_2);
                                    mViewHolder.addressTitle.setText(R.string.attendance_out_of_check_in_region);
                                    mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attendance_reload_selector, 0);
                                    mViewHolder.addressTitle.setClickable(true);
                                } else {
                                    mViewHolder.addressTitle.setText(R.string.attendance_you_have_been_in_company);
                                    mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    mViewHolder.addressTitle.setClickable(false);
                                }
                            } else {
                                // Timeout is tested before the location exception, so a timed-out
                                // request shows the locate-failure text even if an exception flag
                                // is also set.
                                if (mData.isRequestLocationTimeOut) {
                                    mViewHolder.addressTitle.setTextColor(stateList_2);
                                    mViewHolder.addressTitle.setText(R.string.attendance_locate_failure);
                                    mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attendance_reload_selector, 0);
                                    mViewHolder.addressTitle.setClickable(true);
                                } else if (mData.isLocationException) {
                                    // This branch dereferences currentLocation, so it must be set
                                    // whenever isLocateSuccess() is true here. A null part becomes
                                    // the text "null" in the concatenation, so this test is true
                                    // only when both parts are empty strings.
                                    if (StringUtil.isNullOrEmpty(mData.currentLocation.getAddress() + mData.currentLocation.getName())) {
                                        mViewHolder.addressTitle.setTextColor(stateList_2);
                                        mViewHolder.addressTitle.setText(R.string.attendance_locate_failure);
                                        mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attendance_reload_selector, 0);
                                        mViewHolder.addressTitle.setClickable(true);
                                    } else {
                                        mViewHolder.addressTitle.setTextColor(stateList_2);
                                        mViewHolder.addressTitle.setText(R.string.attendance_out_of_check_in_region);
                                        mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attendance_reload_selector, 0);
                                        mViewHolder.addressTitle.setClickable(true);
                                    }
                                } else {
                                    mViewHolder.addressTitle.setText(R.string.attendance_you_have_been_in_company);
                                    mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    mViewHolder.addressTitle.setClickable(false);
                                }
                            }
                        } else {
                            mViewHolder.addressTitle.setTextColor(stateList_2);
                            mViewHolder.addressTitle.setText(R.string.attendance_locate_failure);
                            mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attendance_reload_selector, 0);
                            mViewHolder.addressTitle.setClickable(true);
                        }
                    }
                    break;
                }
                case 2: {
                    // In mode 2 the title stays clickable in every state, including while loading.
                    // In mode 1 it is clickable only where the reload icon is shown.
                    mViewHolder.addressTitle.setClickable(true);
                    if (isRequestLocation()) {
                        mViewHolder.addressTitle.setTextColor(stateList_1);
                        mViewHolder.addressTitle.setText(R.string.attendance_location_requesting2);
                        mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        // Mode 2 tests the timeout before isLocateSuccess(). A timeout shows the
                        // failure text without the reload icon, unlike a plain locate failure.
                        if (mData.isRequestLocationTimeOut) {
                            mViewHolder.addressTitle.setText(R.string.attendance_locate_failure);
                            mViewHolder.addressTitle.setTextColor(stateList_2);
                            mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        } else {
                            if (isLocateSuccess()) {
                                // With a null location, the text and icon from the previous call
                                // remain. Only the colour was reset, to normal.
                                if (mData.currentLocation != null) {
                                    mViewHolder.addressTitle.setText(mData.currentLocation.getName());
                                    mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attendance_select_location_selector, 0);
                                }
                            } else {
                                mViewHolder.addressTitle.setText(R.string.attendance_locate_failure);
                                mViewHolder.addressTitle.setTextColor(stateList_2);
                                mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attendance_reload_selector, 0);
                            }
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        private void updateView_tip()
        {
            switch (mData.param.mode) {
                // In mode 2 the tip ends hidden on every path.
                case 2: {
                    if (mData.isCheckInFinishedJustNow) {
                        if (mData.autoNotifyPeople.isEmpty()) {
                            mViewHolder.tip.setVisibility(View.GONE);
                        } else {
                            mViewHolder.tip.setVisibility(View.GONE);
                        }
                    } else {
                        mViewHolder.tip.setVisibility(View.GONE);
                    }
                    break;
                }
                case 1: {
                    switch (mData.dutyMode) {
                        case 0:
                        case 1: {
                            // With dutyMode 0 or 1, the tip appears only on a work check-in day
                            // that is not finished and not just finished.
                            if (mData.manageInfo.isWorkCheckinToday) {
                                if (mData.isTodayCheckInFinished) {
                                    mViewHolder.tip.setVisibility(View.GONE);
                                } else {
                                    // An on-duty check-in type shows the next check-in time. Any
                                    // other type shows the automatic work-off time taken from
                                    // workOffTimestamp.
                                    if (Attendances.isOnDutyCheckInType(mData.currentCheckInType)) {
                                        long todayEndTimestamp = AttendanceEngine.getInstance().getTodayEndTime();

                                        if (mData.isCheckInFinishedJustNow) {
                                            mViewHolder.tip.setVisibility(View.GONE);
                                        } else {
                                            mViewHolder.tip.setVisibility(View.VISIBLE);

                                            // A next check-in after the end of today is shown with
                                            // the tomorrow prefix. For example, with todayEnd =
                                            // 1000 and correctCheckInTimestamp = 1060 the
                                            // difference is 60 > 0, so the tomorrow prefix is
                                            // used. A value equal to todayEnd counts as today.
                                            if (mData.correctCheckInTimestamp - todayEndTimestamp > 0) {
                                                mViewHolder.tip.setText(String.format(getString(R.string.attendance_tip_checkin_on), getString(R.string.attendance_tomorrow) + __getTimeStrUsingSystemTimeFormatSetting(mData.correctCheckInTimestamp)));
                                            } else {
                                                SettingEngine.getInstance();
                                                // On an on-duty check-in later today, rest mode only
                                                // changes the tip wording, which becomes the
                                                // auto-work-on variant. The time shown is the same.
                                                if (SettingEngine.isInRestMode()) {
                                                    mViewHolder.tip.setText(String.format(getString(R.string.attendance_tip_checkin_on_auto_work_on), __getTimeStrUsingSystemTimeFormatSetting(mData.correctCheckInTimestamp)));
                                                } else {
                                                    mViewHolder.tip.setText(String.format(getString(R.string.attendance_tip_checkin_on), __getTimeStrUsingSystemTimeFormatSetting(mData.correctCheckInTimestamp)));
                                                }
                                            }
                                        }
                                    } else {
                                        if (mData.isCheckInFinishedJustNow) {
                                            mViewHolder.tip.setVisibility(View.GONE);
                                        } else {
                                            mViewHolder.tip.setVisibility(View.VISIBLE);

                                            if (mData.isCheckInFinishedJustNow) {
                                                mViewHolder.tip.setText(String.format(getString(R.string.attendance_tip_checkin_on), __getTimeStrUsingSystemTimeFormatSetting(mData.correctCheckInTimestamp)));
                                            } else {
                                                mViewHolder.tip.setText(getString(R.string.attendance_auto_work_off_tip, __getTimeStrUsingSystemTimeFormatSetting(mData.workOffTimestamp)));
                                            }
                                        }
                                    }
                                }
                            } else {
                                mViewHolder.tip.setVisibility(View.GONE);
                            }
                            break;
                        }
                        // With dutyMode 2, rest mode flips the tip. The on-duty tip shows only in
                        // rest mode, and the work-off tip only outside it.
                        case 2: {
                            if (mData.isCheckInFinishedJustNow) {
                                mViewHolder.tip.setVisibility(View.GONE);
                            } else {
                                if (Attendances.isOnDutyCheckInType(mData.currentCheckInType)) {
                                    SettingEngine.getInstance();
                                    if (SettingEngine.isInRestMode()) {
                                        mViewHolder.tip.setVisibility(View.VISIBLE);
                                        mViewHolder.tip.setText(getString(R.string.attendance_tip_checkin_on_auto_work_on_free));
                                    } else {
                                        mViewHolder.tip.setVisibility(View.GONE);
                                    }
                                } else {
                                    SettingEngine.getInstance();
                                    if (SettingEngine.isInRestMode()) {
                                        mViewHolder.tip.setVisibility(View.GONE);
                                    } else {
                                        mViewHolder.tip.setVisibility(View.VISIBLE);
                                        mViewHolder.tip.setText(getString(R.string.attendance_auto_work_off_tip_free));
                                    }
                                }
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Holds constants only. The private constructor prevents instances. Each value must stay
     * distinct so a returning result can be matched to its request.
     */
    static final class ReqCode
    {
        private ReqCode()
        {

        }

        static final int GET_LOCATION = 1;
        static final int FORCE_TAKE_PHOTO = 4;
        static final int ADD_COMMENT = 5;
        static final int REPORT_REASON = 6;
        static final int SELECT_PEOPLE = 7;
        static final int SELECT_CONV = 8;
    }
}
