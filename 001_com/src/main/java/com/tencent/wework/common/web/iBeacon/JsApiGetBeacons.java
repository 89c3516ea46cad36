/*
 * Handles the getBeacons JS call by reading the beacons stored in the shared map. It returns all
 * of them to the page as a JSON array under "beacons" and reports code 0. If nothing is stored, it
 * notifies failure with "not found device" and reports code 1.
 */
package com.tencent.wework.common.web.iBeacon;

import android.os.Bundle;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.I3rdJsInterface;
import com.tencent.wework.common.web.JsApiHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsApiGetBeacons extends I3rdJsInterface{
    private static final String NAME = "getBeacons";
    private static final String TAG = "MicroMsg.JsApiGetBeacons";
    private static final int CTRL_INDEX = 223;

    public JsApiGetBeacons(JsApiHandler apiHandler) {
        super(apiHandler, NAME);
    }

    @Override
    public void run(JsApiHandler jsApiHandler, String data, Bundle bundle) {
        long startTime = System.currentTimeMillis();
        WwLog.d(TAG, "getBeacons!");
        // getBeaconInfo creates an empty map when none exists, so no scan data yet leads to the
        // failure branch.
        Map<String, JSONObject> map = JsApiBeaconUtil.getBeaconInfo();
        if(map != null && map.size() >0 ){
            JSONArray jsonArray = new JSONArray();
            // The array order follows HashMap iteration, not the order in which beacons were
            // found.
            for (Map.Entry<String, JSONObject> entry : map.entrySet()) {
                jsonArray.put(entry.getValue());
            }

            HashMap<String, Object> beaconsParam = new HashMap<String, Object>(1);
            beaconsParam.put("beacons", jsonArray);

            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("errMsg", event + ":ok");
                jsonObject.put("beacons", jsonArray);
            }catch (Exception e) {
                WwLog.w(TAG, e, "put error");
            }

            notifySuccess(data, beaconsParam);
            // startTime is passed so the report can include how long the call took.
            report(configAppId, startTime, 0);
        }else{
            WwLog.e(TAG, "not found device");
            notifyFail(data, "not found device");
            report(configAppId, startTime, 1);

        }
    }

}
