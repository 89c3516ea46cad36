package com.tencent.wework.launch.wxapp.net;

import com.tencent.mm.protocal.protobuf.WxaAttrSyncRequest;
import com.tencent.mm.protocal.protobuf.WxaAttrSyncResp_KeyValue;
import com.tencent.mm.protocal.protobuf.WxaAttrSyncResponse;
import com.tencent.xweb.util.MD5;

public class LocalPkgInjectWxaAttrSync extends IReqRespInjector<WxaAttrSyncRequest, WxaAttrSyncResponse> {
    private String wxaPkgPath;
    public void setPath(String path) {
        this.wxaPkgPath = path;
    }
    @Override
    protected void before(WxaAttrSyncRequest req) {

    }

    @Override
    protected void after(WxaAttrSyncResponse resp) {
        try {
            if (wxaPkgPath != null) {
                for (WxaAttrSyncResp_KeyValue it : resp.UpdateInfoList) {
                    if ("WxaAppVersionInfo".equals(it.Key)) {
                        String wxaPkgMD5 = MD5.getMD5(wxaPkgPath);
                        String newWxaAppVerInfo = JsonNode.replaceJsonKV(it.Value, "VersionMD5", wxaPkgMD5);
                        it.Value = newWxaAppVerInfo;
                    }
                }
            }
        } catch (Exception ignore) {}
    }
}
