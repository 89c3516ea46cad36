package com.tencent.mm.plugin.appbrand.networking.cgi;

import static org.junit.Assert.assertTrue;

import com.tencent.mm.protobuf.ByteString;
import com.tencent.mm.protocal.protobuf.JSOperateWxDataRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An advertisement request through js-operatewxdata is taken, so that it is answered locally. */
@RunWith(RobolectricTestRunner.class)
public class OperateWxDataInterceptorTest {

    @Test
    public void anAdvertRequestIsIntercepted() {
        JSOperateWxDataRequest req = new JSOperateWxDataRequest();
        req.Data = ByteString.copyFromUtf8("{\"api_name\":\"webapi_getadvert\"}");
        assertTrue(new OperateWxDataInterceptor().shouldIntercept("/cgi-bin/mmbiz-bin/js-operatewxdata", "wx0123456789abcdef", req));
    }
}
