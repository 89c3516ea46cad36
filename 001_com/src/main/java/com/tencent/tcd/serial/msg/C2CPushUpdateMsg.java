/*
 * Push-update message that parses its payload as JSON and keeps the value of the first non-empty
 * service key, together with that key's name.
 */
package com.tencent.tcd.serial.msg;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class C2CPushUpdateMsg extends C2CMessage {
    private String data;
    private String serviceType;

    public C2CPushUpdateMsg(String dataT) {
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject(dataT);
            // dlna is checked first, so when both keys hold non-empty strings the googlecast value
            // is ignored.
            if (jsonObject.has("dlna") && !TextUtils.isEmpty(jsonObject.getString("dlna"))) {
                data = jsonObject.getString("dlna");
                serviceType = "dlna";
            } else if (jsonObject.has("googlecast") && !TextUtils.isEmpty(jsonObject.getString("googlecast"))) {
                data = jsonObject.getString("googlecast");
                serviceType = "googlecast";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getData() {
        return data;
    }

    public String getServiceType() {
        return serviceType;
    }

    public C2CMessageType getType() {
        return C2CMessageType.C2C_R2S_PUSH_UPDATE;
    }

    public String toString() {
        return "C2CPushUpdateMsg:{dataType:" + this.getType().getValue() + ", data:" + this.data + "}";
    }
}
