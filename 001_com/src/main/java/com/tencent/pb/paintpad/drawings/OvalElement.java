/*
 * Holds an oval as an axis-aligned rectangle plus a rotation angle about the rectangle's centre,
 * and handles drawing, hit-testing and touch editing for it. When the oval is first drawn,
 * onCreateTouchEvent spans the rectangle between the first touch and the finger. Afterwards,
 * onControlTouchEvent moves it, stretches it from a corner handle, or rotates it with two fingers.
 * Touches are mapped into the rectangle's unrotated frame with Util.rotatePoint and the negated
 * angle, and handle positions are mapped back to the screen with the positive angle. addData is
 * called once at construction and again after each gesture that may have changed the shape.
 */
package com.tencent.pb.paintpad.drawings;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.tencent.pb.paintpad.common.Brush;
import com.tencent.pb.paintpad.graphics.Util;

public class OvalElement extends Element {
    /**
     * Where the current control gesture started; ACTION_UP compares the release point to this to
     * detect a tap.
     */
    private float mFirstDownX;
    private float mFirstDownY;
    /**
     * Position of the previous event; moves use the difference from it, so each event adds only
     * its own step.
     */
    private float mLastDownX;
    private float mLastDownY;
    private PointF mF1 = new PointF();
    private PointF mF2 = new PointF();
    /**
     * Angle between the two fingers at the previous rotate event.
     */
    private float mInitAngle;
    private int mScalePointIndex = 0;
    /**
     * Screen position of the corner opposite the dragged handle; it stays fixed while stretching.
     */
    private PointF mBenchmarkPoint = new PointF();

    private static final float DISTANCE_TOUCH_TO_LINE = 30.0f;

    public OvalElement() {
        super();
        // The data item must be set before addData so the first snapshot holds this oval's
        // rectangle.
        setData(new DataItem());
        addData();
    }

    @Override
    public RectF getVisibleBoundBox() {
        // Passes the four corners through the angle about the centre, then takes their min and
        // max, giving the axis-aligned box that encloses the rotated rectangle.
        PointF lt = Util.rotatePoint(getData().mRect.left, getData().mRect.top, getData().angle, getData().mRect.centerX(), getData().mRect.centerY());
        PointF lb = Util.rotatePoint(getData().mRect.left, getData().mRect.bottom, getData().angle, getData().mRect.centerX(), getData().mRect.centerY());
        PointF rt = Util.rotatePoint(getData().mRect.right, getData().mRect.top, getData().angle, getData().mRect.centerX(), getData().mRect.centerY());
        PointF rb = Util.rotatePoint(getData().mRect.right, getData().mRect.bottom, getData().angle, getData().mRect.centerX(), getData().mRect.centerY());

        visibleBoundBox.left = Math.min(Math.min(lt.x, lb.x), Math.min(rt.x, rb.x));
        visibleBoundBox.right = Math.max(Math.max(lt.x, lb.x), Math.max(rt.x, rb.x));
        visibleBoundBox.top = Math.min(Math.min(lt.y, lb.y), Math.min(rt.y, rb.y));
        visibleBoundBox.bottom = Math.max(Math.max(lt.y, lb.y), Math.max(rt.y, rb.y));
        return visibleBoundBox;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void drawSelf(Canvas canvas) {
        if (!getData().isVisible()) {
            return;
        }
        // Rotating the canvas lets the oval and its handles be drawn in the rectangle's own
        // unrotated coordinates.
        canvas.rotate(Util.radian2degree(getData().angle), getData().mRect.centerX(), getData().mRect.centerY());
        canvas.drawOval(getData().mRect, Brush.getPen(this));

        if (isSelected) {
            canvas.drawOval(getData().mRect, Brush.getPenForControlWidget());

            CanvasUtil.drawControlPoint(canvas, getData().mRect.left, getData().mRect.top, getScaledControlPointSize());
            CanvasUtil.drawControlPoint(canvas, getData().mRect.left, getData().mRect.bottom, getScaledControlPointSize());
            CanvasUtil.drawControlPoint(canvas, getData().mRect.right, getData().mRect.top, getScaledControlPointSize());
            CanvasUtil.drawControlPoint(canvas, getData().mRect.right, getData().mRect.bottom, getScaledControlPointSize());
        }
        // Undoes the rotation above so that whatever is drawn next on this canvas is not rotated;
        // both calls must use the same angle and centre.
        canvas.rotate(-Util.radian2degree(getData().angle), getData().mRect.centerX(), getData().mRect.centerY());
    }

    @Override
    public boolean checkSelect(float x, float y) {
        if (!getData().isVisible()) {
            return false;
        }

        // Un-rotates the touch so the oval can be tested as an axis-aligned ellipse.
        PointF newPt = Util.rotatePoint(x, y, -getData().angle, getData().mRect.centerX(), getData().mRect.centerY());
        x = newPt.x;
        y = newPt.y;

        // With style 1, any point inside the rectangle counts as a hit; otherwise only points near
        // the outline do.
        if (style == 1 && getData().mRect.contains(x, y)) {
            return true;
        }

        // 计算椭圆的焦点坐标
        float a, b, f1x, f1y, f2x, f2y; // 椭圆的a,b,以及左右焦点坐标f1和f2
        float tempWidth = getData().mRect.right - getData().mRect.left;
        float tempHeight = getData().mRect.bottom - getData().mRect.top;
        // The longer side is the major axis, with foci at centre ± c where c = sqrt(a² − b²); for
        // a 100×60 rect, a=50, b=30, c=40.
        if (tempWidth >= tempHeight) {
            a = tempWidth / 2f;
            b = tempHeight / 2f;
            float c = (float) Math.sqrt(a * a - b * b);
            f1x = getData().mRect.centerX() - c;
            f1y = getData().mRect.centerY();
            f2x = getData().mRect.centerX() + c;
            f2y = getData().mRect.centerY();
        } else {
            a = tempHeight / 2f;
            b = tempWidth / 2f;
            float c = (float) Math.sqrt(a * a - b * b);
            f1x = getData().mRect.centerX(); // 竖着横行的椭圆
            f1y = getData().mRect.centerY() - c;
            f2x = getData().mRect.centerX();
            f2y = getData().mRect.centerY() + c;
        }

        mF1.x = f1x;
        mF1.y = f1y;
        mF2.x = f2x;
        mF2.y = f2y;

        // |PF1+PF2-2a| 足够小就算选中
        return (Math.abs(Util.getTwoPointsDistance(new PointF(x, y), mF1)
                + Util.getTwoPointsDistance(new PointF(x, y), mF2) - 2f * a) < getScaledRectExpandSize() * 2.0f + getScaledBorderWidth());
    }

    @Override
    public boolean onControlTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A touch on a corner handle starts a stretch (type 3), and anywhere else starts a
            // move (type 1); rotation (type 2) is set only by ACTION_POINTER_DOWN.
            case MotionEvent.ACTION_DOWN: {
                mFirstDownX = mLastDownX = event.getX();
                mFirstDownY = mLastDownY = event.getY();
                mScalePointIndex = isTouchScaleControlPoint(mLastDownX, mLastDownY);
                if (mScalePointIndex > 0) {
                    controlType = 3;
                    Log.i("Element", "scale point index: " + mScalePointIndex);
                    // Handle 1 is top-left, 2 top-right, 3 bottom-right and 4 bottom-left; each
                    // anchors the diagonally opposite corner, rotated into screen coordinates.
                    switch (mScalePointIndex) {
                        case 1:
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
                    }
                } else {
                    controlType = 1;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                // An unmoved tap that was not a rotation records nothing; every other gesture is
                // snapshotted with addData.
                if (controlType != 2 && event.getX() - mFirstDownX == 0 && event.getY() - mFirstDownY == 0) {
                } else {
                    addData();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (controlType) {
                    case 2:
                        // 做旋转操作
                        if (event.getPointerCount() >= 2) {
                            calculateAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        }
                        break;
                    case 3: {
                        // 做拉伸操作
                        float centerX = (event.getX() + mBenchmarkPoint.x) / 2;
                        float centerY = (event.getY() + mBenchmarkPoint.y) / 2;
                        PointF p1 = Util.rotatePoint(mBenchmarkPoint.x, mBenchmarkPoint.y, -getData().angle, centerX, centerY);
                        PointF p2 = Util.rotatePoint(event.getX(), event.getY(), -getData().angle, centerX, centerY);
                        getData().mRect.left = Math.min(p1.x, p2.x);
                        getData().mRect.top = Math.min(p1.y, p2.y);
                        getData().mRect.right = Math.max(p1.x, p2.x);
                        getData().mRect.bottom = Math.max(p1.y, p2.y);
                        // A fresh RectF, so boundBox does not share the mRect object.
                        getData().boundBox = new RectF(getData().mRect);
                    }
                    break;
                    default:
                        // Shifts all four edges by the finger's step since the previous event,
                        // then stores the new position as the base for the next step.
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
            case MotionEvent.ACTION_POINTER_DOWN: {
                // 引入第二个手指的触摸点
                controlType = 2;
                // Records the starting angle between pointers 0 and 1. controlType remains 2 until
                // the next ACTION_DOWN.
                mInitAngle = Util.computeAngle(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
            }
            break;
        }
        return true;
    }

    private void calculateAngle(float x1, float y1, float x2, float y2) {
        float currentAngle = Util.computeAngle(x2 - x1, y2 - y1);
        // Works incrementally: the change since the previous event is added and the reference is
        // then updated, so no step is counted twice.
        float deltaAngle = mInitAngle - currentAngle;
        mInitAngle = currentAngle;
        getData().angle += deltaAngle;
    }

    @Override
    public boolean checkTouchControlWidget(float x, float y) {
        if (!getData().isVisible()) {
            return false;
        }

        // Corner handles are tested before the outline, so a touch near a handle is reported even
        // when it lies outside the oval.
        if (isTouchScaleControlPoint(x, y) > 0) {
            return true;
        }

        return checkSelect(x, y);
    }

    private boolean isTouchControlPoint(float controlX, float controlY, float touchX, float touchY) {
        // Maps the unrotated corner to its drawn screen position, and treats any touch within the
        // handle size plus 25 of it as a hit.
        PointF newPt = Util.rotatePoint(controlX, controlY, getData().angle, getData().mRect.centerX(), getData().mRect.centerY());
        return Util.circleContainsPoint(touchX, touchY, newPt.x, newPt.y, getScaledControlPointSize() + 25.0f);
    }

    private int isTouchScaleControlPoint(float x, float y) {
        // 左上角
        if (isTouchControlPoint(getData().mRect.left, getData().mRect.top, x, y)) {
            return 1;
        }

        // 右上角
        if (isTouchControlPoint(getData().mRect.right, getData().mRect.top, x, y)) {
            return 2;
        }

        // 左下角
        if (isTouchControlPoint(getData().mRect.left, getData().mRect.bottom, x, y)) {
            return 4;
        }

        // 右下角
        if (isTouchControlPoint(getData().mRect.right, getData().mRect.bottom, x, y)) {
            return 3;
        }
        return 0;
    }

    private boolean isTouchBoundControlPoint(float x, float y) {
        // Un-rotates about the boundBox centre, then tests the point against the unrotated
        // rectangle.
        PointF newPt = Util.rotatePoint(x, y, -getData().angle, getData().boundBox.centerX(), getData().boundBox.centerY());
        return getData().mRect.contains(newPt.x, newPt.y);
    }

    @Override
    public boolean onCreateTouchEvent(MotionEvent event) {
        // The action is not masked here, so multi-touch pointer events fall through to default and
        // are ignored while creating.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a zero-size rect at the touch; mLastDownX/Y become the fixed anchor
                // corner for the whole creation drag.
                getData().mRect.left = getData().mRect.right = mLastDownX = event.getX();
                getData().mRect.top = getData().mRect.bottom = mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Min and max keep the rect well ordered whichever way the finger moves from the
                // anchor.
                getData().mRect.left = Math.min(mLastDownX, event.getX());
                getData().mRect.top = Math.min(mLastDownY, event.getY());
                getData().mRect.right = Math.max(mLastDownX, event.getX());
                getData().mRect.bottom = Math.max(mLastDownY, event.getY());
                // Here boundBox refers to the same RectF object as mRect, so later edits to mRect
                // also change boundBox.
                getData().boundBox = getData().mRect;
                // isCreated becomes true only while the finger is more than 20 away from the
                // anchor; a drag that comes back close to the start sets it false again.
                getData().isCreated = !Util.circleContainsPoint(event.getX(), event.getY(), mLastDownX, mLastDownY, 20);
                break;
            case MotionEvent.ACTION_UP:
                addData();
                break;
            default:
                break;
        }
        return super.onCreateTouchEvent(event);
    }

    @Override
    protected DataItem getData() {
        // The cast holds because the constructor installs an OvalElement.DataItem.
        return (DataItem) mData;
    }

    class DataItem extends Element.DataItem {
        protected RectF mRect = new RectF();

        protected void copy(DataItem newData) {
            super.copy(newData);
            // Gives the copy its own RectF so that editing one item's rectangle does not change
            // the other's.
            newData.mRect = new RectF(mRect);
        }

        @Override
        protected DataItem clone() throws CloneNotSupportedException {
            // super.clone is followed by copy, so the clone does not share mRect with the
            // original.
            DataItem newData = (DataItem) super.clone();
            copy(newData);
            return newData;
        }
    }
}
