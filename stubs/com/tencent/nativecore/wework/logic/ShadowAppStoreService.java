package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.IBatchInstallAppsCallBack;
import com.tencent.wework.foundation.callback.ICommonBooleanCallback2;
import com.tencent.wework.foundation.callback.ICommonCallback;
import com.tencent.wework.foundation.callback.ICommonCallback3;
import com.tencent.wework.foundation.callback.ICommonRawDataListCallback;
import com.tencent.wework.foundation.callback.ICommonResultArrayDataCallback;
import com.tencent.wework.foundation.callback.ICommonResultDataCallback;
import com.tencent.wework.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.wework.foundation.callback.ICommonStringLongCallback;
import com.tencent.wework.foundation.callback.ICommonThreeStringCallback;
import com.tencent.wework.foundation.callback.QueryHardwareListByAppIDCallback;
import com.tencent.wework.foundation.logic.AppStoreService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link AppStoreService} (the SaaS core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(AppStoreService.class)
public class ShadowAppStoreService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeAddPromotionCaseOrder(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeAddServiceCorp(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeAddThirdAppOrder(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeApplyInvoice(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeApplyRefundThirdAppOrder(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeCalInstallAppPermit(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeCalPromotionCaseOrderDiscount(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeCalPromotionCaseOrderPrice(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeCalThirdAppOrderPrice(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeCheckHardwareSignature(
            long handle,
            String content,
            String signature,
            ICommonThreeStringCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", "", ""));
    }

    @Implementation
    protected void nativeCloseThirdAppOrder(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeDeletePrinterJob(long handle, byte[] job, ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeDeviceLogin(
            long handle,
            String sn,
            long deviceVid,
            long extraParam,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeEditAppPaidVerifyRecord(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeExecutePrinterJobList(
            long handle,
            String code,
            byte[] jobList,
            ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeFetchDeviceName(long handle, ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeFetchHardwareList(long handle, ICommonResultArrayDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0][]));
    }

    @Implementation
    protected void nativeFetchMiraCastDeviceInstalled(
            long handle,
            ICommonBooleanCallback2 callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, false));
    }

    @Implementation
    protected void nativeGetAppInfo(long handle, String appId, ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetAppInfo(
            long handle,
            byte[] scene,
            ICommonRawDataListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0][]));
    }

    @Implementation
    protected void nativeGetAppInfoPb(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetAppPaidVerifyRecord(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetAppsByCategoryId(
            long handle,
            int categoryId,
            String serviceCorpId,
            boolean onlyInstalled,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected String nativeGetCacheDeviceName(long handle) {
        return "";
    }

    @Implementation
    protected byte[][] nativeGetCachedHardwareList(long handle) {
        return new byte[0][];
    }

    @Implementation
    protected void nativeGetCheckinBLEDevice(long handle, ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetCloudPrinterInfo(long handle, ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected byte[] nativeGetHardwareByIdFromCache(long handle, long deviceId) {
        return new byte[0];
    }

    @Implementation
    protected void nativeGetHardwareDetailInfo(
            long handle,
            int type,
            byte[] device,
            String extra,
            ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeGetHardwareList(long handle, byte[] model, ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeGetHardwareModelList(
            long handle,
            ICommonCallback3 callback,
            boolean refresh) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeGetHomePageApps(long handle, ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetMarketHomePageAppList(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected byte[] nativeGetMarketHomePageAppListCache(long handle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeGetMiraCastHardwareList(
            long handle,
            boolean refresh,
            ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeGetMiracastInfo(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetPrinterHardwareList(long handle, ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeGetPrinterJobListByCode(
            long handle,
            String code,
            ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeGetPrinterJobListByJobId(
            long handle,
            String[] jobIds,
            ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeGetPrinterSetting(long handle, byte[] device, ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeGetPromotionCaseDetail(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetPromotionCaseList(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetPromotionCasePaidInfo(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetRecommendHardwareList(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetServiceCorpInfo(
            long handle,
            String serviceCorpId,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetSimpleServiceCorpInfo(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetSpecificHardwareList(
            long handle,
            int hardwareType,
            ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeGetStandardPriceInfo(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetThirdAppOrderExtraInfo(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetThirdAppOrderList(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetUserComments(long handle, byte[] req, ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetVisibleRangeTextWithPermit(
            long handle,
            byte[] permit,
            ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected int nativeHasSpecificHardware(long handle, int hardwareType) {
        return 0;
    }

    @Implementation
    protected void nativeInstallApp(long handle, byte[] req, IBatchInstallAppsCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0][], new byte[0][], new byte[0][]));
    }

    @Implementation
    protected boolean nativeIsHardwareInstalled(long handle, byte[] device) {
        return false;
    }

    @Implementation
    protected boolean nativeMiraCastDeviceInstalled(long handle) {
        return false;
    }

    @Implementation
    protected void nativeOperateHardware(
            long handle,
            int operation,
            byte[] device,
            ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeQueryHardwareListByAppID(
            long handle,
            long appId,
            QueryHardwareListByAppIDCallback callback) {
    }

    @Implementation
    protected void nativeQueryHardwareMatchingInfo(
            long handle,
            int type,
            byte[][] items,
            ICommonCallback3 callback) {
        NativeCore.callBack(callback, () -> callback.call(0, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeQueryHardwareMatchingMode(
            long handle,
            String deviceKey,
            ICommonCallback3 callback) {
        NativeCore.callBack(callback, () -> callback.call(0, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeQueryServerSignatureInfo(
            long handle,
            long appId,
            String content,
            String extra,
            ICommonThreeStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, "", "", ""));
    }

    @Implementation
    protected void nativeQueryWifiInfo(
            long handle,
            byte[] device,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, "", new byte[0]));
    }

    @Implementation
    protected void nativeReportRecommendInfo(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeResetWifi(
            long handle,
            byte[] device,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeSearchApp(long handle, String keyword, ICommonCallback callback) {
        NativeCore.callBack(callback, () -> callback.call(0, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeSearchAppNew(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, "", new byte[0]));
    }

    @Implementation
    protected void nativeSearchRecommendHardware(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, "", new byte[0]));
    }

    @Implementation
    protected void nativeSendHardwareMessage(
            long handle,
            byte[] message,
            long target,
            int type,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeSetUserComment(
            long handle,
            byte[] comment,
            ICommonCallback callback,
            int scene) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeSubmitPrinterJob(long handle, byte[] job, ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeUpdateCheckinOption(
            long handle,
            long option,
            ICommonStringLongCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", 0));
    }

    @Implementation
    protected void nativeUploadPrinterFile(
            long handle,
            byte[] req,
            String fileId,
            String aesKey,
            String docName,
            ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }

    @Implementation
    protected void nativeUploadWifiInfo(
            long handle,
            byte[] device,
            byte[] wifiInfo,
            ICommonCallback3 callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0][]));
    }
}
