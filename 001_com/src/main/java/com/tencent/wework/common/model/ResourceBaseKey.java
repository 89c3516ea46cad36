/*
 * Carries one message resource's type, path, default resource id, auth key and MD5 bytes, and
 * passes them across a Parcel through CREATOR.
 */
package com.tencent.wework.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceBaseKey implements Parcelable {

    public int mMessageType;
    public String mPath;
    public int mDefaultResId;
    /**
     * Both byte arrays start empty, so an instance made with the no-argument constructor never
     * holds null here.
     */
    public byte[] mAuthKey = new byte[]{};
    public byte[] mMd5 = new byte[]{};

    public ResourceBaseKey(){

    }

    /**
     * Fields must be read in the same order writeToParcel writes them: type, default id, path,
     * auth key, then MD5.
     */
    protected ResourceBaseKey(Parcel in) {
        mMessageType = in.readInt();
        mDefaultResId = in.readInt();
        mPath = in.readString();
        mAuthKey = in.createByteArray();
        mMd5 = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMessageType);
        dest.writeInt(mDefaultResId);
        dest.writeString(mPath);
        dest.writeByteArray(mAuthKey);
        dest.writeByteArray(mMd5);
    }

    public static final Creator<ResourceBaseKey> CREATOR = new Creator<ResourceBaseKey>() {
        @Override
        public ResourceBaseKey createFromParcel(Parcel in) {
            return new ResourceBaseKey(in);
        }

        @Override
        public ResourceBaseKey[] newArray(int size) {
            // Used by the Parcel framework to size arrays of this type. The elements start as
            // null.
            return new ResourceBaseKey[size];
        }
    };
}
