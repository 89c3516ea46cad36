package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Bitmap;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's map controller (a map renderer that is not available here). It keeps
 * the centre, the zoom level and the overlays; a camera move is reported to the camera listener,
 * and a screenshot request answers with no bitmap.
 */
public class TencentMap {
    private static final int MIN_ZOOM_LEVEL = 4;
    private static final int MAX_ZOOM_LEVEL = 19;

    private LatLng center = new LatLng(0, 0);
    private int zoomLevel = 11;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private OnMapCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedListener mapLoadedListener;

    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    public void setCenter(LatLng center) {
        moveCamera(center, zoomLevel);
    }

    public void animateTo(LatLng target) {
        moveCamera(target, zoomLevel);
    }

    public LatLng getMapCenter() {
        return center;
    }

    public void setZoom(int zoom) {
        moveCamera(center, Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, zoom)));
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM_LEVEL;
    }

    public int getMinZoomLevel() {
        return MIN_ZOOM_LEVEL;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public void clearAllOverlays() {
        markers.clear();
        circles.clear();
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    /** Nothing is drawn, so there is no screenshot to give. */
    public void getScreenShot(OnScreenShotListener listener) {
        if (listener != null) {
            listener.onMapScreenShot(null);
        }
    }

    private void moveCamera(LatLng target, int zoom) {
        center = target;
        zoomLevel = zoom;
        if (cameraChangeListener != null) {
            CameraPosition position = new CameraPosition(target, zoom);
            cameraChangeListener.onCameraChange(position);
            cameraChangeListener.onCameraChangeFinish(position);
        }
    }
}
