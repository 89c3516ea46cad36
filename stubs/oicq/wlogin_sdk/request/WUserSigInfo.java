package oicq.wlogin_sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QQ sign-in SDK's signature set of a user, with the domains asked keys for; it
 * travels in Bundles as a Parcelable.
 */
public class WUserSigInfo implements Parcelable {
    public String uin;
    public List<String> _domains = new ArrayList<>();

    public WUserSigInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uin);
        out.writeStringList(_domains);
    }

    public static final Creator<WUserSigInfo> CREATOR = new Creator<WUserSigInfo>() {
        @Override
        public WUserSigInfo createFromParcel(Parcel in) {
            WUserSigInfo info = new WUserSigInfo();
            info.uin = in.readString();
            in.readStringList(info._domains);
            return info;
        }

        @Override
        public WUserSigInfo[] newArray(int size) {
            return new WUserSigInfo[size];
        }
    };
}
