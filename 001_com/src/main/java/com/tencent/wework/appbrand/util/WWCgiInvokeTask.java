/*
 * Sends one protobuf request to a CGI url for an app id, and reports the typed response through a
 * callback. Callers fill the public fields and then call runAsync. If appid, url, req or rspClazz
 * is null, nothing is sent and the callback is not called. An interrupted pipeline reports -1 with
 * a null response, and a finished one reports 0 with the response.
 */
package com.tencent.wework.appbrand.util;

import androidx.annotation.Nullable;

import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.protocal.protobuf.RequestProtoBuf;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.mm.vending.pipeline.PipeableTerminal;
import com.tencent.wework.common.utils.Log;

public class WWCgiInvokeTask<REQ extends RequestProtoBuf, RSP extends ResponseProtoBuf> {

    private static final String TAG = "WWCgiInvokeTask";

    public String url;
    public String appid;
    public REQ req;
    public Class<RSP> rspClazz;
    public IGetAuthInfoCallback<RSP> callback;

    public void runAsync() {
        if (!checkNonNull(appid, url, req, rspClazz)) {
            return;
        }
        IWxAppApi.get().getCgiService(false).syncPipeline(url, appid, req, rspClazz)
                .onInterrupt(new PipeableTerminal.Interrupt() {
                    @Override
                    public void onInterrupt(Object data) {
                        // The callback field is read when the pipeline ends, not when runAsync is
                        // called, so replacing it in between changes who gets the result.
                        if (callback != null) {
                            callback.run(-1, null);
                        }
                    }
                }).onTerminate(new PipeableTerminal.Terminate<RSP>() {
            @Override
            public void onTerminate(RSP retObj) {
                if (callback != null) {
                    callback.run(0, retObj);
                }
            }
        });
    }

    private static boolean checkNonNull(Object... objs) {
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] == null) {
                // The exception is only logged, not thrown. The index is the argument position, so
                // index 2 means req was null.
                Log.e(TAG, new NullPointerException("checkNonNull fail, null index:" + i));
                return false;
            }
        }

        return true;
    }

    public interface IGetAuthInfoCallback<RSP extends ResponseProtoBuf> {
        void run(int result, @Nullable RSP rsp);
    }
}
