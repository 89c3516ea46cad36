package com.tencent.wework.api.model;

import android.os.Bundle;

public class WWMediaLocation extends WWMediaMessage {
    private static final String KEY_ADDRESS = "_wwlocobject_address";
    private static final String KEY_LATITUDE = "_wwlocobject_latitude";
    private static final String KEY_LONGITUDE = "_wwlocobject_longitude";
    private static final String KEY_ZOOM = "_wwlocobject_zoom";

    public String address;
    public double latitude;
    public double longitude;
    public double zoom;

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public boolean checkArgs() {
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
    }

    @Override
    protected void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString(KEY_ADDRESS, address);
        bundle.putDouble(KEY_LATITUDE, latitude);
        bundle.putDouble(KEY_LONGITUDE, longitude);
        bundle.putDouble(KEY_ZOOM, zoom);
    }

    @Override
    protected void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        address = bundle.getString(KEY_ADDRESS);
        latitude = bundle.getDouble(KEY_LATITUDE);
        longitude = bundle.getDouble(KEY_LONGITUDE);
        zoom = bundle.getDouble(KEY_ZOOM);
    }
}
