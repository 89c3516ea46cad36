/*
 * Converts the open-API upload and download requests from the foundation types to the weworklocal
 * types that OpenApiEngine takes. It also adapts the engine's weworklocal callbacks back to the
 * caller's foundation callback types.
 */
package com.tencent.wework.msg.temp;

import com.tencent.wework.foundation.callback.DownloadMediaCallback;
import com.tencent.wework.foundation.callback.UploadMediaCallback;
import com.tencent.wework.foundation.model.pb.WwOpenapi;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.msg.api.IOpenApi;

/**
 * UploadMedia and DownloadMedia copy the request into the engine's message and pass it to
 * OpenApiEngine; canEnterpriseAppSendMessage always returns false.
 */
public class OpenApiImpl implements IOpenApi {
    /**
     * Only the four media fields are copied. The anonymous adapter calls the caller's callback
     * without a check, so that callback must not be null; the error code and server id reach it
     * unchanged.
     */
    @Override
    public void UploadMedia(WwOpenapi.JsApiUploadMediaReq param, final UploadMediaCallback callback) {
        com.tencent.weworklocal.foundation.model.pb.WwOpenapi.JsApiUploadMediaReq req =
                new com.tencent.weworklocal.foundation.model.pb.WwOpenapi.JsApiUploadMediaReq();
        req.mediaData = param.mediaData;
        req.mediaName = param.mediaName;
        req.mediaSize = param.mediaSize;
        req.mediaType = param.mediaType;
        OpenApiEngine.UploadMedia(req, new com.tencent.weworklocal.foundation.callback.UploadMediaCallback() {
            @Override
            public void onResult(int err, String serverId) {
                callback.onResult(err, serverId);
            }
        });
    }

    /**
     * Only imageId is copied into the request. The error code and result bytes are forwarded
     * unchanged to callback, which must not be null.
     */
    @Override
    public void DownloadMedia(WwOpenapi.JsApiDownloadMediaReq param, final DownloadMediaCallback callback) {
        com.tencent.weworklocal.foundation.model.pb.WwOpenapi.JsApiDownloadMediaReq req =
                new com.tencent.weworklocal.foundation.model.pb.WwOpenapi.JsApiDownloadMediaReq();
        req.imageId = param.imageId;
        OpenApiEngine.DownloadMedia(req, new com.tencent.weworklocal.foundation.callback.DownloadMediaCallback() {
            @Override
            public void onResult(int err, byte[] resultBytes) {
                callback.onResult(err, resultBytes);
            }
        });
    }

    @Override
    public boolean canEnterpriseAppSendMessage(com.tencent.weworklocal.foundation.model.pb.WwOpenapi.WSNewCorpAppDetail app) {
        return false;
    }
}
