/*
 * Wraps a native invoice handle and parses its protobuf info again on each call, with no caching
 * and no observers. Parceling writes a copied native handle, which the Parcel constructor adopts
 * as its own. finalize frees the handle once if it is nonzero and then zeroes it.
 */
package com.tencent.wework.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.android.support.util.Log;
import com.tencent.wework.foundation.common.NativeHandleHolder;

public class Invoice extends NativeHandleHolder implements Parcelable {


    private Invoice(long handle){
        init(handle);
    }

    private Invoice(Parcel in) {
        long handle = in.readLong();
        Log.w("AnrWork", "Invoice Parcel handle =", handle);
        init(handle);
    }

    private void init(long handle) {
        // A zero handle is logged but still stored; no exception is raised.
        if (handle == 0){
            Log.e("Model","handle = 0");
        }
        mNativeHandle = handle;
    }

    @Override
    protected void finalize() {
        if (mNativeHandle != 0){
            Log.w("AnrWork", "Invoice finalize handle =", mNativeHandle);
            Free(58);
            mNativeHandle = 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sends a copy of the handle, so the receiving side owns and frees its own handle.
        dest.writeLong(this.nativeCopy(mNativeHandle));
    }

    /**
     * A failed native read or a parse failure prints the stack trace and returns null, so callers
     * must check for null.
     */
    public com.tencent.wework.foundation.model.pb.Invoice.invoice getInfo() {
        com.tencent.wework.foundation.model.pb.Invoice.invoice info = null;
        try {
            byte[] infoData = nativeGetInfo();
            info = com.tencent.wework.foundation.model.pb.Invoice.invoice.parseFrom(infoData);
        } catch (Exception e){
            e.printStackTrace();
        }
        return info;
    }

    private native long nativeCopy(long handle);
    private native byte[] nativeGetInfo();

    public static final Parcelable.Creator<Invoice> CREATOR = new Parcelable.Creator<Invoice>() {
        @Override
        public Invoice createFromParcel(Parcel parcel) {
            return new Invoice(parcel);
        }

        @Override
        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };
}
