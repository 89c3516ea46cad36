package com.tencent.nativecore.wework.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.foundation.callback.ICommonResultDataCallback;
import com.tencent.wework.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.wework.foundation.callback.IGetIDCardInfoCallback;
import com.tencent.wework.foundation.callback.IGetUserByIdCallback;
import com.tencent.wework.foundation.callback.ISearchDepartmentCallback;
import com.tencent.wework.foundation.callback.ISearchUserCallback2;
import com.tencent.wework.foundation.callback.IUploadImageCallback;
import com.tencent.wework.foundation.logic.DepartmentService;
import com.tencent.wework.foundation.model.Department;
import com.tencent.wework.foundation.model.User;
import com.tencent.wework.foundation.model.pb.WwUser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link DepartmentService} (the SaaS core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(DepartmentService.class)
public class ShadowDepartmentService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeCheckOverseaUserRealName(
            long handle,
            String str,
            String str2,
            String str3,
            String str4,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeCheckUserRealName(
            long handle,
            String str,
            String str2,
            String str3,
            String str4,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeGetIDCardInfo(long handle, IGetIDCardInfoCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeGetMediaImage(
            long handle,
            String str,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetUserByIdWithConversation(
            long handle,
            long[] longs,
            int value,
            long id,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new com.tencent.wework.foundation.model.User[0]));
    }

    @Implementation
    protected void nativeGetUserByIdWithScene(
            long handle,
            long[] longs,
            int value,
            long id,
            String str,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new com.tencent.wework.foundation.model.User[0]));
    }

    @Implementation
    protected void nativeGetUserByIdWithScene(
            long handle,
            long[] tinyIds,
            int sceneType,
            long chatId,
            long orgId,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new com.tencent.wework.foundation.model.User[0]));
    }

    @Implementation
    protected void nativeRefreshUserByIdWithScene(
            long[] tinyIds,
            User[] users,
            int dataSource,
            long sceneId,
            String corpName,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new com.tencent.wework.foundation.model.User[0]));
    }

    @Implementation
    protected User[] nativeGetCachedUserById(long handle, long[] vids) {
        return new User[0];
    }

    @Implementation
    protected void nativeGetDepartmentsByIds(
            long handle,
            long[] departmentIds,
            IGetChildDepartmentsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }

    @Implementation
    protected boolean nativeIsUserHiddenInArch(long handle, User user) {
        return false;
    }

    @Implementation
    protected User nativeLoginUser(long handle) {
        NativeCore.Account account = NativeCore.account();
        if (!account.isLogin()) {
            return null;
        }
        WwUser.User info = new WwUser.User();
        info.remoteId = account.vid;
        info.name = account.name;
        info.corpid = account.corpId;
        long user = NativeCore.handle("wework.LoginUser." + account.vid);
        NativeCore.put(user, "Info", MessageNano.toByteArray(info));
        return NativeCore.wrap(User.class, user);
    }

    @Implementation
    protected void nativeRevokeIDCardInfo(long handle, ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeSearchExternalContacts(
            long handle,
            String str,
            boolean flag,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(0, new com.tencent.wework.foundation.model.User[0]));
    }

    @Implementation
    protected void nativeSearchUserAndDepartment(
            long handle,
            String str,
            ISearchUserCallback2 callback,
            ISearchDepartmentCallback callback2) {
        NativeCore.callBack(callback, () -> callback.onResult(0, "", null));
        NativeCore.callBack(callback2, () -> callback2.onResult(0, null));
    }

    @Implementation
    protected void nativeUpdateDeviceToken(long handle, String str) {
    }

    @Implementation
    protected void nativeUploadIdCardImage(long handle, String str, IUploadImageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeUploadImage(long handle, String str, IUploadImageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }
}
