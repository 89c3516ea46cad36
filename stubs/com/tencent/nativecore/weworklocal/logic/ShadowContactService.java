package com.tencent.nativecore.weworklocal.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.IGetContactNodeCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpAdminInfoCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInfoListCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpListAndUserListCallback;
import com.tencent.weworklocal.foundation.callback.IGetOpenCorpInfo;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserOrWeixinCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link ContactService} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(ContactService.class)
public class ShadowContactService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeSearchContact(
            long nativeHandle,
            String key,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new User[0]));
    }

    @Implementation
    protected void nativeSearchLocalContact(
            long nativeHandle,
            int iSearchFlag,
            String key,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new User[0]));
    }

    @Implementation
    protected void nativeSearchNodeContact(
            long nativeHandle,
            String key,
            String adminFlag,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new User[0]));
    }

    @Implementation
    protected void nativeGetMatchedContactList(
            long nativeHandle,
            int iGetType,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new User[0]));
    }

    @Implementation
    protected void nativeOperateContact(
            long nativeHandle,
            int iOpType,
            String strKey,
            User user,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeOperateContact(
            long nativeHandle,
            int iOpType,
            String strKey,
            User user,
            int uOpOrigin,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeOperateContact(
            long nativeHandle,
            int iOpType,
            String strKey,
            User user,
            boolean bAddSC,
            boolean bSendCardInChat,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeOperateContact(
            long nativeHandle,
            int iOpType,
            String strKey,
            User user,
            int uOpOrigin,
            boolean bAddSC,
            boolean bSendCardInChat,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeUpdateColleagueRemarkItems(
            long nativeHandle,
            User user,
            String strKeyValueName,
            String strKeyValueItem,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeGetContactByCode(
            long nativeHandle,
            int iFlag,
            String strCode,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new User[0]));
    }

    @Implementation
    protected void nativeGetContactByCode(
            long nativeHandle,
            int iFlag,
            String strCode,
            IGetUserByIdCallback callback,
            boolean isRefreshSaasToLocal) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new User[0]));
    }

    @Implementation
    protected void nativeScanContactByWXCode(
            long nativeHandle,
            String strCode,
            IGetUserOrWeixinCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, new byte[0]));
    }

    @Implementation
    protected boolean nativeIsContactAdded(long nativeHandle, long userId) {
        return false;
    }

    @Implementation
    protected int nativeGetNewRecommendNum(long nativeHandle, int iRecommandType) {
        return 0;
    }

    @Implementation
    protected void nativeClearNewRecommendNum(long nativeHandle, int iRecommandType) {
    }

    @Implementation
    protected boolean nativeIsRecommendCalculating(long nativeHandle, int iRecommandType) {
        return false;
    }

    @Implementation
    protected void nativeGetOpenCorpInfo(
            long nativeHandle,
            boolean isForce,
            IGetOpenCorpInfo callback) {
    }

    @Implementation
    protected void nativeSyncRecommendList(long nativeHandle, int iType) {
    }

    @Implementation
    protected User nativeRefreshExtraUserInfo(long nativeHandle, User user) {
        // Of a user's extras the core knows the contact attribute of another member of the
        // signed-in corp: 4, a contact to send messages to (as the contact pages read it). That
        // user comes back as the core holds it; anyone else as it is.
        NativeCore.Account account = NativeCore.account();
        long handle = user == null ? 0 : user.getNativeHandle();
        WwUser.User info = NativeCore.info(handle, new WwUser.User());
        if (handle == 0 || !account.isLogin() || info.corpid != account.corpId || info.remoteId == account.vid) {
            return user;
        }
        if (info.extras == null) {
            info.extras = new WwUser.UserExtras();
        }
        if (info.extras.attribute == 0) {
            info.extras.attribute = 4;
            NativeCore.put(handle, "Info", MessageNano.toByteArray(info));
        }
        return NativeCore.wrap(User.class, handle);
    }

    @Implementation
    protected User[] nativeAppendSearchLocalContactByGroupInfo(
            long nativeHandle,
            User[] stUsers,
            String keyWords) {
        return new User[0];
    }

    @Implementation
    protected void nativeGetCorpBriefInfoList(
            long nativeHandle,
            long[] corpIds,
            IGetCorpInfoListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeRefreshCorpBriefInfoList(
            long nativeHandle,
            long[] corpIds,
            IGetCorpInfoListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected byte[] nativeGetCachedCorpBreifInfo(long nativeHandle, long corpId) {
        return new byte[0];
    }

    @Implementation
    protected byte[] nativeGetCachedExternalCorpBreifInfo(long nativeHandle, long corpId) {
        return new byte[0];
    }

    @Implementation
    protected boolean nativeHasContactList(long nativeHandle, int iType) {
        return false;
    }

    @Implementation
    protected boolean nativeSyncContactList(long nativeHandle, int iType) {
        return false;
    }

    @Implementation
    protected void nativeSetContactServiceObserver(
            long nativeHandle,
            @ClassName("com.tencent.weworklocal.foundation.logic.ContactService$ContactServiceObserverInternal") Object observer) {
    }

    @Implementation
    protected static boolean IsWechatGroupConfigEnabled() {
        return false;
    }

    @Implementation
    protected boolean nativeIsWechatFriend(long nativeHandle, long contactId) {
        return false;
    }

    @Implementation
    protected void nativeGetCorpInfoListAndUserList(
            long nativeHandle,
            IGetCorpListAndUserListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0], new User[0]));
    }

    @Implementation
    protected byte[] nativeGetOneCacheContactGroupInfo(long nativeHandle, long contactGroupId) {
        return new byte[0];
    }

    @Implementation
    protected byte[] nativeGetCacheContactGroupInfoList(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeGetOneContactGroupInfoUsers(
            long nativeHandle,
            long contactGroupId,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new User[0]));
    }

    @Implementation
    protected User[] nativeGetCacheOneContactGroupInfoUsers(
            long nativeHandle,
            long contactGroupId) {
        return new User[0];
    }

    @Implementation
    protected void nativeModifyGroupInfo(
            long nativeHandle,
            int value,
            long id,
            String name,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected byte[] nativeGetUserCacheContactGroupInfo(long nativeHandle, long vid) {
        return new byte[0];
    }

    @Implementation
    protected void nativeSaveExternalUsersAZOrderType(long nativeHandle, int sortType) {
    }

    @Implementation
    protected int nativeGetExternalUsersAZOrderType(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected void nativeGetContactByWXCode(
            long nativeHandle,
            String result,
            IGetUserOrWeixinCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, new byte[0]));
    }

    @Implementation
    protected boolean nativeIsSupportGroupFtFlag(long nativeHandle) {
        return false;
    }

    @Implementation
    protected int nativeGetBindWxStatus(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected void nativeGetMyQRCodeImage(long nativeHandle, IGetCorpAdminInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected byte[] nativeGetCachedContactNodes(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeGetContactNode(long nativeHandle, IGetContactNodeCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0], new byte[0]));
    }

    @Implementation
    protected boolean nativeIsAllowRadicalMode(long nativeHandle) {
        return false;
    }

    @Implementation
    protected User[] nativeFilterContactByGroupInfo(long nativeHandle, User[] users, long groupId) {
        return new User[0];
    }

    @Implementation
    protected void nativeSyncPhoneContact(long nativeHandle, String[] numbers, String[] names) {
    }

    @Implementation
    protected void nativeUpdateContactGroups(
            long nativeHandle,
            byte[] req,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }
}
