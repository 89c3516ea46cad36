package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.ChangeEmailVerifyCodeCallback;
import com.tencent.weworklocal.foundation.callback.CheckEmailExistCallback;
import com.tencent.weworklocal.foundation.callback.GetEmailTypeCallback;
import com.tencent.weworklocal.foundation.callback.GetQQMailAliasesCallback;
import com.tencent.weworklocal.foundation.callback.ICheckUserHiddernCallback;
import com.tencent.weworklocal.foundation.callback.ICloudServiceLoginGetCodeCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.callback.IConvertCloudServiceIdsCallback;
import com.tencent.weworklocal.foundation.callback.IDepartmentManagerCallback;
import com.tencent.weworklocal.foundation.callback.IFetchOnlineStatusCallback;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsAndUsersCallback;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.callback.IGetDepartmentUserIDMapCallback;
import com.tencent.weworklocal.foundation.callback.IGetDepartmentUsersCallback;
import com.tencent.weworklocal.foundation.callback.IGetIDCardInfoCallback;
import com.tencent.weworklocal.foundation.callback.IGetMainDepartmentWithUserCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainStringCallback;
import com.tencent.weworklocal.foundation.callback.IGetRecentSelectedUsersCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback2;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserDepartmentsCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.callback.IGetUsersDepartmentsFromSvrCallback;
import com.tencent.weworklocal.foundation.callback.IHasAvailbleHongbaoCallBack;
import com.tencent.weworklocal.foundation.callback.IKickPcOutCallback;
import com.tencent.weworklocal.foundation.callback.IModifyAvatarCallback;
import com.tencent.weworklocal.foundation.callback.IModifyMobileNumberCallback;
import com.tencent.weworklocal.foundation.callback.IQueryPcStateCallback;
import com.tencent.weworklocal.foundation.callback.IReportUsageCallback;
import com.tencent.weworklocal.foundation.callback.ISearchArchCallback;
import com.tencent.weworklocal.foundation.callback.ISearchDepartmentCallback;
import com.tencent.weworklocal.foundation.callback.ISearchUserCallback2;
import com.tencent.weworklocal.foundation.callback.ISearchUserCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.callback.IUpgradeCallback;
import com.tencent.weworklocal.foundation.callback.IUploadImageCallback;
import com.tencent.weworklocal.foundation.callback.SetUserEmailCallback;
import com.tencent.weworklocal.foundation.callback.VerifyBizmailCodePasswordCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Upgrade;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.foundation.observer.IDepartmentServiceObserver;

import java.util.List;
import java.util.HashMap;
import java.util.Map;
import com.tencent.weworklocal.foundation.model.pb.WwDepartment;

public class DepartmentService extends NativeHandleHolder {
    private static final String TAG = "DepartmentService";

    protected DepartmentService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    /**
     * Answer of a department info download: 0 on success.
     */
    public interface IIntCallback {
        void onCallback(int errCode);
    }

    public static DepartmentService getDepartmentService() {
        return getService();
    }

    public void CheckDownloadDepartmentInfoInUserProfile(long vid, IIntCallback callback, boolean force) {
        nativeCheckDownloadDepartmentInfoInUserProfile(mNativeHandle, vid, callback, force);
    }

    private native void nativeCheckDownloadDepartmentInfoInUserProfile(long nativeHandle, long vid, IIntCallback callback, boolean force);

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

    public native void nativeRefreshUserByIdWithScene(long[] tinyIds, User[] userArray, int dataSource, long sceneId, String corpName, IGetUserByIdCallback callback);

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

    public void GetUserDepartments(User user, IGetUserDepartmentsCallback callback) {
        nativeGetUserDepartments(mNativeHandle, user, callback);
    }

    public void GetMainDepartmentWithUser(User user, IGetMainDepartmentWithUserCallback callback) {
        nativeGetMainDepartmentWithUser(mNativeHandle, user, callback);
    }


    public void GetDepartmentFramework(long id, IGetDepartmentUserIDMapCallback callback) {
        nativeGetDepartmentFramework(mNativeHandle, id, callback);
    }

    public boolean IsLimitDisplayOrganization() {
        return nativeIsLimitDisplayOrganization(mNativeHandle);
    }

    public void SearchUserAndDepartmentLocal(String searchKey, ISearchUserCallback2 callback, ISearchDepartmentCallback callback2) {
        nativeSearchUserAndDepartmentLocal(mNativeHandle, searchKey, callback, callback2);
    }

    public void SearchUsers(String searchKey, ISearchUserCallback callback) {
        nativeSearchUsers(mNativeHandle, searchKey, callback);
    }

    public void ClearAllUserMemory() {
        nativeClearAllUserMemory(mNativeHandle);
    }

    public void FetchAllUserToMemory() {
        nativeFetchAllUserToMemory(mNativeHandle);
    }

    public void UpdateDepartmentListByUserListFromSvr(List<User> userList, ICommonResultCallback callback, boolean flag) {
        nativeUpdateDepartmentListByUserListFromSvr(mNativeHandle, userList, callback, flag);
    }

    public void GetParentDepartmentsChain(Department department, IGetParentDepartmentsChainCallback callback, boolean flag) {
        nativeGetParentDepartmentsChain(mNativeHandle, department, callback, flag);
    }

    public void GetSubDepartmentUsers(Department parentDepartment, IGetDepartmentUsersCallback callback, long id, int value) {
        nativeGetSubDepartmentUsers(mNativeHandle, parentDepartment, callback, id, value);
    }

    public void GetChildDepartments(Department parentDepartment, IGetChildDepartmentsCallback cb) {
        nativeGetChildDepartments(mNativeHandle, parentDepartment, cb);
    }

    public void SetUserEmail(String input, boolean flag, int value, SetUserEmailCallback callback) {
        nativeSetUserEmail(mNativeHandle, input, flag, value, callback);
    }

    public void GetParentDepartment(Department department, IGetParentDepartmentCallback callback) {
        nativeGetParentDepartment(mNativeHandle, department, callback);
    }

    public void SearchUserByMobileNumber(String unformatPhone, int value, IGetUserByIdCallback callback) {
        nativeSearchUserByMobileNumber(mNativeHandle, unformatPhone, value, callback);
    }

    public void QueryPCState(IQueryPcStateCallback callback) {
        nativeQueryPCState(mNativeHandle, callback);
    }

    public void GetEmailType(String email, GetEmailTypeCallback callback) {
        nativeGetEmailType(mNativeHandle, email, callback);
    }

    public void SetChineseMode(boolean flag) {
        nativeSetChineseMode(mNativeHandle, flag);
    }

    public void ChangeEmailVerifyCode(String mailAddr, String toString, ChangeEmailVerifyCodeCallback callback) {
        nativeChangeEmailVerifyCode(mNativeHandle, mailAddr, toString, callback);
    }

    public void VerifyBizmailPassword(String mailAddr, String passwd, String code, VerifyBizmailCodePasswordCallback callback) {
        nativeVerifyBizmailPassword(mNativeHandle, mailAddr, passwd, code, callback);
    }

    public void FetchExternJobEnable(ICommonResultCallback callback) {
        nativeFetchExternJobEnable(mNativeHandle, callback);
    }

    public void ModifyUserAvatar(String filePath, IModifyAvatarCallback callback) {
        nativeModifyUserAvatar(mNativeHandle, filePath, callback);
    }

    public void HasAvailbleHongbao(IHasAvailbleHongbaoCallBack callback) {
        nativeHasAvailbleHongbao(mNativeHandle, callback);
    }

    public void SetUnBindWx(ICommonResultWithMessageCallback callback) {
        nativeSetUnBindWx(mNativeHandle, callback);
    }

    public int GetSyncState() {
        return nativeGetSyncState(mNativeHandle);
    }

    public void RemoveObserver(IDepartmentServiceObserver deptServiceObserver) {
        nativeRemoveObserver(mNativeHandle, deptServiceObserver);
    }

    public void AddObserver(IDepartmentServiceObserver deptServiceObserver) {
        nativeAddObserver(mNativeHandle, deptServiceObserver);
    }

    public void CheckEmailExist(String mail, CheckEmailExistCallback callback) {
        nativeCheckEmailExist(mNativeHandle, mail, callback);
    }

    public void SearchEmailNick(String queryStr, ISearchUserCallback callback) {
        nativeSearchEmailNick(mNativeHandle, queryStr, callback);
    }

    public void ModifyUserJob(String toString, ICommonResultWithMessageCallback callback) {
        nativeModifyUserJob(mNativeHandle, toString, callback);
    }

    public int getCachedEmailType(String email) {
        return nativeGetCachedEmailType(mNativeHandle, email);
    }

    public String[] GetCachedQQMailAliases(long uin) {
        return nativeGetCachedQQMailAliases(mNativeHandle, uin);
    }

    public void GetQQMailAliases(long uin, GetQQMailAliasesCallback callback) {
        nativeGetQQMailAliases(mNativeHandle, uin, callback);
    }

    public void SearchUserByMailAddress(String mailAddress, int value, IGetUserByIdCallback callback) {
        nativeSearchUserByMailAddress(mNativeHandle, mailAddress, value, callback);
    }

    public void SimulateDBError(boolean flag) {
        nativeSimulateDBError(mNativeHandle, flag);
    }

    public void ClearDepartmentData(boolean flag) {
        nativeClearDepartmentData(mNativeHandle, flag);
    }

    public void SimulateInfoDBErro(boolean flag) {
        nativeSimulateInfoDBErro(mNativeHandle, flag);
    }

    public void CrashTest1() {
        nativeCrashTest1(mNativeHandle);
    }

    public void CrashTest2() {
        nativeCrashTest2(mNativeHandle);
    }

    public void CrashTest3() {
        nativeCrashTest3(mNativeHandle);
    }

    public void VerifyCorpDefaultMail(String addr, SetUserEmailCallback callback) {
        nativeVerifyCorpDefaultMail(mNativeHandle, addr, callback);
    }

    public void SetEmailBind(String account, int type, boolean flag, boolean clear, SetUserEmailCallback callback) {
        nativeSetEmailBind(mNativeHandle, account, type, flag, clear, callback);
    }

    public void GetRecentSelectedUsers(IGetRecentSelectedUsersCallback callback) {
        nativeGetRecentSelectedUsers(mNativeHandle, callback);
    }

    public void ModifyUserExternJob(String job, ICommonResultCallback callback) {
        nativeModifyUserExternJob(mNativeHandle, job, callback);
    }

    public void KickPCOut(int deviceType, IKickPcOutCallback callback) {
        nativeKickPCOut(mNativeHandle, deviceType, callback);
    }

    public void getUpgradeInfo(String serverVersion, String fullVersionName, long id, long id2, IUpgradeCallback callback) {
        nativeGetUpgradeInfo(mNativeHandle, serverVersion, fullVersionName, id, id2, callback);
    }

    public void SyncDepartment() {
        nativeSyncDepartment(mNativeHandle);
    }

    public boolean isBreakTime(long bUserId) {
        return nativeIsBreakTime(mNativeHandle, bUserId);
    }

    public int GetPCOnlineStatus(long userId) {
        return nativeGetPCOnlineStatus(mNativeHandle, userId);
    }

    public void ModifyUserInfo(String email, Common.PhoneItem phoneItem, String phone, int gender, String name, String englishName, Common.CustomAttrInfo customAttrInfo, long partyID, int editType, ICommonResultWithMessageCallback callback) {
        nativeModifyUserInfo(mNativeHandle, email, phoneItem == null ? null : MessageNano.toByteArray(phoneItem), phone, gender, name, englishName, customAttrInfo == null ? null : MessageNano.toByteArray(customAttrInfo), partyID, editType, callback);
    }

    public void GetChildDepartmentsAndUsers(Department parent, IGetChildDepartmentsAndUsersCallback callback, boolean only_unit) {
        nativeGetChildDepartmentsAndUsers(mNativeHandle, parent, callback, only_unit);
    }

    public void GetChildDepartmentsAndUsersSub(Department parent, IGetChildDepartmentsAndUsersCallback callback, long limitCnt, int offset, boolean isSortByNickName) {
        nativeGetChildDepartmentsAndUsersSub(mNativeHandle, parent, callback, limitCnt, offset, isSortByNickName);
    }

    public void GetTopShowDepartment(Department parent, IGetChildDepartmentsCallback callback) {
        nativeGetTopShowDepartment(mNativeHandle, parent, callback);
    }

    public void GetParentDepartmentsChain(Department current_department, IGetParentDepartmentsChainCallback callback) {
        nativeGetParentDepartmentsChain(mNativeHandle, current_department, callback);
    }

    private native void nativeGetUserDepartments(long nativeHandle, User user, IGetUserDepartmentsCallback callback);

    private native void nativeGetMainDepartmentWithUser(long nativeHandle, User user, IGetMainDepartmentWithUserCallback callback);

    private native void nativeGetDepartmentFramework(long nativeHandle, long id, IGetDepartmentUserIDMapCallback callback);

    private native boolean nativeIsLimitDisplayOrganization(long nativeHandle);

    private native void nativeSearchUserAndDepartmentLocal(long nativeHandle, String searchKey, ISearchUserCallback2 callback, ISearchDepartmentCallback callback2);

    private native void nativeSearchUsers(long nativeHandle, String searchKey, ISearchUserCallback callback);

    private native void nativeClearAllUserMemory(long nativeHandle);

    private native void nativeFetchAllUserToMemory(long nativeHandle);

    private native void nativeUpdateDepartmentListByUserListFromSvr(long nativeHandle, List<User> userList, ICommonResultCallback callback, boolean flag);

    private native void nativeGetParentDepartmentsChain(long nativeHandle, Department department, IGetParentDepartmentsChainCallback callback, boolean flag);

    private native void nativeGetSubDepartmentUsers(long nativeHandle, Department parentDepartment, IGetDepartmentUsersCallback callback, long id, int value);

    private native void nativeGetChildDepartments(long nativeHandle, Department parentDepartment, IGetChildDepartmentsCallback cb);

    private native void nativeSetUserEmail(long nativeHandle, String input, boolean flag, int value, SetUserEmailCallback callback);

    private native void nativeGetParentDepartment(long nativeHandle, Department department, IGetParentDepartmentCallback callback);

    private native void nativeSearchUserByMobileNumber(long nativeHandle, String unformatPhone, int value, IGetUserByIdCallback callback);

    private native void nativeQueryPCState(long nativeHandle, IQueryPcStateCallback callback);

    private native void nativeGetEmailType(long nativeHandle, String email, GetEmailTypeCallback callback);

    private native void nativeSetChineseMode(long nativeHandle, boolean flag);

    private native void nativeChangeEmailVerifyCode(long nativeHandle, String mailAddr, String toString, ChangeEmailVerifyCodeCallback callback);

    private native void nativeVerifyBizmailPassword(long nativeHandle, String mailAddr, String passwd, String code, VerifyBizmailCodePasswordCallback callback);

    private native void nativeFetchExternJobEnable(long nativeHandle, ICommonResultCallback callback);

    private native void nativeModifyUserAvatar(long nativeHandle, String filePath, IModifyAvatarCallback callback);

    private native void nativeHasAvailbleHongbao(long nativeHandle, IHasAvailbleHongbaoCallBack callback);

    private native void nativeSetUnBindWx(long nativeHandle, ICommonResultWithMessageCallback callback);

    private native int nativeGetSyncState(long nativeHandle);

    private native void nativeRemoveObserver(long nativeHandle, IDepartmentServiceObserver deptServiceObserver);

    private native void nativeAddObserver(long nativeHandle, IDepartmentServiceObserver deptServiceObserver);

    private native void nativeCheckEmailExist(long nativeHandle, String mail, CheckEmailExistCallback callback);

    private native void nativeSearchEmailNick(long nativeHandle, String queryStr, ISearchUserCallback callback);

    private native void nativeModifyUserJob(long nativeHandle, String toString, ICommonResultWithMessageCallback callback);

    private native int nativeGetCachedEmailType(long nativeHandle, String email);

    private native String[] nativeGetCachedQQMailAliases(long nativeHandle, long uin);

    private native void nativeGetQQMailAliases(long nativeHandle, long uin, GetQQMailAliasesCallback callback);

    private native void nativeSearchUserByMailAddress(long nativeHandle, String str, int value, IGetUserByIdCallback callback);

    private native void nativeSimulateDBError(long nativeHandle, boolean flag);

    private native void nativeClearDepartmentData(long nativeHandle, boolean flag);

    private native void nativeSimulateInfoDBErro(long nativeHandle, boolean flag);

    private native void nativeCrashTest1(long nativeHandle);

    private native void nativeCrashTest2(long nativeHandle);

    private native void nativeCrashTest3(long nativeHandle);

    private native void nativeVerifyCorpDefaultMail(long nativeHandle, String addr, SetUserEmailCallback callback);

    private native void nativeSetEmailBind(long nativeHandle, String account, int type, boolean flag, boolean clear, SetUserEmailCallback callback);

    private native void nativeGetRecentSelectedUsers(long nativeHandle, IGetRecentSelectedUsersCallback callback);

    private native void nativeModifyUserExternJob(long nativeHandle, String job, ICommonResultCallback callback);

    private native void nativeKickPCOut(long nativeHandle, int deviceType, IKickPcOutCallback callback);

    private native void nativeGetUpgradeInfo(long nativeHandle, String serverVersion, String fullVersionName, long id, long id2, IUpgradeCallback callback);

    private native void nativeSyncDepartment(long nativeHandle);

    private native boolean nativeIsBreakTime(long nativeHandle, long bUserId);

    private native int nativeGetPCOnlineStatus(long nativeHandle, long userId);

    private native void nativeModifyUserInfo(long nativeHandle, String str, byte[] phoneItem, String str2, int value, String str3, String str4, byte[] customAttrInfo, long partyID, int value2, ICommonResultWithMessageCallback callback);

    private native void nativeGetChildDepartmentsAndUsers(long nativeHandle, Department parent, IGetChildDepartmentsAndUsersCallback callback, boolean only_unit);

    private native void nativeGetChildDepartmentsAndUsersSub(long nativeHandle, Department parent, IGetChildDepartmentsAndUsersCallback callback, long limitCnt, int offset, boolean isSortByNickName);

    private native void nativeGetTopShowDepartment(long nativeHandle, Department parent, IGetChildDepartmentsCallback callback);

    private native void nativeGetParentDepartmentsChain(long nativeHandle, Department current_department, IGetParentDepartmentsChainCallback callback);

    public void GetUserMainDeptChainDoInWriteThread(User user, IGetChildDepartmentsCallback callback) {
        nativeGetUserMainDeptChainDoInWriteThread(mNativeHandle, user, callback);
    }

    public void getDepartmentsByIds(long[] departmentIds, IGetChildDepartmentsCallback callback) {
        nativeGetDepartmentsByIds(mNativeHandle, departmentIds, callback);
    }

    /**
     * Sends a verify code to the phone before it replaces the user's mobile number.
     */
    public void GetVerifyCode(Common.PhoneItem phoneItem, ICommonResultWithMessageCallback callback) {
        nativeGetVerifyCode(mNativeHandle, MessageNano.toByteArray(phoneItem), callback);
    }

    public void ModifyMobileNumber(Common.PhoneItem phoneItem, String verifyCode, IModifyMobileNumberCallback callback) {
        nativeModifyMobileNumber(mNativeHandle, MessageNano.toByteArray(phoneItem), verifyCode, callback);
    }

    private native void nativeGetUserMainDeptChainDoInWriteThread(long nativeHandle, User user, IGetChildDepartmentsCallback callback);

    private native void nativeGetDepartmentsByIds(long nativeHandle, long[] departmentIds, IGetChildDepartmentsCallback callback);

    private native void nativeGetVerifyCode(long nativeHandle, byte[] phoneItem, ICommonResultWithMessageCallback callback);

    private native void nativeModifyMobileNumber(long nativeHandle, byte[] phoneItem, String verifyCode, IModifyMobileNumberCallback callback);

    /**
     * Department id chains and full names of each of departments.
     */
    public void GetParentDepartmentsChain(Department[] departments, IGetParentDepartmentsChainStringCallback callback) {
        nativeGetParentDepartmentsChainString(mNativeHandle, departments, callback);
    }

    private native void nativeGetParentDepartmentsChainString(long nativeHandle, Department[] departments, IGetParentDepartmentsChainStringCallback callback);

    public interface ICloudCheckVersionCallback {
        void onCloudCheckVersion(int ret, Upgrade.CheckMinVersionRsp rsp);
    }

    /**
     * Asks the server whether this client version is still allowed; the answer is the serialized
     * CheckMinVersionRsp, parsed here (null when unreadable).
     */
    public void cloudCheckVersion(String serverVersion, String fullVersionName, final ICloudCheckVersionCallback callback) {
        nativeCloudCheckVersion(mNativeHandle, serverVersion, fullVersionName, new ICommonResultDataCallback() {
            @Override
            public void onResult(int errCode, byte[] data) {
                Upgrade.CheckMinVersionRsp rsp = null;
                try {
                    rsp = data == null ? null : Upgrade.CheckMinVersionRsp.parseFrom(data);
                } catch (Throwable throwable) {
                    WwLog.w(TAG, "cloudCheckVersion", throwable);
                }
                if (callback != null) {
                    callback.onCloudCheckVersion(errCode, rsp);
                }
            }
        });
    }

    private native void nativeCloudCheckVersion(long nativeHandle, String serverVersion, String fullVersionName, ICommonResultDataCallback callback);

    public void CloudServiceLoginGetCode(ICloudServiceLoginGetCodeCallback callback) {
        nativeCloudServiceLoginGetCode(mNativeHandle, callback);
    }

    public void ForceSyncDepartmentProgress() {
        nativeForceSyncDepartmentProgress(mNativeHandle);
    }

    public void GetUserDeptsChain(User user, IGetUserDepartmentsChainCallback callback) {
        nativeGetUserDeptsChain(mNativeHandle, user, callback);
    }

    public void InsertOrUpdateDepartmentToDB(Department department) {
        nativeInsertOrUpdateDepartmentToDB(mNativeHandle, department);
    }

    public boolean IsNeedShowCrossDeployDepartmentTag(long departmentId) {
        return nativeIsNeedShowCrossDeployDepartmentTag(mNativeHandle, departmentId);
    }

    public void ReportUsage(long userId, long corpId, IReportUsageCallback callback) {
        nativeReportUsage(mNativeHandle, userId, corpId, callback);
    }

    public void ReportWakeUp() {
        nativeReportWakeUp(mNativeHandle);
    }

    public void SearchArch(String key, int searchType, ISearchArchCallback callback) {
        nativeSearchArch(mNativeHandle, key, searchType, callback);
    }

    public void SetEmailUnBind(String email, ISuccessCallback callback) {
        nativeSetEmailUnBind(mNativeHandle, email, callback);
    }

    public int getCorpMembersCount() {
        return nativeGetCorpMembersCount(mNativeHandle);
    }

    public boolean isUserUnitInfoLoaded(long vid) {
        return nativeIsUserUnitInfoLoaded(mNativeHandle, vid);
    }

    /**
     * Creates (with name under parentId), renames or deletes a department, by opType.
     */
    public void managerDepartment(int opType, long id, String name, long parentId, IDepartmentManagerCallback callback) {
        nativeManagerDepartment(mNativeHandle, opType, id, name, parentId, callback);
    }

    public void uploadImage(String path, IUploadImageCallback callback) {
        nativeUploadImage(mNativeHandle, path, callback);
    }

    private native void nativeCloudServiceLoginGetCode(long nativeHandle, ICloudServiceLoginGetCodeCallback callback);

    private native void nativeForceSyncDepartmentProgress(long nativeHandle);

    private native void nativeGetUserDeptsChain(long nativeHandle, User user, IGetUserDepartmentsChainCallback callback);

    private native void nativeInsertOrUpdateDepartmentToDB(long nativeHandle, Department department);

    private native boolean nativeIsNeedShowCrossDeployDepartmentTag(long nativeHandle, long departmentId);

    private native void nativeReportUsage(long nativeHandle, long userId, long corpId, IReportUsageCallback callback);

    private native void nativeReportWakeUp(long nativeHandle);

    private native void nativeSearchArch(long nativeHandle, String key, int searchType, ISearchArchCallback callback);

    private native void nativeSetEmailUnBind(long nativeHandle, String email, ISuccessCallback callback);

    private native int nativeGetCorpMembersCount(long nativeHandle);

    private native boolean nativeIsUserUnitInfoLoaded(long nativeHandle, long vid);

    private native void nativeManagerDepartment(long nativeHandle, int opType, long id, String name, long parentId, IDepartmentManagerCallback callback);

    private native void nativeUploadImage(long nativeHandle, String path, IUploadImageCallback callback);

    /**
     * The vids of vids that this user may see (the others are hidden).
     */
    public void CheckUserHidden(long[] vids, ICheckUserHiddernCallback callback) {
        nativeCheckUserHidden(mNativeHandle, vids, callback);
    }

    public void GetParentDepartmentsChainUseCache(long[] departmentIds, IGetParentDepartmentsChainStringCallback callback) {
        nativeGetParentDepartmentsChainUseCache(mNativeHandle, departmentIds, callback);
    }

    public void GetUserByMailAddress(String[] mailAddresses, IGetUserByIdCallback callback) {
        nativeGetUserByMailAddress(mNativeHandle, mailAddresses, callback);
    }

    public void GetUserFieldInfoByField(long[] vids, int field, int flag, IGetUserByIdCallback2 callback) {
        nativeGetUserFieldInfoByField(mNativeHandle, vids, field, flag, callback);
    }

    public void batchMoveMember(long[] vids, long[] departmentIds, IDepartmentManagerCallback callback) {
        nativeBatchMoveMember(mNativeHandle, vids, departmentIds, callback);
    }

    public void getDepartmentsFromSvrByDeptIds(long[] departmentIds, IGetChildDepartmentsCallback callback, boolean force) {
        nativeGetDepartmentsFromSvrByDeptIds(mNativeHandle, departmentIds, callback, force);
    }

    public void CloudServiceLoginGetCode(ICloudServiceLoginGetCodeCallback callback, boolean force) {
        nativeCloudServiceLoginGetCode(mNativeHandle, callback, force);
    }

    /**
     * Maps ids between the local deployment and the SaaS core; type gives the direction.
     */
    public void ConvertCloudServiceIds(int type, long[] ids, IConvertCloudServiceIdsCallback callback) {
        nativeConvertCloudServiceIds(mNativeHandle, type, ids, callback);
    }

    private native void nativeCheckUserHidden(long nativeHandle, long[] vids, ICheckUserHiddernCallback callback);

    private native void nativeGetParentDepartmentsChainUseCache(long nativeHandle, long[] departmentIds, IGetParentDepartmentsChainStringCallback callback);

    private native void nativeGetUserByMailAddress(long nativeHandle, String[] mailAddresses, IGetUserByIdCallback callback);

    private native void nativeGetUserFieldInfoByField(long nativeHandle, long[] vids, int field, int flag, IGetUserByIdCallback2 callback);

    private native void nativeBatchMoveMember(long nativeHandle, long[] vids, long[] departmentIds, IDepartmentManagerCallback callback);

    private native void nativeGetDepartmentsFromSvrByDeptIds(long nativeHandle, long[] departmentIds, IGetChildDepartmentsCallback callback, boolean force);

    private native void nativeCloudServiceLoginGetCode(long nativeHandle, ICloudServiceLoginGetCodeCallback callback, boolean force);

    private native void nativeConvertCloudServiceIds(long nativeHandle, int type, long[] ids, IConvertCloudServiceIdsCallback callback);

    public void getDepartmentsFromSvrByDeptIds(long[] departmentIds, IGetChildDepartmentsCallback callback) {
        getDepartmentsFromSvrByDeptIds(departmentIds, callback, false);
    }

    /**
     * ids with each id found in srcs replaced by the dsts entry at the same index.
     */
    public static long[] ConvertCloudServiceIdsAdapter(long[] ids, long[] srcs, long[] dsts) {
        if (ids == null || srcs == null || dsts == null) {
            return ids;
        }
        long[] result = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            result[i] = ids[i];
            for (int j = 0; j < srcs.length && j < dsts.length; j++) {
                if (srcs[j] == ids[i]) {
                    result[i] = dsts[j];
                    break;
                }
            }
        }
        return result;
    }

    public void ModifyUserInfo(String email, Common.PhoneItem phoneItem, String phone, int gender, String name, String englishName, Common.CustomAttrInfo customAttrInfo, int editType, ICommonResultWithMessageCallback callback) {
        ModifyUserInfo(email, phoneItem, phone, gender, name, englishName, customAttrInfo, 0, editType, callback);
    }

    public void ModifyMobileNumber(Common.PhoneItem phoneItem, ICommonResultWithMessageCallback callback) {
        nativeModifyMobileNumberNoVerify(mNativeHandle, MessageNano.toByteArray(phoneItem), callback);
    }

    /**
     * Asks the server for the online status of the users; the answers arrive through the
     * department service observers.
     */
    public void FetchOnlineStatus(long[] userIds) {
        nativeFetchOnlineStatusList(mNativeHandle, userIds);
    }

    public void SyncDepartment(boolean isSyncOrgSync) {
        nativeSyncDepartmentWithOrg(mNativeHandle, isSyncOrgSync);
    }

    /**
     * Adds, edits or deletes (operateType 2) the member described by user.
     */
    public void managerMember(int operateType, WwUser.User user, boolean notify, ICommonResultWithMessageCallback callback) {
        nativeManagerMember(mNativeHandle, operateType, WwUser.User.toByteArray(user), notify, callback);
    }

    /**
     * Maps each SaaS vid to the local vid of the same person; vids with no cached local vid are
     * left out.
     */
    public Map<Long, Long> GetCacheLocalVidBySaasVid(long[] saasVids) {
        Map<Long, Long> result = new HashMap<>();
        if (saasVids == null) {
            return result;
        }
        long[] localVids = nativeGetCacheLocalVidBySaasVid(mNativeHandle, saasVids);
        for (int i = 0; localVids != null && i < saasVids.length && i < localVids.length; i++) {
            if (localVids[i] != 0) {
                result.put(saasVids[i], localVids[i]);
            }
        }
        return result;
    }

    private native void nativeModifyMobileNumberNoVerify(long nativeHandle, byte[] phoneItem, ICommonResultWithMessageCallback callback);

    private native void nativeFetchOnlineStatusList(long nativeHandle, long[] userIds);

    private native void nativeSyncDepartmentWithOrg(long nativeHandle, boolean isSyncOrgSync);

    private native void nativeManagerMember(long nativeHandle, int operateType, byte[] user, boolean notify, ICommonResultWithMessageCallback callback);

    private native long[] nativeGetCacheLocalVidBySaasVid(long nativeHandle, long[] saasVids);

    /**
     * The user's main department chain, root first.
     */
    public void GetUserMainDeptChain(User user, IGetChildDepartmentsCallback callback) {
        nativeGetUserMainDeptChain(mNativeHandle, user, callback);
    }

    private native void nativeGetUserMainDeptChain(long nativeHandle, User user, IGetChildDepartmentsCallback callback);

    public void getDepartmentsByKeys(WwDepartment.DepartmentKey[] keys, IGetChildDepartmentsCallback callback) {
        byte[][] keyData = new byte[keys == null ? 0 : keys.length][];
        for (int i = 0; i < keyData.length; i++) {
            keyData[i] = MessageNano.toByteArray(keys[i]);
        }
        nativeGetDepartmentsByKeys(mNativeHandle, keyData, callback);
    }

    private native void nativeGetDepartmentsByKeys(long nativeHandle, byte[][] keys, IGetChildDepartmentsCallback callback);

    /**
     * The chain of departments from the root down to the given department.
     */
    public void GetNewDepartmentChain(long departmentId, IGetParentDepartmentsChainCallback callback) {
        nativeGetNewDepartmentChain(mNativeHandle, departmentId, callback);
    }

    private native void nativeGetNewDepartmentChain(long nativeHandle, long departmentId, IGetParentDepartmentsChainCallback callback);
}
