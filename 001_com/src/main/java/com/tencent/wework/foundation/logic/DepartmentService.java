package com.tencent.wework.foundation.logic;

import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.foundation.callback.ICommonResultDataCallback;
import com.tencent.wework.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.wework.foundation.callback.IGetIDCardInfoCallback;
import com.tencent.wework.foundation.callback.IGetUserByIdCallback;
import com.tencent.wework.foundation.callback.ISearchDepartmentCallback;
import com.tencent.wework.foundation.callback.ISearchUserCallback2;
import com.tencent.wework.foundation.callback.IUploadImageCallback;
import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.User;

/**
 * Java facade of the native department and user service of the current profile: user lookups, search and
 * real-name checks. Every call passes mNativeHandle and must run on the main thread.
 */
public class DepartmentService extends NativeHandleHolder {

    protected DepartmentService(long nativeHandle) {
        Check.checkTrue(nativeHandle != 0L, "DepartmentService init");
        mNativeHandle = nativeHandle;
    }

    public static DepartmentService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();
    }

    /** The same as {@link #getService()}. */
    public static DepartmentService getDepartmentService() {
        return getService();
    }

    public void CheckOverseaUserRealName(String name, String personalIdUrl, String statementUrl, String country, ICommonResultCallback callback) {
        Check.ensureInMainThread();
        nativeCheckOverseaUserRealName(mNativeHandle, name, personalIdUrl, statementUrl, country, callback);
    }

    public void CheckUserRealName(String realName, String frontId, String backId, String idNumber, ICommonResultCallback callback) {
        Check.ensureInMainThread();
        nativeCheckUserRealName(mNativeHandle, realName, frontId, backId, idNumber, callback);
    }

    public void GetIDCardInfo(IGetIDCardInfoCallback callback) {
        Check.ensureInMainThread();
        nativeGetIDCardInfo(mNativeHandle, callback);
    }

    public void GetMediaImage(String str, ICommonResultDataCallback callback) {
        Check.ensureInMainThread();
        nativeGetMediaImage(mNativeHandle, str, callback);
    }

    public void GetUserByIdWithConversation(long[] longs, int value, long id, IGetUserByIdCallback callback) {
        Check.ensureInMainThread();
        nativeGetUserByIdWithConversation(mNativeHandle, longs, value, id, callback);
    }

    /** The users of the tiny ids as the given chat (chatId) of the organization (orgId) shows them. */
    public void GetUserByIdWithScene(long[] tinyIds, int sceneType, long chatId, long orgId, IGetUserByIdCallback callback) {
        Check.ensureInMainThread();
        nativeGetUserByIdWithScene(mNativeHandle, tinyIds, sceneType, chatId, orgId, callback);
    }

    /** The users of the vids that the core holds in its cache, without asking the server. */
    public User[] GetCachedUserById(long[] vids) {
        return nativeGetCachedUserById(mNativeHandle, vids);
    }

    public void getDepartmentsByIds(long[] departmentIds, IGetChildDepartmentsCallback callback) {
        nativeGetDepartmentsByIds(mNativeHandle, departmentIds, callback);
    }

    public void GetUserByIdWithScene(long[] longs, int value, long id, String str, IGetUserByIdCallback callback) {
        Check.ensureInMainThread();
        nativeGetUserByIdWithScene(mNativeHandle, longs, value, id, str, callback);
    }

    public boolean IsUserHiddenInArch(User user) {
        Check.ensureInMainThread();
        return nativeIsUserHiddenInArch(mNativeHandle, user);
    }

    public User LoginUser() {
        Check.ensureInMainThread();
        return nativeLoginUser(mNativeHandle);
    }

    public void RevokeIDCardInfo(ICommonResultCallback callback) {
        Check.ensureInMainThread();
        nativeRevokeIDCardInfo(mNativeHandle, callback);
    }

    public void SearchExternalContacts(String keyword, boolean flag, IGetUserByIdCallback callback) {
        Check.ensureInMainThread();
        nativeSearchExternalContacts(mNativeHandle, keyword, flag, callback);
    }

    public void SearchUserAndDepartment(String keyword, ISearchUserCallback2 callback, ISearchDepartmentCallback callback2) {
        Check.ensureInMainThread();
        nativeSearchUserAndDepartment(mNativeHandle, keyword, callback, callback2);
    }

    public void UpdateDeviceToken(String token) {
        Check.ensureInMainThread();
        nativeUpdateDeviceToken(mNativeHandle, token);
    }

    public void UploadIdCardImage(String imagePath, IUploadImageCallback callback) {
        Check.ensureInMainThread();
        nativeUploadIdCardImage(mNativeHandle, imagePath, callback);
    }

    public void UploadImage(String imagePath, IUploadImageCallback callback) {
        Check.ensureInMainThread();
        nativeUploadImage(mNativeHandle, imagePath, callback);
    }

    private native void nativeCheckOverseaUserRealName(long handle, String str, String str2, String str3, String str4, ICommonResultCallback callback);

    private native void nativeCheckUserRealName(long handle, String str, String str2, String str3, String str4, ICommonResultCallback callback);

    private native void nativeGetIDCardInfo(long handle, IGetIDCardInfoCallback callback);

    private native void nativeGetMediaImage(long handle, String str, ICommonResultDataCallback callback);

    private native void nativeGetUserByIdWithConversation(long handle, long[] longs, int value, long id, IGetUserByIdCallback callback);

    private native void nativeGetUserByIdWithScene(long handle, long[] longs, int value, long id, String str, IGetUserByIdCallback callback);

    private native void nativeGetUserByIdWithScene(long handle, long[] tinyIds, int sceneType, long chatId, long orgId, IGetUserByIdCallback callback);

    /** Refreshes the given users of the tiny ids from the server for the scene. */
    public native void nativeRefreshUserByIdWithScene(long[] tinyIds, User[] users, int dataSource, long sceneId, String corpName, IGetUserByIdCallback callback);

    private native User[] nativeGetCachedUserById(long handle, long[] vids);

    private native void nativeGetDepartmentsByIds(long handle, long[] departmentIds, IGetChildDepartmentsCallback callback);

    private native boolean nativeIsUserHiddenInArch(long handle, User user);

    private native User nativeLoginUser(long handle);

    private native void nativeRevokeIDCardInfo(long handle, ICommonResultCallback callback);

    private native void nativeSearchExternalContacts(long handle, String str, boolean flag, IGetUserByIdCallback callback);

    private native void nativeSearchUserAndDepartment(long handle, String str, ISearchUserCallback2 callback, ISearchDepartmentCallback callback2);

    private native void nativeUpdateDeviceToken(long handle, String str);

    private native void nativeUploadIdCardImage(long handle, String str, IUploadImageCallback callback);

    private native void nativeUploadImage(long handle, String str, IUploadImageCallback callback);
}
