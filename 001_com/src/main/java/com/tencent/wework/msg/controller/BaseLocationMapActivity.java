/*
 * Base for map screens that need the user's own position. requestSelfLocation checks the location
 * permission, then registers one inner listener with RequestLocationEngine. That listener passes
 * the first fix to the caller at once. It passes a second fix once the reported accuracy has
 * repeated MAX_STABLE_TIMES times in a row or MAX_CALLBACK_TIMES callbacks have arrived, then
 * unregisters itself. Results go through onLocationCallback, which converts WGS84 coordinates
 * before calling the caller's callback. updateSelfLocationMarker draws the position and accuracy
 * circle on a MapView2, and onDestroy removes the listener if it is still registered.
 */
package com.tencent.wework.msg.controller;

import android.os.Bundle;

import com.veltevio.wxwork.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.function.location.CoordinateTransformUtil;
import com.tencent.wework.function.location.RequestLocationEngine;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.wework.msg.views.MapView2;
import com.tencent.wework.permission.PermissionUtils;

public abstract class BaseLocationMapActivity extends SuperActivity {
	private static final String LOG_TAG_KROSS = "BaseLocationMapActivity:kross";

	/**
	 * 单次位置请求的间隔(ms)
	 */
	private static final long LOCATION_REQUEST_INTERVAL = 300;
	/**
	 * 精度值稳定多少次后结束
	 */
	private static final int MAX_STABLE_TIMES = 5;
	/**
	 * 定位回调总共多少次之后直接截取回调
	 */
	private static final int MAX_CALLBACK_TIMES = 20;

	/**
	 * Marker and circle options are reused by every updateSelfLocationMarker call, so a position
	 * or radius left out of a call keeps its previous value.
	 */
	private MarkerOptions mSelfPositionMarker = new MarkerOptions();

	private CircleOptions mAccuracyCircle = new CircleOptions();

	/**
	 * Tracks whether the inner listener is registered, so onDestroy and a new request know to
	 * remove it.
	 */
	private boolean mIsLocationManagerHasListener = false;
	/**
	 * The caller's callback from the latest requestSelfLocation; a new request replaces it.
	 */
	private RequestLocationSession.OnLocationCallback mCallback = null;

	/**
	 * 上一次的精度值
	 */
	private float mLastAccuracy = -1;
	/**
	 * 精度值稳定了多少次
	 */
	private int mAccuracyStableTimes = 0;
	/**
	 * 定位回调了多少次了
	 */
	private int mCallbackTimes = 0;

	public BaseLocationMapActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (mIsLocationManagerHasListener) {
			RequestLocationEngine.getInstance().removeListen(
					mInnerTencentLocationListener);
			mIsLocationManagerHasListener = false;
		}
		super.onDestroy();
	}

	@Deprecated
	protected void requestSelfLocation(RequestLocationSession.OnLocationCallback callback) {
		WwLog.i(LOG_TAG_KROSS, "requestSelfLocation [RQ] 开始请求自己所在位置 interval: "
				+ LOCATION_REQUEST_INTERVAL + " stable times: "
				+ MAX_STABLE_TIMES + " max cb times: " + MAX_CALLBACK_TIMES);

		// Resetting the counters gives each request its own stability count, with -1 meaning no
		// fix has been seen yet.
		mCallback = callback;
		// 重置所有字段
		mLastAccuracy = -1;
		mAccuracyStableTimes = 0;
		mCallbackTimes = 0;

		// 先清除已注册的定位监听器
		if (mIsLocationManagerHasListener) {
			RequestLocationEngine.getInstance().removeListen(
					mInnerTencentLocationListener);
		}

		PermissionUtils.checkLocationPermission(new PermissionUtils.IPermissionCallback() {

			@Override
			public void call(boolean success) {

				// On success, LOCATION_REQUEST_INTERVAL is passed as the request interval; on
				// refusal, only a warning is shown and no listener is added.
				if (success) {
					RequestLocationEngine.getInstance().addListen(
							mInnerTencentLocationListener,
							1,
							4,
							LOCATION_REQUEST_INTERVAL);
				} else {
					PermissionUtils.permissionWarn(BaseLocationMapActivity.this,
							R.string.running_permission_location, null);
				}
			}
		});

		mIsLocationManagerHasListener = true;
	}

	private TencentLocationListener mInnerTencentLocationListener = new TencentLocationListener() {

		@Override
		public void onStatusUpdate(String name, int status, String desc) {
		}

		@Override
		public void onLocationChanged(TencentLocation location, int error,
				String reason) {
			mCallbackTimes++;
			float accuracy = location.getAccuracy();
			WwLog.i(LOG_TAG_KROSS, "onLocationChanged [RE] accuracy: "
					+ accuracy + " cb times: " + mCallbackTimes);

			boolean isFirst = false;

			// Example with accuracies 30, 20, 20, 20, 20, 20, 20: the 30 is passed on at once as
			// the first fix. The first 20 differs and resets the count, and the next five 20s
			// raise it to 5, so the seventh callback ends the request.
			if (mLastAccuracy == -1) {
				WwLog.i(LOG_TAG_KROSS,
						"onLocationChanged [RE] mLastAccuracy == -1 初始化");
				// 首次
				isFirst = true;
				mLastAccuracy = accuracy;
			} else {
				if (accuracy == mLastAccuracy) {
					// 精度不变
					mAccuracyStableTimes++;
					WwLog.i(LOG_TAG_KROSS,
							"onLocationChanged [RE] 精度值稳定 mAccuracyStableTimes: "
									+ mAccuracyStableTimes);
				} else {
					// 精度变了，重置
					WwLog.i(LOG_TAG_KROSS,
							"onLocationChanged [RE] 精度值变化 重置");
					mLastAccuracy = accuracy;
					mAccuracyStableTimes = 0;
				}
			}

			if (isFirst) {
				// 首次，直接执行回调
				WwLog.i(LOG_TAG_KROSS,
						"onLocationChanged [RE] 首次结果先回调回去");
				onLocationCallback(location, error, reason);
			} else {
				// Even without a stable reading, the 20th callback ends the request, which bounds
				// how long the listener stays registered.
				if (mAccuracyStableTimes >= MAX_STABLE_TIMES
						|| mCallbackTimes >= MAX_CALLBACK_TIMES) {
					// 精度稳定次数或回调次数达到上限
					WwLog.i(LOG_TAG_KROSS,
							"onLocationChanged [RE] 稳定次数达到临界值，取消回调监听");

					RequestLocationEngine.getInstance().removeListen(
							mInnerTencentLocationListener);
					// The counters are reset along with the unregistering, so the next request
					// starts again from a first fix.
					mIsLocationManagerHasListener = false;

					mAccuracyStableTimes = 0;
					mCallbackTimes = 0;
					mLastAccuracy = -1;
					// 执行回调
					onLocationCallback(location, error, reason);
				}
			}
		}
	};

	private void onLocationCallback(TencentLocation location, int error,
			String reason) {
		// Nothing is delivered when no callback was given.
		if (mCallback != null) {
			// 坐标类型为0(WGS84)时需要转成GCJ02
			if (location.getCoordinateType() == 0) {
				location = CoordinateTransformUtil.wgs84togcj02(location);

				mCallback.onLocationResult(location, error, reason);
			} else {
				mCallback.onLocationResult(location, error, reason);
			}
		}
	}

	protected void updateSelfLocationMarker(MapView2 mapView, LatLng latLng,
			float accuracy, boolean clearOverlays) {
		// Each call adds a new circle and marker, so pass clearOverlays as true to remove what
		// earlier calls drew.
		if (clearOverlays) {
			mapView.getMap().clearAllOverlays();
		}

		// 位置不为空就显示
		if (latLng != null) {
			mAccuracyCircle.center(latLng);
			mSelfPositionMarker.position(latLng);
		}

		// An accuracy of -1 leaves the circle's previous radius unchanged.
		if (accuracy != -1) {
			mAccuracyCircle.radius(accuracy);
		}

		mAccuracyCircle.strokeWidth(1);
		mAccuracyCircle.strokeColor(getResources().getColor(
				R.color.self_laction_accuracy_circle));
		mAccuracyCircle.fillColor(getResources().getColor(
				R.color.self_laction_accuracy_circle));
		mapView.getMap().addCircle(mAccuracyCircle);

		mSelfPositionMarker.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_self_position));
		mSelfPositionMarker.draggable(false);
		mSelfPositionMarker.anchor(0.5f, 0.5f);
		mSelfPositionMarker.visible(true);
		mapView.getMap().addMarker(mSelfPositionMarker);
	}

}
