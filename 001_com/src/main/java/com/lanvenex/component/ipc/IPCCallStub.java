package com.lanvenex.component.ipc;

import android.os.Bundle;

/**
 * Binder end of a local IPCCall, so another process can call it.
 */
class IPCCallStub extends IIPCCall.Stub {
    private final IPCCall mLocal;

    IPCCallStub(IPCCall local) {
        mLocal = local;
    }

    @Override
    public Bundle call(String method, Bundle params, IIPCCall callback) {
        IPCCall callbackProxy = (callback != null) ? new IPCCallProxy(callback) : null;
        IPCResult<Bundle> result = mLocal.call(method, params, callbackProxy);
        Bundle response = new Bundle();
        response.putInt("code", result.code);
        response.putBundle("data", result.data);
        return response;
    }
}
