package com.tencent.wework.enterprise.attendance.controller;

import android.animation.Animator;
import android.content.DialogInterface;
import android.view.View;
import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceRecordsCallBack;
import com.tencent.weworklocal.foundation.model.Attendance;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.util.List;

/**
 * Attendance check-in screen. It collects manage info, today's records and exception flags into
 * mData, and each handler below ends in updateView() or leaves that to its caller.
 */
public class AttendanceFragment extends SuperFragment implements Animator.AnimatorListener, View.OnClickListener, ITPFEventListener, AttendanceEngine.GetManageInfoCallback, AttendanceEngine.IRequestNextScheduleCallBack, Attendances.TimerListener, RequestLocationSession.OnLocationCallback, IQueryAttendanceRecordsCallBack {
    private String LOG_TAG = "AttendanceFragment:";

    private Data mData = new Data();
    private ReqCheckException mReqCheckException = new ReqCheckException();

    /**
     * Both branches use request code 4, so a result with that code can come from either the album
     * picker or the camera.
     */
    private void prepareSelectPhoto() {
        if (mData.manageInfo.noteCanUseLocalPic) { // 允许打卡用本地照片
            startActivityForResult(CustomAlbumActivity.obtainSelectMediaIntent(getActivity(), null, null, 1, false, 0), 4);
        } else {
            startActivityForResult(TakePhotoUtil.create().takePhoto(), 4);
            // The slide-in transition is applied only on the camera path. The album picker opens
            // with the default transition.
            overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.persistent);
        }
    }

    /**
     * Only modes 1 and 2 send anything. Any other mode returns without sending a check-in.
     */
    private void requestCreateAttendance() {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
        switch (mData.param.mode) {
            case 1:
                // An update check-in skips the forced-photo step, even when needPhoto is set.
                if (mData.param.isUpdateCheckIn) {
                    doRequestCreateAttendance();
                    return;
                }
                if (mData.manageInfo.needPhoto) { // 强制打卡要求拍照
                    // On the forced-photo path nothing is sent here. The check-in waits until a
                    // photo comes back under request code 4.
                    boolean ret = AttendanceEngine.showForceCheckInWithPhotoStatement(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prepareSelectPhoto();
                        }
                    });
                    // If the statement dialog was not shown, open the photo step directly so the
                    // flow does not stop with no dialog and no picker.
                    if (!ret) {
                        prepareSelectPhoto();
                    }
                    // Cleared only on the photo path, just before leaving for the picker or
                    // camera.
                    mData.enableResumeRefresh = false;
                    return;
                }
                doRequestCreateAttendance();
                return;
            case 2:
                doRequestCreateAttendance();
                return;
        }
    }

    /**
     * Builds the request body shared by both modes. Fields that no branch sets keep their
     * defaults; for example, departid stays unset when the user has no departments.
     */
    private WwAttendance.CheckinData buildBaseCheckInData(boolean needSetComment, boolean needSetImage) {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "needSetComment", needSetComment, "needSetImage", needSetImage);
        WwAttendance.CheckinData data = new WwAttendance.CheckinData();
        LocationListManager.LocationDataItem item = mData.currentLocation;
        switch (mData.param.mode) {
            case 1:
                data.checkinType = mData.currentCheckInType;
                // Only version 1 manage info has several time periods. For version 0, timelineId
                // is left unset.
                if (mData.manageInfo != null && mData.manageInfo.version == 1) {
                    data.timelineId = mData.mTimelineId; // 多时间段时，用于区分当次属于哪个时间段
                }
                break;
            case 2:
                // Mode 2 always sends type 3. The same type 3 is what
                // handleTodayAttendance_outside counts.
                data.checkinType = 3;
                break;
            default:
                break;
        }
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "CheckInData type:", Attendances.ToString.toString_CheckInType(data.checkinType), "param.mode", mData.param.mode);
        // Server time in milliseconds becomes whole seconds, for example 1700000000123 ->
        // 1700000000. It must fit in an int.
        data.checkinTime = (int) (AttendanceEngine.getInstance().getCurrentServerTime() / 1000);
        data.location = Attendances.buildLocationInfo(item, mData.lastAccuracy);
        User user = AccountHelper.getLoginUser();
        data.username = StringUtil.getUTF8Bytes(user.getDisplayName());
        data.usernameEx = StringUtil.getUTF8Bytes(user.getEnglishName());
        data.corpid = AccountHelper.getCorpId();

        if (user.getInfo().userDeptInfoList != null && user.getInfo().userDeptInfoList.length > 0) {
            data.departid = new long[user.getInfo().userDeptInfoList.length];
            for (int i = 0; i < user.getInfo().userDeptInfoList.length; i++) {
                WwUser.UserDepartmentInfo td = user.getInfo().userDeptInfoList[i];
                data.departid[i] = td.partyid;
            }
        }

        // Notes are sent only in mode 2, with surrounding whitespace trimmed. In mode 1 the
        // comment is ignored.
        if (needSetComment && mData.param.mode == 2) {
            data.notes = mData.comment.trim().getBytes();
        }
        if (needSetImage) {
            switch (mData.param.mode) {
                case 1:
                    if (mData.manageInfo.needPhoto) {
                        // Mode 1 sends at most one image: the check-in photo, marked as not
                        // deletable. imagelist repeats the same URL bytes as celllist.
                        WwAttendance.ImageCell[] celllist = new WwAttendance.ImageCell[1];
                        celllist[0] = new WwAttendance.ImageCell();
                        celllist[0].imageUnableDelete = true;
                        celllist[0].imageurl = StringUtil.getUTF8Bytes(mData.checkInPhotoPath);
                        data.celllist = celllist;

                        byte[][] imagelist = new byte[celllist.length][];
                        imagelist[0] = celllist[0].imageurl;
                        data.imagelist = imagelist;
                    }
                    break;
                case 2:
                    // Each comment image is saved into the engine directory under its original
                    // file name, and that new path is sent. An empty commentImageList gives
                    // zero-length arrays.
                    WwAttendance.ImageCell[] celllist = new WwAttendance.ImageCell[mData.commentImageList.length];
                    byte[][] imagelist = new byte[celllist.length][];
                    for (int i = 0; i < mData.commentImageList.length; i++) {
                        String cacheDir = AttendanceEngine.getInstance().getDir().getAbsolutePath();
                        String imagePath = mData.commentImageList[i];
                        String filename = new File(imagePath).getName();
                        String filePath = cacheDir + File.separator + filename;
                        ImageUtils.saveBitmap2FileByWework(imagePath, filePath);
                        celllist[i] = new WwAttendance.ImageCell();
                        celllist[i].imageurl = filePath.getBytes();
                        celllist[i].imageUnableDelete = false;
                        imagelist[i] = celllist[i].imageurl;
                    }
                    data.celllist = celllist;
                    data.imagelist = imagelist;
                    break;
                default:
                    break;
            }
        }
        // Wi-Fi name, gateway MAC and BSSID are attached in every mode.
        data.wifiInfo = new WwAttendance.WifiInfo();
        data.wifiInfo.wifiname = StringUtil.getUTF8Bytes2(NetworkUtil.getWifiName());
        data.wifiInfo.wifimac = StringUtil.getUTF8Bytes2(NetworkUtil.getGatewayMacAddress());
        data.wifiInfo.bssid = StringUtil.getUTF8Bytes2(NetworkUtil.getBSSID());

        // Schedule fields are filled only in schedule mode after nextScheduleData has arrived.
        // Otherwise they keep their defaults.
        if (Attendances.isScheduleDutyMode(mData.manageInfo) && mData.nextScheduleData != null) {
            WwLog.d(LOG_TAG, WwLog.ClassMethodName(), "isScheduleDutyMode");
            data.scheduleid = mData.nextScheduleData.scheduleId;
            data.groupid = mData.nextScheduleData.groupid;
            data.daymonthyear = mData.nextScheduleData.daymonthyear;
        }
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), Attendances.ToString.toString_CheckInData(data));
        return data;
    }

    // 有打卡异常，需要去点弹窗
    private void handleCheckExceptionResult(int errorCode, int exId, String wording) {
        // Reacts to the exception-check result. Timing statistics are skipped for fast check-in.
        // An end value of -1 means there is no matching start, so nothing is recorded.
        long end;
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "errorCode:", errorCode, "exceptionId:", Integer.toHexString(exId), "wording", wording);
        if (!mData.param.isFastCheckIn) {
            if (mData.isCheckInButtonClicked) {
                end = AttendancePerformance.endClickBtn_checkException();

                if (0 == errorCode) {
                    if (end != -1L) {
                        StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_manualjcsuccess", end);
                    }
                } else {
                    if (end != -1L) {
                        StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_manualjcfail", end);
                    }
                }
            } else {
                end = AttendancePerformance.endAttendanceActivity2();
                if (end != -1L) {
                    StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_initial_time", end);
                }
            }
        }
        if (errorCode == 0) {
            // exId is a bit set: bit 0 time, bit 1 location, bit 3 Wi-Fi, bit 4 rule, bit 5 not
            // yet time, bit 7 device. For example, 0x0A sets bits 1 and 3, which flags both a
            // location and a Wi-Fi exception.
            mData.isTimeException = WwUtil.hasBit(exId, (1 << 0));
            if (WwUtil.hasBit(exId, (1 << 1))) {// 地址异常
                mData.isLocationException = true;
                StatisticsUtil.addCommonRecordByVid(78502610, "abnormal_location", 1);
            } else {
                mData.isLocationException = false;
                StatisticsUtil.addCommonRecordByVid(78502610, "normal_location", 1);
            }
            mData.isWifiException = WwUtil.hasBit(exId, (1 << 3));
            mData.isDeviceException = WwUtil.hasBit(exId, (1 << 7));
            boolean isClockInOnTime = WwUtil.hasBit(exId, (1 << 5));
            boolean isAttendanceRule = WwUtil.hasBit(exId, (1 << 4));

            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "isTimeException:", mData.isTimeException,
                    "isLocationException:", mData.isLocationException, "isWifiException:", mData.isWifiException, "isDeviceException:", mData.isDeviceException);
            // The flags are always stored so updateView can show them. Dialogs appear only after a
            // button click, and only the first match in this order: too early, Wi-Fi, location,
            // time, device. With 0x0A, only the Wi-Fi dialog is shown.
            if (mData.isCheckInButtonClicked) {
                if (isClockInOnTime) { // 上下班没到打卡时间
                    // Too early with no rule bit gives only a debug toast. The check-in does not
                    // continue.
                    if (isAttendanceRule) {
                        new AttendanceCheckInExceptionDialog(getActivity(), AttendanceCheckInExceptionDialog.Param.TooEarly(wording)).show();
                    } else {
                        ToastUtil.showDebugToast("cannot continue");
                    }
                } else if (mData.isWifiException) {
                    AttendanceCheckInExceptionDialog dlg = new AttendanceCheckInExceptionDialog(getActivity(), AttendanceCheckInExceptionDialog.Param.WifiException());
                    dlg.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                // Only button2 continues the check-in. Any other button just
                                // closes the dialog flow.
                                case R.id.button2: // 继续打卡
                                    handleCheckInButtonClick(true);
                                    break;
                            }
                        }
                    });
                    dlg.show();
                } else if (mData.isLocationException) { // 位置信息异常
                    AttendanceCheckInExceptionDialog dlg = new AttendanceCheckInExceptionDialog(getActivity(), AttendanceCheckInExceptionDialog.Param.LocationException());
                    dlg.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.button2: // 继续打卡
                                    handleCheckInButtonClick(true);
                                    break;
                            }
                        }
                    });
                    dlg.show();
                } else if (mData.isTimeException) { // 时间异常
                    // A time exception shows a dialog only for off-duty types. On-duty (late)
                    // continues without asking. A type that is neither does nothing.
                    if (Attendances.isOffDutyCheckInType(mData.currentCheckInType)) {
                        AttendanceCheckInExceptionDialog dlg = new AttendanceCheckInExceptionDialog(getActivity(), AttendanceCheckInExceptionDialog.Param.TimeException(mData.currentCheckInType));
                        dlg.setButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.button2: // 继续打卡
                                        handleCheckInButtonClick(true);
                                        break;
                                }
                            }
                        });
                        dlg.show();
                    } else if (Attendances.isOnDutyCheckInType(mData.currentCheckInType)) { // 迟到
                        handleCheckInButtonClick(true);
                    }
                } else if (mData.isDeviceException) { // 设备异常
                    AttendanceCheckInExceptionDialog dlg = new AttendanceCheckInExceptionDialog(getActivity(), AttendanceCheckInExceptionDialog.Param.DeviceException());
                    dlg.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.button2: // 继续打卡
                                    handleCheckInButtonClick(true);
                                    break;
                            }
                        }
                    });
                    dlg.show();
                } else {
                    // No exception bits were set, so the check-in continues directly.
                    handleCheckInButtonClick(true);
                }
                // Reset so that a later result arriving without a click does not pop dialogs or
                // continue a check-in.
                mData.isCheckInButtonClicked = false;
            }
        } else {
            // Error 900 shows the update dialog. Other errors change no flags.
            if (errorCode == 900) { // 客户端版本过旧
                AttendanceEngine.showUpdateAppVersionDialog(getActivity());
            } else {
                boolean ret = mData.isTodayCheckInFinished;
            }
        }
        updateView();
    }

    /**
     * A null manageInfo returns early. The previous manageInfo stays in place and updateView is
     * not called.
     */
    private void handleManageInfo(WwAttendance.ManageInfo manageInfo) {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
        if (manageInfo == null) {
            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "manageInfo is null");
            return;
        }
        mData.manageInfo = manageInfo;
        // The switches overwrite fields on the received object itself.
        if (Attendances.Switch.IsForceUseLocalPhoto) {
            mData.manageInfo.noteCanUseLocalPic = true;
        }
        if (Attendances.Switch.IsForceOvertime) {
            mData.manageInfo.allowCheckinOffworkday = true;
        }
        // Formatting the server time as "yyyy-MM-dd" and parsing it back drops the time of day and
        // leaves that day's start.
        long todayZeroTimestamp = StringUtil.string2timestamp(StringUtil.timestamp2string("yyyy-MM-dd", AttendanceEngine.getInstance().getCurrentServerTime()));
        if (!mData.param.isFastCheckIn) {
            if (mData.manageInfo.version == 0 || mData.manageInfo.version == 1) {
                // For example, workSec 32400 adds 32,400,000 ms, which is 09:00 that day. For
                // version 1, handleTodayAttendance_work_fix_version_1 overwrites these values from
                // the chosen timeline.
                mData.correctCheckInTimestamp = todayZeroTimestamp + mData.manageInfo.workSec * 1000; // 上班打卡
                mData.workOffTimestamp = todayZeroTimestamp + mData.manageInfo.offWorkSec * 1000; // 下班打卡
                WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "work time: on:", StringUtil.timestamp2string("yyyy-MM-dd HH:mm:ss", mData.correctCheckInTimestamp));
                WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "work time: off:", StringUtil.timestamp2string("yyyy-MM-dd HH:mm:ss", mData.workOffTimestamp));
            }
            switch (mData.param.mode) {
                case 1:
                    // Schedule mode leaves through break before mReqCheckException.start(), so the
                    // exception check is not started here.
                    if (Attendances.isScheduleDutyMode(manageInfo)) { // 排班打卡
                        mData.dutyMode = 1;
                        AttendanceEngine.requestNextSchedule(this);
                        AttendancePerformance.startRequestNextSchedule();
                        break;
                    } else if (mData.manageInfo.freeCheckin) { // 自由工时打卡
                        mData.dutyMode = 2;
                    } else {
                        mData.dutyMode = 0;
                    }
                    mReqCheckException.start();
                    break;
                default:
                    break;
            }
        } else {
            // Fast check-in computes no work timestamps and starts no exception check. It sets
            // dutyMode only in schedule mode, and it reuses the schedule passed in param when one
            // exists.
            switch (mData.param.mode) {
                case 1:
                    if (Attendances.isScheduleDutyMode(manageInfo)) { // 排班打卡
                        mData.dutyMode = 1;
                        if (mData.param.nextCheckIn != null) {
                            if (mData.param.nextCheckIn.schedule != null) {
                                WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "current is fast checkin, use nextCheckIn.schedule");
                                mData.nextScheduleData = mData.param.nextCheckIn.schedule;
                            } else {
                                WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "current is fast checkin, nextCheckIn.schedule is null");
                                AttendanceEngine.requestNextSchedule(this);
                            }
                        } else {
                            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "current is fast checkin, nextCheckIn is null");
                            AttendanceEngine.requestNextSchedule(this);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        updateView();
    }

    /**
     * Counts today's type 3 (outside) records.
     */
    private void handleTodayAttendance_outside(Attendance[] todayAttendance) {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
        if (todayAttendance == null || todayAttendance.length == 0) {
            mData.generalCheckinTimes = 0;
        } else {
            List<WwAttendance.CheckinData> dataList = Attendances.parse(todayAttendance);
            for (WwAttendance.CheckinData checkinData : dataList) {
                if (checkinData.checkinType == 3) {
                    mData.generalCheckinTimes++;
                }
            }
        }
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "outside checkIn count:", mData.generalCheckinTimes);
    }

    /**
     * Version 0 has one on-duty and one off-duty check-in per day. Any off-duty record finishes
     * the day, even with no on-duty record. When the day is finished, currentCheckInType is left
     * unchanged.
     */
    private void handleTodayAttendance_work_fix_version_0(Attendance[] todayAttendance) {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
        if (todayAttendance == null || todayAttendance.length == 0) {
            mData.isTodayCheckInFinished = false;
            mData.currentCheckInType = 1;
        } else {
            List<WwAttendance.CheckinData> dataList = Attendances.parse(todayAttendance);
            dataList = Attendances.sortCheckInDataList(dataList);
            boolean isHasOnDutyCheckIn = false;
            boolean isHasOffDutyCheckIn = false;
            for (WwAttendance.CheckinData checkinData : dataList) {
                switch (checkinData.checkinType) {
                    case 1: // 上班
                        isHasOnDutyCheckIn = true;
                        break;
                    case 2: // 下班
                        isHasOffDutyCheckIn = true;
                        break;
                }
            }
            if (isHasOnDutyCheckIn) { // 已打上班卡
                if (isHasOffDutyCheckIn) { // 已打下班卡
                    mData.isTodayCheckInFinished = true;
                    mData.lastOffDutyCheckInData = Attendances.getLastOffDutyCheckInData(dataList);
                } else { // 没打下班卡
                    mData.isTodayCheckInFinished = false;
                    mData.currentCheckInType = 2;
                }
            } else { // 没打上班卡
                if (isHasOffDutyCheckIn) { // 已打下班卡
                    mData.isTodayCheckInFinished = true;
                    mData.lastOffDutyCheckInData = Attendances.getLastOffDutyCheckInData(dataList);
                } else {
                    mData.isTodayCheckInFinished = false;
                    mData.currentCheckInType = 1;
                }
            }
        }
    }

    /**
     * Version 1 has several timelines per day. With no records, it starts the first timeline. With
     * no timelines at all, the day counts as finished.
     */
    private void handleTodayAttendance_work_fix_version_1(Attendance[] todayAttendance) {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
        if (todayAttendance == null || todayAttendance.length == 0) { // 没有打过卡
            if (!WwUtil.isEmpty(mData.manageInfo.timelines)) {
                mData.mTimelineId = mData.manageInfo.timelines[0].id;
                mData.correctCheckInTimestamp = getTodayStartTime() + mData.manageInfo.timelines[0].workSec * 1000L;
                mData.workOffTimestamp = getTodayStartTime() + mData.manageInfo.timelines[0].offWorkSec * 1000L;
                mData.currentCheckInType = 1;
            } else {
                // 没有排到班次
                mData.isTodayCheckInFinished = true;
            }
        } else { // 已经打过卡
            if (mData.manageInfo.timelines == null || mData.manageInfo.timelines.length == 0) {
                mData.isTodayCheckInFinished = true;
            } else {
                List<WwAttendance.CheckinData> dataList = Attendances.parse(todayAttendance);
                // filter dataList
                int[] filterCheckInTypeList = {1, 2};
                // Only on-duty and off-duty records (types 1 and 2) decide the next timeline.
                // Other types are dropped before sorting.
                dataList = Attendances.filterCheckInDataList(dataList, filterCheckInTypeList);
                dataList = Attendances.sortCheckInDataList(dataList);
                mData.mTimelineId = Attendances.getNextCheckInTimelineId(mData.manageInfo, dataList);
                // A timeline id of -1 means every timeline has been used, so the day is finished.
                if (mData.mTimelineId == -1) {
                    mData.isTodayCheckInFinished = true;
                    mData.lastOffDutyCheckInData = Attendances.getLastOffDutyCheckInData(dataList);
                } else {
                    mData.isTodayCheckInFinished = false;
                    // Records existed but none were type 1 or 2, so the first timeline is used, as
                    // if nothing had been recorded.
                    if (dataList.size() == 0) {
                        if (!WwUtil.isEmpty(mData.manageInfo.timelines)) {
                            mData.mTimelineId = mData.manageInfo.timelines[0].id;
                            mData.correctCheckInTimestamp = getTodayStartTime() + mData.manageInfo.timelines[0].workSec * 1000L;
                            mData.workOffTimestamp = getTodayStartTime() + mData.manageInfo.timelines[0].offWorkSec * 1000L;
                            mData.currentCheckInType = 1;
                        } else {
                            // 没有排到班次
                            mData.isTodayCheckInFinished = true;
                            mData.lastOffDutyCheckInData = Attendances.getLastOffDutyCheckInData(dataList);
                        }
                    } else {
                        // The next type follows from the latest record. If no timeline matches
                        // mTimelineId, both timestamps keep their earlier values.
                        WwAttendance.CheckinData lastCheckData = dataList.get(dataList.size() - 1);
                        mData.currentCheckInType = Attendances.getNextCheckInType_fix_multiPeriod(lastCheckData.checkinType, mData.manageInfo);
                        for (int i = 0; i < mData.manageInfo.timelines.length; i++) {
                            WwAttendance.CheckinTimeLine timeline = mData.manageInfo.timelines[i];
                            if (timeline.id == mData.mTimelineId) {
                                // The 1000L factor keeps the multiplication in long arithmetic.
                                mData.correctCheckInTimestamp = getTodayStartTime() + timeline.workSec * 1000L;
                                mData.workOffTimestamp = getTodayStartTime() + timeline.offWorkSec * 1000L;
                            }
                        }
                    }
                }
            }
        }
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "timelineId:", mData.mTimelineId, "checkInType:", Attendances.ToString.toString_CheckInType(mData.currentCheckInType));
    }

    /**
     * Free working hours alternate between types 4 and 5. Only a latest record of 4 leads to 5;
     * for example, [4, 5, 4] gives 5, and everything else gives 4.
     */
    private void handleTodayAttendance_free(Attendance[] todayAttendance) {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
        if (todayAttendance == null || todayAttendance.length == 0) {
            mData.currentCheckInType = 4;
        } else {
            List<WwAttendance.CheckinData> dataList = Attendances.parse(todayAttendance);
            // filter dataList
            int[] filterCheckInTypeList = {4, 5};
            dataList = Attendances.filterCheckInDataList(dataList, filterCheckInTypeList);
            dataList = Attendances.sortCheckInDataList(dataList);
            if (dataList.size() == 0) {
                mData.currentCheckInType = 4;
            } else {
                WwAttendance.CheckinData lastData = dataList.get(dataList.size() - 1);
                if (lastData.checkinType != 4) {
                    mData.currentCheckInType = 4;
                } else {
                    mData.currentCheckInType = 5;
                }
            }
        }
    }

    /**
     * Overtime alternates between types 8 and 9. A latest 8 leads to 9; otherwise, including when
     * there are no records, the next is 8. The result goes to overtimeCheckInType, not
     * currentCheckInType.
     */
    private void handleTodayAttendance_overtime(Attendance[] todayAttendance) {
        List<WwAttendance.CheckinData> dataList = Attendances.parse(todayAttendance);
        dataList = Attendances.sortCheckInDataList(dataList);

        // filter dataList
        int[] filterCheckInTypeList = {8, 9};
        dataList = Attendances.filterCheckInDataList(dataList, filterCheckInTypeList);
        if (dataList == null || dataList.isEmpty()) {
            mData.overtimeCheckInType = 8;
        } else {
            WwAttendance.CheckinData lastCheckinData = dataList.get(dataList.size() - 1);
            if (lastCheckinData.checkinType == 8) { // 上一次上班加班
                mData.overtimeCheckInType = 9;
            } else {
                mData.overtimeCheckInType = 8;
            }
        }
    }
}
