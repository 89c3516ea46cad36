/*
 * Formats Tencent and system location objects as one-line debug strings and returns "null" for
 * null input.
 */
package com.tencent.wework.function.location;

import android.location.Location;

import com.tencent.map.geolocation.TencentLocation;

public class Locations {

    public static String debug_dumpTencentLocation(TencentLocation loc) {
        if(loc == null) {
            return "null";
        }

        // Fields are concatenated directly, so a null name, address or poi list prints as "null".
        return "(accuracy: " + loc.getAccuracy() + " latlng: " + loc.getLatitude() + ", " + loc.getLongitude() + " name: " + loc.getName() + " addr: " + loc.getAddress() + " poiList: " + loc.getPoiList() + ")";
    }

    public static String debug_SysLocation(Location location) {
        if(location == null) {
            return "null";
        }

        return "(accuracy: " + location.getAccuracy() + " latlng: " + location.getLatitude() + ", " + location.getLongitude() + ")";
    }

}
