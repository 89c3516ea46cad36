/*
 * Service interface obtained through MK.service, using the @ImplApi implementation. It checks
 * whether an enterprise app may send messages and runs media upload and download requests that
 * report results through callbacks.
 */
package com.tencent.weworklocal.msg.api;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.wework.foundation.callback.DownloadMediaCallback;
import com.tencent.wework.foundation.callback.UploadMediaCallback;
import com.tencent.wework.foundation.model.pb.WwOpenapi;

@ImplApi(name = "com.tencent.wework.msg.temp.OpenApiImpl")
public interface IOpenApi extends IApi {
    public static IOpenApi get() {
        return MK.service(IOpenApi.class);
    }

    /**
     * Takes the WwOpenapi type from the weworklocal package, not the imported one the media
     * methods use.
     */
    public boolean canEnterpriseAppSendMessage(com.tencent.weworklocal.foundation.model.pb.WwOpenapi.WSNewCorpAppDetail corpAppDetail);
    void UploadMedia(WwOpenapi.JsApiUploadMediaReq req, UploadMediaCallback callback);

    void DownloadMedia(WwOpenapi.JsApiDownloadMediaReq req, DownloadMediaCallback callback);
}
