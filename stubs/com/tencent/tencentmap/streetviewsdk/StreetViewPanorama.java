package com.tencent.tencentmap.streetviewsdk;

/**
 * Stand-in for the street view SDK's panorama controller (a renderer and server client that is
 * not available here). Setting a position finds no panorama: the finish listener is told the load
 * failed.
 */
public class StreetViewPanorama {
    private OnStreetViewPanoramaChangeListener changeListener;
    private OnStreetViewPanoramaFinishListner finishListener;

    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(String regionId);
    }

    public interface OnStreetViewPanoramaFinishListner {
        void OnStreetViewPanoramaFinish(boolean success);
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        changeListener = listener;
    }

    public void setOnStreetViewPanoramaFinishListener(OnStreetViewPanoramaFinishListner listener) {
        finishListener = listener;
    }

    public void setPosition(double latitude, double longitude) {
        if (finishListener != null) {
            finishListener.OnStreetViewPanoramaFinish(false);
        }
    }
}
