/*
 * A map screen for picking a location and returning it to the caller. onCreate asks for the device
 * fix. handleLocation then fills the shared LocationListManager list with that fix and its POIs,
 * and starts a paged HTTP nearby search; onLocationResult appends each page of results. Outside
 * outside-attendance mode, the end of each map drag reverse-geocodes the map centre and rebuilds
 * the list. In outside-attendance mode, a pushpin marker follows list taps and places beyond
 * mSearchRadius are dropped. mIsRequesting keeps only one paged search in flight, and the list/map
 * split animates as the list scrolls or the user moves the camera.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentPoi;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.GeographyUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BottomLoadListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.function.location.LocationHelper;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.wework.location.LocationDataItem_TencentPoi;
import com.tencent.wework.location.MapViewDrawSession;
import com.tencent.wework.location.TencentMapHttpAPI;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.views.ListView2;
import com.tencent.wework.msg.views.MapView2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the listener for its own map, list, top bar, animation and both location callbacks, so
 * all state changes run through the methods below.
 */
public class ShareLocationActivity extends BaseLocationMapActivity
		implements View.OnClickListener, Animation.AnimationListener,
		AdapterView.OnItemClickListener,
		TencentMap.OnMapCameraChangeListener,
		BottomLoadListView.BottomLoadListViewListener,
		TopBarView.IOnButtonClickedListener,
		LocationHelper.LocationSearchCallback,
		RequestLocationSession.OnLocationCallback,
		ListView2.OnScrollListener2,
		MapView2.OnMapChangedListener {
	private static final String LOG_TAG = "ShareLocationActivity";

	/**
	 * Intent extra holding the caller mode; when the extra is absent, onCreate falls back to
	 * FROM_SHARE_LOCATION.
	 */
	public static final String INTENT_KEY_FROM = "key_from";
	public static final int FROM_SHARE_LOCATION = 1;
	public static final int FROM_ATTENDANCE_DUTY = 2;
	public static final int FROM_ATTENDANCE_OUTSIDE = 3;

	/**
	 * The Bundle under this key is read from the launching intent and copied unchanged into the
	 * result intent when the user confirms.
	 */
	public static final String EXTRA_KEY_SAVED_DATA = "extra_key_saved_data";

	/**
	 * Layout weights for the map and list areas. Expanding the list raises its weight from
	 * LIST_VIEW_WEIGHT to LIST_VIEW_WEIGHT + WEIGHT_DELTA (4 to 8), so the list grows from 4/7 to
	 * 8/11 of the shared height.
	 */
	private static final float MAP_VIEW_WEIGHT = 3.0f;
	private static final float LIST_VIEW_WEIGHT = 4.0f;
	private static final float WEIGHT_DELTA = LIST_VIEW_WEIGHT;
	private static final long ANIMATION_DURING = 300;

	/**
	 * Result code for SearchLocationActivity. onActivityResult also handles code 100 by requesting
	 * the device fix again.
	 */
	private static final int REQUEST_CODE_SEARCH = 1;

	private TopBarView mTopBarView = null;
	private MapView2 mMapView = null;
	private ImageView mIvRequestSelfLocationView = null;
	private ListView2 mLocationListView = null;
	private View mPbLoading = null;
	private View mListViewContainer = null;
	private ImageView mIvCenterMarker = null;
	private View mAttendanceLocationSelectRegionTip = null;

	private LayoutChangeAnimation mAnimation = new LayoutChangeAnimation();

	private TencentMap mTencentMap = null;
	private LocationListAdapter mAdapter = null;
	private LocationListManager mLocationListManager = null;
	private TencentSearch mTencentSearch = null;
	private MapViewDrawSession mMapViewDrawSession = null;

	/**
	 * Replaced by the city from each fix or reverse-geocode result, and passed to the city-based
	 * search.
	 */
	private String mCurrentRegion = WwUtil.getString(R.string.location_search_default_city);
	private int mFrom = FROM_SHARE_LOCATION;
	private int mTextTopBarRightButton = R.string.common_send;
	/**
	 * Page numbers are 1-based; each new search resets this to 1 and onTriggerLoad advances it.
	 */
	private int mPageIndex = 1;
	private int mPageSize = 20;
	private int mSearchRadius = 500;

	/**
	 * Pixel difference between the expanded and collapsed list heights; set in
	 * onWindowFocusChanged and used to shift the map during the layout animation.
	 */
	private float mDeltaHeight = 0;

	/**
	 * While true, the next accepted fix centres and zooms the map without animation.
	 */
	private boolean mIsFirstLocationSelf = true;
	/**
	 * True while the list is expanded; __AnimationLayout uses it to skip moves to the state
	 * already shown.
	 */
	private boolean mIsMapViewSmaller = false;
	private boolean mIsAnimatorRunning = false;
	/**
	 * Set on each ACTION_DOWN and cleared once an animation starts, so one touch gesture can start
	 * at most one layout animation.
	 */
	private boolean mAllowAnimationHappen = false;
	/**
	 * Set when a list tap pans the camera, so onCameraChange does not collapse the list;
	 * onCameraChangeFinish clears it.
	 */
	private boolean mIsMapCameraChangedPassive = false;
	/**
	 * True from the start of a paged nearby search until onLocationResult arrives; blocks
	 * overlapping page requests.
	 */
	private boolean mIsRequesting = false;

	/**
	 * Last accepted fix. Used to drop repeated fixes and, in outside-attendance mode, as the
	 * centre for radius filtering and paging.
	 */
	private TencentLocation mLastSelfLocation = null;
	/**
	 * Pushpin shown only in outside-attendance mode; created once in handleLocation and moved
	 * afterwards.
	 */
	private Marker mMarker = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WwLog.i(LOG_TAG, "onCreate [UO] 用户进入ShareLocationActivity");

		// The mode must be read before the switch below and before initViews, which reads both the
		// button text and the mode.
		mFrom = getIntent().getIntExtra(INTENT_KEY_FROM, FROM_SHARE_LOCATION);

		mMapViewDrawSession = new MapViewDrawSession();
		// Sets the confirm-button text and the search radius: 300 m for both attendance modes,
		// 1000 m otherwise.
		switch (mFrom) {
		case FROM_ATTENDANCE_DUTY:
		case FROM_ATTENDANCE_OUTSIDE:
			mTextTopBarRightButton = R.string.common_ok;
			mSearchRadius = 300;
			break;
		default:
			mTextTopBarRightButton = R.string.common_send;
			mSearchRadius = 1000;
			break;
		}

		setContentView(R.layout.message_list_share_location_layout);

		mTencentSearch = new TencentSearch(this);
		mLocationListManager = LocationListManager.getInstance();
		mAdapter = new LocationListAdapter(this, 1);
		initViews();

		switch (mFrom) {
		case FROM_ATTENDANCE_DUTY:
			WwLog.i(LOG_TAG, "onCreate 从上下班考勤过来");
			mAttendanceLocationSelectRegionTip.setVisibility(View.GONE);

			// In on-duty attendance mode the map view is given disableTouch(1).
			mMapView.disableTouch(1);
			break;
		case FROM_ATTENDANCE_OUTSIDE:
			WwLog.i(LOG_TAG, "onCreate 从外出考勤过来");
			mAttendanceLocationSelectRegionTip.setVisibility(View.VISIBLE);
			break;
		default:
			WwLog.i(LOG_TAG, "onCreate 从聊天窗口过来");
			mAttendanceLocationSelectRegionTip.setVisibility(View.GONE);
			break;
		}

		// The map view needs the activity lifecycle forwarded to it, starting here and continuing
		// in onPause, onResume, onStop and onDestroy.
		mMapView.onCreate(savedInstanceState);
		mTencentMap = mMapView.getMap();
		mTencentMap.setOnMapCameraChangeListener(this);
		mTencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.hideInfoWindow();
				return false;
			}
		});

		mMapView.getUiSettings().setScaleControlsEnabled(true);

		// Replaces the instance built in the field initializer, then registers this activity to
		// track whether an animation is running.
		mAnimation = new LayoutChangeAnimation();
		mAnimation.setAnimationListener(this);
		// Shows the loading state until a fix or reverse-geocode result arrives; updateView(true)
		// also disables the confirm button.
		requestSelfLocation(this);
		updateView(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		WwLog.i(LOG_TAG, "onDestroy [UO] 用户退出ShareLocationActivity");
		mMapView.onDestroy();
		// The list belongs to a shared LocationListManager instance, so it is cleared here to keep
		// entries from carrying over to the next visit.
		mLocationListManager.getMapLocationList().clear();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		mMapView.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Example: with a total height of 1100 px, expanded = 1100*8/11 = 800 and collapsed =
		// 1100*4/7 ≈ 628.6, so mDeltaHeight ≈ 171.4. The value is recalculated on every focus
		// change.
		float totalHeight = mListViewContainer.getHeight() + mMapView.getHeight();
		float listUpHight = totalHeight * (LIST_VIEW_WEIGHT + WEIGHT_DELTA) / (MAP_VIEW_WEIGHT + LIST_VIEW_WEIGHT + WEIGHT_DELTA);
		float listDownHeight = totalHeight * LIST_VIEW_WEIGHT / (MAP_VIEW_WEIGHT + LIST_VIEW_WEIGHT);
		mDeltaHeight = listUpHight - listDownHeight;
	}

	private void initViews() {
		mMapView = (MapView2) findViewById(R.id.mapview);
		mMapView.setOnMapChangedListener(this, 15.0);

		mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
		mTopBarView.setOnButtonClickedListener(this);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.message_att_location_item);
		mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, 0);
		// The confirm-button text was already chosen by mode in onCreate.
		mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, mTextTopBarRightButton);

		mIvRequestSelfLocationView = (ImageView) findViewById(R.id.iv_back_my_location);
		mIvRequestSelfLocationView.setOnClickListener(this);

		mLocationListView = (ListView2) findViewById(R.id.lv_location_list);
		// The bottom loading view serves as the paging indicator; setListener(this) routes
		// bottom-reached events to onTriggerLoad.
		mLocationListView.setBottomLoadingView(LayoutInflater.from(this).inflate(R.layout.view_location_bottom_load_more, null));
		mLocationListView.setAdapter(mAdapter);
		mLocationListView.setTriggerMode(1);
		mLocationListView.setOnItemClickListener(this);
		mLocationListView.setOnScrollListener2(this);
		mLocationListView.setDrawingCacheEnabled(true);
		mLocationListView.setListener(this);

		mPbLoading = findViewById(R.id.pb_loading);

		mListViewContainer = findViewById(R.id.listview_container);

		mAttendanceLocationSelectRegionTip = findViewById(R.id.attendance_location_select_region_tips);

		mIvCenterMarker = (ImageView) findViewById(R.id.iv_center_marker);

		// Outside-attendance mode hides the fixed centre marker because it uses the movable
		// pushpin instead.
		if (mFrom != FROM_ATTENDANCE_OUTSIDE) {
			mIvCenterMarker.setVisibility(View.VISIBLE);
		} else {
			mIvCenterMarker.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only the mode is set here; a caller that wants a Bundle passed back must add it under
	 * EXTRA_KEY_SAVED_DATA itself.
	 */
	public static Intent obtainIntent(Context context, int from) {
		Intent intent = new Intent();
		intent.setClass(context, ShareLocationActivity.class);
		intent.putExtra(INTENT_KEY_FROM, from);
		return intent;
	}

	private void drawSelfPosition(LatLng position, float accuracy) {
		mMapViewDrawSession.drawSelfLocationMarker(
				getResources(), mMapView, position, accuracy,
				R.drawable.ic_self_position, 0, true);
	}

	/**
	 * Rebuilds the list from a device fix: the fix (and, in outside-attendance mode, possibly the
	 * preselected place) comes first, then the fix's POIs. It then starts page 1 of the nearby
	 * search around the fix.
	 */
	private void handleLocation(TencentLocation location) {
		Log.i(LOG_TAG, "ShareLocationActivity.handleLocation");
		if (location == null) {
			return;
		}

		// Fixes with exactly the same coordinates are ignored. onClick clears mLastSelfLocation
		// before relocating so that a manual relocate is not dropped.
		if (mLastSelfLocation != null
				&& location.getLatitude() == mLastSelfLocation.getLatitude()
				&& location.getLongitude() == mLastSelfLocation.getLongitude()) {
			Log.i(LOG_TAG, "ShareLocationActivity.handleLocation duplicate location");
			return;
		}
		mLastSelfLocation = location;

		mIvRequestSelfLocationView.setSelected(true);
		updateView(false);

		LatLng targetPos = new LatLng(location.getLatitude(), location.getLongitude());
		if (mIsFirstLocationSelf) {
			mTencentMap.setCenter(targetPos);
			mIsFirstLocationSelf = false;
			mTencentMap.setZoom(15);
		} else {
			mTencentMap.animateTo(targetPos);
		}

		mCurrentRegion = location.getCity();
		drawSelfPosition(targetPos, location.getAccuracy());

		// The whole shared list is rebuilt from this fix, so results from an earlier fix or map
		// drag are discarded.
		mLocationListManager.getMapLocationList().clear();

		// The place passed in by the launching intent; in outside-attendance mode it can be
		// preselected.
		LocationListManager.LocationDataItem intentData = LocationListManager.LocationDataItem.newInstance(getIntent());

		// The fix is always item 0. Example with a 300 m radius: an intent place 120 m away
		// becomes item 1 and is selected; at 450 m, or equal to the fix, the fix is selected.
		if (mFrom == FROM_ATTENDANCE_OUTSIDE) {

			LatLng pushpinPos = null;

			LocationListManager.LocationDataItem selfLocationItem = LocationListManager.LocationDataItem.newInstance(location);
			mLocationListManager.getMapLocationList().add(selfLocationItem);

			double dis = GeographyUtil.computeGeoDistance(
					selfLocationItem.getLatitude(), selfLocationItem.getLongitude(),
					intentData.getLatitude(), intentData.getLongitude());
			if (dis <= mSearchRadius && !intentData.equals(selfLocationItem)) {
				mLocationListManager.getMapLocationList().add(intentData);
				pushpinPos = LocationListManager.getLatLng(intentData);
				mLocationListManager.setCurrentSelectedLocation(mLocationListManager.getMapLocationList().get(1));
			} else {
				pushpinPos = LocationListManager.getLatLng(selfLocationItem);
				mLocationListManager.setCurrentSelectedLocation(mLocationListManager.getMapLocationList().get(0));
			}

			// The marker is added only on the first pass; later moves go through
			// __UpdatePushpinMarker, so a later fix does not move it here.
			if (mMarker == null) {
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_on_black_24dp));
				markerOption.draggable(false);
				markerOption.anchor(0.5f, 0.5f);
				markerOption.visible(true);
				markerOption.position(pushpinPos);

				mMarker = mTencentMap.addMarker(markerOption);
			}
		} else {
			// In the other modes the fix itself is item 0 and is selected by default.
			mLocationListManager.getMapLocationList().add(
					LocationListManager.LocationDataItem.newInstance(location).selected(true));
			mLocationListManager.setCurrentSelectedLocation(
					mLocationListManager.getMapLocationList().get(0));
		}

		// POIs get indices from 1. In outside-attendance mode, those beyond mSearchRadius from the
		// fix and the one matching the intent place's name and address are skipped.
		if (location.getPoiList() != null) {
			int index = 1;
			for (TencentPoi poi : location.getPoiList()) {
				LocationListManager.LocationDataItem data = LocationDataItem_TencentPoi.newInstance(poi, index).selected(false);
				if (mFrom == FROM_ATTENDANCE_OUTSIDE) {
					if (mLastSelfLocation != null) {
						double dis = GeographyUtil.computeGeoDistance(
								data.getLatitude(), data.getLongitude(),
								mLastSelfLocation.getLatitude(), mLastSelfLocation.getLongitude());
						if (dis > mSearchRadius) {
							Log.i(LOG_TAG, "onLocationChanged "
									+ data.getName() + " exceed 300 meters, skip");
							continue;
						}
					}
					// A null name or address throws inside this try; the error is swallowed and
					// the POI is kept.
					try {
						if (intentData.getName().equals(poi.getName())
								&& intentData.getAddress().equals(poi.getAddress())) {
							continue;
						}
					} catch (Throwable thr) {
					}
				}
				mLocationListManager.getMapLocationList().add(data);
				// The index advances only for POIs actually added, so the indices stay
				// consecutive.
				index++;
			}
		}
		mAdapter.notifyDataSetInvalidated();

		// If a page request is already pending, no new search starts and the pending reply is
		// appended to this rebuilt list.
		if (!mIsRequesting) {
			mPageIndex = 1;
			mIsRequesting = true;
			LocationHelper.INSTANCE.searchWithHttp(targetPos.getLatitude(), targetPos.getLongitude(), mSearchRadius, false, mPageIndex, mPageSize, this);
		}
	}

	@Override
	public void onLocationResult(final TencentLocation location, int error, String reason) {
		// Error 0 means success; any other code deselects the relocate button and shows a toast.
		if (error == 0) {
			if (location == null) {
				return;
			}
			// A fix with no POIs is reverse-geocoded over HTTP. If the reply is missing or cannot
			// be converted, the raw fix is used unchanged.
			if (location.getPoiList() == null || location.getPoiList().isEmpty()) {
				Log.i(LOG_TAG, "ShareLocationActivity.onLocationChanged", "use geocoder...");
				TencentMapHttpAPI.geocoder(location.getLatitude(), location.getLongitude(), new TencentMapHttpAPI.IGeoCoderCallback() {
					@Override
					public void onResult(JSONObject jsonResult) {
						if (jsonResult != null) {
							TencentLocation ret = TencentMapHttpAPI.convert(jsonResult, location.getCoordinateType());
							if (ret != null) {
								Log.i(LOG_TAG, "ShareLocationActivity.onLocationChanged", "geocoder success!!!");
								handleLocation(ret);
							} else {
								handleLocation(location);
							}
						} else {
							handleLocation(location);
						}
					}
				});
			} else {
				Log.i(LOG_TAG, "ShareLocationActivity.onLocationChanged", "already has poilist, not use geocoder", "poilist.size:" + location.getPoiList().size());
				handleLocation(location);
			}
		} else {
			Log.i(LOG_TAG, "onLocationChanged locate failure errorCode: " + error + " reason: " + reason);
			mIvRequestSelfLocationView.setSelected(false);
			Toast.makeText(this, R.string.location_error_request_location_failure,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onMapMoveEnd() {
		// Outside-attendance mode keeps the list tied to the device fix, so dragging the map there
		// does not rebuild it.
		if (mFrom != FROM_ATTENDANCE_OUTSIDE) {
			updateView(true);
			requestAnyLocation(mTencentMap.getMapCenter(), false);
		}
	}

	/**
	 * Redraws the self marker, then moves the pushpin if mMarker exists; it is created in
	 * handleLocation only in outside-attendance mode.
	 */
	private void __UpdatePushpinMarker(LatLng pushpinPos) {
		if (mLastSelfLocation != null) {
			drawSelfPosition(new LatLng(mLastSelfLocation.getLatitude(), mLastSelfLocation.getLongitude()), mLastSelfLocation.getAccuracy());
		}

		if (mMarker != null) {
			mMarker.setPosition(pushpinPos);
		}
	}

	/**
	 * Reverse-geocodes a point and rebuilds the list from the result. isMapChanged is true for
	 * search results, so the camera is panned there first.
	 */
	private void requestAnyLocation(final LatLng position, boolean isMapChanged) {
		if (isMapChanged) {
			mTencentMap.animateTo(position);
		}

		if (mFrom == FROM_ATTENDANCE_OUTSIDE) {
			__UpdatePushpinMarker(position);
		}

		Geo2AddressParam param = new Geo2AddressParam();
		// Coordinates are narrowed to float to fit the Location builder.
		Location loc = new Location().lat((float) position.getLatitude()).lng((float) position.getLongitude());
		param.location(loc);
		param.get_poi(true);

		mTencentSearch.geo2address(param, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, BaseObject response) {
				if (response != null) {
					updateView(false);
					Geo2AddressResultObject obj = (Geo2AddressResultObject) response;
					Geo2AddressResultObject.ReverseAddressResult result = obj.result;
					// The geocoded point becomes item 0 and is selected. Each item records the
					// current zoom level.
					mLocationListManager.getMapLocationList().clear();
					mCurrentRegion = result.address_component.city;
					mLocationListManager.getMapLocationList().add(LocationListManager.LocationDataItem.newInstance(result, position).selected(true).zoom(mTencentMap.getZoomLevel()));
					mLocationListManager.setCurrentSelectedLocation(mLocationListManager.getMapLocationList().get(0));

					if (result.pois != null) {
						for (Geo2AddressResultObject.ReverseAddressResult.Poi data : result.pois) {
							LocationListManager.LocationDataItem item = LocationListManager.LocationDataItem.newInstance(data).selected(false).zoom(mTencentMap.getZoomLevel());

							// In outside-attendance mode, POIs farther than mSearchRadius from the
							// geocoded point are dropped.
							if (mFrom == FROM_ATTENDANCE_OUTSIDE) {
								double dis = GeographyUtil.computeGeoDistance(item.getLatitude(), item.getLongitude(), position.getLatitude(), position.getLongitude());

								if (dis > mSearchRadius) {
									WwLog.i(LOG_TAG, "onSuccess 超过300米，过滤" + item.getName());
									continue;
								}
							}

							mLocationListManager.getMapLocationList().add(item);
						}
					} else {
						WwLog.i(LOG_TAG, "pois is null");
					}
					// Scrolls back to the first row so the newly selected item is visible.
					mLocationListView.setSelection(0);

					mAdapter.notifyDataSetInvalidated();

					if (!mIsRequesting) {
						mPageIndex = 1;

						LatLng targetPos;
						// Paging centres on the device fix in outside-attendance mode when one
						// exists; otherwise it uses the map centre.
						if (mFrom == FROM_ATTENDANCE_OUTSIDE) {
							if (mLastSelfLocation != null) {
								targetPos = new LatLng(mLastSelfLocation.getLatitude(), mLastSelfLocation
										.getLongitude());
							} else {
								targetPos = mTencentMap.getMapCenter();
							}
						} else {
							targetPos = mTencentMap.getMapCenter();
						}

						LocationHelper.INSTANCE.searchWithHttp(targetPos.getLatitude(), targetPos.getLongitude(), mSearchRadius, false, mPageIndex, mPageSize, ShareLocationActivity.this);
						mIsRequesting = true;
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String message, Throwable throwable) {
				WwLog.i(LOG_TAG, "geo2address onFailure: " + statusCode + " " + message);
				// Clears the loading state and re-enables the confirm button even on failure, so
				// the screen is not left blocked.
				updateView(false);
				ToastUtil.showToast(R.string.location_request_location_failure, Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WwLog.i(LOG_TAG, "onItemClick index: " + position);

		// Both branches select the tapped row and pan to it. Positions at or beyond the list size
		// are ignored.
		if (mFrom != FROM_ATTENDANCE_OUTSIDE) {
			if (position >= mLocationListManager.getMapLocationList().size()) {
				return;
			}
			LocationListManager.LocationDataItem sd = mLocationListManager.getMapLocationList().get(position);
			mLocationListManager.setCurrentSelectedLocation(sd);
			LatLng latLng = new LatLng(sd.getLatitude(), sd.getLongitude());
			WwLog.i(LOG_TAG, "onItemClick: " + sd.toString());

			mTencentMap.animateTo(latLng);
			// Marks the coming camera move as list-driven, so onCameraChange leaves the list
			// layout as it is.
			mIsMapCameraChangedPassive = true;
			mAdapter.notifyDataSetInvalidated();
		} else {
			if (position >= mLocationListManager.getMapLocationList().size()) {
				return;
			}
			LocationListManager.LocationDataItem sd = mLocationListManager.getMapLocationList().get(position);
			mLocationListManager.setCurrentSelectedLocation(sd);
			LatLng latLng = new LatLng(sd.getLatitude(), sd.getLongitude());

			// Only outside-attendance mode moves the pushpin along with the selection.
			__UpdatePushpinMarker(latLng);
			mTencentMap.animateTo(latLng);
			mIsMapCameraChangedPassive = true;
			mAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void onMapScale(float scaleNumber) {
		WwLog.i(LOG_TAG, "onMapScale: " + mTencentMap.getZoomLevel());
		// Zoom is copied to every list item, and the selected item is updated separately as well,
		// so the zoom level is stored with whichever item is returned.
		mLocationListManager.updateAllItemZoom(mTencentMap.getZoomLevel());
		if (mLocationListManager.getCurrentSelectedLocation() != null) {
			mLocationListManager.getCurrentSelectedLocation().setZoom(mTencentMap.getZoomLevel());
		}
	}

	@Override
	public void onMapMove() {
		// Once the map moves, it is no longer centred on the fix, so the relocate button is
		// deselected.
		mIvRequestSelfLocationView.setSelected(false);
	}

	@Override
	public void onTopBarViewButtonClicked(View obj, int buttonId) {
		switch (buttonId) {
		case TopBarView.ButtonID.LEFT_BUTTON1:
			WwLog.i(LOG_TAG, "onTopBarViewButtonClicked [UO] 用户点击了topbarview返回按钮");
			finish();
			break;
		case TopBarView.ButtonID.RIGHT_BUTTON2:
			WwLog.i(LOG_TAG, "onTopBarViewButtonClicked [UO] 用户点了搜索按钮");
			WwLog.i(LOG_TAG, "current region: " + mCurrentRegion);
			// Offline, the search button does nothing.
			if (NetworkUtil.isNetworkConnected()) {

				// Outside attendance searches within a fixed 300 m of the map centre (mode 2); the
				// other modes search by city (mode 3).
				if (mFrom != FROM_ATTENDANCE_OUTSIDE) {
					SearchLocationActivity.Param param = new SearchLocationActivity.Param();
					param.searchMode = 3;
					param.city = mCurrentRegion;
					startActivityForResult(SearchLocationActivity.obtainIntent(this, param), REQUEST_CODE_SEARCH);
				} else {
					SearchLocationActivity.Param param = new SearchLocationActivity.Param();
					param.searchMode = 2;
					param.latitude = mTencentMap.getMapCenter().getLatitude();
					param.longitude = mTencentMap.getMapCenter().getLongitude();
					param.radius = 300;
					startActivityForResult(SearchLocationActivity.obtainIntent(this, param), REQUEST_CODE_SEARCH);
				}
			}
			break;
		case TopBarView.ButtonID.RIGHT_BUTTON3:
			WwLog.i(LOG_TAG, "onTopBarViewButtonClicked [UO] 用户点击了发送按钮");
			LocationListManager.LocationDataItem currentSelectedLocation = mLocationListManager.getCurrentSelectedLocation();
			// With nothing selected, for example before any fix arrives, a toast is shown and the
			// screen stays open.
			if (currentSelectedLocation == null) {
				ToastUtil.showToast(R.string.location_request_location_failure, Toast.LENGTH_SHORT);
				return;
			}

			Intent data = new Intent();
			currentSelectedLocation.putDataToIntent(data);

			if (getIntent() != null) {
				Bundle b = getIntent().getBundleExtra(EXTRA_KEY_SAVED_DATA);
				if (b != null) {
					data.putExtra(EXTRA_KEY_SAVED_DATA, b);
				}
			}
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Expands the list from weight 4 to 8.
	 */
	private void animationListViewUp() {
		__AnimationLayout(LIST_VIEW_WEIGHT, LIST_VIEW_WEIGHT + WEIGHT_DELTA);
	}

	/**
	 * Collapses the list from weight 8 back to 4.
	 */
	private void animationListViewDown() {
		__AnimationLayout(LIST_VIEW_WEIGHT + WEIGHT_DELTA, LIST_VIEW_WEIGHT);
	}

	private void __AnimationLayout(float curWeight, float toWeight) {
		// Skips the request while an animation runs or when this touch gesture has already used
		// its animation.
		if (mIsAnimatorRunning || !mAllowAnimationHappen) {
			return;
		}

		// Ignores a request to move to the state already shown, for example expanding while
		// already expanded.
		if (mIsMapViewSmaller && curWeight < toWeight
				|| !mIsMapViewSmaller && curWeight > toWeight) {
			return;
		}

		mIsMapViewSmaller = curWeight < toWeight;

		mAnimation.setDuration(ANIMATION_DURING);
		mAnimation.setWeight(curWeight, toWeight);
		mListViewContainer.startAnimation(mAnimation);
		mAllowAnimationHappen = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_SEARCH) {
			if (resultCode == RESULT_OK) {
				// A chosen search result re-centres the map and rebuilds the list around it
				// through reverse geocoding.
				LocationListManager.LocationDataItem item = LocationListManager.LocationDataItem.newInstance(data);
				requestAnyLocation(item.getLatLng(), true);
			}
		} else if (requestCode == 100) {
			requestSelfLocation(this);
		}
	}

	/**
	 * true shows the spinner, hides the list and disables confirm, so nothing can be returned
	 * while the list is being rebuilt; false reverses all three.
	 */
	private void updateView(boolean updateDataing) {
		if (updateDataing) {
			mPbLoading.setVisibility(View.VISIBLE);
			mLocationListView.setVisibility(View.GONE);
			mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
		} else {
			mPbLoading.setVisibility(View.GONE);
			mLocationListView.setVisibility(View.VISIBLE);
			mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, true);
		}
	}

	/**
	 * 10 MiB cache limit, expressed in bytes.
	 */
	private static final double MAX_MAP_SHOT_CACHE_SIZE = 10 * 1024 * 1024;

	/**
	 * Deletes enough snapshot files to bring the total under the limit, estimated from the average
	 * file size. Example: 12 MiB over 40 files gives an average of 0.3 MiB; the 2 MiB excess / 0.3
	 * is about 6.67, rounded up to 7 deletions. Files are taken in listFiles order, which the
	 * platform does not specify.
	 */
	private void cleanMapShotCache() {
		WwLog.i(LOG_TAG, "开始清理Map快照缓存");
		File mapShotTempDir = new File(FileUtil.getSaveLocationPreviewPath());
		File[] fileList = mapShotTempDir.listFiles();
		if (fileList == null) {
			return;
		}
		double totalSize = 0;
		for (File file : fileList) {
			totalSize += file.length();
		}
		double averageSize = totalSize / (double) fileList.length;

		WwLog.i(LOG_TAG, "    地图快照累积大小： " + (totalSize / 1024.0) + "KB 平均每张快照大小：" + (averageSize / 1024.0) + "KB");

		if (totalSize > MAX_MAP_SHOT_CACHE_SIZE) {
			int needDeleteCount = (int) Math.ceil((totalSize - MAX_MAP_SHOT_CACHE_SIZE) / averageSize);
			WwLog.i("    需要删除图片数量：" + needDeleteCount);
			for (int i = 0; i < needDeleteCount; i++) {
				fileList[i].delete();
			}
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// A user-driven camera move collapses the list to give the map more room; moves caused by
		// list taps are skipped.
		if (!mIsMapCameraChangedPassive) {
			animationListViewDown();
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		mIsMapCameraChangedPassive = false;
	}

	@Override
	public void onRequestLocationStatus(int status) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Each new touch gesture allows one layout animation.
		if (action == MotionEvent.ACTION_DOWN) {
			mAllowAnimationHappen = true;
		}

		boolean result = true;
		// An exception from child dispatch is logged and the event is reported as handled.
		try {
			result = super.dispatchTouchEvent(ev);
		} catch (Throwable thr) {
			WwLog.i(LOG_TAG, "dispatchTouchEvent [EX] " + thr);
		}
		return result;
	}

	@Override
	public boolean isOrientationUser() {
		return true;
	}

	@Override
	public void onScrollUp() {
		// Scrolling the list up expands it over the map.
		animationListViewUp();
	}

	@Override
	public void onScrollToTop() {
		// Returning to the top of the list collapses it.
		animationListViewDown();
	}

	@Override
	public void onAnimationStart(Animation animation) {
		mIsAnimatorRunning = true;
		// The list view receives the running flag as well.
		mLocationListView.setIsAnimationRunning(mIsAnimatorRunning);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mIsAnimatorRunning = false;
		mLocationListView.setIsAnimationRunning(mIsAnimatorRunning);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Animates the list container's layout weight and shifts the map vertically by half of
	 * mDeltaHeight, so the map moves along with the changing split.
	 */
	class LayoutChangeAnimation extends Animation {
		private float fromWeight = 1.0f;
		private float toWeight = 1.0f;
		private LinearLayout.LayoutParams lp = null;
		private float initWeight = 0;
		private float initTranslationY = 0;

		public void setWeight(float fromWeight, float toWeight) {
			this.fromWeight = fromWeight;
			this.toWeight = toWeight;

			// Collapsing starts from the map raised by half the delta; expanding starts from no
			// shift.
			if (this.fromWeight > this.toWeight) {
				initTranslationY = -mDeltaHeight / 2;
			} else {
				initTranslationY = 0;
			}
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Layout params and their starting weight are captured on the first frame of each run.
			if (interpolatedTime == 0) {
				lp = (LinearLayout.LayoutParams) mListViewContainer.getLayoutParams();
				initWeight = lp.weight;
			}

			// Expanding moves translationY from 0 to -mDeltaHeight/2; collapsing moves it from
			// -mDeltaHeight/2 back to 0. Example: with a delta of 171.4, the expanded map sits at
			// -85.7.
			if (initTranslationY == 0) {
				mMapView.setTranslationY(initTranslationY - mDeltaHeight / 2 * interpolatedTime);
			} else {
				mMapView.setTranslationY(initTranslationY + mDeltaHeight / 2 * interpolatedTime);
			}

			// Example: expanding from weight 4 to 8 gives weight 6 at interpolatedTime 0.5.
			lp.weight = initWeight + (toWeight - fromWeight) * interpolatedTime;

			mListViewContainer.setLayoutParams(lp);
			mListViewContainer.invalidate();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.iv_back_my_location) {
			WwLog.i(LOG_TAG, "onClick [UO] 用户点击了回到自己位置");
			// Outside attendance mode only pans to the last fix. The other modes clear the fix so
			// the next one is not treated as a duplicate, then relocate.
			if (mFrom != FROM_ATTENDANCE_OUTSIDE) {
				WwLog.i(LOG_TAG, "onClick 发送位置页面，重新定位");
				mLastSelfLocation = null;
				requestSelfLocation(this);
			} else {
				WwLog.i(LOG_TAG, "onClick 考勤页面，将MapView移动到自己的位置");
				if (mLastSelfLocation != null) {
					mTencentMap.animateTo(new LatLng(mLastSelfLocation.getLatitude(), mLastSelfLocation.getLongitude()));
				}
			}
		}
	}

	@Override
	public void onTriggerLoad() {
		WwLog.i(LOG_TAG, "onTriggerLoad [UO] 用户滚动到ListView底部");
		if (!mIsRequesting) {
			// Fetches the next page around the current map centre, or the device fix in outside
			// attendance.
			mPageIndex++;
			LatLng position = mTencentMap.getMapCenter();
			if (mFrom == FROM_ATTENDANCE_OUTSIDE && mLastSelfLocation != null) {
				position = new LatLng(mLastSelfLocation.getLatitude(), mLastSelfLocation.getLongitude());
			}
			// The flag is set before the call, so repeated bottom triggers cannot skip or repeat a
			// page.
			mIsRequesting = true;
			LocationHelper.INSTANCE.searchWithHttp(position.getLatitude(), position.getLongitude(), mSearchRadius, false, mPageIndex, mPageSize, this);
		}
	}

	@Override
	public void onLocationResult(int statusCode, boolean isLastPage, List<LocationListManager.LocationDataItem> data) {
		// Cleared first, whatever the status, so a failed page does not block later requests. Null
		// data is treated as empty.
		mIsRequesting = false;
		if (data == null) {
			data = new ArrayList<>();
		}
		WwLog.i(LOG_TAG, "onLocationResult code: " + statusCode + " isLastPage: " + isLastPage + " data.size: " + data.size());

		// Status 1 means success; any other status leaves the list and the footer unchanged.
		if (statusCode == 1) {
			if (isLastPage) {
				WwLog.i(LOG_TAG, "handleHttpSearch 当前数据不足一页，不显示Footer View");
				mLocationListView.hideBottomLoadingView();
			} else {
				mLocationListView.showBottomLoadingView();
			}

			// Results are appended to the current list. In outside-attendance mode, items beyond
			// mSearchRadius from the fix are dropped.
			for (LocationListManager.LocationDataItem item : data) {
				if (mFrom == FROM_ATTENDANCE_OUTSIDE && mLastSelfLocation != null) {
					double dis = GeographyUtil.computeGeoDistance(item.getLatitude(), item.getLongitude(), mLastSelfLocation.getLatitude(), mLastSelfLocation.getLongitude());

					if (dis > mSearchRadius) {
						WwLog.i(LOG_TAG, "onLocationResult 外出考勤 超过" + mSearchRadius + "米，跳过" + item.getName());
						continue;
					}
				}
				mLocationListManager.getMapLocationList().add(item);
			}

			// Appending uses notifyDataSetChanged, unlike the paths that rebuild the list, which
			// call notifyDataSetInvalidated.
			mAdapter.notifyDataSetChanged();
		}
	}
}
