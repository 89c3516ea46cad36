// Stand-in for the mini-program runtime's JS API permission state of a runtime: the current permission bytes and
// the listeners told when they change.
package com.tencent.mm.plugin.appbrand.permission;

import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppRuntimeApiPermissionController {
    public interface OnPermissionUpdateListener {
        void onUpdate(byte[] jsapiControlBytes, byte[] stateBytes1, byte[] stateBytes2);

        void onPluginUpdate(HashMap<String, AppRuntimeApiPermissionBundle> updateMap);
    }

    private final AppBrandRuntime runtime;
    private final List<OnPermissionUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private AppRuntimeApiPermissionBundle bundle;

    public AppRuntimeApiPermissionController(AppBrandRuntime runtime, int scene, boolean checkPermission) {
        this.runtime = runtime;
    }

    /** The control bytes, then the two state byte arrays. */
    public List<byte[]> getPermissionBytes() {
        List<byte[]> bytes = new ArrayList<>();
        bytes.add(bundle == null ? new byte[0] : bundle.ctrlBytes);
        bytes.add(bundle == null ? new byte[0] : bundle.stateBytes1);
        bytes.add(bundle == null ? new byte[0] : bundle.stateBytes2);
        return bytes;
    }

    public void updatePermission(AppRuntimeApiPermissionBundle bundle) {
        this.bundle = bundle;
        for (OnPermissionUpdateListener listener : listeners) {
            listener.onUpdate(bundle.ctrlBytes, bundle.stateBytes1, bundle.stateBytes2);
        }
    }

    public void addPermissionUpdateListener(OnPermissionUpdateListener listener) {
        listeners.add(listener);
    }

    public void removePermissionUpdateListener(OnPermissionUpdateListener listener) {
        listeners.remove(listener);
    }
}
