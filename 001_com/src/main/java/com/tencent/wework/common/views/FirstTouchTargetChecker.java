/*
 * A relative layout that records the event it is dispatching, blocks touches to its children while
 * a slide menu is open, and clips its drawing to a rounded rectangle. dispatchTouchEvent stores
 * the event in the static rootEvent and clears it in a finally block, so hasFirstTouchTarget can
 * answer only while some instance is dispatching. The size and the corner radii both feed
 * resetPath, which rebuilds the path that draw clips to.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.RequiresApi;

import com.tencent.wework.uitest.CornerRadiusData;
import com.tencent.wework.uitest.RoundedLayoueHelper;

/**
 * 记录当前分发中的根触摸事件,
 * 通过比较触摸点数量判断是否有第一触摸目标,
 * 侧滑栏打开的时候，
 * 禁止触摸事件分发下去
 */
public class FirstTouchTargetChecker extends BaseRelativeLayout {

    /**
     * Static, so it is shared by every instance; it is non-null only while a dispatchTouchEvent
     * call is running.
     */
    private static MotionEvent rootEvent;
    private RectF rectF = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    private Path path = new Path();
    private CornerRadiusData cornerRadiusData = new CornerRadiusData(0.0f, 0.0f, 0.0f, 0.0f);

    public FirstTouchTargetChecker(Context context) {
        super(context);
    }

    public FirstTouchTargetChecker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstTouchTargetChecker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FirstTouchTargetChecker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * rootEvent: 当前 root 事件
     * event: 当前事件
     */
    public static boolean hasFirstTouchTarget(MotionEvent event) {
        if (rootEvent == null || event == null) {
            return false;
        }
        // Compares pointer counts: a root event with 2 pointers and a child's event with 1 gives
        // true. It gives false outside dispatch, for a null event, or when the counts are equal.
        return rootEvent.getPointerCount() > event.getPointerCount();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the menu is open, every event is intercepted and children receive none.
        if (mSlideMenu != null && mSlideMenu.isOpened()) {
            //拦截
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed while the menu is open, and the menu closes when a finger lifts, so
        // a tap anywhere on this layout closes it.
        if (mSlideMenu != null && mSlideMenu.isOpened()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mSlideMenu.closeMenu();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 存储 root 事件的引用
        rootEvent = event;
        // The finally block clears rootEvent even when a child throws.
        try {
            return super.dispatchTouchEvent(event);
        } finally {
            // 完成后清除 root 事件的引用
            rootEvent = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip rectangle is in local coordinates starting at 0,0, so padding is not taken into
        // account.
        rectF = new RectF(0.0f, 0.0f, w, h);
        resetPath();
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping is saved and restored around super.draw, so the rounded clip does not leak to
        // whatever draws after this view.
        int save = canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    private void resetPath() {
        RoundedLayoueHelper.INSTANCE.setToPath(cornerRadiusData, rectF, path);
    }

    /**
     * Radii set before the first onSizeChanged build a path over the zero-sized rectangle until a
     * size is known.
     */
    public void setCorners(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        cornerRadiusData.setTopLeftRadius(topLeft);
        cornerRadiusData.setTopRightRadius(topRight);
        cornerRadiusData.setBottomLeftRadius(bottomLeft);
        cornerRadiusData.setBottomRightRadius(bottomRight);
        resetPath();
        invalidateView();
    }

    private void invalidateView() {
        // invalidate() runs on the main thread and postInvalidate() on any other thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

}
