/*
 * Places the first child of an expanded floating panel next to the floating icon, using the icon's
 * screen coordinates supplied through the setters before layout. onLayout decides once, while the
 * static isCurrentExpand flag is false, whether the panel opens above or below the icon. On every
 * pass it aligns the panel to the left or right screen edge. Layout is skipped after
 * setRemoved(true).
 */
package com.tencent.wework.common.views.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

/**
 * 展开后的悬浮窗布局
 */
public class FloatExpandItemLayout extends ViewGroup {
    /**
     * Static finals, so the screen metrics are read once when the class is initialised.
     */
    private static final int SCREEN_WIDTH = WwUtil.getScreenWidth();
    private static final int SCREEN_HEIGHT = WwUtil.getScreenHeight();
    private static final int STATUS_HEIGHT = WwUtil.getStatusBarHeight();

    /**
     * 状态栏高度 + 顶部栏view的高度
     */
    private final int AREA_TOP_POS = STATUS_HEIGHT + WwUtil.getDimen(R.dimen.top_bar_view_height);
    /**
     * 悬浮窗在屏幕上的X坐标
     */
    private int mFloatLayoutPositionX;
    /**
     * 悬浮窗在屏幕上的Y坐标
     */
    private int mFloatLayoutPositionY;
    /**
     * 初始上方坐标
     */
    private int mFirstTopPos;
    /**
     * 标记展开布局是否已移除
     */
    private boolean isRemoved;

    /**
     * 是否以左对齐, 默认是以右边对齐
     */
    private boolean needLeft;
    /**
     * 展开区域是否显示在悬浮窗上方
     */
    private boolean needShowTop;

    public static boolean isCurrentExpand = false;

    public FloatExpandItemLayout(Context context) {
        this(context, null);
    }

    public FloatExpandItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(final boolean changed, int l, int t, int r, int b) {
        if (isRemoved) {
            return;
        }
        // Only the first child is positioned, so the layout must hold at least one child.
        View opView = getChildAt(0);
        int opViewWidth = opView.getMeasuredWidth();
        int opViewHeight = opView.getMeasuredHeight();
        // 判断展开按钮应相对悬浮窗图标按钮的位置
        if (!isCurrentExpand) {
            // Compares free space above the icon with free space below it. With height 2000,
            // status bar 50, nav bar 100 and Y 1200, above is 1150 and below is 700, so the panel
            // opens upward.
            if (mFloatLayoutPositionY - STATUS_HEIGHT > SCREEN_HEIGHT - mFloatLayoutPositionY - FloatIconLayout.NAV_BAR_HEIGHT) {
                needShowTop = true;
            } else {
                needShowTop = false;
            }
            isCurrentExpand = true;
            // 展开区域显示在上方时的初始顶部坐标
            mFirstTopPos = mFloatLayoutPositionY - opViewHeight + t;
        }

        // 判定功能区域展开的方向
        if (mFloatLayoutPositionX >= SCREEN_WIDTH / 2) {
            needLeft = false;
        } else {
            needLeft = true;
        }
        if (needShowTop) {
            // Keeps the panel below the status bar and top bar.
            if (mFirstTopPos < AREA_TOP_POS) {
                mFirstTopPos = AREA_TOP_POS;
            }
            if (needLeft) {
                opView.layout(l, mFirstTopPos, r + opViewWidth, b + mFloatLayoutPositionY);
            } else {
                opView.layout(l + (SCREEN_WIDTH - opViewWidth), mFirstTopPos, r + SCREEN_WIDTH, b + mFloatLayoutPositionY);
            }
        } else {
            if (needLeft) {
                opView.layout(l, t + mFloatLayoutPositionY, r + opViewWidth, b + mFloatLayoutPositionY + opViewHeight);
            } else {
                opView.layout(l + (SCREEN_WIDTH - opViewWidth), t + mFloatLayoutPositionY, r + SCREEN_WIDTH, b + mFloatLayoutPositionY + opViewHeight);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFloatLayoutPositionX(int x) {
        this.mFloatLayoutPositionX = x;
    }


    public void setFloatLayoutPositionY(int y) {
        this.mFloatLayoutPositionY = y;
    }

    /**
     * Passing true makes onLayout return without placing the child.
     */
    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }
}
