/*
 * Abstract base for shapes on a paint pad: the current state lives in a DataItem (bounds, rotation
 * angle, colors, sizes, created and deleted flags), and each element keeps its own undo list of
 * cloned DataItem snapshots. Changes such as delete, updateBrush and subclass touch handling call
 * addData, which clones the current data into the list just after the current index. unDo and reDo
 * move that index, install a clone of the stored snapshot as the live data and then call update.
 * Subclasses with their own DataItem install it with setData before their first addData, as the
 * mosaic elements do, and snapshots marked created are reported to DrawHistory.
 */
package com.tencent.pb.paintpad.drawings;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.tencent.pb.paintpad.common.Brush;
import com.tencent.pb.paintpad.config.Config;
import com.tencent.pb.paintpad.graphics.Util;

import java.util.ArrayList;

public abstract class Element {
    public static final String LOG_TAG  = "Element";
    /**
     * Corner identifiers run clockwise on screen, from upper-left (1) to lower-left (4).
     */
    public static final int POINT_LEFT_UPPER = 1;  
    public static final int POINT_RIGHT_UPPER = 2;   
    public static final int POINT_RIGHT_LOWER = 3;  
    public static final int POINT_LEFT_LOWER = 4;  

    public static final int STYLE_FILL_AND_BORDER = 1;
    public static final int STYLE_BORDER   = 2;
    
    /**
     * Gesture kinds stored in controlType; UNKONWN (-1) is the starting value, before any gesture
     * kind is chosen.
     */
    protected static final int CONTROL_TYPE_CLICK = 0;
    protected static final int CONTROL_TYPE_MOVE = 1;
    protected static final int CONTROL_TYPE_ROTATE = 2;
    protected static final int CONTROL_TYPE_SCALE = 3;
    protected static final int CONTROL_TYPE_MOVE_ARROW_HEAD = 4;
    protected static final int CONTROL_TYPE_MOVE_ARROW_TAIL = 5;
    
    protected static final int CONTROL_TYPE_UNKONWN = -1;
    
    protected static final int MOVE_THRESH_HOLD = 10;

    protected float mDownX;
    protected float mDownY;
    protected float mLastX;
    protected float mLastY;  

    public boolean isSelected = false;
    public boolean isCreating = false;

    public int baseLeft;
    public int baseRight;
    public int baseTop;
    public int baseBottom;
    
    /**
     * Read from the static Brush.style once, when the element is constructed.
     */
    public int style = Brush.style;

    protected int controlType = CONTROL_TYPE_UNKONWN;
    
    protected RectF visibleBoundBox = new RectF();

    public void setType(int type) {
    }

    public abstract int getType();

    /**
     * One snapshot of an element's state; its defaults come from the Brush saved values at the
     * time it is constructed.
     */
    public static class DataItem implements Cloneable {
        public boolean isCreated = false;
        public boolean isDeleted = false;
        public float angle = 0.0f;      
        public RectF boundBox = new RectF();
        
        public float borderWidth = Brush.mSavedBorderWidth;
        public float mosacSize = Brush.mSavedMosacSize;
        public int color = Brush.mSavedColor;
        
        float mTextSize = Brush.mSavedTextSize;
        
        int fillColor = Brush.mSavedFillColor;
        
        /**
         * Gives the target its own boundBox; subclasses extend this to copy their own mutable
         * fields, so snapshots never share objects.
         */
        protected void copy(DataItem item) {
            item.boundBox = new RectF(boundBox);
        }

        /**
         * super.clone copies the primitive fields, and the RectF is then replaced so the clone and
         * the original can change independently.
         */
        protected DataItem clone() throws CloneNotSupportedException {
            DataItem item = (DataItem)super.clone();
            item.boundBox = new RectF(boundBox);
            return item;
        }
        
        public boolean isVisible() {
            return isCreated && !isDeleted;
        }
    }
    
    protected DataItem mData = new DataItem();

    /**
     * -1 means the history is empty; otherwise it is the position of the snapshot that matches
     * mData.
     */
    private int mDataIndex = -1;
    
    private ArrayList<DataItem> mDataList = new ArrayList<DataItem>();


    protected void setData(final DataItem data) {
        mData = data;
    }

    protected DataItem getData() {
        return mData;
    }

    public int getColor() {
        return mData.color;
    }

    public int getFillColor() {
        return mData.fillColor;
    }

    public float getBorderWidth() {
        return mData.borderWidth;
    }

    /**
     * Scaled sizes multiply the stored value by the global brushScale, e.g. border width 4 at
     * scale 1.5 gives 6.
     */
    public float getScaledTextSize() {
        return mData.mTextSize * Brush.brushScale;
    }

    public float getScaledBorderWidth() {
        return mData.borderWidth * Brush.brushScale;
    }

    public float getScaledMosaicSize() {
        return mData.mosacSize * Brush.brushScale;
    }

    /**
     * Divided by canvasScale, so in canvas units it shrinks as the canvas scale grows, e.g. scale
     * 2 halves it.
     */
    public float getScaledControlPointSize() {
        return Config.PAINT_CONTROL_WIDGET_POINT_WIDTH / Brush.canvasScale;  
    }

    public float getScaledRectExpandSize() {
        return 25.0f * Brush.brushScale;
    }

    public float getTextSize() {
        return mData.mTextSize;
    }

    public boolean isVisible() {
        return mData.isVisible();
    }

    public abstract RectF getVisibleBoundBox();
    
    protected static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    break;
            }
        }
    };

    public void update() {

    }
    
    public void drawSelf(Canvas canvas) {
        if (!mData.isVisible() ) {
            return;
        }
    }

    public boolean hasMultiPointControl() {
        return true;
    }

    public int getAlpha() {
        return 255;
    }

    public abstract boolean checkSelect(float x, float y);

    /**
     * Rotates the touch point by the negative angle around the box centre into the box's unrotated
     * frame, then hits on the box itself or on circles at its top-right and bottom-right corners.
     */
    public boolean checkTouchControlWidget(float x, float y) {
        if (!mData.isVisible()) {
            return false;
        }
        
        RectF rect = mData.boundBox;

        PointF pt = Util.rotatePoint(x, y, -getData().angle,
                mData.boundBox.centerX(), mData.boundBox.centerY());

        x = pt.x;
        y = pt.y;

        if (rect.contains(x, y)) {
            return true;
        }

        if (Util.circleContainsPoint(x, y, rect.right, rect.top,
                getScaledControlPointSize() + Brush.getSelectedWidth())) {
            return true;
        }

        if (Util.circleContainsPoint(x, y, rect.right, rect.bottom,
                getScaledControlPointSize() + Brush.getSelectedWidth())) {
            return true;
        }
        return false;
    }

    /**
     * MOVE marks the element as being created, and UP or CANCEL clears that flag; every action
     * returns true.
     */
    public boolean onCreateTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                isCreating = true;

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isCreating = false;
                break;
        }
        return true;
    }
    
    public boolean onControlTouchEvent(MotionEvent event) {
        return false;    
    }

    public void onLostFocus() {
    }

    public void handleWindowLayout(int orientation) {
    }

    /**
     * Elements that were never created are ignored; the first delete records a deleted snapshot,
     * and later calls only clear the selection.
     */
    public void delete() {
        if (!mData.isCreated) {
            return;
        }
        if (!mData.isDeleted) {
            mData.isDeleted = true;
            addData();
        }

        isSelected = false;
    }

    public boolean isCreated() {
        return getData().isCreated;
    }

    /**
     * Only for selected elements: mask 15 copies color and fill color when color differs, and mask
     * 16 copies border width and text size when border width differs. Any other mask changes
     * nothing. For example, mask 15 with a new Brush.color updates both colors, records one
     * snapshot and returns true.
     */
    public boolean updateBrush(int mask) {
        if (!isSelected) {
            return false;
        }

        boolean result = false;
        if (getData().color != Brush.color && mask == 15) {
            getData().color = Brush.color;
            getData().fillColor = Brush.fillColor;
            result = true;
        }

        if (getData().borderWidth != Brush.borderWidth && mask == 16) {
            getData().borderWidth = Brush.borderWidth;
            getData().mTextSize = Brush.textSize;
            result = true;
        }

        if (result) {
            addData();
        }
        return result;
    }

    public void unDo() {        
        // Index 0 holds the first snapshot, so undo stops there.
        if (mDataIndex <=0) {
            return;
        }
        mDataIndex--;
        try {
            // A clone is installed, so later edits to the live data leave the stored entry
            // unchanged.
            DataItem dataItem = mDataList.get(mDataIndex).clone();
            setData(dataItem);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        update();
    }

    public void reDo() {
        // Already at the newest snapshot, so there is nothing to redo.
        if (mDataIndex >= mDataList.size() - 1) {
            return;
        }
        mDataIndex++;
        
        try {
            DataItem dataItem = mDataList.get(mDataIndex).clone();
            setData(dataItem);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        update();
    }

    /**
     * Inserts just after the current index. Entries already past it are dropped first.
     */
    protected void addData(final DataItem dataItem) {
        // For example, with five entries and index 2, entries 3 and 4 are removed and the new item
        // goes in at index 3.
        mDataList.subList(mDataIndex + 1, mDataList.size()).clear();
        mDataIndex++;
        mDataList.add(mDataIndex, dataItem);
        Log.d("Element", "addData" + mDataIndex);
        // The constructor's first snapshot, still not created, is not reported.
        if (dataItem.isCreated) {
            DrawHistory.addDraw(this);
        }
    }

    protected void addData() {
        try {
            // Cloning keeps later changes to mData out of the stored entry; if cloning fails, the
            // exception is printed and nothing is recorded.
            DataItem dataItem = getData().clone();
            addData(dataItem);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

};
