/*
 * Decides app-brand preload and disable flags from a JSON list of per-version configs. load parses
 * the adapter config bytes with fastjson, keeps the entry whose version best fits the running app
 * version, and records whether it ran in the main process. Queries prefer that entry and otherwise
 * fall back to defaultConfig; for disabling, a local WwConfig value overrides both. Server support
 * is read directly or through MainProBrandConfigTask, which checks in the main process and reports
 * back.
 */
package com.tencent.wework.launch.core;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Function;
import com.google.common.base.Splitter;
import com.tencent.mm.plugin.appbrand.annotations.AnyProcess;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.IJsonData;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.voip.utils.VoipAdapterHelper;

import java.util.List;

public class AppBrandLaunchConfig implements IJsonData {
    private static final String TAG = "WxaAppBrandLaunchConfig";

    /**
     * Null until load picks an entry. load never resets it, so a later load with no winner keeps
     * the earlier choice.
     */
    private static AppBrandLaunchConfig serverConfig = null;
    private static AppBrandLaunchConfig defaultConfig = new AppBrandLaunchConfig();

    /**
     * Null until load runs; isPreloadEnabled treats null like a non-main process.
     */
    private static Boolean sIsMainProc = null;

    public String version = "";
    public boolean preload = true;
    public boolean forceDisabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    public static void load(boolean isMainProc) {
        sIsMainProc = isMainProc;
        try {
            String json = null;
            // The main process uses getAdapterConfig and other processes use loadAdapterConfig; no
            // data leaves serverConfig untouched.
            final byte[] data = isMainProc ? VoipAdapterHelper.getInstance().getAdapterConfig(3) : VoipAdapterHelper.getInstance().loadAdapterConfig(3);
            if (data == null) {
                return;
            }

            json = TextUtil.newUTF8String(data);
            WwLog.w(TAG, "load json=" + json);
            List<AppBrandLaunchConfig> configs = JSON.parseArray(json, AppBrandLaunchConfig.class);
            if (configs != null) {
                // Starting winner: MIN_VALUE lets any major diff pass, but the zeros make
                // chooseVersion's second loop refuse a negative minor or patch diff. Ties pass, so
                // a later equal entry replaces an earlier one.
                int[] windex = {Integer.MIN_VALUE, 0, 0};
                for (AppBrandLaunchConfig config : configs) {
                    int[] index = diffVersion(config.version, WwUtil.getVersionName());
                    if (chooseVersion(index, windex)) {
                        serverConfig = config;
                        windex = index;
                    }
                }
            }

            WwLog.w(TAG, "load done, choose ver=" + (serverConfig == null ? "[null]" : serverConfig.version));
        } catch (Throwable e) {
            WwLog.w(TAG, "load err: ", e);
        }
    }

    /**
     * The first loop refuses a candidate whose version is above the app's, meaning a positive diff
     * appears before any negative one. The second loop then needs each part to be at least the
     * winner's. With app 3.1.0 and the starting winner: 3.1.0 gives {0,0,0} and is taken. 3.2.0
     * gives {0,1,0} and fails the first loop. 3.0.0 gives {0,-1,0} and fails the second loop,
     * since -1 is below 0.
     */
    private static boolean chooseVersion(final int[] acandidate, final int[] awinner) {
        if (acandidate == null || acandidate.length == 0) {
            return false;
        }
        int min = Math.min(acandidate.length, awinner.length);
        for (int i = 0; i < min; ++i) {
            if (acandidate[i] < 0) {
                break;
            } else if (acandidate[i] > 0) {
                return false;
            }
        }
        for (int i = 0; i < min; ++i) {
            if (acandidate[i] < awinner[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns x minus y part by part for the first three dot-separated parts, and missing parts
     * stay 0; for example, 2.5 against 3.1.0 gives {-1,4,0}. A thrown error, such as from a null
     * string, is logged, and the array is returned as filled so far.
     */
    private static int[] diffVersion(String x, String y) {
        int[] r = new int[3];
        try {
            int[] lx = ConvertVersionStr2Int.apply(Splitter.on(".").splitToList(x));
            int[] ly = ConvertVersionStr2Int.apply(Splitter.on(".").splitToList(y));

            int min = Math.min(r.length, Math.min(lx.length, ly.length));
            for (int i = 0; i < min; ++i) {
                r[i] = lx[i] - ly[i];
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "diffVersion", e.getMessage());
        }
        return r;
    }

    /**
     * Parts that are not integers become 0, so 3.x.1 reads as {3,0,1}; a null list gives an empty
     * array.
     */
    private static final Function<List<String>, int[]> ConvertVersionStr2Int = new Function<List<String>, int[]>() {
        @Nullable
        @Override
        public int[] apply(@Nullable List<String> strings) {
            if (strings == null) {
                return new int[0];
            }
            int[] ret = new int[strings.size()];
            for (int i = 0; i < strings.size(); i++) {
                try {
                    ret[i] = Integer.valueOf(strings.get(i));
                } catch (Exception e) {
                    ret[i] = 0;
                }
            }
            return ret;
        }
    };

    /**
     * The server config wins. Without it, the main process also needs ConversationEngine's global
     * switch, while other processes and the not-yet-loaded case use defaultConfig.preload, which
     * is true.
     */
    public static boolean isPreloadEnabled() {
        if (serverConfig != null) {
            return serverConfig.preload;
        } else if (Boolean.TRUE.equals(sIsMainProc)){
            return defaultConfig.preload && ConversationEngine.isAppBrandPreloadGlobalEnabled();
        } else {
            return defaultConfig.preload;
        }
    }

    public static void setAppbrandSupportForce(boolean appbrandSupportForce) {
        WwConfig.AppBrandLocalForceDisabled.set(!appbrandSupportForce ? 1 : 0);
    }

    public static boolean isServerSupportAppBrand() {
        return WwUtil.IWWUTIL_DELEGATE.isSupportWw170MiniProgram();
    }

    public static void isServerSupportAppBrand(IBrandConfigTaskCallback iBrandConfigCallback) {
        MainProBrandConfigTask mTask = new MainProBrandConfigTask();
        mTask.setiTaskCallback(iBrandConfigCallback);
        mTask.start();

    }

    /**
     * Client support is always true, so the result equals the server check.
     */
    public static boolean isAppbrandSupport() {
        boolean client = isClientSupportAppBrand();
        boolean server = isServerSupportAppBrand();
        WwLog.i(TAG, "AppBrand client support:", client, "server support:", server);
        return client && server;
    }

    public static void isAppbrandSupport(IBrandConfigTaskCallback iBrandConfigCallback) {
        isServerSupportAppBrand(iBrandConfigCallback);
    }
    
    private static boolean system_4x = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    public static boolean isSystemVersionNotSupport(){
        return system_4x;
    }

    public static boolean isClientSupportAppBrand() {
        return true;
    }

    /**
     * A local WwConfig value of 0 or more overrides everything, and 1 means disabled. A negative
     * value falls through to serverConfig, then to defaultConfig, which is disabled only below
     * Lollipop.
     */
    public static boolean isAppbrandNotSupport() {
        if (WwConfig.AppBrandLocalForceDisabled.value_int() >= 0) {
            return WwConfig.AppBrandLocalForceDisabled.value_int() == 1;
        }

        if (serverConfig != null) {
            return serverConfig.forceDisabled;
        }
        return defaultConfig.forceDisabled;
    }

    public interface IBrandConfigTaskCallback {
        int BRAND_CONFIG_SERVER_FAIL = 0;
        int BRAND_CONFIG_SERVER_OK = 1;

        void call(boolean isSupport);

    }

    /**
     * Runs the server-support check in the main process and returns the flag to the calling
     * process through the parcel. Only isServerSupportAppBrand is parcelled; iTaskCallback is not,
     * so instances built by CREATOR have it null.
     */
    public static class MainProBrandConfigTask extends MainProcessTask implements Parcelable {

        @AnyProcess
        int isServerSupportAppBrand = 1;

        IBrandConfigTaskCallback iTaskCallback;

        public void setiTaskCallback(IBrandConfigTaskCallback iTaskCallback) {
            this.iTaskCallback = iTaskCallback;
        }

        /**
         * Must read in the same order that writeToParcel writes: superclass data first, then the
         * flag.
         */
        @Override
        public void parseFromParcel(Parcel in) {
            super.parseFromParcel(in);
            isServerSupportAppBrand = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(isServerSupportAppBrand);
        }

        @Override
        public void runInMainProcess() {
            if (WwUtil.IWWUTIL_DELEGATE.isSupportWw170MiniProgram()) {
                isServerSupportAppBrand = 1;
            } else {
                isServerSupportAppBrand = 0;
            }
            callback();
        }

        @Override
        public void runInClientProcess() {
            releaseMe();
            if (iTaskCallback != null) {
                if (isServerSupportAppBrand == 1) {
                    iTaskCallback.call(true);
                } else {
                    iTaskCallback.call(false);
                }
            }
        }

        public void start() {
            execAsync();
        }

        public static final Creator<MainProBrandConfigTask> CREATOR = new Creator<MainProBrandConfigTask>() {
            @Override
            public MainProBrandConfigTask createFromParcel(Parcel in) {
                MainProBrandConfigTask task = new MainProBrandConfigTask();
                task.parseFromParcel(in);
                return task;
            }

            @Override
            public MainProBrandConfigTask[] newArray(int size) {
                return new MainProBrandConfigTask[size];
            }
        };
    }
}
