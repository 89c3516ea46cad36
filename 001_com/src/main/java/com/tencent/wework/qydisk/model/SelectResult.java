/*
 * Parcelable carrier for a single object id string, written and read in the same single-field
 * order.
 */
package com.tencent.wework.qydisk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectResult implements Parcelable {

    public String objectid = "";

    /**
     * Restores `objectid` from the parcel written by `writeToParcel`.
     */
    public SelectResult(Parcel in) {
        objectid = in.readString();
    }

    public SelectResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectResult> CREATOR = new Creator<SelectResult>() {
        @Override
        public SelectResult createFromParcel(Parcel in) {
            return new SelectResult(in);
        }

        @Override
        public SelectResult[] newArray(int size) {
            return new SelectResult[size];
        }
    };
}
