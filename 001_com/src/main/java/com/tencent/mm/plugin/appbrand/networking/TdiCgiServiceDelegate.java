package com.tencent.mm.plugin.appbrand.networking;

import androidx.annotation.NonNull;

import com.tencent.luggage.login.account.tdi.ITdiCgiService;
import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.wework.common.utils.Log;

/**
 * Wraps the runtime's signed-in backend service in beta packages: every call is logged with its
 * uri, time and whether an answer came.
 */
public class TdiCgiServiceDelegate implements ITdiCgiService {
    private static final String TAG = "TdiCgiServiceDelegate";

    @NonNull
    private final ITdiCgiService delegate;

    public TdiCgiServiceDelegate(@NonNull ITdiCgiService delegate) {
        this.delegate = delegate;
    }

    @Override
    public <Resp extends ResponseProtoBuf> Resp sync(String uri, BaseProtoBuf req, Class<Resp> respClass) {
        long start = System.currentTimeMillis();
        Resp resp = delegate.sync(uri, req, respClass);
        Log.i(TAG, "sync uri, cost, answered:", uri, System.currentTimeMillis() - start, resp != null);
        return resp;
    }
}
