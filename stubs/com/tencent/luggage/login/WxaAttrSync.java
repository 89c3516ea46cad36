// Stand-in for the mini-program runtime's attribute sync of a mini program, sent through the backend-call router; the
// answer is stored by WxaAttrsContentResolver.
package com.tencent.luggage.login;

import com.tencent.mm.plugin.appbrand.config.WxaAttrsContentResolver;
import com.tencent.mm.plugin.appbrand.networking.CgiServiceRouteManager;
import com.tencent.mm.protocal.protobuf.WxaAttrSyncRequest;
import com.tencent.mm.protocal.protobuf.WxaAttrSyncResponse;

public final class WxaAttrSync {
    public static final String URI = "/cgi-bin/mmbiz-bin/wxaattr/wxaattrsync";

    private WxaAttrSync() {
    }

    public static WxaAttrSyncResponse sync(String appId) {
        WxaAttrSyncRequest request = new WxaAttrSyncRequest();
        request.WxaAppid = appId;
        WxaAttrSyncResponse response = CgiServiceRouteManager.INSTANCE.sync(URI, appId, request, WxaAttrSyncResponse.class);
        if (response != null) {
            WxaAttrsContentResolver.instance().update(appId, response);
        }
        return response;
    }
}
