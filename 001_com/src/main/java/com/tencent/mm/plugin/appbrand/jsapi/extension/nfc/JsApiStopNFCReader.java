package com.tencent.mm.plugin.appbrand.jsapi.extension.nfc;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;

import org.json.JSONObject;

/**
 * Stops reading NFC tags for the mini program.
 */
public class JsApiStopNFCReader extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "qy__stopNFCReader";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiStopNFCReader.class);

    @Override
    public void invoke(AppBrandService service, JSONObject data, int callbackId) {
        NFCReaderHelperManager.stopNFCReader(service.getAppId());
        service.callback(callbackId, makeReturnJson("ok", JsApiStartNFCReader.errCode(0)));
    }
}
