package com.tencent.mm.plugin.appbrand.jsapi.override;

import android.app.Activity;
import android.content.Intent;

import com.tencent.luggage.util.LuggageActivityHelper;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.wework.common.controller.QRScannerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * scanCode: scans a code with the app's scanner ("scanType" names the kinds, barCode and qrCode,
 * default both) and answers with its text.
 */
public class JsApiScanCode extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "scanCode";
    public static final int CTRL_INDEX = 148;

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackId) {
        Activity activity = service.getPageContext();
        if (activity == null) {
            service.callback(callbackId, makeReturnJson("fail"));
            return;
        }
        int type = 0;
        JSONArray scanTypes = data == null ? null : data.optJSONArray("scanType");
        if (scanTypes != null) {
            for (int i = 0; i < scanTypes.length(); i++) {
                if ("qrCode".equals(scanTypes.optString(i))) {
                    type |= QRScannerActivity.SCAN_TYPE_QR_CODE;
                } else if ("barCode".equals(scanTypes.optString(i))) {
                    type |= QRScannerActivity.SCAN_TYPE_BAR_CODE;
                }
            }
        }
        if (type == 0) {
            type = QRScannerActivity.SCAN_TYPE_QR_CODE | QRScannerActivity.SCAN_TYPE_BAR_CODE;
        }
        Intent intent = QRScannerActivity.obtainQRScannerIntent(type, null, null);
        LuggageActivityHelper.FOR(activity).startActivityForResult(intent, new LuggageActivityHelper.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent result) {
                String text = result == null ? null : result.getStringExtra(QRScannerActivity.EXTRA_SCAN_RESULT);
                if (resultCode != Activity.RESULT_OK || text == null) {
                    service.callback(callbackId, makeReturnJson("fail cancel"));
                    return;
                }
                Map<String, Object> scan = new HashMap<>();
                scan.put("result", text);
                scan.put("charSet", "utf-8");
                service.callback(callbackId, makeReturnJson("ok", scan));
            }
        });
    }
}
