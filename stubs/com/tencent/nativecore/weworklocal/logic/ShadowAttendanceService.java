package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICheckAttendanceExceptionCallback;
import com.tencent.weworklocal.foundation.callback.ICheckFutureScheduleCallBack;
import com.tencent.weworklocal.foundation.callback.ICheckNextScheduleCallBack;
import com.tencent.weworklocal.foundation.callback.ICheckinReportListCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ICreateAttendanceCallBack;
import com.tencent.weworklocal.foundation.callback.IGetFutureCheckinRemindCallback;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceManageInfoCallBack;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceRecordsCallBack;
import com.tencent.weworklocal.foundation.callback.IUploadImagesCallback;
import com.tencent.weworklocal.foundation.logic.AttendanceService;
import com.tencent.weworklocal.foundation.model.Attendance;
import com.tencent.weworklocal.foundation.model.CalendarCheckinDataPairInfo;
import com.tencent.weworklocal.foundation.model.Message;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link AttendanceService} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(AttendanceService.class)
public class ShadowAttendanceService extends ShadowNativeHandleHolder {
    @Implementation
    protected byte[] nativeQueryManageInfo(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeRefreshManagerInfo(
            long nativeHandle,
            IQueryAttendanceManageInfoCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetTodayAttendanceRecord(
            long nativeHandle,
            IQueryAttendanceRecordsCallBack callBack) {
        NativeCore.callBack(callBack,
                () -> callBack.onResult(NativeCore.ERROR_NO_NETWORK, new Attendance[0], new CalendarCheckinDataPairInfo[0], 0));
    }

    @Implementation
    protected void nativeQueryAttendanceRecordDetail(
            long nativeHandle,
            int start,
            int end,
            IQueryAttendanceRecordsCallBack callBack) {
        NativeCore.callBack(callBack,
                () -> callBack.onResult(0, new Attendance[0], new CalendarCheckinDataPairInfo[0], 0));
    }

    @Implementation
    protected void nativeCheckNextSchedule(long nativeHandle, ICheckNextScheduleCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeMarkOneCheckInNoNeedFastCheckIn(long nativeHandle, String key) {
    }

    @Implementation
    protected boolean nativeIsOneCheckInAllowFastCheckIn(long nativeHandle, String key) {
        return false;
    }

    @Implementation
    protected byte[] nativeGetAutoNotifyUsers(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeUpdateUserFace(
            long nativeHandle,
            String fileId,
            long id,
            long id2,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeAddUserFace(
            long nativeHandle,
            String faceImageId,
            String faceImageIdCheck,
            long id,
            long id2,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeQueryAttendanceRecordDetail(
            long nativeHandle,
            int start,
            int end,
            long id,
            IQueryAttendanceRecordsCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(0, new Attendance[0], new CalendarCheckinDataPairInfo[0], 0));
    }

    @Implementation
    protected void nativeGetUserFace(
            long nativeHandle,
            long[] vids,
            long corpId,
            boolean forceNotUseCache,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeDeleteUserFace(
            long nativeHandle,
            long vid,
            long corpId,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeDetectUserFace(
            long nativeHandle,
            String fileId,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeRequestReportList(long nativeHandle, ICheckinReportListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeUploadImages(
            long nativeHandle,
            String[] paths,
            IUploadImagesCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new String[0]));
    }

    @Implementation
    protected void nativeSetReportList(
            long nativeHandle,
            long[] vids,
            ICheckinReportListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeCreateAttendace(
            long nativeHandle,
            byte[] checkinData,
            byte[] imageData,
            ICreateAttendanceCallBack callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeCheckAttendanceException(
            long nativeHandle,
            byte[] checkinData,
            boolean beforeCheckin,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, ""));
    }

    @Implementation
    protected void nativeGetFutureSchedule(
            long nativeHandle,
            byte[] reqData,
            ICheckFutureScheduleCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, new byte[0][]));
    }

    @Implementation
    protected void nativeGetFutureCheckinRemindItems(
            long nativeHandle,
            byte[] reqData,
            boolean limited,
            IGetFutureCheckinRemindCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeSaveAutoNotifyUsers(long nativeHandle, byte[] users) {
    }

    @Implementation
    protected void nativeAddAttendanceRemindMsg(long nativeHandle, Message message) {
    }
}
