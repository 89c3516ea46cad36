/*
 * Draws a rectangle, or a rounded one when the type is 4, that can be rotated about its centre and
 * lets the user create it, move it, resize it and rotate it by touch. The shape lives in a
 * DataItem as an unrotated RectF plus an angle in radians, so drawing, hit testing and bounds all
 * turn points between screen space and that unrotated frame with Util.rotatePoint around the rect
 * centre. onCreateTouchEvent builds the rect from the first finger to the current one.
 * onControlTouchEvent then chooses a move, scale or rotate mode on each down and applies it on
 * later moves. Finished gestures call addData.
 */
package com.tencent.pb.paintpad.drawings;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.tencent.pb.paintpad.common.Brush;
import com.tencent.pb.paintpad.graphics.Util;

public class RectElement extends Element {
    private static final String LOG_TAG = "RectElement";
    /**
     * The first-down position is kept for the whole gesture so ACTION_UP can tell a tap from a
     * drag. The last-down position moves with each translate step, and in creation it holds the
     * fixed anchor corner.
     */
    private float mFirstDownX, mFirstDownY, mLastDownX, mLastDownY;
    /**
     * Corner grabbed on the current down: 0 for none, otherwise the code returned by
     * isTouchScaleControlPoint.
     */
    private int mScalePointIndex = 0;
    /**
     * Only 4 changes drawing, to a rounded rect with radius 20; any other value draws a plain
     * rect.
     */
    private int mType = 3;
    private float mCenterX, mCenterY;
    /**
     * Angle between the two pointers at the last rotation step, used as the baseline for the next
     * delta.
     */
    private float mInitAngle;
    /**
     * Screen position of the corner opposite the grabbed one, which stays fixed while a corner is
     * dragged.
     */
    private PointF mBenchmarkPoint = new PointF();

    public RectElement() {
        super();
        setData(new DataItem());
        addData();
    }

    @Override
    public void drawSelf(Canvas canvas) {

        if(!mData.isVisible()) {
            return;
        }
        //Rotate rectangle
        canvas.save();

        // Rotating the canvas about the rect centre lets the unrotated mRect be drawn as is.
        // restore() afterwards keeps the rotation from leaking into later drawing.
        canvas.rotate(Util.radian2degree(mData.angle), getData().mRect.centerX(), getData().mRect.centerY());
        if(mType == 4) {
            canvas.drawRoundRect(getData().mRect, 20, 20, Brush.getPen(this));
        } else {
            canvas.drawRect(getData().mRect, Brush.getPen(this));
        }
        canvas.restore();

        //绘制控制边框
        if(isSelected) {
            // The selection frame and its corner points are drawn under the same rotation, so they
            // sit on the rotated corners that isTouchControlPoint tests.
            canvas.save();
            canvas.rotate(Util.radian2degree(mData.angle), getData().mRect.centerX(), getData().mRect.centerY());
            if(mType == 4) {
                canvas.drawRoundRect(getData().mRect, 20, 20, Brush.getPenForControlWidget());
            } else {
                canvas.drawRect(getData().mRect, Brush.getPenForControlWidget());
            }
            CanvasUtil.drawControlPoint(canvas, getData().mRect.left, getData().mRect.top, getScaledControlPointSize());
            CanvasUtil.drawControlPoint(canvas, getData().mRect.left, getData().mRect.bottom, getScaledControlPointSize());
            CanvasUtil.drawControlPoint(canvas, getData().mRect.right, getData().mRect.top, getScaledControlPointSize());
            CanvasUtil.drawControlPoint(canvas, getData().mRect.right, getData().mRect.bottom, getScaledControlPointSize());
            canvas.restore();
        }
    }

    /**
     * Turns the touch point back by -angle about the centre so a plain axis-aligned contains()
     * works. When style is 1 the interior counts as a hit; otherwise only a band of expand size
     * either side of the outline counts.
     */
    @Override
    public boolean checkSelect(float x, float y) {
        if (!mData.isVisible()) {
            return false;
        }
        //因为点本身属于未旋转的矩阵，旋转要使用圆，所以将点反向旋转，使用Rect.contains判断
        PointF ep = Util.rotatePoint(x, y, -getData().angle, getData().mRect.centerX(), getData().mRect.centerY());
        float px = ep.x;
        float py = ep.y;
        if(style == 1) {
            if(getData().mRect.contains(px,py)) {
                return true;
            }
        }
        // Example: rect 0..100 on both axes with expand size 10 gives inner 10..90 and outer
        // -10..110. (5,50) is a hit, but (50,50) only hits when style is 1.
        RectF innerRect = new RectF(getData().mRect);
        innerRect.inset(getScaledRectExpandSize(), getScaledRectExpandSize());
        RectF outerRect = new RectF(getData().mRect);
        outerRect.inset(-getScaledRectExpandSize(), -getScaledRectExpandSize());
        if(!innerRect.contains(px, py) && outerRect.contains(px, py)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * A down picks the mode: 3 scales from a corner, 1 moves, and a second pointer switches to 2,
     * which rotates. Moves apply the chosen mode. An up that did more than tap records the result.
     * It always returns true.
     */
    @Override
    public boolean onControlTouchEvent(MotionEvent event) {
        int action_mask = event.getAction() & MotionEvent.ACTION_MASK;

        switch(action_mask) {
            case MotionEvent.ACTION_DOWN:
                mFirstDownX = mLastDownX = event.getX();
                mFirstDownY = mLastDownY = event.getY();
                // Corners are tested before the body, so a touch near a corner scales instead of
                // moving.
                mScalePointIndex = isTouchScaleControlPoint(mLastDownX, mLastDownY);
                if(mScalePointIndex > 0) {
                    controlType = 3;
                    Log.i(LOG_TAG, "scale point index: " + mScalePointIndex);
                    switch(mScalePointIndex) {
                        case 1:
                            // Each case anchors the corner diagonally opposite the grabbed one: 1
                            // (left-top) anchors right-bottom, 2 anchors left-bottom, 3 anchors
                            // left-top and 4 anchors right-top. Each anchor is rotated into screen
                            // space.
                            mBenchmarkPoint = Util.rotatePoint(getData().mRect.right, getData().mRect.bottom, getData().angle, getData().mRect.centerX(), getData().mRect.centerY());
                            break;
                        case 2:
                            mBenchmarkPoint = Util.rotatePoint(getData().mRect.left, getData().mRect.bottom, getData().angle, getData().mRect.centerX(), getData().mRect.centerY());
                            break;
                        case 3:
                            mBenchmarkPoint = Util.rotatePoint(getData().mRect.left, getData().mRect.top, getData().angle, getData().mRect.centerX(), getData().mRect.centerY());
                            break;
                        case 4:
                            mBenchmarkPoint = Util.rotatePoint(getData().mRect.right, getData().mRect.top, getData().angle, getData().mRect.centerX(), getData().mRect.centerY());
                            break;
                        default:
                            break;
                    }
                } else {
                    controlType = 1;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                controlType = 2;
                // The baseline angle is taken when the second finger lands, so the first rotation
                // step only adds the change since then.
                mInitAngle = Util.computeAngle(
                        (event.getX(1) - event.getX(0)),
                        (event.getY(1) - event.getY(0)));
                break;

            case MotionEvent.ACTION_MOVE:
                switch(controlType) {
                    case 2:
                        // Pointer index 1 is read only while two pointers remain, which avoids an
                        // out-of-range index after one finger lifts.
                        if(event.getPointerCount() >= 2) {
                            calculateAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        }
                        break;
                    case 3:
                        // The new centre is the midpoint of the finger and the fixed corner.
                        // Turning both points back by -angle about it gives the unrotated rect,
                        // whose rotated corners land exactly on the finger and the anchor.
                        float centerX = (event.getX() + mBenchmarkPoint.x) / 2;
                        float centerY = (event.getY() + mBenchmarkPoint.y) / 2;
                        PointF nPoint = Util.rotatePoint(mBenchmarkPoint.x, mBenchmarkPoint.y, -getData().angle, centerX, centerY);
                        PointF mPoint = Util.rotatePoint(event.getX(), event.getY(), -getData().angle, centerX, centerY);
                        // min and max keep left <= right and top <= bottom when the finger crosses
                        // the anchor. The rect flips instead of turning inside out.
                        getData().mRect.left = Math.min(nPoint.x, mPoint.x);
                        getData().mRect.top = Math.min(nPoint.y, mPoint.y);
                        getData().mRect.right = Math.max(nPoint.x, mPoint.x);
                        getData().mRect.bottom = Math.max(nPoint.y, mPoint.y);
                        getData().boundBox = new RectF(getData().mRect);
                        break;
                    case 1:
                    default:
                        // Shifts by the change since the previous event, not since the first down,
                        // so each move adds only its own step.
                        getData().mRect.left += event.getX() - mLastDownX;
                        getData().mRect.right += event.getX() - mLastDownX;
                        getData().mRect.top += event.getY() - mLastDownY;
                        getData().mRect.bottom += event.getY() - mLastDownY;
                        getData().boundBox = new RectF(getData().mRect);
                        mLastDownX = event.getX();
                        mLastDownY = event.getY();
                        break;
                }
                break;

            case MotionEvent.ACTION_UP:
                // A tap that ends where it started adds no data. Apart from a rotation, only the
                // primary pointer's position is compared.
                if (controlType == 2 || event.getX() - mFirstDownX != 0 || event.getY() - mFirstDownY != 0) {
                    addData();
                }
                break;
            default:
                break;
        }
        return true;
    }

    //保存之前的angle,在更新时计算两个angle的变化值
    private void calculateAngle(float pointX1, float pointY1, float pointX2, float pointY2) {
        float mNewAngle;
        mNewAngle = Util.computeAngle((pointX2 - pointX1), (pointY2 - pointY1));
        // Adds old minus new, so the stored angle builds up from many small steps. Advancing
        // mInitAngle stops each step from being counted again.
        getData().angle += (mInitAngle - mNewAngle);
        mInitAngle = mNewAngle;
    }

    /**
     * Builds the rect from the down point to the current finger. The bound box and centre are
     * refreshed after every event, and ACTION_UP records the result.
     */
    @Override
    public boolean onCreateTouchEvent(MotionEvent event) {
        Log.i(LOG_TAG, "onCreateTouchEvent");
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The rect starts as a single point at the finger, and that point becomes the
                // fixed corner for the drag.
                getData().mRect.left = getData().mRect.right = mLastDownX = event.getX();
                getData().mRect.top = getData().mRect.bottom = mLastDownY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                getData().mRect.left = Math.min(mLastDownX, event.getX());
                getData().mRect.top = Math.min(mLastDownY, event.getY());
                getData().mRect.right = Math.max(mLastDownX, event.getX());
                getData().mRect.bottom = Math.max(mLastDownY, event.getY());
                // isCreated only turns true once the finger is outside a radius-20 circle around
                // the start, so a tiny drag does not count as a new shape.
                getData().isCreated = !(Util.circleContainsPoint(event.getX(), event.getY(), mLastDownX, mLastDownY, 20));
                break;
        }
        getData().boundBox = new RectF(getData().mRect);
        mCenterX = getData().mRect.centerX();
        mCenterY = getData().mRect.centerY();
        if(event.getAction() == MotionEvent.ACTION_UP) {
            addData();
        }

        return super.onCreateTouchEvent(event);
    }

    /**
     * Corner handles are tested first, so they are still reachable where they stick out past the
     * band that checkSelect tests.
     */
    @Override
    public boolean checkTouchControlWidget(float x, float y) {
        if (!mData.isVisible()) {
            return false;
        }
        if (isTouchScaleControlPoint(x, y) > 0) {
            return true;
        } else {
            return checkSelect(x, y);
        }
    }

    /**
     * Records data only when the end point differs from the inherited mDownX/mDownY down position.
     */
    protected void onDone(MotionEvent event) {
        if(event.getX() != mDownX || event.getY() != mDownY) {
            addData();
        }
    }

    /**
     * 4 selects the rounded rect; any other value draws square corners.
     */
    @Override
    public void setType(int type) {
        mType = type;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    protected DataItem getData() {
        return (DataItem)mData;
    }

    /** 是否触到了控制点 */
    private boolean isTouchControlPoint(float pointX, float pointY, float eventX, float eventY) {
        // The unrotated corner is turned into screen space before testing. The touch radius is the
        // control point size plus 25, so the target is larger than the drawn handle.
        PointF point = Util.rotatePoint(pointX, pointY, getData().angle, getData().mRect.centerX(), getData().mRect.centerY());
        return Util.circleContainsPoint(eventX, eventY, point.x, point.y, getScaledControlPointSize() + 25);
    }

    //返回一个索引，顺时针排序，0不在范围内，1左上，2右上，3右下，4左下
    private int isTouchScaleControlPoint(float eventX, float eventY) {
        // When corners overlap on a very small rect, the first match wins, in the order left-top,
        // right-top, left-bottom, right-bottom.
        if(isTouchControlPoint(getData().mRect.left, getData().mRect.top, eventX, eventY)) {
            return 1;
        } else if(isTouchControlPoint(getData().mRect.right, getData().mRect.top, eventX, eventY)) {
            return 2;
        } else if(isTouchControlPoint(getData().mRect.left, getData().mRect.bottom, eventX, eventY)) {
            return 4;
        } else if(isTouchControlPoint(getData().mRect.right, getData().mRect.bottom, eventX, eventY)) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Returns the inherited visibleBoundBox object, overwritten on each call, as the axis-aligned
     * hull of the four rotated corners. Example: rect 0..100 by 0..50 rotated 90 degrees about
     * (50,25) gives x 25..75 and y -25..75.
     */
    @Override
    public RectF getVisibleBoundBox() {
        PointF leftTop = Util.rotatePoint(getData().mRect.left, getData().mRect.top, getData().angle, getData().mRect.centerX(), getData().mRect.centerY());
        PointF leftBottom = Util.rotatePoint(getData().mRect.left, getData().mRect.bottom, getData().angle, getData().mRect.centerX(), getData().mRect.centerY());
        PointF rightTop = Util.rotatePoint(getData().mRect.right, getData().mRect.top, getData().angle, getData().mRect.centerX(), getData().mRect.centerY());
        PointF rightBottom = Util.rotatePoint(getData().mRect.right, getData().mRect.bottom, getData().angle, getData().mRect.centerX(), getData().mRect.centerY());

        visibleBoundBox.left = Math.min(Math.min(leftTop.x, leftBottom.x), Math.min(rightTop.x, rightBottom.x));
        visibleBoundBox.right = Math.max(Math.max(leftTop.x, leftBottom.x), Math.max(rightTop.x, rightBottom.x));
        visibleBoundBox.top = Math.min(Math.min(leftTop.y, leftBottom.y), Math.min(rightTop.y, rightBottom.y));
        visibleBoundBox.bottom = Math.max(Math.max(leftTop.y, leftBottom.y), Math.max(rightTop.y, rightBottom.y));
        return visibleBoundBox;
    }

    /**
     * Shape state for one rectangle: the unrotated rect on top of the fields of the base data
     * item.
     */
    class DataItem extends Element.DataItem {
        protected RectF mRect;

        public DataItem() {
            mRect = new RectF();
        }

        protected void copy(DataItem item) {
            super.copy(item);
            // Gives the target its own RectF, so later edits to one rect never change a copy.
            item.mRect = new RectF(this.mRect);
        }

        @Override
        protected DataItem clone() throws CloneNotSupportedException {
            // After super.clone(), copy() replaces mRect, so the clone and the original hold
            // separate rects.
            DataItem data = (DataItem)super.clone();
            this.copy(data);
            return data;
        }
    }
}
