/*
 * Rectangular mosaic region dragged out from the touch-down point and drawn with the pen from
 * Brush.getPen. Its DataItem adds the rectangle, and a clone deep-copies it. The constructor
 * installs that DataItem and records a first snapshot that is not yet created. The region cannot
 * be selected, and it is shown only if a mosaic shader existed at construction.
 */
package com.tencent.pb.paintpad.drawings;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tencent.pb.paintpad.common.Brush;
import com.tencent.pb.paintpad.graphics.Util;

public class MosaicRectElement extends Element {

    class DataItem extends Element.DataItem {       
        RectF mRect = new RectF();
        
        protected DataItem clone() throws CloneNotSupportedException { 
            DataItem item = (DataItem)super.clone();
            copy(item);
            return item;        
        }
        
        protected void copy(DataItem item) {
            super.copy(item);
            item.mRect = new RectF(mRect);
        }
    }
    
    private float mLastX;
    private float mLastY;
    private float mLastDownX;
    private float mLastDownY;

    private boolean mCanCreate = true;

    public MosaicRectElement() {
        style = Element.STYLE_BORDER;

        this.setData(new DataItem());
        addData();
        mCanCreate = (Brush.mosaicShader != null);
    }

    @Override
    protected DataItem getData() {
        return (DataItem)super.getData();
    }
    
    @Override
    public int getType() {
        // Matches case 8 in ElementFactory, which builds this class.
        return 8;
    }

    public void drawSelf(Canvas canvas) {
        if (!mCanCreate) {
            return;
        }

        canvas.drawRect(getData().mRect, Brush.getPen(this));
    }

    @Override
    public boolean onCreateTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN collapses the rectangle to the touch point.
                getData().mRect.left = getData().mRect.right = mLastDownX = event.getX();
                getData().mRect.top = getData().mRect.bottom = mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                // Uses min/max so the rectangle stays ordered whatever the drag direction, e.g.
                // down (50,50) and move (20,80) give left 20, top 50, right 50, bottom 80.
                getData().mRect.left = Math.min(mLastDownX, event.getX());
                getData().mRect.top = Math.min(mLastDownY, event.getY());
                getData().mRect.right = Math.max(mLastDownX, event.getX());
                getData().mRect.bottom = Math.max(mLastDownY, event.getY());

                // Checked again on every move, so dragging back inside the 20-unit circle around
                // the down point unmarks the region as created.
                if (!Util.circleContainsPoint(event.getX(), event.getY(),
                        mLastDownX, mLastDownY,
                        20.0f)) {
                    getData().isCreated = true;
                } else {
                    getData().isCreated = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                // The UP snapshot reaches DrawHistory only if the final move left the region
                // created.
                addData();
                break;
        }
        
        
        // The base handler keeps isCreating in step with the gesture.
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
