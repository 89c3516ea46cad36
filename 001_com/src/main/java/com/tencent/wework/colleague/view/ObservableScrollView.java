/*
 * Horizontal scroll view that passes every scroll change to a single listener and also reports
 * when the scroll lands at the far left or far right edge. The edge checks run after each scroll
 * change, so a listener can get the same edge callback many times while the scroll stays there.
 */
package com.tencent.wework.colleague.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ObservableScrollView extends HorizontalScrollView {

    //滚动监听事件
    private ScrollViewListener scrollViewListener = null;

    public interface ScrollViewListener {

        //滚动中调用
        void onScrollChanged(ObservableScrollView hsv, int x, int y, int oldx, int oldy);

        //滑动到最左边调用
        void onScrollLeft();

        //滑动到最右边调用
        void onScrollRight();
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The edge checks run only when a listener is set.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
            // This is the largest possible scrollX, found as the content width minus the viewport
            // width. For example, a child 1000 wide in a view 400 wide gives 600, and scrolling to
            // 600 triggers onScrollRight. The value uses only the first child, which is the only
            // child a HorizontalScrollView holds.
            int off = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
            //滚动到最左边回调
            if (getScrollX() == 0) {
                scrollViewListener.onScrollLeft();
            } else if (getScrollX() == off) { //滚动到最右边回调
                scrollViewListener.onScrollRight();
            }
        }
    }

}
