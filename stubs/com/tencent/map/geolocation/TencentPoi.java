package com.tencent.map.geolocation;

/**
 * Stand-in for the location SDK's point of interest near a location.
 */
public interface TencentPoi {
    String getName();

    String getAddress();

    String getCatalog();

    double getDistance();

    String getUid();

    double getLatitude();

    double getLongitude();

    String getDirection();
}
