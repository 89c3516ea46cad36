package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICreateRemindCallback;
import com.tencent.weworklocal.foundation.callback.IDeleteRemindCallback;
import com.tencent.weworklocal.foundation.callback.IGetAlertItemsCallback;
import com.tencent.weworklocal.foundation.callback.IGetRemindByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetRemindListCallback;
import com.tencent.weworklocal.foundation.callback.IUpdateRemindCallback;
import com.tencent.weworklocal.foundation.logic.RemindService;
import com.tencent.weworklocal.foundation.model.Remind;
import com.tencent.weworklocal.foundation.model.pb.WwRemind;
import com.tencent.weworklocal.foundation.model.pb.WwRemind.Alert;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link RemindService} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(RemindService.class)
public class ShadowRemindService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeGetAlertItems(
            long nativeHandle,
            long lastMessageId,
            boolean pickNextPage,
            IGetAlertItemsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new WwRemind.Alert[0], false));
    }

    @Implementation
    protected void nativeGetRemindById(
            long nativeHandle,
            long remindId,
            IGetRemindByIdCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeUpdateLocalRemind(long nativeHandle, Remind remind) {
    }

    @Implementation
    protected void nativeGetRemindList(
            long nativeHandle,
            long reqStamp,
            long remindId,
            int REMIND_LIST_LOAD_SIZE,
            IGetRemindListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Remind[0]));
    }

    @Implementation
    protected void nativeGetFutureRemindList(
            long nativeHandle,
            long reqStamp,
            long remindId,
            int REMIND_LIST_LOAD_SIZE,
            IGetRemindListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Remind[0]));
    }

    @Implementation
    protected void nativeGetHistoryRemindList(
            long nativeHandle,
            long reqStamp,
            long remindId,
            int REMIND_LIST_LOAD_SIZE,
            IGetRemindListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Remind[0]));
    }

    @Implementation
    protected void nativeCreateRemind(
            long nativeHandle,
            Remind remind,
            ICreateRemindCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeDeleteRemind(
            long nativeHandle,
            long remindId,
            IDeleteRemindCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeUpdateRemind(
            long nativeHandle,
            Remind remind,
            IUpdateRemindCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }
}
