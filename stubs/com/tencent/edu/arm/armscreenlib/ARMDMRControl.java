package com.tencent.edu.arm.armscreenlib;

import com.tencent.edu.arm.armscreenlib.model.RenderDeviceModel;
import com.tencent.edu.arm.common.soloader.ARMLibLoaderMgr;

import java.util.Arrays;
import java.util.List;

/**
 * DLNA control point of the native screen-casting library: it discovers renderers on the local
 * network and sends play commands to the chosen one.
 */
public class ARMDMRControl {
    private long mNativeHandle;

    public ARMDMRControl() {
        ARMLibLoaderMgr.loadLibrariesOnce(null);
        mNativeHandle = nativeCreate();
    }

    public void start() {
        nativeStart(mNativeHandle);
    }

    public void stop() {
        nativeStop(mNativeHandle);
    }

    /**
     * Frees the native control point; the instance is not usable afterwards.
     */
    public void destroy() {
        if (mNativeHandle != 0) {
            nativeDestroy(mNativeHandle);
            mNativeHandle = 0;
        }
    }

    public void researchDevice() {
        nativeResearchDevice(mNativeHandle);
    }

    public void addDLNAEventCallback(NativeDLNAEventCallback callback) {
        nativeAddDLNAEventCallback(mNativeHandle, callback);
    }

    /**
     * The renderers currently online; empty when none was found.
     */
    public List<RenderDeviceModel> getActiveRenders() {
        RenderDeviceModel[] renders = nativeGetActiveRenders(mNativeHandle);
        return renders == null ? Arrays.<RenderDeviceModel>asList() : Arrays.asList(renders);
    }

    public void chooseRenderWithUUID(String uuid) {
        nativeChooseRenderWithUUID(mNativeHandle, uuid);
    }

    public void renderSetAVTransportWithURI(String uri, DLNAControlCallback callback) {
        nativeRenderSetAVTransportWithURI(mNativeHandle, uri, callback);
    }

    public void renderPlay(DLNAControlCallback callback) {
        nativeRenderPlay(mNativeHandle, callback);
    }

    public void renderStop(DLNAControlCallback callback) {
        nativeRenderStop(mNativeHandle, callback);
    }

    private native long nativeCreate();

    private native void nativeStart(long handle);

    private native void nativeStop(long handle);

    private native void nativeDestroy(long handle);

    private native void nativeResearchDevice(long handle);

    private native void nativeAddDLNAEventCallback(long handle, NativeDLNAEventCallback callback);

    private native RenderDeviceModel[] nativeGetActiveRenders(long handle);

    private native void nativeChooseRenderWithUUID(long handle, String uuid);

    private native void nativeRenderSetAVTransportWithURI(long handle, String uri, DLNAControlCallback callback);

    private native void nativeRenderPlay(long handle, DLNAControlCallback callback);

    private native void nativeRenderStop(long handle, DLNAControlCallback callback);
}
