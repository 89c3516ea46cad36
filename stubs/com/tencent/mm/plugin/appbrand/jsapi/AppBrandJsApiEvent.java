// Stand-in for the mini-program runtime's native-to-JS event: carries its data to the component it is set on.
package com.tencent.mm.plugin.appbrand.jsapi;

import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppBrandJsApiEvent extends AppBrandJsApi {
    private AppBrandComponent component;
    private int componentId;
    private String data = "{}";

    public AppBrandJsApiEvent setContext(AppBrandComponent component) {
        return setContext(component, 0);
    }

    public AppBrandJsApiEvent setContext(AppBrandComponent component, int componentId) {
        this.component = component;
        this.componentId = componentId;
        return this;
    }

    public AppBrandJsApiEvent setData(Map<String, ? extends Object> values) {
        JSONObject json = new JSONObject();
        if (values != null) {
            for (Map.Entry<String, ? extends Object> entry : values.entrySet()) {
                try {
                    json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                } catch (JSONException ignored) {
                }
            }
        }
        this.data = json.toString();
        return this;
    }

    public AppBrandJsApiEvent setData(String json) {
        this.data = json;
        return this;
    }

    public String getData() {
        return data;
    }

    public void dispatch() {
        if (component instanceof AppBrandComponentWxaShared) {
            ((AppBrandComponentWxaShared) component).publish(getName(), data, componentId);
        }
    }
}
