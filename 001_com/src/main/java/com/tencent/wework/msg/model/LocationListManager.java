/*
 * Keeps location entries for a map picker: a lazily created singleton holds a map list, a
 * search-result list and the current selection, and it keeps the selection flag exclusive within
 * the map list. LocationDataItem is the value type they all share. Its many newInstance factories
 * turn search, suggestion, reverse-geocode, POI, device-location, intent, JSON and chat-message
 * data into the same name, address, coordinate and zoom shape. Items move on by writing themselves
 * into an Intent or into the single-process common config. They are read back through
 * newInstance(Intent) or getInstanceFromSharedPreference, and isValid then checks the result.
 */
package com.tencent.wework.msg.model;

import android.content.Intent;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentPoi;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.location.TencentLocationImpl;
import com.tencent.wework.msg.controller.ShowLocationActivity;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationListManager
{
    /**
     * Neither source-type constant is read anywhere in this class.
     */
    public static final int TYPE_LIST_FROM_MAP = 1;
    public static final int TYPE_LIST_FROM_SEARCH = 2;

    /**
     * Created on the first getInstance call and never reassigned afterwards, so both lists and the
     * selection persist for the rest of the process.
     */
    private static LocationListManager sInstance = null;

    /**
     * getMapLocationList returns this list by reference, so callers add and clear entries directly
     * on it. setCurrentSelectedLocation and updateAllItemZoom act only on what this list holds at
     * the time of the call.
     */
    private ArrayList<LocationDataItem> mList;
    /**
     * getSearchResultList also returns this list by reference. Selection and zoom updates never
     * touch its entries.
     */
    private ArrayList<LocationDataItem> mSearchResult;
    /**
     * Stays null until setCurrentSelectedLocation is first called.
     */
    private LocationDataItem mCurrentSelectedLocation;

    private LocationListManager()
    {
        mList = new ArrayList<LocationDataItem>();
        mSearchResult = new ArrayList<LocationDataItem>();

        mCurrentSelectedLocation = null;
    }

    /**
     * The method is synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized LocationListManager getInstance()
    {
        if (sInstance == null)
            sInstance = new LocationListManager();

        return sInstance;
    }

    public LocationDataItem getCurrentSelectedLocation()
    {
        return mCurrentSelectedLocation;
    }


    /**
     * Every flag in the map list is cleared before the new item is flagged, so at most one
     * map-list entry ends up selected. The item need not belong to mList, and it must not be null
     * because its flag is set directly.
     */
    public void setCurrentSelectedLocation(LocationDataItem item)
    {
        for (LocationDataItem i : mList)
            i.setIsSelected(false);
        mCurrentSelectedLocation = item;
        mCurrentSelectedLocation.setIsSelected(true);
    }


    /**
     * The same zoom is pushed to every map-list entry, so later buildKey and getFileSavePath
     * results change for all of them.
     */
    public void updateAllItemZoom(double zoom){
        for(LocationDataItem i : mList)
            i.setZoom(zoom);
    }


    public ArrayList<LocationDataItem> getSearchResultList(){
        return mSearchResult;
    }


    public ArrayList<LocationDataItem> getMapLocationList()
    {
        return mList;
    }


    /**
     * Same result as item.getLatLng(), offered as a static helper.
     */
    public static LatLng getLatLng(LocationDataItem item){
        return new LatLng(item.getLatitude(), item.getLongitude());

    }


    /**
     * A mutable location record whose fields are public, so code can write them directly and skip
     * the setters.
     */
    public static class LocationDataItem
    {
        /**
         * These keys serve both as Intent extra names and as config keys. The put and read methods
         * for each store must use the same set.
         */
        public static final String KEY_LATITUDE = "attendance_latitude";
        public static final String KEY_LONGITUDE = "attendance_longitude";
        public static final String KEY_ZOOM = "attendance_zoom";
        public static final String KEY_NAME = "attendance_name";
        public static final String KEY_ADDRESS = "attendance_address";
        public static final String KEY_CITY = "attendance_city";

        private static final String LOG_TAG_LOC = "LocationDataItem:loc";

        public static final int ZOOM_LEVEL_DEFAULT = 15;

        public String address;
        /**
         * Starts at ZOOM_LEVEL_DEFAULT. Factories that read from an Intent, the config, an
         * OpenLocation or a message overwrite it with the carried value, which can be 0 or -1.
         */
        protected double zoom;  //default:15.
        protected boolean isSelected;
        public String name;

        public double latitude, longitude;

        public String province = "";
        public String city;
        /**
         * No method in this class sets this field.
         */
        public double distance; //距离

        /**
         * Set only by newInstance(OpenLocation). This class never reads it back.
         */
        private String infoUrl = "";
        /**
         * Only newInstanceByTencentLocationImpl turns this off.
         */
        public boolean isShowAddressDetail = true;

        /**
         * Filled only in newInstanceWithLocalPOI, from the location's coordinate type.
         */
        protected int coordinate;

        /**
         * A fresh item has coordinates 0,0, zoom 15, null name, address and city, and an empty
         * province.
         */
        public LocationDataItem()
        {
            zoom = ZOOM_LEVEL_DEFAULT;
            isSelected = false;

            latitude = 0;
            longitude = 0;
        }

        public String getAddress()
        {
            return address;
        }

        public void setAddress(String address)
        {
            this.address = address;
        }

        public String getCity()
        {
            return city;
        }

        public void setCity(String city)
        {
            this.city = city;
        }

        public boolean isSelected()
        {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected)
        {
            this.isSelected = isSelected;
        }

        public double getLatitude()
        {
            return latitude;
        }

        public void setLatitude(double latitude)
        {
            this.latitude = latitude;
        }

        public double getLongitude()
        {
            return longitude;
        }

        public void setLongitude(double longitude)
        {
            this.longitude = longitude;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public double getZoom()
        {
            return zoom;
        }

        public void setZoom(double zoom)
        {
            this.zoom = zoom;
        }

        public int getCoordinate()
        {
            return coordinate;
        }

        public void setCoordinate(int coordinate)
        {
            this.coordinate = coordinate;
        }

        /**
         * Copies coordinates, address, name, city, zoom, selection and coordinate type. Province,
         * distance, infoUrl and isShowAddressDetail fall back to constructor defaults on the copy.
         */
        @Override
        public LocationDataItem clone()
        {
            LocationDataItem clone = new LocationDataItem();

            clone.latitude = this.latitude;
            clone.longitude = this.longitude;
            clone.address = this.address;
            clone.name = this.name;
            clone.city = this.city;
            clone.zoom = this.zoom;
            clone.isSelected = this.isSelected;
            clone.coordinate = this.coordinate;

            return clone;
        }

        /**
         * Two items count as equal when both address and name match; coordinates and zoom are
         * ignored. This item's address and name must be non-null for the comparison to run.
         */
        @Override
        public boolean equals(Object o)
        {
            if (o == null)
                return false;

            // 用 == 号比较两个引用是不是同一个指针，如果是那就是等于
            if (this == o)
                return true;

            // 类型比较
            if (!(o instanceof LocationDataItem))
                return false;

            // 强制从基础类型转换成该类型
            LocationDataItem l = (LocationDataItem) o;

            if (this.address.equals(l.address) && this.name.equals(l.name))
                return true;
            return false;
        }

        public LatLng getLatLng()
        {
            return new LatLng(latitude, longitude);
        }

        /**
         * Writes the six fields that newInstance(Intent) reads back under the same keys. Province,
         * coordinate type and selection are not carried.
         */
        public void putDataToIntent(Intent i)
        {
            i.putExtra(KEY_LATITUDE, latitude);
            i.putExtra(KEY_LONGITUDE, longitude);
            i.putExtra(KEY_ZOOM, zoom);
            i.putExtra(KEY_NAME, name);
            i.putExtra(KEY_ADDRESS, address);
            i.putExtra(KEY_CITY, city);
        }

        /**
         * Latitude, longitude and zoom are narrowed to float, so coordinates keep only about seven
         * significant digits when read back.
         */
        public void putDataToSharedPreference()
        {
            Log.v(LOG_TAG_LOC, "putDataToSharedPreference: " + this.toString());
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(KEY_ADDRESS, address);
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(KEY_NAME, name);
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(KEY_CITY, city);
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setFloat(KEY_LATITUDE, (float) latitude);
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setFloat(KEY_LONGITUDE, (float) longitude);
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setFloat(KEY_ZOOM, (float) zoom);
        }

        /**
         * Missing float keys read as -1. isValid treats that as nothing stored, but only when
         * zoom, latitude and longitude are all -1.
         */
        public static LocationDataItem getInstanceFromSharedPreference()
        {
            LocationDataItem item = new LocationDataItem();
            item.name = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(KEY_NAME);
            item.address = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(KEY_ADDRESS);
            item.city = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(KEY_CITY);
            item.latitude = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getFloat(KEY_LATITUDE, -1);
            item.longitude = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getFloat(KEY_LONGITUDE, -1);
            item.zoom = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getFloat(KEY_ZOOM, -1);
            return item;
        }

        /**
         * Writes empty strings and zeros instead of removing the keys. A later read therefore
         * yields 0,0 at zoom 0 rather than the -1 defaults, and the empty name is what makes
         * isValid reject it.
         */
        public static void clearInstanceInSharedPreference()
        {
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(KEY_ADDRESS, "");
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(KEY_NAME, "");
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(KEY_CITY, "");
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setFloat(KEY_LATITUDE, 0);
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setFloat(KEY_LONGITUDE, 0);
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setFloat(KEY_ZOOM, 0);
        }

        /**
         * Rejects an item in two cases: all three of zoom, latitude and longitude are -1, or the
         * name or address is null or empty. For example, coordinates 0,0 at zoom 0 with name "A"
         * and address "B" pass. The item itself must not be null, since it is logged first.
         */
        public static boolean isValid(LocationDataItem item)
        {
            Log.v(LOG_TAG_LOC, "isValid: " + item.toString());

            if (item.zoom == -1 && item.latitude == -1 && item.longitude == -1)
            {
                Log.v(LOG_TAG_LOC, "isValid: false");
                return false;
            }

            if (item.getName() == null || item.getName().equals("") || item.getAddress() == null || item.getAddress().equals(""))
            {
                Log.v(LOG_TAG_LOC, "isValid: false");
                return false;
            }

            Log.v(LOG_TAG_LOC, "isValid: true");
            return true;
        }

        public boolean isValid()
        {
            Log.v(LOG_TAG_LOC, "isValid");
            return isValid(this);
        }


        /**
         * The file name comes from buildKey, so items with the same coordinates and the same
         * whole-number zoom share one preview file.
         */
        public String getFileSavePath(){
            return FileUtil.getSaveLocationPreviewPath() + File.separator + buildKey();
        }


        public String buildKey(){
            // The zoom is truncated to an int. For example, lat 39.9, lng 116.4 and zoom 15.7 give
            // "#lat=39.9#lng=116.4#zm=15".
            return "#lat=" + latitude + "#lng=" + longitude + "#zm=" + ((int)zoom);
        }


        //解析搜索结果JSON
        public static LocationDataItem newInstance(JSONObject jsonObject)
        {
            // Fields are read in this order: title, address, location.lat, location.lng,
            // ad_info.city. A JSONException stops at the first missing key and the partly filled
            // item is still returned. For example, a missing ad_info keeps the name and
            // coordinates but leaves city null.
            LocationDataItem item = new LocationDataItem();
            try
            {
                item.name = jsonObject.getString("title");
                item.address = jsonObject.getString("address");
                JSONObject location = jsonObject.getJSONObject("location");
                item.latitude = location.getDouble("lat");
                item.longitude = location.getDouble("lng");

                //地图zoom固定为ZOOM_LEVEL_DEFAULT
                item.zoom = ZOOM_LEVEL_DEFAULT;
                item.city = jsonObject.getJSONObject("ad_info").getString("city");

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return item;
        }


        /**
         * Handles null so that log lines can print an item that may be absent.
         */
        public static String toString(LocationDataItem item)
        {
            if (item == null)
            {
                return "LocationDataItem: null";
            }
            return item.toString();
        }


        /**
         * Missing extras give coordinates 0,0, zoom 0 and null strings. Zoom 0 differs from the -1
         * marker that isValid checks for.
         */
        public static LocationDataItem newInstance(Intent data)
        {
            LocationDataItem item = new LocationDataItem();
            item.latitude = data.getDoubleExtra(KEY_LATITUDE, 0);
            item.longitude = data.getDoubleExtra(KEY_LONGITUDE, 0);
            item.name = data.getStringExtra(KEY_NAME);
            item.address = data.getStringExtra(KEY_ADDRESS);
            item.zoom = data.getDoubleExtra(KEY_ZOOM, 0);
            item.city = data.getStringExtra(KEY_CITY);

            return item;
        }

        /**
         * The scale becomes the zoom, and city stays null.
         */
        public static LocationDataItem newInstance(ShowLocationActivity.OpenLocation open) {
            LocationDataItem item = new LocationDataItem();
            item.address = open.address;
            item.name = open.name;
            item.latitude = open.latitude;
            item.longitude = open.longitude;
            item.zoom = open.scale;
            item.infoUrl = open.infoUrl;
            return item;
        }


        /**
         * City is set to an empty string rather than left null.
         */
        public static LocationDataItem newInstance(WwRichmessage.LocationMessage entity)
        {
            LocationDataItem item = new LocationDataItem();
            item.name = new String(entity.title);
            item.address = new String(entity.address);
            item.latitude = entity.latitude;
            item.longitude = entity.longitude;
            item.zoom = entity.zoom;

            item.city = "";

            return item;
        }


        /**
         * Zoom keeps the default 15 and city is set empty.
         */
        public static LocationDataItem newInstance(SearchResultObject.SearchResultData data)
        {
            LocationDataItem item = new LocationDataItem();
            item.name = data.title;
            item.address = data.address;
            item.latitude = data.location.lat;
            item.longitude = data.location.lng;

            item.city = "";

            return item;
        }

        //建议搜索地址
        public static LocationDataItem newInstance(SuggestionResultObject.SuggestionData data)
        {
            // Same mapping as for search results: zoom stays 15 and city is empty.
            LocationDataItem item = new LocationDataItem();
            item.name = data.title;
            item.address = data.address;
            item.latitude = data.location.lat;
            item.longitude = data.location.lng;

            item.city = "";

            return item;
        }


        /**
         * Coordinates are taken from ad_info.location first, then overwritten by center when one
         * is given, so the center wins. A null result returns a blank item at 0,0.
         */
        public static LocationDataItem newInstance(Geo2AddressResultObject.ReverseAddressResult location, LatLng center)
        {
            LocationDataItem item = new LocationDataItem();
            if (location == null)
            {
                return item;
            }

            if(location.ad_info != null && location.ad_info.location != null)
            {
                item.latitude = location.ad_info.location.lat;
                item.longitude = location.ad_info.location.lng;
            }

            if(center != null)
            {
                item.latitude = center.getLatitude();
                item.longitude = center.getLongitude();
            }


            item.address = location.address;

            //按门牌号、街道、区、市、省、国家的顺序选取名称
            if (location.address_component.street_number != null && !location.address_component.street_number.equals(""))
            {
                item.name = location.address_component.street_number;

            }
            else if (location.address_component.street != null && !location.address_component.street.equals(""))
            {
                item.name = location.address_component.street;
            }
            else if (location.address_component.district != null && !location.address_component.district.equals(""))
            {
                item.name = location.address_component.district;
            }
            else if (location.address_component.city != null && !location.address_component.city.equals(""))
            {
                item.name = location.address_component.city;
            }
            else if (location.address_component.province != null && !location.address_component.province.equals(""))
            {
                item.name = location.address_component.province;
            }
            else if (location.address_component.nation != null && !location.address_component.nation.equals(""))
            {
                item.name = location.address_component.nation;
            }
            else
            {
                item.name = "未知";
            }

            item.city = location.address_component.city;

            return item;
        }


        /**
         * Returns null for a null location. Only a TencentLocationImpl that was not copied from an
         * SDK location keeps its own name and address; every other location is rebuilt from its
         * address parts.
         */
        public static LocationDataItem newInstance(TencentLocation location)
        {
            if (location == null)
            {
                return null;
            }

            if(location instanceof TencentLocationImpl)
            {
                TencentLocationImpl impl = (TencentLocationImpl) location;
                if(impl.isCopyFromTencentLocation())
                {
                    return newInstanceWithLocalPOI(location);
                }
                else
                {
                    return newInstanceByTencentLocationImpl(impl);
                }
            }
            else
            {
                return newInstanceWithLocalPOI(location);
            }
        }


        /**
         * Takes the name, address, province and city as given and hides the address detail.
         */
        public static LocationDataItem newInstanceByTencentLocationImpl(TencentLocationImpl location)
        {
            LocationDataItem item = new LocationDataItem();
            item.latitude = location.getLatitude();
            item.longitude = location.getLongitude();
            item.address = location.getAddress();
            item.name = location.getName();
            item.isShowAddressDetail = false;

            item.province = location.getProvince();
            item.city = location.getCity();

            return item;
        }


        /**
         * The address starts as province plus city. District, street, street number and name are
         * then appended in turn for as long as each one is known. The name becomes the last known
         * part, or the city if the district is unknown.
         */
        public static LocationDataItem newInstanceWithLocalPOI(TencentLocation location)
        {
            LocationDataItem item = new LocationDataItem();
            item.latitude = location.getLatitude();
            item.longitude = location.getLongitude();
            item.address = location.getProvince() + location.getCity();
            item.coordinate = location.getCoordinateType();

            //非未定义值，则赋值回item
            if (!isContainsUnknownOrEmpty(location.getDistrict()))
            {
                item.address = item.address + location.getDistrict();
                if (!isContainsUnknownOrEmpty(location.getStreet()))
                {
                    item.address = item.address + location.getStreet();
                    if (!isContainsUnknownOrEmpty(location.getStreetNo()))
                    {
                        item.address = item.address + location.getStreetNo();
                        if (!isContainsUnknownOrEmpty(location.getName()))
                        {
                            item.address = item.address + location.getName();
                            item.name = location.getName();
                        }
                        else
                        {
                            item.name = location.getStreetNo();
                        }
                    }
                    else
                    {
                        item.name = location.getStreet();
                    }
                }
                else
                {
                    item.name = location.getDistrict();
                }
            }
            else
            {
                item.name = location.getCity();
            }

            //地址为空时用名称修正
            fix(item); //修正item属性

            //如果以上一系列赋值结果都为""空，则试图使用poi list数据赋值
            //此处若再次为空，无法处理
            if (TextUtils.isEmpty(item.name) && TextUtils.isEmpty(item.address))
            {
                Log.i(LOG_TAG_LOC, "LocationDataItem.newInstance", "name, address is empty!!!! try fix it by using poi list");

                List<TencentPoi> poiList = location.getPoiList();
                if (poiList != null && poiList.size() > 0)
                {
                    // Sorts the location's own POI list in place by ascending distance, so the
                    // nearest POI comes first. The difference is truncated to int, so POIs less
                    // than 1 apart compare as equal.
                    Collections.sort(poiList, new Comparator<TencentPoi>()
                    {
                        @Override
                        public int compare(TencentPoi lhs, TencentPoi rhs)
                        {
                            return (int) (lhs.getDistance() - rhs.getDistance());
                        }
                    });

                    TencentPoi firstItem = poiList.get(0);
                    item.name = firstItem.getName();
                    item.address = firstItem.getAddress();
                    // The nearby suffix is appended only when the nearest POI is more than 50
                    // distance units away.
                    if (firstItem.getDistance() > 50.0f)
                    {
                        item.name += WwUtil.getString(R.string.attendance_nearby);
                    }
                }
            }

            return item;
        }


        /**
         * Case-insensitive. For example, "Unknown Rd" and "   " both count as unknown, while "Main
         * Rd" does not.
         */
        public static boolean isContainsUnknownOrEmpty(String str)
        {
            if (str == null)
            {
                return true;
            }

            String s = str.toLowerCase();
            return s.contains("unknown") || s.trim().equals("");
        }


        /**
         * Zoom keeps the default 15 and city is set empty.
         */
        public static LocationDataItem newInstance(TencentPoi location)
        {
            LocationDataItem item = new LocationDataItem();
            item.latitude = location.getLatitude();
            item.longitude = location.getLongitude();
            item.address = location.getAddress();
            item.name = location.getName();

            item.city = "";

            return item;
        }


        public static LocationDataItem newInstance(Geo2AddressResultObject.ReverseAddressResult.Poi poi)
        {
            // Zoom keeps the default 15 and city is set empty.
            LocationDataItem item = new LocationDataItem();
            item.latitude = poi.location.lat;
            item.longitude = poi.location.lng;
            item.address = poi.address;
            item.name = poi.title;

            item.city = "";

            return item;
        }


        /**
         * Copies the name into the address only when the address is null or empty. A null name
         * leaves it null.
         */
        private static void fix(LocationDataItem item)
        {
            String tempAddress = item.address;
            //修正item属性
            if (tempAddress == null || tempAddress.equals(""))
            {
                item.address = item.name;
            }
        }


        /**
         * Returns this so that setup calls can be chained.
         */
        public LocationDataItem selected(boolean select)
        {
            this.isSelected = select;
            return this;
        }


        /**
         * Also returns this, taking whole-number zoom levels only.
         */
        public LocationDataItem zoom(int zoom)
        {
            this.zoom = (double) zoom;
            return this;
        }


        @Override
        public String toString()
        {
            // Used in the log lines of this class.
            return "LocationDataItem: (" + "name: " + name + ", address: " + address + ", city: " + city + ", lat: " + latitude + ", lng: " + longitude + ", zoom: " + zoom + ")";
        }
    }
}
