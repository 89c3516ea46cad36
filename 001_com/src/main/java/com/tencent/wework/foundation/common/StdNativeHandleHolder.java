/*
 * Mirrors NativeHandleHolder: it keeps a long native handle with 0 for none, creates objects by
 * type tag through NewObject, and releases the handle once through Free, which logs any Throwable.
 * Its tags also start at 0, so the same number names a different kind in each of the two classes.
 */
package com.tencent.wework.foundation.common;

import com.tencent.wework.common.utils.Log;

public class StdNativeHandleHolder {
    protected static final int HANDLE_TYPE_SCHOOLADDRULEMODEL = 0;
    protected static final int HANDLE_TYPE_SHCOOL_ADD_RULE = 1;
    protected static final int HANDLE_TYPE_TEACHER_ITEM = 2;
    protected static final int HANDLE_TYPE_SCHOOL_NODE = 3;
    protected static final int HANDLE_TYPE_ATTENDANCE_TAKE_PHOTO_PROMISE = 4;
    protected static final int HANDLE_TYPE_ATTENDANCE_CHECK_EXCEPTION_PROMISE = 5;
    protected static final int HANDLE_TYPE_WEATHER_ASSISTANT_PUSH_LOCATION_INFO_PROMISE = 6;

    /**
     * Protected here, unlike the public field in NativeHandleHolder, so only subclasses and the
     * package reach it directly.
     */
    protected long     mNativeHandle;



    public StdNativeHandleHolder() {
        mNativeHandle = 0;
    }

    public long getNativeHandle() {
        return mNativeHandle;
    }

    public void Free(int nType) {
        try {
            if (mNativeHandle != 0) {
                nativeFree(mNativeHandle, nType);
                mNativeHandle = 0;
            }
        } catch (Throwable throwable) {
            Log.w("AnrWork", "Free ", throwable);
        }
    }

    public static <T> T NewObject(int nType) {
        T t = (T) nativeNewObject(nType);

        return t;
    }

    protected static native Object nativeNewObject(int nType);

    protected native void nativeFree(long uint, int nType);
}
