/*
 * Computes the great-circle distance between two latitude/longitude points given in degrees.
 */
package com.tencent.wework.common.utils;

public final class GeographyUtil {
    private static final double EARTH_RADIUS = 6378137.0d;

    // Haversine distance in meters, rounded to four decimal places
    public static double computeGeoDistance(double latitudeA, double longitudeA, double latitudeB, double longitudeB) {
        // Uses 6378137 m as the earth radius. Multiplying by 10000 before Math.round and dividing
        // back keeps four decimals, so 1234.56789 becomes 1234.5679.
        return ((double) Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin((rad(latitudeA) - rad(latitudeB)) / 2.0d), 2.0d) + (Math.cos(rad(latitudeA)) * Math.cos(rad(latitudeB)) * Math.pow(Math.sin((rad(longitudeA) - rad(longitudeB)) / 2.0d), 2.0d)))) * 2.0d * EARTH_RADIUS * 10000.0d)) / 10000;
    }

    private static double rad(double d) {
        // Converts degrees to radians, so 180 becomes pi.
        return (3.141592653589793d * d) / 180.0d;
    }
}
