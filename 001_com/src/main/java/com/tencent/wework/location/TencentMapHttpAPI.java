/*
 * Calls the Tencent Map web service over HTTP. geocoder reverse-geocodes a latitude and longitude
 * into a JSON result with nearby POIs, and reportPoiClick posts which POI a user picked. Both run
 * their request on a background thread through an HttpUtil taken from HttpConnectionManager, which
 * a finally block returns once it has been acquired. geocoder hands its result back on the main
 * thread. The SDK key is read from the app's manifest meta-data and cached in a static field, and
 * callers can store and read back a static request id.
 */
package com.tencent.wework.location;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.android.support.util.StringUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.common.network.HttpConnectionManager;
import com.tencent.weworklocal.common.network.HttpUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TencentMapHttpAPI {

	private static final String LOG_TAG = "TencentMapHttpAPI";

	public interface IGeoCoderCallback {
		void onResult(JSONObject locationData);
	}

	/**
	 * Values for one POI click report: reportPoiClick sends requestId as request_id, clickPoiIndex
	 * as idx, dataId as data_id and userId as userid, and sends lat and lng under their own names.
	 */
	public static class ReportParam {
		public String requestId;
		// clickPoiIndex
		public int clickPoiIndex;
		// dataId
		public String dataId;
		// 系统userId
		public String userId;
		// 纬度
		public double lat;
		// 经度
		public double lng;
	}

	/**
	 * Stays null or empty until a lookup succeeds, so each call to getTencentMapSdkKey retries the
	 * manifest read until then.
	 */
	private static String sTencentMapSdkKey = null;

	/**
	 * Reads the "TencentMapSDK" entry from the application's manifest meta-data on first use and
	 * caches it. If the package lookup throws NameNotFoundException, the stack trace is printed
	 * and the current cached value is returned, which is null on a first failure.
	 */
	public static String getTencentMapSdkKey(){
		if (sTencentMapSdkKey == null || sTencentMapSdkKey.equals("")) {
			ApplicationInfo info;
			try {
				info = WwUtil.APPLICATION_CONTEXT.getPackageManager().getApplicationInfo(WwUtil.APPLICATION_CONTEXT.getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = info.metaData;
				sTencentMapSdkKey = bundle.getString("TencentMapSDK");
				Log.i(LOG_TAG, "SDK KEY:" + sTencentMapSdkKey);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return sTencentMapSdkKey;
	}

	/**
	 * Built once during class initialization. sTencentMapSdkKey is declared above, so it has
	 * already been set to null when this initializer calls getTencentMapSdkKey, and the key
	 * fetched here is fixed into the template. The three format slots take latitude, longitude and
	 * the get_poi flag; the radius is 1000 and the page size 20.
	 */
	private static final String REQ_POI_URL_TEMPLATE_WX =
			"https://apis.map.qq.com/ws/geocoder/v1/?location=%f,%f&poi_options=radius=1000;page_size=20;policy=5;page_index=0" +
			"&get_poi=%d&key="+getTencentMapSdkKey();

	/**
	 * Holds the last id passed to setRecentRequestId; it is an empty string until the first call.
	 */
	public static String sRequestId = "";
	/**
	 * 请求poi
	 */
	public static void geocoder(final double lat, final double lng, IGeoCoderCallback callback) {
		Log.i(LOG_TAG, "TencentMapHttpAPI.geocoder", lat, lng);

		// A value of 1 asks the service to include POIs in the reverse-geocode result.
		int getPoiEnable = 1;

		// Locale.US keeps a dot as the decimal separator whatever the device locale. %f prints six
		// decimals, so lat 39.9 and lng 116.4 become location=39.900000,116.400000.
		String url = String.format(Locale.US, REQ_POI_URL_TEMPLATE_WX,
		                           lat, lng,
		                           getPoiEnable);

		Log.i(LOG_TAG, "TencentMapHttpAPI.geocoder", url);

		final IGeoCoderCallback callbackFinal = callback;

		ThreadUtils.runOnBackground(new Runnable() {
			@Override
			public void run() {
				// Each path below posts one callback to the main thread. Success posts the parsed
				// JSON. failCallback posts null for a missing HttpUtil, a non-200 code, an empty
				// body, a nonzero status or any exception, such as malformed JSON.
				HttpUtil httpUtil = HttpConnectionManager.getSinglgInstance().acquireHttpUtil(url);
				Runnable failCallback = new Runnable() {
					@Override
					public void run() {
						if (callbackFinal != null) {
							callbackFinal.onResult(null);
						}
					}
				};
				// Returning before the try means a null HttpUtil never reaches releaseHttpUtil in
				// the finally block.
				if (httpUtil == null) {
					ThreadUtils.runOnMainThread(failCallback);
					return;
				}
				try {
					httpUtil.openConnection();
					int resposeCode = httpUtil.getResposeCode();
					Log.i(LOG_TAG, "requestPoiWithHttp http response code : " + resposeCode);
					if (HttpURLConnection.HTTP_OK == resposeCode) {
						byte[] data = httpUtil.getResponse();
						if (data != null && data.length > 0) {
							// The body is decoded with the platform default charset.
							String json = new String(data);
							final JSONObject jsonRoot = new JSONObject(json);
							final int status = jsonRoot.getInt("status");
							Log.i(LOG_TAG, "TencentMapHttpAPI.requestPoiWithHttp.run", "status:", status);
							// Only a status of 0 in the body counts as success; any other value
							// goes to failCallback even though HTTP returned 200.
							if (0 == status) {
								ThreadUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										if(callbackFinal != null)
										{
											callbackFinal.onResult(jsonRoot);
										}
									}
								});
							} else {
								Log.w(LOG_TAG, "TencentMapHttpAPI.requestPoiWithHttp.run", "json status:", status);
								ThreadUtils.runOnMainThread(failCallback);
							}
						} else {
							Log.w(LOG_TAG, "TencentMapHttpAPI.requestPoiWithHttp.run", "data len error");
							ThreadUtils.runOnMainThread(failCallback);
						}
					} else {
						Log.w(LOG_TAG, "TencentMapHttpAPI.requestPoiWithHttp.run", "http resp code:", resposeCode);
						ThreadUtils.runOnMainThread(failCallback);
					}
				} catch (Exception e) {
					ThreadUtils.runOnMainThread(failCallback);
				} finally {
					HttpConnectionManager.getSinglgInstance().releaseHttpUtil(httpUtil);
				}
			}
		});
	}

	/**
	 * jsonobject -> TencentLocation
	 */
	public static TencentLocation convert(JSONObject json, int index) {
		// Passes both the whole response and the chosen index to TencentLocationImpl.
		TencentLocation location = new TencentLocationImpl(json, index);
		return location;
	}

	/**
	 * 给腾讯地图上报使用微地图选点的用户信息
	 */
	public static void reportPoiClick(final TencentMapHttpAPI.ReportParam param) {
		Log.i(LOG_TAG, "TencentMapHttpAPI.reportPoiClick",
				"clickPoiIndex", param.clickPoiIndex,
				"requestId", param.requestId,
				"dataId", param.dataId,
				"userId", param.userId,
				"lat", param.lat,
				"lng", param.lng);

		final String url = "https://apis.map.qq.com/data_report/upload";

		// Nothing is returned to the caller, and a successful response body is only logged.
		ThreadUtils.runOnBackground(new Runnable() {
			@Override
			public void run() {
				HttpUtil httpUtil = HttpConnectionManager.getSinglgInstance().acquireHttpUtil(url);
				if (httpUtil == null) {
					return;
				}
				Runnable failCallback = new Runnable() {
					@Override
					public void run() {
					}
				};
				try {
					Map<String, String> headers = new HashMap<>();
					headers.put("content-type", "application/json");
					httpUtil.openConnection(null, headers, true);
					// The body takes the shape {"data":[{...}]}, a one-element array holding this
					// click's fields.
					JSONObject jsonBody = new JSONObject();
					JSONArray jsonArray = new JSONArray();
					JSONObject jsonData = new JSONObject();
					jsonData.put("api_id", "rgc");
					jsonData.put("request_id", param.requestId);
					// Unix time in whole seconds, so 12345678 ms becomes 12345.
					jsonData.put("time", System.currentTimeMillis()/1000);
					jsonData.put("idx", param.clickPoiIndex);
					jsonData.put("data_id", param.dataId);
					jsonData.put("userid", param.userId);
					jsonData.put("ref_ver", WwUtil.getVersionCode());
					jsonData.put("lat", param.lat);
					jsonData.put("lng", param.lng);
					jsonData.put("dev", WwUtil.getModel());
					jsonData.put("os", "Android");
					jsonData.put("os_ver", WwUtil.getSystemVersion());
					jsonData.put("lang", "zh");
					jsonData.put("ref", 20201);
					// Sends the same cached key that the geocoder URL uses.
					jsonData.put("key", getTencentMapSdkKey());
					jsonArray.put(jsonData);
					jsonBody.put("data", jsonArray);
					String jsonSrc = jsonBody.toString();
					Log.i(LOG_TAG, "TencentMapHttpAPI.reportPoiClick", jsonSrc);
					// The body is encoded as UTF-8 to match the JSON content-type header set
					// above.
					httpUtil.post(StringUtil.utf8Bytes(jsonSrc), false);
					int resposeCode = httpUtil.getResposeCode();
					Log.i(LOG_TAG, "reportPoiClick http response code : " + resposeCode);
					if (HttpURLConnection.HTTP_OK == resposeCode) {
						byte[] data = httpUtil.getResponse();
						if (data != null && data.length > 0) {
							String json = new String(data);
							Log.i(LOG_TAG, "TencentMapHttpAPI.reportPoiClick response", json);
						} else {
							Log.w(LOG_TAG, "TencentMapHttpAPI.reportPoiClick.run", "data len error");
							ThreadUtils.runOnMainThread(failCallback);
						}
					} else {
						Log.w(LOG_TAG, "TencentMapHttpAPI.reportPoiClick.run", "http resp code:", resposeCode);
						ThreadUtils.runOnMainThread(failCallback);
					}
				} catch (Exception e) {
					ThreadUtils.runOnMainThread(failCallback);
				} finally {
					HttpConnectionManager.getSinglgInstance().releaseHttpUtil(httpUtil);
				}
			}
		});
	}

	/**
	 * 设置当前请求的requestid
	 */
	public static void setRecentRequestId(String requestId) {
		Log.i(LOG_TAG, "TencentMapHttpAPI.setRecentRequestId", requestId);
		// Overwrites any earlier id; getRecentRequestId returns this value until the next call.
		sRequestId = requestId;
	}

	/**
	 * 获取当前请求的requestid
	 */
	public static String getRecentRequestId() {
		Log.i(LOG_TAG, "TencentMapHttpAPI.getRecentRequestId", sRequestId);
		return sRequestId;
	}
}
