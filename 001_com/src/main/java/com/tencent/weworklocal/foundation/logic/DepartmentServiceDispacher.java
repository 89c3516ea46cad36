/*
 * Sits in front of the local DepartmentService. When CloudServiceUtil reports the cloud service
 * open and the Saas side logged in, it blends in results from the Saas DepartmentService;
 * otherwise most overrides fall straight through to super. The three user-by-id lookups query
 * local first, keep the users of the current corp, send the remaining ids to Saas, convert those
 * answers to local models and return the merged list in the caller's id order. Refresh and search
 * paths convert to Saas models, call Saas, write the answers into the local cache, then convert
 * back. The real-name calls switch on a separate RealNameUtil flag instead.
 */
package com.tencent.weworklocal.foundation.logic;

import androidx.annotation.NonNull;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.logic.search.SearchDepartmentResult;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.IConvertCloudServiceIdsCallback;
import com.tencent.weworklocal.foundation.callback.IFetchOnlineStatusCallback;
import com.tencent.weworklocal.foundation.callback.IGetIDCardInfoCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.callback.IGetUsersDepartmentsFromSvrCallback;
import com.tencent.weworklocal.foundation.callback.ISearchDepartmentCallback;
import com.tencent.weworklocal.foundation.callback.ISearchUserCallback2;
import com.tencent.weworklocal.foundation.callback.IUploadImageCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;
import com.tencent.weworklocal.foundation.utils.RealNameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据模块处理
 */
public class DepartmentServiceDispacher extends DepartmentService{
    private final static String TAG = "DepartmentServiceDispacher";

    /**
     * The handle is passed unchanged to DepartmentService.
     */
    protected DepartmentServiceDispacher(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * This yields null if any step throws. The overrides here, except IsUserHiddenInArch, call
     * it without a null check.
     */
    public static com.tencent.wework.foundation.logic.DepartmentService getSaasService() {
        com.tencent.wework.foundation.logic.DepartmentService service = null;
        try {
            service = com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager()
                    .GetCurrentProfile().getServiceManager().GetDepartmentService();
        } catch (Throwable ignored) {
        }
        return service;
    }

    /** Saas 实名逻辑 */
    private boolean realNameUseSaasService(){
        // Read on every real-name call, so the route can change from one call to the next.
        return RealNameUtil.INSTANCE.useSaasRealName();
    }

    @Override
    public void GetUserByIdWithScene(long[] tinyids, int sceneType, long sceneId, String account, IGetUserByIdCallback callback, boolean onlyLocalData) {
        // The gate is checked before the main-thread assertion. When it is closed, super handles
        // the whole call, including its argument checks.
        if (!CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin()) {
            super.GetUserByIdWithScene( tinyids,  sceneType,  sceneId,  account,  callback,  onlyLocalData);
            return;
        }

        Check.ensureInMainThread();
        // Null or empty ids fail at once with -1 and a null array, and no local query is made.
        if (tinyids == null || tinyids.length == 0) {
            callback.onResult(-1, null);
            return;
        }

        // The local lookup runs first; the wrapping callback decides whether Saas is needed.
        super.GetUserByIdWithScene(tinyids, sceneType, sceneId, account, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] userArray) {
                // A failed or null local result is passed on unchanged, and Saas is not asked.
                if (errCode == 0 && userArray != null) {
                    Map<Long, User> userId2UserMap = new HashMap<>();
                    long[] saasTinyIds = getSaasLoadUserIds(userId2UserMap, userArray, tinyids);
                    // Besides the no-missing-ids case, this overload also skips Saas when WwUtil
                    // reports no Saas login. The other two lookups check only for missing ids.
                    if (saasTinyIds == null || saasTinyIds.length == 0 || !WwUtil.IWWUTIL_DELEGATE.isSaasLogin()) {
                        callback.onResult(errCode, userArray);
                    } else {
                        // Only ids missing from the local corp result are sent. Example: tinyids
                        // {1,2,3}, where local returned corp users 1 and 3, gives saasTinyIds {2}.
                        getSaasService().GetUserByIdWithScene(saasTinyIds, sceneType, sceneId, account, new com.tencent.wework.foundation.callback.IGetUserByIdCallback() {
                            @Override
                            public void onResult(int errCode, com.tencent.wework.foundation.model.User[] userArray) {
                                // On a Saas failure the map still holds the local users. The reply
                                // then carries the Saas errCode, the local users in place, and
                                // null for the ids neither side found.
                                if (errCode == 0 && userArray != null) {
                                    addSaasUser2Map(userId2UserMap, userArray);
                                }
                                // 合并两次结果之后，按照入参的 tinyids 顺序排序返回
                                callback.onResult(errCode, getSortedUser(userId2UserMap, tinyids));
                            }
                        });
                    }
                } else {
                    callback.onResult(errCode, userArray);
                }
            }
        }, onlyLocalData);
    }

    /**
     * Delegates to the full overload with onlyLocalData false.
     */
    @Override
    public void GetUserByIdWithScene(long[] tinyids, int sceneType, long sceneId, String account, IGetUserByIdCallback callback) {
        GetUserByIdWithScene(tinyids, sceneType, sceneId, account, callback, false);
    }

    /**
     * Same local-then-Saas merge, keyed by chat and org ids. It has no onlyLocalData flag and no
     * extra Saas login check.
     */
    @Override
    public void GetUserByIdWithScene(long[] tinyids, int sceneType, long chatId, long orgId, IGetUserByIdCallback callback) {
        if (!CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin()) {
            super.GetUserByIdWithScene( tinyids,  sceneType,  chatId,  orgId,  callback);
            return;
        }

        Check.ensureInMainThread();
        if (tinyids == null || tinyids.length == 0) {
            callback.onResult(-1, null);
            return;
        }

        super.GetUserByIdWithScene(tinyids, sceneType, chatId, orgId, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] userArray) {
                if (errCode == 0 && userArray != null) {
                    Map<Long, User> userId2UserMap = new HashMap<>();
                    long[] saasTinyIds = getSaasLoadUserIds(userId2UserMap, userArray, tinyids);
                    if (saasTinyIds == null || saasTinyIds.length == 0) {
                        callback.onResult(errCode, userArray);
                    } else {
                        getSaasService().GetUserByIdWithScene(saasTinyIds, sceneType, chatId, orgId, new com.tencent.wework.foundation.callback.IGetUserByIdCallback() {
                            @Override
                            public void onResult(int errCode, com.tencent.wework.foundation.model.User[] userArray) {
                                if (errCode == 0 && userArray != null) {
                                    addSaasUser2Map(userId2UserMap, userArray);
                                }
                                // 合并两次结果之后，按照入参的 tinyids 顺序排序返回
                                callback.onResult(errCode, getSortedUser(userId2UserMap, tinyids));
                            }
                        });
                    }
                } else {
                    callback.onResult(errCode, userArray);
                }
            }
        });
    }

    /**
     * Same local-then-Saas merge for conversation lookups, with conversation type and id passed to
     * both sides.
     */
    @Override
    public void GetUserByIdWithConversation(long[] tinyids, int convType, long convId, IGetUserByIdCallback callback) {
        if (!CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin()) {
            super.GetUserByIdWithConversation( tinyids,  convType,  convId,  callback);
            return;
        }

        Check.ensureInMainThread();
        if (tinyids == null || tinyids.length == 0) {
            callback.onResult(-1, null);
            return;
        }

        super.GetUserByIdWithConversation(tinyids, convType, convId, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] userArray) {
                if (errCode == 0 && userArray != null) {
                    Map<Long, User> userId2UserMap = new HashMap<>();
                    long[] saasTinyIds = getSaasLoadUserIds(userId2UserMap, userArray, tinyids);
                    if (saasTinyIds == null || saasTinyIds.length == 0) {
                        callback.onResult(errCode, userArray);
                    } else {
                        getSaasService().GetUserByIdWithConversation(saasTinyIds, convType, convId, new com.tencent.wework.foundation.callback.IGetUserByIdCallback() {
                            @Override
                            public void onResult(int errCode, com.tencent.wework.foundation.model.User[] userArray) {
                                if (errCode == 0 && userArray != null) {
                                    addSaasUser2Map(userId2UserMap, userArray);
                                }
                                // 合并两次结果之后，按照入参的 tinyids 顺序排序返回
                                callback.onResult(errCode, getSortedUser(userId2UserMap, tinyids));
                            }
                        });
                    }
                } else {
                    callback.onResult(errCode, userArray);
                }
            }
        });
    }

    /**
     * 将本企业的本地用户放入 userId2UserMap，返回其余需要去 Saas 查询的用户 id；没有则返回 null
     */
    private long[] getSaasLoadUserIds(Map<Long, User> userId2UserMap, User[] userArray, long[] tinyids) {
        // Keys local users by remote id, keeping only those whose corp id equals the
        // application's. Null entries and users of other corps are left for Saas.
        for (User user : userArray) {
            if (user == null || user.getCorpId() != Application.getInstance().getCorpId()) {
                continue;
            }
            userId2UserMap.put(user.getRemoteId(), user);
        }

        List<Long> tinyIdList = new ArrayList<>();
        // Each requested id not yet keyed is added in request order, duplicates included. Example:
        // tinyids {5,7,7} with 5 mapped gives {7,7}.
        for (long id : tinyids) {
            if (!userId2UserMap.containsKey(id)) {
                tinyIdList.add(id);
            }
        }
        // Returns null rather than an empty array; callers treat null and zero length the same
        // way.
        if (tinyIdList.isEmpty()) {
            return null;
        }

        long[] tinyIds = new long[tinyIdList.size()];
        for (int i = 0; i < tinyIdList.size(); i++) {
            tinyIds[i] = tinyIdList.get(i);
        }
        return tinyIds;
    }

    /**
     * Each converted user is keyed by its Saas user's remote id, which getSortedUser matches
     * against the caller's tinyids. An equal key from the local pass is overwritten.
     */
    private void addSaasUser2Map(Map<Long, User> userId2UserMap, com.tencent.wework.foundation.model.User[] userArray) {
        for (User user : ModelConverterUtil.convertToLocalModelUserList(userArray)) {
            userId2UserMap.put(user.getSaasUser().getRemoteId(), user);
        }
    }

    /**
     * The output has one slot per requested id, in request order, and ids found by neither side
     * stay null. Example: tinyids {1,2,3} with map keys {1,3} gives {u1, null, u3}.
     */
    private User[] getSortedUser(Map<Long, User> userId2UserMap, @NonNull long[] tinyids) {
        User[] userArray = new User[tinyids.length];
        int i = 0;
        for (long id : tinyids) {
            userArray[i++] = userId2UserMap.get(id);
        }
        return userArray;
    }

    @Override
    public void nativeRefreshUserByIdWithScene(long[] tinyIds, User[] userArray, int dataSource, long sceneId,
                                               String corpName, IGetUserByIdCallback callback) {
        // When the gate is closed, the batch goes to the local native refresh unchanged.
        if (!CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin()) {
            super.nativeRefreshUserByIdWithScene(tinyIds, userArray, dataSource, sceneId, corpName, callback);
            return;
        }

        Check.ensureInMainThread();
        // A batch goes to Saas only when CloudServiceUtil.hasExtUser matches it; other batches
        // fall to the local refresh below.
        if (CloudServiceUtil.hasExtUser(userArray)) {
            WwLog.d(TAG, "CloudServiceUtil.hasExtUser", CloudServiceUtil.getCurrentMethodName());
            com.tencent.wework.foundation.model.User[] saasUserArr = ModelConverterUtil.convertToSaasModelUserList(userArray);
            getSaasService().nativeRefreshUserByIdWithScene(tinyIds, saasUserArr, dataSource, sceneId,
                    corpName, new com.tencent.wework.foundation.callback.IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errCode, com.tencent.wework.foundation.model.User[] userArray) {
                            // The local cache is refreshed before the caller hears back.
                            // refreshCode is ignored, and the Saas errCode is what reaches the
                            // callback.
                            CloudServiceUtil.refreshCloudToLocalCache(userArray, new ICommonResultCallback() {
                                @Override
                                public void onResult(int refreshCode) {
                                    // A null callback is allowed here; the Saas refresh and cache
                                    // update still run.
                                    if (callback != null) {
                                        callback.onResult(errCode, ModelConverterUtil.convertToLocalModelUserList(userArray));
                                    }
                                }
                            });
                        }
                    });
            return;
        }

        super.nativeRefreshUserByIdWithScene(tinyIds, userArray, dataSource, sceneId, corpName, callback);
    }

    @Override
    public void refreshLocalAndSaasUserByIdWithScene(long tinyId, User rawUser, int dataSource, long sceneId, String corpName, IGetUserCallback callback) {
        // The main thread is asserted before the gate here, unlike the lookups above.
        Check.ensureInMainThread();

        if (!CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin()) {
            super.refreshLocalAndSaasUserByIdWithScene(tinyId, rawUser, dataSource, sceneId, corpName, callback);
            return;
        }

        // The Saas user is read from rawUser before the local refresh, so it can be set on the
        // user that refresh returns.
        com.tencent.wework.foundation.model.User saasRawUser = rawUser.getSaasUser();
        super.refreshLocalAndSaasUserByIdWithScene(tinyId, rawUser, dataSource, sceneId, corpName, new IGetUserCallback() {
            @Override
            public void onResult(int errCode, User user) {
                // A local failure or a null user reports a null user with the local errCode, and
                // Saas is not contacted.
                if (errCode != 0 || user == null) {
                    callback.onResult(errCode, null);
                } else {
                    user.setSaasUser(saasRawUser);
                    // With a nonzero Saas remote id the Saas user is refreshed directly. Otherwise
                    // its Saas id is first obtained through ConvertCloudServiceIds.
                    if (saasRawUser != null && saasRawUser.getInfo().remoteId != 0) {
                        getSaasService().nativeRefreshUserByIdWithScene(new long[]{saasRawUser.getRemoteId()}, new com.tencent.wework.foundation.model.User[]{saasRawUser},
                                dataSource, sceneId, corpName, new com.tencent.wework.foundation.callback.IGetUserByIdCallback() {
                                @Override
                                public void onResult(int errCode, com.tencent.wework.foundation.model.User[] userArray) {
                                    // If the Saas refresh fails, the user keeps the saasRawUser
                                    // set earlier and still reaches the callback with the Saas
                                    // errCode.
                                    if (errCode == 0 && userArray.length > 0) {
                                        user.setSaasUser(userArray[0]);
                                    }
                                    callback.onResult(errCode, user);
                                }
                            });
                    } else {
                        // Converts the user's local remote id; only cloudServiceIds[0] is used
                        // afterwards.
                        ConvertCloudServiceIds(1, new long[]{user.getRemoteId()}, new IConvertCloudServiceIdsCallback() {
                            @Override
                            public void onResult(int errCode, long[] corpIds, long[] cloudServiceIds) {
                                if (errCode == 0 && cloudServiceIds.length > 0) {
                                    getSaasService().GetUserByIdWithScene(new long[] {cloudServiceIds[0]}, dataSource, sceneId, corpName, new com.tencent.wework.foundation.callback.IGetUserByIdCallback() {
                                        @Override
                                        public void onResult(int errCode, com.tencent.wework.foundation.model.User[] userArray) {
                                            if (errCode == 0 && userArray.length > 0) {
                                                user.setSaasUser(userArray[0]);
                                            }
                                            callback.onResult(errCode, user);
                                        }
                                    });
                                } else {
                                    // If the conversion fails, the locally refreshed user is still
                                    // returned, with the conversion's errCode.
                                    callback.onResult(errCode, user);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void FetchOnlineStatus(long tinyId, IFetchOnlineStatusCallback callback) {
        Check.ensureInMainThread();

        // Ids that CloudServiceUtil marks as Saas user ids get -1234 with zeros and never reach
        // local. This check ignores the cloud gate.
        if (CloudServiceUtil.isSaasUserId(tinyId)) {
            WwLog.d(TAG, "user.isOnlySaasUser()", CloudServiceUtil.getCurrentMethodName());
            callback.onResult(-1234, 0, 0);
            return;
        }

        super.FetchOnlineStatus(tinyId, callback);
    }

    @Override
    public void UpdateDeviceToken(String deviceToken) {
        // Local always receives the token; Saas also receives it only while the gate is open.
        super.UpdateDeviceToken(deviceToken);
        if (CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin()) {
            getSaasService().UpdateDeviceToken(deviceToken);
        }
     }

    @Override
    public User LoginUser() {
        // The local login user is the base object. When gated, its Saas counterpart is refreshed
        // from the Saas login user, and the same object is returned.
        User loginUser = super.LoginUser();
        if (CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin()) {
            com.tencent.wework.foundation.model.User loginSaasUser = getSaasService().LoginUser();
            loginUser.refreshSaasUser(loginSaasUser);
        }
        return loginUser;
    }

    @Override
    public void SearchExternalContacts(String query, boolean isInternalContainKeyword, IGetUserByIdCallback callback) {
        if (!CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin()) {
            super.SearchExternalContacts(query, isInternalContainKeyword, callback);
            return;
        }

        // When gated, search goes only to Saas. Results are written to the local cache before
        // conversion, and the callback gets the Saas errCode.
        getSaasService().SearchExternalContacts(query, isInternalContainKeyword, new com.tencent.wework.foundation.callback.IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, com.tencent.wework.foundation.model.User[] userArray) {
                CloudServiceUtil.refreshCloudToLocalCache(userArray, new ICommonResultCallback() {
                    @Override
                    public void onResult(int refreshCode) {
                        callback.onResult(errCode, ModelConverterUtil.convertToLocalModelUserList(userArray));
                    }
                });
            }
        });
    }

    @Override
    public void GetUsersDepartmentsFromSvr(List<User> candidateUserList, IGetUsersDepartmentsFromSvrCallback callback) {
        // A single match in the list makes the whole request answer -1234 with no departments.
        // This check does not depend on the cloud gate.
        if (CloudServiceUtil.hasExtUser(candidateUserList.toArray(new User[0]))) {
            WwLog.d(TAG, "GetUsersDepartmentsFromSvr do nothing");
            callback.onResult(-1234, null, (Department[][]) null);
            return;
        }

        super.GetUsersDepartmentsFromSvr(candidateUserList, callback);
    }

    @Override
    public boolean IsUserHiddenInArch(User user) {
        // Saas-only users are judged by the Saas service on their Saas user; when no Saas service
        // is available, the user counts as not hidden.
        if (user.isOnlySaasUser()) {
            com.tencent.wework.foundation.logic.DepartmentService saasService = getSaasService();
            return saasService != null && saasService.IsUserHiddenInArch(user.getSaasUser());
        }
        return super.IsUserHiddenInArch(user);
    }

    @Override
    public void InsertOrUpdateUserToDB(User user) {
        if (user == null) {
            return;
        }

        // Saas-only users are never written to the local DB.
        if (user.isOnlySaasUser()) {
            WwLog.d(TAG, "InsertOrUpdateUserToDB do nothing");
            return;
        }

        super.InsertOrUpdateUserToDB(user);
    }

    /**
     * -------------------------------以下为实名逻辑兼容处理---------------------------
     */

    @Override
    public void CheckUserRealName(String name, String cardNumber, String encryptCardNumber,
            String ticket, ICommonResultCallback callback) {
        // Routed by the real-name flag, not the cloud gate. The method reference adapts the local
        // callback to the Saas callback type.
        if(realNameUseSaasService()){
            getSaasService().CheckUserRealName(name, cardNumber, encryptCardNumber, ticket, callback::onResult);
        }else{
            super.CheckUserRealName(name, cardNumber, encryptCardNumber, ticket, callback);
        }
    }

    @Override
    public void GetIDCardInfo(IGetIDCardInfoCallback callback) {
        if(realNameUseSaasService()){
            // The Saas ID card info is converted to the local model before it reaches the
            // callback.
            getSaasService().GetIDCardInfo((resultCode, idCardInfo) -> {
                callback.onResult(resultCode, ModelConverterUtil.convertToLocalIDCardInfo(idCardInfo));
            });
        }else{
            super.GetIDCardInfo(callback);
        }

    }

    @Override
    public void RevokeIDCardInfo(ICommonResultCallback callback) {
        if(realNameUseSaasService()){
            getSaasService().RevokeIDCardInfo(callback::onResult);
        }else{
            super.RevokeIDCardInfo(callback);
        }

    }

    @Override
    public void GetMediaImage(String ticket, ICommonResultDataCallback callback) {
        if(realNameUseSaasService()){
            getSaasService().GetMediaImage(ticket, callback::onResult);
        }else{
            super.GetMediaImage(ticket, callback);
        }

    }

    @Override
    public void UploadIdCardImage(String imagePath, IUploadImageCallback callback) {
        if(realNameUseSaasService()){
            getSaasService().UploadIdCardImage(imagePath, callback::onResult);
        }else{
            super.UploadIdCardImage(imagePath, callback);
        }
    }

    @Override
    public void CheckDownloadUserDepartmentInfo(long vid, IIntCallback callback) {
        // The same Saas-id refusal as FetchOnlineStatus. On the local path, a lambda adapts the
        // callback type.
        if (CloudServiceUtil.isSaasUserId(vid)) {
            WwLog.d(TAG, "user.isOnlySaasUser()", CloudServiceUtil.getCurrentMethodName());
            callback.onCallback(-1234);
            return;
        }

        super.CheckDownloadUserDepartmentInfo(vid, errCode -> callback.onCallback(errCode));
    }

    @Override
    public void SearchUserAndDepartment(String keyword, ISearchUserCallback2 userCallback, ISearchDepartmentCallback deptCallback) {
        // User results are converted with toLocalSearchUserResult, and a null result is passed on
        // as null.
        if(CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin()){
            getSaasService().SearchUserAndDepartment(keyword, new com.tencent.wework.foundation.callback.ISearchUserCallback2(){

                @Override
                public void onResult(int errCode, String searchKey, com.tencent.wework.foundation.logic.search.SearchUserResult result) {
                    userCallback.onResult(errCode, searchKey, result != null ? result.toLocalSearchUserResult() : null);
                }
            }, new com.tencent.wework.foundation.callback.ISearchDepartmentCallback(){

                @Override
                public void onResult(int errCode, SearchDepartmentResult result) {
                    // Department results from Saas are not forwarded: the callback gets the Saas
                    // errCode and a null result.
                    deptCallback.onResult(errCode, null);
                }
            });
        }else{
            super.SearchUserAndDepartment(keyword, userCallback, deptCallback);
        }
    }
}
