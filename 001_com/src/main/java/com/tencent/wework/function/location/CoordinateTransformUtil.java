package com.tencent.wework.function.location;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Converts positions between WGS-84 (GPS) and GCJ-02 (the offset datum that maps of mainland
 * China use). Outside mainland China both are the same, so positions there are left as they are.
 * The GCJ-02 to WGS-84 direction is the usual one-step approximation (error of a few metres).
 */
public final class CoordinateTransformUtil {

    private static final double PI = Math.PI;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private CoordinateTransformUtil() {
    }

    /** The location with its position moved from WGS-84 to GCJ-02. */
    public static TencentLocation wgs84togcj02(TencentLocation location) {
        if (location == null) {
            return null;
        }
        double[] converted = wgs84togcj02(location.getLongitude(), location.getLatitude());
        return withPosition(location, converted[1], converted[0], TencentLocationManager.COORDINATE_TYPE_GCJ02);
    }

    /** The location with its position moved from GCJ-02 to WGS-84. */
    public static TencentLocation gcj02towgs84(TencentLocation location) {
        if (location == null) {
            return null;
        }
        double[] converted = gcj02towgs84(location.getLongitude(), location.getLatitude());
        return withPosition(location, converted[1], converted[0], TencentLocationManager.COORDINATE_TYPE_WGS84);
    }

    /** @return {longitude, latitude} in GCJ-02 */
    public static double[] wgs84togcj02(double lng, double lat) {
        if (outOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        double[] delta = delta(lng, lat);
        return new double[]{lng + delta[0], lat + delta[1]};
    }

    /** @return {longitude, latitude} in WGS-84 */
    public static double[] gcj02towgs84(double lng, double lat) {
        if (outOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        double[] delta = delta(lng, lat);
        return new double[]{lng - delta[0], lat - delta[1]};
    }

    /** The GCJ-02 offset at a WGS-84 position: {dLng, dLat} in degrees. */
    private static double[] delta(double lng, double lat) {
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLng, dLat};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    /** A rough box around mainland China; positions outside are not offset. */
    private static boolean outOfChina(double lng, double lat) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * A view of the location with another position and coordinate type; every other value is the
     * original's.
     */
    private static TencentLocation withPosition(final TencentLocation original, final double latitude,
                                                final double longitude, final int coordinateType) {
        return (TencentLocation) Proxy.newProxyInstance(TencentLocation.class.getClassLoader(),
                new Class<?>[]{TencentLocation.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        switch (method.getName()) {
                            case "getLatitude":
                                return latitude;
                            case "getLongitude":
                                return longitude;
                            case "getCoordinateType":
                                return coordinateType;
                            default:
                                try {
                                    return method.invoke(original, args);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                        }
                    }
                });
    }
}
