/*
 * Carries display and capability data for one app and moves it across processes as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and types,
 * with booleans stored as one byte each. A field added to one side without the other shifts every
 * later read.
 */
package com.tencent.mm.api;

import android.os.Parcel;
import android.os.Parcelable;

public class AppProperty implements Parcelable {

    public  String wxAppId;
    public  long appId;
    public  boolean isSupportSendMsg;
    public  String title;
    public  String iconUrl;
    public  String desc;
    public  String homeInfo;
    public  int reportLocFlag;
    public boolean showEntrance;


    public AppProperty(){}

    public AppProperty(String wxAppId, long appId, boolean isSupportSendMsg, String title, String iconUrl, String desc,
                      String homeInfo, int reportLocFlag,boolean showEntrance){
        this.wxAppId = wxAppId;
        this.appId = appId;
        this.isSupportSendMsg = isSupportSendMsg;
        this.title = title;
        this.iconUrl = iconUrl;
        this.desc = desc;
        this.homeInfo = homeInfo;
        this.reportLocFlag = reportLocFlag;
        this.showEntrance = showEntrance;
    }

    protected AppProperty(Parcel in) {
        wxAppId = in.readString();
        appId = in.readLong();
        // Any non-zero byte reads as true, which matches the 1 or 0 written below.
        isSupportSendMsg = in.readByte() != 0;
        title = in.readString();
        iconUrl = in.readString();
        desc = in.readString();
        homeInfo = in.readString();
        reportLocFlag = in.readInt();
        showEntrance = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract; the system finds this field by the name CREATOR to
     * rebuild instances.
     */
    public static final Creator<AppProperty> CREATOR = new Creator<AppProperty>() {
        @Override
        public AppProperty createFromParcel(Parcel in) {
            return new AppProperty(in);
        }

        @Override
        public AppProperty[] newArray(int size) {
            return new AppProperty[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wxAppId);
        dest.writeLong(appId);
        dest.writeByte((byte) (isSupportSendMsg ? 1 : 0));
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(desc);
        dest.writeString(homeInfo);
        dest.writeInt(reportLocFlag);
        dest.writeByte((byte) (showEntrance ? 1 : 0));
    }
}
