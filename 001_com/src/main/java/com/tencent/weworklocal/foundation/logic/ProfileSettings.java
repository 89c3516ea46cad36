package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.Common;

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

    public void getFavoriteCollectList() {
        nativeGetFavoriteCollectList(mNativeHandle);
    }

    public void getFavoriteDepartments() {
        nativeGetFavoriteDepartments(mNativeHandle);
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

    public void setBool(String str, boolean allowSyncSysCalendar) {
        nativeSetBool(mNativeHandle, str, allowSyncSysCalendar);
    }

    public void getBool(String str) {
        nativeGetBool(mNativeHandle, str);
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

    public void SetGesturePwd(Integer integer) {
        nativeSetGesturePwd(mNativeHandle, integer);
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

    public void setInt(String str, int value) {
        nativeSetInt(mNativeHandle, str, value);
    }

    public void getInt(String str) {
        nativeGetInt(mNativeHandle, str);
    }

    public void isRelaxTime() {
        nativeIsRelaxTime(mNativeHandle);
    }

    public long[] getContactStarList() {
        return nativeGetContactStarList(mNativeHandle);
    }

    public void getRelaxEndTime() {
        nativeGetRelaxEndTime(mNativeHandle);
    }

    public void getImageAndVideoSetting() {
        nativeGetImageAndVideoSetting(mNativeHandle);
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

    public void GetSelfSignCertsFromCache() {
        nativeGetSelfSignCertsFromCache(mNativeHandle);
    }

    public void getRemindSetting() {
        nativeGetRemindSetting(mNativeHandle);
    }

    public void setRemindSetting(RemindSetting setting) {
        nativeSetRemindSetting(mNativeHandle, setting);
    }

    public boolean GetOtherCorpMsgNotifyType() {
        return nativeGetOtherCorpMsgNotifyType(mNativeHandle);
    }

    public void SetOtherCorpMsgNotifyType(Integer value) {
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

    private native void nativeGetFavoriteCollectList(long nativeHandle);

    private native void nativeGetFavoriteDepartments(long nativeHandle);

    private native boolean nativeIsApprovedChatContact(long nativeHandle, long remoteId);

    private native void nativeSetGestureEnable(long nativeHandle, boolean flag);

    private native void nativeRefreshSelfSignCerts(long nativeHandle);

    private native void nativeUpdateFromLocalServer(long nativeHandle);

    private native void nativeSetBool(long nativeHandle, String str, boolean allowSyncSysCalendar);

    private native void nativeGetBool(long nativeHandle, String str);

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

    private native void nativeSetGesturePwd(long nativeHandle, Integer integer);

    private native boolean nativeHasFavoriteSaasUser(long nativeHandle);

    private native boolean nativeIsDepartmentFavorite(long nativeHandle, long remoteId);

    private native void nativeSetDepartmentFavorite(long nativeHandle, long remoteId);

    private native void nativeSetDepartmentUnFavorite(long nativeHandle, long remoteId);

    private native void nativeSetInt(long nativeHandle, String str, int value);

    private native void nativeGetInt(long nativeHandle, String str);

    private native void nativeIsRelaxTime(long nativeHandle);

    private native long[] nativeGetContactStarList(long nativeHandle);

    private native void nativeGetRelaxEndTime(long nativeHandle);

    private native void nativeGetImageAndVideoSetting(long nativeHandle);

    private native boolean nativeHasStopShowUserEnterpriseCommonApps(long nativeHandle);

    private native void nativeSetStopShowUserEnterpriseCommonApps(long nativeHandle, boolean flag);

    private native void nativeGetContactWhiteList(long nativeHandle);

    private native byte[] nativeGetEmotionListSetting(long nativeHandle);

    private native void nativeGetSelfSignCertsFromCache(long nativeHandle);

    private native void nativeGetRemindSetting(long nativeHandle);

    private native void nativeSetRemindSetting(long nativeHandle, RemindSetting setting);

    private native boolean nativeGetOtherCorpMsgNotifyType(long nativeHandle);

    private native void nativeSetOtherCorpMsgNotifyType(long nativeHandle, Integer value);

    private native boolean nativeContains(long nativeHandle, String key);

    private native boolean nativeHasStarSaasUser(long nativeHandle);
}
