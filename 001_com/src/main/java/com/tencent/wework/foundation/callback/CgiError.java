/*
 * Carries an error from a request as a type (see ErrType), a numeric code and a message, and moves
 * it between components either as a Parcelable or as a Bundle. The static factories set the type
 * and code, plus the message when given. The no-argument constructor leaves an unspecified type,
 * code 0 and an empty message. toString renders the code, then the message, so code 404 with
 * message "x" gives "[404] x".
 */
package com.tencent.wework.foundation.callback;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class CgiError implements Parcelable {

    public int     errtype;
    public int     errcode;
    public String  errmsg;

    public interface ErrType {
        int ErrType_UNSPECIFIED = 0;    /** 未定义 */
        int ErrType_SERVER      = 1;    /** 服务器错误 */
        int ErrType_LOCAL       = 2;    /** 本地错误 */
        int ErrType_EXCEPT      = 3;    /** 异常 */
    }

    public CgiError() {
        this.errtype = ErrType.ErrType_UNSPECIFIED;
        this.errcode = 0;
        this.errmsg = "";
    }

    /**
     * Reads fields in the same order writeToParcel writes them (errtype, errcode, errmsg);
     * changing one order without the other mixes up the values.
     */
    protected CgiError(Parcel in) {
        errtype = in.readInt();
        errcode = in.readInt();
        errmsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errtype);
        dest.writeInt(errcode);
        dest.writeString(errmsg);
    }

    public static final Creator<CgiError> CREATOR = new Creator<CgiError>() {
        @Override
        public CgiError createFromParcel(Parcel in) {
            return new CgiError(in);
        }

        @Override
        public CgiError[] newArray(int size) {
            return new CgiError[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Local error with the given code; the message stays the empty string set by the constructor.
     */
    public static CgiError localError(int code) {
        CgiError cgiError = new CgiError();
        cgiError.errtype = CgiError.ErrType.ErrType_LOCAL;
        cgiError.errcode = code;
        return cgiError;
    }

    public static CgiError serverError(int code) {
        CgiError cgiError = new CgiError();
        cgiError.errtype = CgiError.ErrType.ErrType_SERVER;
        cgiError.errcode = code;
        return cgiError;
    }

    public static CgiError serverError(int code, String msg) {
        CgiError cgiError = new CgiError();
        cgiError.errtype = CgiError.ErrType.ErrType_SERVER;
        cgiError.errcode = code;
        cgiError.errmsg = msg;
        return cgiError;
    }

    /**
     * Builds an error of unspecified type that carries both the code and the message.
     */
    public static CgiError makeReturn(int code, String msg) {
        CgiError cgiError = new CgiError();
        cgiError.errtype = CgiError.ErrType.ErrType_UNSPECIFIED;
        cgiError.errcode = code;
        cgiError.errmsg = msg;
        return cgiError;
    }

    public static CgiError makeExcept(int code, String msg) {
        CgiError cgiError = new CgiError();
        cgiError.errtype = CgiError.ErrType.ErrType_EXCEPT;
        cgiError.errcode = code;
        cgiError.errmsg = msg;
        return cgiError;
    }

    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("errtype", this.errtype);
        bundle.putInt("errcode", this.errcode);
        bundle.putString("errmsg", this.errmsg);
        return bundle;
    }

    /**
     * Overwrites this error from the keys written by convertToBundle, and a null bundle leaves it
     * unchanged. A missing errtype falls back to unspecified, a missing errcode keeps the current
     * code, and a missing errmsg becomes null, which toString prints as "null".
     */
    public void parcelFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        this.errtype = bundle.getInt("errtype", ErrType.ErrType_UNSPECIFIED);
        this.errcode = bundle.getInt("errcode", this.errcode);
        this.errmsg = bundle.getString("errmsg");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(this.errcode).append("] ");
        sb.append(this.errmsg);
        return sb.toString();
    }
}
