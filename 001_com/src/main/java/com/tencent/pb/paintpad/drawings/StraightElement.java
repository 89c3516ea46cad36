/*
 * Draws a straight line segment between a tail point and a head point, and lets the user create
 * it, move it, drag either end or rotate it by touch. update() derives the line's angle from the
 * endpoints and builds mPl, a padded box around the segment in a frame turned by that angle about
 * the head. The hit tests turn the touch point the same way before checking it against mPl.
 * onControlTouchEvent picks head drag, tail drag, move or rotate on each down, edits the endpoints
 * on moves and calls update() after every edit. Finished gestures call addData.
 */
package com.tencent.pb.paintpad.drawings;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tencent.pb.paintpad.common.Brush;
import com.tencent.pb.paintpad.graphics.PolarPoint;
import com.tencent.pb.paintpad.graphics.Util;

public class StraightElement extends Element {
    private static final String LOG_TAG = "StraightElement";
    /**
     * Position of the primary pointer at the down, compared on ACTION_UP to skip recording a pure
     * tap.
     */
    private float mFirstDownX,mFirstDownY;
    /**
     * Pointer angle from the previous rotation step; each step rotates by the change from this
     * value.
     */
    private float mInitAngle;
    /**
     * Line angle worked out in update(), used to turn touch points into the frame of mPl.
     */
    private float angle = 0;
    //Min Bounding Rectangle 控制矩形
    private RectF mPl = new RectF();
    //检查用rect
    private RectF mCheckRect = new RectF();
    private float mDistance;

    public StraightElement() {
        super();
        setData(new DataItem());
        addData();
    }

    @Override
    public void drawSelf(Canvas canvas) {
        if(!getData().isVisible()) {
            return;
        }
        //绘制内容
        canvas.drawLine(getData().mTail.x, getData().mTail.y, getData().mHead.x, getData().mHead.y, Brush.getPen(this));
        //绘制控制边框
        if(isSelected) {
            // The selected overlay repeats the line with the control pen and marks both ends,
            // which are the targets for the head-drag and tail-drag modes.
            canvas.drawLine(getData().mTail.x, getData().mTail.y, getData().mHead.x, getData().mHead.y, Brush.getPenForControlWidget());
            CanvasUtil.drawControlPoint(canvas, getData().mHead.x, getData().mHead.y, getScaledControlPointSize());
            CanvasUtil.drawControlPoint(canvas, getData().mTail.x, getData().mTail.y, getScaledControlPointSize());
        }
    }

    /**
     * mPl only changes in update(), so this test uses the geometry from the most recent move.
     */
    private boolean isTouchBoundControlPoint(float eventX, float eventY) {
        PointF ep = Util.rotatePoint(eventX, eventY, -angle, getData().mHead.x, getData().mHead.y);
        return mPl.contains(ep.x, ep.y);
    }

    @Override
    public boolean checkSelect(float x, float y) {
        if (!getData().isVisible()) {
            return false;
        }
        return isTouchBoundControlPoint(x, y);
    }

    @Override
    public boolean checkTouchControlWidget(float x, float y) {
        if (!getData().isVisible()) {
            return false;
        }
        // A touch on either end circle also counts, even slightly outside the padded box.
        return isTouchBoundControlPoint(x, y) || checkTailControllSelect(x, y) || checkHeadControllSelect(x, y);
    }

    /**
     * The radius is the plain control point size, with no extra margin added.
     */
    private boolean checkTailControllSelect(float eventX, float eventY) {
        return Util.circleContainsPoint(eventX, eventY, getData().mTail.x, getData().mTail.y, getScaledControlPointSize());
    }

    private boolean checkHeadControllSelect(float eventX, float eventY) {
        return Util.circleContainsPoint(eventX, eventY, getData().mHead.x, getData().mHead.y, getScaledControlPointSize());
    }

    /**
     * The tail stays at the down point and the head follows the finger. isCreated turns true once
     * the head leaves a radius-20 circle around the tail, and ACTION_UP records the line.
     */
    @Override
    public boolean onCreateTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getData().mTail.x = getData().mHead.x = event.getX();
                getData().mTail.y = getData().mHead.y = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                getData().mHead.x = event.getX();
                getData().mHead.y = event.getY();
                update();
                getData().isCreated = !(Util.circleContainsPoint(getData().mHead.x, getData().mHead.y, getData().mTail.x, getData().mTail.y, 20));
                break;

            case MotionEvent.ACTION_UP:
                addData();
                break;
            default:
                break;
        }
        return super.onCreateTouchEvent(event);
    }

    /**
     * The mode codes are 4 for head drag, 5 for tail drag, 1 for move and 2 for two-finger rotate.
     * Every edit is followed by update(), so mPl and angle stay in step with the endpoints.
     */
    @Override
    public boolean onControlTouchEvent(MotionEvent event) {
        int action_mask = event.getAction() & MotionEvent.ACTION_MASK;
        switch(action_mask) {
            case MotionEvent.ACTION_DOWN:
                mFirstDownX = mLastX = event.getX();
                mFirstDownY = mLastY = event.getY();
                // The head is checked first, so on a very short line whose end circles overlap the
                // head wins.
                if(checkHeadControllSelect(event.getX(), event.getY())) {
                    controlType = 4;
                } else if(checkTailControllSelect(event.getX(), event.getY())) {
                    controlType = 5;
                } else {
                    controlType = 1;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                controlType = 2;
                mInitAngle = Util.computeAngle((event.getX(1) - event.getX(0)),(event.getY(1) - event.getY(0)));
                break;
            case MotionEvent.ACTION_MOVE:
                switch(controlType) {
                    case 2:
                        if(event.getPointerCount() >= 2) {
                            float angleDelta = calculateAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                            // Both ends turn by the same delta about the midpoint, so the midpoint
                            // and the length stay fixed.
                            float ox = (getData().mHead.x + getData().mTail.x) / 2;
                            float oy = (getData().mHead.y + getData().mTail.y) / 2;
                            Util.rotatePointF_NCM(getData().mHead, angleDelta, ox, oy);
                            Util.rotatePointF_NCM(getData().mTail, angleDelta, ox, oy);
                            update();
                        }
                        break;
                    case 1:
                        if(controlType == 1) {
                            getData().mTail.offset(event.getX() - mLastX, event.getY() - mLastY);
                            getData().mHead.offset(event.getX() - mLastX, event.getY() - mLastY);
                            update();
                        }
                        break;
                    case 4:
                        getData().mHead.x = event.getX();
                        getData().mHead.y = event.getY();
                        update();
                        break;
                    case 5:
                        getData().mTail.x = event.getX();
                        getData().mTail.y = event.getY();
                        update();
                        break;
                }
                // The last position advances after every move in any mode, so a move step only
                // uses the change from the previous event.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Apart from a rotation, nothing is added when the primary pointer ends where it
                // went down.
                if (controlType == 2 || event.getX() != mFirstDownX || event.getY() != mFirstDownY) {
                    addData();
                }
                break;
        }
        return true;
    }


    /**
     * Returns old minus new pointer angle and makes the new angle the baseline, so repeated calls
     * give per-step deltas.
     */
    private float calculateAngle(float pointX1, float pointY1, float pointX2, float pointY2) {
        float mNewAngle;
        mNewAngle = Util.computeAngle((pointX2 - pointX1), (pointY2 - pointY1));
        float degrees = mInitAngle - mNewAngle;
        mInitAngle = mNewAngle;
        return degrees;
    }

    /**
     * Recomputes angle from the head-to-tail vector, then rebuilds mPl from both endpoints turned
     * by -angle about the head. It must follow any change to mHead or mTail.
     */
    @Override
    public void update() {
        mDistance = Util.getTwoPointsDistance(getData().mTail, getData().mHead);
        // The y axis is reversed before the polar conversion, and the sign of its angle is flipped
        // when stored.
        PointF pTail = Util.reversalY(getData().mTail);
        PointF pHead = Util.reversalY(getData().mHead);
        PointF pP = new PointF();
        pP.x = pTail.x - pHead.x;
        pP.y = pTail.y - pHead.y;
        PolarPoint pq = PolarPoint.parseFromPoint(pP.x, pP.y);
        angle = -pq.angle;
        PointF pLeftTop = new PointF(getData().mTail.x, getData().mTail.y);
        PointF pRightBottom = new PointF(getData().mHead.x, getData().mHead.y);
        Util.rotatePointF_NCM(pLeftTop, -angle, getData().mHead.x, getData().mHead.y);
        Util.rotatePointF_NCM(pRightBottom, -angle, getData().mHead.x, getData().mHead.y);
        // The box is padded by border width plus expand size on every side, so a touch near the
        // stroke still hits.
        mPl.left = Math.min(pLeftTop.x, pRightBottom.x);
        mPl.top = Math.min(pLeftTop.y, pRightBottom.y);
        mPl.right = Math.max(pLeftTop.x, pRightBottom.x);
        mPl.bottom = Math.max(pLeftTop.y, pRightBottom.y);
        //extend border rect by rect expand size
        mPl.inset(-getScaledBorderWidth() - getScaledRectExpandSize(), -getScaledBorderWidth() - getScaledRectExpandSize());
    }
    @Override
    protected DataItem getData() {
        return (DataItem)mData;
    }

    /**
     * The box is padded by half the border width because the stroke extends that far past the
     * centreline. Example: tail (10,10), head (50,30) and border 4 give x 8..52 and y 8..32.
     */
    @Override
    public RectF getVisibleBoundBox() {
        visibleBoundBox.left = Math.min(getData().mTail.x, getData().mHead.x);
        visibleBoundBox.right = Math.max(getData().mTail.x, getData().mHead.x);
        visibleBoundBox.top = Math.min(getData().mTail.y, getData().mHead.y);
        visibleBoundBox.bottom = Math.max(getData().mTail.y, getData().mHead.y);
        visibleBoundBox.inset(-getScaledBorderWidth() / 2, -getScaledBorderWidth() / 2);
        return visibleBoundBox;
    }

    /**
     * The type is fixed at 7; StraightElement does not override setType.
     */
    @Override
    public int getType() {
        return 7;
    }

    /**
     * Shape state for one segment: its two endpoints on top of the base data item.
     */
    class DataItem extends Element.DataItem {
        PointF mTail, mHead;

        public DataItem() {
            mTail = new PointF();
            mHead = new PointF();
        }

        protected void copy(DataItem item) {
            super.copy(item);
            // Makes new PointF objects, so the copy's endpoints are not shared with the source.
            item.mTail = new PointF(mTail.x, mTail.y);
            item.mHead = new PointF(mHead.x, mHead.y);
        }

        @Override
        protected DataItem clone() throws CloneNotSupportedException {
            DataItem data = (DataItem)super.clone();
            this.copy(data);
            return data;
        }
    }
}
