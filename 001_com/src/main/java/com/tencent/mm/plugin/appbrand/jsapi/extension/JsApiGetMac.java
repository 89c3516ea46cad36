/*
 * Synchronous JS call that reads the Wi-Fi MAC address from NetworkUtil for the service's context
 * on each call, with no caching, and returns it unchanged as the mac field of an "ok" reply built
 * by makeReturnJson.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandSyncJsApiCompat;
import com.tencent.wework.common.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsApiGetMac extends AppBrandSyncJsApiCompat {
    private static final String NAME = "qy__getMacAddress";
    private static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiGetMac.class);
    @Override
    public String invoke(AppBrandService service, JSONObject data) {
        Map<String, Object> rets = new HashMap<>(1);
        String mac = NetworkUtil.getWifiMac(service.getContext());
        rets.put("mac",mac);
        return makeReturnJson("ok",rets);
    }
}
