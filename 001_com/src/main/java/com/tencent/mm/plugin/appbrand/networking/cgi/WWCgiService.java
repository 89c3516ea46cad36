/*
 * Picks the CGI service for the process. In the main process INSTANCE is a WWCgiService that sends
 * requests through native cgiInvoke and registers three interceptors; in any other process it is
 * an IPCCgiService. syncPipelineInternal marks the Mario pending, maps the uri to a command id,
 * and resumes the pipeline with the decoded response or interrupts it with a reason.
 */
package com.tencent.mm.plugin.appbrand.networking.cgi;

import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.networking.ICgiService;
import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.mm.vending.functional.Functional;
import com.tencent.mm.vending.pipeline.Mario;
import com.tencent.mm.vending.pipeline.Pipeable;
import com.tencent.mm.vending.pipeline.QuickAccess;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.ICommonCallback;
import com.tencent.wework.plugin.wxapp.protocal.ConstantsServerProtocal;
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService;

/**
 * 主进程直接通过native cgiInvoke发送cgi请求，其它进程使用IPCCgiService。
 */
public class WWCgiService extends BaseCgiService {

    private static final String TAG = "WWCgiService";

    /**
     * Set once by the static initializer from the process check.
     */
    public static ICgiService INSTANCE;

    static {
        if (WwUtil.isMainProc()) {
            INSTANCE = new WWCgiService();
        } else {
            INSTANCE = new IPCCgiService();
        }
    }

    public WWCgiService() {
        // Interceptors are added only in the main process, in this order. Instances built
        // elsewhere keep the inherited collection as it is.
        if (WwUtil.isMainProc()) {
            interceptors.add(new LaunchWxaAppInterceptor());
            interceptors.add(new QyLoginCgiServiceInterceptor());
            interceptors.add(new QyBatchGetDownloadUrlCgiServiceInterceptor());
        }
    }


    @Override
    public <Resp extends ResponseProtoBuf> Pipeable<Resp> syncPipelineInternal(
            final String uri, @Nullable final String appId, final BaseProtoBuf req, final Class<Resp> respClazz) {
        return QuickAccess.pipeline().$ui(new Functional<Resp, Void>() {
            @Override
            public Resp call(Void ignored) {
                final Mario mario = QuickAccess.mario();
                try {
                    mario.pending();
                    final Integer cmd = ConstantsServerProtocal.sFuncIdMap.get(uri);
                    if (cmd == null) {
                        WwLog.w(TAG, "syncPipeline unknown uri:", uri);
                        mario.interrupt("unknown uri");
                        return null;
                    }
                    // A toByteArray failure is caught below and ends as "internal error". A
                    // non-zero errCode ends as "server error", and a decode failure as "decode
                    // error".
                    AppBrandNativeService.getService().cgiInvoke(false, req.toByteArray(), new ICommonCallback() {
                        @Override
                        public void call(int errCode, long arg2, long arg3, byte[] data) {
                            try {
                                if (errCode == 0) {
                                    mario.wormhole(BaseCgiService.decode(respClazz, data));
                                } else {
                                    WwLog.w(TAG, "syncPipeline cgiInvoke errorcode:", errCode);
                                    mario.interrupt("server error:" + errCode);
                                }
                            } catch (Throwable ex) {
                                WwLog.w(TAG, "syncPipeline cgiInvoke error:", ex);
                                mario.interrupt("decode error");
                            }
                        }
                    }, cmd);
                } catch (Throwable ex) {
                    WwLog.w(TAG, "syncPipeline error:", ex);
                    mario.interrupt("internal error");
                }
                //noinspection DataFlowIssue
                return null;
            }
        });
    }
}
