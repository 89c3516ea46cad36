/*
 * Keeps the self-position marker and accuracy circle between calls. The first draw adds them to
 * the map, and later draws only move, rotate and resize them. updateSelfLocationMarker can clear
 * the map first to force a fresh add.
 */
package com.tencent.wework.location;

import android.content.res.Resources;

import com.veltevio.wxwork.R;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.wework.msg.views.MapView2;

/**
 * 管理地图上绘制的图层
 */
public class MapViewDrawSession {
	private static final String LOG_TAG = "MapViewDrawSession";
	
	private Marker mSelfPositionMarker = null;
	/** 精度圈 */
	private Circle mAccuracyCircle = null;
	/** 当前用户的头像 */
	private Marker mSelfAvatar = null;
	/** 公司地址 */
	private Marker mCorpPosition = null;
	/** 公司地址名字 */
	private Marker mCorpName;
	/** 公司地址圈 */
	private Circle mCorpRegion = null;

	/**
	 * Reuses the given options or creates new ones. The fill always uses the accuracy colour,
	 * while a stroke of width 2 is applied only when the circle is shown; otherwise the stroke has
	 * zero width and is fully transparent.
	 */
	private static CircleOptions configAccuracyCircle(CircleOptions options, Resources resource, boolean showAccuracyCircle) {
		if (options == null) {
			options = new CircleOptions();
		}

		if (showAccuracyCircle) {
			options.strokeWidth(2.0f);
			options.strokeColor(resource.getColor(R.color.self_location_accuracy_circle_stroke));// 外边框
		} else {
			// 不显示外边框
			options.strokeWidth(0);
			options.strokeColor(0x00FFFFFF);
		}
		options.fillColor(resource.getColor(R.color.self_laction_accuracy_circle));// 填充
		return options;
	}

	/**
	 * 绘制本地地址
	 */
	public void drawSelfLocationMarker(Resources resource, MapView2 mapView, LatLng latlng, float accuracy, int iconResId,
			float rotation, boolean showAccuracyCircle) {
		if(latlng == null) {
			return;
		}

		if(resource == null) {
			return;
		}

		if(mapView == null) {
			return;
		}

		// A negative accuracy is clamped to 0 so the circle radius is never negative.
		if (accuracy < 0.0f) {
			accuracy = 0.0f;
		}

		if (mSelfPositionMarker == null) {
			MarkerOptions options = new MarkerOptions();
			options.icon(BitmapDescriptorFactory.fromResource(iconResId));
			options.draggable(false);
			options.anchor(0.5f, 0.5f);
			options.visible(true);

			CircleOptions circleOption = configAccuracyCircle(new CircleOptions(), resource, showAccuracyCircle);

			options.rotation(rotation);
			options.position(latlng);
			circleOption.center(latlng);
			circleOption.radius(accuracy);

			// The circle is added before the marker, so a non-null marker implies a non-null
			// circle, which the update branch relies on. If either add throws, the marker stays
			// null and the next call tries adding again.
			try {
				mAccuracyCircle = mapView.getMap().addCircle(circleOption);
				mSelfPositionMarker = mapView.getMap().addMarker(options);
			} catch (Throwable e) {
			}
		} else {
			mAccuracyCircle.setCenter(latlng);
			mAccuracyCircle.setRadius(accuracy);

			mSelfPositionMarker.setRotation(rotation);
			mSelfPositionMarker.setPosition(latlng);
		}
	}

	/**
	 * 更新本地地址, animate 为 true 时先清除所有图层
	 */
	public void updateSelfLocationMarker(Resources resource, MapView2 mapView, LatLng latlng, float accuracy, boolean animate) {
		if (animate) {
			// Clearing every overlay invalidates the stored references, so they are reset and the
			// next draw adds new ones.
			mapView.getMap().clearAllOverlays();
			mSelfPositionMarker = null;
			mAccuracyCircle = null;
		}

		drawSelfLocationMarker(resource, mapView, latlng, accuracy, R.drawable.ic_self_position, 0, true);
	}
}
