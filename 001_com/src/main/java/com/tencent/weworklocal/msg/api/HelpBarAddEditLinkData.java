/*
 * Carries a help-bar link entry between components as a Parcelable. fromType records where the
 * link came from, and the other fields hold its title, image, text and an optional share parcel.
 * The Parcel constructor and writeToParcel must handle fields in the same order.
 */
package com.tencent.weworklocal.msg.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.plugin.appbrand.jsapi.extension.share.ShareAppMessageParcel;
import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;

public class HelpBarAddEditLinkData implements Parcelable {
    public static final int FROM_OWN_APP = 0;  // 用户自己应用的链接
    public static final int FROM_THIRD_PART_APP = 1; // 用户引用第三方应用
    public static final int FROM_LITTLE_APP = 2;    // 通过小应用分享

    public WwWeapp.WxaGetShareKeyReq getShareKeyReq;
    public ShareAppMessageParcel parcel;
    public String title;
    public int fromType;
    public String linkUrl;
    public String linkImgUrl;
    public byte[] linkImgByte;
    public String linkTitle;
    public String linkDesc;

    public HelpBarAddEditLinkData() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: int, title, image url, image bytes, link
     * title, link url, share parcel. Reordering one side alone misreads every later field.
     */
    protected HelpBarAddEditLinkData(Parcel in) {
        fromType = in.readInt();
        title = in.readString();
        linkImgUrl = in.readString();
        linkImgByte = in.createByteArray();
        linkTitle = in.readString();
        linkUrl = in.readString();
        // Uses ShareAppMessageParcel's class loader so the nested parcelable's class can be found
        // when unparceling.
        parcel = in.readParcelable(ShareAppMessageParcel.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fromType);
        dest.writeString(title);
        dest.writeString(linkImgUrl);
        // A null array is written as a marker, and createByteArray turns it back into null on the
        // reading side.
        dest.writeByteArray(linkImgByte);
        dest.writeString(linkTitle);
        dest.writeString(linkUrl);
        dest.writeParcelable(parcel,flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HelpBarAddEditLinkData> CREATOR = new Creator<HelpBarAddEditLinkData>() {
        @Override
        public HelpBarAddEditLinkData createFromParcel(Parcel in) {
            return new HelpBarAddEditLinkData(in);
        }

        @Override
        public HelpBarAddEditLinkData[] newArray(int size) {
            return new HelpBarAddEditLinkData[size];
        }
    };
}
