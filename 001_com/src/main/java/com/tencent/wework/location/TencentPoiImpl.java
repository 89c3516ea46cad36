/*
 * Wraps one POI entry of a Tencent Map JSON response as a TencentPoi. The constructor copies the
 * entry's title, address, category, distance, id and nested location coordinates into fields once,
 * and the getters return those copies.
 */
package com.tencent.wework.location;

import com.tencent.map.geolocation.TencentPoi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯地图 POI相关的接口
 *
 */
public class TencentPoiImpl implements TencentPoi{

	private String mName = "";

	private String mAddress = "";

	private String mCategory = "";

	private double mDistance = 0;

	private double mLat = 0;

	private double mLng = 0;

	private String mUid = "";

	/**
	 * Keys are read in order. A missing or mistyped key throws JSONException, which is caught, so
	 * fields read before it keep their parsed values and the rest keep their defaults of "" or 0.
	 * A null object leaves every field at its default.
	 */
	public TencentPoiImpl(JSONObject jsonObject){
		if(jsonObject != null){
			try {
				mName = jsonObject.getString("title");
				mAddress = jsonObject.getString("address");
				mCategory = jsonObject.getString("category");
				mDistance = jsonObject.getDouble("_distance");
				mUid = jsonObject.getString("id");
				JSONObject location = jsonObject.getJSONObject("location");
				mLat = location.getDouble("lat");
				mLng = location.getDouble("lng");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取地点名称
	 */
	@Override
	public String getName() {
		return mName;
	}

	/**
	 * 获取详细地址
	 */
	@Override
	public String getAddress() {
		return mAddress;
	}

	/**
	 * 获取相对于当前经纬度的方位描述
	 */
	@Override
	public String getDirection() {
		// Always null, because no direction is parsed from the JSON.
		return null;
	}

	/**
	 * 获取所属分类
	 */
	@Override
	public String getCatalog() {
		return mCategory;
	}

	/**
	 * 获取相对于当前经纬度的距离
	 *
	 * @return 返回值为米
	 */
	@Override
	public double getDistance() {
		return mDistance;
	}

	/**
	 * 获取纬度
	 */
	@Override
	public double getLatitude() {
		return mLat;
	}

	/**
	 * 获取经度
	 */
	@Override
	public double getLongitude() {
		return mLng;
	}

	/**
	 * 获取id
	 */
	@Override
	public String getUid() {
		return mUid;
	}
}
