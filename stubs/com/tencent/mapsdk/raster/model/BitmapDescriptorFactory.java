package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the map SDK's marker icon factory.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
