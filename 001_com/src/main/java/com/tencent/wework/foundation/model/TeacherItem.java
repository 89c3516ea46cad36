/*
 * Wraps a native teacher entry holding a User, an integer type and a subject string; each value is
 * read and written through a native call with the current handle. Instances come from
 * NewTeacherItem, from unparcelling a copied handle, or from the private long constructor.
 * finalize frees the handle with type code 2, the same code NewTeacherItem allocates with.
 */
package com.tencent.wework.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.common.StdNativeHandleHolder;

public class TeacherItem extends StdNativeHandleHolder implements Parcelable {
    public static final Parcelable.Creator<TeacherItem> CREATOR = new Parcelable.Creator<TeacherItem>() {
        public TeacherItem createFromParcel(Parcel source) {
            return new TeacherItem(source);
        }

        public TeacherItem[] newArray(int size) {
            return new TeacherItem[size];
        }
    };

    private TeacherItem(long handle) {
        init(handle);
    }

    /**
     * Reads the long written by writeToParcel, which is a native copy, so this instance's finalize
     * frees it separately from the sender's.
     */
    protected TeacherItem(Parcel source) {
        long handle = source.readLong();
        Log.w("TeacherItem", "TeacherItem Parcel handle =", handle);
        init(handle);
    }

    private void init(long handle) {
        if (handle == 0L) {
            Log.e("TeacherItem", "handle = 0");
            Log.printStackTrace("TeacherItem invalid handle", "");
        }
        mNativeHandle = handle;
    }

    @Override
    protected void finalize() {
        if (mNativeHandle != 0L) {
            Log.w("TeacherItem", "TeacherItem finalize handle =", mNativeHandle);
            // After the release the handle is zeroed, so a later finalize does not free it again.
            Free(2);
            mNativeHandle = 0L;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long cpyHandle = nativeCopy(mNativeHandle);
        dest.writeLong(cpyHandle);
    }

    public static TeacherItem NewTeacherItem() {
        return (TeacherItem) NewObject(2);
    }

    public User getUserInfo() {
        return nativeGetUserInfo(mNativeHandle);
    }

    public int getType() {
        return nativeGetType(mNativeHandle);
    }

    public String getSubject() {
        return nativeGetSubject(mNativeHandle);
    }

    /**
     * The User wrapper is passed to native code as an object, not serialized.
     */
    public void setUserInfo(User info) {
        nativeSetUserInfo(mNativeHandle, info);
    }

    public void setType(int type) {
        nativeSetType(mNativeHandle, type);
    }

    public void setSubject(String subject) {
        nativeSetSubject(mNativeHandle, subject);
    }

    private native long nativeCopy(long handle);

    private native User nativeGetUserInfo(long handle);

    private native int nativeGetType(long handle);

    private native String nativeGetSubject(long handle);

    private native void nativeSetUserInfo(long handle, User info);

    private native void nativeSetType(long handle, int type);

    private native void nativeSetSubject(long handle, String subject);
}
