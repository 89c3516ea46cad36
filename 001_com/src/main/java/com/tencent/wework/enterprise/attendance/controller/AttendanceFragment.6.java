package com.tencent.wework.enterprise.attendance.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.views.MapView2;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceRecordsCallBack;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for taking an attendance check-in. Every updateView_ method in ViewHolder branches on
 * mData.param.mode and handles only 1 and 2. For any other mode the view keeps its previous state.
 */
public class AttendanceFragment extends SuperFragment implements
        Animator.AnimatorListener,
        View.OnClickListener,
        ITPFEventListener,
        AttendanceEngine.GetManageInfoCallback,
        AttendanceEngine.IRequestNextScheduleCallBack,
        Attendances.TimerListener,
        RequestLocationSession.OnLocationCallback,
        IQueryAttendanceRecordsCallBack {
    private ViewHolder mViewHolder = new ViewHolder();
    private Data mData = new Data();

    /**
     * The isRequesting() state of these two requests gates the check-in button. In mode 1 the
     * button stays disabled while either one runs. In mode 2 only mReqCreateAttendance is checked.
     */
    private ReqCheckException mReqCheckException = new ReqCheckException();
    private ReqCreateAttendance mReqCreateAttendance = new ReqCreateAttendance();

    /**
     * This class is non-static so its updateView_ methods can read mData and call fragment methods
     * such as isLocateSuccess(). Its constructor is private, so only this fragment creates it.
     */
    final class ViewHolder {
        View guider;
        View overtimeCheckIn;
        View root = null;
        View tipContainer;
        MapView2 mapView = null;
        View mapViewContainer = null;
        ConfigurableTextView addressTitle = null;
        ConfigurableTextView addressTitle2 = null;
        ConfigurableTextView addressDetail = null;
        ConfigurableTextView currentTimeHour = null;
        ConfigurableTextView currentTimeSymbol = null;
        ConfigurableTextView currentTimeMinute = null;
        ConfigurableTextView checkInBtnText = null;
        ConfigurableTextView tip = null;
        ConfigurableTextView addCommentBtn = null;

        View checkInBtn = null;
        View checkInBtnOuter = null;
        View checkInBtnContainer = null;
        ImageView checkInBtnCover = null;
        View checkInBtnCoverBg = null;
        View checkInBtnDisableCover = null;
        // 要求输备注和拍照功能
        View commentAndImageContainer = null;
        ConfigurableTextView comment = null;
        View commentImageContainer = null;
        PhotoImageView commentImage = null;
        ConfigurableTextView commentImageCount = null;

        View autoWorkOffCheckBox = null;

        ImageView locationIcon = null;
        View whiteListContainer = null;
        View mainBox = null;
        View animationEndContainer = null;

        View checkInFinishedContainer = null;
        View updateCheckIn = null;
        View animationEndCheckInBtn = null;
        ConfigurableTextView animationEndCheckInStatus = null;
        View animationEndShortLine = null;
        View animationEndCheckInTimeContainer = null;
        ConfigurableTextView animationEndCheckInTime = null;
        View animationEndLocationContainer = null;
        ConfigurableTextView animationEndLocationText = null;
        View animationEndPhotoContainer = null;
        PhotoImageView animationEndPhoto = null;
        View animationEndLine2 = null;
        View animationEndDeviceException = null;

        ConfigurableTextView animationEndReportReason = null;
        View animationEndReportReasonFinished = null;
        View animationEndReportReasonContainer = null;
        TextView animationEndNotifyTip = null;

        View animationEndLine3 = null;
        View animationEndForwardCheckInResult = null;

        View relaxPage = null;
        View virtualCorpContainer = null;

        TextView addAutoNotifyPeople = null;
        TextView selectedPeople = null;

        private ViewHolder() {
        }

        /**
         * Only mode 1 can show the relax page. With dutyMode 0 it shows when there is no work
         * check-in today, unless this is an overtime check-in. With dutyMode 1 it follows
         * isScheduleRelax. dutyMode 2 and mode 2 always hide it.
         */
        private void updateView_relaxPage() {
            switch (mData.param.mode) {
            case 1:
                switch (mData.dutyMode) {
                case 0:
                    if (mData.param.isOvertimeCheckIn) {
                        mViewHolder.relaxPage.setVisibility(View.GONE);
                        break;
                    }
                    // manageInfo starts as null in Data, so it must be loaded before this branch
                    // runs.
                    final WwAttendance.ManageInfo manageInfo = mData.manageInfo;
                    // 当前是否有打卡
                    if (manageInfo.isWorkCheckinToday) {
                        mViewHolder.relaxPage.setVisibility(View.GONE);
                    } else {
                        mViewHolder.relaxPage.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (mData.isScheduleRelax) {
                        mViewHolder.relaxPage.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.relaxPage.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    mViewHolder.relaxPage.setVisibility(View.GONE);
                    break;
                }
                break;
            case 2:
                mViewHolder.relaxPage.setVisibility(View.GONE);
                break;
            }
        }

        private void updateView_animationEndLocationText() {
            final int color1 = WwUtil.getColor(R.color.attendance_black_2);
            final int color2 = WwUtil.getColor(R.color.attendance_red_3);

            // This returns early until there is a recent check-in, so the text keeps whatever it
            // held before.
            if (null == mData.recentCheckInData) {
                return;
            }

            switch (mData.param.mode) {
            case 1:
                // A Wi-Fi exception takes precedence over a location exception. Both show in red;
                // the normal case shows in black.
                if (mData.isWifiException) {
                    // With a network available, the text goes through NetworkUtil.getWifiName.
                    // Without one, the fixed not-connected string is set directly.
                    if (isNetworkAvailable()) {
                        mViewHolder.animationEndLocationText.setTextColor(color2);
                        mViewHolder.animationEndLocationText.setText(NetworkUtil
                                .getWifiName(WwUtil
                                        .getString(R.string.attendance_not_connect_specified_wifi)));
                    } else {
                        mViewHolder.animationEndLocationText.setTextColor(color2);
                        mViewHolder.animationEndLocationText
                                .setText(R.string.attendance_not_connect_specified_wifi);
                    }
                } else if (mData.isLocationException) {
                    mViewHolder.animationEndLocationText
                            .setText(new String(mData.recentCheckInData.location.locationDetail));
                    mViewHolder.animationEndLocationText.setTextColor(color2);
                } else {
                    mViewHolder.animationEndLocationText.setTextColor(color1);
                    mViewHolder.animationEndLocationText
                            .setText(R.string.attendance_in_company);
                }

                break;
            case 2:
                mViewHolder.animationEndLocationText.setText(new String(
                        mData.recentCheckInData.location.locationTitle));
                mViewHolder.animationEndLocationText.setTextColor(color1);
                break;
            }
        }

        /**
         * Only a check-in that just finished changes the photo row. Otherwise its visibility stays
         * as it was, and mode 2 never touches it.
         */
        private void updateView_animationEndPhoto() {
            switch (mData.param.mode) {
            case 1:
                if (mData.isCheckInFinishedJustNow) {
                    if (mData.manageInfo.needPhoto) {
                        mViewHolder.animationEndPhotoContainer.setVisibility(View.VISIBLE);
                        mViewHolder.animationEndPhoto.setImage(mData.checkInPhotoPath);
                    } else {
                        mViewHolder.animationEndPhotoContainer.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                break;
            }

        }

        /**
         * The branches below pick a starting state. The checks after them can only turn the button
         * off, never back on.
         */
        private void updateView_checkInBtn() {

            switch (mData.param.mode) {
            case 1:
                if (mData.param.isOvertimeCheckIn) { // 加班打卡永远可以打卡
                    mViewHolder.checkInBtn.setEnabled(true);
                } else if (mData.param.isUpdateCheckIn) {
                    mViewHolder.checkInBtn.setEnabled(true);
                } else if (mData.manageInfo.isWorkCheckinToday) {
                    // Once today's check-in is finished, the button is disabled whether or not it
                    // finished just now.
                    if (mData.isTodayCheckInFinished) {
                        if (mData.isCheckInFinishedJustNow) {
                            // 今日打卡已经结束, 但这是刚刚打卡结束的情况
                            mViewHolder.checkInBtn.setEnabled(false);
                        } else {
                            // 今日打卡已经结束, 不能操作
                            mViewHolder.checkInBtn.setEnabled(false);
                        }
                    } else {
                        // Right after a check-in, the button stays off even though more check-ins
                        // remain today. It stays off until isCheckInFinishedJustNow clears.
                        if (mData.isCheckInFinishedJustNow) {
                            // 今日打卡没有结束, 但刚刚打过卡
                            mViewHolder.checkInBtn.setEnabled(false);
                        } else {
                            // 今日打卡没有结束
                            mViewHolder.checkInBtn.setEnabled(true);
                        }
                    }
                } else {
                    // 今日还未开启打卡
                    mViewHolder.checkInBtn.setEnabled(false);
                }
                // 未定位成功、正在定位或有请求进行中时不能打卡
                if (!isLocateSuccess() || isRequestLocation() || mReqCreateAttendance.isRequesting()
                        || mReqCheckException.isRequesting()) {
                    mViewHolder.checkInBtn.setEnabled(false);
                }
                break;
            case 2:
                // 不能快速重复点击;校验Request
                mViewHolder.checkInBtn.setEnabled(true);
                // The true set above is always overwritten by one of these branches. The button is
                // enabled only when no success animation runs and no recent check-in is held.
                if (mData.isCheckInSuccessAnimationRunning) {
                    mViewHolder.checkInBtn.setEnabled(false);
                } else if (null == mData.recentCheckInData) {
                    mViewHolder.checkInBtn.setEnabled(true);
                } else {
                    mViewHolder.checkInBtn.setEnabled(false);
                }
                // Unlike mode 1, a running mReqCheckException does not disable the button here.
                if (!isLocateSuccess() || isRequestLocation() || mReqCreateAttendance.isRequesting()) {
                    mViewHolder.checkInBtn.setEnabled(false);
                }
                break;
            }

        }

        /**
         * Loading takes precedence over timeout, and timeout over the exception checks. In mode 1,
         * a failed fix, a location exception and a Wi-Fi exception all show the same error icon.
         */
        private void updateView_locationIcon() {
            switch (mData.param.mode) {
            case 1:
                if (isRequestLocation() || mReqCheckException.isRequesting()) {
                    mViewHolder.locationIcon
                            .setImageResource(R.drawable.attendance_location_icon_loading);
                } else if (mData.isRequestLocationTimeOut) {
                    mViewHolder.locationIcon
                            .setImageResource(R.drawable.attendance_location_icon_error);
                } else {
                    if (isLocateSuccess()) {
                        if (mData.isLocationException) {
                            mViewHolder.locationIcon
                                    .setImageResource(R.drawable.attendance_location_icon_error);
                        } else if (mData.isWifiException) {
                            mViewHolder.locationIcon
                                    .setImageResource(R.drawable.attendance_location_icon_error);
                        } else {
                            mViewHolder.locationIcon
                                    .setImageResource(R.drawable.attendance_location_icon);
                        }
                    } else {
                        mViewHolder.locationIcon
                                .setImageResource(R.drawable.attendance_location_icon_error);
                    }
                }
                break;
            case 2:
                if (isRequestLocation()) {
                    mViewHolder.locationIcon
                            .setImageResource(R.drawable.attendance_location_icon_loading);
                } else if (isLocateSuccess()) {
                    mViewHolder.locationIcon
                            .setImageResource(R.drawable.attendance_location_icon);
                } else {
                    mViewHolder.locationIcon
                            .setImageResource(R.drawable.attendance_location_icon_error);
                }
                break;
            }
        }

        /**
         * When work check-in is on and the user is in the work whitelist, the text is left
         * unchanged. In mode 2, and when work check-in is off, check-ins are counted from one:
         * generalCheckinTimes 0 shows 1, and 2 shows 3.
         */
        private void updateView_checkInBtnText() {
            if (mData.manageInfo.workCheckin) {
                if (!mData.manageInfo.isInWorkWhitelist) {
                    switch (mData.param.mode) {
                    case 1:
                        // The update check-in text takes priority over all of today's state.
                        if (mData.param.isUpdateCheckIn) {
                            mViewHolder.checkInBtnText.setText(R.string.attendance_update_checkin_off);
                        } else if (mData.manageInfo.isWorkCheckinToday) {
                            if (mData.isTodayCheckInFinished) {
                                if (mData.isCheckInFinishedJustNow) { // 今日打卡进行结束
                                    mViewHolder.checkInBtnText
                                            .setText(R.string.attendance_checkin_off);
                                } else { // 今日打卡结束,不允许操作
                                    mViewHolder.checkInBtnText
                                            .setText(R.string.attendance_tip_checkin_finished);
                                }
                            } else {
                                if (Attendances.isOnDutyCheckInType(mData.currentCheckInType)) {
                                    // 提示操作: 上班打卡/加班上班打卡, 如果需要拍照
                                    if (mData.manageInfo.needPhoto) {
                                        mViewHolder.checkInBtnText
                                                .setText(R.string.attendance_take_photo_check_in);
                                    } else {
                                        mViewHolder.checkInBtnText
                                                .setText(R.string.attendance_checkin_on);
                                    }
                                } else { // 需要操作: 下班打卡/加班下班打卡
                                    // When off-work check-in is not required, reaching the
                                    // off-duty step shows the finished text instead of an action.
                                    if (mData.manageInfo.noneedOffWorkCheck) {
                                        mViewHolder.checkInBtnText
                                                .setText(R.string.attendance_tip_checkin_finished);
                                    } else {
                                        // Right after a check-in, the on-duty text shows here even
                                        // though the next step is off-duty.
                                        if (mData.isCheckInFinishedJustNow) {
                                            mViewHolder.checkInBtnText
                                                    .setText(R.string.attendance_checkin_on);
                                        } else if (mData.manageInfo.needPhoto) {
                                            mViewHolder.checkInBtnText
                                                    .setText(R.string.attendance_take_photo_check_in);
                                        } else {
                                            mViewHolder.checkInBtnText
                                                    .setText(R.string.attendance_checkin_off);
                                        }
                                    }
                                }

                            }
                        } else {
                            mViewHolder.checkInBtnText.setText(R.string.attendance_checkin_on);
                        }
                        break;
                    case 2:
                        mViewHolder.checkInBtnText.setText(WwUtil.getString(
                                R.string.attendance_di_xxx_ci_check_in,
                                mData.generalCheckinTimes + 1));
                        break;
                    }
                }
            } else {
                mViewHolder.checkInBtnText.setText(WwUtil.getString(
                        R.string.attendance_di_xxx_ci_check_in,
                        mData.generalCheckinTimes + 1));
            }
        }

        /**
         * The second title is visible only while a location request is running.
         */
        private void updateView_addressTitle2() {
            if (isRequestLocation()) {
                mViewHolder.addressTitle2.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.addressTitle2.setVisibility(View.GONE);
            }
        }

        /**
         * The detail line is hidden while locating. In mode 1 it is also hidden while the
         * exception check runs.
         */
        private void updateView_addressDetail() {
            switch (mData.param.mode) {
            case 1:
                if (isRequestLocation() || mReqCheckException.isRequesting()) {
                    mViewHolder.addressDetail.setVisibility(View.GONE);
                } else {
                    if (isLocateSuccess()) {
                        // 如果需要wifi只显示wifi
                        if (mData.manageInfo.needWifi) {
                            // When Wi-Fi is required, only the Wi-Fi state is shown and
                            // isLocationException is not consulted.
                            if (mData.isWifiException) {
                                // On Wi-Fi the text goes through NetworkUtil.getWifiName. Off
                                // Wi-Fi a fixed message is shown instead.
                                if (NetworkUtil.isWifi(getActivity())) {
                                    mViewHolder.addressDetail.setVisibility(View.VISIBLE);
                                    mViewHolder.addressDetail.setText(NetworkUtil
                                            .getWifiName((WwUtil
                                                    .getString(R.string.attendance_check_in_with_no_wifi))));
                                    mViewHolder.addressDetail.setTextColor(WwUtil
                                            .getColor(R.color.attendance_gray_3));
                                } else {
                                    mViewHolder.addressDetail.setVisibility(View.VISIBLE);
                                    mViewHolder.addressDetail
                                            .setText(R.string.attendance_wifi_not_connect_to_company);
                                    mViewHolder.addressDetail.setTextColor(WwUtil
                                            .getColor(R.color.attendance_gray_3));
                                }
                            } else {
                                mViewHolder.addressDetail.setVisibility(View.VISIBLE);
                                mViewHolder.addressDetail.setText(getCorporationName());
                                mViewHolder.addressDetail.setTextColor(getResources().getColor(
                                        R.color.attendance_address_detail_corpname));
                            }
                        } else {
                            if (mData.isLocationException) {
                                // With a location exception but no currentLocation, nothing is
                                // changed, so the line keeps its earlier visibility and text.
                                if (null != mData.currentLocation) {
                                    mViewHolder.addressDetail.setVisibility(View.VISIBLE);
                                    // Address and name are joined with no separator between them.
                                    mViewHolder.addressDetail
                                            .setText(mData.currentLocation.getAddress()
                                                    + mData.currentLocation.getName());
                                    mViewHolder.addressDetail.setTextColor(getResources().getColor(
                                            R.color.attendance_gray_3));
                                }
                            } else {
                                mViewHolder.addressDetail.setVisibility(View.VISIBLE);
                                mViewHolder.addressDetail.setText(getCorporationName());
                                mViewHolder.addressDetail.setTextColor(getResources().getColor(
                                        R.color.attendance_address_detail_corpname));
                            }
                        }
                    } else {
                        mViewHolder.addressDetail.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                if (isRequestLocation()) {
                    mViewHolder.addressDetail.setVisibility(View.GONE);
                } else {
                    mViewHolder.addressDetail.setVisibility(View.VISIBLE);
                    if (isLocateSuccess()) {
                        if (null != mData.currentLocation) {
                            mViewHolder.addressDetail
                                    .setText(mData.currentLocation.getAddress());
                        } else {
                            // INVISIBLE rather than GONE keeps the line's layout space when there
                            // is no address to show.
                            mViewHolder.addressDetail.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mViewHolder.addressDetail.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            }
        }

    }

    // 保存产生的数据
    static final class Data {
        Param param = new Param();

        /**
         * This is null until manage info is loaded. updateView_relaxPage, updateView_checkInBtn
         * and updateView_checkInBtnText read it without a null check.
         */
        WwAttendance.ManageInfo manageInfo = null;

        /**
         * This is null until a check-in result is held. In mode 2 a non-null value keeps the
         * check-in button disabled, and the end-of-animation location text is skipped while it is
         * null.
         */
        WwAttendance.CheckinData recentCheckInData = null;

        /**
         * This may be null; updateView_addressDetail checks it before use.
         */
        LocationListManager.LocationDataItem currentLocation = null;

        int dutyMode = 0;

        boolean ifReasonReportJustNow = false;

        WwAttendance.CheckFreeNextScheduleData nextScheduleData;

        boolean isScheduleRelax = false;

        /**
         * 当天是否结束打卡M;考勤打卡模式是确定工作时间后判断上下班时间
         */
        boolean isTodayCheckInFinished = false;

        /**
         * 定位是否超时
         */
        boolean isRequestLocationTimeOut = false;

        /**
         * 定位异常
         */
        boolean isLocationException = false;

        /** 时间异常 */
        boolean isTimeException = false;

        /**
         * Wifi异常
         */
        boolean isWifiException = false;

        /**
         * Device异常
         */
        boolean isDeviceException = false;

        /**
         * 标识刚刚有一次打卡的过程
         */
        boolean isCheckInButtonClicked = false;

        /**
         * 标识右侧UI是否加载完, 一开始直接显示进度加载条, 之后UI根据情况显示出来, 不再显示加载条(如果有的话)
         */
        boolean isUIPrepared = false;

        /**
         * 打卡完成
         */
        boolean isCheckInFinishedJustNow = false;

        /**
         * This starts at 150.0f before any fix is recorded.
         */
        float lastAccuracy = 150.0f;

        String checkInPhotoPath = null;

        /**
         *  保留原先打卡次数
         */
        int generalCheckinTimes = 0;

        /**
         * 当前打卡的信息,打卡类型
         */
        int currentCheckInType = 3;

        /**
         * 打卡成功后后台校正打卡时间返回
         */
        long correctCheckInTimestamp = 0;

        long workOffTimestamp = 0;

        /**
         * This starts as an empty array rather than null, so its length can be read before any
         * image is added.
         */
        String[] commentImageList = new String[0];
        String comment = "";

        int mTimelineId = 0;

        boolean isAutoWorkOffCheck = false;
        /**
         * 需要刷新，解除锁屏或者外部修改考勤设置的时候
         */
        boolean enableResumeRefresh = true;

        /**
         * 打卡成功UI的动画播放
         */
        boolean isCheckInSuccessAnimationRunning = false;

        /**
         * 打卡按钮的圆环旋转动画播放
         */
        boolean isCheckInBtnRotationAnimationRunning = false;

        boolean isReportAddPicAttendance = false;
        /**
         * This starts as an empty list and is never null when created.
         */
        List<User> autoNotifyPeople = new ArrayList<User>();

        boolean isGuiderSuccess = false;
        // 是否显示推迟签到时间
        boolean isDelayTipShow = false;

        WwAttendance.CheckinData lastOffDutyCheckInData = null;
        long recentLocationTime = 0;

        /**
         * 加班上班打卡还是加班下班打卡
         */
        int overtimeCheckInType = 8;

        private Data() {
        }
    }

    static final class Animations {
        // 打卡模式, 考勤打卡成功后动画持续时间
        static long CHECK_IN_FINISHED_DURING = 300;

        // 圆环旋转的最短时间
        final static long ROTATION_DURING_AT_LEAST = 800;

        // 各个item从下往上滑动动画的延迟
        final static long[] CHECK_IN_FINISHED_ANIMATION_DELAY_ARR = new long[] { 0, 200, 250, 300,
                350, 400, 450 };

        AnimatorSet checkInSuccessAnimatorSet1 = null;

        AnimatorSet checkInSuccessAnimatorSet2 = null;

        AnimatorSet checkInSuccessAnimatorSet3 = null;

        AnimatorSet checkInSuccessAnimatorSet4 = null;

        AnimatorSet checkInSuccessAnimatorSetLine3 = null;

        AnimatorSet checkInSuccessAnimatorSetForwardCheckInResult = null;

        AnimatorSet checkInSuccessAnimatorSet5 = null;

        AnimatorSet checkInSuccessAnimatorSet6 = null;

        AnimatorSet checkInSuccessAnimatorSet7 = null;

        AnimatorSet checkInSuccessLastOneAnimatorSet = null;

        ObjectAnimator checkInBtnRingRotationAnimator = null;

        // 位置信息图标透明度改变动画
        ObjectAnimator locationIconAlphaAnimator = null;

        AnimatorSet requestLocationAnimatorSet = null;

        // 时间符号闪烁
        ObjectAnimator timeSymbolAlphaAnimator = null;

        int checkInBtnTranslationY = 0;

        private Animations() {
        }
    }

}
