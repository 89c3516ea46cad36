/*
 * Implements a freehand stroke on the paint pad that is drawn by touch and can then be moved,
 * scaled by dragging a corner control point, or rotated with two fingers. Creation touches append
 * segments to a Path and record every sampled point in one list per stroke. Control touches
 * transform the Path and those point lists together, then call update(), which rebuilds the
 * visible rectangle and the scale control point that drawing, hit tests and scaling all read.
 * Rotation is kept as an angle and applied only when drawing or testing hits, and a fade-in on the
 * alpha property starts half a second after the finger lifts.
 */
package com.tencent.pb.paintpad.drawings;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.tencent.pb.paintpad.common.Brush;
import com.tencent.pb.paintpad.common.PaintPadEventCenter;
import com.tencent.pb.paintpad.graphics.Util;

import java.util.ArrayList;

public class PathLineElement extends Element {
    public static final String LOG_TAG = "PathLineElement";

    // 旋转后的可见区域
    private RectF mVisibleRect = new RectF();

    // 缓存控点位置，在旋转、缩放时使用
    private float[] mControlPt = {0, 0};
    /**
     * Holds the most recent point returned by rotatePoint inside update(); it is replaced on every
     * iteration.
     */
    private PointF mTempPoint = null;

    // 触摸事件使用
    private float mLastX, mLastY;
    /**
     * Position of the first down event, compared at lift to decide whether to save and, while
     * creating, to tell when the stroke has left a 20-unit circle.
     */
    private float mFirstDownX, mFirstDownY;
    private float mInitAngle; // 双指旋转时使用
    private float mScaleX, mScaleY;
    /**
     * Bound box centre cached by update() as the pivot for rotating points and the control point.
     */
    private float mCenterX, mCenterY;

    /**
     * Scratch copy of the path: the path is copied here, reset, then refilled from the copy
     * through the matrix, so it never reads from itself while being rewritten.
     */
    private Path mTempPath = new Path();
    private Matrix matrix = new Matrix();

    /**
     * Posted 500 ms after the finger lifts and removed on every creation move, so the fade only
     * starts once the stroke has ended.
     */
    private Runnable animStartRunable = new Runnable() {
        @Override
        public void run() {
            if (animator != null) {
                animator.start();
            }
        }
    };

    /**
     * Point before the previous one; with the previous and current points it gives the turn angle
     * that picks line or curve.
     */
    private float mLastLastX;
    private float mLastLastY;
    /**
     * Built lazily, once per element, to animate alpha from 77 to 255 over 3000 ms with
     * deceleration.
     */
    private ObjectAnimator animator;

    public PathLineElement() {
        style = 2;
        setData(new DataItem());

        // Called straight away, while the path is still empty and no points are stored.
        addData();
    }

    @Override
    public void drawSelf(Canvas canvas) {
        if (!getData().isVisible()) {
            return;
        }

        if (getData().mPath != null) {
            canvas.save();
            // The path is stored unrotated; the canvas is turned about the bound box centre by the
            // angle (radians converted to degrees), and save/restore keep that rotation off other
            // elements.
            canvas.rotate(Util.radian2degree(getData().angle), getData().boundBox.centerX(), getData().boundBox.centerY());
            canvas.drawPath(getData().mPath, Brush.getPen(this));
            if (isSelected) {
                canvas.drawPath(getData().mPath, Brush.getPenForControlWidget());
                // mControlPt is in unrotated path coordinates, so it is drawn inside the rotated
                // canvas to land on the turned stroke.
                CanvasUtil.drawControlPoint(canvas, mControlPt[0], mControlPt[1], getScaledControlPointSize());
            }

            canvas.restore();
        }
    }

    @Override
    public boolean onControlTouchEvent(MotionEvent event) {
        float bxChange = 0, byChange = 0;

        // Masking strips the pointer index, so ACTION_POINTER_DOWN matches whichever finger goes
        // down second.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mFirstDownX = mLastX = event.getX();
                mFirstDownY = mLastY = event.getY();
                // Touching the scale control point picks scaling (3), anything else picks moving
                // (1); a second finger later switches to rotation (2).
                if (isTouchScaleControlPoint(mLastX, mLastY)) {
                    controlType = 3;
                } else {
                    controlType = 1;
                }
                break;
            case MotionEvent.ACTION_UP:
                int type = controlType;
                // 如果触摸点有移动，才保存
                if (controlType == 2 || (mFirstDownX - event.getX()) != 0 || (mFirstDownY - event.getY()) != 0) {
                    addData();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (controlType) {
                    case 1:
                        // Delta since the previous move event, not since down, so each event
                        // applies only its own increment.
                        bxChange = (event.getX() - mLastX);
                        byChange = (event.getY() - mLastY);

                        matrix.reset();
                        matrix.postTranslate(bxChange, byChange);
                        mTempPath.reset();
                        mTempPath.addPath(getData().mPath);
                        getData().mPath.reset();
                        getData().mPath.addPath(mTempPath, matrix);
                        // The bound box is recomputed from the moved path because update() and
                        // drawing pivot on its centre.
                        getData().mPath.computeBounds(getData().boundBox, true);

                        // 更新原始点位置
                        for (ArrayList<PointF> list : getData().mPointList) {
                            for (PointF pointF : list) {
                                pointF.x += bxChange;
                                pointF.y += byChange;
                            }
                        }

                        mLastX = event.getX();
                        mLastY = event.getY();

                        // 更新当前元素的所有中间数据
                        update();

                        break;

                    // 双手指旋转
                    case 2:
                        // The check guards getX(1) when only one finger is still reported.
                        if (event.getPointerCount() >= 2) {
                            calculateAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        }
                        break;
                    case 3:
                        // 计算拖动控点时的缩放系数
                        mScaleX = (event.getX() - mVisibleRect.centerX()) / (mVisibleRect.right - mVisibleRect.centerX());
                        Log.i(LOG_TAG, "path line scale: " + mScaleX);
                        if (mScaleX < 0) {
                            break;
                        }
                        matrix.reset();
                        // Uniform scale: mScaleX is used for both axes, about the visible
                        // rectangle's centre.
                        matrix.postScale(mScaleX, mScaleX, mVisibleRect.centerX(), mVisibleRect.centerY());

                        mTempPath.reset();
                        mTempPath.addPath(getData().mPath);
                        getData().mPath.reset();
                        getData().mPath.addPath(mTempPath, matrix);

                        for (ArrayList<PointF> list : getData().mPointList) {
                            for (int i = 0; i < list.size(); i++) {
                                PointF pointF = list.get(i);
                                // Every stored point gets the same matrix so hit tests and
                                // update() stay aligned with the scaled path.
                                Util.transformPoint_NCM(pointF, matrix);
                            }
                        }

                        getData().mPath.computeBounds(getData().boundBox, true);
                        // 更新当前元素的所有中间数据
                        update();

                        break;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                controlType = 2;
                // Seeds the finger-to-finger angle that calculateAngle compares against on each
                // move.
                mInitAngle = Util.computeAngle(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                break;
        }
        return true;
    }

    /**
     * 计算旋转角度
     */
    private void calculateAngle(float startX, float startY, float endX, float endY) {
        float angle = Util.computeAngle(endX - startX, endY - startY);
        // Only the change since the last move is added, and the current angle becomes the new
        // reference; a reference of 0.5 and a new reading of 0.3 add 0.2 to the element's angle.
        float rotate = mInitAngle - angle;
        mInitAngle = angle;

        getData().angle += rotate;
        // 更新当前元素的所有中间数据
        update();
    }

    /**
     * 更新中间数据
     */
    @Override
    public void update() {
        // If no points are stored, the loop does nothing and mVisibleRect and mControlPt keep
        // their previous values.
        mCenterX = getData().boundBox.centerX();
        mCenterY = getData().boundBox.centerY();
        int pointNum = 0;
        for (ArrayList<PointF> list : getData().mPointList) {
            for (PointF pointF : list) {
                mTempPoint = Util.rotatePoint(pointF, getData().angle, mCenterX, mCenterY);
                if (pointNum == 0) {
                    // The first rotated point seeds the rectangle and each later one widens it.
                    mVisibleRect.left = mVisibleRect.right = mTempPoint.x;
                    mVisibleRect.top = mVisibleRect.bottom = mTempPoint.y;
                } else {
                    mVisibleRect.left = Math.min(mVisibleRect.left, mTempPoint.x);
                    mVisibleRect.right = Math.max(mVisibleRect.right, mTempPoint.x);

                    mVisibleRect.top = Math.min(mVisibleRect.top, mTempPoint.y);
                    mVisibleRect.bottom = Math.max(mVisibleRect.bottom, mTempPoint.y);
                }

                // 把真实坐标转化为虚拟坐标
                Util.transformPoint_NCM(mTempPoint, Brush.canvasMatrix);
                if (pointNum == 0) {
                    mControlPt[0] = mTempPoint.x;
                    mControlPt[1] = mTempPoint.y;
                } else {
                    // X and y maxima are taken separately, so the control point is the
                    // bottom-right corner of the mapped points' bounds, not necessarily a point on
                    // the stroke.
                    mControlPt[0] = Math.max(mControlPt[0], mTempPoint.x);
                    mControlPt[1] = Math.max(mControlPt[1], mTempPoint.y);
                }
                pointNum++;
            }
        }
        // 更新缩放控点位置
        matrix.reset();
        // Undoes canvasMatrix and then the rotation, leaving mControlPt in the unrotated
        // coordinates drawSelf draws it in.
        Brush.canvasMatrix.invert(matrix);
        matrix.postRotate(-Util.radian2degree(getData().angle), mCenterX, mCenterY);
        matrix.mapPoints(mControlPt);
    }

    @Override
    public boolean onCreateTouchEvent(MotionEvent event) {
        Log.i(LOG_TAG, "onCreateTouchEvent");
        // getAction() is not masked here, so only events whose action code matches exactly are
        // handled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each down starts a new subpath and a new point list, and seeds all
                // previous-point fields with the down position.
                getData().mPath.moveTo(mLastX = mFirstDownX = mLastLastX = event.getX(), mLastY = mFirstDownY = mLastLastY = event.getY());

                getData().mPointList.add(new ArrayList<PointF>());
                getData().mPointList.get(getData().mPointList.size() - 1)
                        .add(new PointF(mLastX, mLastY));
                break;
            case MotionEvent.ACTION_MOVE:
                // Below 8 the path gets a straight line to the touch; otherwise a quadratic curve
                // with the last point as control, ending at the midpoint, so last (10,10) and
                // touch (20,14) end the curve at (15,12).
                float angle = Util.getAngle(mLastLastX, mLastLastY, mLastX, mLastY,
                        event.getX(), event.getY());
                if (angle < 8f) {
                    getData().mPath.lineTo(event.getX(), event.getY());
                } else {
                    getData().mPath.quadTo(mLastX, mLastY, (event.getX() + mLastX) / 2f, (event.getY() + mLastY) / 2f);
                }
                mLastLastX = mLastX;
                mLastLastY = mLastY;
                mLastX = event.getX();
                mLastY = event.getY();

                getData().mPointList.get(getData().mPointList.size() - 1)
                        .add(new PointF(mLastX, mLastY));

                // Once the touch leaves the 20-unit circle around the down point, the element
                // counts as created.
                if (!Util.circleContainsPoint(event.getX(), event.getY(), mFirstDownX, mFirstDownY, 20.0f)) {
                    getData().isCreated = true;
                    if (animator == null) {
                        animator = ObjectAnimator.ofInt(PathLineElement.this, "alpha", 77, 255);
                        animator.setDuration(3000);
                        animator.setInterpolator(new DecelerateInterpolator());
                    }
                }

                // Each move cancels a pending or running fade and drops alpha to 77, so the stroke
                // stays faded while it is drawn.
                mHandler.removeCallbacks(animStartRunable);
                if (animator != null) {
                    animator.cancel();
                }
                alpha = 77;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 更新绑定框信息
                if (getData().boundBox == null) {
                    getData().boundBox = new RectF();
                }
                mHandler.removeCallbacks(animStartRunable);
                mHandler.postDelayed(animStartRunable, 500);
                // Bounds come first because update() pivots on the bound box centre.
                getData().mPath.computeBounds(getData().boundBox, true);
                update();
                addData();
                Log.i(LOG_TAG, "point list size: " + getData().mPointList.size());
                break;
        }
        return super.onCreateTouchEvent(event);
    }

    @Override
    public boolean checkSelect(float touchX, float touchY) {
        if (!getData().isVisible()) {
            return false;
        }

        // 本来碰撞盒子是一个正方形旋转了一个角度，先将触摸点逆向旋转相同角度，就变成了一个正方形匹配检查
        float x, y;

        // The touch is turned back by the angle into path coordinates, then tested against each
        // segment's box widened on every side; with segment (0,0)-(10,4) and an expansion of 5 the
        // box is (-5,-5)-(15,9).
        RectF boxRect = new RectF();
        PointF pointF = Util.rotatePoint(touchX, touchY, -getData().angle, getData().boundBox.centerX(),
                getData().boundBox.centerY());
        x = pointF.x;
        y = pointF.y;

        PointF p1, p2;
        for (ArrayList<PointF> list : getData().mPointList) {
            // A list with one point has no segment and so can never be hit.
            for (int i = 0; i < list.size() - 1; i++) {
                p1 = list.get(i);
                p2 = list.get(i + 1);
                boxRect.left = Math.min(p1.x, p2.x) - getScaledRectExpandSize();
                boxRect.top = Math.min(p1.y, p2.y) - getScaledRectExpandSize();
                boxRect.right = Math.max(p1.x, p2.x) + getScaledRectExpandSize();
                boxRect.bottom = Math.max(p1.y, p2.y) + getScaledRectExpandSize();
                if (boxRect.contains(x, y)) {
                    Log.i(LOG_TAG, "checkSelect: true");
                    return true;
                }
            }
        }
        Log.i(LOG_TAG, "checkSelect: false");
        return false;
    }

    /**
     * 判断是否触摸到了缩放控制点
     */
    private boolean isTouchScaleControlPoint(float x, float y) {
        // 虚拟坐标 => 原始坐标系中点 => 中心点为旋转中心
        PointF midPoint1 = Util.rotatePoint(mControlPt[0], mControlPt[1], (getData().angle), getData().boundBox.centerX(),
                getData().boundBox.centerY());
        return Util.circleContainsPoint(x, y, midPoint1.x, midPoint1.y, getScaledControlPointSize());
    }

    /**
     * 判断是否触摸到了旋转控制点
     */
    private boolean isTouchRotateControlPoint(float x, float y) {
        PointF midPoint2 = Util.rotatePoint(getData().boundBox.right, getData().boundBox.top, (getData().angle), getData().boundBox.centerX(),
                getData().boundBox.centerY());
        return Util.circleContainsPoint(x, y, midPoint2.x, midPoint2.y, getScaledControlPointSize());
    }

    /**
     * 判断是否点在绑定框内
     */
    private boolean isTouchBoundControlPoint(float x, float y) {
        PointF midPoint3 = Util.rotatePoint(x, y, -(getData().angle), getData().boundBox.centerX(),
                getData().boundBox.centerY());
        return getData().boundBox.contains(midPoint3.x, midPoint3.y);
    }

    @Override
    public boolean checkTouchControlWidget(float x, float y) {
        if (!getData().isVisible()) {
            return false;
        }

        // The scale point is tested first, so touching it counts even when it lies off the stroke.
        if (isTouchScaleControlPoint(x, y))
            return true;
        return checkSelect(x, y);
    }

    @Override
    protected DataItem getData() {
        // mData is the DataItem created in the constructor, so the cast holds.
        return (PathLineElement.DataItem) mData;
    }

    @Override
    public RectF getVisibleBoundBox() {
        // Returns the live rectangle that update() rewrites, not a copy.
        return mVisibleRect;
    }

    class DataItem extends Element.DataItem {
        private Path mPath = new Path();
        private ArrayList<ArrayList<PointF>> mPointList = new ArrayList<ArrayList<PointF>>();

        /**
         * The target must already own a Path, and its point lists are appended to, so it should
         * start empty; clone() provides both.
         */
        protected void copy(DataItem target) {
            super.copy(target);

            // 复制 Path
            if (mPath == null) {
                target.mPath = null;
            } else {
                target.mPath.set(mPath);
            }
            // 复制 PointF

            for (ArrayList<PointF> list : mPointList) {
                ArrayList<PointF> newList = new ArrayList<PointF>();
                target.mPointList.add(newList);
                for (PointF pointF : list) {
                    newList.add(new PointF(pointF.x, pointF.y));
                }
            }
        }

        @Override
        protected DataItem clone() throws CloneNotSupportedException {
            DataItem dataItem = (DataItem) super.clone();
            // The inherited clone would share the point list, so a fresh empty one is given for
            // copy() to fill with new PointF objects.
            dataItem.mPointList = new ArrayList<ArrayList<PointF>>();
            // The path is shared the same way, so copy() is given a fresh one to set.
            dataItem.mPath = new Path();
            copy(dataItem);
            return dataItem;
        }
    }

    /**
     * Starts fully opaque; creation moves drop it to 77 and the animator raises it back to 255.
     */
    private int alpha = 255;

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        // The ObjectAnimator sets alpha through this setter; the repaint event is sent at most
        // once per 30 ms.
        if (SystemClock.uptimeMillis() - animTime > 30) {
            PaintPadEventCenter.sendEvent("drawings", 13, null);
            animTime = SystemClock.uptimeMillis();
        }
        Log.i("alphaTrace", "setAlpha " + alpha);
    }

    /**
     * Static, so that 30 ms limit is shared by every instance.
     */
    private static long animTime = SystemClock.uptimeMillis();

    @Override
    public int getAlpha() {
        Log.i("alphaTrace", "getAlpha " + alpha);
        return alpha;
    }

    @Override
    public int getType() {
        return 1;
    }
}
