package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the map SDK's circle on a map: its centre and radius.
 */
public class Circle {
    private LatLng center;
    private double radius;

    public Circle(CircleOptions options) {
        center = options.getCenter();
        radius = options.getRadius();
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
