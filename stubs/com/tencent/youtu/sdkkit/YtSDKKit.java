package com.tencent.youtu.sdkkit;

import android.app.Activity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the face liveness SDK's kit. It keeps the configuration per work mode (the section
 * of the settings JSON named after the mode) and the current mode; the process it starts fails at
 * once, as the engine is not available here.
 */
public class YtSDKKit {
    private static final int ERROR_NOT_AVAILABLE = -1;
    private static YtSDKKit instance;

    private final Map<YtSDKKitWorkMode, JSONObject> configs = new EnumMap<>(YtSDKKitWorkMode.class);
    private YtSDKKitWorkMode currentWorkMode;
    private IYtSDKKitResultListener resultListener;

    /** Same names as the engine's work modes. */
    public enum YtSDKKitWorkMode {
        YT_SDK_WM_ACTREFLECT_LIVENESS,
        YT_SDK_WM_LIP_READ
    }

    public interface IYtSDKKitResultListener {
        void onProcessSucceed(HashMap<String, Object> result);

        void onProcessFailed(int code, String message);
    }

    public static synchronized YtSDKKit getInstance() {
        if (instance == null) {
            instance = new YtSDKKit();
        }
        return instance;
    }

    public void initWithConfig(String settingsJson, String uiSettingsJson) {
        configs.clear();
        JSONObject settings;
        try {
            settings = new JSONObject(settingsJson);
        } catch (JSONException | NullPointerException e) {
            settings = new JSONObject();
        }
        for (YtSDKKitWorkMode mode : YtSDKKitWorkMode.values()) {
            JSONObject section = settings.optJSONObject(mode.name());
            configs.put(mode, section != null ? section : new JSONObject());
        }
    }

    /** The configuration of the mode; the same object each time, so changes to it are kept. */
    public JSONObject getSDKConfig(YtSDKKitWorkMode mode) {
        JSONObject config = configs.get(mode);
        if (config == null) {
            config = new JSONObject();
            configs.put(mode, config);
        }
        return config;
    }

    public void startProcesssWith(Activity activity, YtSDKKitWorkMode mode, IYtSDKKitResultListener listener) {
        currentWorkMode = mode;
        resultListener = listener;
        if (listener != null) {
            listener.onProcessFailed(ERROR_NOT_AVAILABLE, "face liveness engine not available");
        }
    }

    public YtSDKKitWorkMode getCurrentSDKKitWorkMode() {
        return currentWorkMode;
    }

    /** The name of the current mode, which is also the engine's work mode name. */
    public String getCurrentWorkMode() {
        return currentWorkMode == null ? null : currentWorkMode.name();
    }

    public IYtSDKKitResultListener getSDKKitResultListener() {
        return resultListener;
    }
}
