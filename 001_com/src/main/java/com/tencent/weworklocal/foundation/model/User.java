package com.tencent.weworklocal.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;

/**
 * A user of the local core: a native user handle, or a user known only to the SaaS core. A SaaS
 * user's info is read from the SaaS user and converted to the local protobuf type.
 */
public class User extends BaseUser {
    private com.tencent.wework.foundation.model.User mSaasUser = null;

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    private User() {
        super();
    }

    private User(long handle) {
        super(handle);
    }

    private User(Parcel source) {
        super(source);
    }

    public User(com.tencent.wework.foundation.model.User saasUser) {
        super();
        mSaasUser = saasUser;
    }

    public com.tencent.wework.foundation.model.User getSaasUser() {
        return mSaasUser;
    }

    /**
     * True when the user has no native handle here and lives in the SaaS core only.
     */
    public boolean isOnlySaasUser() {
        return mNativeHandle <= 0 && mSaasUser != null;
    }

    /**
     * Takes the SaaS core's fresh copy of this user; the next getInfo reads it.
     */
    public void refreshSaasUser(com.tencent.wework.foundation.model.User saasUser) {
        if (saasUser != null) {
            mSaasUser = saasUser;
            mInfoChanged = true;
        }
    }

    @Override
    protected WwUser.User requestInfo() {
        if (isOnlySaasUser()) {
            mInfo = ModelConverterUtil.mergeFrom(new WwUser.User(), mSaasUser.getInfo());
            return mInfo;
        }
        return super.requestInfo();
    }

    @Override
    public void setInfo(WwUser.User userInfo) {
        if (isOnlySaasUser()) {
            synchronized (this) {
                mInfo = userInfo;
                mSaasUser.setInfo(ModelConverterUtil.mergeFrom(new com.tencent.wework.foundation.model.pb.WwUser.User(), userInfo));
            }
            return;
        }
        super.setInfo(userInfo);
    }
}
