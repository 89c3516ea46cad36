package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the map SDK's marker on a map: its position and rotation.
 */
public class Marker {
    private LatLng position;
    private float rotation;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        rotation = options.getRotation();
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /** No info window is drawn by this stand-in, so there is none to hide. */
    public void hideInfoWindow() {
    }
}
