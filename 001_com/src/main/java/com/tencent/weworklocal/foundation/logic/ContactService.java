package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.IGetContactNodeCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpAdminInfoCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInfoListCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpListAndUserListCallback;
import com.tencent.weworklocal.foundation.callback.IGetOpenCorpInfo;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserOrWeixinCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.observer.IContactServiceObserver;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.model.pb.Contactgroup;

public class ContactService extends NativeHandleHolder {
    private static final String TAG = "ContactService";

    protected ContactService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static ContactService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetContactService();
    }

    public void SearchContact(String key, IGetUserByIdCallback callback) {
        nativeSearchContact(mNativeHandle, key, callback);
    }

    public void SearchLocalContact(int iSearchFlag, String key, IGetUserByIdCallback callback) {
        nativeSearchLocalContact(mNativeHandle, iSearchFlag, key, callback);
    }

    public void SearchNodeContact(String key, String adminFlag, IGetUserByIdCallback callback) {
        nativeSearchNodeContact(mNativeHandle, key, adminFlag, callback);
    }

    public void GetMatchedContactList(int iGetType, IGetUserByIdCallback callback) {
        nativeGetMatchedContactList(mNativeHandle, iGetType, callback);
    }

    public void OperateContact(int iOpType, String strKey, User user, ICommonStringCallback callback) {
        nativeOperateContact(mNativeHandle, iOpType, strKey, user, callback);
    }

    public void OperateContact(int iOpType, String strKey, User user, int uOpOrigin, ICommonStringCallback callback) {
        nativeOperateContact(mNativeHandle, iOpType, strKey, user, uOpOrigin, callback);
    }

    public void OperateContact(int iOpType, String strKey, User user, boolean bAddSC, boolean bSendCardInChat, ICommonStringCallback callback) {
        nativeOperateContact(mNativeHandle, iOpType, strKey, user, bAddSC, bSendCardInChat, callback);
    }

    public void OperateContact(int iOpType, String strKey, User user, int uOpOrigin, boolean bAddSC, boolean bSendCardInChat, ICommonStringCallback callback) {
        nativeOperateContact(mNativeHandle, iOpType, strKey, user, uOpOrigin, bAddSC, bSendCardInChat, callback);
    }

    public void updateColleagueRemarkItems(User user, String strKeyValueName, String strKeyValueItem, ICommonStringCallback callback) {
        nativeUpdateColleagueRemarkItems(mNativeHandle, user, strKeyValueName, strKeyValueItem, callback);
    }

    public void GetContactByCode(int iFlag, String strCode, IGetUserByIdCallback callback) {
        nativeGetContactByCode(mNativeHandle, iFlag, strCode, callback);
    }

    public void GetContactByCode(int iFlag, String strCode, IGetUserByIdCallback callback, boolean isRefreshSaasToLocal) {
        nativeGetContactByCode(mNativeHandle, iFlag, strCode, callback, isRefreshSaasToLocal);
    }

    public void ScanContactByWXCode(String strCode, IGetUserOrWeixinCallback callback) {
        nativeScanContactByWXCode(mNativeHandle, strCode, callback);
    }

    public boolean IsContactAdded(long userId) {
        return nativeIsContactAdded(mNativeHandle, userId);
    }

    public int getNewRecommendNum(int iRecommandType) {
        return nativeGetNewRecommendNum(mNativeHandle, iRecommandType);
    }

    public void clearNewRecommendNum(int iRecommandType) {
        nativeClearNewRecommendNum(mNativeHandle, iRecommandType);
    }

    public boolean isRecommendCalculating(int iRecommandType) {
        return nativeIsRecommendCalculating(mNativeHandle, iRecommandType);
    }

    public void getOpenCorpInfo(boolean isForce, IGetOpenCorpInfo callback) {
        nativeGetOpenCorpInfo(mNativeHandle, isForce, callback);
    }

    public void syncRecommendList(int iType) {
        nativeSyncRecommendList(mNativeHandle, iType);
    }

    public User RefreshExtraUserInfo(User user) {
        return nativeRefreshExtraUserInfo(mNativeHandle, user);
    }

    public User[] AppendSearchLocalContactByGroupInfo(User[] stUsers, String keyWords) {
        return nativeAppendSearchLocalContactByGroupInfo(mNativeHandle, stUsers, keyWords);
    }

    public void GetCorpBriefInfoList(long[] corpIds, IGetCorpInfoListCallback callback) {
        nativeGetCorpBriefInfoList(mNativeHandle, corpIds, callback);
    }

    public void RefreshCorpBriefInfoList(long[] corpIds, IGetCorpInfoListCallback callback) {
        nativeRefreshCorpBriefInfoList(mNativeHandle, corpIds, callback);
    }

    public GrandLogin.CorpBriefInfo getCachedCorpBreifInfo(long corpId) {
        try {
            return GrandLogin.CorpBriefInfo.parseFrom(nativeGetCachedCorpBreifInfo(mNativeHandle, corpId));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "getCachedCorpBreifInfo", throwable);
            return null;
        }
    }

    public GrandLogin.CorpBriefInfo getCachedExternalCorpBreifInfo(long corpId) {
        try {
            return GrandLogin.CorpBriefInfo.parseFrom(nativeGetCachedExternalCorpBreifInfo(mNativeHandle, corpId));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "getCachedExternalCorpBreifInfo", throwable);
            return null;
        }
    }

    public boolean HasContactList(int iType) {
        return nativeHasContactList(mNativeHandle, iType);
    }

    public boolean SyncContactList(int iType) {
        return nativeSyncContactList(mNativeHandle, iType);
    }

    private final WeakObserverList<IContactServiceObserver> mContactServiceObserverList = new WeakObserverList<>();
    private ContactServiceObserverInternal mContactServiceObserverInternal = null;

    /**
     * One internal observer is registered with native on the first add; it forwards every event
     * to the observers added here.
     */
    public void addContactServiceObserver(IContactServiceObserver oberver) {
        if (mContactServiceObserverInternal == null) {
            mContactServiceObserverInternal = new ContactServiceObserverInternal() {
                @Override
                public void OnApplyUnReadCountChanged(int count) {
                    mContactServiceObserverList.Notify("OnApplyUnReadCountChanged", new Object[]{count});
                }

                @Override
                public void OnSyncContactFinish(int code, boolean bFinish) {
                    mContactServiceObserverList.Notify("OnSyncContactFinish", new Object[]{code, bFinish});
                }

                @Override
                public void OnContactListUnradCountChanged(int nFriendCount, int nFriendGroupCount, int nNoGroupUserCount) {
                    mContactServiceObserverList.Notify("OnContactListUnradCountChanged", new Object[]{nFriendCount, nFriendGroupCount, nNoGroupUserCount});
                }
            };
            nativeSetContactServiceObserver(mNativeHandle, mContactServiceObserverInternal);
        }
        mContactServiceObserverList.addObserver(oberver);
    }

    public void removeContactServiceObserver(IContactServiceObserver observer) {
        mContactServiceObserverList.removeObserver(observer);
    }

    private native void nativeSearchContact(long nativeHandle, String key, IGetUserByIdCallback callback);

    private native void nativeSearchLocalContact(long nativeHandle, int iSearchFlag, String key, IGetUserByIdCallback callback);

    private native void nativeSearchNodeContact(long nativeHandle, String key, String adminFlag, IGetUserByIdCallback callback);

    private native void nativeGetMatchedContactList(long nativeHandle, int iGetType, IGetUserByIdCallback callback);

    private native void nativeOperateContact(long nativeHandle, int iOpType, String strKey, User user, ICommonStringCallback callback);

    private native void nativeOperateContact(long nativeHandle, int iOpType, String strKey, User user, int uOpOrigin, ICommonStringCallback callback);

    private native void nativeOperateContact(long nativeHandle, int iOpType, String strKey, User user, boolean bAddSC, boolean bSendCardInChat, ICommonStringCallback callback);

    private native void nativeOperateContact(long nativeHandle, int iOpType, String strKey, User user, int uOpOrigin, boolean bAddSC, boolean bSendCardInChat, ICommonStringCallback callback);

    private native void nativeUpdateColleagueRemarkItems(long nativeHandle, User user, String strKeyValueName, String strKeyValueItem, ICommonStringCallback callback);

    private native void nativeGetContactByCode(long nativeHandle, int iFlag, String strCode, IGetUserByIdCallback callback);

    private native void nativeGetContactByCode(long nativeHandle, int iFlag, String strCode, IGetUserByIdCallback callback, boolean isRefreshSaasToLocal);

    private native void nativeScanContactByWXCode(long nativeHandle, String strCode, IGetUserOrWeixinCallback callback);

    private native boolean nativeIsContactAdded(long nativeHandle, long userId);

    private native int nativeGetNewRecommendNum(long nativeHandle, int iRecommandType);

    private native void nativeClearNewRecommendNum(long nativeHandle, int iRecommandType);

    private native boolean nativeIsRecommendCalculating(long nativeHandle, int iRecommandType);

    private native void nativeGetOpenCorpInfo(long nativeHandle, boolean isForce, IGetOpenCorpInfo callback);

    private native void nativeSyncRecommendList(long nativeHandle, int iType);

    private native User nativeRefreshExtraUserInfo(long nativeHandle, User user);

    private native User[] nativeAppendSearchLocalContactByGroupInfo(long nativeHandle, User[] stUsers, String keyWords);

    private native void nativeGetCorpBriefInfoList(long nativeHandle, long[] corpIds, IGetCorpInfoListCallback callback);

    private native void nativeRefreshCorpBriefInfoList(long nativeHandle, long[] corpIds, IGetCorpInfoListCallback callback);

    private native byte[] nativeGetCachedCorpBreifInfo(long nativeHandle, long corpId);

    private native byte[] nativeGetCachedExternalCorpBreifInfo(long nativeHandle, long corpId);

    private native boolean nativeHasContactList(long nativeHandle, int iType);

    private native boolean nativeSyncContactList(long nativeHandle, int iType);

    private native void nativeSetContactServiceObserver(long nativeHandle, ContactServiceObserverInternal observer);

    abstract static class ContactServiceObserverInternal extends NativeHandleHolder implements IContactServiceObserver {
    }

    public boolean IsWechatFriend(long contactId) {
        return nativeIsWechatFriend(mNativeHandle, contactId);
    }

    public void GetCorpInfoListAndUserList(IGetCorpListAndUserListCallback callback) {
        nativeGetCorpInfoListAndUserList(mNativeHandle, callback);
    }

    public byte[] GetOneCacheContactGroupInfo(long contactGroupId) {
        return nativeGetOneCacheContactGroupInfo(mNativeHandle, contactGroupId);
    }

    public byte[] GetCacheContactGroupInfoList() {
        return nativeGetCacheContactGroupInfoList(mNativeHandle);
    }

    public void GetOneContactGroupInfoUsers(long contactGroupId, IGetUserByIdCallback callback) {
        nativeGetOneContactGroupInfoUsers(mNativeHandle, contactGroupId, callback);
    }

    public User[] GetCacheOneContactGroupInfoUsers(long contactGroupId) {
        return nativeGetCacheOneContactGroupInfoUsers(mNativeHandle, contactGroupId);
    }

    public void ModifyGroupInfo(int value, long id, String name, ICommonResultDataCallback callback) {
        nativeModifyGroupInfo(mNativeHandle, value, id, name, callback);
    }

    public byte[] GetUserCacheContactGroupInfo(long vid) {
        return nativeGetUserCacheContactGroupInfo(mNativeHandle, vid);
    }

    public void SaveExternalUsersAZOrderType(int sortType) {
        nativeSaveExternalUsersAZOrderType(mNativeHandle, sortType);
    }

    public int GetExternalUsersAZOrderType() {
        return nativeGetExternalUsersAZOrderType(mNativeHandle);
    }

    public void GetContactByWXCode(String result, IGetUserOrWeixinCallback callback) {
        nativeGetContactByWXCode(mNativeHandle, result, callback);
    }

    public boolean IsSupportGroupFtFlag() {
        return nativeIsSupportGroupFtFlag(mNativeHandle);
    }

    public int getBindWxStatus() {
        return nativeGetBindWxStatus(mNativeHandle);
    }

    public void GetMyQRCodeImage(IGetCorpAdminInfoCallback callback) {
        nativeGetMyQRCodeImage(mNativeHandle, callback);
    }

    public byte[] GetCachedContactNodes() {
        return nativeGetCachedContactNodes(mNativeHandle);
    }

    public void GetContactNode(IGetContactNodeCallback callback) {
        nativeGetContactNode(mNativeHandle, callback);
    }

    public static native boolean IsWechatGroupConfigEnabled();

    public boolean IsAllowRadicalMode() {
        return nativeIsAllowRadicalMode(mNativeHandle);
    }

    private native boolean nativeIsWechatFriend(long nativeHandle, long contactId);

    private native void nativeGetCorpInfoListAndUserList(long nativeHandle, IGetCorpListAndUserListCallback callback);

    private native byte[] nativeGetOneCacheContactGroupInfo(long nativeHandle, long contactGroupId);

    private native byte[] nativeGetCacheContactGroupInfoList(long nativeHandle);

    private native void nativeGetOneContactGroupInfoUsers(long nativeHandle, long contactGroupId, IGetUserByIdCallback callback);

    private native User[] nativeGetCacheOneContactGroupInfoUsers(long nativeHandle, long contactGroupId);

    private native void nativeModifyGroupInfo(long nativeHandle, int value, long id, String name, ICommonResultDataCallback callback);

    private native byte[] nativeGetUserCacheContactGroupInfo(long nativeHandle, long vid);

    private native void nativeSaveExternalUsersAZOrderType(long nativeHandle, int sortType);

    private native int nativeGetExternalUsersAZOrderType(long nativeHandle);

    private native void nativeGetContactByWXCode(long nativeHandle, String result, IGetUserOrWeixinCallback callback);

    private native boolean nativeIsSupportGroupFtFlag(long nativeHandle);

    private native int nativeGetBindWxStatus(long nativeHandle);

    private native void nativeGetMyQRCodeImage(long nativeHandle, IGetCorpAdminInfoCallback callback);

    private native byte[] nativeGetCachedContactNodes(long nativeHandle);

    private native void nativeGetContactNode(long nativeHandle, IGetContactNodeCallback callback);

    private native boolean nativeIsAllowRadicalMode(long nativeHandle);

    public User[] FilterContactByGroupInfo(User[] users, long groupId) {
        return nativeFilterContactByGroupInfo(mNativeHandle, users, groupId);
    }

    /**
     * Uploads the phone book (numbers with their names) to match colleagues.
     */
    public void SyncPhoneContact(String[] numbers, String[] names) {
        nativeSyncPhoneContact(mNativeHandle, numbers, names);
    }

    private native User[] nativeFilterContactByGroupInfo(long nativeHandle, User[] users, long groupId);

    private native void nativeSyncPhoneContact(long nativeHandle, String[] numbers, String[] names);

    public void UpdateContactGroups(Contactgroup.ModContactGroupPersonReq req, ICommonResultCallback callback) {
        nativeUpdateContactGroups(mNativeHandle, Contactgroup.ModContactGroupPersonReq.toByteArray(req), callback);
    }

    private native void nativeUpdateContactGroups(long nativeHandle, byte[] req, ICommonResultCallback callback);
}
