package oicq.wlogin_sdk.devicelock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the QQ sign-in SDK's device lock state: the bound mobile numbers and the SMS limits.
 */
public class DevlockInfo implements Parcelable {
    public String CountryCode = "";
    public String Mobile = "";
    public String BakMobile = "";
    public int MbItemSmsCodeStatus;
    public int AvailableMsgCount;
    public int TimeLimit;

    public DevlockInfo() {
    }

    protected DevlockInfo(Parcel in) {
        CountryCode = in.readString();
        Mobile = in.readString();
        BakMobile = in.readString();
        MbItemSmsCodeStatus = in.readInt();
        AvailableMsgCount = in.readInt();
        TimeLimit = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CountryCode);
        dest.writeString(Mobile);
        dest.writeString(BakMobile);
        dest.writeInt(MbItemSmsCodeStatus);
        dest.writeInt(AvailableMsgCount);
        dest.writeInt(TimeLimit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DevlockInfo> CREATOR = new Creator<DevlockInfo>() {
        @Override
        public DevlockInfo createFromParcel(Parcel in) {
            return new DevlockInfo(in);
        }

        @Override
        public DevlockInfo[] newArray(int size) {
            return new DevlockInfo[size];
        }
    };
}
