/*
 * Freehand mosaic stroke: touch events build a smoothed Path, which is drawn with the pen from
 * Brush.getPen. Its DataItem adds the path, and a clone deep-copies it. The constructor installs
 * that DataItem and records a first snapshot that is not yet created. The element can never be
 * selected.
 */
package com.tencent.pb.paintpad.drawings;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tencent.pb.paintpad.common.Brush;
import com.tencent.pb.paintpad.graphics.Util;

public class MosaicPaintElement extends Element {

    class DataItem extends Element.DataItem {       
        Path mPath = new Path();
        
        protected DataItem clone() throws CloneNotSupportedException { 
            DataItem item = (DataItem)super.clone();
            copy(item);
            return item;        
        }
        
        protected void copy(DataItem item) {
            super.copy(item);
            item.mPath = new Path(mPath);
        }
    }
    
    private float mLastX;
    private float mLastY;
    private float mLastDownX;
    private float mLastDownY;

    private boolean mCanCreate = true;

    public MosaicPaintElement() {
        style = Element.STYLE_BORDER;

        setData(new DataItem());
        addData();

        // Checked once at construction; with no mosaic shader at that point, the stroke is never
        // drawn or marked created.
        mCanCreate = (Brush.mosaicShader != null);
    }

    @Override
    protected DataItem getData() {
        return (DataItem)super.getData();
    }
    
    @Override
    public int getType() {
        return 8;
    }

    public void drawSelf(Canvas canvas) {
        if (!mCanCreate) {
            return;
        }
        canvas.drawPath(getData().mPath, Brush.getPen(this));
    }

    @Override
    public boolean onCreateTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getData().mPath.reset();
                // Each DOWN starts a new path and remembers the down point for the distance test.
                getData().mPath.moveTo(mLastX = mLastDownX = event.getX(),
                        mLastY = mLastDownY = event.getY());
                break;
            case MotionEvent.ACTION_MOVE:

                // Arguments are evaluated left to right, so the control point is the midpoint of
                // the old and new points before mLastX/mLastY are updated, e.g. last (0,0) and new
                // (10,4) give control (5,2) and end (10,4).
                getData().mPath.quadTo((event.getX() + mLastX) / 2,
                        (event.getY() + mLastY) / 2, mLastX = event.getX(),
                        mLastY = event.getY());
                // Once a move point falls outside the 20-unit circle around the down point, the
                // stroke counts as created and stays created.
                if (mCanCreate
                        && !Util.circleContainsPoint(event.getX(),
                                event.getY(), mLastDownX, mLastDownY,
                                20.0f)) {
                    getData().isCreated = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                // UP records a snapshot, which goes to DrawHistory if the stroke was created;
                // CANCEL records nothing here.
                addData();
                break;
        }
        return super.onCreateTouchEvent(event);
    }

    @Override
    public boolean checkSelect(float x, float y) {
        return false;
    }

    @Override
    public RectF getVisibleBoundBox() {
        return null;
    }

}
