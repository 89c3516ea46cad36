/*
 * Great-circle distance in metres between two latitude and longitude points given in degrees, by
 * the haversine formula.
 */
package com.tencent.android.support.util;

public class GeographyUtil {
    // 椭球形模型长半径
    private static final double EARTH_RADIUS = 6378137;

    /**
     * 求两点之间距离
     * 单位：米
     *
     * 球形模型: Great Circle Distance , Haversine formula
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {

        lat1 = rad(lat1);
        lat2 = rad(lat2);

        double a = lat1 - lat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2), 2) +
                Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b/2), 2)));
        // Rounds to four decimal places: two equator points 1 degree of longitude apart give
        // 111319.4908 m.
        s = s * EARTH_RADIUS * 10000;
        s = Math.round(s);
        s = s / 10000;
        return s;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
}
