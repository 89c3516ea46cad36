package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.IGetCalendarFollowingList;
import com.tencent.weworklocal.foundation.callback.IGetCalendarInfo;
import com.tencent.weworklocal.foundation.callback.IGetCalendarInfoList;
import com.tencent.weworklocal.foundation.callback.IGetCalendarLabelList;
import com.tencent.weworklocal.foundation.callback.IGetCalendarOpen;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.CalendarProtocol;

public class CalendarService extends NativeHandleHolder {
    protected CalendarService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public void getCalendarFollowingList(IGetCalendarFollowingList iGetCalendarFollowingList) {
        nativeGetCalendarFollowingList(mNativeHandle, iGetCalendarFollowingList);
    }

    public void getCalendarOpen(IGetCalendarOpen iGetCalendarOpen) {
        nativeGetCalendarOpen(mNativeHandle, iGetCalendarOpen);
    }

    public void getCalendarLabelList(IGetCalendarLabelList iGetCalendarLabelList) {
        nativeGetCalendarLabelList(mNativeHandle, iGetCalendarLabelList);
    }

    public void deleteCalendar(long calendarId, ICommonCallback callback) {
        nativeDeleteCalendar(mNativeHandle, calendarId, callback);
    }

    public void joinCalendar(long calendarId, ICommonCallback callback) {
        nativeJoinCalendar(mNativeHandle, calendarId, callback);
    }

    public void rejectCalendar(long calendarId, long targetVid, ICommonCallback callback) {
        nativeRejectCalendar(mNativeHandle, calendarId, targetVid, callback);
    }

    public void getCalendarInfoByCalendarId(long calendarId, IGetCalendarInfo iGetCalendarInfo) {
        nativeGetCalendarInfoByCalendarId(mNativeHandle, calendarId, iGetCalendarInfo);
    }

    private native void nativeGetCalendarFollowingList(long nativeHandle, IGetCalendarFollowingList iGetCalendarFollowingList);

    private native void nativeGetCalendarOpen(long nativeHandle, IGetCalendarOpen iGetCalendarOpen);

    private native void nativeGetCalendarLabelList(long nativeHandle, IGetCalendarLabelList iGetCalendarLabelList);

    private native void nativeDeleteCalendar(long nativeHandle, long calendarId, ICommonCallback callback);

    private native void nativeJoinCalendar(long nativeHandle, long calendarId, ICommonCallback callback);

    private native void nativeRejectCalendar(long nativeHandle, long calendarId, long targetVid, ICommonCallback callback);

    private native void nativeGetCalendarInfoByCalendarId(long nativeHandle, long calendarId, IGetCalendarInfo iGetCalendarInfo);

    public void getCalendarInfoList(long[] calendarIds, int[] versions, IGetCalendarInfoList callback) {
        nativeGetCalendarInfoList(mNativeHandle, calendarIds, versions, callback);
    }

    public void createCalendar(CalendarProtocol.CalendarInfo info, ICommonCallback callback) {
        nativeCreateCalendar(mNativeHandle, CalendarProtocol.CalendarInfo.toByteArray(info), callback);
    }

    public void modifyCalendar(CalendarProtocol.CalendarInfo info, ICommonCallback callback) {
        nativeModifyCalendar(mNativeHandle, CalendarProtocol.CalendarInfo.toByteArray(info), callback);
    }

    public void addCalendarFollowing(long[] vids, ICommonCallback callback) {
        nativeAddCalendarFollowing(mNativeHandle, vids, callback);
    }

    public void cancelCalendarFollowing(long[] vids, ICommonCallback callback) {
        nativeCancelCalendarFollowing(mNativeHandle, vids, callback);
    }

    public void setCalendarOpen(boolean isOpen, long[] members, ICommonCallback callback) {
        nativeSetCalendarOpen(mNativeHandle, isOpen, members, callback);
    }

    public void setCalendarFollowingCheck(long[] vids, boolean[] checked, ICommonCallback callback) {
        nativeSetCalendarFollowingCheck(mNativeHandle, vids, checked, callback);
    }

    private native void nativeGetCalendarInfoList(long nativeHandle, long[] calendarIds, int[] versions, IGetCalendarInfoList callback);

    private native void nativeCreateCalendar(long nativeHandle, byte[] info, ICommonCallback callback);

    private native void nativeModifyCalendar(long nativeHandle, byte[] info, ICommonCallback callback);

    private native void nativeAddCalendarFollowing(long nativeHandle, long[] vids, ICommonCallback callback);

    private native void nativeCancelCalendarFollowing(long nativeHandle, long[] vids, ICommonCallback callback);

    private native void nativeSetCalendarOpen(long nativeHandle, boolean isOpen, long[] members, ICommonCallback callback);

    private native void nativeSetCalendarFollowingCheck(long nativeHandle, long[] vids, boolean[] checked, ICommonCallback callback);
}
