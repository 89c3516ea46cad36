/*
 * Location value that either wraps an SDK TencentLocation or is filled from a reverse-geocoding
 * JSON reply. Name, address, coordinates, accuracy and coordinate type are held in fields, and
 * setters can overwrite them. Most other getters delegate to the wrapped location and fall back to
 * null or 0 when there is none. Province and city prefer stored values. The POI list comes from
 * the wrapped location when present, else from the parsed list.
 */
package com.tencent.wework.location;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentPoi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentLocationImpl implements TencentLocation {
    private double mLatitude = 0;

    private double mLongitude = 0;

    private String mName = "";

    private String mAddress = "";

    private ArrayList<TencentPoi> mPoiList = new ArrayList<>();

    /**
     * JSON-built instances keep this default of 30, since only the wrapping constructor and
     * setMockData change it.
     */
    private float mAccuracy = 30f;

    private String mProvince = "";

    private String mCity = "";

    private int mCoordinateType = 1;

    /**
     * Set only by the wrapping constructor; whether it is null decides if getters delegate or use
     * fallbacks.
     */
    private TencentLocation mTencentLocation = null;

    // 通过腾讯地图提供的接口获取的地理位置
    public TencentLocationImpl(TencentLocation location) {
        // The location must be non-null. Province, city and POIs are not copied here but read from
        // it on demand.
        mTencentLocation = location;

        mLatitude = mTencentLocation.getLatitude();
        mLongitude = mTencentLocation.getLongitude();
        mAccuracy = mTencentLocation.getAccuracy();
        mName = mTencentLocation.getName();
        mAddress = mTencentLocation.getAddress();
        mCoordinateType = mTencentLocation.getCoordinateType();
    }

    // 通过腾讯地图提供的HTTP接口获取的地理位置
    public TencentLocationImpl(JSONObject jsonObj, int coordinateType) {
        // Expects result.location.lat/lng, result.formatted_addresses.recommend, result.address,
        // result.address_component.province/city and result.pois, plus a top-level request_id.
        // Parsing stops at the first missing or unconvertible key: fields set before it keep their
        // values, and the rest keep their defaults. For example, a reply lacking pois still gets
        // name, address, province and city but an empty POI list.
        try {
            // Set first so the caller's coordinate type survives even if parsing fails.
            mCoordinateType = coordinateType;

            JSONObject res_json = jsonObj.getJSONObject("result");

            // The request id goes to TencentMapHttpAPI before the location is read, so it is
            // recorded even when later keys are missing.
            TencentMapHttpAPI.setRecentRequestId(jsonObj.getString("request_id"));

            JSONObject location = res_json.getJSONObject("location");

            mLatitude = location.getDouble("lat");
            mLongitude = location.getDouble("lng");
            JSONObject recommend_addr = res_json.getJSONObject("formatted_addresses");
            String recommend = recommend_addr.getString("recommend");
            mName = recommend;

            String address = res_json.getString("address");
            mAddress = address;

            JSONObject address_component = res_json.getJSONObject("address_component");
            mProvince = address_component.getString("province");
            mCity = address_component.getString("city");

            JSONArray poi_array = res_json.getJSONArray("pois");
            if (poi_array != null && poi_array.length() > 0) {
                for (int i = 0; i < poi_array.length(); i++) {
                    JSONObject poi_json = poi_array.getJSONObject(i);
                    // A non-object entry makes getJSONObject throw, which ends the loop and keeps
                    // the POIs added so far.
                    TencentPoiImpl poiImpl = new TencentPoiImpl(poi_json);
                    mPoiList.add(poiImpl);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the name even for a wrapped location, since getName always reads the field.
     */
    public void setName(String name) {
        mName = name;
    }

    public void setAddress(String addr) {
        mAddress = addr;
    }

    /**
     * True only for instances made by the wrapping constructor.
     */
    public boolean isCopyFromTencentLocation() {
        return mTencentLocation != null;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setCoordinateType(int coordinateType) {
        mCoordinateType = coordinateType;
    }

    /**
     * Changes only coordinates and accuracy; isMockGps still reports the wrapped location's value,
     * or 0.
     */
    public void setMockData(double latitude, double longitude, float accuracy) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAccuracy = accuracy;
    }

    /**
     * 获取定位来源
     **/
    public String getProvider() {
        // Same delegation pattern as the other SDK-only getters below: the wrapped location's
        // value, or null when this instance came from JSON.
        if (mTencentLocation != null) {
            return mTencentLocation.getProvider();
        }
        return null;
    }

    /**
     * 获取纬度
     **/
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * 获取经度
     **/
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * 获取海拔
     **/
    public double getAltitude() {
        if (mTencentLocation != null) {
            return mTencentLocation.getAltitude();
        }
        return 0;
    }

    /**
     * 获取精度
     **/
    public float getAccuracy() {
        return mAccuracy;
    }

    /**
     * 获取当前位置名称
     **/
    public String getName() {
        return mName;
    }

    /**
     * 获取当前位置地址
     **/
    public String getAddress() {
        return mAddress;
    }

    /**
     * 获取坐标类型
     **/
    public int getCoordinateType() {
        return mCoordinateType;
    }

    @Override
    public Integer getAreaStat() {
        if (mTencentLocation != null) {
            return mTencentLocation.getAreaStat();
        }
        return null;
    }

    @Override
    public String getCityCode() {
        if (mTencentLocation != null) {
            return mTencentLocation.getCityCode();
        }
        return null;
    }

    @Override
    public String getCityPhoneCode() {
        if (mTencentLocation != null) {
            return mTencentLocation.getCityPhoneCode();
        }
        return null;
    }

    @Override
    public Bundle getExtra() {
        if (mTencentLocation != null) {
            return mTencentLocation.getExtra();
        }
        return null;
    }

    @Override
    public int getGPSRssi() {
        // Always 0, like the indoor getters below, even when a location is wrapped.
        return 0;
    }

    @Override
    public String getIndoorBuildingFloor() {
        return null;
    }

    @Override
    public String getIndoorBuildingId() {
        return null;
    }

    @Override
    public int getIndoorLocationType() {
        return 0;
    }

    /**
     * 获取国家
     **/
    public String getNation() {
        if (mTencentLocation != null) {
            return mTencentLocation.getNation();
        }
        return null;
    }

    /**
     * 获取省份
     **/
    public String getProvince() {
        // A non-empty stored province wins. The wrapping constructor never sets it, so wrapped
        // instances delegate, and a JSON instance with an empty province returns "".
        if (TextUtils.isEmpty(mProvince)) {
            return mTencentLocation != null ? mTencentLocation.getProvince() : "";
        } else {
            return mProvince;
        }
    }

    /**
     * 获取城市
     **/
    public String getCity() {
        // Same rule as getProvince, using the city from address_component.
        if (TextUtils.isEmpty(mCity)) {
            return mTencentLocation != null ? mTencentLocation.getCity() : "";
        } else {
            return mCity;
        }
    }

    /**
     * 获取区县
     **/
    public String getDistrict() {
        if (mTencentLocation != null) {
            return mTencentLocation.getDistrict();
        }
        return null;
    }

    /**
     * 获取Town
     **/
    public String getTown() {
        if (mTencentLocation != null) {
            return mTencentLocation.getTown();
        }
        return null;
    }

    /**
     * 获取Village
     **/
    public String getVillage() {
        if (mTencentLocation != null) {
            return mTencentLocation.getVillage();
        }
        return null;
    }

    /**
     * 获取街道
     **/
    public String getStreet() {
        if (mTencentLocation != null) {
            return mTencentLocation.getStreet();
        }
        return null;
    }

    /**
     * 获取街道号码
     **/
    public String getStreetNo() {
        if (mTencentLocation != null) {
            return mTencentLocation.getStreetNo();
        }
        return null;
    }

    /**
     * 获取POI列表
     **/
    public List<TencentPoi> getPoiList() {
        // For a wrapped location its POIs are returned and mPoiList, which only the JSON
        // constructor fills, is ignored.
        if (mTencentLocation != null) {
            return mTencentLocation.getPoiList();
        } else {
            return mPoiList;
        }
    }

    @Override
    public float getBearing() {
        if (mTencentLocation != null) {
            return mTencentLocation.getBearing();
        }
        return 0;
    }

    @Override
    public float getSpeed() {
        if (mTencentLocation != null) {
            return mTencentLocation.getSpeed();
        }
        return 0;
    }

    @Override
    public long getTime() {
        if (mTencentLocation != null) {
            return mTencentLocation.getTime();
        }
        return 0;
    }

    @Override
    public long getElapsedRealtime() {
        if (mTencentLocation != null) {
            return mTencentLocation.getElapsedRealtime();
        }
        return 0;
    }

    @Override
    public double getDirection() {
        if (mTencentLocation != null) {
            return mTencentLocation.getDirection();
        }
        return 0;
    }

    @Override
    public int isMockGps() {
        if (mTencentLocation != null) {
            return mTencentLocation.isMockGps();
        }
        return 0;
    }
}
