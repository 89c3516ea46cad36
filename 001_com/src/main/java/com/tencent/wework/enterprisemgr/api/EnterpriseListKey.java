package com.tencent.wework.enterprisemgr.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keys of the enterprise list page.
 */
public class EnterpriseListKey {

    /**
     * Options of the enterprise list page: whether it was opened from a scheme link, and the
     * enterprise to open at once (mAutoClicked with mSelectedEnterpriseId).
     */
    public static class Params implements Parcelable {
        public boolean mAutoClicked = false;
        public boolean mIsFromScheme = false;
        public long mSelectedEnterpriseId = 0;

        public Params() {
        }

        protected Params(Parcel in) {
            mAutoClicked = in.readByte() != 0;
            mIsFromScheme = in.readByte() != 0;
            mSelectedEnterpriseId = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (mAutoClicked ? 1 : 0));
            dest.writeByte((byte) (mIsFromScheme ? 1 : 0));
            dest.writeLong(mSelectedEnterpriseId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel in) {
                return new Params(in);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }
}
