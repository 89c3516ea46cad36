package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the map SDK's marker icon: the drawable resource it is made from.
 */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
