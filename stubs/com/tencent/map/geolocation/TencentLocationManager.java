package com.tencent.map.geolocation;

import android.app.Notification;
import android.content.Context;

/**
 * Stand-in for the location SDK's manager (a device location engine that is not available here).
 * Location updates cannot be started: requesting them answers with an error code and no fix
 * follows.
 */
public class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private static final int ERROR_NOT_AVAILABLE = 1;
    private static TencentLocationManager instance;

    private int coordinateType = COORDINATE_TYPE_WGS84;

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public String getVersion() {
        return "";
    }

    public String getBuild() {
        return "";
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return ERROR_NOT_AVAILABLE;
    }

    public void removeUpdates(TencentLocationListener listener) {
    }

    public void enableForegroundLocation(int notificationId, Notification notification) {
    }

    public void disableForegroundLocation(boolean removeNotification) {
    }
}
