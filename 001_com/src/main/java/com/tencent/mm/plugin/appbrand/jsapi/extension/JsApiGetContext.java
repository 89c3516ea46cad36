package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.mmkv.MMKV;
import com.tencent.wework.common.web.JsContextState;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Where the mini program was opened from: "entry" is the context state the app keeps (normal,
 * contact_profile, single_chat_tools, ...), "shareTicket" the ticket of the launch.
 */
public class JsApiGetContext extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "qy__getContext";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiGetContext.class);

    @Override
    public void invoke(AppBrandService service, JSONObject data, int callbackId) {
        MMKV mmkv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
        Map<String, Object> result = new HashMap<>();
        result.put("entry", mmkv.decodeString("key_applet_context_state", JsContextState.Companion.getSTATE_NORMAL()));
        String shareTicket = service.getRuntime() == null ? null : AppBrandLaunchContext.shareKey(service.getRuntime().getInitConfig());
        result.put("shareTicket", Util.nullAsNil(shareTicket));
        service.callback(callbackId, makeReturnJson("ok", result));
    }
}
