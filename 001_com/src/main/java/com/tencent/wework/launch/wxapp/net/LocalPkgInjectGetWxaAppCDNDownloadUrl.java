package com.tencent.wework.launch.wxapp.net;

import com.tencent.mm.protocal.protobuf.GetWxaAppCDNDownloadUrlRequest;
import com.tencent.mm.protocal.protobuf.GetWxaAppCDNDownloadUrlResponse;

public class LocalPkgInjectGetWxaAppCDNDownloadUrl extends IReqRespInjector<GetWxaAppCDNDownloadUrlRequest, GetWxaAppCDNDownloadUrlResponse> {
    private String wxaPkgPath;

    public void setPath(String path) {
        this.wxaPkgPath = path;
    }

    @Override
    protected void before(GetWxaAppCDNDownloadUrlRequest req) {}

    @Override
    protected void after(GetWxaAppCDNDownloadUrlResponse resp) {
        try {
            if (wxaPkgPath != null) { // wxaapp download apkg from local
                resp.url = "file://" + wxaPkgPath;
                wxaPkgPath = null;
            } else { // fall back to a fixed package url
                resp.url = "https://cdn.example/pkg/_820332684_17.wxapkg";
            }
        } catch (Exception ignore) {}
    }
}
