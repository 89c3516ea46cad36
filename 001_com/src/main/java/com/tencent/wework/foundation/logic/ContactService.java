package com.tencent.wework.foundation.logic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.foundation.callback.ICommonResultDataCallback;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.callback.IGetCorpInfoListCallback;
import com.tencent.wework.foundation.callback.IGetCorpListAndUserListCallback;
import com.tencent.wework.foundation.callback.IGetOpenCorpInfo;
import com.tencent.wework.foundation.callback.IGetUserByIdCallback;
import com.tencent.wework.foundation.callback.IGetUserByIdCallback2;
import com.tencent.wework.foundation.callback.IScanContactByWxCodeCallback;
import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.User;
import com.tencent.wework.foundation.model.pb.Contact;
import com.tencent.wework.foundation.model.pb.GrandLogin;
import com.tencent.wework.foundation.model.pb.WwUser;
import com.tencent.wework.foundation.observer.IContactServiceObserver;

/**
 * Java facade of the native contact service of the current profile: contact lists, searches,
 * recommendations and the contact observers. Every call passes mNativeHandle and must run on the main thread.
 */
public class ContactService extends NativeHandleHolder {

    protected ContactService(long nativeHandle) {
        Check.checkTrue(nativeHandle != 0L, "ContactService init");
        mNativeHandle = nativeHandle;
    }

    public static ContactService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetContactService();
    }

    public User[] AppendSearchLocalContactByGroupInfo(User[] users, String keyword) {
        Check.ensureInMainThread();
        return nativeAppendSearchLocalContactByGroupInfo(mNativeHandle, users, keyword);
    }

    /** The brief infos (a serialized list) of the corps, as the core has them. */
    public void GetCorpBriefInfoList(long[] corpIds, IGetCorpInfoListCallback callback) {
        Check.ensureInMainThread();
        nativeGetCorpBriefInfoList(mNativeHandle, corpIds, callback);
    }

    /** The brief infos of the corps, fetched again from the server. */
    public void RefreshCorpBriefInfoList(long[] corpIds, IGetCorpInfoListCallback callback) {
        Check.ensureInMainThread();
        nativeRefreshCorpBriefInfoList(mNativeHandle, corpIds, callback);
    }

    public void ExternalUserDepartmentByCorpAZOrder(User[] users, IGetCorpListAndUserListCallback callback) {
        Check.ensureInMainThread();
        nativeExternalUserDepartmentByCorpAZOrder(mNativeHandle, users, callback);
    }

    public WwUser.AddFriendSourceInfo GetAddFriendSourceInfo(long id) {
        Check.ensureInMainThread();
        return parse(new WwUser.AddFriendSourceInfo(), nativeGetAddFriendSourceInfo(mNativeHandle, id));
    }

    public void GetContactByCode(int value, String code, IGetUserByIdCallback callback) {
        Check.ensureInMainThread();
        nativeGetContactByCode(mNativeHandle, value, code, callback);
    }

    public void GetFriendMultiData(long id, ICommonResultDataCallback callback) {
        Check.ensureInMainThread();
        nativeGetFriendMultiData(mNativeHandle, id, callback);
    }

    public void GetMatchedContactList(int value, IGetUserByIdCallback callback) {
        Check.ensureInMainThread();
        nativeGetMatchedContactList(mNativeHandle, value, callback);
    }

    public boolean HasContactList(int value) {
        Check.ensureInMainThread();
        return nativeHasContactList(mNativeHandle, value);
    }

    public boolean IsContactAdded(long id) {
        Check.ensureInMainThread();
        return nativeIsContactAdded(mNativeHandle, id);
    }

    public boolean IsCorpId(long id) {
        Check.ensureInMainThread();
        return nativeIsCorpId(mNativeHandle, id);
    }

    public boolean IsWechatFriend(long id) {
        Check.ensureInMainThread();
        return nativeIsWechatFriend(mNativeHandle, id);
    }

    public void OperateContact(int value, String str, User user, int value2, int value3, ICommonStringCallback callback) {
        Check.ensureInMainThread();
        nativeOperateContact(mNativeHandle, value, str, user, value2, value3, callback);
    }

    public void OperateContact(int value, String str, User user, int value2, boolean flag, boolean flag2, int value3, ICommonStringCallback callback) {
        Check.ensureInMainThread();
        nativeOperateContact(mNativeHandle, value, str, user, value2, flag, flag2, value3, callback);
    }

    public void PersonModeCorpFirstInviteMembers(Contact.PersonalCorpFirstInviteMemberReq personalCorpFirstInviteMemberReq, ICommonResultDataCallback callback) {
        Check.ensureInMainThread();
        nativePersonModeCorpFirstInviteMembers(mNativeHandle, MessageNano.toByteArray(personalCorpFirstInviteMemberReq), callback);
    }

    public User RefreshExtraUserInfo(User user) {
        Check.ensureInMainThread();
        return nativeRefreshExtraUserInfo(mNativeHandle, user);
    }

    public void ScanContactByWXCode(String qrCode, IScanContactByWxCodeCallback callback) {
        Check.ensureInMainThread();
        nativeScanContactByWXCode(mNativeHandle, qrCode, callback);
    }

    public void SearchContactIncludeXid(String keyword, boolean flag, boolean flag2, IGetUserByIdCallback2 callback) {
        Check.ensureInMainThread();
        nativeSearchContactIncludeXid(mNativeHandle, keyword, flag, flag2, callback);
    }

    public void SearchLocalContact(int value, String keyword, IGetUserByIdCallback callback) {
        Check.ensureInMainThread();
        nativeSearchLocalContact(mNativeHandle, value, keyword, callback);
    }

    public boolean SyncContactList(int value) {
        Check.ensureInMainThread();
        return nativeSyncContactList(mNativeHandle, value);
    }

    public void addContactServiceObserver(IContactServiceObserver contactServiceObserver) {
        Check.ensureInMainThread();
        nativeAddContactServiceObserver(mNativeHandle, contactServiceObserver);
    }

    public void clearNewRecommendNum(int value) {
        Check.ensureInMainThread();
        nativeClearNewRecommendNum(mNativeHandle, value);
    }

    public GrandLogin.CorpBriefInfo getCachedCorpBreifInfo(long id) {
        Check.ensureInMainThread();
        return parse(new GrandLogin.CorpBriefInfo(), nativeGetCachedCorpBreifInfo(mNativeHandle, id));
    }

    public int getNewRecommendNum(int value) {
        Check.ensureInMainThread();
        return nativeGetNewRecommendNum(mNativeHandle, value);
    }

    public void getOpenCorpInfo(boolean flag, IGetOpenCorpInfo getOpenCorpInfo) {
        Check.ensureInMainThread();
        nativeGetOpenCorpInfo(mNativeHandle, flag, getOpenCorpInfo);
    }

    public boolean isRecommendCalculating(int value) {
        Check.ensureInMainThread();
        return nativeIsRecommendCalculating(mNativeHandle, value);
    }

    public void removeContactServiceObserver(IContactServiceObserver contactServiceObserver) {
        Check.ensureInMainThread();
        nativeRemoveContactServiceObserver(mNativeHandle, contactServiceObserver);
    }

    public void removeInernalObserver() {
        Check.ensureInMainThread();
        nativeRemoveInernalObserver(mNativeHandle);
    }

    public void syncRecommendList(int value) {
        Check.ensureInMainThread();
        nativeSyncRecommendList(mNativeHandle, value);
    }

    public void updateColleagueRemarkItems(User user, String remark, String realName, ICommonStringCallback callback) {
        Check.ensureInMainThread();
        nativeUpdateColleagueRemarkItems(mNativeHandle, user, remark, realName, callback);
    }

    /** The message parsed from the native bytes, or null when there are none or they do not parse. */
    private static <T extends MessageNano> T parse(T message, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return MessageNano.mergeFrom(message, data);
        } catch (InvalidProtocolBufferNanoException e) {
            return null;
        }
    }

    private native void nativeGetCorpBriefInfoList(long handle, long[] corpIds, IGetCorpInfoListCallback callback);

    private native void nativeRefreshCorpBriefInfoList(long handle, long[] corpIds, IGetCorpInfoListCallback callback);

    private native User[] nativeAppendSearchLocalContactByGroupInfo(long handle, User[] users, String str);

    private native void nativeExternalUserDepartmentByCorpAZOrder(long handle, User[] users, IGetCorpListAndUserListCallback callback);

    private native byte[] nativeGetAddFriendSourceInfo(long handle, long id);

    private native void nativeGetContactByCode(long handle, int value, String str, IGetUserByIdCallback callback);

    private native void nativeGetFriendMultiData(long handle, long id, ICommonResultDataCallback callback);

    private native void nativeGetMatchedContactList(long handle, int value, IGetUserByIdCallback callback);

    private native boolean nativeHasContactList(long handle, int value);

    private native boolean nativeIsContactAdded(long handle, long id);

    private native boolean nativeIsCorpId(long handle, long id);

    private native boolean nativeIsWechatFriend(long handle, long id);

    private native void nativeOperateContact(long handle, int value, String str, User user, int value2, int value3, ICommonStringCallback callback);

    private native void nativeOperateContact(long handle, int value, String str, User user, int value2, boolean flag, boolean flag2, int value3, ICommonStringCallback callback);

    private native void nativePersonModeCorpFirstInviteMembers(long handle, byte[] personalCorpFirstInviteMemberReq, ICommonResultDataCallback callback);

    private native User nativeRefreshExtraUserInfo(long handle, User user);

    private native void nativeScanContactByWXCode(long handle, String str, IScanContactByWxCodeCallback callback);

    private native void nativeSearchContactIncludeXid(long handle, String str, boolean flag, boolean flag2, IGetUserByIdCallback2 callback);

    private native void nativeSearchLocalContact(long handle, int value, String str, IGetUserByIdCallback callback);

    private native boolean nativeSyncContactList(long handle, int value);

    private native void nativeAddContactServiceObserver(long handle, IContactServiceObserver contactServiceObserver);

    private native void nativeClearNewRecommendNum(long handle, int value);

    private native byte[] nativeGetCachedCorpBreifInfo(long handle, long id);

    private native int nativeGetNewRecommendNum(long handle, int value);

    private native void nativeGetOpenCorpInfo(long handle, boolean flag, IGetOpenCorpInfo getOpenCorpInfo);

    private native boolean nativeIsRecommendCalculating(long handle, int value);

    private native void nativeRemoveContactServiceObserver(long handle, IContactServiceObserver contactServiceObserver);

    private native void nativeRemoveInernalObserver(long handle);

    private native void nativeSyncRecommendList(long handle, int value);

    private native void nativeUpdateColleagueRemarkItems(long handle, User user, String str, String str2, ICommonStringCallback callback);
}
