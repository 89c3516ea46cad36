/*
 * Searches nearby places through a web HTTP API and checks whether location permission and
 * location providers are available. searchWithHttp builds the query URL with the key read from
 * manifest meta-data and runs the request on a new thread. It turns the "data" array into
 * LocationDataItem objects, drops items outside the radius when asked, and returns success or
 * failure through callbackOnMainThread on the main looper. checkGPSAvailable combines
 * hasGPSPermission, isGPSOpen and isAGPSOpen into one of the GPS_* codes. isGPSSettingOpen only
 * reports whether either provider is enabled. A recursive GCD helper sits alongside.
 */
package com.tencent.wework.function.location;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.pb.adaptation.phone.IssueSettings;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.GeographyUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.LocationListManager.LocationDataItem;
import com.tencent.weworklocal.common.network.HttpConnectionManager;
import com.tencent.weworklocal.common.network.HttpUtil;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public enum LocationHelper {

    /**
     * The only enum constant; its constructor runs once, on first use of the enum, and builds the
     * TencentSearch client from the application context.
     */
    INSTANCE;
    private static final String LOG_TAG = "LocationHelper:kross:location:gps";

    /**
     * Bound to the main looper, so results posted from the search thread run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Codes returned by checkGPSAvailable; the permission check comes first, so -1 is returned
     * even when providers are enabled.
     */
    public static final int GPS_NO_PERMISSION = -1;
    public static final int GPS_NOT_AVAILABLE = 0;
    public static final int GPS_GPS_ONLY = 1;
    public static final int GPS_AGPS_ONLY = 2;
    public static final int GPS_GPS_AND_AGPS = 3;


    private TencentSearch mTencentSearch = null;


    /**
     * CODE_SUCCESS comes with a list that may be empty; CODE_FAILURE always comes with a null list
     * and false as the second argument.
     */
    public interface LocationSearchCallback {
        static final int CODE_SUCCESS = 1;
        static final int CODE_FAILURE = 2;

        void onLocationResult(int code, boolean hasMore, List<LocationDataItem> list);
    }

    LocationHelper() {
        mTencentSearch = new TencentSearch(WwUtil.APPLICATION_CONTEXT);
    }

    /**
     * Placeholders in order: latitude, longitude, radius, page size, page index, key; results are
     * ordered by distance.
     */
    private static final String SEARCH_URL = "https://apis.map.qq.com/ws/place/v1/search?boundary=nearby(%f,%f,%d)&page_size=%d&page_index=%d&orderby=" +
            "_distance&key=%s";

    public void searchWithHttp(final double lat, final double lng, final int radius, final boolean forceRadiusFilter, final int pageIndex, final int pageSize, final LocationSearchCallback callback) {

        WwLog.i(LOG_TAG, "searchWithHttp lat lng: " + lat + ", " + lng + " radius: " + radius + " forceRadiusFilter: " + forceRadiusFilter + " pageIndex: " + pageIndex + " pageSize: " + pageSize);

        // Locale.CHINA fixes the decimal separator to '.', so %f gives six-decimal coordinates
        // such as 39.908823 and never a comma form that would break the query.
        final String url = String.format(Locale.CHINA,
                SEARCH_URL,
                lat,
                lng,
                radius,
                pageSize,
                pageIndex,
                getTencentMapSdkKey());
        WwLog.w("LocationHelper", "searchWithhttp new thread");
        // Each call starts its own thread, so concurrent searches are not serialized and their
        // callbacks may arrive in any order.
        new Thread() {
            @Override
            public void run() {
                HttpUtil httpClient = HttpConnectionManager.getSinglgInstance().acquireHttpUtil(url);
                if (httpClient != null) {
                    try {
                        httpClient.openConnection();
                        int respCode = httpClient.getResposeCode();

                        WwLog.i(LOG_TAG, "searchWithHttp http response code : " + respCode);
                        if (HttpURLConnection.HTTP_OK == respCode) {
                            byte[] responseData = httpClient.getResponse();

                            // An empty or missing body counts as failure rather than as an empty
                            // page.
                            if (responseData != null && responseData.length > 0) {
                                Log.d("NETFLOW", "NETFLOW LocationHelper searchWithHttp download length :", responseData.length);
                                String data = new String(responseData);
                                // Malformed JSON or a missing "data" key throws and falls into the
                                // catch below, which reports failure.
                                JSONObject jobj = new JSONObject(data);
                                JSONArray jarr = jobj.getJSONArray("data");
                                List<LocationDataItem> results = new ArrayList<>();

                                for (int i = 0; i < jarr.length(); i++) {

                                    JSONObject poi = jarr.getJSONObject(i);
                                    LocationDataItem item = LocationDataItem.newInstance(poi);

                                    // Example: with radius 500, an item computed 620 away is
                                    // skipped, so fewer than pageSize items can be delivered.
                                    if (forceRadiusFilter) {
                                        double distance = GeographyUtil.computeGeoDistance(item.getLatitude(), item.getLongitude(), lat, lng);
                                        if (distance > radius) {
                                            WwLog.v(LOG_TAG, "searchWithHttp 超过" + radius + "米，跳过" + item.getName());
                                            continue;
                                        }
                                    }
                                    results.add(item);
                                }

                                /**
                                 * 如果搜索结果数量跟请求数量不一致，则视为最后一页
                                 */
                                boolean isLastPage = jarr.length() != pageSize;

                                callbackOnMainThread(callback, LocationSearchCallback.CODE_SUCCESS, isLastPage, results);

                            } else {
                                WwLog.i(LOG_TAG, "searchWithHttp 数据为空");
                                callbackOnMainThread(callback, LocationSearchCallback.CODE_FAILURE, false, null);
                            }

                        } else {
                            callbackOnMainThread(callback, LocationSearchCallback.CODE_FAILURE, false, null);
                        }

                    } catch (Exception e) {
                        // Any exception while connecting, reading or parsing reports failure; the
                        // exception itself is not logged.
                        callbackOnMainThread(callback, LocationSearchCallback.CODE_FAILURE, false, null);
                    } finally {
                        // Runs on every path, so the HttpUtil acquired above goes back to the
                        // manager even after an exception.
                        HttpConnectionManager.getSinglgInstance().releaseHttpUtil(httpClient);
                    }
                } else {
                    // No HttpUtil could be acquired for the URL, so no request is made.
                    callbackOnMainThread(callback, LocationSearchCallback.CODE_FAILURE, false, null);
                }
            }
        }.start();
    }

    /**
     * Returns true when either the GPS or the network provider is enabled; permission does not
     * affect the result, and any exception gives false.
     */
    public static boolean isGPSSettingOpen() {

        WwLog.i(LOG_TAG, "isGPSSettingOpen 开始检测是否定位设置打开");

        try {
            WwLog.i(LOG_TAG, "is wifi: " + NetworkUtil.isWifi(WwUtil.APPLICATION_CONTEXT) + " is mobile: " + NetworkUtil.isMobile(WwUtil.APPLICATION_CONTEXT));
            LocationHelper.hasGPSPermission();


            boolean hasGPS = isGPSOpen();
            WwLog.i(LOG_TAG, "    GPS卫星定位：" + hasGPS);

            boolean hasAGPS = isAGPSOpen();
            WwLog.i(LOG_TAG, "    AGPS辅助定位：" + hasAGPS);

            if (hasGPS || hasAGPS) {
                return true;
            }
        } catch (Exception e) {
            WwLog.i(LOG_TAG, e);
        }
        return false;
    }


    /**
     * All three checks run and are logged before deciding. Mapping: no permission gives -1;
     * otherwise GPS plus network gives 3, GPS alone 1, network alone 2, neither 0.
     */
    public static int checkGPSAvailable() {
        boolean hasPermission = hasGPSPermission();
        boolean hasGPS = isGPSOpen();
        boolean hasAGPS = isAGPSOpen();

        WwLog.i(LOG_TAG, "LocationHelper.checkGPSAvailable hasPermission: " + hasPermission + " hasGPS: " + hasGPS + " hasAGPS: " + hasAGPS);

        if (hasPermission) {
            if (hasGPS) {
                if (hasAGPS) {
                    return GPS_GPS_AND_AGPS;
                } else {
                    return GPS_GPS_ONLY;
                }
            } else {
                if (hasAGPS) {
                    return GPS_AGPS_ONLY;
                } else {
                    return GPS_NOT_AVAILABLE;
                }
            }
        } else {
            return GPS_NO_PERMISSION;
        }
    }

    /**
     * Reads the enabled state of the GPS provider from the system LocationManager.
     */
    public static boolean isGPSOpen() {
        LocationManager locationManager = (LocationManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Reports whether the network provider is enabled; checkGPSAvailable counts this as AGPS.
     */
    public static boolean isAGPSOpen() {
        LocationManager locationManager = (LocationManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Defaults to true below KitKat, when checkOp cannot be found or invoked, and when the mode is
     * none of allowed, ignored or errored. Only a null AppOpsManager, the Xiaomi case, or an
     * ignored or errored mode give false.
     */
    public static boolean hasGPSPermission() {
        boolean permission = true;

        Context context = WwUtil.APPLICATION_CONTEXT;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
                if(appOpsManager == null) {
                    return false;
                }
                // checkOp is reached through reflection and takes an integer op code.
                Method m = appOpsManager.getClass().getMethod("checkOp", int.class, int.class, String.class);
                if (m != null) {
                    // 2 为精确定位的 op
                    Integer value = (Integer)m.invoke(appOpsManager, 2, Binder.getCallingUid(), context.getPackageName());
                    WwLog.i(LOG_TAG, "AppOpsManager value =", value);

                    // 小米机型上 value 为 4 时视为没有定位权限
                    if(IssueSettings.isXiaoMi && value == 4) {
                        return false;
                    }

                    switch(value) {
                        case AppOpsManager.MODE_ALLOWED:
                            permission = true;
                            break;
                        case AppOpsManager.MODE_IGNORED:
                        case AppOpsManager.MODE_ERRORED:
                            permission = false;
                            break;
                    }
                }
            } else {
                permission = true;
            }
        } catch (Throwable e) {
            WwLog.i(LOG_TAG, "hasGPSPermission " + e);
            permission = true;
        }

        WwLog.i(LOG_TAG, "hasGPSPermission " + permission);
        return permission;
    }

    /**
     * A null callback drops the result silently. Calls from the search thread are always posted; a
     * call already on the main thread runs immediately, inside its caller.
     */
    private void callbackOnMainThread(final LocationSearchCallback callback, final int code, final boolean isLastPage, final List<LocationDataItem> data) {
        if (callback != null) {
            if (Threads.isOnMainThread()) {
                callback.onLocationResult(code, isLastPage, data);
            } else {
                mHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                callback.onLocationResult(code, isLastPage, data);
                            }
                        }
                );
            }
        }
    }

    /**
     * 利用欧几里得算法（辗转相除法）求两个数的最大公约数
     *
     * @param c 第一个数
     * @param m 第二个数
     * @return 最大公约数
     */
    public static long getGcd(long c, long m) {
        // Example: getGcd(12, 18) sets max 18, min 12 and r 6, then getGcd(12, 6) gets r 0 and
        // returns 6; argument order does not matter.
        long max = c > m ? c : m;
        long min = c < m ? c : m;
        long r = max % min;
        //如果能够整除,说明较小的数为两个数的最大公约数
        if (r == 0) {
            return min;
        }
        return getGcd(min, r);
    }

    /**
     * Cached for the whole process and shared by every search.
     */
    private static String sTencentMapSdkKey = null;

    public String getTencentMapSdkKey() {
        // A null or empty cache triggers a new lookup, so a lookup that failed is retried on the
        // next call.
        if (sTencentMapSdkKey == null || sTencentMapSdkKey.equals("")) {
            try {
                ApplicationInfo appInfo = WwUtil.APPLICATION_CONTEXT.getPackageManager()
                        .getApplicationInfo(WwUtil.APPLICATION_CONTEXT.getPackageName(),
                                PackageManager.GET_META_DATA);
                // Reads the manifest meta-data entry TencentMapSDK of this application package.
                sTencentMapSdkKey = appInfo.metaData.getString("TencentMapSDK");
                WwLog.i(LOG_TAG, "SDK KEY:" + sTencentMapSdkKey);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return sTencentMapSdkKey;
    }
}
