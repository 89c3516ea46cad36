package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICommCallback_Int_ByteArray;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICreateCorpInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICreateRealCorpCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInfoListCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInfoListCommonCallback;
import com.tencent.weworklocal.foundation.callback.IInitVirtualCorpCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.callback.IUploadImageCallback;
import com.tencent.weworklocal.foundation.logic.GrandProfileService;
import com.tencent.weworklocal.foundation.model.pb.WwQrcodeLogin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link GrandProfileService} (the local
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back.
 */
@Implements(GrandProfileService.class)
public class ShadowGrandProfileService extends ShadowNativeHandleHolder {
    @Implementation
    protected int nativeGetLoginState() {
        return NativeCore.account().state;
    }

    @Implementation
    protected void nativeLogout(long handle, ILogoutCallback callback) {
        NativeCore.callBack(callback, () -> callback.onLogout());
    }

    @Implementation
    protected void nativeLoginGetCaptcha(
            long handle,
            byte[] phoneItem,
            int type,
            ILoginCallback callback) {
        NativeCore.callBack(callback, () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0));
    }

    @Implementation
    protected void nativeLoginCheckCaptcha(
            long handle,
            byte[] phoneItem,
            String captcha,
            boolean showProgress,
            ILoginCallback callback) {
        NativeCore.callBack(callback, () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0));
    }

    @Implementation
    protected void nativeChangeCurrentProfile(long handle, long uid) {
    }

    @Implementation
    protected byte[] nativeGetCorpInfoList(long handle) {
        return ShadowProfileManager.corpList();
    }

    @Implementation
    protected byte[] nativeGetWxInfo(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected boolean nativeIsWXExpired(long nativeHandle) {
        return false;
    }

    @Implementation
    protected int nativeGetLoginType(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected void nativeRefreshCorpInfoList(long nativeHandle, IGetCorpInfoListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected byte[] nativeGetSidCorpInfoList(long nativeHandle) {
        return ShadowProfileManager.corpList();
    }

    @Implementation
    protected void nativeCreateCorp(
            long nativeHandle,
            String enterpriseName,
            String enterpriseCreatorName,
            ICreateCorpInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", 0));
    }

    @Implementation
    protected void nativeUploadImage(
            long nativeHandle,
            String imagePath,
            IUploadImageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeCheckRealName(
            long nativeHandle,
            String name,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeCancelCorp(
            long nativeHandle,
            long enterpriseId,
            int cancelType,
            ICreateCorpInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", 0));
    }

    @Implementation
    protected void nativeDeleteCorp(
            long nativeHandle,
            long vid,
            long cid,
            String workId,
            ICreateCorpInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", 0));
    }

    @Implementation
    protected void nativeDismissCorp(
            long nativeHandle,
            long vid,
            long cid,
            ICreateCorpInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", 0));
    }

    @Implementation
    protected void nativeConfirmRejectApplication(
            long nativeHandle,
            long vid,
            ICreateCorpInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", 0));
    }

    @Implementation
    protected boolean nativeCanCreateCrop(long nativeHandle) {
        return false;
    }

    @Implementation
    protected byte[] nativeGetRoomRecommCorpInfo(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeRefreshSidCorpList(long nativeHandle, ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected long nativeGetGid(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected void nativeOnGetQRScanResult(WwQrcodeLogin.CheckQrcodeData checkQrcodeData) {
    }

    @Implementation
    protected void nativeGetCaptcha(
            long nativeHandle,
            byte[] phoneItem,
            String h5,
            int reqCodeType,
            ICommonLoginCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, ""));
    }

    @Implementation
    protected void nativeCheckCaptcha(
            long nativeHandle,
            byte[] phoneItem,
            String captcha,
            String h5,
            ILoginCallback callback) {
        NativeCore.callBack(callback, () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0));
    }

    @Implementation
    protected void nativeGetCaptchaByConfirmedCorp(
            long nativeHandle,
            long atid,
            byte[] phoneItem,
            String h5,
            ILoginCallback callback) {
        NativeCore.callBack(callback, () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0));
    }

    @Implementation
    protected void nativeCheckCaptchaByConfirmedCorp(
            long nativeHandle,
            long atid,
            byte[] phoneItem,
            String captcha,
            String h5,
            ILoginCallback callback) {
        NativeCore.callBack(callback, () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0));
    }

    @Implementation
    protected void nativeGetCaptchaBySearchCorp(
            long nativeHandle,
            byte[] phoneItem,
            String h5,
            IGetCorpInfoListCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeCheckCaptchaBySearchCorp(
            long nativeHandle,
            byte[] phoneItem,
            String captcha,
            String h5,
            IGetCorpInfoListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeVerifyCorpInfo(
            long nativeHandle,
            byte[] check1,
            long corpId,
            byte[] check2,
            ILoginCallback callback) {
        NativeCore.callBack(callback, () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0));
    }

    @Implementation
    protected void nativeFreshUserLogin(
            long nativeHandle,
            int loginType,
            byte[] phoneItem,
            ILoginCallback callback) {
        NativeCore.callBack(callback, () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0));
    }

    @Implementation
    protected void nativeReSendApplication(
            long nativeHandle,
            long corpId,
            byte[] appliInfo,
            ICreateCorpInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", 0));
    }

    @Implementation
    protected void nativeInitInviteCorp(
            long nativeHandle,
            byte[] initInviteCorp,
            IInitVirtualCorpCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0], new byte[0]));
    }

    @Implementation
    protected void nativeCreateRealCorp(
            long nativeHandle,
            byte[] createRealCorp,
            ICreateRealCorpCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0], new byte[0]));
    }

    @Implementation
    protected byte[] nativeGetCheckQrcodeData(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeClearQuickData(long nativeHandle) {
    }

    @Implementation
    protected void nativeLoginByWxCode(
            long nativeHandle,
            String appId,
            String code,
            ILoginCallback callback) {
        NativeCore.callBack(callback, () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0));
    }

    @Implementation
    protected boolean nativeIsBindWx(long nativeHandle) {
        return false;
    }

    @Implementation
    protected void nativeUpdateCorpInfo(long nativeHandle, byte[] info) {
    }

    @Implementation
    protected void nativeGetLoginQrCode(
            long nativeHandle,
            long token,
            ICommCallback_Int_ByteArray callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }
}
