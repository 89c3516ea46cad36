package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.IFetchOnlineStatusCallback;
import com.tencent.weworklocal.foundation.callback.IGetIDCardInfoCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.callback.IGetUsersDepartmentsFromSvrCallback;
import com.tencent.weworklocal.foundation.callback.ISearchDepartmentCallback;
import com.tencent.weworklocal.foundation.callback.ISearchUserCallback2;
import com.tencent.weworklocal.foundation.callback.IUploadImageCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import java.util.List;

public class DepartmentService extends NativeHandleHolder {
    private static final String TAG = "DepartmentService";

    protected DepartmentService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static DepartmentService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();
    }

    public void GetUserByIdWithScene(long[] tinyids, int sceneType, long sceneId, String account, IGetUserByIdCallback callback, boolean onlyLocalData) {
        nativeGetUserByIdWithScene(mNativeHandle, tinyids, sceneType, sceneId, account, callback, onlyLocalData);
    }

    public void GetUserByIdWithScene(long[] tinyids, int sceneType, long sceneId, String account, IGetUserByIdCallback callback) {
        nativeGetUserByIdWithScene(mNativeHandle, tinyids, sceneType, sceneId, account, callback);
    }

    public void GetUserByIdWithScene(long[] tinyids, int sceneType, long chatId, long orgId, IGetUserByIdCallback callback) {
        nativeGetUserByIdWithScene(mNativeHandle, tinyids, sceneType, chatId, orgId, callback);
    }

    public void GetUserByIdWithConversation(long[] tinyids, int convType, long convId, IGetUserByIdCallback callback) {
        nativeGetUserByIdWithConversation(mNativeHandle, tinyids, convType, convId, callback);
    }

    public void nativeRefreshUserByIdWithScene(long[] tinyIds, User[] userArray, int dataSource, long sceneId, String corpName, IGetUserByIdCallback callback) {
        nativeNativeRefreshUserByIdWithScene(mNativeHandle, tinyIds, userArray, dataSource, sceneId, corpName, callback);
    }

    public void refreshLocalAndSaasUserByIdWithScene(long tinyId, User rawUser, int dataSource, long sceneId, String corpName, IGetUserCallback callback) {
        nativeRefreshLocalAndSaasUserByIdWithScene(mNativeHandle, tinyId, rawUser, dataSource, sceneId, corpName, callback);
    }

    public void FetchOnlineStatus(long tinyId, IFetchOnlineStatusCallback callback) {
        nativeFetchOnlineStatus(mNativeHandle, tinyId, callback);
    }

    public void UpdateDeviceToken(String deviceToken) {
        nativeUpdateDeviceToken(mNativeHandle, deviceToken);
    }

    public User LoginUser() {
        return nativeLoginUser(mNativeHandle);
    }

    public void SearchExternalContacts(String query, boolean isInternalContainKeyword, IGetUserByIdCallback callback) {
        nativeSearchExternalContacts(mNativeHandle, query, isInternalContainKeyword, callback);
    }

    public void GetUsersDepartmentsFromSvr(List<User> candidateUserList, IGetUsersDepartmentsFromSvrCallback callback) {
        nativeGetUsersDepartmentsFromSvr(mNativeHandle, candidateUserList, callback);
    }

    public boolean IsUserHiddenInArch(User user) {
        return nativeIsUserHiddenInArch(mNativeHandle, user);
    }

    public void InsertOrUpdateUserToDB(User user) {
        nativeInsertOrUpdateUserToDB(mNativeHandle, user);
    }

    public void CheckUserRealName(String name, String cardNumber, String encryptCardNumber, String ticket, ICommonResultCallback callback) {
        nativeCheckUserRealName(mNativeHandle, name, cardNumber, encryptCardNumber, ticket, callback);
    }

    public void GetIDCardInfo(IGetIDCardInfoCallback callback) {
        nativeGetIDCardInfo(mNativeHandle, callback);
    }

    public void RevokeIDCardInfo(ICommonResultCallback callback) {
        nativeRevokeIDCardInfo(mNativeHandle, callback);
    }

    public void GetMediaImage(String ticket, ICommonResultDataCallback callback) {
        nativeGetMediaImage(mNativeHandle, ticket, callback);
    }

    public void UploadIdCardImage(String imagePath, IUploadImageCallback callback) {
        nativeUploadIdCardImage(mNativeHandle, imagePath, callback);
    }

    public void CheckDownloadUserDepartmentInfo(long vid, IIntCallback callback) {
        nativeCheckDownloadUserDepartmentInfo(mNativeHandle, vid, callback);
    }

    public void SearchUserAndDepartment(String keyword, ISearchUserCallback2 userCallback, ISearchDepartmentCallback deptCallback) {
        nativeSearchUserAndDepartment(mNativeHandle, keyword, userCallback, deptCallback);
    }

    private native void nativeGetUserByIdWithScene(long nativeHandle, long[] tinyids, int sceneType, long sceneId, String account, IGetUserByIdCallback callback, boolean onlyLocalData);

    private native void nativeGetUserByIdWithScene(long nativeHandle, long[] tinyids, int sceneType, long sceneId, String account, IGetUserByIdCallback callback);

    private native void nativeGetUserByIdWithScene(long nativeHandle, long[] tinyids, int sceneType, long chatId, long orgId, IGetUserByIdCallback callback);

    private native void nativeGetUserByIdWithConversation(long nativeHandle, long[] tinyids, int convType, long convId, IGetUserByIdCallback callback);

    private native void nativeNativeRefreshUserByIdWithScene(long nativeHandle, long[] tinyIds, User[] userArray, int dataSource, long sceneId, String corpName, IGetUserByIdCallback callback);

    private native void nativeRefreshLocalAndSaasUserByIdWithScene(long nativeHandle, long tinyId, User rawUser, int dataSource, long sceneId, String corpName, IGetUserCallback callback);

    private native void nativeFetchOnlineStatus(long nativeHandle, long tinyId, IFetchOnlineStatusCallback callback);

    private native void nativeUpdateDeviceToken(long nativeHandle, String deviceToken);

    private native User nativeLoginUser(long nativeHandle);

    private native void nativeSearchExternalContacts(long nativeHandle, String query, boolean isInternalContainKeyword, IGetUserByIdCallback callback);

    private native void nativeGetUsersDepartmentsFromSvr(long nativeHandle, List<User> candidateUserList, IGetUsersDepartmentsFromSvrCallback callback);

    private native boolean nativeIsUserHiddenInArch(long nativeHandle, User user);

    private native void nativeInsertOrUpdateUserToDB(long nativeHandle, User user);

    private native void nativeCheckUserRealName(long nativeHandle, String name, String cardNumber, String encryptCardNumber, String ticket, ICommonResultCallback callback);

    private native void nativeGetIDCardInfo(long nativeHandle, IGetIDCardInfoCallback callback);

    private native void nativeRevokeIDCardInfo(long nativeHandle, ICommonResultCallback callback);

    private native void nativeGetMediaImage(long nativeHandle, String ticket, ICommonResultDataCallback callback);

    private native void nativeUploadIdCardImage(long nativeHandle, String imagePath, IUploadImageCallback callback);

    private native void nativeCheckDownloadUserDepartmentInfo(long nativeHandle, long vid, IIntCallback callback);

    private native void nativeSearchUserAndDepartment(long nativeHandle, String keyword, ISearchUserCallback2 userCallback, ISearchDepartmentCallback deptCallback);
}
