/*
 * Wraps the Tencent map view so touch gestures can be filtered and reported. dispatchTouchEvent
 * decides for each event whether the map receives it, based on the move and scale permissions set
 * through disableTouch. onTouchEvent tracks one-finger drags and two-finger pinches and reports
 * them to an OnMapChangedListener. The two methods share mIsMoveMap, which onTouchEvent sets
 * during a drag and dispatchTouchEvent reads on finger up. They also share mTotalScale, a running
 * zoom factor seeded from the zoom level passed with the listener.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.tencent.wework.common.utils.Log;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

public class MapView2 extends MapView {
    /**
     * Distance in pixels, on either axis from the down point, beyond which a single-finger gesture
     * counts as a drag when moving is disabled.
     */
    private static final float CRITICAL_FOR_MOVE = 6.0f;
    /**
     * Bit flags for disableTouch; combining them as 3 disables both gestures.
     */
    public static final int FLAG_ENABLE_MOVE = 1;
    public static final int FLAG_ENABLE_SCALE = 2;
    private static final String LOG_TAG_KROSS = "MapView2:kross";
    private LinearLayout.LayoutParams lp = null;
    private boolean mAllowMove;
    private boolean mAllowScale;
    /**
     * X and Y of the last ACTION_DOWN, used for the drag threshold.
     */
    private float[] mDownPosition;
    /**
     * Set once a blocked drag passes the threshold; while true every further move is swallowed,
     * and ACTION_UP clears it.
     */
    private boolean mHasMove;
    private OnMapChangedListener mListener = null;
    private TencentMap mMap = null;
    private boolean mIsMoveMap;
    private float mTotalScale;
    /**
     * Finger spacing at the previous pinch step; each move divides by it to get an incremental
     * ratio.
     */
    private float mTwoPointerDistanceOnEachDown;

    public interface OnMapChangedListener {
        void onMapMove();

        void onMapMoveEnd();

        void onMapScale(float f);
    }

    public MapView2(Context context, AttributeSet attr) {
        super(context, attr);
        this.mMap = getMap();
        this.mTwoPointerDistanceOnEachDown = 1.0f;
        this.mTotalScale = 1.0f;
        this.mIsMoveMap = false;
        this.mHasMove = false;
        this.mDownPosition = new float[2];
        this.mAllowMove = true;
        this.mAllowScale = true;
    }

    public void setOnMapChangedListener(OnMapChangedListener l, double zlevel) {
        this.mListener = l;
        // Seeds the running scale from the zoom level relative to 15, e.g. zlevel 12 gives 0.8 and
        // zlevel 15 gives 1.0.
        this.mTotalScale = (float) (zlevel / 15.0d);
    }

    public boolean dispatchTouchEvent(MotionEvent me) {
        float[] downPosition;
        // Masks off the pointer index so 0 is down, 1 up, 2 move and 5 a second pointer going
        // down.
        switch (me.getAction() & 255) {
            case 0:
                downPosition = this.mDownPosition;
                downPosition[0] = me.getX();
                downPosition[1] = me.getY();
                // With scaling disabled, a new gesture reaches the map only if moving is allowed;
                // returning false refuses the rest of the gesture.
                if (!this.mAllowScale) {
                    if (this.mAllowMove) {
                        return super.dispatchTouchEvent(me);
                    }
                    return false;
                }
                break;
            case 1:
                this.mHasMove = false;
                // Only the end of a one-finger drag is gated on the move permission; any other
                // release passes through so the map sees its gesture finish.
                if (me.getPointerCount() != 1 || !this.mIsMoveMap) {
                    return super.dispatchTouchEvent(me);
                }
                if (this.mAllowMove) {
                    return super.dispatchTouchEvent(me);
                }
                return false;
            case 2:
                // A blocked drag returns true here, claiming the events without passing them to
                // the map.
                if (this.mHasMove) {
                    return true;
                }
                if (me.getPointerCount() == 2) {
                    if (this.mAllowScale) {
                        return super.dispatchTouchEvent(me);
                    }
                    return false;
                } else if (me.getPointerCount() == 1) {
                    // The flag is set only when moving is disallowed, e.g. a 7-pixel shift in x
                    // with move disabled latches mHasMove.
                    if ((Math.abs(me.getX() - this.mDownPosition[0]) > CRITICAL_FOR_MOVE || Math.abs(me.getY() - this.mDownPosition[1]) > CRITICAL_FOR_MOVE) && !this.mAllowMove) {
                        this.mHasMove = true;
                    }
                    if (this.mAllowMove) {
                        return super.dispatchTouchEvent(me);
                    }
                    return false;
                } else {
                    // Three or more fingers are passed through unfiltered.
                    return super.dispatchTouchEvent(me);
                }
            case 5:
                // Blocks the start of a pinch when scaling is disabled.
                if (me.getPointerCount() == 2) {
                    if (this.mAllowScale) {
                        return super.dispatchTouchEvent(me);
                    }
                    return false;
                }
                break;
        }
        return super.dispatchTouchEvent(me);
    }

    public boolean onTouchEvent(MotionEvent me) {
        switch (me.getAction() & 255) {
            case 0:
                this.mIsMoveMap = false;
                break;
            case 1:
                if (me.getPointerCount() == 1 && this.mIsMoveMap) {
                    if (this.mListener != null) {
                        this.mListener.onMapMoveEnd();
                    }
                    Log.i(LOG_TAG_KROSS, "move up");
                    break;
                }
                break;
            case 2:
                if (me.getPointerCount() == 1) {
                    this.mIsMoveMap = true;
                    if (this.mListener != null) {
                        this.mListener.onMapMove();
                    }
                }
                // Pinch steps are skipped while the zoom sits at either limit, so the running
                // scale stops changing there.
                if (me.getPointerCount() == 2 && this.mMap.getZoomLevel() != this.mMap.getMaxZoomLevel() && this.mMap.getZoomLevel() != this.mMap.getMinZoomLevel()) {
                    float twopointDis = (float) Math.hypot((double) (me.getX(0) - me.getX(1)), (double) (me.getY(0) - me.getY(1)));
                    // Ratio against the previous step: fingers going from 200 to 300 pixels apart
                    // give 1.5, which is multiplied into mTotalScale, so a total of 1.0 becomes
                    // 1.5.
                    float scale = twopointDis / this.mTwoPointerDistanceOnEachDown;
                    this.mTwoPointerDistanceOnEachDown = twopointDis;
                    this.mTotalScale *= scale;
                    if (this.mListener != null) {
                        this.mListener.onMapScale(this.mTotalScale);
                    }
                }
                break;
            case 5:
                if (me.getPointerCount() == 2) {
                    // Resets the baseline when the second finger lands, so the first pinch step
                    // compares against the actual starting spacing.
                    this.mTwoPointerDistanceOnEachDown = (float) Math.hypot((double) (me.getX(0) - me.getX(1)), (double) (me.getY(0) - me.getY(1)));
                    break;
                }
                break;
        }
        // Every event still reaches the map after the bookkeeping above.
        return super.onTouchEvent(me);
    }

    public float getScale() {
        return this.mTotalScale;
    }

    /**
     * Both permissions are restored first, so each call replaces the previous setting; 0
     * re-enables everything.
     */
    public void disableTouch(int arg) {
        this.mAllowMove = true;
        this.mAllowScale = true;
        if ((arg & 1) == 1) {
            this.mAllowMove = false;
        }
        if ((arg & 2) == 2) {
            this.mAllowScale = false;
        }
    }
}
