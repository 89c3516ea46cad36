package com.tencent.youtu.sdkkitframework.framework;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.hardware.Camera;

import com.tencent.youtu.ytagreflectlivecheck.ui.YTReflectLayout;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Stand-in for the face liveness SDK's detection engine (a native engine that is not available
 * here). Starting it fails, frames and events are dropped, and no detection event is sent.
 */
public class YtSDKKitFramework {
    private static final int ERROR_NOT_AVAILABLE = -1;
    private static YtSDKKitFramework instance;

    private final YtSDKPlatformContext platformContext = new YtSDKPlatformContext();

    public enum YtSDKKitFrameworkWorkMode {
        YT_SDK_WM_ACTREFLECT_LIVENESS,
        YT_SDK_WM_LIP_READ
    }

    public enum YtFrameworkFireEventType {
        YT_EVENT_TRIGGER_BEGIN_LIVENESS,
        YT_EVENT_TRIGGER_CANCEL_LIVENESS
    }

    /** What the app lends the engine: the camera, its state and the app's callbacks. */
    public static class YtSDKPlatformContext {
        public Camera currentCamera;
        public int currentCameraId;
        public int currentRotateState;
        public Context currentAppContext;
        public YTReflectLayout reflectLayout;
        public IYTReflectListener reflectListener;
        public IYTBaseFunctionListener baseFunctionListener;
    }

    public interface IYTReflectListener {
        void onReflectStart(long reflectTime);

        void onReflectEvent(ColorMatrixColorFilter colorFilter, float brightness);

        float onGetAppBrightness();
    }

    public interface IYTBaseFunctionListener {
        HashMap<String, Integer> getFrameResult(Object frame);

        void detectActionDone(int action);

        String base64Encode(byte[] data, int flags);

        byte[] getVoiceData();
    }

    public interface IYtSDKKitNetResponseParser {
        void onNetworkResponseEvent(HashMap<String, String> response, Exception error);
    }

    public interface IYtSDKKitFrameworkEventListener {
        void onFrameworkEvent(HashMap<String, Object> event);

        void onNetworkRequestEvent(String url, String content, HashMap<String, String> headers, IYtSDKKitNetResponseParser parser);
    }

    public static synchronized YtSDKKitFramework getInstance() {
        if (instance == null) {
            instance = new YtSDKKitFramework();
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public YtSDKPlatformContext getPlatformContext() {
        return platformContext;
    }

    public int init(YtSDKPlatformContext context, JSONObject config, YtSDKKitFrameworkWorkMode workMode, String[] pipelineStates,
            IYtSDKKitFrameworkEventListener listener) {
        return ERROR_NOT_AVAILABLE;
    }

    public void deInit() {
    }

    public void reset() {
    }

    public void doResume() {
    }

    public void doPause() {
    }

    public void fireEvent(YtFrameworkFireEventType type, Object data) {
    }

    public void updateWithFrameData(byte[] data, int width, int height, int format) {
    }
}
