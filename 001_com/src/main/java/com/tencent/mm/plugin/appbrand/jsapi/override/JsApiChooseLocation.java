package com.tencent.mm.plugin.appbrand.jsapi.override;

import android.app.Activity;
import android.content.Intent;

import com.tencent.luggage.util.LuggageActivityHelper;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.wework.msg.controller.ShareLocationActivity;
import com.tencent.wework.msg.model.LocationListManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * chooseLocation: the user picks a place on the app's map; answers with its name, address,
 * latitude and longitude.
 */
public class JsApiChooseLocation extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "chooseLocation";
    public static final int CTRL_INDEX = 95;

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackId) {
        Activity activity = service.getPageContext();
        if (activity == null) {
            service.callback(callbackId, makeReturnJson("fail"));
            return;
        }
        Intent intent = ShareLocationActivity.obtainIntent(activity, ShareLocationActivity.FROM_SHARE_LOCATION);
        LuggageActivityHelper.FOR(activity).startActivityForResult(intent, new LuggageActivityHelper.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent result) {
                if (resultCode != Activity.RESULT_OK || result == null) {
                    service.callback(callbackId, makeReturnJson("fail cancel"));
                    return;
                }
                LocationListManager.LocationDataItem item = LocationListManager.LocationDataItem.newInstance(result);
                if (item == null) {
                    service.callback(callbackId, makeReturnJson("fail"));
                    return;
                }
                Map<String, Object> location = new HashMap<>();
                location.put("name", item.name == null ? "" : item.name);
                location.put("address", item.address == null ? "" : item.address);
                location.put("latitude", item.latitude);
                location.put("longitude", item.longitude);
                service.callback(callbackId, makeReturnJson("ok", location));
            }
        });
    }
}
