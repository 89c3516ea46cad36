package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.ICheckNextScheduleCallBack;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceManageInfoCallBack;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceRecordsCallBack;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;

public class AttendanceService extends NativeHandleHolder {
    private static final String TAG = "AttendanceService";

    protected AttendanceService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static AttendanceService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetAttendanceService();
    }

    public WwAttendance.ManageInfo QueryManageInfo() {
        try {
            return WwAttendance.ManageInfo.parseFrom(nativeQueryManageInfo(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "QueryManageInfo", throwable);
            return null;
        }
    }

    public void RefreshManagerInfo(IQueryAttendanceManageInfoCallBack callback) {
        nativeRefreshManagerInfo(mNativeHandle, callback);
    }

    public void GetTodayAttendanceRecord(IQueryAttendanceRecordsCallBack callBack) {
        nativeGetTodayAttendanceRecord(mNativeHandle, callBack);
    }

    public void QueryAttendanceRecordDetail(int start, int end, IQueryAttendanceRecordsCallBack callBack) {
        nativeQueryAttendanceRecordDetail(mNativeHandle, start, end, callBack);
    }

    public void CheckNextSchedule(ICheckNextScheduleCallBack callback) {
        nativeCheckNextSchedule(mNativeHandle, callback);
    }

    public void MarkOneCheckInNoNeedFastCheckIn(String key) {
        nativeMarkOneCheckInNoNeedFastCheckIn(mNativeHandle, key);
    }

    public boolean isOneCheckInAllowFastCheckIn(String key) {
        return nativeIsOneCheckInAllowFastCheckIn(mNativeHandle, key);
    }

    public WwAttendance.CheckInNotifyUsers getAutoNotifyUsers() {
        try {
            return WwAttendance.CheckInNotifyUsers.parseFrom(nativeGetAutoNotifyUsers(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "getAutoNotifyUsers", throwable);
            return null;
        }
    }

    public void updateUserFace(String fileId, long id, long id2, ICommonResultDataCallback callback) {
        nativeUpdateUserFace(mNativeHandle, fileId, id, id2, callback);
    }

    public void addUserFace(String faceImageId, String faceImageIdCheck, long id, long id2, ICommonResultDataCallback callback) {
        nativeAddUserFace(mNativeHandle, faceImageId, faceImageIdCheck, id, id2, callback);
    }

    public void QueryAttendanceRecordDetail(int start, int end, long id, AttendanceOtherRecordListActivity.GetRecordCallbackImpl callback) {
        nativeQueryAttendanceRecordDetail(mNativeHandle, start, end, id, callback);
    }

    private native byte[] nativeQueryManageInfo(long nativeHandle);

    private native void nativeRefreshManagerInfo(long nativeHandle, IQueryAttendanceManageInfoCallBack callback);

    private native void nativeGetTodayAttendanceRecord(long nativeHandle, IQueryAttendanceRecordsCallBack callBack);

    private native void nativeQueryAttendanceRecordDetail(long nativeHandle, int start, int end, IQueryAttendanceRecordsCallBack callBack);

    private native void nativeCheckNextSchedule(long nativeHandle, ICheckNextScheduleCallBack callback);

    private native void nativeMarkOneCheckInNoNeedFastCheckIn(long nativeHandle, String key);

    private native boolean nativeIsOneCheckInAllowFastCheckIn(long nativeHandle, String key);

    private native byte[] nativeGetAutoNotifyUsers(long nativeHandle);

    private native void nativeUpdateUserFace(long nativeHandle, String fileId, long id, long id2, ICommonResultDataCallback callback);

    private native void nativeAddUserFace(long nativeHandle, String faceImageId, String faceImageIdCheck, long id, long id2, ICommonResultDataCallback callback);

    private native void nativeQueryAttendanceRecordDetail(long nativeHandle, int start, int end, long id, AttendanceOtherRecordListActivity.GetRecordCallbackImpl callback);
}
