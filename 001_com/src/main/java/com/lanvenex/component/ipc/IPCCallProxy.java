package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.lanvenex.aiagent.base.log.ALog;

/**
 * IPCCall that forwards to an IIPCCall in another process.
 */
class IPCCallProxy implements IPCCall {
    private static final String TAG = "IPCCallProxy";
    private final IIPCCall mRemote;

    IPCCallProxy(@NonNull IIPCCall remote) {
        mRemote = remote;
    }

    @NonNull
    @Override
    public IPCResult<Bundle> call(String method, Bundle params, IPCCall callback) {
        IPCCallStub callbackStub = (callback != null) ? new IPCCallStub(callback) : null;
        Bundle response;
        try {
            response = mRemote.call(method, params, callbackStub);
        } catch (RemoteException e) {
            ALog.e(TAG, "call error: " + e, e);
            return IPCResult.ofError(301);
        }
        if (response == null) {
            return IPCResult.ofError(401);
        }
        return IPCResult.of(response.getInt("code"), response.getBundle("data"));
    }
}
