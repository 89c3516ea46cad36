package com.tencent.wework.enterprise.attendance.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.provider.Settings;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceRecordsCallBack;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;
import java.util.ArrayList;
import java.util.List;

/**
 * Check-in screen. It listens to its own animators, clicks, engine callbacks, location results and
 * record queries, so every callback here first checks which source fired it.
 */
public class AttendanceFragment extends SuperFragment implements Animator.AnimatorListener, View.OnClickListener, ITPFEventListener, AttendanceEngine.GetManageInfoCallback, AttendanceEngine.IRequestNextScheduleCallBack, Attendances.TimerListener, RequestLocationSession.OnLocationCallback, IQueryAttendanceRecordsCallBack {
    private String LOG_TAG = "AttendanceFragment:";
    private ViewHolder mViewHolder = new ViewHolder();
    private Data mData = new Data();
    private Animations mAnimations = new Animations();
    private ReqCheckException mReqCheckException = new ReqCheckException();
    private ReqCreateAttendance mReqCreateAttendance = new ReqCreateAttendance();

    private void initAnimatorWhenViewMeasured() {
        // Negative, so the outgoing address, comment and map views move up while fading out. The
        // result rows below use the positive value and slide up from below into place.
        int translateYDistane = -getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move);
        mAnimations.checkInSuccessAnimatorSet1 = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.addressTitle, "alpha", new float[]{1.0f, 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.addressTitle, "translationY", new float[]{0.0f, (float) translateYDistane}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.addressDetail, "alpha", new float[]{1.0f, 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.addressDetail, "translationY", new float[]{0.0f, (float) translateYDistane}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.addCommentBtn, "alpha", new float[]{1.0f, 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.addCommentBtn, "translationY", new float[]{0.0f, (float) translateYDistane}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.mapViewContainer, "alpha", new float[]{1.0f, 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.mapViewContainer, "translationY", new float[]{0.0f, (float) translateYDistane}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.commentAndImageContainer, "alpha", new float[]{1.0f, 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.commentAndImageContainer, "translationY", new float[]{0.0f, (float) translateYDistane}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.checkInBtnCover, "alpha", new float[]{0.0f, 1.0f}));
        ObjectAnimator checkInBtnOuterRippleAnimator = ObjectAnimator.ofFloat(mViewHolder.checkInBtnCover, "scaleX", new float[]{0.0f, 1.1f});
        checkInBtnOuterRippleAnimator.setDuration(300);
        animatorList.add(checkInBtnOuterRippleAnimator);
        checkInBtnOuterRippleAnimator = ObjectAnimator.ofFloat(mViewHolder.checkInBtnCover, "scaleY", new float[]{0.0f, 1.1f});
        checkInBtnOuterRippleAnimator.setDuration(300);
        animatorList.add(checkInBtnOuterRippleAnimator);
        checkInBtnOuterRippleAnimator = ObjectAnimator.ofFloat(mViewHolder.checkInBtnCover, "scaleX", new float[]{1.1f, 1.0f});
        // The shrink back from 1.1 to 1.0 is delayed so it starts after the grow from 0 to 1.1.
        checkInBtnOuterRippleAnimator.setStartDelay(200);
        checkInBtnOuterRippleAnimator.setDuration(300);
        animatorList.add(checkInBtnOuterRippleAnimator);
        checkInBtnOuterRippleAnimator = ObjectAnimator.ofFloat(mViewHolder.checkInBtnCover, "scaleY", new float[]{1.1f, 1.0f});
        checkInBtnOuterRippleAnimator.setStartDelay(200);
        checkInBtnOuterRippleAnimator.setDuration(300);
        animatorList.add(checkInBtnOuterRippleAnimator);
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.checkInBtnCoverBg, "alpha", new float[]{0.0f, 1.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.checkInBtnContainer, "translationY", new float[]{0.0f, (float) mAnimations.checkInBtnTranslationY}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.checkInBtnContainer, "scaleX", new float[]{1.0f, 0.8f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.checkInBtnContainer, "scaleY", new float[]{1.0f, 0.8f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndCheckInStatus, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndCheckInStatus, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSet1.playTogether(animatorList);
        // All these sets report to onAnimationStart/End, which only act when the set is the one
        // held in checkInSuccessLastOneAnimatorSet.
        mAnimations.checkInSuccessAnimatorSet1.addListener(this);
        // setDuration on the set replaces the duration of every child, including the 300 ms given
        // to the scale animators above. Their 200 ms start delays are kept.
        mAnimations.checkInSuccessAnimatorSet1.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSet2 = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndShortLine, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndShortLine, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSet2.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSet2.addListener(this);
        mAnimations.checkInSuccessAnimatorSet2.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSet3 = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndCheckInTimeContainer, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndCheckInTimeContainer, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSet3.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSet3.addListener(this);
        mAnimations.checkInSuccessAnimatorSet3.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSet4 = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndLocationContainer, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndLocationContainer, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSet4.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSet4.addListener(this);
        mAnimations.checkInSuccessAnimatorSet4.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSetLine3 = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndLine3, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndLine3, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSetLine3.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSetLine3.addListener(this);
        mAnimations.checkInSuccessAnimatorSetLine3.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSetForwardCheckInResult = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndForwardCheckInResult, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndForwardCheckInResult, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSetForwardCheckInResult.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSetForwardCheckInResult.addListener(this);
        mAnimations.checkInSuccessAnimatorSetForwardCheckInResult.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSet5 = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndPhotoContainer, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndPhotoContainer, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSet5.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSet5.addListener(this);
        mAnimations.checkInSuccessAnimatorSet5.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSet6 = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndLine2, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndLine2, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSet6.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSet6.addListener(this);
        mAnimations.checkInSuccessAnimatorSet6.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSet7 = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndReportReasonContainer, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndReportReasonContainer, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSet7.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSet7.addListener(this);
        mAnimations.checkInSuccessAnimatorSet7.setDuration(Animations.CHECK_IN_FINISHED_DURING);
    }

    private void initAnimator() {
        // The check-in result sets built in initAnimatorWhenViewMeasured read this static duration
        // when they are built, so it must be loaded before them.
        Animations.CHECK_IN_FINISHED_DURING = getResources().getInteger(R.integer.attendance_check_in_finish_animation_during);
        mAnimations.checkInBtnRingRotationAnimator = new ObjectAnimator();
        // -1 is ValueAnimator.INFINITE. The ring keeps turning, one full turn every 666 ms, until
        // it is cancelled.
        mAnimations.checkInBtnRingRotationAnimator.setRepeatCount(-1);
        mAnimations.checkInBtnRingRotationAnimator.setPropertyName("rotation");
        mAnimations.checkInBtnRingRotationAnimator.setDuration(666);
        mAnimations.checkInBtnRingRotationAnimator.setFloatValues(new float[]{0.0f, 360.0f});
        mAnimations.checkInBtnRingRotationAnimator.setInterpolator(new LinearInterpolator());
        mAnimations.checkInBtnRingRotationAnimator.setTarget(mViewHolder.checkInBtnOuter);
        mAnimations.checkInBtnRingRotationAnimator.addListener(this);
        mAnimations.locationIconAlphaAnimator = new ObjectAnimator();
        mAnimations.locationIconAlphaAnimator.setRepeatCount(-1);
        mAnimations.locationIconAlphaAnimator.setPropertyName("alpha");
        mAnimations.locationIconAlphaAnimator.setFloatValues(new float[]{1.0f, 0.9f, 1.0f});
        mAnimations.locationIconAlphaAnimator.setTarget(mViewHolder.locationIcon);
        ObjectAnimator requestLocationTextAnimator = ObjectAnimator.ofInt(mViewHolder.addressTitle2, "text", new int[]{R.string.attendance_location_requesting2_1, R.string.attendance_location_requesting2_2, R.string.attendance_location_requesting2_3, R.string.attendance_location_requesting2_3});
        requestLocationTextAnimator.setRepeatCount(-1);
        // 1 is ValueAnimator.RESTART, so each cycle starts again from the first text.
        requestLocationTextAnimator.setRepeatMode(1);
        mAnimations.requestLocationAnimatorSet = new AnimatorSet();
        mAnimations.requestLocationAnimatorSet.playTogether(new Animator[]{mAnimations.locationIconAlphaAnimator, requestLocationTextAnimator});
        // The set duration also overrides the durations of both children, so the icon pulse and
        // the text cycle share a 1000 ms period.
        mAnimations.requestLocationAnimatorSet.setDuration(1000);
        mAnimations.timeSymbolAlphaAnimator = new ObjectAnimator();
        mAnimations.timeSymbolAlphaAnimator.setRepeatCount(-1);
        mAnimations.timeSymbolAlphaAnimator.setPropertyName("alpha");
        mAnimations.timeSymbolAlphaAnimator.setFloatValues(new float[]{1.0f, 0.0f, 1.0f});
        mAnimations.timeSymbolAlphaAnimator.setDuration(1000);
        mAnimations.timeSymbolAlphaAnimator.setTarget(mViewHolder.currentTimeSymbol);
        // Only the time separator blink starts here. The other animators are started elsewhere.
        mAnimations.timeSymbolAlphaAnimator.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Compared by identity, so callbacks from any other animator are ignored.
        if (animation == mAnimations.checkInSuccessLastOneAnimatorSet) {
            mData.isCheckInSuccessAnimationRunning = true;
            updateView();
        } else if (animation == mAnimations.checkInBtnRingRotationAnimator) {
            mData.isCheckInBtnRotationAnimationRunning = true;
            updateView();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (animation == mAnimations.checkInSuccessLastOneAnimatorSet) {
            mData.isCheckInSuccessAnimationRunning = false;
            updateView();
            // Fast check-in closes by itself after 700 ms, but only with no time, location or wifi
            // exception. Otherwise the page stays open so the result can be seen.
            if (mData.param.isFastCheckIn) {
                if (!mData.isTimeException && !mData.isLocationException && !mData.isWifiException) {
                    mViewHolder.addressTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AttendanceFragment.this.finish();
                            // The delayed run can come after the fragment is detached, when
                            // getActivity() returns null. The catch turns that into a log entry.
                            // The slide-down transition is set right after finish so it applies to
                            // this close.
                            try {
                                AttendanceFragment.this.getActivity().overridePendingTransition(R.anim.activity_slide_in_up, R.anim.activity_slide_out_down);
                            } catch (Throwable e) {
                                WwLog.w(AttendanceFragment.this.LOG_TAG, WwLog.ClassMethodName(), "onAnimationEnd", e.getMessage());
                            }
                        }
                    }, 700);
                }
            } else if ((mData.param.isUpdateCheckIn || mData.param.isOvertimeCheckIn) && !mData.isTimeException && !mData.isLocationException && !mData.isWifiException && !mData.isDeviceException) {
                finish();
            }
        } else if (animation == mAnimations.checkInBtnRingRotationAnimator) {
            mData.isCheckInBtnRotationAnimationRunning = false;
            updateView();
        }
    }

    private void requestSelfLocation() {
        // This avoids starting a second location request while one is running. The view is
        // refreshed either way so it shows the requesting state.
        if (!isRequestLocation()) {
            ((AttendanceBaseActivity) getActivity()).requestLocation();
        }
        updateView();
    }

    private boolean isLocateSuccess() {
        return mData.currentLocation != null;
    }

    /**
     * A reason counts as given when there is a non-empty comment or at least one image. Null
     * fields count as empty.
     */
    private boolean haveReportReason() {
        if (mData.comment != null && !mData.comment.equals("")) {
            return true;
        }
        if (mData.commentImageList == null || mData.commentImageList.length == 0) {
            return false;
        }
        return true;
    }

    private void updateView() {
        // Nothing is drawn until the UI is prepared, the manage info has arrived and the fragment
        // is attached. Calls before that are dropped, not queued.
        if (mData.isUIPrepared && mData.manageInfo != null && isAdded()) {
            WwLog.i(this.LOG_TAG, WwLog.ClassMethodName(), "isRequestingLocation:", Boolean.valueOf(isRequestLocation()), "creating:", Boolean.valueOf(mReqCreateAttendance.isRequesting()), "checking:", Boolean.valueOf(mReqCheckException.isRequesting()));
            mViewHolder.updateView_relaxPage();
            mViewHolder.updateView_checkInFinishedContainer();
            mViewHolder.updateView_whiteListContainer();
            mViewHolder.updateView_currentTime();
            mViewHolder.updateView_animationEndPhoto();
            mViewHolder.updateView_checkInBtnCover();
            mViewHolder.updateView_checkInBtnCoverBg();
            mViewHolder.updateView_checkInBtnDisableCover();
            mViewHolder.updateView_checkInBtnOuter();
            mViewHolder.updateView_checkInBtn();
            mViewHolder.updateView_checkInBtnText();
            mViewHolder.updateView_locationIcon();
            mViewHolder.updateView_addressTitle();
            mViewHolder.updateView_addressTitle2();
            mViewHolder.updateView_addressDetail();
            mViewHolder.updateView_addCommentBtn();
            mViewHolder.updateView_animationEndCheckInStatus();
            mViewHolder.updateView_animationEndCheckInTime();
            mViewHolder.updateView_animationEndLocationText();
            mViewHolder.updateView_commentAndImageContainer();
            mViewHolder.updateView_commentImageContainer();
            mViewHolder.updateView_comment();
            mViewHolder.updateView_commentImage();
            mViewHolder.updateView_commentImageCount();
            mViewHolder.updateView_tip();
            mViewHolder.updateView_autoWorkOffCheckBox();
            mViewHolder.updateView_animationEndReportReasonFinished();
            mViewHolder.updateView_reportReason();
            mViewHolder.updateView_addAutoNotifyPeople();
            mViewHolder.updateView_guider();
            mViewHolder.updateView_animationEndDeviceException();
            mViewHolder.updateView_animationEndReportReasonContainer();
            mViewHolder.updateView_updateCheckIn();
            mViewHolder.updateView_tipContainer();
            mViewHolder.updateView_overtimeCheckIn();
        }
    }

    private void onClick_AutoWorkOffCheckBox() {
        // This only flips the flag. The statistics record is written only when the box is
        // unchecked.
        mData.isAutoWorkOffCheck = !mData.isAutoWorkOffCheck;
        updateView();
        if (!mData.isAutoWorkOffCheck) {
            StatisticsUtil.addCommonRecordByVid(78502555, "push_daka", 1);
        }
    }

    private boolean isRequestLocation() {
        // A host that is not an AttendanceBaseActivity makes the cast throw. That, or no host at
        // all, is reported as "not requesting".
        AttendanceBaseActivity baseActivity = null;
        try {
            baseActivity = (AttendanceBaseActivity) getActivity();
        } catch (Throwable e) {
            WwLog.w(this.LOG_TAG, WwLog.ClassMethodName(), e);
        }
        if (baseActivity == null) {
            return false;
        }
        return baseActivity.isRequestLocation();
    }

    private String __getTimeStrUsingSystemTimeFormatSetting(long timeMillis) {
        String timeText;
        // "time_12_24" is the Settings.System TIME_12_24 key. Its value is "12", "24" or null.
        String sysFormatSetting = Settings.System.getString(getActivity().getContentResolver(), "time_12_24");
        String time24H = StringUtil.timestamp2string("HH:mm", timeMillis);
        // The system 12/24 setting can be unset (null). In that case the 24-hour text is used.
        if (sysFormatSetting == null) {
            return time24H;
        }
        if (sysFormatSetting.equals("24")) {
            timeText = time24H;
        } else {
            String[] sep = time24H.split(":");
            int hourInt = Integer.valueOf(sep[0]).intValue();
            // Worked example: "14:05" becomes the pm label followed by "2:05". Hours up to 12,
            // including 00 and 12, keep the 24-hour text after the am label, e.g. "09:05" becomes
            // the am label followed by "09:05".
            if (hourInt > 12) {
                timeText = getString(R.string.attendance_pm) + (hourInt % 12) + ":" + sep[1];
            } else {
                timeText = getString(R.string.attendance_am) + time24H;
            }
        }
        return timeText;
    }

    private String getCorporationName() {
        return EnterpriseManagerEngine.getCurrentCorpShortName();
    }

    private void doRequestCreateAttendance() {
        WwLog.i(this.LOG_TAG, WwLog.ClassMethodName(), "start");
        WwAttendance.CheckinData data = null;
        // An update reuses a copy of the earlier record with fresh location and time. Any other
        // check-in builds new data.
        if (mData.param.isUpdateCheckIn) {
            data = getUpdatedCheckInDataCopy();
        } else {
            data = buildBaseCheckInData(true, true);
        }
        WwLog.i(this.LOG_TAG, WwLog.ClassMethodName(), Attendances.ToString.toString_CheckInData(data));
        mReqCreateAttendance.setData(data);
        mReqCreateAttendance.start();
    }

    private WwAttendance.CheckinData getUpdatedCheckInDataCopy() {
        WwAttendance.CheckinData newCheckInData = null;
        try {
            // Serialising and parsing again gives a separate copy, so setting location and time
            // below leaves oldCheckInDataForUpdate unchanged. Any failure, including a null
            // source, is only logged, and null is returned.
            newCheckInData = WwAttendance.CheckinData.parseFrom(MessageNano.toByteArray(mData.param.oldCheckInDataForUpdate));
            // The earlier location is replaced by the current fix, together with the last reported
            // accuracy.
            newCheckInData.location = Attendances.buildLocationInfo(mData.currentLocation, mData.lastAccuracy);
            // Server time is in milliseconds and checkinTime is in whole seconds, e.g. 1234567890
            // ms becomes 1234567 s.
            newCheckInData.checkinTime = (int) (AttendanceEngine.getInstance().getCurrentServerTime() / 1000);
        } catch (Throwable e) {
            WwLog.i(this.LOG_TAG, WwLog.ClassMethodName(), e);
        }
        return newCheckInData;
    }

    private boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkConnected();
    }

    /**
     * This reads the flag and re-arms it at the same time. A false set through
     * setEnableOnResumeRequestLocation is returned only once, and later calls return true until it
     * is cleared again.
     */
    public boolean enableOnResumeRequestLocation() {
        boolean result = mData.enableResumeRefresh;
        if (!result) {
            mData.enableResumeRefresh = true;
        }
        return result;
    }

    public void setEnableOnResumeRequestLocation(boolean enableOnResumeRequest) {
        mData.enableResumeRefresh = enableOnResumeRequest;
    }
}
