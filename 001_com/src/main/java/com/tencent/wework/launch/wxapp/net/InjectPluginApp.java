package com.tencent.wework.launch.wxapp.net;

import com.tencent.mm.api.AppBrandPreInstall;
import com.tencent.mm.protocal.protobuf.WxaAttrSyncRequest;
import com.tencent.mm.protocal.protobuf.WxaAttrSyncResp_KeyValue;

public class InjectPluginApp {
    private static AppBrandPreInstall[] preInstalls = {
            AppBrandPreInstall.WWBIZ_APPROVAL,
            AppBrandPreInstall.WWBIZ_FULI,
    };
    static void inject(WxaAttrSyncRequest req, WxaAttrSyncResp_KeyValue resp) {
        if (req == null) {
            return;
        }
        try {
            for (AppBrandPreInstall install : preInstalls) {
                if (install.isAppPlugin(req.WxaUserName, req.WxaAppid)) {
                    resp.Value = JsonNode.replaceJsonKV(resp.Value, "WechatPluginApp", 1);
                    return;
                }
            }
        } catch (Throwable ignore) {}
    }
}
