/*
 * Wraps a native announcement handle and exposes its data as a parsed AnnouncementInfo protobuf;
 * finalize releases the native object.
 */
package com.tencent.weworklocal.foundation.model;

import android.os.Parcel;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwAnnouncement;

public class Announcement extends NativeHandleHolder {

    private Announcement(Parcel source) {
        // Reads a handle from the parcel and keeps a native copy of it, not the handle itself.
        init(nativeCopy(source.readLong()));
    }

    private Announcement(long handle) {
        init(handle);
    }

    private void init(long handle) {
        // A zero handle is logged with a stack trace but still stored, and finalize then skips
        // Free.
        if (handle == 0) {
            WwLog.e("Model", "handle = 0");
            WwLog.printStackTrace("invalid handle", "");
        }
        mNativeHandle = handle;
    }

    public WwAnnouncement.AnnouncementInfo getInfo() {
        WwAnnouncement.AnnouncementInfo info = null;

        try {
            // If the native bytes fail to parse, the stack trace is printed and null is returned.
            info = WwAnnouncement.AnnouncementInfo.parseFrom(nativeGetInfo());
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return info;
    }

    private native void nativeSetInfo(byte[] info);

    private native long nativeCopy(long anno);

    private native byte[] nativeGetInfo();

    protected void finalize() {
        if (mNativeHandle != 0) {
            Free(18);
            mNativeHandle = 0;
        }
    }

}
