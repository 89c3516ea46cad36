/*
 * Wraps a native push connection ("long tcp" in its logs). It starts and stops the connection on
 * the main thread, queries its state, host, port and token, and runs a QR-code login polling mode.
 * getService looks up the instance through the current profile's service manager and returns null
 * when that fails. StartQrcodeLoginGap turns native callbacks into typed Callback1 and Callback2
 * results, parsing the check result bytes into a protobuf.
 */
package com.tencent.weworklocal.foundation.logic;

import android.util.Log;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.Callback1;
import com.tencent.weworklocal.foundation.callback.Callback2;
import com.tencent.weworklocal.foundation.callback.ICommCallback_Int_ByteArray;
import com.tencent.weworklocal.foundation.callback.ICommCallback_Long;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwQrcodeLogin;

import org.jetbrains.annotations.NotNull;

public class PushService extends NativeHandleHolder {

    /**
     * Token and its creation time as returned by nativeGetToken.
     */
    public static class TokenInfo {
        public long mToken;
        public int mCreateTime;

        TokenInfo(long token,int createTime){
            mToken=token;
            mCreateTime=createTime;
        }
    }

    private static final String TAG = "PushService";

    public static PushService getService() {
        try {
            return Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getServiceManager()
                    .GetPushService();
        } catch (Throwable ignored) {
        }
        // Any Throwable along the lookup chain is swallowed and reported as null, so callers must
        // null-check.
        return null;
    }

    protected PushService(long handle) {
        this.mNativeHandle = handle;
    }

    public void start() {
        // start and stop both require the main thread, enforced through Check.ensureInMainThread.
        Check.ensureInMainThread();
        nativeStart(mNativeHandle);
        WwLog.d(TAG, "PushService Start long tcp");
    }

    public void stop() {
        Check.ensureInMainThread();
        nativeStop(mNativeHandle);
        WwLog.d(TAG, "PushService Stop long tcp");
    }

    private native void nativeStart(long nativeHandle);

    private native void nativeStartQrcodeLoginGap(long nativeHandle, Object login_check_callback, Object token_callback, int lang);

    private native void nativeStop(long nativeHandle);

    private native void nativeStopQrcodeLoginGap(long nativeHandle);

    private native void nativeReportSepcialPush(long nativeHandle, int timeout);

    private native boolean nativeIsConnected(long nativeHandle);

    private native TokenInfo nativeGetToken(long nativeHandle);

    private native int nativeGetPort(long nativeHandle);

    private native String nativeGetHost(long nativeHandle);

    /**
     * Starts QR-code login polling with two native callbacks, one for check results and one for
     * tokens, with lang fixed at 3. StopQrcodeLoginGap ends it.
     */
    public void StartQrcodeLoginGap(final Callback2<Integer, WwQrcodeLogin.CheckQrcodeData> notifyCallback, final Callback1<Long> tokenCallback) {
        nativeStartQrcodeLoginGap(mNativeHandle, new ICommCallback_Int_ByteArray() {
                    @Override
                    public void onResult(int retCode, @NotNull byte[] data) {
                        // If parsing fails, the error is logged and notifyCallback still gets the
                        // retCode, with null data.
                        WwQrcodeLogin.CheckQrcodeData ret = null;
                        try {
                            ret = WwQrcodeLogin.CheckQrcodeData.parseFrom(data);
                        } catch (Throwable t) {
                            WwLog.e(TAG, "StartQrcodeLoginGap error", t);
                        }
                        if (null != notifyCallback) {
                            notifyCallback.onResult(retCode, ret);
                        }
                    }
                },
                new ICommCallback_Long() {
                    @Override
                    public void onResult(@NotNull long token) {
                        // The token callback logs at warn level, then forwards the raw long if a
                        // callback was given.
                        WwLog.w(TAG, "StartQrcodeLoginGap tokenCallback");
                        if (null != tokenCallback) {
                            tokenCallback.onResult(token);
                        }
                    }
                }, 3);
    }

    public void StopQrcodeLoginGap() {
        nativeStopQrcodeLoginGap(mNativeHandle);
    }

    public void ReportSepcialPush(int timeout) {
        nativeReportSepcialPush(mNativeHandle, timeout);
    }

    public TokenInfo getToken() {
        TokenInfo token = nativeGetToken(mNativeHandle);
        // Logs only the creation time, not the token value.
        Log.d(TAG, "getToken, createTime: " + token.mCreateTime);
        return token;
    }

    public boolean isConnected() {
        return nativeIsConnected(mNativeHandle);
    }

    public String getHost() {
        return nativeGetHost(mNativeHandle);
    }

    public int getPort() {
        return nativeGetPort(mNativeHandle);
    }
}
