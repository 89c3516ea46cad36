package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.google.protobuf.nano.Extension;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;

public class ProfileSettings extends NativeHandleHolder {
    private static final String TAG = "ProfileSettings";

    protected ProfileSettings(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public boolean isContactFavorite(long beAppliedVid) {
        return nativeIsContactFavorite(mNativeHandle, beAppliedVid);
    }

    public void UpdateFromServer() {
        nativeUpdateFromServer(mNativeHandle);
    }

    public boolean isContactStar(long senderId) {
        return nativeIsContactStar(mNativeHandle, senderId);
    }

    public void UpdateCorpConfig() {
        nativeUpdateCorpConfig(mNativeHandle);
    }

    public long[] getFavoriteCollectList() {
        return nativeGetFavoriteCollectList(mNativeHandle);
    }

    public long[] getFavoriteDepartments() {
        return nativeGetFavoriteDepartments(mNativeHandle);
    }

    public boolean isApprovedChatContact(long remoteId) {
        return nativeIsApprovedChatContact(mNativeHandle, remoteId);
    }

    public void SetGestureEnable(boolean flag) {
        nativeSetGestureEnable(mNativeHandle, flag);
    }

    public void RefreshSelfSignCerts() {
        nativeRefreshSelfSignCerts(mNativeHandle);
    }

    public void UpdateFromLocalServer() {
        nativeUpdateFromLocalServer(mNativeHandle);
    }

    public void setBool(String key, boolean value) {
        nativeSetBool(mNativeHandle, key, value);
    }

    public boolean getBool(String key) {
        return nativeGetBool(mNativeHandle, key);
    }

    public void UploadToServer() {
        nativeUploadToServer(mNativeHandle);
    }

    public boolean isContactStarNew(long userId) {
        return nativeIsContactStarNew(mNativeHandle, userId);
    }

    public void setContactStarNew(long userId) {
        nativeSetContactStarNew(mNativeHandle, userId);
    }

    public void setContactUnStarNew(long userId) {
        nativeSetContactUnStarNew(mNativeHandle, userId);
    }

    public void setContactStar(long userId) {
        nativeSetContactStar(mNativeHandle, userId);
    }

    public void setContactUnStar(long userId) {
        nativeSetContactUnStar(mNativeHandle, userId);
    }

    public void setContactFavorite(long vid) {
        nativeSetContactFavorite(mNativeHandle, vid);
    }

    public void setContactUnFavorite(long vid) {
        nativeSetContactUnFavorite(mNativeHandle, vid);
    }

    public Common.GlobalChatApplyList GetChatApplyList() {
        try {
            return Common.GlobalChatApplyList.parseFrom(nativeGetChatApplyList(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "GetChatApplyList", throwable);
            return null;
        }
    }

    public void DoInitSetting() {
        nativeDoInitSetting(mNativeHandle);
    }

    public void SetGesturePwd(int gesturePwd) {
        nativeSetGesturePwd(mNativeHandle, gesturePwd);
    }

    public boolean hasFavoriteSaasUser() {
        return nativeHasFavoriteSaasUser(mNativeHandle);
    }

    public boolean isDepartmentFavorite(long remoteId) {
        return nativeIsDepartmentFavorite(mNativeHandle, remoteId);
    }

    public void setDepartmentFavorite(long remoteId) {
        nativeSetDepartmentFavorite(mNativeHandle, remoteId);
    }

    public void setDepartmentUnFavorite(long remoteId) {
        nativeSetDepartmentUnFavorite(mNativeHandle, remoteId);
    }

    public void setInt(String key, int value) {
        nativeSetInt(mNativeHandle, key, value);
    }

    public int getInt(String key) {
        return nativeGetInt(mNativeHandle, key);
    }

    public boolean isRelaxTime() {
        return nativeIsRelaxTime(mNativeHandle);
    }

    public long[] getContactStarList() {
        return nativeGetContactStarList(mNativeHandle);
    }

    public int getRelaxEndTime() {
        return nativeGetRelaxEndTime(mNativeHandle);
    }

    public Common.GlobalImageAndVedioSetting getImageAndVideoSetting() {
        try {
            return Common.GlobalImageAndVedioSetting.parseFrom(nativeGetImageAndVideoSetting(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "getImageAndVideoSetting", throwable);
            return null;
        }
    }

    public boolean hasStopShowUserEnterpriseCommonApps() {
        return nativeHasStopShowUserEnterpriseCommonApps(mNativeHandle);
    }

    public void setStopShowUserEnterpriseCommonApps(boolean flag) {
        nativeSetStopShowUserEnterpriseCommonApps(mNativeHandle, flag);
    }

    public void GetContactWhiteList() {
        nativeGetContactWhiteList(mNativeHandle);
    }

    public Common.GlobalEmotionList getEmotionListSetting() {
        try {
            return Common.GlobalEmotionList.parseFrom(nativeGetEmotionListSetting(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "getEmotionListSetting", throwable);
            return null;
        }
    }

    public byte[][] GetSelfSignCertsFromCache() {
        return nativeGetSelfSignCertsFromCache(mNativeHandle);
    }

    public RemindSetting getRemindSetting() {
        return nativeGetRemindSetting(mNativeHandle);
    }

    public void setRemindSetting(RemindSetting setting) {
        nativeSetRemindSetting(mNativeHandle, setting);
    }

    public int GetOtherCorpMsgNotifyType() {
        return nativeGetOtherCorpMsgNotifyType(mNativeHandle);
    }

    public void SetOtherCorpMsgNotifyType(int value) {
        nativeSetOtherCorpMsgNotifyType(mNativeHandle, value);
    }

    public boolean contains(String key) {
        return nativeContains(mNativeHandle, key);
    }

    public boolean hasStarSaasUser() {
        return nativeHasStarSaasUser(mNativeHandle);
    }

    private native boolean nativeIsContactFavorite(long nativeHandle, long beAppliedVid);

    private native void nativeUpdateFromServer(long nativeHandle);

    private native boolean nativeIsContactStar(long nativeHandle, long senderId);

    private native void nativeUpdateCorpConfig(long nativeHandle);

    private native long[] nativeGetFavoriteCollectList(long nativeHandle);

    private native long[] nativeGetFavoriteDepartments(long nativeHandle);

    private native boolean nativeIsApprovedChatContact(long nativeHandle, long remoteId);

    private native void nativeSetGestureEnable(long nativeHandle, boolean flag);

    private native void nativeRefreshSelfSignCerts(long nativeHandle);

    private native void nativeUpdateFromLocalServer(long nativeHandle);

    private native void nativeSetBool(long nativeHandle, String key, boolean value);

    private native boolean nativeGetBool(long nativeHandle, String key);

    private native void nativeUploadToServer(long nativeHandle);

    private native boolean nativeIsContactStarNew(long nativeHandle, long userId);

    private native void nativeSetContactStarNew(long nativeHandle, long userId);

    private native void nativeSetContactUnStarNew(long nativeHandle, long userId);

    private native void nativeSetContactStar(long nativeHandle, long userId);

    private native void nativeSetContactUnStar(long nativeHandle, long userId);

    private native void nativeSetContactFavorite(long nativeHandle, long vid);

    private native void nativeSetContactUnFavorite(long nativeHandle, long vid);

    private native byte[] nativeGetChatApplyList(long nativeHandle);

    private native void nativeDoInitSetting(long nativeHandle);

    private native void nativeSetGesturePwd(long nativeHandle, int gesturePwd);

    private native boolean nativeHasFavoriteSaasUser(long nativeHandle);

    private native boolean nativeIsDepartmentFavorite(long nativeHandle, long remoteId);

    private native void nativeSetDepartmentFavorite(long nativeHandle, long remoteId);

    private native void nativeSetDepartmentUnFavorite(long nativeHandle, long remoteId);

    private native void nativeSetInt(long nativeHandle, String key, int value);

    private native int nativeGetInt(long nativeHandle, String key);

    private native boolean nativeIsRelaxTime(long nativeHandle);

    private native long[] nativeGetContactStarList(long nativeHandle);

    private native int nativeGetRelaxEndTime(long nativeHandle);

    private native byte[] nativeGetImageAndVideoSetting(long nativeHandle);

    private native boolean nativeHasStopShowUserEnterpriseCommonApps(long nativeHandle);

    private native void nativeSetStopShowUserEnterpriseCommonApps(long nativeHandle, boolean flag);

    private native void nativeGetContactWhiteList(long nativeHandle);

    private native byte[] nativeGetEmotionListSetting(long nativeHandle);

    private native byte[][] nativeGetSelfSignCertsFromCache(long nativeHandle);

    private native RemindSetting nativeGetRemindSetting(long nativeHandle);

    private native void nativeSetRemindSetting(long nativeHandle, RemindSetting setting);

    private native int nativeGetOtherCorpMsgNotifyType(long nativeHandle);

    private native void nativeSetOtherCorpMsgNotifyType(long nativeHandle, int value);

    private native boolean nativeContains(long nativeHandle, String key);

    private native boolean nativeHasStarSaasUser(long nativeHandle);

    public static ProfileSettings getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
    }

    public boolean hasSaasCollectConversation() {
        return nativeHasSaasCollectConversation(mNativeHandle);
    }

    private native boolean nativeHasSaasCollectConversation(long nativeHandle);

    public void setSaasCollectConversation(boolean isCollect) {
        nativeSetSaasCollectConversation(mNativeHandle, isCollect);
    }

    private native void nativeSetSaasCollectConversation(long nativeHandle, boolean isCollect);

    public Common.GlobalGestureInfo GetGesturePwd() {
        try {
            return Common.GlobalGestureInfo.parseFrom(nativeGetGesturePwd(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "GetGesturePwd", throwable);
            return new Common.GlobalGestureInfo();
        }
    }

    public void SetChatApplyList(long[] vids) {
        nativeSetChatApplyList(mNativeHandle, vids);
    }

    public void setContactStars(long[] vids) {
        nativeSetContactStars(mNativeHandle, vids);
    }

    private native byte[] nativeGetGesturePwd(long nativeHandle);

    private native void nativeSetChatApplyList(long nativeHandle, long[] vids);

    private native void nativeSetContactStars(long nativeHandle, long[] vids);

    /**
     * Reads the setting stored under the key's field number of Common.GlobalItem; null when it
     * was never set. Unparsable stored data throws.
     */
    public <T> T getValue(Extension<Common.GlobalItem, T> key) {
        byte[] data = nativeGetValue(mNativeHandle, WireFormatNano.getTagFieldNumber(key.tag));
        if (data == null) {
            return null;
        }
        try {
            return Common.GlobalItem.parseFrom(data).getExtension(key);
        } catch (InvalidProtocolBufferNanoException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T> T getValueNoThrow(Extension<Common.GlobalItem, T> key, T defaultValue) {
        try {
            T value = getValue(key);
            return value == null ? defaultValue : value;
        } catch (Throwable throwable) {
            WwLog.w(TAG, "getValueNoThrow", throwable);
            return defaultValue;
        }
    }

    public <T> void setValue(Extension<Common.GlobalItem, T> key, T value) {
        Common.GlobalItem item = new Common.GlobalItem();
        item.setExtension(key, value);
        nativeSetValue(mNativeHandle, WireFormatNano.getTagFieldNumber(key.tag), Common.GlobalItem.toByteArray(item));
    }

    /**
     * False when the value could not be written.
     */
    public <T> boolean setValueNoThrow(Extension<Common.GlobalItem, T> key, T value) {
        try {
            setValue(key, value);
            return true;
        } catch (Throwable throwable) {
            WwLog.w(TAG, "setValueNoThrow", throwable);
            return false;
        }
    }

    public boolean getValueBool(Extension<Common.GlobalItem, Common.GlobalBool> key, boolean defaultValue) {
        Common.GlobalBool value = getValueNoThrow(key, null);
        return value == null ? defaultValue : value.value;
    }

    public void setValueBool(Extension<Common.GlobalItem, Common.GlobalBool> key, boolean value) {
        Common.GlobalBool globalBool = new Common.GlobalBool();
        globalBool.value = value;
        setValue(key, globalBool);
    }

    public void setValueGlobalLangType(Extension<Common.GlobalItem, Integer> key, int languageType) {
        setValue(key, languageType);
    }

    private native byte[] nativeGetValue(long nativeHandle, int key);

    private native void nativeSetValue(long nativeHandle, int key, byte[] item);

    /**
     * Stores the ids of the apps that ask for a second authentication.
     */
    public void SetAppSecondAuth(long[] appIds) {
        nativeSetAppSecondAuth(mNativeHandle, appIds);
    }

    private native void nativeSetAppSecondAuth(long nativeHandle, long[] appIds);
}
