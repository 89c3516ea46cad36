/*
 * Wraps a native announcement object behind a handle and reads its data as a parsed
 * WwAnnouncement.AnnouncementInfo. The handle is released in finalize.
 */
package com.tencent.wework.foundation.model;

import android.os.Parcel;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.pb.WwAnnouncement;

public class Announcement extends NativeHandleHolder {
    /**
     * Reads a handle from the parcel and copies it natively, so this object owns a separate native
     * copy.
     */
    private Announcement(Parcel in) {
        init(nativeCopy(in.readLong()));
    }

    private Announcement(long handle) {
        init(handle);
    }

    private native long nativeCopy(long handle);

    private native byte[] nativeGetInfo();

    private native void nativeSetInfo(byte[] data);

    /**
     * A zero handle is only logged with a stack trace. It is still stored, so later native calls
     * run against it.
     */
    private void init(long handle) {
        if (handle == 0) {
            Log.e("Model", "handle = 0");
            Log.printStackTrace("invalid handle", "");
        }

        mNativeHandle = handle;
    }

    /**
     * Returns null when the native bytes cannot be parsed, because every Throwable is caught here.
     */
    public WwAnnouncement.AnnouncementInfo getInfo() {
        WwAnnouncement.AnnouncementInfo info = null;

        try {
            info = WwAnnouncement.AnnouncementInfo.parseFrom(nativeGetInfo());
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return info;
    }

    @Override
    protected void finalize() {
        if (mNativeHandle != 0) {
            Free(18);

            mNativeHandle = 0;
        }
    }
}
