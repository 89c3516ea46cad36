package com.tencent.edu.arm.armscreenlib.model;

/**
 * Stand-in for the screen-casting library's DLNA renderer (TV, box) found on the local network.
 */
public class RenderDeviceModel {
    private final String mUuid;
    private final String mName;

    public RenderDeviceModel(String uuid, String name) {
        mUuid = uuid;
        mName = name;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getName() {
        return mName;
    }
}
