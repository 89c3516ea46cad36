package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.ICheckNextScheduleCallBack;
import com.tencent.weworklocal.foundation.callback.ICheckinReportListCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceManageInfoCallBack;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceRecordsCallBack;
import com.tencent.weworklocal.foundation.callback.IUploadImagesCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;
import com.tencent.weworklocal.foundation.callback.ICheckAttendanceExceptionCallback;
import com.tencent.weworklocal.foundation.callback.ICheckFutureScheduleCallBack;
import com.tencent.weworklocal.foundation.callback.ICreateAttendanceCallBack;
import com.tencent.weworklocal.foundation.callback.IGetFutureCheckinRemindCallback;
import com.tencent.weworklocal.foundation.model.Message;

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

    public void QueryAttendanceRecordDetail(int start, int end, long id, IQueryAttendanceRecordsCallBack callback) {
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

    private native void nativeQueryAttendanceRecordDetail(long nativeHandle, int start, int end, long id, IQueryAttendanceRecordsCallBack callback);

    /**
     * Face images of the users: "vid:url" pairs joined by commas.
     */
    public void getUserFace(long[] vids, long corpId, boolean forceNotUseCache, ICommonStringCallback callback) {
        nativeGetUserFace(mNativeHandle, vids, corpId, forceNotUseCache, callback);
    }

    public void deleteUserFace(long vid, long corpId, ICommonResultDataCallback callback) {
        nativeDeleteUserFace(mNativeHandle, vid, corpId, callback);
    }

    public void detectUserFace(String fileId, ICommonResultDataCallback callback) {
        nativeDetectUserFace(mNativeHandle, fileId, callback);
    }

    private native void nativeGetUserFace(long nativeHandle, long[] vids, long corpId, boolean forceNotUseCache, ICommonStringCallback callback);

    private native void nativeDeleteUserFace(long nativeHandle, long vid, long corpId, ICommonResultDataCallback callback);

    private native void nativeDetectUserFace(long nativeHandle, String fileId, ICommonResultDataCallback callback);

    public void requestReportList(ICheckinReportListCallback callback) {
        nativeRequestReportList(mNativeHandle, callback);
    }

    private native void nativeRequestReportList(long nativeHandle, ICheckinReportListCallback callback);

    /**
     * Uploads the images; the callback gets the file ids in the same order.
     */
    public void uploadImages(String[] paths, IUploadImagesCallback callback) {
        nativeUploadImages(mNativeHandle, paths, callback);
    }

    private native void nativeUploadImages(long nativeHandle, String[] paths, IUploadImagesCallback callback);

    public void setReportList(long[] vids, ICheckinReportListCallback callback) {
        nativeSetReportList(mNativeHandle, vids, callback);
    }

    private native void nativeSetReportList(long nativeHandle, long[] vids, ICheckinReportListCallback callback);

    public void CreateAttendace(WwAttendance.CheckinData checkinData, byte[] imageData, ICreateAttendanceCallBack callback) {
        nativeCreateAttendace(mNativeHandle, WwAttendance.CheckinData.toByteArray(checkinData), imageData, callback);
    }

    public void CheckAttendanceException(WwAttendance.CheckinData checkinData, ICheckAttendanceExceptionCallback callback) {
        CheckAttendanceException(checkinData, false, callback);
    }

    public void CheckAttendanceException(WwAttendance.CheckinData checkinData, boolean beforeCheckin, ICheckAttendanceExceptionCallback callback) {
        nativeCheckAttendanceException(mNativeHandle, WwAttendance.CheckinData.toByteArray(checkinData), beforeCheckin, callback);
    }

    public void GetFutureSchedule(WwAttendance.GetScheduleListReqData reqData, ICheckFutureScheduleCallBack callback) {
        nativeGetFutureSchedule(mNativeHandle, WwAttendance.GetScheduleListReqData.toByteArray(reqData), callback);
    }

    public void getFutureCheckinRemindItems(WwAttendance.GetCheckinReminderRuleReqData reqData, boolean limited, IGetFutureCheckinRemindCallback callback) {
        nativeGetFutureCheckinRemindItems(mNativeHandle, WwAttendance.GetCheckinReminderRuleReqData.toByteArray(reqData), limited, callback);
    }

    public void saveAutoNotifyUsers(WwAttendance.CheckInNotifyUsers users) {
        nativeSaveAutoNotifyUsers(mNativeHandle, WwAttendance.CheckInNotifyUsers.toByteArray(users));
    }

    public void addAttendanceRemindMsg(Message message) {
        nativeAddAttendanceRemindMsg(mNativeHandle, message);
    }

    private native void nativeCreateAttendace(long nativeHandle, byte[] checkinData, byte[] imageData, ICreateAttendanceCallBack callback);

    private native void nativeCheckAttendanceException(long nativeHandle, byte[] checkinData, boolean beforeCheckin, ICheckAttendanceExceptionCallback callback);

    private native void nativeGetFutureSchedule(long nativeHandle, byte[] reqData, ICheckFutureScheduleCallBack callback);

    private native void nativeGetFutureCheckinRemindItems(long nativeHandle, byte[] reqData, boolean limited, IGetFutureCheckinRemindCallback callback);

    private native void nativeSaveAutoNotifyUsers(long nativeHandle, byte[] users);

    private native void nativeAddAttendanceRemindMsg(long nativeHandle, Message message);
}
