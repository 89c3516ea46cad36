package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.IGetCalendarFollowingList;
import com.tencent.weworklocal.foundation.callback.IGetCalendarInfo;
import com.tencent.weworklocal.foundation.callback.IGetCalendarInfoList;
import com.tencent.weworklocal.foundation.callback.IGetCalendarLabelList;
import com.tencent.weworklocal.foundation.callback.IGetCalendarOpen;
import com.tencent.weworklocal.foundation.logic.CalendarService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link CalendarService} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(CalendarService.class)
public class ShadowCalendarService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeGetCalendarFollowingList(
            long nativeHandle,
            IGetCalendarFollowingList iGetCalendarFollowingList) {
        NativeCore.callBack(iGetCalendarFollowingList, () -> iGetCalendarFollowingList.onResult(
                NativeCore.ERROR_NO_NETWORK, new long[0], new boolean[0]));
    }

    @Implementation
    protected void nativeGetCalendarOpen(long nativeHandle, IGetCalendarOpen iGetCalendarOpen) {
        NativeCore.callBack(iGetCalendarOpen,
                () -> iGetCalendarOpen.onResult(NativeCore.ERROR_NO_NETWORK, false, new long[0]));
    }

    @Implementation
    protected void nativeGetCalendarLabelList(
            long nativeHandle,
            IGetCalendarLabelList iGetCalendarLabelList) {
        NativeCore.callBack(iGetCalendarLabelList, () -> iGetCalendarLabelList.onResult(
                NativeCore.ERROR_NO_NETWORK, new String[0], new int[0]));
    }

    @Implementation
    protected void nativeDeleteCalendar(
            long nativeHandle,
            long calendarId,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeJoinCalendar(
            long nativeHandle,
            long calendarId,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeRejectCalendar(
            long nativeHandle,
            long calendarId,
            long targetVid,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetCalendarInfoByCalendarId(
            long nativeHandle,
            long calendarId,
            IGetCalendarInfo iGetCalendarInfo) {
        NativeCore.callBack(iGetCalendarInfo,
                () -> iGetCalendarInfo.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetCalendarInfoList(
            long nativeHandle,
            long[] calendarIds,
            int[] versions,
            IGetCalendarInfoList callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0], new long[0]));
    }

    @Implementation
    protected void nativeCreateCalendar(long nativeHandle, byte[] info, ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeModifyCalendar(long nativeHandle, byte[] info, ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeAddCalendarFollowing(
            long nativeHandle,
            long[] vids,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeCancelCalendarFollowing(
            long nativeHandle,
            long[] vids,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeSetCalendarOpen(
            long nativeHandle,
            boolean isOpen,
            long[] members,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeSetCalendarFollowingCheck(
            long nativeHandle,
            long[] vids,
            boolean[] checked,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }
}
