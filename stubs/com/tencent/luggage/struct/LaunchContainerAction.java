// Stand-in for the mini-program runtime's launch request: which mini program, version and entry page to open.
package com.tencent.luggage.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class LaunchContainerAction implements Parcelable {
    public String appId;
    public int versionType;
    public String enterPath;
    public long launchTimestampNs;

    public LaunchContainerAction() {
    }

    protected LaunchContainerAction(Parcel in) {
        appId = in.readString();
        versionType = in.readInt();
        enterPath = in.readString();
        launchTimestampNs = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeInt(versionType);
        dest.writeString(enterPath);
        dest.writeLong(launchTimestampNs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LaunchContainerAction> CREATOR = new Creator<LaunchContainerAction>() {
        @Override
        public LaunchContainerAction createFromParcel(Parcel in) {
            return new LaunchContainerAction(in);
        }

        @Override
        public LaunchContainerAction[] newArray(int size) {
            return new LaunchContainerAction[size];
        }
    };
}
