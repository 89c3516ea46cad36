// Stand-in for the mini-program runtime's API implementation. Sign-in goes through the messenger app, which this
// stand-in cannot reach: it reports no sign-in and the app not installed. Launches open the container activity;
// no process environment is preloaded.
// Made in a process, it sets up MMKV, where the runtime keeps its stores, and tells the registered lifecycle callbacks
// that the process has started once its start is done.
package com.tencent.luggage.wxaapi.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.tencent.luggage.base.Luggage;
import com.tencent.luggage.launch.WxaLaunchLogic;
import com.tencent.luggage.struct.LaunchContainerAction;
import com.tencent.luggage.wxaapi.LaunchWxaAppResult;
import com.tencent.luggage.wxaapi.LaunchWxaAppResultListener;
import com.tencent.luggage.wxaapi.PreloadWxaProcessEnvResult;
import com.tencent.luggage.wxaapi.PreloadWxaProcessEnvResultListener;
import com.tencent.luggage.wxaapi.TdiAuthCheckStateListener;
import com.tencent.luggage.wxaapi.TdiAuthErrCode;
import com.tencent.luggage.wxaapi.TdiAuthListener;
import com.tencent.luggage.wxaapi.TdiAuthState;
import com.tencent.luggage.wxaapi.WxaApi;
import com.tencent.luggage.wxaapi.internal.launch.WxaAppLaunchListenersStore;
import com.tencent.mm.plugin.appbrand.lifecycle.AppBrandLifecycleCallbacks;
import com.tencent.mm.plugin.appbrand.report.AppBrandStatObject;
import com.tencent.mmkv.MMKV;
import java.util.concurrent.atomic.AtomicLong;

public class WxaApiImpl implements WxaApi {
    public static final class Global {
        public static final Global INSTANCE = new Global();

        private static volatile boolean forceUseNativeMap;
        private volatile String hostAppId = "";

        private Global() {
        }

        public static void setForceUseNativeMap(boolean force) {
            forceUseNativeMap = force;
        }

        public static boolean isForceUseNativeMap() {
            return forceUseNativeMap;
        }

        public String getHostAppID() {
            return hostAppId;
        }

        public long getILinkUIN() {
            return 0L;
        }
    }

    public static final class WxaApiUtils {
        private static final AtomicLong LAST = new AtomicLong();

        private WxaApiUtils() {
        }

        /** A launch key: the current nano time, made unique. */
        public static long generateLaunchTimestamp() {
            long now = System.nanoTime();
            return LAST.updateAndGet(previous -> Math.max(previous + 1, now));
        }

        public static void reportCallApi(String api, boolean success, String appId, int versionType) {
            android.util.Log.i("WxaApi", "callApi " + api + " success=" + success + " appId=" + appId + " type=" + versionType);
        }
    }

    private final Context context;
    private volatile int wxaProcessMaxCount = 1;

    public WxaApiImpl(Context context, String hostAppId) {
        this.context = context.getApplicationContext();
        Global.INSTANCE.hostAppId = hostAppId == null ? "" : hostAppId;
        MMKV.initialize(context);
        new Handler(Looper.getMainLooper()).post(WxaApiImpl::postStartup);
    }

    /** Runs after the process's start (the application's onCreate) has returned. */
    private static void postStartup() {
        AppBrandLifecycleCallbacks callbacks = Luggage.customize(AppBrandLifecycleCallbacks.class);
        if (callbacks != null) {
            callbacks.onPostStartup();
        }
    }

    @Override
    public boolean checkIfWechatSupportWxaApi() {
        return false;
    }

    @Override
    public void checkAuthState(TdiAuthCheckStateListener listener) {
        listener.onStateChecked(TdiAuthState.WechatTdi_Auth_State_NoAuth, null);
    }

    @Override
    public void sendCombineAuth(Object request, Object entryCallback, TdiAuthListener listener) {
        listener.onAuthFinish(TdiAuthErrCode.WechatTdi_Auth_Err_WechatNotInstalled, null);
    }

    @Override
    public String getTdiUserId() {
        return null;
    }

    /** No process environment can be preloaded here. */
    @Override
    public void preloadWxaProcessEnv(int type, PreloadWxaProcessEnvResultListener listener) {
        if (listener != null) {
            listener.onPreloadResult(PreloadWxaProcessEnvResult.Preload_Fail);
        }
    }

    @Override
    public long launchWxaApp(Context context, String appId, int versionType, String enterPath, LaunchWxaAppResultListener listener) {
        long launchTime = WxaApiUtils.generateLaunchTimestamp();
        WxaAppLaunchListenersStore.pushRequest(launchTime, appId, versionType, listener);
        LaunchContainerAction action = new LaunchContainerAction();
        action.appId = appId;
        action.versionType = versionType;
        action.enterPath = enterPath;
        action.launchTimestampNs = launchTime;
        WxaLaunchLogic.startApp(context == null ? this.context : context, action, new AppBrandStatObject());
        WxaAppLaunchListenersStore.publishResult(launchTime, LaunchWxaAppResult.OK);
        return launchTime;
    }

    @Override
    public void setWxaProcessMaxCount(int count) {
        wxaProcessMaxCount = Math.max(1, count);
    }

    /** No sign-in request goes to the messenger app here, so no intent is its answer. */
    @Override
    public boolean handleIntent(Context context, Intent intent) {
        return false;
    }

    /** There is no sign-in to forget: getTdiUserId stays null. */
    @Override
    public void clearAuth() {
    }
}
