/*
 * Holds one settings row: an icon resource id, a main text and a secondary text. writeToParcel
 * flattens the row in the order icon, text, subtext. The Parcel constructor reads the fields back
 * in that same order, so the two must be edited together.
 */
package com.tencent.wework.enterprisemgr.api;

import android.os.Parcel;
import android.os.Parcelable;

public class MoreSettingListAdapter_ItemData implements Parcelable {
    private int mIconResourceId;
    private String mText;
    private String mSubText;

    public MoreSettingListAdapter_ItemData(int iconResourceId, String text) {
        mIconResourceId = iconResourceId;
        mText = text;
        // The short constructor stores an empty subtext instead of null, so rows built this way
        // never return null from getSubText.
        mSubText = "";
    }

    public MoreSettingListAdapter_ItemData(int iconResourceId, String text, String subText) {
        mIconResourceId = iconResourceId;
        mText = text;
        mSubText = subText;
    }

    protected MoreSettingListAdapter_ItemData(Parcel in) {
        mIconResourceId = in.readInt();
        mText = in.readString();
        mSubText = in.readString();
    }

    public static final Creator<MoreSettingListAdapter_ItemData> CREATOR = new Creator<MoreSettingListAdapter_ItemData>() {
        @Override
        public MoreSettingListAdapter_ItemData createFromParcel(Parcel in) {
            return new MoreSettingListAdapter_ItemData(in);
        }

        @Override
        public MoreSettingListAdapter_ItemData[] newArray(int size) {
            return new MoreSettingListAdapter_ItemData[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIconResourceId);
        dest.writeString(mText);
        dest.writeString(mSubText);
    }

    public int getIconResourceId() {
        return mIconResourceId;
    }

    public CharSequence getText() {
        return mText;
    }

    /**
     * A subtext restored from a Parcel is null if it was written as null. Only the two-argument
     * constructor guarantees an empty string here.
     */
    public CharSequence getSubText() {
        return mSubText;
    }
}
