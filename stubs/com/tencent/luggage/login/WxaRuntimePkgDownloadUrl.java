// Stand-in for the mini-program runtime's lookup of a package's CDN download url: asks the backend (through the
// registered ICgiService) for the url of the appid's package or module.
package com.tencent.luggage.login;

import com.tencent.luggage.base.Luggage;
import com.tencent.mm.plugin.appbrand.networking.ICgiService;
import com.tencent.mm.protocal.protobuf.GetWxaAppCDNDownloadUrlRequest;
import com.tencent.mm.protocal.protobuf.GetWxaAppCDNDownloadUrlResponse;

import java.io.IOException;

public final class WxaRuntimePkgDownloadUrl {
    private static final String URI = "/cgi-bin/mmbiz-bin/wxaapp/getwxaappcdndownloadurl";

    private WxaRuntimePkgDownloadUrl() {
    }

    public static String get(String appId, String moduleName, int version, String md5, int versionType) throws IOException {
        ICgiService service = Luggage.customize(ICgiService.class);
        if (service == null) {
            throw new IOException("no cgi service");
        }
        GetWxaAppCDNDownloadUrlRequest request = new GetWxaAppCDNDownloadUrlRequest();
        request.appid = appId;
        request.app_version = version;
        request.package_type = versionType;
        request.module_name = moduleName;
        request.version_md5 = md5;
        GetWxaAppCDNDownloadUrlResponse response = service.sync(URI, appId, request, GetWxaAppCDNDownloadUrlResponse.class);
        if (response == null || response.url == null) {
            throw new IOException("no download url for " + appId + " " + moduleName);
        }
        return response.url;
    }
}
