// Stand-in for the mini-program runtime's receipt-address query, sent through the backend-call router.
package com.tencent.luggage.login;

import com.tencent.mm.plugin.appbrand.networking.CgiServiceRouteManager;
import com.tencent.mm.protocal.protobuf.RcptInfoQueryRequest;
import com.tencent.mm.protocal.protobuf.RcptInfoQueryResponse;
import com.tencent.mm.vending.pipeline.Pipeable;

public final class ReceiptAddressQuery {
    public static final String URI = "/cgi-bin/mmbiz-bin/wxaapp/rcptinfoquery";

    private ReceiptAddressQuery() {
    }

    public static Pipeable<RcptInfoQueryResponse> sync() {
        return CgiServiceRouteManager.INSTANCE.syncPipeline(URI, null, new RcptInfoQueryRequest(), RcptInfoQueryResponse.class);
    }
}
