package com.tencent.mm.plugin.appbrand.jsapi.extension.nfc;

import android.nfc.NfcAdapter;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;

import java.util.Map;

import org.json.JSONObject;

/**
 * Whether the device reads NFC: "state" is "unsupported", "off" or "on".
 */
public class JsApiGetNFCReaderState extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "qy__getNFCReaderState";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiGetNFCReaderState.class);

    @Override
    public void invoke(AppBrandService service, JSONObject data, int callbackId) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(service.getContext());
        Map<String, Object> result = JsApiStartNFCReader.errCode(0);
        result.put("state", adapter == null ? "unsupported" : adapter.isEnabled() ? "on" : "off");
        service.callback(callbackId, makeReturnJson("ok", result));
    }
}
