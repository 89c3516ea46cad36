/*
 * Carries a chosen mini-program link card across Android component boundaries as a Parcelable. It
 * holds the card's origin, titles, cover image as a URL or bytes, link URL and share parameters.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR
 * routes unparceling to that constructor.
 */
package com.tencent.wework.cloud_live.cloudlive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.plugin.appbrand.jsapi.extension.share.ShareAppMessageParcel;

public class CloudLiveChooseWeChatAppLinkData implements Parcelable {

    /**
     * 小程序链接来自自建应用跳转
     */
    public static final int FROM_OWN_APP = 0;

    /**
     * 小程序链接来自第三方应用跳转
     */
    public static final int FROM_THIRD_PART_APP = 1;

    /**
     * 小程序链接来自小程序跳转
     */
    public static final int FROM_LITTLE_APP = 2;

    /**
     * Meant to hold one of the FROM_ constants above; nothing in this class checks the value.
     */
    public int fromType;


    /**
     * 用户选择的小程序卡片标题
     */
    public String title;

    /**
     * 用户选择的小程序卡片封面url
     */
    public String linkImgUrl;

    /**
     * 用户选择的小程序卡片封面
     */
    public byte[] linkImgByte;

    /**
     * 小程序卡片的标题
     */
    public String linkTitle;

    /**
     * 小程序卡片链接
     */
    public String linkUrl;

    /**
     * 小程序分享参数
     */
    public ShareAppMessageParcel parcel;

    public CloudLiveChooseWeChatAppLinkData() {
    }

    /**
     * Read order must mirror writeToParcel exactly, because reading out of order shifts every
     * later value. createByteArray returns null when a null array was written.
     */
    protected CloudLiveChooseWeChatAppLinkData(Parcel in) {
        fromType = in.readInt();
        title = in.readString();
        linkImgUrl = in.readString();
        linkImgByte = in.createByteArray();
        linkTitle = in.readString();
        linkUrl = in.readString();
        parcel = in.readParcelable(ShareAppMessageParcel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fromType);
        dest.writeString(title);
        dest.writeString(linkImgUrl);
        dest.writeByteArray(linkImgByte);
        dest.writeString(linkTitle);
        dest.writeString(linkUrl);
        // The nested share parcel is written in its own form; the constructor reads it back with
        // ShareAppMessageParcel's class loader.
        dest.writeParcelable(parcel, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are marshalled, so no content flags are reported.
        return 0;
    }

    public static final Creator<CloudLiveChooseWeChatAppLinkData> CREATOR = new Creator<CloudLiveChooseWeChatAppLinkData>() {
        @Override
        public CloudLiveChooseWeChatAppLinkData createFromParcel(Parcel in) {
            return new CloudLiveChooseWeChatAppLinkData(in);
        }

        @Override
        public CloudLiveChooseWeChatAppLinkData[] newArray(int size) {
            return new CloudLiveChooseWeChatAppLinkData[size];
        }
    };
}
