// Stand-in for the mini-program runtime's shared base of service and page: holds the JS API pool (name -> API, built by
// createJsApiPool), dispatches host calls by API name to it (invokeJsApi), and delivers results and events to the
// host bridge set with setBridge.
package com.tencent.mm.plugin.appbrand;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tencent.mm.plugin.appbrand.appstorage.IFileSystem;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponentWithExtra;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApi;
import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJsRuntime;
import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJsRuntimeAddonExecutable;
import com.tencent.mm.plugin.appbrand.platform.window.WindowAndroid;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppBrandComponentWxaShared implements AppBrandComponentWithExtra {
    /** Receives what the component sends back to JS: call results and events. */
    public interface Bridge {
        void onCallback(int callbackId, String result);

        void onEvent(String event, String data, int componentId);
    }

    private static final String TAG = "AppBrandComponent";

    private Map<String, AppBrandJsApi> jsApiPool;
    private volatile Bridge bridge;
    private Handler asyncHandler;
    private static final AtomicInteger COMPONENT_IDS = new AtomicInteger(1);
    private final int componentId = COMPONENT_IDS.getAndIncrement();

    public abstract Map<String, AppBrandJsApi> createJsApiPool();

    public abstract AppBrandJsRuntime createJsRuntime();

    public abstract AppBrandRuntime getRuntime();

    public abstract WindowAndroid getWindowAndroid();

    public abstract void setWindowAndroid(WindowAndroid windowAndroid);

    public abstract boolean isPreloading();

    public abstract boolean isPreloaded();

    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    public int getComponentId() {
        return componentId;
    }

    public synchronized Map<String, AppBrandJsApi> getJsApiPool() {
        if (jsApiPool == null) {
            Map<String, AppBrandJsApi> created = createJsApiPool();
            jsApiPool = created == null ? new HashMap<>() : created;
        }
        return jsApiPool;
    }

    public AppBrandJsApi getJsApi(String name) {
        return getJsApiPool().get(name);
    }

    /**
     * A host call: runs the API registered under name with the JSON data; the API's answer reaches the bridge
     * through callback(callbackId, result). Returns the answer of a sync API (or of a failed call), else null.
     */
    public String invokeJsApi(String name, String data, int callbackId) {
        AppBrandJsApi api = getJsApi(name);
        if (api == null) {
            String result = errorJson(name, "fail:not supported");
            callback(callbackId, result);
            return result;
        }
        JSONObject json;
        try {
            json = data == null || data.isEmpty() ? new JSONObject() : new JSONObject(data);
        } catch (JSONException e) {
            String result = errorJson(name, "fail:invalid data");
            callback(callbackId, result);
            return result;
        }
        try {
            return api.dispatch(this, json, callbackId);
        } catch (ClassCastException e) {
            String result = errorJson(name, "fail:not supported on this component");
            callback(callbackId, result);
            return result;
        }
    }

    private static String errorJson(String name, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("errMsg", name + ":" + message);
        } catch (JSONException ignored) {
        }
        return result.toString();
    }

    public void callback(int callbackId, String result) {
        Bridge current = bridge;
        if (current != null) {
            current.onCallback(callbackId, result);
        } else {
            android.util.Log.i(TAG, "callback " + callbackId + " without bridge: " + result);
        }
    }

    public void callback(int callbackId, String result, AppBrandJsRuntimeAddonExecutable executable) {
        callback(callbackId, result);
    }

    public void publish(String event, String data, int componentId) {
        Bridge current = bridge;
        if (current != null) {
            current.onEvent(event, data, componentId);
        }
    }

    @Override
    public String getAppId() {
        AppBrandRuntime runtime = getRuntime();
        return runtime == null ? null : runtime.getAppId();
    }

    @Override
    public Context getContext() {
        AppBrandRuntime runtime = getRuntime();
        return runtime == null ? null : runtime.getContext();
    }

    @Override
    public IFileSystem getFileSystem() {
        AppBrandRuntime runtime = getRuntime();
        return runtime == null ? null : runtime.getFileSystem();
    }

    @Override
    public <T> T getConfig(Class<T> type) {
        AppBrandRuntime runtime = getRuntime();
        return runtime == null ? null : runtime.getConfig(type);
    }

    @Override
    public boolean isRunning() {
        AppBrandRuntime runtime = getRuntime();
        return runtime != null && !runtime.isFinished();
    }

    public synchronized Handler getAsyncHandler() {
        if (asyncHandler == null) {
            android.os.HandlerThread thread = new android.os.HandlerThread("AppBrandAsync");
            thread.start();
            asyncHandler = new Handler(thread.getLooper());
        }
        return asyncHandler;
    }

    public void scheduleToUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void runOnUiThread(Runnable runnable) {
        scheduleToUiThread(runnable);
    }
}
