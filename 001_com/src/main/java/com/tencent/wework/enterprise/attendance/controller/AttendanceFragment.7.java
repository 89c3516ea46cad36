package com.tencent.wework.enterprise.attendance.controller;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;
import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.enterprise.apply.model.WorkflowEngine;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceRecordsCallBack;

public class AttendanceFragment extends SuperFragment implements
        Animator.AnimatorListener, View.OnClickListener,
        ITPFEventListener, AttendanceEngine.GetManageInfoCallback,
        AttendanceEngine.IRequestNextScheduleCallBack,
        Attendances.TimerListener,
        RequestLocationSession.OnLocationCallback,
        IQueryAttendanceRecordsCallBack {

    /**
     * Both objects are created with the fragment. ViewHolder is an inner class, so its methods
     * reach mData and getResources() through this fragment instance.
     */
    private ViewHolder mViewHolder = new ViewHolder();
    private Data mData = new Data();

    /**
     * Holds the fragment's views and one updateView_ method per view. Each method reads mData and
     * branches on mData.param.mode; the closing comments label mode 1 as IN and mode 2 as OUT. For
     * any other mode, every method except updateView_guider changes nothing, so the view keeps its
     * last state.
     */
    final class ViewHolder {
        View guider;
        View tipContainer;
        ConfigurableTextView addCommentBtn = null;
        View commentAndImageContainer = null;
        ConfigurableTextView comment = null;
        View commentImageContainer = null;
        PhotoImageView commentImage = null;
        ConfigurableTextView commentImageCount = null;
        View autoWorkOffCheckBox = null;
        View updateCheckIn = null;
        ConfigurableTextView animationEndCheckInStatus = null;
        ConfigurableTextView animationEndCheckInTime = null;

        View animationEndDeviceException = null;
        ConfigurableTextView animationEndReportReason = null;
        View animationEndReportReasonFinished = null;
        View animationEndReportReasonContainer = null;

        TextView animationEndNotifyTip = null;
        View animationEndLine3 = null, animationEndForwardCheckInResult = null;

        View virtualCorpContainer = null;
        TextView addAutoNotifyPeople = null;
        TextView selectedPeople = null;

        private void updateView_addCommentBtn() {
            switch (mData.param.mode) {
                case 1:
                    mViewHolder.addCommentBtn.setVisibility(View.GONE);
                    break;
                case 2:
                    // The add-comment button appears only when there is neither comment text nor
                    // any image. A null or empty image list both count as no images.
                    if (mData.comment.equals("")
                            && ((null == mData.commentImageList) || (mData.commentImageList.length <= 0))) {
                        mViewHolder.addCommentBtn.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.addCommentBtn.setVisibility(View.GONE);
                    }
                    break;
            }// end switch;
        }

        private void updateView_animationEndCheckInStatus() {
            switch (mData.param.mode) {
                case 1: {
                    // The checks run in priority order: Wi-Fi, then location, then time. Wi-Fi and
                    // location both show the out-of-region text. A device exception on its own
                    // falls through to the success text.
                    if (mData.isWifiException) {
                        /* Wi-Fi is exception. */
                        mViewHolder.animationEndCheckInStatus
                                .setTextColor(getResources().getColor(com.tencent.R.color.black));
                        mViewHolder.animationEndCheckInStatus
                                .setText(R.string.attendance_out_region_check_in);
                    } else if (mData.isLocationException) {
                        /* location is exception. */
                        mViewHolder.animationEndCheckInStatus
                                .setTextColor(getResources().getColor(com.tencent.R.color.black));
                        mViewHolder.animationEndCheckInStatus
                                .setText(R.string.attendance_out_region_check_in);
                    } else if (mData.isTimeException) {
                        /* Time is exception. */
                        {
                            // With a time exception, the text and colour change only when a recent
                            // record exists and its type is 1, 4 or 6 (on-duty string) or 2, 5 or
                            // 7 (off-duty string). With no record, or any other type, the view
                            // keeps what it showed before.
                            if (null != mData.recentCheckInData) {
                                switch (mData.recentCheckInData.checkinType) {
                                    case 1:
                                    case 4:
                                    case 6: {
                                        mViewHolder.animationEndCheckInStatus
                                                .setTextColor(getResources().getColor(com.tencent.R.color.black));
                                        mViewHolder.animationEndCheckInStatus
                                                .setText(R.string.attendance_on_duty_time_exception_check_in);
                                    }
                                    break;
                                    case 2:
                                    case 5:
                                    case 7: {
                                        mViewHolder.animationEndCheckInStatus
                                                .setTextColor(getResources().getColor(com.tencent.R.color.black));
                                        mViewHolder.animationEndCheckInStatus
                                                .setText(R.string.attendance_off_duty_time_exception_check_in);
                                    }
                                    break;
                                }// end switch;
                            }
                        }
                    } else {
                        mViewHolder.animationEndCheckInStatus
                                .setTextColor(getResources().getColor(R.color.attendance_check_in_status_success));
                        mViewHolder.animationEndCheckInStatus
                                .setText(R.string.attendance_checkin_success);
                    }
                }// end IN;
                break;
                case 2: {
                    mViewHolder.animationEndCheckInStatus
                            .setTextColor(getResources().getColor(R.color.attendance_check_in_status_success));
                    mViewHolder.animationEndCheckInStatus
                            .setText(R.string.attendance_checkin_success);
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_animationEndCheckInTime() {
            switch (mData.param.mode) {
                case 1: {
                    if (null != mData.recentCheckInData) {
                        {
                            // checkinTime is in seconds and timestamp2string takes milliseconds.
                            // The 1000L literal makes the multiply run in long even if checkinTime
                            // is an int; 1,700,000,000 s becomes 1,700,000,000,000 ms, far past
                            // the int limit of about 2,147,483,647.
                            mViewHolder.animationEndCheckInTime
                                    .setText(StringUtil.timestamp2string(
                                            "HH:mm", mData.recentCheckInData.checkinTime * 1000L));

                            // Reset the colour to black before the time-exception check. A red
                            // colour from an earlier time exception would otherwise stay on the
                            // reused view.
                            mViewHolder.animationEndCheckInTime
                                    .setTextColor(WwUtil.getColor(R.color.attendance_black_2));

                            // This must run after the black reset so that red wins when the time
                            // is abnormal.
                            if (mData.isTimeException) {
                                mViewHolder.animationEndCheckInTime
                                        .setTextColor(WwUtil.getColor(R.color.attendance_red_3));
                            }
                        }
                    }
                }// end IN;
                break;
                case 2: {
                    if (null != mData.recentCheckInData) {
                        {
                            // Same seconds-to-milliseconds conversion as mode 1. Mode 2 never
                            // turns the time red.
                            mViewHolder.animationEndCheckInTime
                                    .setText(StringUtil.timestamp2string(
                                            "HH:mm", mData.recentCheckInData.checkinTime * 1000L));

                            mViewHolder.animationEndCheckInTime
                                    .setTextColor(WwUtil.getColor(R.color.attendance_black_2));
                        }
                    }
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_commentAndImageContainer() {
            switch (mData.param.mode) {
                case 1: {
                    // INVISIBLE rather than GONE keeps the container's space in the layout, so the
                    // views around it do not shift.
                    mViewHolder.commentAndImageContainer.setVisibility(View.INVISIBLE);
                }// end IN;
                break;
                case 2: {
                    // Non-empty comment text is enough to show the container. Otherwise it is
                    // shown only when at least one image exists.
                    if (null != mData.comment && !mData.comment.equals("")) {
                        {
                            mViewHolder.commentAndImageContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (null == mData.commentImageList || mData.commentImageList.length == 0) {
                            {
                                mViewHolder.commentAndImageContainer.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            mViewHolder.commentAndImageContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_commentImageContainer() {
            switch (mData.param.mode) {
                case 1: {
                }// end IN;
                break;
                case 2: {
                    if (null == mData.commentImageList || mData.commentImageList.length == 0) {
                        // GONE collapses the image area when there is nothing to preview.
                        mViewHolder.commentImageContainer.setVisibility(View.GONE);
                    } else {
                        mViewHolder.commentImageContainer.setVisibility(View.VISIBLE);
                    }
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_comment() {
            switch (mData.param.mode) {
                case 1: {
                }// end IN;
                break;
                case 2: {
                    if (null != mData.comment && !mData.comment.equals("")) {
                        {
                            {
                                // Visibility is set before the text. An empty or null comment
                                // hides the view and leaves its old text in place.
                                mViewHolder.comment.setVisibility(View.VISIBLE);
                                mViewHolder.comment.setText(mData.comment);
                            }
                        }
                    } else {
                        mViewHolder.comment.setVisibility(View.GONE);
                    }
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_commentImage() {
            switch (mData.param.mode) {
                case 1: {
                }// end IN;
                break;
                case 2: {
                    if (null != mData.commentImageList
                            && mData.commentImageList.length > 0) {
                        {
                            // Only the first image is previewed. The count view beside it shows
                            // the total, so three images show the first one and "3".
                            mViewHolder.commentImage
                                    .setImage(mData.commentImageList[0]);
                        }
                    }
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_commentImageCount() {
            switch (mData.param.mode) {
                case 1: {
                }// end IN;
                break;
                case 2: {
                    if (null != mData.commentImageList && mData.commentImageList.length > 0) {
                        {
                            // Set only when images exist. With none, the previous text stays, but
                            // the image container is hidden in that case anyway.
                            mViewHolder.commentImageCount.setText(
                                    String.valueOf(mData.commentImageList.length));
                        }
                    }
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_autoWorkOffCheckBox() {
            switch (mData.param.mode) {
                case 1: {
                    // Returns early, so a check-in just completed hides the box whatever the other
                    // flags say.
                    if (mData.isCheckInFinishedJustNow) {
                        mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                        return;
                    }

                    if (mData.isTodayCheckInFinished) {
                        /* 今天已打卡完成. */
                        mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                    } else {
                        // Types 1, 4 and 6 always hide the box. Types 2 and 7 show it unless the
                        // most recent record is type 1, 4 or 6. Type 5 shows it only when no
                        // check-in is in progress and rest mode is off. Any other type leaves
                        // visibility unchanged.
                        switch (mData.currentCheckInType) {
                            case 1:
                            case 4:
                            case 6: {
                                mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                            }
                            break;
                            case 2:
                            case 7: {
                                if (null == mData.recentCheckInData) {
                                    mViewHolder.autoWorkOffCheckBox.setVisibility(View.VISIBLE);
                                    // The selected state mirrors isAutoWorkOffCheck each time the
                                    // box is shown, so the view never holds its own toggle state
                                    // across refreshes.
                                    mViewHolder.autoWorkOffCheckBox.setSelected(mData.isAutoWorkOffCheck);
                                } else {
                                    switch (mData.recentCheckInData.checkinType) {
                                        case 1:
                                        case 4:
                                        case 6:
                                            mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                                            break;
                                        default:
                                            mViewHolder.autoWorkOffCheckBox.setVisibility(View.VISIBLE);
                                            mViewHolder.autoWorkOffCheckBox.setSelected(mData.isAutoWorkOffCheck);
                                    }// end switch;
                                }
                            }
                            break;
                            case 5: {
                                // Any of these three states, check-in finished, button clicked or
                                // rotation animation running, hides the box so it cannot be
                                // toggled mid check-in.
                                if (mData.isCheckInFinishedJustNow) {
                                    mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                                } else if (mData.isCheckInButtonClicked) {
                                    mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                                } else if (mData.isCheckInBtnRotationAnimationRunning) {
                                    mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                                } else {
                                    /* Rest mode should not show autoWorkOffCheckBox. */
                                    SettingEngine.getInstance();
                                    // Rest mode hides the box even when every other condition
                                    // would show it.
                                    if (SettingEngine.isInRestMode()) {
                                        mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                                    } else {
                                        mViewHolder.autoWorkOffCheckBox.setVisibility(View.VISIBLE);
                                        mViewHolder.autoWorkOffCheckBox.setSelected(mData.isAutoWorkOffCheck);
                                    }
                                }
                            }
                            break;
                        }// end switch;
                    }
                }// end IN;
                break;
                case 2: {
                    // Mode 2 never shows the auto work-off box.
                    mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_updateCheckIn() {
            switch (mData.param.mode) {
                case 1: {
                    switch (mData.dutyMode) {
                        case 0:
                            // The update button appears only in duty mode 0, when today is a
                            // check-in day, all of today's check-ins are done, and an off-work
                            // check is still required. In this branch manageInfo must be non-null.
                            if (mData.manageInfo.isWorkCheckinToday) {
                                if (mData.isTodayCheckInFinished) {
                                    if (mData.manageInfo.noneedOffWorkCheck) {
                                        mViewHolder.updateCheckIn.setVisibility(View.GONE);
                                    } else {
                                        mViewHolder.updateCheckIn.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mViewHolder.updateCheckIn.setVisibility(View.GONE);
                                }
                            } else {
                                mViewHolder.updateCheckIn.setVisibility(View.GONE);
                            }
                            break;
                        // Duty modes 1 and 2, and any unknown mode, never offer the update button.
                        case 1:
                            mViewHolder.updateCheckIn.setVisibility(View.GONE);
                            break;
                        case 2:
                            mViewHolder.updateCheckIn.setVisibility(View.GONE);
                            break;
                        default:
                            mViewHolder.updateCheckIn.setVisibility(View.GONE);
                            break;
                    }// end switch;
                }// end IN;
                break;
                case 2: {
                    // Mode 2 never offers updating a check-in.
                    mViewHolder.updateCheckIn.setVisibility(View.GONE);
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_animationEndReportReasonContainer() {
            switch (mData.param.mode) {
                case 1: {
                    // Any of the four exceptions brings up the report-reason area. The same
                    // four-flag condition is repeated in the two methods below, so keep all three
                    // in sync.
                    if (mData.isTimeException || mData.isLocationException
                            || mData.isWifiException || mData.isDeviceException) {
                        mViewHolder.animationEndReportReasonContainer.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.animationEndReportReasonContainer.setVisibility(View.GONE);
                    }
                }// end IN;
                break;
                case 2: {
                    mViewHolder.animationEndReportReasonContainer.setVisibility(View.GONE);
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_animationEndReportReasonFinished() {
            switch (mData.param.mode) {
                case 1: {
                    if (mData.isTimeException || mData.isLocationException
                            || mData.isWifiException || mData.isDeviceException) {
                        /* If report reason, show animationEndReportReasonFinished. */
                        if (haveReportReason()) {
                            mViewHolder.animationEndReportReasonFinished.setVisibility(View.VISIBLE);
                        } else {
                            mViewHolder.animationEndReportReasonFinished.setVisibility(View.GONE);
                        }
                    } else {
                        mViewHolder.animationEndReportReasonFinished.setVisibility(View.GONE);
                    }
                }// end IN;
                break;
                case 2: {
                    mViewHolder.animationEndReportReasonFinished.setVisibility(View.GONE);
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_reportReason() {
            switch (mData.param.mode) {
                case 1: {
                    if (mData.isTimeException || mData.isLocationException
                            || mData.isWifiException || mData.isDeviceException) {
                        {
                            mViewHolder.animationEndReportReason.setVisibility(View.VISIBLE);

                            // One view serves two actions: "look up" once a reason exists,
                            // otherwise "report reason".
                            if (haveReportReason()) {
                                {
                                    mViewHolder.animationEndReportReason
                                            .setText(R.string.attendance_look_up);
                                }
                            } else {
                                mViewHolder.animationEndReportReason
                                        .setText(R.string.attendance_report_reason);
                            }
                        }
                    } else {
                        mViewHolder.animationEndReportReason.setVisibility(View.GONE);
                    }
                }// end IN;
                break;
                case 2: {
                    mViewHolder.animationEndReportReason.setVisibility(View.GONE);
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_guider() {
            switch (mData.param.mode) {
                case 1: {
                    mViewHolder.guider.setVisibility(View.GONE);
                }// end IN;
                break;
                case 2: {
                    // This debug switch bypasses the admin and banner checks entirely.
                    if (Attendances.Switch.DebugIsAlwaysShowGuider) {
                        /* Switch of always show guider. */
                        mViewHolder.guider.setVisibility(View.VISIBLE);
                    } else {
                        // The banner needs all three: demo experience flag 3 equal to 0, the
                        // current user an enterprise admin, and the attendance banner enabled.
                        if (WorkflowEngine.getInstance().GetAppDemoExperienceFlag(3) == 0
                                && EnterpriseManagerEngine.isCurrentEnterpriseAdmin()
                                && WorkflowEngine.getInstance().isShowAttendanceBanner()) {
                            // A show event is recorded on every call that makes the guider
                            // visible, so each refresh counts again.
                            StatisticsUtil.addCommonRecordByVid(78502254, "app_guide_bannershow", 1);
                            mViewHolder.guider.setVisibility(View.VISIBLE);
                        } else {
                            mViewHolder.guider.setVisibility(View.GONE);
                        }
                    }// end if;
                }// end OUT;
                break;
                // Unlike the other methods, unknown modes explicitly hide the guider.
                default:
                    mViewHolder.guider.setVisibility(View.GONE);
                    break;
            }// end switch;
        }

        private void updateView_animationEndDeviceException() {
            switch (mData.param.mode) {
                case 1: {
                    // The device-exception hint appears only when device is the sole exception and
                    // no reason has been reported yet. A location, Wi-Fi or time exception takes
                    // precedence and hides it.
                    if (mData.isLocationException || mData.isWifiException
                            || mData.isTimeException) {
                        mViewHolder.animationEndDeviceException.setVisibility(View.GONE);
                    } else {
                        if (mData.isDeviceException) {
                            if (haveReportReason()) {
                                mViewHolder.animationEndDeviceException.setVisibility(View.GONE);
                            } else {
                                mViewHolder.animationEndDeviceException.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mViewHolder.animationEndDeviceException.setVisibility(View.GONE);
                        }
                    }
                }// end IN;
                break;
                case 2: {
                    mViewHolder.animationEndDeviceException.setVisibility(View.GONE);
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_addAutoNotifyPeople() {
            switch (mData.param.mode) {
                case 1: {
                    mViewHolder.animationEndNotifyTip.setVisibility(View.GONE);
                    mViewHolder.animationEndForwardCheckInResult.setVisibility(View.GONE);
                    mViewHolder.animationEndLine3.setVisibility(View.GONE);
                    mViewHolder.virtualCorpContainer.setVisibility(View.GONE);
                }// end IN;
                break;
                case 2: {
                    // In mode 2 the virtual-corp area is always visible. In mode 1 it and the
                    // forward and notify views are always hidden.
                    mViewHolder.virtualCorpContainer.setVisibility(View.VISIBLE);

                    // The forward-result button is enabled only right after a check-in finishes.
                    // Before that it is disabled and the add-people entry is shown instead.
                    if (mData.isCheckInFinishedJustNow) {
                        /* Enable mViewHolder.animationEndForwardCheckInResult. */
                        mViewHolder.animationEndForwardCheckInResult.setEnabled(true);

                        mViewHolder.addAutoNotifyPeople.setVisibility(View.GONE);
                        // The notify tip is hidden here even though its text is still prepared
                        // below.
                        mViewHolder.animationEndNotifyTip.setVisibility(View.GONE);

                        if (mData.autoNotifyPeople.isEmpty()) {
                            /* mData.autoNotifyPeople is empty. */
                            mViewHolder.animationEndNotifyTip.setText("");

                            mViewHolder.selectedPeople.setVisibility(View.GONE);
                        } else {
                            /* mData.autoNotifyPeople is not empty. */
                            mViewHolder.selectedPeople.setVisibility(View.GONE);

                            // One recipient uses the single-name template. Two or more use the
                            // first name plus the total count; three people give the first
                            // person's name and 3.
                            if (mData.autoNotifyPeople.size() == 1) {
                                mViewHolder.animationEndNotifyTip.setText(WwUtil
                                        .getString(
                                                R.string.attendance_auto_notify_result_template,
                                                mData.autoNotifyPeople.get(0).getDisplayName()));
                            } else {
                                mViewHolder.animationEndNotifyTip
                                        .setText(WwUtil
                                                .getString(
                                                        R.string.attendance_auto_notify_result_template_2,
                                                        mData.autoNotifyPeople.get(0).getDisplayName(),
                                                        mData.autoNotifyPeople.size()));
                            }
                        }
                    } else {
                        /* Disable mViewHolder.animationEndForwardCheckInResult. */
                        mViewHolder.animationEndForwardCheckInResult.setEnabled(false);

                        mViewHolder.addAutoNotifyPeople.setVisibility(View.VISIBLE);

                        if (mData.autoNotifyPeople.isEmpty()) {
                            /* mData.autoNotifyPeople is empty. */
                            mViewHolder.selectedPeople.setVisibility(View.GONE);
                            mViewHolder.addAutoNotifyPeople
                                    .setText(R.string.attendance_add_auto_notify_people);
                        } else {
                            /* mData.autoNotifyPeople is not empty. */
                            mViewHolder.selectedPeople.setVisibility(View.VISIBLE);

                            // Same singular and plural rule for the selected-people line shown
                            // before check-in.
                            if (mData.autoNotifyPeople.size() == 1) {
                                mViewHolder.selectedPeople
                                        .setText(WwUtil
                                                .getString(
                                                        R.string.attendance_auto_notify_template,
                                                        mData.autoNotifyPeople.get(0).getDisplayName()));
                            } else {
                                mViewHolder.selectedPeople
                                        .setText(WwUtil
                                                .getString(
                                                        R.string.attendance_auto_notify_template_2,
                                                        mData.autoNotifyPeople.get(0).getDisplayName(),
                                                        mData.autoNotifyPeople.size()));
                            }

                            // Once people are selected, the add button's label changes to
                            // "change".
                            mViewHolder.addAutoNotifyPeople
                                    .setText(R.string.attendance_change);
                        }
                    }
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_tipContainer() {
            switch (mData.param.mode) {
                case 1: {
                    // When the screen is updating an existing check-in, the tip is hidden.
                    if (mData.param.isUpdateCheckIn) {
                        /* Update check-in mode, not show tipContainer. */
                        mViewHolder.tipContainer.setVisibility(View.GONE);
                    } else {
                        mViewHolder.tipContainer.setVisibility(View.VISIBLE);
                    }
                }// end IN;
                break;
                case 2: {
                    // Mode 2 never shows the tip container.
                    mViewHolder.tipContainer.setVisibility(View.GONE);
                }// end OUT;
                break;
            }// end switch;
        }
    }
}
