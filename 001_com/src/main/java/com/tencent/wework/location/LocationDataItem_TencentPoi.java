/*
 * Adapts a map SDK POI into a location list item. It copies coordinates, address, name and
 * distance, leaves city empty, and keeps the POI and its list position.
 */
package com.tencent.wework.location;

import com.tencent.map.geolocation.TencentPoi;
import com.tencent.wework.msg.model.LocationListManager;

public class LocationDataItem_TencentPoi extends LocationListManager.LocationDataItem {
	private TencentPoi mTencentPoi = null;
	private int index = 0;
	
	public static LocationDataItem_TencentPoi newInstance(TencentPoi poi, int i_index) {
		LocationDataItem_TencentPoi ld = new LocationDataItem_TencentPoi();
		ld.index = i_index;
		ld.mTencentPoi = poi;

		ld.latitude = poi.getLatitude();
		ld.longitude = poi.getLongitude();
		ld.address = poi.getAddress();
		ld.name = poi.getName();
		ld.city = "";
		ld.distance = poi.getDistance();
		return ld;
	}
	
	public int getIndex() {
		return index;
	}
	
	/**
	 * Empty when no POI was stored; otherwise the POI's uid.
	 */
	public String getDataId() {
		if(mTencentPoi == null)
			return "";
		else
			return mTencentPoi.getUid();
	}
}
