// Stand-in for the mini-program runtime's JS API permission bytes of a mini program.
package com.tencent.mm.plugin.appbrand.permission;

import com.tencent.mm.protocal.protobuf.CheckJsApiInfo;

public class AppRuntimeApiPermissionBundle {
    public final byte[] ctrlBytes;
    public final byte[] stateBytes1;
    public final byte[] stateBytes2;

    public AppRuntimeApiPermissionBundle(CheckJsApiInfo info) {
        ctrlBytes = info.jsapi_control_bytes == null ? new byte[0] : info.jsapi_control_bytes.toByteArray();
        stateBytes1 = info.state_jsapi_bytes != null && info.state_jsapi_bytes.size() > 0 ? info.state_jsapi_bytes.get(0).toByteArray() : new byte[0];
        stateBytes2 = info.state_jsapi_bytes != null && info.state_jsapi_bytes.size() > 1 ? info.state_jsapi_bytes.get(1).toByteArray() : new byte[0];
    }
}
