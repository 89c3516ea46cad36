package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A mini-program page to share, as JsApiShareAppParcelUtil.Builder reads it from the share JSON.
 */
public class ShareAppMessageParcel implements Parcelable {
    public String appId;
    public String otherAppId;
    public String userName;
    public String iconUrl;
    public int pkgType;
    public int version;
    public String pkgMD5;
    public int type;
    public String nickname;
    public String title;
    public String description;
    public String url;
    public String path;
    public String thumbIconUrl;
    public String thumbIconPath;
    public String currentPath;
    public String currentTitle;
    public String cacheKey;
    public int shareCount;

    public ShareAppMessageParcel() {
    }

    protected ShareAppMessageParcel(Parcel in) {
        appId = in.readString();
        otherAppId = in.readString();
        userName = in.readString();
        iconUrl = in.readString();
        pkgType = in.readInt();
        version = in.readInt();
        pkgMD5 = in.readString();
        type = in.readInt();
        nickname = in.readString();
        title = in.readString();
        description = in.readString();
        url = in.readString();
        path = in.readString();
        thumbIconUrl = in.readString();
        thumbIconPath = in.readString();
        currentPath = in.readString();
        currentTitle = in.readString();
        cacheKey = in.readString();
        shareCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(otherAppId);
        dest.writeString(userName);
        dest.writeString(iconUrl);
        dest.writeInt(pkgType);
        dest.writeInt(version);
        dest.writeString(pkgMD5);
        dest.writeInt(type);
        dest.writeString(nickname);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeString(thumbIconUrl);
        dest.writeString(thumbIconPath);
        dest.writeString(currentPath);
        dest.writeString(currentTitle);
        dest.writeString(cacheKey);
        dest.writeInt(shareCount);
    }

    /**
     * The mini program's name, never null.
     */
    public String getNickname() {
        return TextUtils.isEmpty(nickname) ? "" : nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareAppMessageParcel> CREATOR = new Creator<ShareAppMessageParcel>() {
        @Override
        public ShareAppMessageParcel createFromParcel(Parcel in) {
            return new ShareAppMessageParcel(in);
        }

        @Override
        public ShareAppMessageParcel[] newArray(int size) {
            return new ShareAppMessageParcel[size];
        }
    };
}
