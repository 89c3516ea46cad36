package com.tencent.mm.plugin.appbrand.networking.cgi;

import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.networking.ICgiServiceInterceptor;
import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.mm.vending.functional.Functional;
import com.tencent.mm.vending.pipeline.Pipeable;
import com.tencent.mm.vending.pipeline.QuickAccess;
import com.tencent.wework.common.utils.Log;

/**
 * The app keeps no usage record of mini programs on the messenger's backend: the record update
 * is answered here with a plain success.
 */
public class UpdateWxaUsageRecordInterceptor extends BaseCgiService implements ICgiServiceInterceptor {
    private static final String TAG = "UpdateWxaUsageRecordInterceptor";
    private static final String URI = "/cgi-bin/mmbiz-bin/wxaapp/updatewxausagerecord";

    @Override
    public boolean shouldIntercept(String uri, @Nullable String appId, BaseProtoBuf req) {
        return uri != null && uri.startsWith(URI);
    }

    @Override
    protected <Resp extends ResponseProtoBuf> Pipeable<Resp> syncPipelineInternal(String uri, @Nullable String appId, BaseProtoBuf req, final Class<Resp> respClazz) {
        return QuickAccess.pipeline().$heavyWork(new Functional<Resp, Void>() {
            @Override
            public Resp call(Void ignored) {
                Log.i(TAG, "answer locally", uri);
                try {
                    Resp resp = respClazz.newInstance();
                    fixBaseResponse(resp);
                    return resp;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
