package com.tencent.tencentmap.mapsdk.map;

/**
 * Stand-in for the map SDK's control settings.
 */
public class UiSettings {
    private boolean scaleControlsEnabled = true;

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }
}
