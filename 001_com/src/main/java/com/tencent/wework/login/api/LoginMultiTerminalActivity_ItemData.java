/*
 * Parcelable holder for one terminal entry (device id, type, title and description), so a list of
 * them can travel inside an Intent.
 */
package com.tencent.wework.login.api;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginMultiTerminalActivity_ItemData implements Parcelable {
    public String mDeviceId;
    public String mTitle;
    public String mDesc;
    public int mDeviceType;

    public LoginMultiTerminalActivity_ItemData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (id, type, title,
     * description); changing one order without the other scrambles the fields.
     */
    public LoginMultiTerminalActivity_ItemData(final Parcel in) {
        mDeviceId = in.readString();
        mDeviceType = in.readInt();
        mTitle = in.readString();
        mDesc = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mDeviceId);
        dest.writeInt(mDeviceType);
        dest.writeString(mTitle);
        dest.writeString(mDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays when unparcelling; it must stay
     * public static final.
     */
    public static final Parcelable.Creator<LoginMultiTerminalActivity_ItemData> CREATOR = new Parcelable.Creator<LoginMultiTerminalActivity_ItemData>() {
        @Override
        public LoginMultiTerminalActivity_ItemData createFromParcel(final Parcel source) {
            return new LoginMultiTerminalActivity_ItemData(source);
        }

        @Override
        public LoginMultiTerminalActivity_ItemData[] newArray(final int size) {
            return new LoginMultiTerminalActivity_ItemData[size];
        }
    };
}
