package oicq.wlogin_sdk.tools;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the QQ sign-in SDK's error description; it travels in Bundles as a Parcelable.
 */
public class ErrMsg implements Parcelable {
    private final int type;
    private final String title;
    private final String message;
    private final String otherinfo;

    public ErrMsg(int type, String title, String message, String otherinfo) {
        this.type = type;
        this.title = title;
        this.message = message;
        this.otherinfo = otherinfo;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getOtherinfo() {
        return otherinfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeString(title);
        out.writeString(message);
        out.writeString(otherinfo);
    }

    public static final Creator<ErrMsg> CREATOR = new Creator<ErrMsg>() {
        @Override
        public ErrMsg createFromParcel(Parcel in) {
            return new ErrMsg(in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public ErrMsg[] newArray(int size) {
            return new ErrMsg[size];
        }
    };

    @Override
    public String toString() {
        return "ErrMsg{type=" + type + ", title=" + title + ", message=" + message + ", otherinfo=" + otherinfo + "}";
    }
}
