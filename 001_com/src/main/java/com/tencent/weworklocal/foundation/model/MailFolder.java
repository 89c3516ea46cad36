/*
 * Wraps a native mail folder handle and does no caching. Each getInfo call parses fresh bytes from
 * nativeGetInfo and returns null if parsing fails. setInfo serializes a message back to native
 * code. Parceling writes a native copy of the handle, which the Parcel constructor adopts.
 * finalize frees the handle directly on the finalizer thread rather than posting the work to the
 * main thread.
 */
package com.tencent.weworklocal.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

public class MailFolder extends NativeHandleHolder implements Parcelable {
    public static final Creator<MailFolder> CREATOR = new Creator<MailFolder>() {
        public MailFolder createFromParcel(Parcel source) {
            return new MailFolder(source);
        }

        public MailFolder[] newArray(int size) {
            return new MailFolder[size];
        }
    };

    public void writeToParcel(Parcel dest, int flag) {
        // The copy gives the parcel's reader its own handle, so this object can free its own
        // handle independently.
        long handle = this.nativeCopy(this.mNativeHandle);
        dest.writeLong(handle);
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        WwMail.Folder info = this.getInfo();
        return "MailFolder remoteId: " + (info == null ? null : info.remoteId);
    }

    private MailFolder(Parcel in) {
        long handle = in.readLong();
        WwLog.w("AnrWork", "MailFolder Parcel handle =", handle);
        this.init(handle);
    }

    private void init(long handle) {
        // A zero handle is logged with a stack trace but is still stored.
        if (handle == 0L) {
            WwLog.e("Model", "handle = 0");
            WwLog.printStackTrace("invalid handle", "");
        }

        this.mNativeHandle = handle;
    }

    private MailFolder(long handle) {
        this.init(handle);
    }

    protected void finalize() {
        // The check and the zeroing stop the handle from being freed twice.
        if (this.mNativeHandle != 0L) {
            WwLog.w("AnrWork", "MailFolder finalize handle =", this.mNativeHandle);
            this.Free(30);
            this.mNativeHandle = 0L;
        }

    }

    /**
     * Every call goes to native code; callers that need several fields should keep the result.
     */
    public WwMail.Folder getInfo() {
        WwMail.Folder folder = null;

        try {
            folder = WwMail.Folder.parseFrom(this.nativeGetInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return folder;
    }

    public void setInfo(WwMail.Folder info) {
        this.nativeSetInfo(MessageNano.toByteArray(info));
    }

    private native byte[] nativeGetInfo();

    private native void nativeSetInfo(byte[] info);

    private native long nativeCopy(long handle);
}
