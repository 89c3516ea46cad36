package com.tencent.map.geolocation;

import android.os.Bundle;

import java.util.List;

/**
 * Stand-in for the location SDK's location fix, with its address parts and nearby points.
 */
public interface TencentLocation {
    /** The error code of a good fix. */
    int ERROR_OK = 0;

    String getProvider();

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getAccuracy();

    String getName();

    String getAddress();

    int getCoordinateType();

    Integer getAreaStat();

    String getCityCode();

    String getCityPhoneCode();

    Bundle getExtra();

    int getGPSRssi();

    String getIndoorBuildingFloor();

    String getIndoorBuildingId();

    int getIndoorLocationType();

    String getNation();

    String getProvince();

    String getCity();

    String getDistrict();

    String getTown();

    String getVillage();

    String getStreet();

    String getStreetNo();

    List<TencentPoi> getPoiList();

    float getBearing();

    float getSpeed();

    long getTime();

    long getElapsedRealtime();

    double getDirection();

    int isMockGps();
}
