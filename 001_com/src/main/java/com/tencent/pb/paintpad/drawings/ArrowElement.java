/*
 * Models an arrow as a tail point with a round dot and a head point with a fan-shaped arrowhead,
 * both stored in the element's DataItem. While the arrow is being created, touches move the head.
 * Afterwards, control touches move the whole arrow, drag either end or rotate it with two fingers,
 * and each of these changes calls update(). update() rebuilds the cached mPath, the wing points
 * and the rectangle mPl. drawSelf, the hit tests and getVisibleBoundBox read these cached values,
 * so they show the state of the last update() call. The arrowhead size follows the border width
 * through ARROW_BOUND_BOX_WIDTH and ARROW_WINGS_LENGTH.
 */
package com.tencent.pb.paintpad.drawings;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tencent.pb.paintpad.common.Brush;
import com.tencent.pb.paintpad.config.Config;
import com.tencent.pb.paintpad.graphics.PolarPoint;
import com.tencent.pb.paintpad.graphics.Util;

public class ArrowElement extends Element {
	private static final String LOG_TAG = "ArrowElement";
	// 基本参数：扇形箭头
	private float ARROW_BOUND_BOX_WIDTH = 50f;// 箭头边界框的宽度
	/**
	 * This first value uses the default box width of 50; the constructor overwrites it once the
	 * border width is known.
	 */
	private float ARROW_WINGS_LENGTH = Util.getHypotenuseLength(ARROW_BOUND_BOX_WIDTH, ARROW_BOUND_BOX_WIDTH / 2) * Brush.brushScale;// 箭头两翼的长度
	private static final float[] TAIL_ROUND_RADIUS = { 2.0f, 3.0f, 4.0f, 4.5f, 5.0f }; // 底部的圆角半径数组
	/**
	 * atan2(1, 2) is about 0.4636 rad (26.57 degrees), the angle in a right triangle with legs 2
	 * and 1, so a wing of the hypotenuse length over a box W long and W/2 wide ends at the box
	 * corner: for W = 32 the tip sits 32 along the centre line and 16 to the side, before
	 * brushScale.
	 */
	private static final float ARROW_WINGS_TO_CENTRE_LINE_ANGLE = (float) Math.atan2(1, 2);// 箭头两翼和中心线的夹角（弧度）
	/**
	 * Holds the two-finger line angle last seen; ACTION_POINTER_DOWN sets it and calculateAngle
	 * advances it on each move.
	 */
	private float mInitAngle;
	private Path mPath = new Path();
	/**
	 * Filled in by update() from the tail, head and outer wing tips after they are rotated about
	 * the head; isTouchBoundControlPoint tests touches against it in that same rotated frame.
	 */
	private RectF mPl = new RectF();// 翻转后的路线矩形
	private RectF mCheckRect = new RectF();
	/**
	 * Set in update() to the negated polar angle of the tail about the head; update() and
	 * isTouchBoundControlPoint both rotate by -angle about the head, so the rectangle and the
	 * touch points share one frame.
	 */
	private float angle = 0;
	private float mDistance;
	private PointF mStdTail = new PointF();// 标准话后的底部圆点
	private PointF mStdHead = new PointF();// 标准话后箭头的头部坐标
	private PointF mStdRelativeTail = new PointF();// 标准话后底部圆点相对头部箭头的坐标
	private PointF mStdRelativeTailLeft = new PointF();// 标准话后底部圆点左侧的点相对头部箭头的坐标
	private PointF mStdRelativeTailRight = new PointF();// 标准话后底部圆点右侧的点相对头部箭头的坐标
	private PolarPoint mPolarTail = new PolarPoint();// 经过换算的极坐标系点，用于换算标准话后底部圆点相对头部箭头的坐标
	private PolarPoint mPolarLeft = new PolarPoint();// 经过换算的极坐标系点，用于换算标准话后扇形左半部分在头部箭头处的坐标
	private PolarPoint mPolarRight = new PolarPoint();// 经过换算的极坐标系点，用于换算标准话后扇形右半部分在头部箭头处的坐标
	private PolarPoint mPolarInnerLeft = new PolarPoint();// 经过换算的极坐标系点，用于换算标准话后内圈扇形左半部分在头部箭头处的坐标
	private PolarPoint mPolarInnerRight = new PolarPoint();// 经过换算的极坐标系点，用于换算标准话后内圈扇形右半部分在头部箭头处的坐标
	private PointF mStdLeft = new PointF();// 换算后扇形左半部分在头部箭头处的坐标
	private PointF mStdRight = new PointF();// 换算后扇形右半部分在头部箭头处的坐标
	private PointF mStdLeftInner = new PointF();// 换算后内圈扇形左半部分在头部箭头处的坐标
	private PointF mStdRightInner = new PointF();// 换算后内圈扇形右半部分在头部箭头处的坐标
	private PointF mLeftOuter = new PointF();// 扇形左半部分最外层的边的点
	private PointF mRightOuter = new PointF();// 扇形右半部分最外层的边的点
	private PointF mLeftInner = new PointF();// 扇形左半部分最里层的边的点
	private PointF mRightInner = new PointF();// 扇形右半部分最里层的边的点
	/**
	 * Marks where the current control gesture began; ACTION_UP compares the release point against
	 * it to decide whether addData is called.
	 */
	private float mFirstDownX;
	private float mFirstDownY;
	// 其他纯时时变量
	private PointF tl = new PointF();
	private PointF br = new PointF();
	private PointF ol = new PointF();
	private PointF or = new PointF();

	/**
	 * Holds the arrow's own geometry, the tail and head points, on top of the base item's fields.
	 */
	class DataItem extends Element.DataItem {
		PointF mTail = new PointF();
		PointF mHead = new PointF();

		/**
		 * Gives the target new PointF objects with the same coordinates, so offsetting or rotating
		 * one item's points later does not move the other's.
		 */
		protected void copy(DataItem data) {
			super.copy(data);
			data.mTail = new PointF(mTail.x, mTail.y);
			data.mHead = new PointF(mHead.x, mHead.y);
		}

		@Override
		protected DataItem clone() throws CloneNotSupportedException {
			DataItem data = (DataItem) super.clone();
			this.copy(data);
			return data;
		}
	}

	public ArrowElement() {
		super();
		ARROW_WINGS_LENGTH = Util.getHypotenuseLength(ARROW_BOUND_BOX_WIDTH, ARROW_BOUND_BOX_WIDTH / 2) * Brush.brushScale;
		style = 1;
		setData(new DataItem());
		addData();
		// Sizes are recomputed after setData and addData, from the border width: with a width of 4
		// the box is (4 + 12) * 2 = 32, and the wings take the hypotenuse of 32 and 16 times
		// brushScale.
		ARROW_BOUND_BOX_WIDTH = (getBorderWidth() + 12f) * 2;
		ARROW_WINGS_LENGTH = Util.getHypotenuseLength(ARROW_BOUND_BOX_WIDTH, ARROW_BOUND_BOX_WIDTH / 2) * Brush.brushScale;
	}

	@Override
	public boolean updateBrush(int whichChanged) {
		// Only a change that the base class reports as applied is handled; on false the arrow
		// keeps its old size.
		boolean updated = super.updateBrush(whichChanged);
		if (!updated) {
			return updated;
		}
		// 宽度改变时需要重新计算箭头的尺寸
		switch (whichChanged) {
		case 16:
			ARROW_BOUND_BOX_WIDTH = (getBorderWidth() + 12f) * 2;
			ARROW_WINGS_LENGTH = Util.getHypotenuseLength(ARROW_BOUND_BOX_WIDTH, ARROW_BOUND_BOX_WIDTH / 2) * Brush.brushScale;
			// update() runs after the new sizes are set, so mPath, the wing points and mPl use
			// them at once.
			update();
			break;
		default:
			break;
		}
		return updated;
	}

	@Override
	public void drawSelf(Canvas canvas) {
		// A hidden arrow draws nothing, neither the shadow nor the handles.
		if (!getData().isVisible()) {
			return;
		}
		// The drawing order sets the stacking: the shadow first, then for a selected arrow the
		// control-widget stroke under the main stroke, then the path, then the end handles on top.
		canvas.drawPath(Util.getShadowPath(mPath), Brush.getShadowPen(this));
		if (isSelected) {
			canvas.drawPath(mPath, Brush.getPenForControlWidget(this));
		}
		canvas.drawPath(mPath, Brush.getPen(this));
		if (isSelected) {
			CanvasUtil.drawControlPoint(canvas, getData().mHead.x, getData().mHead.y, getScaledControlPointSize());
			CanvasUtil.drawControlPoint(canvas, getData().mTail.x, getData().mTail.y, getScaledControlPointSize());
		}
	}

	private boolean isTouchBoundControlPoint(float px, float py) {
		// Turns the touch by -angle about the head into the frame of mPl, then tests it against
		// mPl grown by getScaledRectExpandSize on each side.
		PointF mP = Util.rotatePoint(px, py, -angle, getData().mHead.x, getData().mHead.y);
		mCheckRect.left = mPl.left - getScaledRectExpandSize();
		mCheckRect.top = mPl.top - getScaledRectExpandSize();
		mCheckRect.right = mPl.right + getScaledRectExpandSize();
		mCheckRect.bottom = mPl.bottom + getScaledRectExpandSize();
		return mCheckRect.contains(mP.x, mP.y);
	}

	@Override
	public boolean checkSelect(float px, float py) {
		if (!getData().isVisible()) {
			return false;
		}
		return isTouchBoundControlPoint(px, py);
	}

	@Override
	public boolean checkTouchControlWidget(float px, float py) {
		if (!getData().isVisible()) {
			return false;
		}
		// Any of three areas counts: the grown rotated rectangle, or the circle of
		// getScaledControlPointSize around the tail or around the head.
		return isTouchBoundControlPoint(px, py) || checkTailControllSelect(px, py) || checkHeadControllSelect(px, py);
	}

	private boolean checkTailControllSelect(float px, float py) {
		return Util.circleContainsPoint(px, py, getData().mTail.x, getData().mTail.y, getScaledControlPointSize());
	}

	private boolean checkHeadControllSelect(float px, float py) {
		return Util.circleContainsPoint(px, py, getData().mHead.x, getData().mHead.y, getScaledControlPointSize());
	}

	@Override
	public boolean onCreateTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Down puts the tail and head on the same point, a zero-length arrow; the tail then
			// stays fixed for the rest of the gesture.
			getData().mTail.x = getData().mHead.x = event.getX();
			getData().mTail.y = getData().mHead.y = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			getData().mHead.x = event.getX();
			getData().mHead.y = event.getY();
			update();
			// This is re-evaluated on every move, so isCreated is true only while the head lies
			// outside a radius-20 circle around the tail; dragging back near the tail clears it
			// again.
			getData().isCreated = !Util.circleContainsPoint(getData().mHead.x, getData().mHead.y, getData().mTail.x, getData().mTail.y, 20);
			break;
		case MotionEvent.ACTION_UP:
			addData();
			break;
		}
		return super.onCreateTouchEvent(event);
	}

	@Override
	public boolean onControlTouchEvent(MotionEvent event) {
		// Masking the action lets ACTION_POINTER_DOWN match even though it carries the pointer
		// index in its upper bits.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastX = mFirstDownX = event.getX();
			mLastY = mFirstDownY = event.getY();
			// The head is checked before the tail, so where the two handle circles overlap a touch
			// drags the head; a touch off both handles moves the whole arrow (type 1).
			if (checkHeadControllSelect(event.getX(), event.getY())) {
				controlType = 4;
			} else if (checkTailControllSelect(event.getX(), event.getY())) {
				controlType = 5;
			} else {
				controlType = 1;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger switches to rotation (type 2) whatever the first finger was doing,
			// and records the starting angle of the line between the fingers.
			controlType = 2;
			mInitAngle = Util.computeAngle(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
			break;
		case MotionEvent.ACTION_MOVE:
			switch (controlType) {
			case 1:
				if (controlType == 1) {
					// Applies the movement since the last event to both ends, so the arrow moves
					// without changing shape.
					getData().mTail.offset(event.getX() - mLastX, event.getY() - mLastY);
					getData().mHead.offset(event.getX() - mLastX, event.getY() - mLastY);
					update();
				}
				break;
			case 2:
				// Once a finger lifts, the count drops below 2 and rotation pauses instead of
				// reading pointer 1.
				if (event.getPointerCount() >= 2) {
					// This local angle is the change since the last move; the head and tail turn
					// about their midpoint, which keeps the arrow's length.
					float angle = calculateAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					float centerX = (getData().mHead.x + getData().mTail.x) / 2;
					float centerY = (getData().mHead.y + getData().mTail.y) / 2;
					Util.rotatePointF_NCM(getData().mHead, angle, centerX, centerY);
					Util.rotatePointF_NCM(getData().mTail, angle, centerX, centerY);
					update();
				}
				break;
			case 5:
				getData().mTail.x = event.getX();
				getData().mTail.y = event.getY();
				update();
				break;
			case 4:
				getData().mHead.x = event.getX();
				getData().mHead.y = event.getY();
				update();
				break;
			}
			// These are updated for every control type, so the next move's offset is measured from
			// this event.
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A rotation always calls addData; other gestures call it only when the release point
			// differs from the down point, so a plain tap does not.
			if (controlType == 2 || event.getX() != mFirstDownX || event.getY() != mFirstDownY) {
				addData();
			}
			break;
		}
		return true;
	}

	// 返回相对上次记录的两指连线角度的旋转增量
	private float calculateAngle(float x0, float y0, float x1, float y1) {
		float current = Util.computeAngle(x1 - x0, y1 - y0);
		// Storing current turns successive moves into increments: if computeAngle gives 30 and
		// then 40, the delta is 30 - 40 = -10, and the next move is measured from 40.
		float delta = mInitAngle - current;
		mInitAngle = current;
		return delta;
	}

	/**
	 * Picks the tail-dot radius by matching the data's border width to the presets: SMALL gives 3,
	 * NORMAL 4, BIG 4.5, JUMBO 5 and any other width 2, each times brushScale; when presets share
	 * a width, the later check wins.
	 */
	private float getRadius() {
		int i = 0;
		i = getData().borderWidth > Config.TINY.borderWidth ? 1 : 0;
		i = getData().borderWidth == Config.SMALL.borderWidth ? 1 : 0;
		i = getData().borderWidth == Config.NORMAL.borderWidth ? 2 : i;
		i = getData().borderWidth == Config.BIG.borderWidth ? 3 : i;
		i = getData().borderWidth == Config.JUMBO.borderWidth ? 4 : i;
		return TAIL_ROUND_RADIUS[i] * Brush.brushScale;
	}

	@Override
	public void update() {
		float mTailRadius = getRadius();
		// The distance caps the wing length below, so an arrow shorter than ARROW_WINGS_LENGTH
		// gets wings no longer than itself.
		mDistance = Util.getTwoPointsDistance(getData().mTail, getData().mHead);
		// The geometry is worked out on points converted by reversalY_NCM (the std points) and
		// converted back by the same call before the path is built.
		Util.reversalY_NCM(mStdTail, getData().mTail);
		Util.reversalY_NCM(mStdHead, getData().mHead);
		mStdRelativeTail.x = mStdTail.x - mStdHead.x;
		mStdRelativeTail.y = mStdTail.y - mStdHead.y;
		// mPolarTail.angle is the direction from the head to the tail; the dot's left and right
		// points lie one radius away on the perpendicular, e.g. at angle 0 they are the tail plus
		// (0, -r) and plus (0, r).
		PolarPoint.parseFromPoint_NCM(mPolarTail, mStdRelativeTail.x, mStdRelativeTail.y);
		mStdRelativeTailLeft.x = mStdRelativeTail.x + (float) Math.sin(mPolarTail.angle) * mTailRadius;
		mStdRelativeTailLeft.y = mStdRelativeTail.y - (float) Math.cos(mPolarTail.angle) * mTailRadius;
		mStdRelativeTailRight.x = mStdRelativeTail.x - (float) Math.sin(mPolarTail.angle) * mTailRadius;
		mStdRelativeTailRight.y = mStdRelativeTail.y + (float) Math.cos(mPolarTail.angle) * mTailRadius;
		// Adding mStdHead turns these head-relative points back into absolute std coordinates
		// before they are converted back.
		mStdRelativeTailLeft.x += mStdHead.x;
		mStdRelativeTailLeft.y += mStdHead.y;
		mStdRelativeTailRight.x += mStdHead.x;
		mStdRelativeTailRight.y += mStdHead.y;
		Util.reversalY_NCM(mStdRelativeTailLeft, mStdRelativeTailLeft);
		Util.reversalY_NCM(mStdRelativeTailRight, mStdRelativeTailRight);

		// 外圈扇形
		mPolarLeft.angle = mPolarTail.angle - ARROW_WINGS_TO_CENTRE_LINE_ANGLE;
		// The outer wings open at plus and minus the wing angle around the tail direction. With
		// wings of 35.78 and a distance of 100, the radius is 35.78; with a distance of 20 it
		// drops to 20. On a zero-length arrow every wing point collapses onto the head.
		mPolarLeft.r = Math.min(ARROW_WINGS_LENGTH, mDistance);
		mPolarRight.angle = mPolarTail.angle + ARROW_WINGS_TO_CENTRE_LINE_ANGLE;
		mPolarRight.r = Math.min(ARROW_WINGS_LENGTH, mDistance);
		// 内圈扇形
		mPolarInnerLeft.angle = mPolarTail.angle - ARROW_WINGS_TO_CENTRE_LINE_ANGLE / 2;
		// The inner points sit at half the wing angle and 0.8 of the radius, e.g. 28.62 at 13.28
		// degrees, which gives the head its fan shape.
		mPolarInnerLeft.r = Math.min(ARROW_WINGS_LENGTH, mDistance) * 0.8f;
		mPolarInnerRight.angle = mPolarTail.angle + ARROW_WINGS_TO_CENTRE_LINE_ANGLE / 2;
		mPolarInnerRight.r = Math.min(ARROW_WINGS_LENGTH, mDistance) * 0.8f;

		// toPoint_NCM gives head-relative points; adding mStdHead and converting back places them
		// in view coordinates.
		mPolarLeft.toPoint_NCM(mStdLeft);
		mPolarRight.toPoint_NCM(mStdRight);
		mPolarInnerLeft.toPoint_NCM(mStdLeftInner);
		mPolarInnerRight.toPoint_NCM(mStdRightInner);
		mStdLeft.x += mStdHead.x;
		mStdLeft.y += mStdHead.y;
		mStdRight.x += mStdHead.x;
		mStdRight.y += mStdHead.y;

		mStdLeftInner.x += mStdHead.x;
		mStdLeftInner.y += mStdHead.y;
		mStdRightInner.x += mStdHead.x;
		mStdRightInner.y += mStdHead.y;

		Util.reversalY_NCM(mLeftOuter, mStdLeft);
		Util.reversalY_NCM(mRightOuter, mStdRight);
		Util.reversalY_NCM(mLeftInner, mStdLeftInner);
		Util.reversalY_NCM(mRightInner, mStdRightInner);

		// The outline runs from the tail's right point to its left point, then the inner left,
		// outer left, head, outer right and inner right points, and closes; the tail dot is added
		// as a separate circle in the same path.
		mPath.reset();
		mPath.moveTo(mStdRelativeTailRight.x, mStdRelativeTailRight.y);
		mPath.lineTo(mStdRelativeTailLeft.x, mStdRelativeTailLeft.y);
		mPath.lineTo(mLeftInner.x, mLeftInner.y);
		mPath.lineTo(mLeftOuter.x, mLeftOuter.y);
		mPath.lineTo(getData().mHead.x, getData().mHead.y);
		mPath.lineTo(mRightOuter.x, mRightOuter.y);
		mPath.lineTo(mRightInner.x, mRightInner.y);
		mPath.close();
		mPath.addCircle(getData().mTail.x, getData().mTail.y, mTailRadius, Path.Direction.CW);

		angle = -mPolarTail.angle;
		// The tail, head and outer tips are copied before rotating, so the real points stay
		// unchanged.
		Util.copyPoint_NCM(tl, getData().mTail);
		Util.copyPoint_NCM(br, getData().mHead);
		Util.copyPoint_NCM(ol, mLeftOuter);
		Util.copyPoint_NCM(or, mRightOuter);
		Util.rotatePointF_NCM(tl, -angle, getData().mHead.x, getData().mHead.y);
		Util.rotatePointF_NCM(br, -angle, getData().mHead.x, getData().mHead.y);
		Util.rotatePointF_NCM(ol, -angle, getData().mHead.x, getData().mHead.y);
		Util.rotatePointF_NCM(or, -angle, getData().mHead.x, getData().mHead.y);
		// Left and right come from the tail and head x, and top and bottom from the outer wing
		// tips' y, all in the rotated frame.
		mPl.left = Math.min(tl.x, br.x);
		mPl.top = Math.min(ol.y, or.y);
		mPl.right = Math.max(tl.x, br.x);
		mPl.bottom = Math.max(ol.y, or.y);
	}

	@Override
	protected DataItem getData() {
		return (DataItem) mData;
	}

	@Override
	public RectF getVisibleBoundBox() {
		// Built from the tail, the head and the outer wing tips cached by the last update(), so a
		// change to the points shows here only after update() runs.
		visibleBoundBox.left = Math.min(Math.min(getData().mTail.x, getData().mHead.x), Math.min(mLeftOuter.x, mRightOuter.x));
		visibleBoundBox.right = Math.max(Math.max(getData().mTail.x, getData().mHead.x), Math.max(mLeftOuter.x, mRightOuter.x));
		visibleBoundBox.top = Math.min(Math.min(getData().mTail.y, getData().mHead.y), Math.min(mLeftOuter.y, mRightOuter.y));
		visibleBoundBox.bottom = Math.max(Math.max(getData().mTail.y, getData().mHead.y), Math.max(mLeftOuter.y, mRightOuter.y));
		return visibleBoundBox;
	}

	@Override
	public int getType() {
		return 5;
	}
}
