/*
 * Carries a title, a subtitle, a list of item rows and a footer top margin in dp through a Parcel,
 * so the whole set can travel inside an Intent or Bundle. The Parcel constructor reads the fields
 * in the same order that writeToParcel writes them. Both methods must change together.
 */
package com.tencent.wework.enterprisemgr.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MoreSettingGuideActivity_Param implements Parcelable {
    public int tilte;
    public int subTitle;
    public List<MoreSettingListAdapter_ItemData> itemData;
    // marginTop dp
    public int footMarginTopDp = 0;
    public MoreSettingGuideActivity_Param() {

    }

    protected MoreSettingGuideActivity_Param(Parcel in) {
        tilte = in.readInt();
        subTitle = in.readInt();
        // writeTypedList stores a null list as length -1, and createTypedArrayList turns that back
        // into null, so a null itemData survives the round trip.
        itemData = in.createTypedArrayList(MoreSettingListAdapter_ItemData.CREATOR);
        footMarginTopDp = in.readInt();
    }

    public static final Creator<MoreSettingGuideActivity_Param> CREATOR = new Creator<MoreSettingGuideActivity_Param>() {
        @Override
        public MoreSettingGuideActivity_Param createFromParcel(Parcel in) {
            return new MoreSettingGuideActivity_Param(in);
        }

        @Override
        public MoreSettingGuideActivity_Param[] newArray(int size) {
            return new MoreSettingGuideActivity_Param[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tilte);
        dest.writeInt(subTitle);
        dest.writeTypedList(itemData);
        dest.writeInt(footMarginTopDp);
    }
}
