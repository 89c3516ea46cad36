package com.tencent.edu.arm.armscreenlib;

import com.tencent.edu.arm.armscreenlib.model.RenderDeviceModel;

import java.util.List;

/**
 * Stand-in for the screen-casting library's discovery events: 200 when a renderer appears, 201
 * when one goes away, with the renderers the event is about.
 */
public interface NativeDLNAEventCallback {
    int DLNA_DMR_ADD = 200;
    int DLNA_DMR_REMOVE = 201;

    void onDLNAEvent(int event, List<RenderDeviceModel> renders);
}
