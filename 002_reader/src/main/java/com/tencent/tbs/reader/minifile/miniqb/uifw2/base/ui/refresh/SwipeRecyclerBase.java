package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.recyclerview.RecyclerView;

/**
 * A list whose items can be swiped open, with optional dividers between the items.
 */
public class SwipeRecyclerBase extends RecyclerView {

    /**
     * A divider: its height in pixels, its colour's resource name and its left and right insets.
     */
    public static class DividerInfo {
        public int height;
        public String color;
        public int left;
        public int right;

        public DividerInfo(int height, String color, int left, int right) {
            this.height = height;
            this.color = color;
            this.left = left;
            this.right = right;
        }
    }

    /**
     * The swipe of one item: pressed, opened, and whether a gesture is going on.
     */
    public static class Swipe {
        public boolean opened = false;
        public boolean pressed = false;
        private boolean active = false;

        public void press(boolean pressed) {
            this.pressed = pressed;
            active = true;
        }

        public void release() {
            pressed = false;
            active = false;
        }

        public void cancel() {
            pressed = false;
        }

        public void reset() {
            opened = false;
            pressed = false;
            active = false;
        }

        public boolean isActive() {
            return active;
        }
    }

    /**
     * The state the list keeps for one item view.
     */
    public static class ItemState {
        public View view;
        public final Swipe swipe = new Swipe();
        public final SwipeState swipeInfo = new SwipeState();
        public boolean editMode = false;

        public boolean isEditMode() {
            return editMode;
        }
    }

    protected final boolean recycleContent;
    protected final boolean autoHideExtraView;
    protected final boolean fadeEffect;
    private boolean placeHolderDrawableEnabled = true;
    private boolean liftEnabled = true;
    private boolean dragEnabled = true;
    private boolean dividerEnabled = false;
    private DividerInfo dividerInfo = null;
    private final Paint dividerPaint = new Paint();

    public SwipeRecyclerBase(Context context, boolean isRecycleContent, boolean isAutoHideExtraView,
            boolean needFadeEffect) {
        super(context);
        recycleContent = isRecycleContent;
        autoHideExtraView = isAutoHideExtraView;
        fadeEffect = needFadeEffect;
        setVerticalFadingEdgeEnabled(needFadeEffect);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void onDrawOver(Canvas canvas, androidx.recyclerview.widget.RecyclerView parent, State state) {
                drawDividers(canvas);
            }
        });
    }

    public void setPlaceHolderDrawableEnabled(boolean enabled) {
        placeHolderDrawableEnabled = enabled;
    }

    public boolean isPlaceHolderDrawableEnabled() {
        return placeHolderDrawableEnabled;
    }

    public void setLiftEnabled(boolean enabled) {
        liftEnabled = enabled;
    }

    public boolean isLiftEnabled() {
        return liftEnabled;
    }

    /**
     * With drag off the list ignores swipes on its items; scrolling stays.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDividerEnabled(boolean enabled) {
        dividerEnabled = enabled;
        invalidate();
    }

    public void setDividerInfo(DividerInfo info) {
        dividerInfo = info;
        if (info != null) {
            dividerPaint.setColor(ResourceManager.getColor(info.color));
        }
        invalidate();
    }

    public DividerInfo getDividerInfo() {
        return dividerInfo;
    }

    private void drawDividers(Canvas canvas) {
        if (!dividerEnabled || dividerInfo == null) {
            return;
        }
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            canvas.drawRect(child.getLeft() + dividerInfo.left, child.getBottom() - dividerInfo.height,
                    child.getRight() - dividerInfo.right, child.getBottom(), dividerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
