// Stand-in for the mini-program runtime's launch config of a mini program.
package com.tencent.mm.plugin.appbrand.config;

import android.os.Parcel;
import android.os.Parcelable;

public class AppBrandInitConfig implements Parcelable {
    public String appId;
    public String username;
    public String brandName;
    public String iconUrl;
    public String enterPath;
    public int debugType;
    public String shareName;
    public String shareKey;

    public AppBrandInitConfig() {
    }

    protected AppBrandInitConfig(Parcel in) {
        appId = in.readString();
        username = in.readString();
        brandName = in.readString();
        iconUrl = in.readString();
        enterPath = in.readString();
        debugType = in.readInt();
        shareName = in.readString();
        shareKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(username);
        dest.writeString(brandName);
        dest.writeString(iconUrl);
        dest.writeString(enterPath);
        dest.writeInt(debugType);
        dest.writeString(shareName);
        dest.writeString(shareKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppBrandInitConfig> CREATOR = new Creator<AppBrandInitConfig>() {
        @Override
        public AppBrandInitConfig createFromParcel(Parcel in) {
            return new AppBrandInitConfig(in);
        }

        @Override
        public AppBrandInitConfig[] newArray(int size) {
            return new AppBrandInitConfig[size];
        }
    };
}
