/*
 * Wraps a native mail folder handle whose info is a folder protobuf message. That info is parsed
 * again on each getInfo and serialized back by setInfo. The native info methods take no handle
 * argument. Parceling writes a copied handle that the Parcel constructor adopts, and finalize
 * frees the handle once if it is nonzero.
 */
package com.tencent.wework.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.pb.WwCalendarDefines;

public class MailFolder extends NativeHandleHolder implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Copying the handle gives the receiver its own handle to free, independent of this
        // object's finalize.
        long h = nativeCopy(mNativeHandle);
        dest.writeLong(h);
    }

    @Override
    public String toString() {
        // Shows "0" when the info cannot be read.
        return "MailFolder remoteId: " + (getInfo() != null ? getInfo().remoteId : String.valueOf(0));
    }

    private MailFolder(Parcel in) {
        long handle = in.readLong();
        Log.w("AnrWork", "MailFolder Parcel handle =", handle);
        init(handle);
    }

    private void init(long handle) {
        // A zero handle is logged with a stack trace but still stored; no exception is raised.
        if(handle == 0) {
            Log.e("Model", "handle = 0");
            Log.printStackTrace("invalid handle", "");
        }
        mNativeHandle = handle;
    }

    private MailFolder(long handle){
        init(handle);
    }

    @Override
    protected void finalize() {
        if (mNativeHandle != 0) {
            Log.w("AnrWork", "MailFolder finalize handle =", mNativeHandle);
            Free(30);
            mNativeHandle = 0;
        }
    }

    /**
     * Nothing is cached, so each call reads from native again. A read or parse failure prints the
     * stack trace and returns null.
     */
    public WwCalendarDefines.Folder getInfo() {
        WwCalendarDefines.Folder info = null;
        try {
            byte[] infoData = nativeGetInfo();
            info = WwCalendarDefines.Folder.parseFrom(infoData);
        } catch (Exception e){
            e.printStackTrace();
        }
        return info;
    }

    public void setInfo(WwCalendarDefines.Folder info) {
        // Serializes the message and hands the bytes to native; the next getInfo reads them back.
        byte[] serializedInfo = MessageNano.toByteArray(info);
        nativeSetInfo(serializedInfo);
    }

    private native byte[] nativeGetInfo();
    private native void nativeSetInfo(byte[] uData);
    private native long nativeCopy(long handle);


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MailFolder> CREATOR = new Parcelable.Creator<MailFolder>() {
        @Override
        public MailFolder createFromParcel(Parcel in) {
            return new MailFolder(in);
        }

        @Override
        public MailFolder[] newArray(int size) {
            return new MailFolder[size];
        }
    };
}
