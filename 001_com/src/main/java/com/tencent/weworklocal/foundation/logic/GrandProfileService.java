package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.WwLog;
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
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import unnamed.LoginProto;
import com.tencent.weworklocal.foundation.model.pb.WwQrcodeLogin;
import com.tencent.weworklocal.foundation.callback.ICommCallback_Int_ByteArray;

/**
 * This wrapper comes from the profile manager directly, not from the current profile's service
 * manager like the per-profile services.
 */
public class GrandProfileService extends NativeHandleHolder {
    private static final String TAG = "GrandProfileService";

    protected GrandProfileService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static GrandProfileService getService() {
        return Application.getInstance().GetProfileManager().GetGrandProfileService();
    }

    /**
     * Returns null when data is null or fails to parse. Parse errors are logged, not thrown.
     */
    public static GrandLogin.CorpInfoList parseCorpInfoList(byte[] data) {
        GrandLogin.CorpInfoList corpInfoList = null;
        if (data != null) {
            try {
                corpInfoList = GrandLogin.CorpInfoList.parseFrom(data);
            } catch (Exception e) {
                WwLog.w(TAG, "CorpInfoList.parseFrom", e.getMessage());
            }
        }
        return corpInfoList;
    }

    public byte[] getCorpInfoListData() {
        return nativeGetCorpInfoList(mNativeHandle);
    }

    // 返回账号对应的企业列表
    public GrandLogin.CorpInfoList GetCorpInfoList() {
        byte[] data = getCorpInfoListData();
        return parseCorpInfoList(data);
    }

    public void ChangeCurrentProfile(long uid) {
        nativeChangeCurrentProfile(mNativeHandle, uid);
    }

    public void Logout(ILogoutCallback callback) {
        Check.ensureInMainThread();
        nativeLogout(mNativeHandle, callback);
    }

    public int GetLoginState() {
        // This is the only native call here that takes no handle.
        return nativeGetLoginState();
    }

    public void LoginGetCaptcha(Common.PhoneItem phoneItem, int reqCodeType, ILoginCallback callback) {
        Check.ensureInMainThread();
        nativeLoginGetCaptcha(mNativeHandle, MessageNano.toByteArray(phoneItem), reqCodeType, callback);
    }

    public void LoginCheckCaptcha(Common.PhoneItem phoneItem, String captcha, boolean showProgress, ILoginCallback callback) {
        Check.ensureInMainThread();
        nativeLoginCheckCaptcha(mNativeHandle, MessageNano.toByteArray(phoneItem), captcha, showProgress, callback);
    }

    private native int nativeGetLoginState();

    private native void nativeLogout(long handle, ILogoutCallback callback);

    private native void nativeLoginGetCaptcha(long handle, byte[] phoneItem, int type, ILoginCallback callback);

    private native void nativeLoginCheckCaptcha(long handle, byte[] phoneItem, String captcha, boolean showProgress, ILoginCallback callback);

    private native void nativeChangeCurrentProfile(long handle, long uid);

    private native byte[] nativeGetCorpInfoList(long handle);

    public boolean IsWXExpired() {
        return nativeIsWXExpired(mNativeHandle);
    }

    public int GetLoginType() {
        return nativeGetLoginType(mNativeHandle);
    }

    public void RefreshCorpInfoList(IGetCorpInfoListCallback callback) {
        nativeRefreshCorpInfoList(mNativeHandle, callback);
    }

    public GrandLogin.CorpInfoList GetSidCorpInfoList() {
        try {
            return GrandLogin.CorpInfoList.parseFrom(nativeGetSidCorpInfoList(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "GetSidCorpInfoList", throwable);
            return null;
        }
    }

    public void CreateCorp(String enterpriseName, String enterpriseCreatorName, ICreateCorpInfoCallback callback) {
        nativeCreateCorp(mNativeHandle, enterpriseName, enterpriseCreatorName, callback);
    }

    public void UploadImage(String imagePath, IUploadImageCallback callback) {
        nativeUploadImage(mNativeHandle, imagePath, callback);
    }

    public void CheckRealName(String name, ICommonResultCallback callback) {
        nativeCheckRealName(mNativeHandle, name, callback);
    }

    public void CancelCorp(long enterpriseId, int cancelType, ICreateCorpInfoCallback callback) {
        nativeCancelCorp(mNativeHandle, enterpriseId, cancelType, callback);
    }

    public void DeleteCorp(long vid, long cid, String workId, ICreateCorpInfoCallback callback) {
        nativeDeleteCorp(mNativeHandle, vid, cid, workId, callback);
    }

    public void DismissCorp(long vid, long cid, ICreateCorpInfoCallback callback) {
        nativeDismissCorp(mNativeHandle, vid, cid, callback);
    }

    public void ConfirmRejectApplication(long vid, ICreateCorpInfoCallback callback) {
        nativeConfirmRejectApplication(mNativeHandle, vid, callback);
    }

    public boolean canCreateCrop() {
        return nativeCanCreateCrop(mNativeHandle);
    }

    public GrandLogin.VirtualRecommCorpVidInfo GetRoomRecommCorpInfo() {
        try {
            return GrandLogin.VirtualRecommCorpVidInfo.parseFrom(nativeGetRoomRecommCorpInfo(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "GetRoomRecommCorpInfo", throwable);
            return null;
        }
    }

    public void RefreshSidCorpList(ICommonResultCallback callback) {
        nativeRefreshSidCorpList(mNativeHandle, callback);
    }

    /**
     * The WeChat account bound to the login: nickname and avatar; null when none is bound.
     */
    public GrandLogin.WxInfo GetWxInfo() {
        try {
            return GrandLogin.WxInfo.parseFrom(nativeGetWxInfo(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "GetWxInfo", throwable);
            return null;
        }
    }

    private native byte[] nativeGetWxInfo(long nativeHandle);

    public long getGid() {
        return nativeGetGid(mNativeHandle);
    }

    private native boolean nativeIsWXExpired(long nativeHandle);

    private native int nativeGetLoginType(long nativeHandle);

    private native void nativeRefreshCorpInfoList(long nativeHandle, IGetCorpInfoListCallback callback);

    private native byte[] nativeGetSidCorpInfoList(long nativeHandle);

    private native void nativeCreateCorp(long nativeHandle, String enterpriseName, String enterpriseCreatorName, ICreateCorpInfoCallback callback);

    private native void nativeUploadImage(long nativeHandle, String imagePath, IUploadImageCallback callback);

    private native void nativeCheckRealName(long nativeHandle, String name, ICommonResultCallback callback);

    private native void nativeCancelCorp(long nativeHandle, long enterpriseId, int cancelType, ICreateCorpInfoCallback callback);

    private native void nativeDeleteCorp(long nativeHandle, long vid, long cid, String workId, ICreateCorpInfoCallback callback);

    private native void nativeDismissCorp(long nativeHandle, long vid, long cid, ICreateCorpInfoCallback callback);

    private native void nativeConfirmRejectApplication(long nativeHandle, long vid, ICreateCorpInfoCallback callback);

    private native boolean nativeCanCreateCrop(long nativeHandle);

    private native byte[] nativeGetRoomRecommCorpInfo(long nativeHandle);

    private native void nativeRefreshSidCorpList(long nativeHandle, ICommonResultCallback callback);

    private native long nativeGetGid(long nativeHandle);

    public static LoginProto.WxAuthCodeRsp parseLocalWxAuthCodeRsp(byte[] data) {
        try {
            return LoginProto.WxAuthCodeRsp.parseFrom(data);
        } catch (Throwable throwable) {
            WwLog.w(TAG, "parseLocalWxAuthCodeRsp", throwable);
            return null;
        }
    }

    public static GrandLogin.SidWeixinLoginRsp parseSidWeixinLoginRsp(byte[] data) {
        try {
            return GrandLogin.SidWeixinLoginRsp.parseFrom(data);
        } catch (Throwable throwable) {
            WwLog.w(TAG, "parseSidWeixinLoginRsp", throwable);
            return null;
        }
    }

    public static GrandLogin.LocalBindWxRsp parseLocalBindWxRsp(byte[] data) {
        try {
            return GrandLogin.LocalBindWxRsp.parseFrom(data);
        } catch (Throwable throwable) {
            WwLog.w(TAG, "parseLocalBindWxRsp", throwable);
            return null;
        }
    }

    public void GetCaptcha(Common.PhoneItem phoneItem, String h5, int reqCodeType, ICommonLoginCallback callback) {
        nativeGetCaptcha(mNativeHandle, MessageNano.toByteArray(phoneItem), h5, reqCodeType, callback);
    }

    public void CheckCaptcha(Common.PhoneItem phoneItem, String captcha, String h5, ILoginCallback callback) {
        nativeCheckCaptcha(mNativeHandle, MessageNano.toByteArray(phoneItem), captcha, h5, callback);
    }

    public void GetCaptchaByConfirmedCorp(long atid, Common.PhoneItem phoneItem, String h5, ILoginCallback callback) {
        nativeGetCaptchaByConfirmedCorp(mNativeHandle, atid, MessageNano.toByteArray(phoneItem), h5, callback);
    }

    public void CheckCaptchaByConfirmedCorp(long atid, Common.PhoneItem phoneItem, String captcha, String h5, ILoginCallback callback) {
        nativeCheckCaptchaByConfirmedCorp(mNativeHandle, atid, MessageNano.toByteArray(phoneItem), captcha, h5, callback);
    }

    public void GetCaptchaBySearchCorp(Common.PhoneItem phoneItem, String h5, IGetCorpInfoListCommonCallback callback) {
        nativeGetCaptchaBySearchCorp(mNativeHandle, MessageNano.toByteArray(phoneItem), h5, callback);
    }

    public void CheckCaptchaBySearchCorp(Common.PhoneItem phoneItem, String captcha, String h5, IGetCorpInfoListCallback callback) {
        nativeCheckCaptchaBySearchCorp(mNativeHandle, MessageNano.toByteArray(phoneItem), captcha, h5, callback);
    }

    public void VerifyCorpInfo(Common.PhoneItem check1, long corpId, Common.PhoneItem check2, ILoginCallback callback) {
        nativeVerifyCorpInfo(mNativeHandle, MessageNano.toByteArray(check1), corpId, MessageNano.toByteArray(check2), callback);
    }

    public void FreshUserLogin(int loginType, Common.PhoneItem phoneItem, ILoginCallback callback) {
        nativeFreshUserLogin(mNativeHandle, loginType, MessageNano.toByteArray(phoneItem), callback);
    }

    public void ReSendApplication(long corpId, GrandLogin.AppliInfo appliInfo, ICreateCorpInfoCallback callback) {
        nativeReSendApplication(mNativeHandle, corpId, MessageNano.toByteArray(appliInfo), callback);
    }

    public void InitInviteCorp(GrandLogin.InitInviteCorp initInviteCorp, IInitVirtualCorpCallback callback) {
        nativeInitInviteCorp(mNativeHandle, MessageNano.toByteArray(initInviteCorp), callback);
    }

    public void CreateRealCorp(GrandLogin.CreateRealCorp createRealCorp, ICreateRealCorpCallback callback) {
        nativeCreateRealCorp(mNativeHandle, MessageNano.toByteArray(createRealCorp), callback);
    }

    /**
     * The data of the QR code scanned for a quick login, kept by native until ClearQuickData;
     * null when there is none.
     */
    public WwQrcodeLogin.CheckQrcodeData GetCheckQrcodeData() {
        try {
            byte[] data = nativeGetCheckQrcodeData(mNativeHandle);
            return data == null || data.length == 0 ? null : WwQrcodeLogin.CheckQrcodeData.parseFrom(data);
        } catch (Throwable throwable) {
            WwLog.w(TAG, "GetCheckQrcodeData", throwable);
            return null;
        }
    }

    public void ClearQuickData() {
        nativeClearQuickData(mNativeHandle);
    }

    /**
     * Hands the scanned QR data back to native once the login it started has succeeded.
     */
    public native void nativeOnGetQRScanResult(WwQrcodeLogin.CheckQrcodeData checkQrcodeData);

    private native void nativeGetCaptcha(long nativeHandle, byte[] phoneItem, String h5, int reqCodeType, ICommonLoginCallback callback);

    private native void nativeCheckCaptcha(long nativeHandle, byte[] phoneItem, String captcha, String h5, ILoginCallback callback);

    private native void nativeGetCaptchaByConfirmedCorp(long nativeHandle, long atid, byte[] phoneItem, String h5, ILoginCallback callback);

    private native void nativeCheckCaptchaByConfirmedCorp(long nativeHandle, long atid, byte[] phoneItem, String captcha, String h5, ILoginCallback callback);

    private native void nativeGetCaptchaBySearchCorp(long nativeHandle, byte[] phoneItem, String h5, IGetCorpInfoListCommonCallback callback);

    private native void nativeCheckCaptchaBySearchCorp(long nativeHandle, byte[] phoneItem, String captcha, String h5, IGetCorpInfoListCallback callback);

    private native void nativeVerifyCorpInfo(long nativeHandle, byte[] check1, long corpId, byte[] check2, ILoginCallback callback);

    private native void nativeFreshUserLogin(long nativeHandle, int loginType, byte[] phoneItem, ILoginCallback callback);

    private native void nativeReSendApplication(long nativeHandle, long corpId, byte[] appliInfo, ICreateCorpInfoCallback callback);

    private native void nativeInitInviteCorp(long nativeHandle, byte[] initInviteCorp, IInitVirtualCorpCallback callback);

    private native void nativeCreateRealCorp(long nativeHandle, byte[] createRealCorp, ICreateRealCorpCallback callback);

    private native byte[] nativeGetCheckQrcodeData(long nativeHandle);

    private native void nativeClearQuickData(long nativeHandle);

    public void LoginByWxCode(String appId, String code, ILoginCallback callback) {
        nativeLoginByWxCode(mNativeHandle, appId, code, callback);
    }

    public boolean isBindWx() {
        return nativeIsBindWx(mNativeHandle);
    }

    private native void nativeLoginByWxCode(long nativeHandle, String appId, String code, ILoginCallback callback);

    private native boolean nativeIsBindWx(long nativeHandle);

    public void updateCorpInfo(GrandLogin.CorpBriefInfo info) {
        nativeUpdateCorpInfo(mNativeHandle, GrandLogin.CorpBriefInfo.toByteArray(info));
    }

    private native void nativeUpdateCorpInfo(long nativeHandle, byte[] info);

    /**
     * The image of the login QR code for the given gap token.
     */
    public void GetLoginQrCode(long token, ICommCallback_Int_ByteArray callback) {
        nativeGetLoginQrCode(mNativeHandle, token, callback);
    }

    private native void nativeGetLoginQrCode(long nativeHandle, long token, ICommCallback_Int_ByteArray callback);
}
