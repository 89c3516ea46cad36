/*
 * Forwards login, captcha, token, logout and key-exchange requests to native code through the
 * handle set by the constructor. Most public methods first call Check.ensureInMainThread;
 * SetIpadLoginSelf, CalcCST and AuthAesEncrypt do not. Protobuf arguments are serialized with
 * MessageNano before crossing to native code. The three key-exchange methods give native code an
 * IInnerExchangeStCallback that receives raw bytes, parse those into LoginKeys and UserInfo
 * messages, and pass them to the caller's IExchangeStCallback.
 */
package com.tencent.wework.foundation.logic;

import android.util.Log;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.foundation.callback.ICommonLoginCallback;
import com.tencent.wework.foundation.callback.IExchangeStCallback;
import com.tencent.wework.foundation.callback.ILogoutCallback;
import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.pb.Common;
import com.tencent.wework.foundation.model.pb.WwLoginKeys;

public class LoginService extends NativeHandleHolder {

    private static final String TAG = "LoginService";

    public static final int LOGIN_TYPE_SCAN = 1;
    public static final int LOGIN_TYPE_LOGIN = 2;
    public static final int LOGIN_TYPE_REFUSE = 3;

    /**
     * Receives the serialized login keys and user info from native code. The public methods never
     * expose it; they convert its bytes before calling the caller's callback.
     */
    interface IInnerExchangeStCallback {
        void onResult(int errCode, byte[] loginKeys, byte[] userinfo);
    }

    protected LoginService(long native_handle) {
        mNativeHandle = native_handle;
    }

    @Deprecated
    public void Login(String username, String pwd, ICommonLoginCallback callback) {
        // The main-thread check runs before the native call, here and in the other request methods
        // that call it.
        Check.ensureInMainThread();
        nativeLogin(mNativeHandle, username, pwd, callback);
    }

    public void LoginForLocal(String username, String pwd, boolean useMd5, ICommonLoginCallback callback) {
        Check.ensureInMainThread();
        nativeLoginForLocal(mNativeHandle, username, pwd, useMd5, callback);
    }

    public void LoginByQrCode(String code, int type, ICommonLoginCallback callback) {
        Check.ensureInMainThread();
        nativeLoginByQrCode(mNativeHandle, code, type, callback);
    }

    public void LoginByWxCode(String code, String title, ICommonLoginCallback callback){
        Check.ensureInMainThread();
        nativeLoginByWxCode(mNativeHandle,code,title,callback);

    }
    public void GetCaptcha(Common.PhoneItem phone, int event_id,ICommonLoginCallback callback) {
        Check.ensureInMainThread();
        nativeGetCaptcha(mNativeHandle, MessageNano.toByteArray(phone),event_id, callback);
    }

    public void CheckCaptcha(Common.PhoneItem phone, String code, ICommonLoginCallback callback) {
        Check.ensureInMainThread();
        nativeCheckCaptcha(mNativeHandle, MessageNano.toByteArray(phone), code, callback);
    }

    public void CheckToken(String code,String vid,ICommonLoginCallback callback){
        Check.ensureInMainThread();
        nativeCheckToken(mNativeHandle,code,vid,callback);
    }

    public void CheckOutlook(String account,String markid,ICommonLoginCallback callback){
        Check.ensureInMainThread();
        nativeCheckOutlook(mNativeHandle,account,markid,callback);
    }

    public void Logout(boolean uninstall, ILogoutCallback callback) {
        Check.ensureInMainThread();
        WwLog.log(android.util.Log.INFO, TAG, "Logout, realExit: " + uninstall);
        // This overload always sends switchCorp as false.
        nativeLogout(mNativeHandle, uninstall, false, callback);
    }

    public void Logout(boolean uninstall, boolean switchCorp, ILogoutCallback callback) {
        Check.ensureInMainThread();
        WwLog.log(android.util.Log.INFO, TAG, "Logout, realExit: " + uninstall + ", isSwitchCorp: " + switchCorp);
        nativeLogout(mNativeHandle, uninstall, switchCorp, callback);
    }

    public void ExchangeSt(final IExchangeStCallback callback) {
        Check.ensureInMainThread();
        nativeExchangeSt(mNativeHandle, new IInnerExchangeStCallback() {
            @Override
            public void onResult(int errCode, byte[] loginKeys, byte[] userinfo) {
                // With a null callback the result is dropped once native code answers, and no
                // parsing is done.
                if (callback != null) {
                    WwLoginKeys.LoginKeys loginKeysNew = null;
                    Common.UserInfo userInfoNew = null;

                    // Both messages are parsed in one try block. If the login keys fail to parse,
                    // user info stays null even when its bytes are valid. A user-info failure
                    // keeps the already parsed login keys. The caller is notified in every case
                    // with the native errCode.
                    try {
                        loginKeysNew = WwLoginKeys.LoginKeys.parseFrom(loginKeys);
                        userInfoNew = Common.UserInfo.parseFrom(userinfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        WwLog.e("LOGIN", e.toString());
                    }

                    callback.onResult(errCode, loginKeysNew, userInfoNew);
                }
            }
        });
    }


    /**
     * Unlike the request methods, this call does not run the main-thread check.
     */
    public void SetIpadLoginSelf(boolean is_ipad_login_self) {
        nativeSetIpadLoginSelf(mNativeHandle, is_ipad_login_self);
    }

    public void RequestLoginKeys(boolean refreshuserinfo, final IExchangeStCallback callback) {
        Check.ensureInMainThread();
        nativeRequestLoginKeys(mNativeHandle, refreshuserinfo, new IInnerExchangeStCallback() {
            @Override
            public void onResult(int errCode, byte[] loginKeys, byte[] userinfo) {
                if (callback != null) {
                    WwLoginKeys.LoginKeys loginKeysNew = null;
                    Common.UserInfo userInfoNew = null;

                    // Same parsing and null handling as in ExchangeSt; refreshuserinfo is passed
                    // unchanged to native code.
                    try {
                        loginKeysNew = WwLoginKeys.LoginKeys.parseFrom(loginKeys);
                        userInfoNew = Common.UserInfo.parseFrom(userinfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        WwLog.e("LOGIN", e.toString());
                    }

                    callback.onResult(errCode, loginKeysNew, userInfoNew);
                }
            }
        });
    }

    public void ExchangeStWithBizId(String bizId, IExchangeStCallback callback) {
        Check.ensureInMainThread();
        // Same conversion as ExchangeSt. callback is not declared final but is effectively final,
        // which the language accepts inside the anonymous class.
        nativeExchangeStWithBizId(mNativeHandle, bizId, new IInnerExchangeStCallback() {
            @Override
            public void onResult(int errCode, byte[] loginKeys, byte[] userinfo) {
                if (callback != null) {
                    WwLoginKeys.LoginKeys loginKeysNew = null;
                    Common.UserInfo userInfoNew = null;

                    try {
                        loginKeysNew = WwLoginKeys.LoginKeys.parseFrom(loginKeys);
                        userInfoNew = Common.UserInfo.parseFrom(userinfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("LOGIN", e.toString());
                    }

                    callback.onResult(errCode, loginKeysNew, userInfoNew);
                }
            }
        });
    }

    public byte[] CalcCST(WwLoginKeys.LoginKeys keys) {
        // A null keys argument returns null without a native call. Otherwise the keys are
        // serialized and the native bytes are returned as is.
        if (keys == null) {
            return null;
        }

        return nativeCalcCST(mNativeHandle, MessageNano.toByteArray(keys));
    }

    public byte[] AuthAesEncrypt(byte[] data, byte[] key) {
        // No null or main-thread check: data and key go straight to native code.
        return nativeAuthAesEncrypt(mNativeHandle, data, key);
    }

    /**
     * Native entry points. Each takes the stored handle first, and the ones taking a callback
     * report their results through it.
     */
    private native void nativeLogin(long native_handle_, String username, String pwd, ICommonLoginCallback callback);

    private native void nativeLoginForLocal(long native_handle_, String username, String pwd, boolean useMd5, ICommonLoginCallback callback);

    private native void nativeLoginByQrCode(long native_handle_, String code, int type, ICommonLoginCallback callback);

    private native void nativeLoginByWxCode(long native_handle_, String code, String openid, ICommonLoginCallback callback);

    private native void nativeGetCaptcha(long native_handle_, byte[] phone,int event_id, ICommonLoginCallback callback);

    private native void nativeCheckCaptcha(long native_handle_, byte[] phone, String code, ICommonLoginCallback callback);

    private native void nativeCheckToken(long native_handle_, String code, String state,ICommonLoginCallback callback);

    private native void nativeCheckOutlook(long native_handle_, String account, String markid,ICommonLoginCallback callback);

    private native void nativeLogout(long native_handle_, boolean uninstall, boolean switchCorp, ILogoutCallback callback);

    private native byte[] nativeCalcCST(long native_handle_, byte[] loginKeys);

    private native void nativeExchangeSt(long native_handle_, IInnerExchangeStCallback callback);

    private native void nativeRequestLoginKeys(long native_handle_, boolean refreshuserinfo, IInnerExchangeStCallback callback);

    private native void nativeExchangeStWithBizId(long native_handle_, String bizid, IInnerExchangeStCallback callback);

    private native byte[] nativeAuthAesEncrypt(long native_handle_, byte[] plainText, byte[] key);

    private native void nativeSetIpadLoginSelf(long native_handle_, boolean is_ipad_login_self);
}
