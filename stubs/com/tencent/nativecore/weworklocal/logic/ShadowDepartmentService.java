package com.tencent.nativecore.weworklocal.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.model.ShadowBaseUser;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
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
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback2;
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
import com.tencent.weworklocal.foundation.callback.ISearchUserCallback;
import com.tencent.weworklocal.foundation.callback.ISearchUserCallback2;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.callback.IUpgradeCallback;
import com.tencent.weworklocal.foundation.callback.IUploadImageCallback;
import com.tencent.weworklocal.foundation.callback.SetUserEmailCallback;
import com.tencent.weworklocal.foundation.callback.VerifyBizmailCodePasswordCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.DepartmentService.IIntCallback;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.foundation.observer.IDepartmentServiceObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * The native core's stand-in for the native methods of {@link DepartmentService} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(DepartmentService.class)
public class ShadowDepartmentService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeCheckDownloadDepartmentInfoInUserProfile(
            long nativeHandle,
            long vid,
            IIntCallback callback,
            boolean force) {
        NativeCore.callBack(callback, () -> callback.onCallback(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeRefreshUserByIdWithScene(
            long[] tinyIds,
            User[] userArray,
            int dataSource,
            long sceneId,
            String corpName,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new User[0]));
    }

    @Implementation
    protected void nativeGetUserByIdWithScene(
            long nativeHandle,
            long[] tinyids,
            int sceneType,
            long sceneId,
            String account,
            IGetUserByIdCallback callback,
            boolean onlyLocalData) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new User[0]));
    }

    @Implementation
    protected void nativeGetUserByIdWithScene(
            long nativeHandle,
            long[] tinyids,
            int sceneType,
            long sceneId,
            String account,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new User[0]));
    }

    @Implementation
    protected void nativeGetUserByIdWithScene(
            long nativeHandle,
            long[] tinyids,
            int sceneType,
            long chatId,
            long orgId,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new User[0]));
    }

    @Implementation
    protected void nativeGetUserByIdWithConversation(
            long nativeHandle,
            long[] tinyids,
            int convType,
            long convId,
            IGetUserByIdCallback callback) {
        // Users the core holds come from what it holds; for any other it would ask the server.
        User[] users = new User[tinyids.length];
        for (int i = 0; i < tinyids.length; ++i) {
            long user = ShadowBaseUser.known(tinyids[i]);
            if (user == 0) {
                NativeCore.callBack(callback,
                        () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new User[0]));
                return;
            }
            users[i] = NativeCore.wrap(User.class, user);
        }
        NativeCore.callBack(callback, () -> callback.onResult(0, users));
    }

    @Implementation
    protected void nativeRefreshLocalAndSaasUserByIdWithScene(
            long nativeHandle,
            long tinyId,
            User rawUser,
            int dataSource,
            long sceneId,
            String corpName,
            IGetUserCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, null));
    }

    @Implementation
    protected void nativeFetchOnlineStatus(
            long nativeHandle,
            long tinyId,
            IFetchOnlineStatusCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, 0));
    }

    @Implementation
    protected void nativeUpdateDeviceToken(long nativeHandle, String deviceToken) {
    }

    @Implementation
    protected User nativeLoginUser(long nativeHandle) {
        NativeCore.Account account = NativeCore.account();
        if (!account.isLogin()) {
            return null;
        }
        long user = NativeCore.handle("weworklocal.LoginUser." + account.vid);
        // The account's info, once; what the app stores in it later is kept.
        if (NativeCore.get(user, "Info", null) == null) {
            WwUser.User info = new WwUser.User();
            info.remoteId = account.vid;
            info.name = account.name;
            info.corpid = account.corpId;
            NativeCore.put(user, "Info", MessageNano.toByteArray(info));
            ShadowBaseUser.keep(user);
        }
        return NativeCore.wrap(User.class, user);
    }

    @Implementation
    protected void nativeSearchExternalContacts(
            long nativeHandle,
            String query,
            boolean isInternalContainKeyword,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new User[0]));
    }

    @Implementation
    protected void nativeGetUsersDepartmentsFromSvr(
            long nativeHandle,
            List<User> candidateUserList,
            IGetUsersDepartmentsFromSvrCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new long[0], new Department[0][]));
    }

    @Implementation
    protected boolean nativeIsUserHiddenInArch(long nativeHandle, User user) {
        return false;
    }

    @Implementation
    protected void nativeInsertOrUpdateUserToDB(long nativeHandle, User user) {
    }

    @Implementation
    protected void nativeCheckUserRealName(
            long nativeHandle,
            String name,
            String cardNumber,
            String encryptCardNumber,
            String ticket,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeGetIDCardInfo(long nativeHandle, IGetIDCardInfoCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeRevokeIDCardInfo(long nativeHandle, ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeGetMediaImage(
            long nativeHandle,
            String ticket,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeUploadIdCardImage(
            long nativeHandle,
            String imagePath,
            IUploadImageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeCheckDownloadUserDepartmentInfo(
            long nativeHandle,
            long vid,
            IIntCallback callback) {
        NativeCore.callBack(callback, () -> callback.onCallback(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeSearchUserAndDepartment(
            long nativeHandle,
            String keyword,
            ISearchUserCallback2 userCallback,
            ISearchDepartmentCallback deptCallback) {
        NativeCore.callBack(userCallback, () -> userCallback.onResult(0, "", null));
        NativeCore.callBack(deptCallback, () -> deptCallback.onResult(0, null));
    }

    @Implementation
    protected void nativeGetUserDepartments(
            long nativeHandle,
            User user,
            IGetUserDepartmentsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }

    @Implementation
    protected void nativeGetMainDepartmentWithUser(
            long nativeHandle,
            User user,
            IGetMainDepartmentWithUserCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeGetDepartmentFramework(
            long nativeHandle,
            long id,
            IGetDepartmentUserIDMapCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected boolean nativeIsLimitDisplayOrganization(long nativeHandle) {
        return false;
    }

    @Implementation
    protected void nativeSearchUserAndDepartmentLocal(
            long nativeHandle,
            String searchKey,
            ISearchUserCallback2 callback,
            ISearchDepartmentCallback callback2) {
        NativeCore.callBack(callback, () -> callback.onResult(0, "", null));
        NativeCore.callBack(callback2, () -> callback2.onResult(0, null));
    }

    @Implementation
    protected void nativeSearchUsers(
            long nativeHandle,
            String searchKey,
            ISearchUserCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, null));
    }

    @Implementation
    protected void nativeClearAllUserMemory(long nativeHandle) {
    }

    @Implementation
    protected void nativeFetchAllUserToMemory(long nativeHandle) {
    }

    @Implementation
    protected void nativeUpdateDepartmentListByUserListFromSvr(
            long nativeHandle,
            List<User> userList,
            ICommonResultCallback callback,
            boolean flag) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeGetParentDepartmentsChain(
            long nativeHandle,
            Department department,
            IGetParentDepartmentsChainCallback callback,
            boolean flag) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }

    @Implementation
    protected void nativeGetSubDepartmentUsers(
            long nativeHandle,
            Department parentDepartment,
            IGetDepartmentUsersCallback callback,
            long id,
            int value) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new User[0]));
    }

    @Implementation
    protected void nativeGetChildDepartments(
            long nativeHandle,
            Department parentDepartment,
            IGetChildDepartmentsCallback cb) {
        NativeCore.callBack(cb, () -> cb.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }

    @Implementation
    protected void nativeSetUserEmail(
            long nativeHandle,
            String input,
            boolean flag,
            int value,
            SetUserEmailCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", ""));
    }

    @Implementation
    protected void nativeGetParentDepartment(
            long nativeHandle,
            Department department,
            IGetParentDepartmentCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSearchUserByMobileNumber(
            long nativeHandle,
            String unformatPhone,
            int value,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new User[0]));
    }

    @Implementation
    protected void nativeQueryPCState(long nativeHandle, IQueryPcStateCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new byte[0], new byte[0]));
    }

    @Implementation
    protected void nativeGetEmailType(
            long nativeHandle,
            String email,
            GetEmailTypeCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, ""));
    }

    @Implementation
    protected void nativeSetChineseMode(long nativeHandle, boolean flag) {
    }

    @Implementation
    protected void nativeChangeEmailVerifyCode(
            long nativeHandle,
            String mailAddr,
            String toString,
            ChangeEmailVerifyCodeCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeVerifyBizmailPassword(
            long nativeHandle,
            String mailAddr,
            String passwd,
            String code,
            VerifyBizmailCodePasswordCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0], ""));
    }

    @Implementation
    protected void nativeFetchExternJobEnable(long nativeHandle, ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeModifyUserAvatar(
            long nativeHandle,
            String filePath,
            IModifyAvatarCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeHasAvailbleHongbao(
            long nativeHandle,
            IHasAvailbleHongbaoCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", false));
    }

    @Implementation
    protected void nativeSetUnBindWx(long nativeHandle, ICommonResultWithMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected int nativeGetSyncState(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected void nativeRemoveObserver(
            long nativeHandle,
            IDepartmentServiceObserver deptServiceObserver) {
    }

    @Implementation
    protected void nativeAddObserver(
            long nativeHandle,
            IDepartmentServiceObserver deptServiceObserver) {
    }

    @Implementation
    protected void nativeCheckEmailExist(
            long nativeHandle,
            String mail,
            CheckEmailExistCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeSearchEmailNick(
            long nativeHandle,
            String queryStr,
            ISearchUserCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, null));
    }

    @Implementation
    protected void nativeModifyUserJob(
            long nativeHandle,
            String toString,
            ICommonResultWithMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected int nativeGetCachedEmailType(long nativeHandle, String email) {
        return 0;
    }

    @Implementation
    protected String[] nativeGetCachedQQMailAliases(long nativeHandle, long uin) {
        return new String[0];
    }

    @Implementation
    protected void nativeGetQQMailAliases(
            long nativeHandle,
            long uin,
            GetQQMailAliasesCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new String[0]));
    }

    @Implementation
    protected void nativeSearchUserByMailAddress(
            long nativeHandle,
            String str,
            int value,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new User[0]));
    }

    @Implementation
    protected void nativeSimulateDBError(long nativeHandle, boolean flag) {
    }

    @Implementation
    protected void nativeClearDepartmentData(long nativeHandle, boolean flag) {
    }

    @Implementation
    protected void nativeSimulateInfoDBErro(long nativeHandle, boolean flag) {
    }

    @Implementation
    protected void nativeCrashTest1(long nativeHandle) {
    }

    @Implementation
    protected void nativeCrashTest2(long nativeHandle) {
    }

    @Implementation
    protected void nativeCrashTest3(long nativeHandle) {
    }

    @Implementation
    protected void nativeVerifyCorpDefaultMail(
            long nativeHandle,
            String addr,
            SetUserEmailCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", ""));
    }

    @Implementation
    protected void nativeSetEmailBind(
            long nativeHandle,
            String account,
            int type,
            boolean flag,
            boolean clear,
            SetUserEmailCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", ""));
    }

    @Implementation
    protected void nativeGetRecentSelectedUsers(
            long nativeHandle,
            IGetRecentSelectedUsersCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Object[0]));
    }

    @Implementation
    protected void nativeModifyUserExternJob(
            long nativeHandle,
            String job,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeKickPCOut(long nativeHandle, int deviceType, IKickPcOutCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeGetUpgradeInfo(
            long nativeHandle,
            String serverVersion,
            String fullVersionName,
            long id,
            long id2,
            IUpgradeCallback callback) {
        NativeCore.callBack(callback, () -> callback.onUpgrade(null));
    }

    @Implementation
    protected void nativeSyncDepartment(long nativeHandle) {
    }

    @Implementation
    protected boolean nativeIsBreakTime(long nativeHandle, long bUserId) {
        return false;
    }

    @Implementation
    protected int nativeGetPCOnlineStatus(long nativeHandle, long userId) {
        return 0;
    }

    @Implementation
    protected void nativeModifyUserInfo(
            long nativeHandle,
            String str,
            byte[] phoneItem,
            String str2,
            int value,
            String str3,
            String str4,
            byte[] customAttrInfo,
            long partyID,
            int value2,
            ICommonResultWithMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeGetChildDepartmentsAndUsers(
            long nativeHandle,
            Department parent,
            IGetChildDepartmentsAndUsersCallback callback,
            boolean only_unit) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0], new User[0]));
    }

    @Implementation
    protected void nativeGetChildDepartmentsAndUsersSub(
            long nativeHandle,
            Department parent,
            IGetChildDepartmentsAndUsersCallback callback,
            long limitCnt,
            int offset,
            boolean isSortByNickName) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0], new User[0]));
    }

    @Implementation
    protected void nativeGetTopShowDepartment(
            long nativeHandle,
            Department parent,
            IGetChildDepartmentsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }

    @Implementation
    protected void nativeGetParentDepartmentsChain(
            long nativeHandle,
            Department current_department,
            IGetParentDepartmentsChainCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }

    @Implementation
    protected void nativeGetUserMainDeptChainDoInWriteThread(
            long nativeHandle,
            User user,
            IGetChildDepartmentsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }

    @Implementation
    protected void nativeGetDepartmentsByIds(
            long nativeHandle,
            long[] departmentIds,
            IGetChildDepartmentsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }

    @Implementation
    protected void nativeGetVerifyCode(
            long nativeHandle,
            byte[] phoneItem,
            ICommonResultWithMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeModifyMobileNumber(
            long nativeHandle,
            byte[] phoneItem,
            String verifyCode,
            IModifyMobileNumberCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetParentDepartmentsChainString(
            long nativeHandle,
            Department[] departments,
            IGetParentDepartmentsChainStringCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new long[0], new String[0]));
    }

    @Implementation
    protected void nativeCloudCheckVersion(
            long nativeHandle,
            String serverVersion,
            String fullVersionName,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeCloudServiceLoginGetCode(
            long nativeHandle,
            ICloudServiceLoginGetCodeCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", ""));
    }

    @Implementation
    protected void nativeForceSyncDepartmentProgress(long nativeHandle) {
    }

    @Implementation
    protected void nativeGetUserDeptsChain(
            long nativeHandle,
            User user,
            IGetUserDepartmentsChainCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0][]));
    }

    @Implementation
    protected void nativeInsertOrUpdateDepartmentToDB(long nativeHandle, Department department) {
    }

    @Implementation
    protected boolean nativeIsNeedShowCrossDeployDepartmentTag(
            long nativeHandle,
            long departmentId) {
        return false;
    }

    @Implementation
    protected void nativeReportUsage(
            long nativeHandle,
            long userId,
            long corpId,
            IReportUsageCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, false, 0));
    }

    @Implementation
    protected void nativeReportWakeUp(long nativeHandle) {
    }

    @Implementation
    protected void nativeSearchArch(
            long nativeHandle,
            String key,
            int searchType,
            ISearchArchCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(0, false, 0, new User[0], new Department[0]));
    }

    @Implementation
    protected void nativeSetEmailUnBind(
            long nativeHandle,
            String email,
            ISuccessCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected int nativeGetCorpMembersCount(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected boolean nativeIsUserUnitInfoLoaded(long nativeHandle, long vid) {
        return false;
    }

    @Implementation
    protected void nativeManagerDepartment(
            long nativeHandle,
            int opType,
            long id,
            String name,
            long parentId,
            IDepartmentManagerCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeUploadImage(
            long nativeHandle,
            String path,
            IUploadImageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeCheckUserHidden(
            long nativeHandle,
            long[] vids,
            ICheckUserHiddernCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new long[0]));
    }

    @Implementation
    protected void nativeGetParentDepartmentsChainUseCache(
            long nativeHandle,
            long[] departmentIds,
            IGetParentDepartmentsChainStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new long[0], new String[0]));
    }

    @Implementation
    protected void nativeGetUserByMailAddress(
            long nativeHandle,
            String[] mailAddresses,
            IGetUserByIdCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new User[0]));
    }

    @Implementation
    protected void nativeGetUserFieldInfoByField(
            long nativeHandle,
            long[] vids,
            int field,
            int flag,
            IGetUserByIdCallback2 callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new User[0]));
    }

    @Implementation
    protected void nativeBatchMoveMember(
            long nativeHandle,
            long[] vids,
            long[] departmentIds,
            IDepartmentManagerCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeGetDepartmentsFromSvrByDeptIds(
            long nativeHandle,
            long[] departmentIds,
            IGetChildDepartmentsCallback callback,
            boolean force) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }

    @Implementation
    protected void nativeCloudServiceLoginGetCode(
            long nativeHandle,
            ICloudServiceLoginGetCodeCallback callback,
            boolean force) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", ""));
    }

    @Implementation
    protected void nativeConvertCloudServiceIds(
            long nativeHandle,
            int type,
            long[] ids,
            IConvertCloudServiceIdsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new long[0], new long[0]));
    }

    @Implementation
    protected void nativeModifyMobileNumberNoVerify(
            long nativeHandle,
            byte[] phoneItem,
            ICommonResultWithMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeFetchOnlineStatusList(long nativeHandle, long[] userIds) {
    }

    @Implementation
    protected void nativeSyncDepartmentWithOrg(long nativeHandle, boolean isSyncOrgSync) {
    }

    @Implementation
    protected void nativeManagerMember(
            long nativeHandle,
            int operateType,
            byte[] user,
            boolean notify,
            ICommonResultWithMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected long[] nativeGetCacheLocalVidBySaasVid(long nativeHandle, long[] saasVids) {
        return new long[0];
    }

    @Implementation
    protected void nativeGetUserMainDeptChain(
            long nativeHandle,
            User user,
            IGetChildDepartmentsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }

    @Implementation
    protected void nativeGetDepartmentsByKeys(
            long nativeHandle,
            byte[][] keys,
            IGetChildDepartmentsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }

    @Implementation
    protected void nativeGetNewDepartmentChain(
            long nativeHandle,
            long departmentId,
            IGetParentDepartmentsChainCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Department[0]));
    }
}
