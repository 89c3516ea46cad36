package com.tencent.mm.plugin.appbrand.jsapi.extension.nfc;

import android.nfc.NfcAdapter;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Starts reading NFC tags for the mini program; asks the user to switch NFC on when it is off.
 */
public class JsApiStartNFCReader extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "qy__startNFCReader";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiStartNFCReader.class);

    @Override
    public void invoke(final AppBrandService service, JSONObject data, int callbackId) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(service.getContext());
        if (adapter == null) {
            service.callback(callbackId, makeReturnJson("fail not support NFC", errCode(13000)));
            return;
        }
        if (!adapter.isEnabled()) {
            service.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NFCReaderHelperManager.showOpenNFCDialog(service.getPageContext());
                }
            });
            service.callback(callbackId, makeReturnJson("fail system NFC switch not opened", errCode(13001)));
            return;
        }
        if (!NFCReaderHelperManager.startNFCReader(service)) {
            service.callback(callbackId, makeReturnJson("fail", errCode(-1)));
            return;
        }
        service.callback(callbackId, makeReturnJson("ok", errCode(0)));
    }

    static Map<String, Object> errCode(int errCode) {
        Map<String, Object> result = new HashMap<>();
        result.put("errCode", errCode);
        return result;
    }
}
