/*
 * Declares the app store operations the client can call, together with the callback interfaces
 * that deliver their results. Every operation except GetHardwareByIdFromCache returns void and
 * reports through a callback, which gets an int error code first and then nullable protobuf
 * payloads from AppStoreProtocol. Some callbacks also get a boolean that says whether the payload
 * came from a cache, so one request may be answered from stored data. ErrorCode and
 * AndroidErrorCode hold named values that those error codes may take.
 */
package com.tencent.wework.foundation.logic.api;

import androidx.annotation.Nullable;

import com.tencent.wework.appstore.proto.AppStoreProtocol;
import com.tencent.wework.foundation.callback.ICommonCallback3;
import com.tencent.wework.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.wework.foundation.callback.ICommonThreeStringCallback;
import com.tencent.wework.foundation.callback.QueryHardwareListByAppIDCallback;

import java.util.List;

public interface IAppStoreService {

    /**
     * Both this group and AndroidErrorCode use the value 1, so a code of 1 cannot be read
     * correctly without knowing which group the caller is checking against.
     */
    public interface ErrorCode {
        public static final int WWErrUnknown = 1;

        public static final int WWErrGetAdminNoAuth = 2021;
    }

    public interface AndroidErrorCode {
        public static final int JNI_ERR = 1;
        public static final int NO_NETWORK_ERR = 2;
        public static final int NO_CORP_AUTH_ERR = 3;
    }

    /**
     * Every payload is nullable, so callers should check errorCode and null before reading the
     * response. isFromCache tells cached data apart from fresh data.
     */
    public interface GetAppsCallBack {
        void callback(int errorCode, boolean isFromCache, @Nullable AppStoreProtocol.GetRecommendAppListRsp getRecommendAppListRsp);
    }

    public interface GetServerCorpInfoCallBack {
        void callback(int errorCode, boolean isFromCache, @Nullable List<AppStoreProtocol.RecommendApp> appList,
                      @Nullable AppStoreProtocol.ServiceCorp serviceCorp);
    }

    public interface GetAppInfoCallBack {
        void callback(int errorCode, boolean isFromCache, @Nullable AppStoreProtocol.RecommendApp app,
                      @Nullable AppStoreProtocol.ServiceCorp serviceCorp, @Nullable List<AppStoreProtocol.RecommendApp> appList,
                      @Nullable AppStoreProtocol.UserCommentList userCommentList, AppStoreProtocol.IsCanAddOrderInfo addOrderInfo);
    }

    /**
     * Takes the whole GetRecommendAppRsp in place of the separate fields that GetAppInfoCallBack
     * passes.
     */
    public interface GetAppInfoCallBack2 {
        void callback(int errorCode, boolean isFromCache, @Nullable AppStoreProtocol.GetRecommendAppRsp resp);
    }


    /**
     * Has the same payload as GetAppInfoCallBack2, but passes an error message where that
     * interface passes the cache flag.
     */
    public interface GetAppInfoCallBack3 {
        void callback(int errorCode, String errorMsg, @Nullable AppStoreProtocol.GetRecommendAppRsp resp);
    }

    public interface SearchAppCallBack {
    }

    public interface InstallAppsCallBack {
        void callback(int errorCode, @Nullable String errorMsg, long appId, @Nullable List<AppStoreProtocol.AppTemplate> appList,
                      @Nullable List<AppStoreProtocol.RecommendApp> appsList, AppStoreProtocol.ServiceCorp serviceCorp);
    }

    interface BatchInstallAppsCallBack {
        void callback(int errCode, @Nullable String errMsg, @Nullable AppStoreProtocol.InstallAppItemRsp installAppItemRsp);
    }

    /**
     * existMore says whether another page remains beyond the offset and size the caller asked for
     * in GetUserComments.
     */
    interface GetUserCommentsCallBack {
        void callback(int errCode, boolean existMore, @Nullable AppStoreProtocol.UserCommentList userCommentList);
    }

    interface SetUserCommentCallBack {
        void callback(int errCode, @Nullable String errMsg, @Nullable AppStoreProtocol.UserComment userComment);
    }

    void GetHomePageApps(GetAppsCallBack callBack);

    void GetSpecificHardwareList(int hardware_id, ICommonCallback3 callback);

    void GetAppsByCategoryId(int categoryId, @Nullable String key, boolean isBack, GetAppsCallBack callBack);

    /**
     * GetAppInfo is overloaded. This form looks an app up by uuid, and the form below takes a
     * scene request and answers through InstallAppsCallBack.
     */
    void GetAppInfo(String uuid, GetAppInfoCallBack callBack);

    void GetAppInfo(AppStoreProtocol.GetAppInfoWithScene req, InstallAppsCallBack callBack);

    void GetServiceCorpInfo(String corpId, GetServerCorpInfoCallBack callBack);

    void InstallApp(AppStoreProtocol.InstallAppItemReq req, BatchInstallAppsCallBack callBack);

    /**
     * The one synchronous member. It returns the device straight away instead of calling a
     * callback.
     */
    AppStoreProtocol.OpenHwDevice GetHardwareByIdFromCache(long hardware_id);

    void QueryHardwareListByAppID(long appId, QueryHardwareListByAppIDCallback callback);

    /**
     * Paging goes by offset and size. Pass the next offset while the callback reports existMore.
     */
    void GetUserComments(String appId, int offset, int size, GetUserCommentsCallBack callBack);

    void SetUserComment(AppStoreProtocol.UserComment req, SetUserCommentCallBack callBack);

    void QueryServerSignatureInfo(long timestamp, String cropid, String signatureinfo, ICommonThreeStringCallback callback);

    void GetVisibleRangeTextWithPermit(AppStoreProtocol.Permit permit, ICommonCallback3 callback);

    /**
     * This group of order and invoice calls share ICommonResultDataISBsCallback and each takes a
     * matching request message.
     */
    void CalThirdAppOrderPrice(AppStoreProtocol.CalThirdAppOrderPriceReq req, ICommonResultDataISBsCallback callback);

    void AddThirdAppOrder(AppStoreProtocol.AddThirdAppOrderReq req, ICommonResultDataISBsCallback callback);

    void ApplyInvoice(AppStoreProtocol.ApplyInvoiceReq req, ICommonResultDataISBsCallback callback);

    void GetThirdAppOrderList(AppStoreProtocol.GetThirdAppOrderListReq req, ICommonResultDataISBsCallback callback);

    void GetThirdAppOrderExtraInfo(AppStoreProtocol.GetThirdAppOrderExtraInfoReq req, ICommonResultDataISBsCallback callback);

    void ApplyRefundThirdAppOrder(AppStoreProtocol.ApplyRefundThirdAppOrderReq req, ICommonResultDataISBsCallback callback);

    void CloseThirdAppOrder(AppStoreProtocol.CloseThirdAppOrderReq req, ICommonResultDataISBsCallback callback);

    void GetStandardPriceInfo(AppStoreProtocol.GetStandardPriceInfoReq req, ICommonResultDataISBsCallback callback);

    void CheckHardwareSignature(String hardware_sn, String targetUrl, ICommonThreeStringCallback callback);

    void GetAppPaidVerifyRecord(AppStoreProtocol.GetAppPaidVerifyRecordReq req, ICommonResultDataISBsCallback callback);

    void EditAppPaidVerifyRecord(AppStoreProtocol.EditAppPaidVerifyRecordReq req, ICommonResultDataISBsCallback callback);
}
