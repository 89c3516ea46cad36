package com.tencent.edu.arm.armscreenlib;

import com.tencent.edu.arm.armscreenlib.model.RenderDeviceModel;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the screen-casting library's DLNA control point, whose native library can't be
 * had: no renderer is ever found, so no discovery event comes, and each command to a renderer
 * answers a failure.
 */
public class ARMDMRControl {
    private static final int ERROR_NOT_AVAILABLE = -1;

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public void researchDevice() {
    }

    public void addDLNAEventCallback(NativeDLNAEventCallback callback) {
    }

    public List<RenderDeviceModel> getActiveRenders() {
        return Collections.emptyList();
    }

    public void chooseRenderWithUUID(String uuid) {
    }

    public void renderSetAVTransportWithURI(String uri, DLNAControlCallback callback) {
        callback.onResult(ERROR_NOT_AVAILABLE);
    }

    public void renderPlay(DLNAControlCallback callback) {
        callback.onResult(ERROR_NOT_AVAILABLE);
    }

    public void renderStop(DLNAControlCallback callback) {
        callback.onResult(ERROR_NOT_AVAILABLE);
    }
}
