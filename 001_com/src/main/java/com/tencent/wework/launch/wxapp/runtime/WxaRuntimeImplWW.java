/*
 * Mini-program runtime that sets up per-vid file storage and JS API permission handling.
 * createFileSystem first installs the permission listener, swapping in a new controller when a
 * config switch is on, and then builds storage from the sys config. Each permission update is
 * merged into CtrlIndex. When the control array is shorter than WXA_JSAPI_INDEX_START, a bundle
 * rebuilt through CtrlIndex.extend replaces it. onReady and the listener share
 * firstExtendPermission, which limits that replacement to one per instance.
 */
package com.tencent.wework.launch.wxapp.runtime;

import com.tencent.luggage.sdk.config.AppBrandSysConfigLU;
import com.tencent.luggage.wxa.standalone_open_runtime.runtime.WxaRuntime;
import com.tencent.mm.plugin.appbrand.IRuntimeContainerHandler;
import com.tencent.mm.plugin.appbrand.appstorage.IFileSystem;
import com.tencent.mm.plugin.appbrand.config.AppBrandConfigAdapter;
import com.tencent.mm.plugin.appbrand.jsapi.file.AppBrandStorageConfig;
import com.tencent.mm.plugin.appbrand.networking.cgi.CtrlIndex;
import com.tencent.mm.plugin.appbrand.permission.AppRuntimeApiPermissionBundle;
import com.tencent.mm.plugin.appbrand.permission.AppRuntimeApiPermissionController;
import com.tencent.mm.protobuf.ByteString;
import com.tencent.mm.protocal.protobuf.CheckJsApiInfo;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.Log;

import java.util.HashMap;
import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;

public class WxaRuntimeImplWW extends WxaRuntime {
    private static final String TAG = "WxaRuntimeImplWW";

    /**
     * Length threshold for the JS API control byte array: an array with fewer than 2000 entries
     * triggers the one-time extension.
     */
    public static final int WXA_JSAPI_INDEX_START = 2000;
    /**
     * Cleared by whichever of onReady or the listener first performs the extension, so later short
     * arrays are left as delivered.
     */
    private boolean firstExtendPermission = true;

    public WxaRuntimeImplWW(@NotNull IRuntimeContainerHandler initHandler) {
        super(initHandler);
    }

    @Override
    public void onReady() {
        super.onReady();

        if (getApiPermissionController().getPermissionBytes().get(0).length < WXA_JSAPI_INDEX_START && firstExtendPermission) {
            firstExtendPermission = false;
            // Here the bundle comes from CtrlIndex's stored debug arrays rather than from an
            // update, with debugForegroundBytes used for both the control array and the first
            // state array.
            final AppRuntimeApiPermissionBundle bundle = hardcodePremissionBundle(CtrlIndex.debugForegroundBytes, CtrlIndex.debugForegroundBytes, CtrlIndex.debugSuspendBytes);
            getApiPermissionController().updatePermission(bundle);
        }
    }

    @Override
    public IFileSystem createFileSystem() {
        // Registers the listener on the current controller, which is the replacement one when the
        // skip switch is on.
        setApiPermissionControllerForDebug();
        final AppBrandSysConfigLU sysConfig = getSysConfig();
        final AppBrandStorageConfig config;
        // A missing sys config is logged and falls back to a default AppBrandStorageConfig instead
        // of failing.
        if (null == sysConfig) {
            Log.e(TAG, "createFileSystem but get NUL sysConfig, appId:%s", getAppId());
            config = new AppBrandStorageConfig();
        } else {
            config = AppBrandConfigAdapter.getStorageConfig(sysConfig);
        }

        return new LuggageFileSystemRegistryWW(this, config);
    }

    private void setApiPermissionControllerForDebug() {
        if (WwConfig.AppBrandSkipPermCheck.value_bool()) {
            setApiPermissionController(new AppRuntimeApiPermissionController(this, -1, false));
        }

        // Removing before adding keeps the listener registered only once if createFileSystem runs
        // more than once on the same controller.
        getApiPermissionController().removePermissionUpdateListener(ctrlIndexListener);
        getApiPermissionController().addPermissionUpdateListener(ctrlIndexListener);
    }

    private final AppRuntimeApiPermissionController.OnPermissionUpdateListener ctrlIndexListener = new AppRuntimeApiPermissionController.OnPermissionUpdateListener() {
        @Override
        public void onUpdate(byte[] jsapi_control_bytes, byte[] state_jsapi_bytes_1, byte[] state_jsapi_bytes_2) {
            try {
                Log.w(TAG, "onUpdate size=", jsapi_control_bytes.length);
                // Every update is merged into CtrlIndex before the length check, whether or not
                // the extension follows.
                CtrlIndex.merge(jsapi_control_bytes, state_jsapi_bytes_1, state_jsapi_bytes_2);
                if (jsapi_control_bytes.length < WXA_JSAPI_INDEX_START && firstExtendPermission) {
                    firstExtendPermission = false;
                    final AppRuntimeApiPermissionBundle noSocketBundle = hardcodePremissionBundle(jsapi_control_bytes, state_jsapi_bytes_1, state_jsapi_bytes_2);
                    getApiPermissionController().updatePermission(noSocketBundle);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onPluginUpdate(HashMap<String, AppRuntimeApiPermissionBundle> updateMap) {
            Log.w(TAG, "onPluginUpdate keys=", (updateMap == null ? "null" : updateMap.keySet()));
        }
    };

    /**
     * Wraps the three arrays, each passed through CtrlIndex.extend, into a CheckJsApiInfo: the
     * control array becomes jsapi_control_bytes and the two state arrays, in order, become
     * state_jsapi_bytes.
     */
    private AppRuntimeApiPermissionBundle hardcodePremissionBundle(byte[] jsapi_control_bytes, byte[] state_jsapi_bytes_1, byte[] state_jsapi_bytes_2) {
        final CheckJsApiInfo checkJsApiInfo = new CheckJsApiInfo();
        checkJsApiInfo.jsapi_control_bytes = new ByteString(CtrlIndex.extend(jsapi_control_bytes));
        checkJsApiInfo.state_jsapi_bytes = new LinkedList<>();
        checkJsApiInfo.state_jsapi_bytes.add(new ByteString(CtrlIndex.extend(state_jsapi_bytes_1)));
        checkJsApiInfo.state_jsapi_bytes.add(new ByteString(CtrlIndex.extend(state_jsapi_bytes_2)));
        return new AppRuntimeApiPermissionBundle(checkJsApiInfo);
    }
}
