/*
 * Parcelable launch options for the login scanner: a friend-add flag, a page code, tip text and a
 * scan type, with defaults that hold when a caller sets nothing.
 */
package com.tencent.wework.login.api;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginScannerActivity_Params implements Parcelable {
    /**
     * 是否来至于加好友的下的扫描
     */
    public boolean isFromFriendAdd = false;
    /**
     * 默认是{@link LoginScannerActivity_FromPage#FROM_PAGE_NORMAL}
     */
    public int fromPage = LoginScannerActivity_FromPage.FROM_PAGE_NORMAL;
    /**
     * Starts as an empty string rather than null.
     */
    public String scanTips = "";
    /**
     * 扫描二维码类型参数, {@link ScanTypes}
     */
    public int scanType = 3;

    public LoginScannerActivity_Params() {

    }

    protected LoginScannerActivity_Params(Parcel in) {
        // The boolean travels as a byte: writeToParcel stores 1 for true and 0 for false, and any
        // non-zero byte reads back as true. The four reads must keep the exact order used by
        // writeToParcel.
        isFromFriendAdd = in.readByte() != 0;
        fromPage = in.readInt();
        scanTips = in.readString();
        scanType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isFromFriendAdd ? 1 : 0));
        dest.writeInt(fromPage);
        dest.writeString(scanTips);
        dest.writeInt(scanType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel; it must stay public
     * static final.
     */
    public static final Creator<LoginScannerActivity_Params> CREATOR = new Creator<LoginScannerActivity_Params>() {
        @Override
        public LoginScannerActivity_Params createFromParcel(Parcel in) {
            return new LoginScannerActivity_Params(in);
        }

        @Override
        public LoginScannerActivity_Params[] newArray(int size) {
            return new LoginScannerActivity_Params[size];
        }
    };

    /**
     * 扫描二维码类型参数, 传递
     */
    public final static class ScanTypes {
        ///// 扫描二维码
        public final static int QR = 1;
        ///// 扫描名片
        public final static int Name_Card = 2;
    }
}
