package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.ICommonResultDataCallback;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.callback.IGetCorpInfoListCallback;
import com.tencent.wework.foundation.callback.IGetCorpListAndUserListCallback;
import com.tencent.wework.foundation.callback.IGetOpenCorpInfo;
import com.tencent.wework.foundation.callback.IGetUserByIdCallback;
import com.tencent.wework.foundation.callback.IGetUserByIdCallback2;
import com.tencent.wework.foundation.callback.IScanContactByWxCodeCallback;
import com.tencent.wework.foundation.logic.ContactService;
import com.tencent.wework.foundation.model.User;
import com.tencent.wework.foundation.observer.IContactServiceObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link ContactService} (the SaaS core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(ContactService.class)
public class ShadowContactService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeGetCorpBriefInfoList(
            long handle,
            long[] corpIds,
            IGetCorpInfoListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeRefreshCorpBriefInfoList(
            long handle,
            long[] corpIds,
            IGetCorpInfoListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected User[] nativeAppendSearchLocalContactByGroupInfo(
            long handle,
            User[] users,
            String str) {
        return new User[0];
    }

    @Implementation
    protected void nativeExternalUserDepartmentByCorpAZOrder(
            long handle,
            User[] users,
            IGetCorpListAndUserListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0], new User[0]));
    }

    @Implementation
    protected byte[] nativeGetAddFriendSourceInfo(long handle, long id) {
        return new byte[0];
    }

    @Implementation
    protected void nativeGetContactByCode(
            long handle,
            int value,
            String str,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new com.tencent.wework.foundation.model.User[0]));
    }

    @Implementation
    protected void nativeGetFriendMultiData(
            long handle,
            long id,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetMatchedContactList(
            long handle,
            int value,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(0, new com.tencent.wework.foundation.model.User[0]));
    }

    @Implementation
    protected boolean nativeHasContactList(long handle, int value) {
        return false;
    }

    @Implementation
    protected boolean nativeIsContactAdded(long handle, long id) {
        return false;
    }

    @Implementation
    protected boolean nativeIsCorpId(long handle, long id) {
        return false;
    }

    @Implementation
    protected boolean nativeIsWechatFriend(long handle, long id) {
        return false;
    }

    @Implementation
    protected void nativeOperateContact(
            long handle,
            int value,
            String str,
            User user,
            int value2,
            int value3,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeOperateContact(
            long handle,
            int value,
            String str,
            User user,
            int value2,
            boolean flag,
            boolean flag2,
            int value3,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativePersonModeCorpFirstInviteMembers(
            long handle,
            byte[] personalCorpFirstInviteMemberReq,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected User nativeRefreshExtraUserInfo(long handle, User user) {
        // No extra info to add: the user as it was given.
        return user;
    }

    @Implementation
    protected void nativeScanContactByWXCode(
            long handle,
            String str,
            IScanContactByWxCodeCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", null, new byte[0]));
    }

    @Implementation
    protected void nativeSearchContactIncludeXid(
            long handle,
            String str,
            boolean flag,
            boolean flag2,
            IGetUserByIdCallback2 callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, "", new User[0]));
    }

    @Implementation
    protected void nativeSearchLocalContact(
            long handle,
            int value,
            String str,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(0, new com.tencent.wework.foundation.model.User[0]));
    }

    @Implementation
    protected boolean nativeSyncContactList(long handle, int value) {
        return false;
    }

    @Implementation
    protected void nativeAddContactServiceObserver(
            long handle,
            IContactServiceObserver contactServiceObserver) {
    }

    @Implementation
    protected void nativeClearNewRecommendNum(long handle, int value) {
    }

    @Implementation
    protected byte[] nativeGetCachedCorpBreifInfo(long handle, long id) {
        return new byte[0];
    }

    @Implementation
    protected int nativeGetNewRecommendNum(long handle, int value) {
        return 0;
    }

    @Implementation
    protected void nativeGetOpenCorpInfo(
            long handle,
            boolean flag,
            IGetOpenCorpInfo getOpenCorpInfo) {
    }

    @Implementation
    protected boolean nativeIsRecommendCalculating(long handle, int value) {
        return false;
    }

    @Implementation
    protected void nativeRemoveContactServiceObserver(
            long handle,
            IContactServiceObserver contactServiceObserver) {
    }

    @Implementation
    protected void nativeRemoveInernalObserver(long handle) {
    }

    @Implementation
    protected void nativeSyncRecommendList(long handle, int value) {
    }

    @Implementation
    protected void nativeUpdateColleagueRemarkItems(
            long handle,
            User user,
            String str,
            String str2,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }
}
