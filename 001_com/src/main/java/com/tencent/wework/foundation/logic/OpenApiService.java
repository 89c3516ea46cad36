package com.tencent.wework.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.callback.ICommonCallback;
import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * Java facade of the native open-platform (corp app) service of the current profile.
 */
public class OpenApiService extends NativeHandleHolder {

    protected OpenApiService(long nativeHandle) {
        Check.checkTrue(nativeHandle != 0L, "OpenApiService init");
        mNativeHandle = nativeHandle;
    }

    public static OpenApiService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetOpenApiService();
    }

    public boolean HasManageHardwarePermission() {
        Check.ensureInMainThread();
        return nativeHasManageHardwarePermission(mNativeHandle);
    }

    /** The session of the mini program for the API: [ticket, aeskey], both 0 when it has none. */
    public Promise<Long[], CgiError, Void> GetXCXSessionInfo(boolean isExperienceMode, String apiName, String appId) {
        final Deferred<Long[], CgiError, Void> deferred = new DeferredObject<>();
        nativeGetXCXSessionInfo(mNativeHandle, isExperienceMode, apiName, appId, new ICommonCallback() {
            @Override
            public void call(int errorCode, long ticket, long aesKey, byte[] data) {
                if (errorCode == 0) {
                    deferred.resolve(new Long[]{ticket, aesKey});
                } else {
                    deferred.reject(CgiError.makeReturn(errorCode, ""));
                }
            }
        });
        return deferred.promise();
    }

    /** Asks for the code that lets the mini program create a restricted chat; the answer is the serialized response. */
    public void ApplyCodeForCreateChat(WwOpenapi.ApplyCodeForCreateChatReq req, ICommonResultDataISBsCallback callback) {
        Check.ensureInMainThread();
        nativeApplyCodeForCreateChat(mNativeHandle, MessageNano.toByteArray(req), callback);
    }

    private native boolean nativeHasManageHardwarePermission(long handle);

    private native void nativeGetXCXSessionInfo(long handle, boolean isExperienceMode, String apiName, String appId, ICommonCallback callback);

    private native void nativeApplyCodeForCreateChat(long handle, byte[] req, ICommonResultDataISBsCallback callback);
}
