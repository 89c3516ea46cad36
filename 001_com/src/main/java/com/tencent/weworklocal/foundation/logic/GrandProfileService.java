package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.callback.ILoginAuthErrorCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.LocalJNI;

import unnamed.Contract;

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

    // 企业微信号/手机号 + 微信code 进行登录
    public void LoginByWxCode(String account, String wxCode, boolean exclusiveLogin, String ssoTicket,
            final ILoginAuthErrorCallback callback) {
        WwLog.d(TAG, "isWwCodeLogin()", account, exclusiveLogin);
        // Native code returns raw bytes, which are decoded into LoginAuthError here. A parse
        // failure is only logged, and callback still fires with a null rsp, so callback must
        // accept a null response alongside errorCode. The callback itself must not be null.
        nativeLoginByWxCode(mNativeHandle, account, wxCode, exclusiveLogin, ssoTicket, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String errMsg, byte[] data) {
                LocalJNI.LoginAuthError rsp = null;
                try {
                    rsp = LocalJNI.LoginAuthError.parseFrom(data);
                } catch (Exception e) {
                    WwLog.w(TAG, "LoginByWxCode()->onResult:", e);
                }
                callback.onResult(errorCode, errMsg, rsp);
            }
        });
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

    public void LoginGetCaptcha(final Common.PhoneItem phoneItem, int reqCodeType, final ICommonLoginCallback callback) {
        Check.ensureInMainThread();

        nativeLoginGetCaptcha(mNativeHandle, MessageNano.toByteArray(phoneItem), reqCodeType, callback);
    }

    public void LoginCheckCaptcha(final Common.PhoneItem phoneItem, String captcha, boolean loginWithOld,
           final ILoginAuthErrorCallback callback) {
        // This short overload sends an empty hiddenNumber and a svrRandom of 0.
        LoginCheckCaptcha(phoneItem, captcha, loginWithOld, "", 0L, callback);
    }

    public void LoginCheckCaptcha(final Common.PhoneItem phoneItem, String captcha, boolean loginWithOld,
            String hiddenNumber, long svrRandom, final ILoginAuthErrorCallback callback) {
        Check.ensureInMainThread();

        // Uses the same decode-and-forward step as LoginByWxCode: a parse failure reaches callback
        // as a null rsp.
        nativeLoginCheckCaptcha(mNativeHandle, MessageNano.toByteArray(phoneItem), captcha, loginWithOld,
                hiddenNumber, svrRandom, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String errMsg, byte[] data) {
                LocalJNI.LoginAuthError rsp = null;
                try {
                    rsp = LocalJNI.LoginAuthError.parseFrom(data);
                } catch (Exception e) {
                    WwLog.w(TAG, "LoginCheckCaptcha()->onResult:", e);
                }
                callback.onResult(errorCode, errMsg, rsp);
            }
        });
    }

    public boolean isBindWx() {
        return nativeIsBindWx(mNativeHandle);
    }

    // 帐号绑定：用企业微信账号、微信账号登录并绑定
    public void BindWxByCode(String account, String wxCode, ILoginCallback callback) {
        nativeBindWxByCode(mNativeHandle, account, wxCode, callback);
    }

    public interface IOprateNationalContractRspCallback {
        void onResult(int result, String errMsg, Contract.AgreedContractResponse pbRspObj);
    }

    public void FetchAgreedContract(String language,
            final IOprateNationalContractRspCallback callback) {
        nativeFetchAgreedContract(mNativeHandle, language, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String errMsg, byte[] data) {
                // The code and message are logged before decoding. rsp stays null if data does not
                // parse, and callback still runs.
                WwLog.d(TAG, "FetchAgreedContract() -> onResult:", errorCode, errMsg);
                Contract.AgreedContractResponse rsp = null;
                try {
                    rsp = Contract.AgreedContractResponse.parseFrom(data);
                } catch (Exception e) {
                    WwLog.w(TAG, "FetchAgreedContract() Exception. ", e);
                }
                callback.onResult(errorCode, errMsg, rsp);
            }
        });
    }

    /**
     * Returns null on any exception while fetching or parsing. Otherwise it returns contractInfo
     * from the decoded response.
     */
    public GrandLogin.ContractInfo[] GetAgreedContract() {
        try {
            Contract.AgreedContractResponse rsp = Contract.AgreedContractResponse
                    .parseFrom(nativeGetAgreedContract(mNativeHandle));
            return rsp.contractInfo;
        } catch (Exception e) {
            WwLog.w(TAG, "GetAgreedContract() Exception. ", e);
        }
        return null;
    }

    private native int nativeGetLoginState();

    private native void nativeLogout(long handle, ILogoutCallback callback);

    private native void nativeLoginGetCaptcha(long handle, byte[] phoneItem, int type, ICommonLoginCallback callback);

    private native void nativeLoginCheckCaptcha(long handle, byte[] phoneItem, String captcha,
            boolean loginWithOld, String hiddenNumber, long svrRandom, ICommonPbDataCallback callback);

    private native void nativeLoginByWxCode(long handle, String account, String wxCode,
            boolean exclusiveLogin, String ssoTicket, ICommonPbDataCallback callback);

    private native void nativeChangeCurrentProfile(long handle, long uid);

    private native byte[] nativeGetCorpInfoList(long handle);

    private native boolean nativeIsBindWx(long handle);

    private native void nativeBindWxByCode(long handle, String account, String wxCode, ILoginCallback callback);

    private native void nativeFetchAgreedContract(long handle, String language, ICommonPbDataCallback callback);

    private native byte[] nativeGetAgreedContract(long handle);
}
