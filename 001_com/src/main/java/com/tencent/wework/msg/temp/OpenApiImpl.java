package com.tencent.wework.msg.temp;

import com.tencent.wework.foundation.callback.DownloadMediaCallback;
import com.tencent.wework.foundation.callback.UploadMediaCallback;
import com.tencent.wework.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.msg.api.IOpenApi;

/**
 * UploadMedia and DownloadMedia do nothing and never call their callback;
 * canEnterpriseAppSendMessage always returns false.
 */
public class OpenApiImpl implements IOpenApi {
    @Override
    public void UploadMedia(WwOpenapi.JsApiUploadMediaReq param, UploadMediaCallback callback) {

    }

    @Override
    public void DownloadMedia(WwOpenapi.JsApiDownloadMediaReq param, DownloadMediaCallback callback) {

    }

    @Override
    public boolean canEnterpriseAppSendMessage(com.tencent.weworklocal.foundation.model.pb.WwOpenapi.WSNewCorpAppDetail app) {
        return false;
    }
}
