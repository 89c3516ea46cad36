package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose items can be reordered: a long press lifts an item, which then follows the finger.
 * Passing over another item moves it there (OnChangeListener); every move and the drop are
 * reported with the finger's screen position (OnMoveListener). With an add item, the last cell
 * stays in place.
 */
public class DragGridView extends GridView {

    public interface OnChangeListener {
        void onChange(int from, int to);
    }

    public interface OnMoveListener {
        /**
         * @param inside true while the item is dragged, false when it is dropped
         */
        void onMove(int x, int y, boolean inside, int position);
    }

    private OnChangeListener mOnChangeListener;
    private OnMoveListener mOnMoveListener;
    private boolean mHasAddItem = false;
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mDragBitmap = null;
    private float mDragX;
    private float mDragY;
    private float mTouchOffsetX;
    private float mTouchOffsetY;
    private float mDownX;
    private float mDownY;
    private final Paint mDragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragPaint.setAlpha(200);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mOnChangeListener = listener;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        mOnMoveListener = listener;
    }

    /**
     * With an add item, the adapter's last cell adds pictures and is neither dragged nor a place
     * to drop on.
     */
    public void setHasAddItem(boolean hasAddItem) {
        mHasAddItem = hasAddItem;
    }

    private boolean isMovable(int position) {
        if (position == INVALID_POSITION || getAdapter() == null) {
            return false;
        }
        int count = getAdapter().getCount();
        return position < (mHasAddItem ? count - 1 : count);
    }

    private boolean startDrag(View view, int position) {
        if (view == null || !isMovable(position)) {
            return false;
        }
        mDragPosition = position;
        mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(mDragBitmap));
        mTouchOffsetX = mDownX - view.getLeft();
        mTouchOffsetY = mDownY - view.getTop();
        mDragX = mDownX;
        mDragY = mDownY;
        view.setVisibility(INVISIBLE);
        invalidate();
        return true;
    }

    private boolean isDragging() {
        return mDragBitmap != null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        }
        if (isDragging()) {
            return onDragTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean onDragTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                mDragX = event.getX();
                mDragY = event.getY();
                int target = pointToPosition((int) mDragX, (int) mDragY);
                if (target != mDragPosition && isMovable(target)) {
                    int from = mDragPosition;
                    mDragPosition = target;
                    if (mOnChangeListener != null) {
                        mOnChangeListener.onChange(from, target);
                    }
                    hideDraggedChildAfterLayout();
                }
                if (mOnMoveListener != null) {
                    mOnMoveListener.onMove((int) event.getRawX(), (int) event.getRawY(), true, mDragPosition);
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int position = mDragPosition;
                stopDrag();
                if (mOnMoveListener != null) {
                    mOnMoveListener.onMove((int) event.getRawX(), (int) event.getRawY(), false, position);
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    private void hideDraggedChildAfterLayout() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!isDragging()) {
                    return;
                }
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setVisibility(getFirstVisiblePosition() + i == mDragPosition ? INVISIBLE : VISIBLE);
                }
            }
        });
    }

    private void stopDrag() {
        mDragPosition = INVALID_POSITION;
        if (mDragBitmap != null) {
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mDragX - mTouchOffsetX, mDragY - mTouchOffsetY, mDragPaint);
        }
    }
}
