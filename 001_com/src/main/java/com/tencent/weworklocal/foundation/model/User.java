package com.tencent.weworklocal.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;

import java.util.List;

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

    /**
     * Attaches the SaaS core's copy of this user (found by its saasVid).
     */
    public void setSaasUser(com.tencent.wework.foundation.model.User saasUser) {
        mSaasUser = saasUser;
    }

    public boolean hasSaasUser() {
        return mSaasUser != null;
    }

    /**
     * True when the user lives in the local core.
     */
    public boolean isLocalUser() {
        return mNativeHandle > 0;
    }

    /**
     * The vid of this user in the SaaS core: the attached SaaS user's, else the saasVid of the
     * info, else the own remote id.
     */
    public long getCloudVid() {
        if (mSaasUser != null) {
            return mSaasUser.getRemoteId();
        }
        long saasVid = getInfo().saasVid;
        return saasVid != 0 ? saasVid : getRemoteId();
    }

    /**
     * True when the user is in the corp of the local login.
     */
    public boolean isLoginSameCorp() {
        return getCorpId() == Application.getInstance().getCorpId();
    }

    /**
     * True when the attached SaaS user is in the corp of the SaaS login.
     */
    public boolean isSaasLoginUserSameCorp() {
        return mSaasUser != null
                && mSaasUser.getCorpId() == com.tencent.wework.foundation.logic.Application.getInstance().getCorpId();
    }

    public static User[] convertList2Array(List<User> list) {
        return list.toArray(new User[0]);
    }

    /**
     * True when vid is an id of the SaaS core rather than of the local deployment.
     */
    public static native boolean isCloudServiceVid(long vid);

    public boolean isGroupRobot() {
        return com.tencent.wework.foundation.model.User.isGroupRobot(getRemoteId());
    }

    public static com.tencent.wework.foundation.model.User[] getSaasUsers(User[] users) {
        return ModelConverterUtil.convertToSaasModelUserList(users);
    }
}
