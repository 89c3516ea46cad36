package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the map SDK's camera position: the map centre and zoom level.
 */
public class CameraPosition {
    private final LatLng target;
    private final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }
}
