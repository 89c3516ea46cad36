package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.callback.ICreateRemindCallback;
import com.tencent.weworklocal.foundation.callback.IDeleteRemindCallback;
import com.tencent.weworklocal.foundation.callback.IGetAlertItemsCallback;
import com.tencent.weworklocal.foundation.callback.IGetRemindByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetRemindListCallback;
import com.tencent.weworklocal.foundation.callback.IUpdateRemindCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Remind;

public class RemindService extends NativeHandleHolder {
    private static final String TAG = "RemindService";

    protected RemindService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static RemindService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetRemindService();
    }

    public void GetAlertItems(long lastMessageId, boolean pickNextPage, IGetAlertItemsCallback callback) {
        nativeGetAlertItems(mNativeHandle, lastMessageId, pickNextPage, callback);
    }

    public void GetRemindById(long remindId, IGetRemindByIdCallback callback) {
        nativeGetRemindById(mNativeHandle, remindId, callback);
    }

    public void UpdateLocalRemind(Remind remind) {
        nativeUpdateLocalRemind(mNativeHandle, remind);
    }

    public void GetRemindList(long reqStamp, long remindId, int REMIND_LIST_LOAD_SIZE, IGetRemindListCallback callback) {
        nativeGetRemindList(mNativeHandle, reqStamp, remindId, REMIND_LIST_LOAD_SIZE, callback);
    }

    public void GetFutureRemindList(long reqStamp, long remindId, int REMIND_LIST_LOAD_SIZE, IGetRemindListCallback callback) {
        nativeGetFutureRemindList(mNativeHandle, reqStamp, remindId, REMIND_LIST_LOAD_SIZE, callback);
    }

    public void GetHistoryRemindList(long reqStamp, long remindId, int REMIND_LIST_LOAD_SIZE, IGetRemindListCallback callback) {
        nativeGetHistoryRemindList(mNativeHandle, reqStamp, remindId, REMIND_LIST_LOAD_SIZE, callback);
    }

    public void CreateRemind(Remind remind, ICreateRemindCallback callback) {
        nativeCreateRemind(mNativeHandle, remind, callback);
    }

    public void DeleteRemind(long remindId, IDeleteRemindCallback callback) {
        nativeDeleteRemind(mNativeHandle, remindId, callback);
    }

    public void UpdateRemind(Remind remind, IUpdateRemindCallback callback) {
        nativeUpdateRemind(mNativeHandle, remind, callback);
    }

    private native void nativeGetAlertItems(long nativeHandle, long lastMessageId, boolean pickNextPage, IGetAlertItemsCallback callback);

    private native void nativeGetRemindById(long nativeHandle, long remindId, IGetRemindByIdCallback callback);

    private native void nativeUpdateLocalRemind(long nativeHandle, Remind remind);

    private native void nativeGetRemindList(long nativeHandle, long reqStamp, long remindId, int REMIND_LIST_LOAD_SIZE, IGetRemindListCallback callback);

    private native void nativeGetFutureRemindList(long nativeHandle, long reqStamp, long remindId, int REMIND_LIST_LOAD_SIZE, IGetRemindListCallback callback);

    private native void nativeGetHistoryRemindList(long nativeHandle, long reqStamp, long remindId, int REMIND_LIST_LOAD_SIZE, IGetRemindListCallback callback);

    private native void nativeCreateRemind(long nativeHandle, Remind remind, ICreateRemindCallback callback);

    private native void nativeDeleteRemind(long nativeHandle, long remindId, IDeleteRemindCallback callback);

    private native void nativeUpdateRemind(long nativeHandle, Remind remind, IUpdateRemindCallback callback);
}
