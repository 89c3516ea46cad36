package com.tencent.weworklocal.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwRemind;

/**
 * Java wrapper over a native remind object. A parcel carries only a native handle, not the remind
 * data.
 */
public class Remind extends NativeHandleHolder implements Parcelable {
    public static final Parcelable.Creator<Remind> CREATOR = new Parcelable.Creator<Remind>() {
        public Remind createFromParcel(Parcel source) {
            return new Remind(source);
        }

        public Remind[] newArray(int size) {
            return new Remind[size];
        }
    };

    private Remind(long handle) {
        init(handle);
    }

    private Remind(Parcel source) {
        long handle = source.readLong();
        // The zero check and log are in init, so the Parcel path and the handle path behave alike.
        WwLog.w("AnrWork", "MailFolder Parcel handle =", handle);
        init(handle);
    }

    public static Remind NewRemind() {
        return (Remind) NewObject(28);
    }

    /**
     * Uses 28, the same code as NewRemind, so the native side frees the object type it created.
     */
    protected void finalize() {
        if (mNativeHandle != 0) {
            WwLog.w("AnrWork", "MailFolder finalize handle =", mNativeHandle);
            Free(28);
            mNativeHandle = 0;
        }
    }

    private void init(long handle) {
        // A zero handle is only logged. The object is still built, and finalize then skips Free.
        if (handle == 0) {
            WwLog.e("Model", "handle = 0");
            WwLog.printStackTrace("invalid handle", "");
        }
        mNativeHandle = handle;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The parcel gets a handle from nativeCopy rather than mNativeHandle. The unparcelled
        // object and this one each free their own handle.
        long handle = nativeCopy(mNativeHandle);
        dest.writeLong(handle);
    }

    public void setInfo(WwRemind.Remind remindInfo) {
        nativeSetInfo(MessageNano.toByteArray(remindInfo));
    }

    public WwRemind.Remind getInfo() {
        // Stays null if the native bytes fail to parse; the exception is only printed.
        WwRemind.Remind remindInfo = null;

        try {
            remindInfo = WwRemind.Remind.parseFrom(this.nativeGetInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return remindInfo;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Remind)) {
            return false;
        } else {
            Remind target = (Remind) o;
            // Equality is by remindId alone. It is false whenever either side's getInfo returns
            // null.
            return target != null && target.getInfo() != null && this.getInfo() != null ? target.getInfo().remindId == this.getInfo().remindId : false;
        }
    }

    private native long nativeCopy(long handle);

    private native byte[] nativeGetInfo();

    private native void nativeSetInfo(byte[] bytes);
}
